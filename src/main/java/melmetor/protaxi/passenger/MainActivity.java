package melmetor.protaxi.passenger;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainActivity extends AppCompatActivity
		implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {


	private ListView mDrawerRightList=null;
	static ArrayAdapter<DrawerItem> adapterRight;
	static ArrayAdapter<DrawerItem> adapterLeft;
	private ListView mDrawerLeftList;
	private DrawerLayout mDrawerLayout;
	static boolean isOpeningLeft=false;
	static boolean isOpeningRight=false;
	public static MapFragment mapFragment;
	private PowerManager.WakeLock wakeLock;
	static MediaRecorder mRecorder;

	/**
	 * Registered from the activity, so the context passed to onReceive is cast to
	 * AppCompatActivity; any other registering context would fail that cast.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		AppCompatActivity activity;
        public void onReceive ( Context context, Intent intent ) {
		   activity=(AppCompatActivity) context;
		   Bundle extras = intent.getExtras();
           if ( extras != null ) {
			   String method = extras.getString( "method" );
			   String string = extras.getString( "jsonStr" );
			   // Intents without extras, or without a "method" extra, are ignored.
			   if (method!=null) {
				   switch (method) {
					   case "init":
						   // Any location fix means the device has positioning again, so the
						   // no-GPS dialog is closed and cleared so dialogNoGPS can raise a new
						   // one later.
						   if (alertNoGPS!=null) { alertNoGPS.dismiss(); alertNoGPS=null; }
						   mapClass.setCenter(true, activity);
						   if (!V.isPanelExpand) setStatusInfoLabel(activity, V.accuracyState(activity), V.isHighAccuracy() ? V.TextColors.success : V.TextColors.warning);
						   break;
					   case "location":
						   if (alertNoGPS!=null) { alertNoGPS.dismiss(); alertNoGPS=null; }
						   mapClass.setCenter(true, activity);
						   if (!V.isPanelExpand) setStatusInfoLabel(activity, V.accuracyState(activity), V.isHighAccuracy() ? V.TextColors.success : V.TextColors.warning);
						   break;
					   case "getNominatedDriver":
						   if (jsonClasses.getJsonResult(Arg.enmMethods.getNominatedDriver, string, activity)) {
							   Process.getNominatedDriverResult(activity);
						   }
						   break;
					   case "getNominatedDriverWithDiscount":
						   // Uses the same result parser as getNominatedDriver; only the discount
						   // flag set before processing tells the two apart.
						   if (jsonClasses.getJsonResult(Arg.enmMethods.getNominatedDriver, string, activity)) {
							   Data.DiscountsModel.NotifyDiscountCountOrder =true;
							   Process.getNominatedDriverResult(activity);
						   }
						   break;
					   case "listenForArrival":
						   if (jsonClasses.getJsonResult(Arg.enmMethods.listenForJustArrival, string, activity)) {
							   Process.listenForArrivalResult(activity);
						   }
						   break;
					   case "listenForArrivalShort":
						   if (jsonClasses.getJsonResult(Arg.enmMethods.listenForJustArrivalShort, string, activity)) {
							   Process.listenForArrivalResult(activity);
						   }
						   break;
					   case "sendPassengerPosition":
						   if (jsonClasses.getJsonResult(Arg.enmMethods.sendPassengerPosition, string, activity)) {
							   Process.getAvailableDriversPositionResult(activity);
						   }
						   break;
					   case "enableActiveToken":
						   // Reads the token already kept in InternalStorage, while
						   // refreshActiveToken stores the new token from the extras first; both
						   // then ask the server to activate it.
						   V.hasFirebas =false;
						   V.farebaseToken = new InternalStorage(activity).farebaseToken();
						   new Arg(false, Arg.enmMethods.activateToken, activity);
						   break;
					   case "refreshActiveToken":
						   V.hasFirebas =false;
						   V.farebaseToken = extras.getString("farebaseToken");
						   new InternalStorage(activity).farebaseToken(V.farebaseToken);
						   new Arg(false, Arg.enmMethods.activateToken, activity);
						   break;
					   case "closeDialog":
						   if (alertNoGPS!=null) { alertNoGPS.dismiss(); alertNoGPS=null; }
						   break;
					   case "drawDropoff":
						   layoutManager.drawDropoff(activity);
						   break;
					   default:
						   break;
				   }
			   }
           }
        }
    };

    AlertDialog alertNoGPS = null;


	private static final int GOOGLE_API_CLIENT_ID = 0;
	private static final int REQUEST_INVITE = 3;

	public static AutoCompleteTextViewExt autoCompViewFrom;
	public static AutoCompleteTextViewExt autoCompViewTo;

	// autocomplete object for addresses
	public static PlaceArrayAdapter autocompleteAdapter;


	//==================================================================================
	void dialogNoGPS(final AppCompatActivity activity) {
	//==================================================================================

		if (alertNoGPS != null) { return; }

		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
		builder.setCancelable(false);
		builder.setMessage(V.resources.getString(R.string.set_gps));
		// A null listener here; the real click handler is attached after show() so pressing the
		// button does not close the dialog on its own.
		builder.setPositiveButton(R.string.settings_gps, null);
		alertNoGPS = builder.create();

		@SuppressWarnings("ConstantConditions") final TextView _messageView = ((TextView) alertNoGPS.findViewById(android.R.id.message));
		if (_messageView!=null) {
			_messageView.setTextSize(18);
		}
		alertNoGPS.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				alertNoGPS.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(18);
			}
		});
		alertNoGPS.show();

		// Buttons exist only once the dialog is shown, so this must stay after show().
		alertNoGPS.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				// Dismisses and clears manually because the replaced click listener no longer
				// closes the dialog.
				alertNoGPS.dismiss();
				alertNoGPS=null;
			}
		});
	}


	//==================================================================================
	static void dialogErrorToken(boolean isCancelable, final AppCompatActivity activity) {
	//==================================================================================
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
		builder.setCancelable(isCancelable);
		builder.setMessage(V.resources.getString(R.string.error_token));
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					// clearApplicationUserData exists from KitKat (API 19); older systems clear
					// the package data through the pm shell command.
					if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
						((ActivityManager)activity.getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
					} else {
						String packageName = activity.getPackageName();
						Runtime runtime = Runtime.getRuntime();
						runtime.exec("pm clear "+ packageName);
					}
				} catch (Exception e) { e.printStackTrace(); }

				dialog.dismiss();
				activity.finish();
			}
		});
		final AlertDialog alert = builder.create();
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(18);
			}
		});
		alert.show();

	}

	// ---------------------------------------------------------------------
	private static Handler selfClose;
	private static Runnable forceCloseApp;

	// ---------------------------------------------------------------------
	private static PopupWindow popupWindow;


	//==================================================================================
	static void openBeforeStart(final AppCompatActivity activity) {
	//==================================================================================

		TaxiDrivers.setMarkersVisible(false);
		// These flags and discounts are reset even when the low-accuracy check below stops the new
		// order.
		V.isPriceCalculated =false;
		Data.DiscountsModel.init();
		V.orderRated =false;
		boolean accuracy = V.isHighAccuracy();
		if (!accuracy) {
			layoutManager.dialogConfirmOK(V.callBackMessenger.enmTypeOK.LowAccuracy, false, activity);
			return;
		}
		V.tempTo = "";
		V.tempAddInfo = "";
		V.tempOptions = new boolean[] { false, false, false };
		layoutManager.setTabNewOrder(V.visibility.show,activity);

		((ViewPager) activity.findViewById(R.id.pager_onstart)).setCurrentItem(0);
		jsonClasses.contentsNewOrder.from = Passenger.address;
		jsonClasses.contentsNewOrder.lat = V.currentPosition.getLatitude();
		jsonClasses.contentsNewOrder.lng = V.currentPosition.getLongitude();

		jsonClasses.contentsNewOrder.to = V.resources.getString(R.string.no_destination);

		Passenger.addressTo = jsonClasses.contentsNewOrder.to;
		// Zero coordinates stand for "no destination", together with setDestination(false).
		jsonClasses.contentsNewOrder.latTo = 0;
		jsonClasses.contentsNewOrder.lngTo = 0;
			
		layoutManager.setDestination(false, activity);

		// Each new order starts with payment method 0 and no tips.
		jsonClasses.contentsNewOrder.paymmentMethodID = 0x00;
		jsonClasses.contentsNewOrder.tips =0d;
		V.isModelsOff=false;
	}

	//==================================================================================
	public static void setForceShowIcon(PopupMenu popupMenu) {
		//==================================================================================
		try {
			// Reaches the popup's private helper through reflection; it stops at the first field
			// named "mPopup".
			final Field[] fields = popupMenu.getClass().getDeclaredFields();
			for (final Field field : fields) {
				if ("mPopup".equals(field.getName())) {
					field.setAccessible(true);
					final Object menuPopupHelper = field.get(popupMenu);
					final Class<?> classPopupHelper = Class.forName(menuPopupHelper
							.getClass().getName());
					final Method setForceIcons = classPopupHelper.getMethod(
							"setForceShowIcon", boolean.class);
					setForceIcons.invoke(menuPopupHelper, true);
					break;
				}
			}
		} catch (final Throwable e) {
			e.printStackTrace();
		}
	}


	//==================================================================================
	public static void showSoftKeyBoard(View view) {
	//==================================================================================

		view.requestFocus();
		// getActivityMain returns null when the view has no activity in its context chain.
		InputMethodManager inputMethodManager =
				(InputMethodManager) getActivityMain(view).getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (inputMethodManager!=null) {
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}


	//==================================================================================
	public static void hideSoftKeyBoard(AppCompatActivity activity) {
	//==================================================================================
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputMethodManager =
					(InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (inputMethodManager!=null) {
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}


	//==================================================================================
	public static void setStatusInfoLabel(AppCompatActivity activity, String text, V.TextColors colors) {
	//==================================================================================
		ScrollingTextView statusView = (ScrollingTextView) activity.findViewById(R.id.arriving_upto);
		// A colour not listed here leaves the current text colour unchanged.
		if (colors == V.TextColors.defaults) {
			statusView.setTextColor(V.resources.getColor(R.color.text_line));
		} else if (colors == V.TextColors.success) {
			statusView.setTextColor(V.resources.getColor(R.color.sky_blue));
		} else if (colors == V.TextColors.warning) {
			statusView.setTextColor(V.resources.getColor(R.color.orange));
		}
		statusView.setText(text);
	}


	//==================================================================================
	private static Activity getActivityMain(View view) {
	//==================================================================================
		// walk up the context wrappers until the hosting activity is found
		Context context = view.getContext();
		// Stops at the first Activity; a context that is not a ContextWrapper ends the walk with
		// null.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}


	//==================================================================================
	static void setCenterMarkers(int itemID) {
	//==================================================================================
		
		if (itemID== R.id.item_to) {
			mapClass.map.animateCamera(CameraUpdateFactory.newLatLngZoom(mapClass.destinationPlace.marker.getPosition(), V.currentZoom)); }
		else if (itemID== R.id.item_from) {
			mapClass.map.animateCamera(CameraUpdateFactory.newLatLngZoom(Passenger.marker.getPosition(),V.currentZoom)); }
		else if (itemID== R.id.item_taxi) {
			mapClass.map.animateCamera(CameraUpdateFactory.newLatLngZoom(TaxiDrivers.currentAskingDriver.marker.getPosition(),V.currentZoom)); }
		else
		{ LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(TaxiDrivers.currentAskingDriver.marker.getPosition());
			builder.include(Passenger.marker.getPosition());
			if (ControlPanel.IsNotice[1]) builder.include(mapClass.destinationPlace.marker.getPosition());
			LatLngBounds bounds = builder.build();
			// 0x30 is 48 pixels of padding around the bounds.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0x30);
			mapClass.map.animateCamera(cu);
		}

		// All focus flags are cleared first so exactly one of them, or isViewAllMarkers, is set
		// below.
		mapClass.driver.markerEscapeFocus =false;
		mapClass.driver.markerFocus =false;
		mapClass.passenger.markerFocus =false;
		mapClass.destinationPlace.markerFocus =false;
		V.isViewAllMarkers =false;

		if (itemID== R.id.item_to)          { mapClass.destinationPlace.markerFocus =true; }
		else if (itemID== R.id.item_from)   { mapClass.passenger.markerFocus =true;
		} else if (itemID== R.id.item_taxi) { mapClass.driver.markerFocus =true;
		} else                              { V.isViewAllMarkers =true; }
	}


	//==================================================================================
	static boolean isOnViewDistance() {
		// isViewAllMarkers only counts when IsNotice[1] is set; otherwise only a single focused
		// marker does.
		return ControlPanel.IsNotice[1] ?
				mapClass.driver.markerFocus || mapClass.passenger.markerFocus || mapClass.destinationPlace.markerFocus || V.isViewAllMarkers
				: mapClass.driver.markerFocus || mapClass.passenger.markerFocus || mapClass.destinationPlace.markerFocus;
	}


	//==================================================================================
	static void resetViewMarkers() {
	//==================================================================================
		mapClass.driver.markerFocus =false;
		mapClass.passenger.markerFocus =false;
		mapClass.destinationPlace.markerFocus =false;
		V.isViewAllMarkers =false;
	}


	//==================================================================================
	public static void initilizeAutocompleteFrom(final AppCompatActivity activity) {
	//==================================================================================

		if (autoCompViewFrom==null) {
			final int search_menuID = R.id.search_menu;
			final int options_search_menuID = R.id.options_menu;

			activity.findViewById(R.id.default_menu).setVisibility(View.GONE);
			((RelativeLayout) activity.findViewById(options_search_menuID)).setVisibility(View.GONE);
			((LinearLayout) activity.findViewById(search_menuID)).setVisibility(View.VISIBLE);

			autoCompViewFrom = (AutoCompleteTextViewExt) activity
					.findViewById(R.id.autocompleteEditTextView);
			// The adapter is shared with the destination field, so whichever field creates it
			// first decides whether it has city search bounds.
			if (autocompleteAdapter == null) {
				// LatLngBounds takes the southwest corner first and the northeast corner second.
				LatLngBounds boundForSearch = new LatLngBounds(
						new LatLng(V.city.selat, V.city.selng), new LatLng(
							V.city.nwlat, V.city.nwlng));
				autocompleteAdapter = new PlaceArrayAdapter(activity,
						R.layout.auticomplete_item_list, boundForSearch, null);
			}
			autoCompViewFrom.setAdapter(autocompleteAdapter);

			autoCompViewFrom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				//==================================================================================
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//==================================================================================

					V.placeID = autocompleteAdapter.getID(position);
					autocompleteAdapter.fillPlaceDetails(activity);
				}
			});


			// keep the typed text as search string
			autoCompViewFrom.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
					// Empty text leaves the last non-empty query in searchString.
					if (!charSequence.toString().equals("")) {
						V.searchString = charSequence.toString();
					}
				}

				@Override
				public void afterTextChanged(Editable editable) {

				}
			});

			// start the search on the keyboard's search action
			autoCompViewFrom.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						// Queries need at least three characters, for example "abc"; shorter ones
						// only show a toast.
						if (V.searchString.length() > 2) {
							new Arg(true, Arg.enmMethods.geoCoder_position, activity);
							return true;
						} else Toast.makeText(activity, V.resources.getText(R.string.min_search_string_length), Toast.LENGTH_LONG).show();
					}
					return false;
				}
			});

			autoCompViewFrom.setText("");
			// Marks the active field as the pickup field so a chosen place is treated as the
			// start.
			V.isAutocompleteTo = false;
		} else {
			autoCompViewFrom.setText("");
			V.isAutocompleteTo = false;
			if (autoCompViewFrom.getText().length()==0) showSoftKeyBoard(autoCompViewFrom);
		}
	}



	//==================================================================================
	public static void initilizeAutocompleteTo(final View view) {
	//==================================================================================
		final AppCompatActivity activity = (AppCompatActivity)getActivityMain(view);
		autoCompViewTo = (AutoCompleteTextViewExt) view.findViewById(R.id.autoCompleteTextView);

		autoCompViewTo.setImgButton(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_action_clear));
		// Marks the active field as the destination field.
		V.isAutocompleteTo = true;

		// The saved text is restored before the text watcher is added, so restoring it does not go
		// through the watcher below.
		if (!V.tempTo.equals("")) { autoCompViewTo.setText(V.tempTo); }

		if (autocompleteAdapter == null) {
			// Created without search bounds when the pickup field has not made one yet.
			autocompleteAdapter = new PlaceArrayAdapter(activity, R.layout.auticomplete_item_list, null, null);
		}
		autoCompViewTo.setAdapter(autocompleteAdapter);

		autoCompViewTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//==================================================================================
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//==================================================================================
				jsonClasses.contentsNewOrder.to = autocompleteAdapter.getText(position);
				hideSoftKeyBoard(activity);
				V.placeID = autocompleteAdapter.getID(position);
				autocompleteAdapter.fillPlaceDetails(activity);
			}
		});

		// keep the typed text as search string, clear the destination when emptied
		autoCompViewTo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				// Text that is empty or only whitespace drops the destination coordinates back to
				// 0 and hides the destination.
				if (!charSequence.toString().trim().equals("")) {
					V.searchString = charSequence.toString();
				}
				else {
					jsonClasses.contentsNewOrder.latTo = 0;
					jsonClasses.contentsNewOrder.lngTo = 0;
					layoutManager.setDestination(false, activity);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {}
		});

		// start the search on the keyboard's search action
		autoCompViewTo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (V.searchString.length() > 2) {
						new Arg(true, Arg.enmMethods.geoCoder_position, activity);
						return true;
					} else Toast.makeText(activity, V.resources.getText(R.string.min_search_string_length), Toast.LENGTH_LONG).show();
				}
				return false;
			}
		});
	}


	//==================================================================================
	public static void inviteActivity(AppCompatActivity activity) {
	//==================================================================================
		String message = V.resources.getText(R.string.install_app).toString();
		String title = V.resources.getText(R.string.app_invite).toString();
		String callToAction = V.resources.getText(R.string.share_link).toString();
		activity.startActivityForResult(new AppInviteInvitation.IntentBuilder(title)
				.setMessage(message)
				.setDeepLink(Uri.parse("p" + V.userId))
				.setCallToActionText(callToAction)
				.build(), REQUEST_INVITE);
	}
}
