package melmetor.protaxi.passenger;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.GoogleMap;
import java.util.ArrayList;
import java.util.List;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.ContextThemeWrapper;
import android.widget.ImageButton;
import com.google.android.gms.common.ConnectionResult;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import com.astuetz.PagerSlidingTabStrip;
import org.json.JSONArray;
import org.json.JSONException;
import android.text.TextUtils;
import android.util.Patterns;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import melmetor.protaxi.passenger.V.callBackMessenger.enmTypeOK;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import java.util.Locale;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import com.loopj.android.image.SmartImageView;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import android.support.v4.app.ListFragment;
import android.support.v4.view.GravityCompat;
import android.view.LayoutInflater;
import java.util.HashMap;
import java.util.UUID;
import android.database.DataSetObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.support.annotation.IdRes;
import android.widget.NumberPicker;

public class MainActivity extends AppCompatActivity
		implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {


	private ListView mDrawerRightList=null;
	static ArrayAdapter<DrawerItem> adapterRight;
	static ArrayAdapter<DrawerItem> adapterLeft;
	private ListView mDrawerLeftList;
    private DrawerLayout mDrawerLayout; //for the sliding menu
	static boolean isOpeningLeft=false;
	static boolean isOpeningRight=false;
	public static MapFragment mapFragment;
	private PowerManager.WakeLock wakeLock;
	//Audio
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
			   String jsonStr = extras.getString( "jsonStr" );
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
						   if (jsonClasses.getJsonResult(Arg.enmMethods.getNominatedDriver, jsonStr, activity)) {
							   Process.getNominatedDriverResult(activity);
						   }
						   break;
					   case "getNominatedDriverWithDiscount":
						   // Uses the same result parser as getNominatedDriver; only the discount
						   // flag set before processing tells the two apart.
						   if (jsonClasses.getJsonResult(Arg.enmMethods.getNominatedDriver, jsonStr, activity)) {
							   Data.DiscountsModel.NotifyDiscountCountOrder =true;
							   Process.getNominatedDriverResult(activity);
						   }
						   break;
					   case "listenForArrival":
						   if (jsonClasses.getJsonResult(Arg.enmMethods.listenForJustArrival, jsonStr, activity)) {
							   Process.listenForArrivalResult(activity);
						   }
						   break;
					   case "listenForArrivalShort":
						   if (jsonClasses.getJsonResult(Arg.enmMethods.listenForJustArrivalShort, jsonStr, activity)) {
							   Process.listenForArrivalResult(activity);
						   }
						   break;
					   case "sendPassengerPosition":
						   if (jsonClasses.getJsonResult(Arg.enmMethods.sendPassengerPosition, jsonStr, activity)) {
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

    /**
     * Static so that the static layoutManager helpers can reach the address fields without an
     * activity instance.
     * Static view references shared by layoutManager. They must be assigned before setAddresses or
     * dialogPositionChanged runs.
     */
	public static AutoCompleteTextViewExt autoCompViewFrom;
    /**
     * Shared across pages.
     */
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

		alertNoGPS.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				alertNoGPS.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(18);
			}
		});
		alertNoGPS.show();
		// The message view, too, exists only after show().
		@SuppressWarnings("ConstantConditions") final TextView _messageView = ((TextView) alertNoGPS.findViewById(android.R.id.message));
		if (_messageView!=null) {
			_messageView.setTextSize(18);
		}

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
    // Closes the app after it stays paused on the default screen
	private static Handler selfClose;
	private static Runnable forceCloseApp;

	// ---------------------------------------------------------------------
    /**
     * The one shared popup. Each call to popupWindowList replaces it, and the item click handlers
     * dismiss whichever popup is stored here.
     */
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
		if (!V.isHighAccuracy()) {
			layoutManager.dialogConfirmOK(V.callBackMessenger.enmTypeOK.LowAccuracy, false, activity);
			return;
		}
		V.tempTo = "";
		V.tempAddInfo = "";
		V.tempOptions = new boolean[] { false, false, false };
		V.resetFeatures();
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
			activity.findViewById(R.id.default_menu).setVisibility(View.GONE);
			((RelativeLayout) activity.findViewById(R.id.options_menu)).setVisibility(View.GONE);
			((LinearLayout) activity.findViewById(R.id.search_menu)).setVisibility(View.VISIBLE);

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

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session ID is read and, if missing, created and read back, so that it exists before
        // the first V.addEvent below.
        V.PACKAGE_NAME = getApplicationContext().getPackageName();
        V.SessionID = V.getSessionID(this);
        if (V.SessionID == null) {// SessionID in app events
            V.setSessionID(this);
            V.SessionID = V.getSessionID(this);
        }

        V.addEvent(32);

        // Keeps the screen on and lets this screen show above the lock screen and wake the
        // display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        V.resources = getResources();
        Tools.isDataConnected(this);
        Tools.hasGPS_Provider(this);
        Tools.hasNetwork_Provider(this);

        // GPS & Network Receiver

        Tools.receivers.setMainActivityReceivers();

        registerReceiver(Tools.receivers.mainGpsSwitch, new IntentFilter("android.location.GPS_ENABLED_CHANGE"));
        registerReceiver(Tools.receivers.mainConnectivity, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        registerReceiver(Tools.receivers.mainGpsFix, new IntentFilter("android.location.GPS_FIX_CHANGE"));

        // Must come after PACKAGE_NAME is set at the top of onCreate: this receiver listens for
        // broadcasts whose action is the package name itself, and is unregistered unconditionally
        // in onDestroy.
        registerReceiver(receiver, new IntentFilter(V.PACKAGE_NAME));
        // Layout Main
        setContentView(R.layout.activity_main);

        // Main drawer - Left
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLeftList = (ListView) findViewById(R.id.left_drawer);

        // The right drawer is used only during a discount time interval. Otherwise it is locked
        // closed so it cannot be swiped open, and mDrawerRightList stays null.
        if (Data.DiscountsModel.isDiscountTimeInterval) {
            mDrawerRightList = (ListView) findViewById(R.id.right_drawer);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, (View) findViewById(R.id.right_drawer));

        }


        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

                                            @Override
                                            public void onDrawerSlide(View v, float mSlideOffset) {

                                                // onDrawerSlide fires many times per gesture; the
                                                // flags limit the refresh to once per opening. The
                                                // offset test does not tell the drawers apart, so
                                                // sliding either drawer refreshes both lists.
                                                if (!isOpeningLeft && mSlideOffset > 0) {
                                                    isOpeningLeft = true;
                                                    adapterLeft.notifyDataSetChanged();
                                                    mDrawerLeftList.invalidate();
                                                }
                                                if (!isOpeningRight && mSlideOffset > 0 && adapterRight != null) {
                                                    isOpeningRight = true;
                                                    adapterRight.notifyDataSetChanged();
                                                    mDrawerRightList.invalidate();
                                                }

                                            }

                                            @Override
                                            public void onDrawerOpened(View v) {


                                            }

                                            @Override
                                            final public void onDrawerClosed(View v) {
                                                // Resets the once-per-opening flags. The right
                                                // adapter is rebuilt only if it was refreshed during
                                                // this opening.
                                                isOpeningLeft = false;
                                                if (isOpeningRight) {
                                                    setCustomDrawerRightAdapter();
                                                }
                                                isOpeningRight = false;
                                            }

                                            @Override
                                            public void onDrawerStateChanged(int newState) {
                                            }
                                        }
        );

        // The left adapter must exist before the first slide, because onDrawerSlide calls
        // adapterLeft without a null check. The right adapter stays null when there is no discount
        // interval, which the slide listener checks for.
        setCustomDrawerAdapter();
        setCustomDrawerRightAdapter();

        // Maps
        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // The rest of the setup (API client, autocomplete, wake lock, Process.run) waits for
        // onMapReady.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {

        // Help search
        TextView helpSearchView = (TextView) findViewById(R.id.textHelpSearch);
        helpSearchView.setText(melmetor.protaxi.passenger.V.fromHtml(getString(R.string.info_how_to_search)));

        // Build Google Api Client
        this.buildGoogleApiClient();

        // Autocomplete - From
        initilizeAutocompleteFrom(this);

        // Layout Manager
        layoutManager.init(this);
        melmetor.protaxi.passenger.mapClass.settingsMap(map, this);

        // Map padding
        map.setPadding(0, 250, 0, 210);

        // Wake Lock
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // Held from the time the map is ready until onDestroy. If onMapReady never runs,
            // wakeLock stays null and onDestroy skips the release.
            this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "melmetor.protaxi.driver");
            this.wakeLock.acquire();
        }

        // Start process
        Process.run(this);
        // After a redirect, the start panel opens on page index 2.
        if (V.isRedirect) {
            layoutManager.panelSettings(1, this);
            ((ViewPager) findViewById(R.id.pager_onstart)).setCurrentItem(2);
        }

        if (V.isNotSupportedLocation) {
            Toast.makeText(
                    this,
                    V.resources.getText(R.string.not_supported_location),
                    Toast.LENGTH_LONG).show();
        }

        findViewById(R.id.shell_main).setVisibility(View.VISIBLE);

        // Check fare base
        if (!V.getInitFareBase(this)) {
            // A failed fare-base load shows the token error dialog, but setup continues.
            dialogErrorToken(false, this);
        }
        // Start First Location
        if (V.isGPSProvider && V.isNetworkProvider) {
            // Centering on the first location only happens when both the GPS and network providers
            // are present; otherwise the no-GPS dialog is shown. The status label is skipped while
            // the panel is expanded, and its colour is success for high accuracy, warning
            // otherwise.
            melmetor.protaxi.passenger.mapClass.setCenter(true, this);
            if (!V.isPanelExpand) {
                setStatusInfoLabel(this, V.accuracyState(this),
                        (V.isHighAccuracy() ? V.TextColors.success
                                : V.TextColors.warning));
            }
        } else {
            dialogNoGPS(this);
        }


        ((LinearLayout) findViewById(R.id.discount_model_result)).setVisibility(View.GONE);


    }

    public void setCustomDrawerAdapter() {
        List<DrawerItem> navigationItems = new ArrayList<DrawerItem>();

        // With partner features on, the top of the drawer holds the profile info, a withdraw entry
        // (approved partners only, otherwise a divider line), Share, and the optional entries.
        // With them off, a logo takes their place.
        if (V.enablePartner()) {


            // Profile
            navigationItems.add(new DrawerItem(DrawerItem.enmType.info));
            if (V.isPartner && V.isApproved) {
                navigationItems.add(new DrawerItem(DrawerItem.enmType.withdraw));
            } else {
                navigationItems.add(new DrawerItem(DrawerItem.enmType.line));
            }

            DrawerItem drawerItem;


            // Share
            drawerItem = new DrawerItem(DrawerItem.enmType.navigation);
            drawerItem.setImgResID(R.drawable.ic_action_share);
            drawerItem.setItemName(V.resources.getText(R.string.share)
                    .toString());
            drawerItem.setBtnTag(DrawerItem.enmDrawerButtons.context_menu_share);
            navigationItems.add(drawerItem);


            // Rate Us
            if (HistoryList.historyList.size() > 2) {
                // Rate Us appears only once the history holds three or more entries.
                drawerItem = new DrawerItem(DrawerItem.enmType.navigation);
                drawerItem.setImgResID(R.drawable.ic_rate_review);
                drawerItem.setItemName(V.resources.getText(R.string.rate_us)
                        .toString());
                drawerItem.setBtnTag(DrawerItem.enmDrawerButtons.context_menu_rate);
                navigationItems.add(drawerItem);
            }

            // Affiliate
            if (V.isClientCanBePartner) {
                drawerItem = new DrawerItem(DrawerItem.enmType.navigation);
                drawerItem.setImgResID(R.drawable.ic_handshake_icon);
                drawerItem.setItemName(V.resources.getText(R.string.affiliate)
                        .toString());
                drawerItem.setBtnTag(DrawerItem.enmDrawerButtons.context_menu_affiliate);
                navigationItems.add(drawerItem);
            }


        } else {
            navigationItems.add(new DrawerItem(DrawerItem.enmType.logo));
        }

        // Help
        navigationItems.add(new DrawerItem(DrawerItem.enmType.help));


        // My Profile
        DrawerItem item = new DrawerItem(DrawerItem.enmType.navigation);
        item.setImgResID(R.drawable.ic_person);
        item.setItemName(V.resources.getText(R.string.my_profile).toString());
        item.setBtnTag(DrawerItem.enmDrawerButtons.context_menu_person);
        navigationItems.add(item);

        item = new DrawerItem(DrawerItem.enmType.navigation);
        item.setImgResID(R.drawable.ic_action_settings);
        item.setItemName(V.resources.getText(R.string.options).toString());
        item.setBtnTag(DrawerItem.enmDrawerButtons.context_menu_options);
        navigationItems.add(item);


        item = new DrawerItem(DrawerItem.enmType.navigation);
        item.setImgResID(R.drawable.ic_action_history);
        item.setItemName(V.resources.getText(R.string.history).toString());
        item.setBtnTag(DrawerItem.enmDrawerButtons.context_menu_history);
        navigationItems.add(item);

        // Exit
        item = new DrawerItem(DrawerItem.enmType.navigation);
        item.setImgResID(R.drawable.ic_action_exit_to_app);
        item.setItemName(V.resources.getText(R.string.exit).toString());
        item.setBtnTag(DrawerItem.enmDrawerButtons.context_menu_quit);
        navigationItems.add(item);


        // Adapter
        adapterLeft = new CustomDrawerAdapter(this,
                R.layout.custom_drawer_item, navigationItems);

        mDrawerLeftList = (ListView) findViewById(R.id.left_drawer);

        mDrawerLeftList.setAdapter(adapterLeft);


    }


    /**
     * Does nothing outside a discount interval. Otherwise it builds a fresh single discount_info
     * item, and it is called again after each right-drawer opening to refresh that content.
     */
    public void setCustomDrawerRightAdapter() {

        if (!Data.DiscountsModel.isDiscountTimeInterval) {
            return;
        }

        List<DrawerItem> timeIntervalItems = new ArrayList<DrawerItem>();
        DrawerItem item = new DrawerItem(DrawerItem.enmType.discount_info);
        timeIntervalItems.add(item);
        adapterRight = new CustomDrawerAdapter(this,
                R.layout.custom_drawer_item, timeIntervalItems);

        if (!Data.DiscountsModel.isDiscountTimeInterval) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, (View) findViewById(R.id.right_drawer));
        } else {
            mDrawerRightList = (ListView) findViewById(R.id.right_drawer);
            mDrawerRightList.setAdapter(adapterRight);
        }
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * Places and LocationServices APIs.
     */
    protected synchronized void buildGoogleApiClient() {

        // enableAutoManage ties connect and disconnect to this activity's lifecycle under client
        // id 0. Only one auto-managed client per id is allowed per activity, so this method must
        // run once per activity instance; onMapReady is its only caller here.
        V.mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Places.GEO_DATA_API).addApi(LocationServices.API)
                .enableAutoManage(this, GOOGLE_API_CLIENT_ID, this)
                .addConnectionCallbacks(this)
                .build();

        V.mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        // Coming back before the one-minute timer fires cancels the pending close. The fields are
        // static, so they are cleared to show nothing is scheduled.
        if (selfClose != null && forceCloseApp != null) {
            selfClose.removeCallbacks(forceCloseApp);
            selfClose = null;
            forceCloseApp = null;
        }
        // Coming back to the Register layout returns the screen to Default.
        if (ControlPanel.controlStatus.getLayout() == V.enmLayout.Register) {
            ControlPanel.controlStatus
                    .setLayout(V.enmLayout.Default, this);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {

        stopService(new Intent(this, statusBar.class));

        // Unregister Receivers
        if (Tools.receivers.mainGpsSwitch != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The null check plus clearing the field ensures each receiver is
            // unregistered at most once.
            unregisterReceiver(Tools.receivers.mainGpsSwitch);
            Tools.receivers.mainGpsSwitch = null;
        }
        if (Tools.receivers.mainConnectivity != null) {
            unregisterReceiver(Tools.receivers.mainConnectivity);
            Tools.receivers.mainConnectivity = null;
        }
        if (Tools.receivers.mainGpsFix != null) {
            unregisterReceiver(Tools.receivers.mainGpsFix);
            Tools.receivers.mainGpsFix = null;
        }
        unregisterReceiver(receiver);

        // Release WakeLock
        if (this.wakeLock != null) {
            // The wake lock is released before the process is killed below.
            this.wakeLock.release();
        }

        // Remove Notification
        statusBar.cancelNotification();

        hideSoftKeyBoard(this);


        super.onDestroy();

        // Killing the process must stay the last step, since nothing after it runs. It also wipes
        // all static state (V, Tools, the adapters, the self-close handler), so the next launch
        // starts from scratch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onPause() {

        hideSoftKeyBoard(this);

        // The left drawer is closed on every pause. The self-close timer is scheduled only on the
        // Default layout.
        mDrawerLayout.closeDrawer(Gravity.START);
        // Schedule closing the app when left on the default screen
        if (ControlPanel.controlStatus.getLayout() == V.enmLayout.Default) {

            selfClose = new Handler();
            forceCloseApp = new Runnable() {

                @Override
                public void run() {

                    V.closeApp(MainActivity.this);
                }

            };
            // 1 * 60 * 1000 = 60,000 ms, so the app closes one minute after being paused on the
            // Default layout, unless onResume cancels it first.
            selfClose.postDelayed(forceCloseApp, 1 * 60 * 1000);


        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    public boolean backAction() {
        V.addEvent(44);

        // autocomplete on delete
        if (autoCompViewFrom != null
                && !V.isAutocompleteTo && autoCompViewFrom.getText().length() > 0) {
            // Clearing a non-empty From field takes priority over every layout-specific back
            // action, and does not apply while V.isAutocompleteTo is set. This is the only path
            // that returns false. onBackPressed ignores the return value.
            autoCompViewFrom.setText("");

            layoutManager.dialogPositionChanged(this);
            return false;
        } else {

            hideSoftKeyBoard(this);
            switch (ControlPanel.controlStatus.getLayout()) {

                // Case SearchBox - To
                case SearchTo:
                    layoutManager.searchToPlace(V.visibility.hide, this);
                    break;
                case Search:
                    layoutManager.dialogPositionChanged(this);
                    break;
                case Accept:
                    break;
                // Call company
                case CallCopmany:
                    layoutManager.showDefault(this);
                    break;

                // Before start
                case beforeStart:

                    // Leaving the preview restores the order panels. The pager goes back to page 2
                    // when the preview came from the radar list, and to page 0 otherwise.
                    if (V.isPreviewShown) {
                        ViewPager orderPager;
                        V.isPanelExpand = false;
                        layoutManager.setTabDriverDetails(V.visibility.hide, this);
                        findViewById(R.id.bottom_menu).setVisibility(
                                View.VISIBLE);
                        findViewById(R.id.shell_btns).setVisibility(
                                View.VISIBLE);
                        findViewById(R.id.shellCurrentPlace).setVisibility(
                                View.VISIBLE);
                        layoutManager.setTabNewOrder(V.visibility.show, this);
                        orderPager = ((ViewPager) findViewById(R.id.pager_onstart));
                        if (V.openedFrom == V.enmOpenedFrom.radarList) {
                            orderPager.setCurrentItem(2);
                        } else {
                            orderPager.setCurrentItem(0);
                        }
                        layoutManager.manageActionBar(V.enmModeActionBar.title,
                                this);

                        break;
                    }

                    V.ignoreTestDriver = false;
                    layoutManager.setTabNewOrder(V.visibility.hide, this);
                    setStatusInfoLabel(this, V.accuracyState(this),
                            (V.isHighAccuracy() ? V.TextColors.success
                                    : V.TextColors.warning));
                    // When manageForceLocation returns false, the map is recentered. Otherwise a
                    // saved temporary position, if any, is restored and re-sent.
                    if (!layoutManager.manageForceLocation(this)) {
                        mapClass.setCenter(false, this);

                    } else {
                        if (V.tempPosition != null) {
                            V.restoreLocation();
                            Process.sendPassengerPosition(true, false,
                                    1, true, this);
                        }
                    }
                    break;


                case Null:
                case Default:

                    // Order of back handling on the default screen: close an open left drawer,
                    // then an open right drawer, then leave a preview, then collapse an expanded
                    // panel. Only when none applies is the quit dialog shown.
                    mDrawerLeftList = (ListView) findViewById(R.id.left_drawer);
                    if (Data.DiscountsModel.isDiscountTimeInterval)
                        mDrawerRightList = (ListView) findViewById(R.id.right_drawer);
                    else {
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, (View) findViewById(R.id.right_drawer));

                    }

                    // isShown() serves as the test that the drawer is open. The null checks cover
                    // the right list, which stays null outside a discount interval.
                    if (mDrawerLeftList != null && mDrawerLeftList.isShown()) {
                        mDrawerLayout.closeDrawer(Gravity.START);

                        break;
                    }
                    if (mDrawerRightList != null && mDrawerRightList.isShown()) {
                        mDrawerLayout.closeDrawer(Gravity.END);

                        break;
                    }

                    // The preview locks the drawers closed. They are unlocked again only in the
                    // expanded-panel branch below.
                    if (V.isPreviewShown) {
                        ((DrawerLayout) findViewById(R.id.drawer_layout))
                                .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                        switch (V.openedFrom) {
                            case map:
                                V.isPanelExpand = false;
                                layoutManager.showDefault(this);
                                layoutManager.setTabDriverDetails(
                                        V.visibility.hide, this);
                                break;
                            case myTaxies:
                                V.isPanelExpand = false;
                                layoutManager.setTabDriverDetails(
                                        V.visibility.hide, this);
                                layoutManager.panelSettings(1, this);
                                ((ViewPager) findViewById(R.id.panelPager))
                                        .setCurrentItem(2);
                                break;
                            case optionsList:
                                V.isPanelExpand = false;
                                layoutManager.setTabDriverDetails(V.visibility.hide, this);
                                layoutManager.panelSettings(1, this);
                                ((ViewPager) findViewById(R.id.panelPager))
                                        .setCurrentItem(2);
                                break;
                            case history:
                                V.isEmptySearchSuggestions = false;
                                layoutManager.setTabAddPreferred(
                                        V.visibility.show, this);
                                break;
                            case randomList:
                                V.isEmptySearchSuggestions = false;
                                layoutManager.setTabAddPreferred(
                                        V.visibility.show, this);
                                ((ViewPager) findViewById(R.id.historyPager))
                                        .setCurrentItem(3);
                                break;
                            case searchList:
                                V.isEmptySearchSuggestions = false;
                                layoutManager.setTabAddPreferred(
                                        V.visibility.show, this);
                                ((ViewPager) findViewById(R.id.historyPager))
                                        .setCurrentItem(1);
                                break;
                            case mentors:
                                V.isEmptySearchSuggestions = false;
                                layoutManager.setTabAddPreferred(
                                        V.visibility.show, this);
                                ((ViewPager) findViewById(R.id.historyPager))
                                        .setCurrentItem(1);
                                break;
                            case my_profile:
                                V.isPanelExpand = false;
                                layoutManager.showDefault(this);
                                layoutManager.setTabMyProfile(V.visibility.hide, this);
                                break;
                            case affiliate:
                                V.isPanelExpand = false;
                                layoutManager.showDefault(this);
                                layoutManager.setTabAffiliate(V.visibility.hide, this);
                                break;
                            default:
                                // nothing
                                break;
                        }
                        break;


                    }

                    // Collapsing the expanded panel restores the menu action bar, the radar
                    // button, the status label and the unlocked drawers, in that order.
                    if (V.isPanelExpand) {
                        layoutManager.enableHomeAction(false);
                        layoutManager.setTabPanel(V.visibility.hide, -1,
                                this);
                        layoutManager.manageActionBar(
                                V.enmModeActionBar.menu, this);
                        layoutManager.manageRadarButton(
                                ControlPanel.hasAvailable, this);
                        layoutManager.manageForceLocation(this);
                        V.isPanelExpand = false;
                        setStatusInfoLabel(this, V.accuracyState(this),
                                (V.isHighAccuracy() ? V.TextColors.success
                                        : V.TextColors.warning));
                        ((DrawerLayout) findViewById(R.id.drawer_layout))
                                .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                        break;
                    } else {
                        layoutManager.dialogQuitApp(this);
                    }


                    break;


                // Back does nothing in these states.
                case Delayed:

                    break;
                case onProcess:

                    break;
                case cancel_order:

                    break;
                // Case History Box
                case searchBox:
                    layoutManager.setTabAddPreferred(V.visibility.hide, this);
                    layoutManager.manageActionBar(V.enmModeActionBar.menu, this);
                    break;
                case noAvailable:

                    break;
                // getDown Back - History Box
                case getDownBack:

                // getDownBack falls through to here, so both return the pager to its first page.
                case Pickup:

                    ((ViewPager) findViewById(R.id.pager_onstart)).setCurrentItem(0);
                    break;
                // Both web-panel layouts reset to Default. The views are null-checked before being
                // hidden.
                case WebControlPanel:
                case Register:
                    ControlPanel.controlStatus.setLayout(V.enmLayout.Default, this);
                    WebView loginWebView = (WebView) findViewById(R.id.registerWebView);
                    ProgressBar login_progress = (ProgressBar) findViewById(R.id.login_progress);
                    if (loginWebView != null && login_progress != null) {
                        loginWebView.setVisibility(View.GONE);
                        login_progress.setVisibility(View.GONE);
                    }
                    layoutManager.showDefault(this);
                    break;

                // Any layout not listed falls back to the quit dialog.
                default:
                    layoutManager.dialogQuitApp(this);
                    break;

            }

        }

        return true;// if stay in the screen
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: // Menu Button
                // The menu key opens the panel only on the Default or Delayed layouts. It always
                // closes the left drawer and is always consumed.
                if (ControlPanel.controlStatus.getLayout() == V.enmLayout.Default
                        || ControlPanel.controlStatus.getLayout() == V.enmLayout.Delayed) {
                    layoutManager.panelSettings(1, this);
                }
                ((DrawerLayout) findViewById(R.id.drawer_layout))
                        .closeDrawer(Gravity.START);

                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returns true so the menu is shown whatever the superclass returned.
        return true;
    }

    public void btnClick(View v) {
        ViewPager pager;
        int currentPos = -1;
        switch (v.getId()) {
            case R.id.btn_empty_list:
                jsonClasses.clearSearchContent();
                layoutManager.setTabOptions(V.visibility.hide, this);
                V.isEmptySearchSuggestions = false;
                layoutManager.setTabAddPreferred(V.visibility.show, this);
                break;
            case R.id.accept_order:
                // cases are ordinals of the current layout
                switch (ControlPanel.controlStatus.getLayout().ordinal()) {
                    case 10:
                    case 11:
                    case 14:
                        V.addEvent(55);
                        // Outside test mode, communication mode 0 places a phone call and any
                        // other mode opens the chat. In test mode an info dialog is shown instead.
                        if (!V.isRunningTest) {
                            if (V.communicationMode == 0) {
                                Tools.outgoingCall(TaxiDrivers.phoneNumberNominated, this);

                            } else
                                layoutManager.checkChat(this, 2);
                        } else
                            layoutManager.dialogConfirmOK(V.callBackMessenger.enmTypeOK.phone_order_info, true, this);
                        break;
                    case 9:
                        Process.commandAccept(1, this);
                        break;
                }
                break;
            case R.id.cancel_order:
                // cases are ordinals of the current layout
                switch (ControlPanel.controlStatus.getLayout().ordinal()) {
                    case 9:
                    case 10:
                    case 14:
                        V.addEvent(67);
                        if (!V.isRunningTest) {
                            layoutManager.dialogConfirmOK(V.callBackMessenger.enmTypeOK.ask_before_cancel, false, this);
                        } else
                            layoutManager.dialogConfirmOK(V.callBackMessenger.enmTypeOK.cancel_order_info, true, this);
                        break;
                    case 11:
                        V.addEvent(61);
                        if (!V.isRunningTest) {
                            if (V.isRatingEnabled() && !V.isRunningTest)
                                layoutManager.dialogRating(TaxiDrivers.currentAskingDriver.id.toString(), this);
                        } else
                            layoutManager.dialogConfirmOK(V.callBackMessenger.enmTypeOK.rate_order_info, true, this);
                        break;
                }
                break;
            case R.id.back_to_order:
                pager = (ViewPager) findViewById(R.id.pager_onstart);
                currentPos = pager.getCurrentItem();
                // On the first order page the back button leaves the order flow instead of paging.
                if (currentPos == 0)
                    backAction();
                else {
                    // Mirrors the forward skip in the order pager. With payment on and driver
                    // selection off, index 2 is never shown, so going back from 3 lands on 1.
                    if (V.optionPayment() && !V.optionSelectDrivers()) {
                        if (currentPos == 3)
                            currentPos -= 1;
                    }
                    pager.setCurrentItem(currentPos - 1);
                }
                break;
            case R.id.action_radar:
                V.addEvent(34);
                // Toggling radar mode takes effect by setting the layout to Default again, with
                // the zoom flag set first.
                ControlPanel.isModeRadar = !ControlPanel.isModeRadar;
                V.isZoomed = true;
                ControlPanel.controlStatus.setLayout(V.enmLayout.Default, this);
                break;
            case R.id.btn_main:
                // The button is hidden and the spinner shown before dispatching. In this method
                // only the order-pager case puts the button back; the other branches leave the
                // spinner showing.
                v.setVisibility(View.GONE);
                ProgressBar pb2 = (ProgressBar) findViewById(R.id.progressBar2);
                pb2.setVisibility(View.VISIBLE);

                boolean started = false;
                // cases are ordinals of the current layout
                switch (ControlPanel.controlStatus.getLayout().ordinal()) {
                    // Numbers are ordinals, so reordering the layout enum changes which screen
                    // each case matches.
                    case 2:
                        //start(Start button) a new session
                        V.addEvent(38);
                        V.startSession = true;
                        InternalStorage ls = new InternalStorage(this);
                        // With the always-real setting the session opens straight away. Otherwise
                        // the user is first asked about test mode.
                        if (ls.getAlwaysReal())
                            openBeforeStart(this);
                        else
                            layoutManager.dialogTestMode(this);
                        // The service is started in both branches above.
                        Intent intentasService = new Intent(this, statusBar.class);
                        intentasService.putExtra("method", "force");

                        // From Android O a service started from the background must use
                        // startForegroundService and then call startForeground within a few
                        // seconds, or the system stops the app.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(intentasService);
                        } else {
                            startService(intentasService);
                        }
                        break;
                    case 11:
                        V.addEvent(62);
                        if (!V.isRunningTest) {
                            Process.commandAccept(0, this);
                        } else {
                            // In test mode nothing goes to the server. The "end" result is written
                            // locally and applied as if it had come back.
                            jsonClasses.setAcceptedResult.result = "end";
                            Process.setAcceptCommandResult(this);
                        }
                        break;
                    case 4:
                        // Writes "end" before sending the accept command, whatever the test mode.
                        jsonClasses.setAcceptedResult.result = "end";
                        Process.commandAccept(0, this);
                        break;
                    case 8:
                        V.addEvent(53);
                        if (!V.isRunningTest) {
                            Process.commandAccept(0, this);
                        } else {
                            layoutManager.dialogConfirmOK(V.callBackMessenger.enmTypeOK.cancel_order_info, true, this);
                        }
                        break;
                    case 3:
                        pager = (ViewPager) findViewById(R.id.pager_onstart);
                        currentPos = pager.getCurrentItem();
                        // The order pager has two pages, plus one for each enabled option. Payment
                        // and driver selection together give 4, either one alone gives 3, and
                        // neither gives 2. The last page used submits the order: index countPage - 1,
                        // or the payment page (3), reached from page 1 when the drivers page is skipped.
                        int countPage = 2;
                        if (V.optionPayment() && V.optionSelectDrivers()) {
                            countPage = 4;
                        } else if (V.optionPayment() || V.optionSelectDrivers()) {
                            countPage = 3;
                        }
                        // On the last page the order is submitted. On any other page the pager
                        // advances by one, after the first-page checks.
                        if (currentPos == countPage - 1 || currentPos == 3) {
                            V.addEvent(52);
                            Process.startNewOrder(v, this);
                        } else {
                            // Leaving the first page needs a destination. The text must be
                            // non-empty after trimming, and latTo and lngTo must not both be zero.
                            if (currentPos == 0) {
                                // Cleared before the checks so the price is asked for again each
                                // time the first page is left.
                                V.isPriceCalculated = false;
                                Data.DiscountsModel.init();
                                if (autoCompViewTo.getText().toString().trim().length() != 0
                                        && (jsonClasses.contentsNewOrder.latTo != 0 || jsonClasses.contentsNewOrder.lngTo != 0 )) {

                                    Passenger.addressTo = autoCompViewTo.getText().toString().trim();
                                    jsonClasses.contentsNewOrder.to = Passenger.addressTo;
                                    // The price request is sent only when latTo and the order's
                                    // lng are both strictly positive. A zero or negative
                                    // coordinate sends no request.
                                    if (!V.isPriceCalculated && jsonClasses.contentsNewOrder.latTo > 0 && jsonClasses.contentsNewOrder.lng > 0) {
                                        pb2.setVisibility(View.VISIBLE);
                                        v.setVisibility(View.GONE);
                                        new Arg(false, Arg.enmMethods.priceService, this);
                                        if (V.isRunningTest){
                                            // In test mode the first price slot is overwritten
                                            // with the test amount as soon as the request is sent.
                                            double testPrice = TaxiDrivers.getTestAmount();
                                            jsonClasses.listenerContent.price.set(0,testPrice);
                                        }
                                        // Set whenever a request is in flight. The progress bar
                                        // then stays up and the button stays hidden past the end
                                        // of this method.
                                        started = true;
                                    }
                                    if (new InternalStorage(this).isAffiliateMode()){
                                        pb2.setVisibility(View.VISIBLE);
                                        v.setVisibility(View.GONE);
                                        started = true;
                                    }
                                    else {
                                        if (!Data.DiscountsModel.isValidate && Data.DiscountsModel.isActive && Data.DiscountsModel.isDiscountTimeInterval) {
                                            pb2.setVisibility(View.VISIBLE);
                                            v.setVisibility(View.GONE);
                                            started = true;
                                        } else if (Data.DiscountsModel.isDiscountCountOrder) {
                                            pb2.setVisibility(View.VISIBLE);
                                            v.setVisibility(View.GONE);
                                            started = true;
                                        }
                                    }
                                    // Sent whenever the destination passed the checks, whatever
                                    // happened with the price and discount branches above.
                                    new Arg(false, Arg.enmMethods.getDirectionDiscount,this);
                                } else if (V.isToRequired) {
                                    layoutManager.dialogConfirmOK(V.callBackMessenger.enmTypeOK.endDestinationNeeded, true, this);
                                    v.setVisibility(View.VISIBLE);
                                    pb2.setVisibility(View.GONE);
                                    // Leaves the layout switch without moving the pager, with the
                                    // button restored, so the user stays on the first page.
                                    break;
                                }
                            }
                            // With payment on and driver selection off, page index 2 is skipped.
                            // Going forward from page 1 lands on page 3. The back button mirrors
                            // this and returns from 3 to 1.
                            if (V.optionPayment() && !V.optionSelectDrivers() && currentPos == 1)
                                currentPos += 1;
                            pager.setCurrentItem(currentPos + 1);
                            // Nothing was started, so the spinner shown at the top of this case is
                            // swapped back for the button.
                            if (!started) {
                                pb2.setVisibility(View.GONE);
                                v.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case 18:
                        layoutManager.searchToPlace(V.visibility.hide, this);
                        break;
                    case 0:
                        V.addEvent(66);
                        layoutManager.dialogPositionChanged(this);
                        break;
                }
                break;
            case R.id.btnCallChat:
                // Modes 1 and 2 call the nominated driver's number. Any other mode calls the
                // company's number.
                if (V.communicationMode == 1) {
                    Tools.outgoingCall(TaxiDrivers.phoneNumberNominated, this);
                } else if (V.communicationMode == 2) {
                    Tools.outgoingCall(TaxiDrivers.phoneNumberNominated, this);
                } else
                    Tools.outgoingCall(jsonClasses.taxiContentResult.phoneCompany, this);
                // Assumes the chat dialog is open. It is dismissed and the reference cleared, so a
                // second press here would meet a null dialog.
                layoutManager.dlgChat.dismiss();
                layoutManager.dlgChat = null;
                break;
            case R.id.action_menu:
                V.addEvent(35);
                mDrawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.action_discount:
                mDrawerLayout.openDrawer(Gravity.END);
                break;
            case R.id.accordion_price:
                findViewById(R.id.price_sheme).setVisibility(View.VISIBLE);
                break;
            case R.id.action_add_person:
                switch (V.modeActionBar) {
                    case addDriver:
                        V.openedFrom = V.enmOpenedFrom.myTaxies;
                        jsonClasses.contentsAddToMyTaxis.setValues(this);
                        new Arg(true, Arg.enmMethods.addToMyTaxis, this);
                        break;
                    default:
                        V.openedFrom = V.enmOpenedFrom.myTaxies;
                        jsonClasses.clearSearchContent();
                        layoutManager.setTabOptions(V.visibility.hide, this);
                        V.isEmptySearchSuggestions = false;
                        layoutManager.setTabAddPreferred(V.visibility.show, this);
                        break;
                }

                break;
            case R.id.see_more_payment:
                layoutManager.dialogConfirmOK(V.callBackMessenger.enmTypeOK.tip_system_payment, true, this);
                break;
            case R.id.see_more_urgent:
                layoutManager.dialogConfirmOK(V.callBackMessenger.enmTypeOK.tip_urgent, true, this);
                break;
            case R.id.action_add:
                switch (V.modeActionBar) {
                    case addDriver:
                        jsonClasses.contentsAddToMyTaxis.setValues(this);
                        new Arg(true, Arg.enmMethods.addToMyTaxis, this);
                        break;
                    case addPlace:
                    case addAndDeletePlace:
                        layoutManager.dialogAddPlace(this);
                        break;
                }
                break;
            case R.id.action_delete:
                switch (V.modeActionBar) {
                    case deletePlace:
                        jsonClasses.deletePlaceResult = false;
                        myPlaces.setIdArraySelectedItems();
                        Tools.deletePlace(this);
                        break;
                    case deleteDrivers:
                    case deleteAndMoveDriver:
                        jsonClasses.contentsRemoveFromMyTaxis.setValues(this);
                        new Arg(true, Arg.enmMethods.removeFromMyTaxis, this);
                        break;
                }
                break;
            case R.id.edit_settings_person:
                layoutManager.dialogChangePersonalData(true, this);
                break;
            case R.id.action_place:
                // If manageForceLocation returns false the map is recentred. Otherwise the saved
                // position is restored and sent, but only when one exists.
                if (!layoutManager.manageForceLocation(this)) {
                    mapClass.setCenter(false, this);
                } else if (V.tempPosition != null) {
                    V.restoreLocation();
                    Process.sendPassengerPosition(true, false, 1, true, this);
                }
                break;
            case R.id.set_search:
                V.addEvent(36);
                ControlPanel.isModeRadar = false;
                layoutManager.searchMyPlace(V.visibility.show, this);
                // If the marker is off centre the stored centre is restored. Otherwise the
                // position is taken from the map projection and the manual-change flag is cleared.
                if (mapClass.isNotMarkerCentered(this))
                    ControlPanel.restoreCenter();
                else {
                    mapClass.setPositionFromProjector(this);
                    mapClass.isManualChanged = false;
                }
                break;
            case R.id.action_open_dropdown:
                ImageButton btn = (ImageButton) findViewById(R.id.action_open_dropdown);

                ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.PopupMenu_Dark);
                PopupMenu popup = new PopupMenu(wrapper, btn);
                // The menu without direction entries is used when either destination coordinate is
                // zero. The first-page check further up needs both to be zero.
                if (jsonClasses.contentsNewOrder.latTo == 0 || jsonClasses.contentsNewOrder.lngTo == 0) {
                    popup.getMenuInflater().inflate(R.menu.menupoints_nodir, popup.getMenu());
                } else {
                    popup.getMenuInflater().inflate(R.menu.menupoints, popup.getMenu());
                }
                setForceShowIcon(popup);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        setCenterMarkers(item.getItemId());
                        return true;
                    }
                });
                popup.show();
                break;
            case R.id.to_in_map:
                layoutManager.searchToPlace(V.visibility.show, this);
                break;
            case R.id.to_my_places:
                // Addresses are added in the same order as filterContent.myPlaces (filled from the
                // start, unlike myPlaces.model, which exists once the tab was opened), so a row index
                // in the popup is also an index into that list when a place is picked.
                ArrayList<String> addresses = new ArrayList<String>();
                for (jsonClasses.myPlace place : jsonClasses.filterContent.myPlaces) {
                    addresses.add(place.address);
                }
                // With no saved places a toast is shown and no popup opens.
                if (addresses.size() == 0) {
                    Toast.makeText(this, V.resources.getString(R.string.my_places_empty_list), Toast.LENGTH_LONG).show();
                } else
                    layoutManager.showSearchResults(addresses, true, this);
                break;
            case R.id.backButton:
                backAction();
                break;
            case R.id.backButtonAlt:
                hideSoftKeyBoard(this);
                backAction();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 is the app-invite result. Invitation ids are read only on RESULT_OK.
        if (requestCode == REQUEST_INVITE) {
            if (resultCode == RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);

                for (String id : ids) {
                }
            }
        }
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onNewIntent(Intent intent) {

    }

    /**
     * Static helpers that switch the activity's views between screens. Every method takes the
     * activity whose views it changes.
     * Compose layout to visual layout
     * Static helpers that build and show dialogs and status-bar updates on the activity passed in.
     * They read and write shared state in V and the jsonClasses holders.
     * Static helpers that build the passenger dialogs on a given activity. They share state
     * through static fields in V and jsonClasses, not through instance fields.
	 * Static helpers that show or hide the panels and rebuild the action bar from the shared flags
	 * in V.
     */
    public static class layoutManager {
        /**
         * Static, so the double-tap state is shared across the activity and its instances.
         */
        static boolean isOneTap = false;

        /**
         * With a destination, the order pager may be swiped and the status label is cleared.
         * Without one, swiping is blocked and the user is told to enter a destination.
         */
        static void setDestination(boolean isTo, AppCompatActivity activity) {
            final ExtendedViewPager pager = (ExtendedViewPager) activity.findViewById(R.id.pager_onstart);
            if (pager != null) {
                if (isTo) {
                    setStatusInfoLabel(activity, "", V.TextColors.warning);
                    pager.setAllowedSwipeDirection(ExtendedViewPager.SwipeDirection.all);
                } else {
                    setStatusInfoLabel(activity, V.resources.getString(R.string.enter_to), V.TextColors.warning);
                    pager.setAllowedSwipeDirection(ExtendedViewPager.SwipeDirection.none);
                }
            }

        }


        /**
         * Resets the views to the plain map screen. The accuracy label is written only while the
         * panel is not expanded.
         */
        static void init(AppCompatActivity activity) {
            activity.findViewById(R.id.CallCompanies).setVisibility(View.GONE);
            activity.findViewById(R.id.my_places).setVisibility(View.GONE);
            activity.findViewById(R.id.map_shell).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.pager_onstart).setVisibility(View.GONE);
            activity.findViewById(R.id.listHistory).setVisibility(View.GONE);
            activity.findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.shell_btns).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.shellCurrentPlace).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.imageCircle).setVisibility(View.GONE);
            activity.findViewById(R.id.shellOrderDetailsOver).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.shell_Focus_markers).setVisibility(View.GONE);
            activity.findViewById(R.id.shellHelpSearch).setVisibility(View.VISIBLE);

            if (!V.isPanelExpand) {
                setStatusInfoLabel(activity, V.accuracyState(activity),
                        V.isHighAccuracy() ? V.TextColors.success : V.TextColors.warning);
            }
            manageActionBar(V.enmModeActionBar.menu, activity);
            manageRadarButton(false, activity);
            manageForceLocation(activity);

        }



        /**
         * The popup drops down under whichever field is active, and the soft keyboard is then
         * hidden.
         */
        static void showSearchResults(ArrayList<String> list, boolean isMyPlace, AppCompatActivity activity) {
            PopupWindow pw = popupWindowList(list, isMyPlace, 1, activity);
            if (V.isAutocompleteTo) {
                pw.showAsDropDown(autoCompViewTo, 0, 0);
            } else
                pw.showAsDropDown(autoCompViewFrom, 0, 0);
            MainActivity.hideSoftKeyBoard(activity);
        }


        /**
         * Mode 0 puts the picked text into the active field for further typing. Mode 1 commits the
         * picked row as the destination, or moves the map to it. Any other mode does nothing on
         * click.
         */
        private static PopupWindow popupWindowList(ArrayList<String> list, boolean isMyPlace, final int mode, final AppCompatActivity activity) {

            // initialize a pop up window type
            popupWindow = new PopupWindow(activity);
            popupWindow.setBackgroundDrawable(null);

            // the drop down list is a list view
            ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.auticomplete_item_list, android.R.id.text1, list);

            final ListView listView = new ListView(activity);

            // set our adapter and pass our pop up window contents
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String s;
                    switch (mode){
                        case 0:
                            // A trailing space is added so typing can go on after the picked text.
                            // The last row clears the field instead.
                            s = list.get(position) + " ";
                            if (position == list.size() - 1)
                                s = "";
                            if (V.isAutocompleteTo) {
                                autoCompViewTo.setFocusable(true);
                                autoCompViewTo.setText(s);
                                // The cursor is moved to the end only for non-empty text.
                                if (s.length() > 0)
                                    autoCompViewTo.setSelection(s.length());
                                showSoftKeyBoard(autoCompViewTo);
                            } else {
                                autoCompViewFrom.setFocusable(true);
                                autoCompViewFrom.setText(s);
                                if (s.length() > 0)
                                    autoCompViewFrom.setSelection(s.length());
                                showSoftKeyBoard(autoCompViewFrom);
                            }
                            popupWindow.dismiss();
                            break;
                        case 1:
                            if (V.isAutocompleteTo) {
                                jsonClasses.contentsNewOrder.to = list.get(position);
                                // Saved-place rows line up with filterContent.myPlaces (see the
                                // to_my_places case), so the same position gives the coordinates.
                                if (isMyPlace){
                                    jsonClasses.contentsNewOrder.latTo = jsonClasses.filterContent.myPlaces.get(position).lat;
                                    jsonClasses.contentsNewOrder.lngTo = jsonClasses.filterContent.myPlaces.get(position).lng;
                                } else {
                                    jsonClasses.contentsNewOrder.latTo = V.searchLat.get(position);
                                    jsonClasses.contentsNewOrder.lngTo = V.searchLng.get(position);
                                }
                                layoutManager.setDestination(true, activity);
                                autoCompViewTo.setText(list.get(position));
                                Passenger.addressTo = list.get(position);
                            } else {
                                // For the pickup field the map is recentred on the result at the
                                // same position as the picked row.
                                mapClass.setCenter(V.searchLat.get(position), V.searchLng.get(position), activity);
                                MainActivity.layoutManager.searchMyPlace(V.visibility.show, activity);
                                View shellCurrentPosition = activity.findViewById(R.id.shellCurrentPlace);
                                shellCurrentPosition.setVisibility(View.VISIBLE);

                            }
                            if (V.isAutocompleteTo)
                                autoCompViewTo.clearFocus();
                            else
                                autoCompViewFrom.clearFocus();
                            popupWindow.dismiss();
                            hideSoftKeyBoard(activity);
                            break;
                    }
                }
            });

            // some other visual settings for popup window
            popupWindow.setFocusable(true);
            //PopUp width is same with autoTextCompleteView width
            if (V.isAutocompleteTo)
                popupWindow.setWidth(autoCompViewTo.getWidth());
            else
                popupWindow.setWidth(autoCompViewFrom.getWidth());
            popupWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);

            // set the list view as pop up window content
            popupWindow.setContentView(listView);

            return popupWindow;
        }


        /**
         * Hiding returns to the default screen. Showing switches to the search layout with the
         * centre circle, and the passenger marker is hidden.
         */
        static void searchMyPlace(V.visibility visibility, AppCompatActivity activity) {

            if (visibility == V.visibility.hide)
                showDefault(activity);
            else {
                activity.findViewById(R.id.CallCompanies).setVisibility(View.GONE);
                activity.findViewById(R.id.my_places).setVisibility(View.GONE);
                activity.findViewById(R.id.map_shell).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.pager_onstart).setVisibility(View.GONE);
                activity.findViewById(R.id.imageCircle).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.shellHelpSearch).setVisibility(View.GONE);
                Passenger.markerVisible(false);
                ControlPanel.controlStatus.setLayout(V.enmLayout.Search, activity);
                setBottomMenu(activity);
                activity.findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.shell_btns).setVisibility(View.VISIBLE);
            }

        }


        /**
         * Starts from the default screen and then hides the map, bottom menu and current-place
         * views over it.
         */
        static void showCallCompanies(AppCompatActivity activity) {
            showDefault(activity);

            listCallCompanies.CallCompanies.initialize(activity);
            activity.findViewById(R.id.CallCompanies).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.map_shell).setVisibility(View.GONE);
            activity.findViewById(R.id.bottom_menu).setVisibility(View.GONE);
            activity.findViewById(R.id.shellCurrentPlace).setVisibility(View.GONE);


            ControlPanel.controlStatus.setLayout(V.enmLayout.CallCopmany, activity);
            setStatusInfoLabel(activity, "", V.TextColors.defaults);
        }



        static void searchToPlace(V.visibility doHide, AppCompatActivity activity){
            // The layout status is set to SearchTo first. The hide branch then replaces it with
            // beforeStart after the addresses are filled in.
            ControlPanel.controlStatus.setLayout(V.enmLayout.SearchTo, activity);
            PagerSlidingTabStrip pagerTabStrip = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);

            // hide draws the order screen with the passenger marker shown. Otherwise the route
            // search screen shows imageCircle and hides the marker. The two are always toggled in
            // opposite directions.
            if (doHide == V.visibility.hide){
                /*
                 * рисуем экран "ЗАКАЗАТЬ ТАКСИ"
                 */
                activity.findViewById(R.id.imageCircle).setVisibility(View.GONE);

                activity.findViewById(R.id.map_shell).setVisibility(View.GONE);

                Passenger.markerVisible(true);

                pagerTabStrip.setVisibility(View.GONE);

                activity.findViewById(R.id.pager_onstart).setVisibility(View.VISIBLE);

                setAddresses(activity);
                ControlPanel.controlStatus.setLayout(V.enmLayout.beforeStart, activity);
                setBottomMenu(activity);

                mapClass.setCenterFrom();

            } else {
                //рисуем экран "поиск маршрута"
                hideSoftKeyBoard(activity);

                pagerTabStrip.setVisibility(View.GONE);
                activity.findViewById(R.id.CallCompanies).setVisibility(View.GONE);
                activity.findViewById(R.id.my_places).setVisibility(View.GONE);
                activity.findViewById(R.id.map_shell).setVisibility(View.VISIBLE);

                activity.findViewById(R.id.pager_onstart).setVisibility(View.GONE);
                activity.findViewById(R.id.imageCircle).setVisibility(View.VISIBLE);

                activity.findViewById(R.id.shellHelpSearch).setVisibility(View.GONE);

                Passenger.markerVisible(false);

                setBottomMenu(activity);

                mapClass.setCenterToPlace(activity);
            }
        }

        static void setAddresses(AppCompatActivity activity){
            // Builds the label as the "from" string, one space, then Passenger.address.
            String strFrom = V.resources.getString(R.string.from) + " " + Passenger.address;
            ((TextView) activity.findViewById(R.id.textCurrentPlace)).setText(strFrom);

            // setText on an autocomplete field can start filtering and open suggestions.
            // dismissDropDown closes them so a restored address shows no list.
            autoCompViewTo.setText(Passenger.addressTo);
            autoCompViewTo.dismissDropDown();
        }

        static void showDefault(AppCompatActivity activity) {
            ((PagerSlidingTabStrip) activity.findViewById(R.id.tabs)).setVisibility(View.GONE);
            setTabHelp(V.visibility.hide, activity);
            ((ViewPager) activity.findViewById(R.id.pager_driver_details)).setVisibility(View.GONE);
            mapClass.setScrollGestures(true);
            V.isPreviewShown = false;                           //сброс на всякий случай
            resetViewMarkers();
            activity.findViewById(R.id.CallCompanies).setVisibility(View.GONE);
            activity.findViewById(R.id.my_places).setVisibility(View.GONE);
            activity.findViewById(R.id.map_shell).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.imageCircle).setVisibility(View.GONE);
            activity.findViewById(R.id.shellCurrentPlace).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.shell_Zoom_buttons).setVisibility(View.GONE);
            activity.findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.shell_btns).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.shellHelpSearch).setVisibility(View.GONE);
            activity.findViewById(R.id.shell_Focus_markers).setVisibility(View.GONE); //прописано в TIP:resetViewMarkers, на случай

            // Returning to the default screen always drops the destination marker and the drawn
            // route.
            mapClass.destinationPlace.removeMarker();           //конечна точка не нужна
            mapClass.clearPolyLine();                           //убрать маршрут

            // In radar mode the camera keeps its position, and V.isZoomed is left unchanged.
            if (!ControlPanel.isModeRadar) {
                V.isZoomed = true;
                mapClass.setCenter(true, activity);
            }

            Passenger.markerVisible(true);

            ControlPanel.controlStatus.setLayout(V.enmLayout.Default, activity);
            setBottomMenu(activity);

            // The status text and ActionBarForce are set before manageActionBar so that the call
            // below sees them.
            V.stateText = TaxiDrivers.countTaxisText();
            V.ActionBarForce = true;

            V.startSession = false;
            V.orderTime = null;

            manageActionBar(V.enmModeActionBar.menu, activity);

            TaxiDrivers.setCheckedList();

            DrawerLayout mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            // When the panel is expanded the drawer is locked closed and the accuracy label is not
            // updated. Otherwise the label shows accuracy, success-coloured only for high
            // accuracy, and the drawer unlocks.
            if (!V.isPanelExpand){
                setStatusInfoLabel(activity, V.accuracyState(activity),
                        V.isHighAccuracy() ? V.TextColors.success : V.TextColors.warning);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        static void showMapSearch (AppCompatActivity activity) {
            activity.findViewById(R.id.CallCompanies).setVisibility(View.GONE);
            activity.findViewById(R.id.my_places).setVisibility(View.GONE);
            activity.findViewById(R.id.map_shell).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.pager_onstart).setVisibility(View.GONE);
            setBottomMenu(activity);
            activity.findViewById(R.id.imageCircle).setVisibility(View.GONE);
            activity.findViewById(R.id.shellCurrentPlace).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);

            activity.findViewById(R.id.shell_btns).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.shellHelpSearch).setVisibility(View.GONE);
            activity.findViewById(R.id.shell_Zoom_buttons).setVisibility(View.GONE);

            Passenger.markerVisible(true);
        }

        static void showMap(boolean doGravity, AppCompatActivity activity){
            activity.findViewById(R.id.map_shell).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.shell_btns).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.shellCurrentPlace).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.shellHelpSearch).setVisibility(View.GONE);

            mapClass.showMap(doGravity, activity);
        }

        static void drawDropoff(AppCompatActivity activity){
            // The old route is cleared before parsing. If the stored JSON fails to parse, the map
            // shows no route and only the error text is kept in V.googleApiException.
            mapClass.clearPolyLine();

            try {
                JSONArray routesArray = new JSONArray(new InternalStorage(activity).getRoutesString());
                mapClass.addPolyLine(Process.getRoutes(routesArray), Color.MAGENTA);
            } catch (JSONException e){
                V.googleApiException = V.resources.getString(R.string.search_error_1);
            }
        }

        static void dialogAddPlace (final AppCompatActivity activity) {
            // V.dialogAddPlace allows only one dialog at a time. It is set after show() and
            // cleared in onDismiss. This covers both Save and a back or outside dismiss.
            if (V.dialogAddPlace) return;

            final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_add_place);

            Button addPlacebutton = (Button) dialog.findViewById(R.id.popup_addplace_save);

            addPlacebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditText myFavouriteTitle =
                            ((EditText) dialog.findViewById(R.id.editText_name));
                    String title = myFavouriteTitle.getText().toString();
                    Tools.addPlace(title, activity);
                    dialog.dismiss();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    V.dialogAddPlace = false;
                }
            });

            dialog.show();
            V.dialogAddPlace = true;
        }

        static void dialogPositionChanged(AppCompatActivity activity){
            // The From field is cleared in both branches. After a manual map change the user
            // confirms first. Otherwise the default menu is restored and the place search runs
            // directly.
            autoCompViewFrom.setText("");

            if (mapClass.isManualChanged)
                dialogConfirmOK(V.callBackMessenger.enmTypeOK.PositionChanged, false, activity);
            else {
                activity.findViewById(R.id.default_menu).setVisibility(View.VISIBLE);
                ((RelativeLayout) activity.findViewById(R.id.options_menu)).setVisibility(View.GONE);
                ((LinearLayout) activity.findViewById(R.id.search_menu)).setVisibility(View.GONE);

                searchMyPlace(V.visibility.hide, activity);
            }
        }

        static void dialogQuitApp (AppCompatActivity activity) {
            if (isOneTap) {
                V.closeApp(activity);
            } else {
                Toast.makeText(activity, V.resources.getText(R.string.msg_exit), Toast.LENGTH_LONG).show();
                isOneTap = true;
                // Double-tap to exit: the first press only shows the toast and arms isOneTap. A
                // second press within 3000 ms closes the app. After that the flag resets and the
                // next press starts over. new Handler() binds to the calling thread's looper, so
                // call this from the UI thread.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                isOneTap = false;
                            }
                        }, 3000);
            }
        }

        static void dialogQuestAndQuitApp(final AppCompatActivity activity){
            if (V.dialogQuestAndQuitApp)
                return;

            // The question is skipped when the preferred list already has entries. A null or empty
            // list lets it show.
            if (  (jsonClasses.filterContent.preferedId != null)
                    &&
                  (jsonClasses.filterContent.preferedId.size() > 0)
                )
                return;

            Button cancel, ok;

            final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);

            dialog.setTitle(V.resources.getString(R.string.add_driver_to_preferred));
            // requestWindowFeature must come before setContentView, or the window throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_quest_quit);

            cancel = (Button) dialog.findViewById(R.id.popup_quit_cancel);
            ok = (Button) dialog.findViewById(R.id.popup_quit_ok);

            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancel clears isDialogQuestOpen. OK sets it only inside the delayed
                    // runnable.
                    V.isDialogQuestOpen = false;
                    dialog.dismiss();
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The dialog is dismissed at once, but adding the driver runs 1500 ms later.
                    // currentAskingDriver is read when the runnable fires, not when OK is tapped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //TIP mark driver as prefered driver, add his id to favorite list
                            V.isDialogQuestOpen = true;
                            V.idDriverToAdd = TaxiDrivers.currentAskingDriver.id.toString();
                            jsonClasses.contentsAddToMyTaxis.setValues(activity);
                            new Arg(false, Arg.enmMethods.addToMyTaxis, activity);
                            V.stateText = TaxiDrivers.countTaxisText();
                            V.ActionBarForce = true;
                            manageActionBar(V.enmModeActionBar.menu, activity);
                        }
                    },1500);

                    // Dismissing clears V.dialogQuestAndQuitApp through the dismiss listener, so
                    // another question dialog can open during the 1500 ms delay.
                    dialog.dismiss();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    V.dialogQuestAndQuitApp = false;
                }
            });

            dialog.show();
            V.dialogQuestAndQuitApp = true;
        }


        /**
         * Sends new text to the statusBar service through the "update_content" method extra.
         */
        static void updateNotification(AppCompatActivity activity, String notification) {

            Intent notificationIntent = new Intent(activity, statusBar.class);

            notificationIntent.putExtra("method", "update_content");
            notificationIntent.putExtra("content", notification);

            // Android 8.0 and later refuse startService for a service started from the background,
            // so startForegroundService is used there. That path expects the service to call
            // startForeground soon after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(notificationIntent);
            } else {
                activity.startService(notificationIntent);
            }

        }




        /**
         * Shows one confirmation or info dialog for the given type. Each type picks its positive
         * label, its extra buttons, its message text, and what its buttons do. Types not listed in
         * a switch simply close on click.
         */
        static void dialogConfirmOK(final enmTypeOK type, boolean cancelable, final AppCompatActivity activity) {

            // Only one add-to-preferred dialog at a time. The flag is set just before show and
            // cleared when this dialog is dismissed.
            if (type == enmTypeOK.addPreferred && V.dialogQuestAndQuitApp) return;
            // No add-to-preferred offer is made once the passenger has any preferred driver, so an
            // empty or null list is the only case that shows it.
            if (type == enmTypeOK.addPreferred && jsonClasses.filterContent.preferedId != null && jsonClasses.filterContent.preferedId.size() > 0) return;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);

            builder.setCancelable(cancelable);
            // A builder message is needed so the dialog builds its message view. The real text for
            // each type replaces this placeholder after show.
            builder.setMessage(V.resources.getString(R.string.description_why_location));

            // Defaults to OK. Question-like types use Yes, and cancel and rate-us get their own
            // labels.
            int positiveButtonIDRes = R.string.ok;

            if (type == enmTypeOK.LowAccuracy) positiveButtonIDRes = R.string.yes;
            if (type == enmTypeOK.PositionChanged) positiveButtonIDRes = R.string.yes;
            if (type == enmTypeOK.ReadyToProceed) positiveButtonIDRes = R.string.yes;
            if (type == enmTypeOK.ask_before_cancel) positiveButtonIDRes = R.string.yes;
            if (type == enmTypeOK.cancel_order) positiveButtonIDRes = R.string.confirm_cancel;

            if (type == enmTypeOK.rate_us_google_play) positiveButtonIDRes = R.string.ok_;

            builder.setPositiveButton(positiveButtonIDRes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    switch (type) {
                        case addPreferred:
                            // The handler is bound to the calling UI thread. Its task runs 1500 ms
                            // later, after this dialog is already dismissed, so it must not touch
                            // the dialog.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    V.isDialogQuestOpen = true;

                                    // Without a driver being asked, only the action bar and state
                                    // text are refreshed and no request is sent.
                                    if (TaxiDrivers.currentAskingDriver != null) {
                                        V.idDriverToAdd = TaxiDrivers.currentAskingDriver.id.toString();
                                        jsonClasses.contentsAddToMyTaxis.setValues(activity);
                                        new Arg(false, Arg.enmMethods.addToMyTaxis, activity);
                                    }

                                    V.stateText = TaxiDrivers.countTaxisText();
                                    V.ActionBarForce = true;
                                    manageActionBar(V.enmModeActionBar.menu, activity);

                                }
                            }, 1500);

                            dialog.dismiss();
                            break;
                        case rate_order_info:
                            // The info and tip types only stamp the order time and close.
                            V.orderTime = V.getNow();
                            dialog.dismiss();
                            break;
                        case rate_us_google_play:
                            // Stored first, so the rate-us request is recorded even if leaving for
                            // the store fails.
                            new InternalStorage(activity).setisRateUsGooglePlay(true);
                            V.addEvent(78);
                            final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // no store app: the store's web page
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            dialog.dismiss();
                            break;

                        case tip_system_payment:
                            V.orderTime = V.getNow();
                            dialog.dismiss();
                            break;
                        case tip_urgent:
                            V.orderTime = V.getNow();
                            dialog.dismiss();
                            break;
                        case success:
                            V.orderTime = V.getNow();
                            dialog.dismiss();
                            break;
                        case cancel_order_info:
                            V.orderTime = V.getNow();
                            dialog.dismiss();
                            break;
                        case phone_order_info:
                            V.orderTime = V.getNow();
                            dialog.dismiss();
                            break;
                        case cancel_order:
                            if (!V.isRunningTest) {
                                // Outside tests the cancel goes to the server as command 0. Under
                                // test the result "end" is written locally and handled as if the
                                // server had sent it.
                                Process.commandAccept(0, activity);
                            } else {
                                jsonClasses.setAcceptedResult.result = "end";
                                Process.setAcceptCommandResult(activity);
                            }
                            dialog.dismiss();
                            break;
                        case ask_before_cancel:
                            // Yes here does not cancel: it opens the no_cancel_order dialog, whose
                            // negative button performs the cancel. No (below) opens the
                            // cancel_order confirmation instead.
                            dialogConfirmOK(enmTypeOK.no_cancel_order, true, activity);
                            dialog.dismiss();
                            break;
                        case PositionChanged:
                            View default_menu = activity.findViewById(R.id.default_menu);
                            RelativeLayout options_menu = (RelativeLayout) activity.findViewById(R.id.options_menu);
                            LinearLayout search_menu = (LinearLayout) activity.findViewById(R.id.search_menu);
                            default_menu.setVisibility(View.VISIBLE);
                            options_menu.setVisibility(View.GONE);
                            search_menu.setVisibility(View.GONE);

                            if (!V.isPanelExpand) {
                                // The status label is only updated while the panel is collapsed.
                                MainActivity.setStatusInfoLabel(activity, V.accuracyState(activity), V.isHighAccuracy() ? V.TextColors.success : V.TextColors.warning);
                            }
                            // The accepted position becomes the previous best location, so later
                            // moves are measured from here.
                            V.previousBestLocation = V.currentPosition;
                            Process.sendPassengerPosition(true, false, 1, false, activity);
                            dialog.dismiss();
                            break;

                        case ReadyToProceed:
                            MainActivity.openBeforeStart(activity);
                            dialog.dismiss();
                            break;
                        case LowAccuracy:
                            jsonClasses.contentsNewOrder.from = Passenger.address;
                            jsonClasses.contentsNewOrder.lat = V.currentPosition.getLatitude();
                            jsonClasses.contentsNewOrder.lng = V.currentPosition.getLongitude();
                            // Coordinates and address are copied into the new order before
                            // accuracy is reset to 0, so the low-accuracy check is not repeated
                            // for this position.
                            V.currentPosition.setAccuracy(0);
                            MainActivity.openBeforeStart(activity);
                            dialog.dismiss();
                            break;
                        case getDown:
                            V.callBackMessenger.closeDialog(type, activity);
                            Process.commandAccept(2, activity);
                            dialog.dismiss();
                            break;
                        case callBack:
                            // The saved layout is restored only when the call-me-back layout is
                            // the one showing and a layout was saved earlier.
                            if (ControlPanel.controlStatus.getLayout() == V.enmLayout.callMeBack) {
                                if (V.restoreLayout != null) {
                                    ControlPanel.controlStatus.setLayout(V.restoreLayout);
                                }
                            }
                            V.callBackMessenger.closeDialog(type, activity);
                            Process.commandAccept(3, activity);
                            dialog.dismiss();
                            break;

                        case first_visit:
                            new InternalStorage(activity).setFirstVisit();
                            dialog.dismiss();
                            break;

                        case lostDriver:
                            V.callBackMessenger.closeDialog(type, activity);
                            Process.commandAccept(5, activity);
                            dialog.dismiss();
                            break;
                        case noServer:
                            V.callBackMessenger.closeDialog(type, activity);
                            dialog.dismiss();
                            // A missing server ends the activity after the dialog closes.
                            activity.finish();
                            break;
                        case endDestinationNeeded:
                        case noInternet:
                            V.callBackMessenger.closeDialog(type, activity);
                            dialog.dismiss();
                            break;
                        case cancel_order_serverside:
                            V.callBackMessenger.closeDialog(type, activity);
                            Process.commandAccept(0, activity);
                            dialog.dismiss();
                            break;

                        case please_call_company:
                            V.callBackMessenger.closeDialog(type, activity);
                            dialog.dismiss();
                            break;
                        case noAvailable:
                            dialog.dismiss();
                            break;
                    }
                }
            });

            // While a low-accuracy dialog is open, another request returns here before anything is
            // created or shown. The flag is set after show and cleared by the dismiss listener
            // below.
            if (type == enmTypeOK.LowAccuracy) {
                if (V.dialogPreventLowAccuracy) {
                    return;
                }
                // No on low accuracy turns radar mode off and reopens place search. It restores
                // the saved centre if the marker was moved off centre, otherwise it takes the map
                // centre as the position.
                builder.setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ControlPanel.isModeRadar = false;
                        searchMyPlace(V.visibility.show, activity);
                        if (mapClass.isNotMarkerCentered(activity)) {
                            ControlPanel.restoreCenter();
                        } else {
                            mapClass.setPositionFromProjector(activity);
                            mapClass.isManualChanged = false;
                        }
                        dialog.dismiss();
                    }
                });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        V.dialogPreventLowAccuracy = false;
                    }
                });

            }

            // Only these two types get a No button with behavior of its own.
            if ((type == enmTypeOK.PositionChanged || type == enmTypeOK.ReadyToProceed)) {

                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        switch (type) {
                            case PositionChanged:
                                if (V.tempPosition != null) {
                                    // The location is rolled back only if a temporary position was
                                    // stored before the change.
                                    V.restoreLocation();
                                }
                                View default_menu = activity.findViewById(R.id.default_menu);
                                RelativeLayout options_menu = (RelativeLayout) activity.findViewById(R.id.options_menu);
                                LinearLayout search_menu = (LinearLayout) activity.findViewById(R.id.search_menu);
                                default_menu.setVisibility(View.VISIBLE);
                                search_menu.setVisibility(View.GONE);
                                options_menu.setVisibility(View.GONE);
                                Process.sendPassengerPosition(true, false, 1, false, activity);
                                dialog.dismiss();
                                break;
                            case ReadyToProceed:
                                dialog.dismiss();
                                break;

                        }


                    }
                });
            }

            if (type == enmTypeOK.cancel_order) {
                builder.setNegativeButton(R.string.close_dialog, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }

            if (type == enmTypeOK.rate_us_google_play) {
                builder.setNegativeButton(R.string.next_time, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }

            if (type == enmTypeOK.no_cancel_order) {
                builder.setNegativeButton(R.string.stop_order, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (!V.isRunningTest) {
                            Process.commandAccept(0, activity);
                        } else {
                            jsonClasses.setAcceptedResult.result = "end";
                            Process.setAcceptCommandResult(activity);
                        }
                        dialog.dismiss();
                    }
                });
            }

            if (type == enmTypeOK.ask_before_cancel) {
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // No in ask_before_cancel leads on to the cancel confirmation.
                        dialogConfirmOK(enmTypeOK.cancel_order, true, activity);
                        dialog.dismiss();
                    }
                });
            }

            // Declining clears the quest flag. Accepting sets it only after the 1500 ms delay.
            if (type == enmTypeOK.addPreferred) {
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        V.isDialogQuestOpen = false;
                        dialog.dismiss();
                    }
                });
            }


            final AlertDialog alert = builder.create();

            if (type == enmTypeOK.addPreferred) {
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        V.dialogQuestAndQuitApp = false;
                    }
                });
                // Set after create but before show, so a second call arriving while this one is up
                // is refused at the top.
                V.dialogQuestAndQuitApp = true;

            }

            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    // All three buttons are sized, whichever of them this type shows.
                    alert.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextSize(18);
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextSize(18);
                    alert.getButton(DialogInterface.BUTTON_NEUTRAL)
                            .setTextSize(18);
                }
            });

            alert.show();
            // The message view can only be looked up after show(). If it is missing, no type text,
            // status-bar notification or sound is applied.
            TextView message = (TextView) alert.findViewById(android.R.id.message);

            if (message != null) {
                message.setGravity(Gravity.CENTER);

                switch (type) {

                    case addPreferred:
                        message.setText(R.string.add_driver_to_preferred);
                        break;
                    case ask_before_cancel:
                        message.setAllCaps(true);
                        message.setText(R.string.ask_before_cancel);
                        break;
                    case no_cancel_order:
                        message.setAllCaps(true);
                        message.setText(R.string.confirm_no_cancel_text);
                        break;
                    case cancel_order:
                        message.setAllCaps(true);
                        message.setText(R.string.confirm_cancel_text);
                        break;
                    case PositionChanged:
                        message.setAllCaps(true);
                        message.setText(R.string.location_changed);
                        break;
                    case ReadyToProceed:
                        message.setAllCaps(true);
                        message.setText(R.string.ready_next);
                        break;
                    case LowAccuracy:
                        message.setAllCaps(true);
                        message.setText(R.string.check_location);
                        // Set only after show() succeeds and a message view exists, so the guard
                        // at the top applies to this dialog.
                        V.dialogPreventLowAccuracy = true;
                        break;
                    case success:
                        String success_result = activity.getResources().getString(R.string.success_result);

                        updateNotification(activity, success_result);

                        message.setAllCaps(false);
                        if (Data.DiscountsModel.NotifyDiscountCountOrder) {
                            // The placeholder gets two decimals in the V.region locale, e.g. 2.5
                            // becomes "2.50" (or "2,50" where comma is the decimal mark).
                            message.setText(V.fromHtml(V.resources.getString(R.string.success_result_duscount).replace("%%discountValue%%", String.format(V.region, "%.2f", Data.DiscountsModel.discountValue))));
                        } else {
                            // All-caps is off for this type, so the plain success text is
                            // upper-cased here instead.
                            message.setText(success_result.toUpperCase());
                        }

                        break;
                    case rate_order_info:
                        message.setText(R.string.rate_order_info);
                        break;
                    case phone_order_info:
                        message.setText(R.string.phone_order_info);
                        break;

                    case cancel_order_info:
                        message.setText(R.string.cancel_order_info);
                        break;
                    case tip_system_payment:
                        message.setAllCaps(false);
                        message.setText(R.string.memo_system_payment);
                        break;
                    case tip_urgent:
                        message.setAllCaps(false);
                        message.setText(R.string.memo_urgent);
                        break;
                    case first_visit:
                        message.setAllCaps(false);
                        message.setText(V.fromHtml(V.resources.getString(R.string.ask_for_test)));
                        break;
                    case cancel_order_serverside:
                        String cancel_order_serverside = activity.getResources().getString(R.string.cancel_order_server);

                        updateNotification(activity, cancel_order_serverside);

                        message.setText(R.string.cancel_order_server);
                        break;

                    case rate_us_google_play:
                        message.setAllCaps(true);
                        message.setText(R.string.rate_us_google_play);
                        break;

                    case noAvailable:
                        message.setAllCaps(true);
                        message.setText(R.string.no_available_taxis);
                        break;
                    case please_call_company:
                        message.setText(R.string.please_call_company);
                        break;

                    case getDown:
                        String getDown = activity.getResources().getString(R.string.taxi_just_arrived);

                        updateNotification(activity, getDown);

                        message.setAllCaps(true);
                        message.setText(getDown);
                        break;

                    case callBack:

                        updateNotification(activity, activity.getResources().getString(R.string.call_the_driver));

                        message.setAllCaps(true);
                        message.setText(R.string.call_the_driver);
                        break;

                    case lostDriver:

                        updateNotification(activity, activity.getResources().getString(R.string.no_connection_driver));

                        message.setText(R.string.no_connection_driver);
                        break;
                    case noServer:
                        message.setText(R.string.no_server);
                        break;
                    case endDestinationNeeded:
                        message.setAllCaps(true);
                        message.setText(R.string.to_is_requaried);
                        break;
                    case noInternet:
                        message.setText(R.string.no_internet);
                        break;
                }

                // The notice sound plays only for events the server pushes while the passenger may
                // not be watching. These are the same types that also update the status-bar
                // notification, except noServer.
                if (type != enmTypeOK.first_visit && (type == enmTypeOK.cancel_order_serverside
                        || type == enmTypeOK.lostDriver
                        || type == enmTypeOK.callBack
                        || type == enmTypeOK.getDown
                        || type == enmTypeOK.success
                        || type == enmTypeOK.noServer
                )) {
                    (new V.Sounds(activity)).playNotice();
                }


            }
        }


        /**
         * Opens the edit dialog for name and phone, one at a time. The flag is set after show and
         * cleared on dismiss.
         */
        static void dialogChangePersonalData(boolean cancelable, final AppCompatActivity activity) {

            if (V.dialogChangePersonalData) return;
            final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);


            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.popup_change_personal_data);


            dialog.setCancelable(cancelable);

            // Clear edits left from any earlier dialog, so save starts disabled and sends nothing
            // stale.
            V.myNameValue = "";
            V.phoneNumberValue = "";
            V.isNameChanged = false;
            V.isPhoneNumberChanged = false;

            final String phoneNumber = jsonClasses.statusContent.phone;
            final String myName = jsonClasses.statusContent.name;

            final Button popup_my_data_save = (Button) dialog.findViewById(R.id.popup_my_data_save);
            popup_my_data_save.setEnabled(false);
            popup_my_data_save.setCompoundDrawablesWithIntrinsicBounds(null, null, V.getIcon(R.drawable.ic_action_save, false, activity), null);

            final Button popup_my_data_cancel = (Button) dialog.findViewById(R.id.popup_my_data_cancel);
            final EditText my_name = (EditText) dialog.findViewById(R.id.my_name);
            final EditText my_phone = (EditText) dialog.findViewById(R.id.my_phone);

            my_name.setText(myName);
            my_phone.setText(phoneNumber);

            my_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {


                    // The name is compared after trimming, so "Ann " against a stored "Ann" is no
                    // change. If the stored name is null, any text counts as a change.
                    String text = s.toString().trim();
                    V.isNameChanged = ! text.equals(myName);
                    if (V.isNameChanged) {
                        V.myNameValue = text;
                    } else {
                        V.myNameValue = "";
                    }

                    // Save stays enabled while either field differs from the stored values.
                    popup_my_data_save.setEnabled(V.isNameChanged || V.isPhoneNumberChanged);
                    popup_my_data_save.setCompoundDrawablesWithIntrinsicBounds(null, null, V.getIcon(R.drawable.ic_action_save, V.isNameChanged || V.isPhoneNumberChanged, activity), null);

                }
            });
            my_phone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {


                    // Only a number that passes both checks counts as a change
                    String text = phoneNumber;
                    if ("359".length() > 0) {
                        // An empty or invalid number falls back to the stored one, so clearing the
                        // field or typing a bad number never enables save by itself.
                        if (s.toString().length() > 0) {
                            // The number must match Android's loose phone pattern and also parse
                            // as valid for calling code 359. Numbers without a leading + are read
                            // as that region.
                            if (isValidPhoneNumber(s.toString()) && validateUsing_libphonenumber("359", s.toString())) {

                                text = s.toString().trim();
                            }
                        }
                    }
                    V.isPhoneNumberChanged = ! text.equals(phoneNumber);
                    if (V.isPhoneNumberChanged) {
                        V.phoneNumberValue = text;
                    } else {
                        V.phoneNumberValue = "";
                    }

                    popup_my_data_save.setEnabled(V.isNameChanged || V.isPhoneNumberChanged);
                    popup_my_data_save.setCompoundDrawablesWithIntrinsicBounds(null, null, V.getIcon(R.drawable.ic_action_save, V.isNameChanged || V.isPhoneNumberChanged, activity), null);

                }
            });


            popup_my_data_cancel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    }
            );

            popup_my_data_save.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            jsonClasses.contentsSaveBaseSettings.setValues();
                            new Arg(false, Arg.enmMethods.saveBaseSettings, activity);
                            dialog.dismiss();
                        }
                    }
            );
            dialog.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            V.dialogChangePersonalData = false;
                        }
                    }
            );
            dialog.show();
            V.dialogChangePersonalData = true;
        }

        /**
         * True only for non-empty text matching Android's general phone pattern. This accepts many
         * digit and punctuation forms that are not real numbers.
         */
        private static boolean isValidPhoneNumber(CharSequence target) {
            return (!TextUtils.isEmpty(target) && Patterns.PHONE.matcher(target).matches());
        }

        /**
         * countryCode must be decimal digits, or parseInt throws. An unknown calling code gives
         * libphonenumber's unknown region, and parsing then needs a leading +.
         */
        private static boolean validateUsing_libphonenumber(String countryCode, String phNumber) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            String isoCode = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode));
            Phonenumber.PhoneNumber phoneNumber = null;
            try {
                phoneNumber = phoneUtil.parse(phNumber, isoCode);
            } catch (NumberParseException e) {
                System.err.println();
            }

            // A parse failure leaves phoneNumber null, so the result is false rather than an
            // exception.
            return phoneNumber != null && phoneUtil.isValidNumber(phoneNumber);
        }

        static void dialogRating(final String driverID, final AppCompatActivity activity) {
            if (V.IsRating()) {
                final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_rating);
                final Button btnSendRaiting = (Button) dialog.findViewById(R.id.btnSendRaiting);

                RatingBar ratingBarPassenger = (RatingBar) dialog.findViewById(R.id.ratingBarPassenger);
                ratingBarPassenger.setRating(0);
                // Resets the shared rating so a value left over from an earlier dialog is not
                // sent.
                V.rating = 0.0;
                ratingBarPassenger.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBarPassenger, float rating, boolean b) {
                        // The send button appears only for a nonzero rating, and clearing the bar
                        // back to zero hides it again.
                        if (rating > 0)
                            btnSendRaiting.setVisibility(View.VISIBLE);
                        else
                            btnSendRaiting.setVisibility(View.GONE);
                        V.rating = (double) rating;
                    }
                });

                btnSendRaiting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The vote travels in static fields. Arg receives only the method and the
                        // activity, so these must be filled before it is created.
                        jsonClasses.contentsMyVote.auth = V.auth.toString();
                        jsonClasses.contentsMyVote.driverID = driverID;
                        // A zero rating is sent, and written to history, as 2.5.
                        if (V.rating == 0)
                            V.rating = 2.5;
                        jsonClasses.contentsMyVote.vote = V.rating;
                        HistoryList.setNewRating(driverID, V.rating);
                        new Arg(false, Arg.enmMethods.myVote, activity);
                        // orderRated is set as soon as the request is started, not when a reply
                        // arrives.
                        V.orderRated = true;
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // When rating is not allowed, the rate-us prompt is offered instead, unless
                // storage shows it was already handled.
                InternalStorage prp = new InternalStorage(activity);
                if (!prp.isRateUsGooglePlay()) {
                    dialogConfirmOK(V.callBackMessenger.enmTypeOK.rate_us_google_play, true, activity);
                }
            }
        }

        static void dialogTestMode(final AppCompatActivity activity) {
            final Dialog dialogTM = new Dialog(activity, R.style.AlertDialogStyle);
            dialogTM.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogTM.setContentView(R.layout.popup_test_mode);

            Button btnTestMode = (Button) dialogTM.findViewById(R.id.btn_test_booking);
            Button btnRealMode = (Button) dialogTM.findViewById(R.id.btn_real_booking);

            btnRealMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    V.addEvent(65);
                    // Real mode is saved to storage and the test driver is removed. Test mode
                    // below only sets session flags, so only the real choice outlasts the session.
                    InternalStorage prp = new InternalStorage(activity);
                    prp.setAlwaysReal(true);
                    V.isRunningTest = false;
                    V.ignoreTestDriver = true;
                    TaxiDrivers.deleteTestDriver(activity);
                    openBeforeStart(activity);
                    dialogTM.dismiss();
                }
            });
            btnTestMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    V.addEvent(64);
                    V.isRunningTest = true;
                    V.ignoreTestDriver = false;
                    openBeforeStart(activity);
                    dialogTM.dismiss();
                }
            });

            dialogTM.show();
        }

        static void dialogNoAvailable(final AppCompatActivity activity) {
            // Guards against stacked dialogs. The flag is set once the dialog is shown and cleared
            // only in its dismiss listener, so while it is up further calls return at once.
            if (V.dialogNoAvailable)
                return;
            final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The home action is switched off before either layout is chosen and is not turned
            // back on in this method.
            enableHomeAction(false);
            if (V.isSessionEnable()) {
                dialog.setContentView(R.layout.popup_no_available);
                if (V.callNonActiveDrivers) {
                    TextView text = (TextView) dialog.findViewById(R.id.pqa_title);
                    text.setText(R.string.no_available_taxis_try_delayed_and_call_faraway);
                }
                Button button = (Button) dialog.findViewById(R.id.popup_no_available_yes);
                Button buttonNo = (Button) dialog.findViewById(R.id.popup_no_available_no);
                buttonNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        V.stateText = TaxiDrivers.countTaxisText();
                        ControlPanel.controlStatus.setLayout(V.enmLayout.Null, activity);
                        setTabNewOrder(V.visibility.hide, activity);
                        showCallCompanies(activity);
                        V.callBackMessenger.add(V.callBackMessenger.enmTypeOK.please_call_company, activity);
                        dialog.dismiss();
                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Process.commandAccept(44, activity);
                        dialog.dismiss();
                    }
                });
            } else {
                dialog.setContentView(R.layout.popup_noavailable_app);
                Button button = (Button) dialog.findViewById(R.id.popup_noavailable_ok);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        V.stateText = TaxiDrivers.countTaxisText();
                        ControlPanel.controlStatus.setLayout(V.enmLayout.Null, activity);
                        setTabNewOrder(V.visibility.hide, activity);
                        dialog.dismiss();
                    }
                });
            }
            // Back presses and outside touches are ignored, so the dialog closes only through its
            // buttons. Each button dismisses it, which clears the flag.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    V.dialogNoAvailable = false;
                }
            });
            dialog.show();
            V.dialogNoAvailable = true;
        }

        static void dialogRegisterPartner(final AppCompatActivity activity) {
            final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_register_partner);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            TextView text = (TextView) dialog.findViewById(R.id.partner_info_register_title);
            Locale tarrifLocale = new Locale("BG", "BG");
            String data;
            if (V.hasAltTarriff) {
                data = V.resources.getString(R.string.partner_info_register);
            } else {
                data = V.resources.getString(R.string.partner_info_register_noalt);
            }
            // bonusValue is fixed at 1.0 here. Formatted with "%.2f" it shows two decimals, e.g.
            // "1.00", with the decimal separator chosen by V.region.
            V.bonusValue = 1.0;
            // The ordinal is filled into the text. Any language other than "bg" gets the English
            // word.
            if (V.currentLanguage.equals("bg")) {
                V.countOrdersInWord = "четвърта";
            } else {
                V.countOrdersInWord = "fourth";
            }
            // Placeholders are replaced after the text variant is picked, so both variants must
            // use the same %%name%% markers.
            data = data.replace("%%bonusValue%%", String.format(V.region, "%.2f", V.bonusValue));
            data = data.replace("%%countOrdersInWord%%", String.valueOf(V.countOrdersInWord));
            text.setText(V.fromHtml(data));

            Button btnClose = (Button) dialog.findViewById(R.id.partner_info_register_close);
            Button btnRegister = (Button) dialog.findViewById(R.id.partner_info_register_register);

            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the layout switches to Register. The WebView there
                    // then loads the registration page with the city ID and user.
                    dialog.dismiss();
                    ControlPanel.controlStatus.setLayout(V.enmLayout.Register, activity);
                    WebView mWebView = (WebView) activity.findViewById(R.id.registerWebView);
                    ProgressBar loginProgress = (ProgressBar) activity.findViewById(R.id.login_progress);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.setWebViewClient(new AppWebViewClients(loginProgress, activity));
                    mWebView.loadUrl("https://passenger-app.example/bg-BG/Home/RegisterPassenger?city=" + String.valueOf(V.city.cityID) + "&username=" + V.auth);
                    mWebView.setVisibility(View.VISIBLE);
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Runs the survey as a paged dialog. Page 0 asks whether to take part, numbered pages
         * collect yes/no or rating answers, and page maxQuestNo takes a message and sends
         * everything.
         */
        static void dialogQuestMode(final AppCompatActivity activity) {

            final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);
            // The page counter and answer lists are static, so they are reset here each time the
            // survey opens.
            V.currentQuestNo = 0;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            jsonClasses.questProperties.questListValueAlt = new ArrayList<Integer>();
            jsonClasses.questProperties.questListValue = new ArrayList<Integer>();
            jsonClasses.questProperties.questListLabel = new ArrayList<Integer>();
            // Lists are pre-filled to size maxQuestNo - 1 so that set(currentQuestNo - 1, ...)
            // below always has a slot for an answered page. set on a shorter list throws
            // IndexOutOfBoundsException. With a maxQuestNo of 8, pages 1 to 7 write indices 0 to 6
            // and labels run 1 to 7.
            for (int i = 0; i < V.maxQuestNo - 1; i++) {
                jsonClasses.questProperties.questListValueAlt.add(0);
                jsonClasses.questProperties.questListValue.add(0);
                jsonClasses.questProperties.questListLabel.add(i + 1);
            }
            dialog.setContentView(R.layout.popup_anketa);
            final Button btnBackQuestion = (Button) dialog.findViewById(R.id.btnBackQuestion);
            final Button btnNextQuestion = (Button) dialog.findViewById(R.id.btnNextQuestion);
            fillQuestPage(V.currentQuestNo, dialog);
            btnBackQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On the intro page this button reads "no" and closes the survey. Elsewhere it
                    // steps one page back without clearing the answer stored for that page.
                    if (V.currentQuestNo == 0) dialog.dismiss();
                    else {
                        V.currentQuestNo -= 1;
                        fillQuestPage(V.currentQuestNo, dialog);
                    }
                }
            });
            btnNextQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reaching maxQuestNo means the message page is showing. The answers are
                    // already in questProperties, and only the typed message is added before
                    // sending.
                    if (V.currentQuestNo == V.maxQuestNo) { //Finish
                        TextView clientMsg = (TextView) dialog.findViewById(R.id.clientMsg);
                        jsonClasses.questProperties.msg = clientMsg.getText().toString();
                        new Arg(false, Arg.enmMethods.sendMailQuest, activity);
                        InternalStorage prp = new InternalStorage(activity);
                        prp.setSentQuest();
                        dialog.dismiss();
                    } else {
                        // Page 0 is the intro and page maxQuestNo holds the free-text message, so
                        // only the pages in between store an answer, each in the slot one below
                        // its page number.
                        if (V.currentQuestNo > 0 && V.currentQuestNo < V.maxQuestNo) {
                            jsonClasses.questProperties.questListValueAlt.set(V.currentQuestNo - 1, V.item.valueAlt);
                            jsonClasses.questProperties.questListValue.set(V.currentQuestNo - 1, V.item.value);
                        }
                        // a "no" on question 6 skips question 7
                        if (V.currentQuestNo == 6 && V.item.value == 0)
                            V.currentQuestNo += 1;
                        V.currentQuestNo += 1;
                        // The fresh item is created after the previous answer was stored, so every
                        // page starts from the questItem defaults rather than the prior page's
                        // values.
                        V.item = new jsonClasses.questItem();
                        V.item.label = V.currentQuestNo;
                        fillQuestPage(V.currentQuestNo, dialog);
                    }
                }
            });
            dialog.show();
        }

        /**
         * Lays out survey page currentQuestNo on the dialog's shared views and rebinds its
         * controls.
         */
        static void fillQuestPage(Integer currentQuestNo, final Dialog dialog) {

            AppCompatActivity activity = (AppCompatActivity) dialog.getContext();
            TextView clientMsg = (TextView) dialog.findViewById(R.id.clientMsg);
            TextView questPageNo = (TextView) dialog.findViewById(R.id.questPageNo);
            TextView questContent = (TextView) dialog.findViewById(R.id.questContents);
            RadioButton radioYes = (RadioButton) dialog.findViewById(R.id.radioYes);
            RadioButton radioNo = (RadioButton) dialog.findViewById(R.id.radioNo);
            RadioGroup radioYesNo = (RadioGroup) dialog.findViewById(R.id.radioYesNo);
            final Button btnNextQuestion = (Button) dialog.findViewById(R.id.btnNextQuestion);
            Button btnBackQuestion = (Button) dialog.findViewById(R.id.btnBackQuestion);
            // Every page reuses the same views, so radios, message and rating bars are cleared
            // first. Otherwise the previous page's choice would show as preselected.
            radioYes.setChecked(false);
            radioNo.setChecked(false);
            radioYesNo.clearCheck();
            clientMsg.setText("");
            RelativeLayout ratingValueShell = (RelativeLayout) dialog.findViewById(R.id.ratingValueShell);
            final RatingBar ratingValue1 = (RatingBar) dialog.findViewById(R.id.ratingValue1);
            ratingValue1.setRating(0);
            final RatingBar ratingValue2 = (RatingBar) dialog.findViewById(R.id.ratingValue2);
            ratingValue2.setRating(0);
            questPageNo.setText(currentQuestNo.toString());
            btnBackQuestion.setAllCaps(true);
            btnNextQuestion.setAllCaps(true);
            // Listeners are attached again on each call, replacing the earlier ones. On the rating
            // page Next stays disabled until both bars are above zero. The first bar fills value
            // and the second fills valueAlt.
            ratingValue1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                    btnNextQuestion.setEnabled(ratingValue1.getRating() > 0 && ratingValue2.getRating() > 0);
                    V.item.value = Math.round(rating * 10) / 10;
                }
            });
            ratingValue2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                    btnNextQuestion.setEnabled(ratingValue1.getRating() > 0 && ratingValue2.getRating() > 0);
                    V.item.valueAlt = Math.round(rating * 10) / 10;
                }
            });

            radioYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnNextQuestion.setEnabled(true);
                    V.item.value = -1;
                }
            });

            radioNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnNextQuestion.setEnabled(true);
                    V.item.value = 0;
                }
            });

            // Only pages 0 to 8 have a layout. Any other number leaves the views as they were
            // reset above.
            switch (currentQuestNo) {
                case 0:
                    ratingValueShell.setVisibility(View.GONE);
                    radioYesNo.setVisibility(View.GONE);
                    questPageNo.setVisibility(View.INVISIBLE);
                    clientMsg.setVisibility(View.GONE);
                    questContent.setText(V.fromHtml(activity.getResources().getString(R.string.quest_test_0)));
                    btnBackQuestion.setEnabled(true);
                    btnNextQuestion.setEnabled(true);
                    btnBackQuestion.setText(R.string.no);
                    btnNextQuestion.setText(R.string.yes);
                    // -2 marks the intro page. The yes and no radios record -1 and 0, so stored
                    // answers use -1 for yes and 0 for no.
                    V.item.value = -2;
                    break;
                case 1:
                    questPageNo.setVisibility(View.VISIBLE);
                    ratingValueShell.setVisibility(View.GONE);
                    radioYesNo.setVisibility(View.VISIBLE);
                    clientMsg.setVisibility(View.GONE);
                    questContent.setText(R.string.quest_test_1);
                    // Back is disabled on page 1, so once the survey has started the user cannot
                    // return to the intro.
                    btnBackQuestion.setEnabled(false);
                    btnNextQuestion.setEnabled(false);
                    btnBackQuestion.setText(R.string.back);
                    btnNextQuestion.setText(R.string.go_next);
                    break;
                case 2:
                    questPageNo.setVisibility(View.VISIBLE);
                    ratingValueShell.setVisibility(View.GONE);
                    radioYesNo.setVisibility(View.VISIBLE);
                    clientMsg.setVisibility(View.GONE);
                    questContent.setText(R.string.quest_test_2);
                    btnBackQuestion.setEnabled(true);
                    btnNextQuestion.setEnabled(false);
                    btnBackQuestion.setText(R.string.back);
                    btnNextQuestion.setText(R.string.go_next);
                    break;
                case 3:
                    questPageNo.setVisibility(View.VISIBLE);
                    ratingValueShell.setVisibility(View.GONE);
                    radioYesNo.setVisibility(View.VISIBLE);
                    clientMsg.setVisibility(View.GONE);
                    questContent.setText(R.string.quest_test_3);
                    btnBackQuestion.setEnabled(true);
                    btnNextQuestion.setEnabled(false);
                    btnBackQuestion.setText(R.string.back);
                    btnNextQuestion.setText(R.string.go_next);
                    break;
                case 4:
                    questPageNo.setVisibility(View.VISIBLE);
                    ratingValueShell.setVisibility(View.GONE);
                    radioYesNo.setVisibility(View.VISIBLE);
                    clientMsg.setVisibility(View.GONE);
                    questContent.setText(R.string.quest_test_4);
                    btnBackQuestion.setEnabled(true);
                    btnNextQuestion.setEnabled(false);
                    btnBackQuestion.setText(R.string.back);
                    btnNextQuestion.setText(R.string.go_next);
                    break;
                case 5:
                    radioYesNo.setVisibility(View.VISIBLE);
                    ratingValueShell.setVisibility(View.VISIBLE);
                    radioYesNo.setVisibility(View.GONE);
                    clientMsg.setVisibility(View.GONE);
                    questContent.setText(R.string.quest_test_5);
                    btnBackQuestion.setEnabled(true);
                    btnNextQuestion.setEnabled(false);
                    btnBackQuestion.setText(R.string.back);
                    btnNextQuestion.setText(R.string.go_next);
                    break;
                case 6:
                    questPageNo.setVisibility(View.VISIBLE);
                    ratingValueShell.setVisibility(View.GONE);
                    radioYesNo.setVisibility(View.VISIBLE);
                    clientMsg.setVisibility(View.GONE);
                    questContent.setText(R.string.quest_test_6);
                    btnBackQuestion.setEnabled(true);
                    btnNextQuestion.setEnabled(false);
                    btnBackQuestion.setText(R.string.back);
                    btnNextQuestion.setText(R.string.go_next);
                    break;
                case 7:
                    questPageNo.setVisibility(View.VISIBLE);
                    ratingValueShell.setVisibility(View.GONE);
                    radioYesNo.setVisibility(View.VISIBLE);
                    clientMsg.setVisibility(View.GONE);
                    questContent.setText(R.string.quest_test_7);
                    btnBackQuestion.setEnabled(true);
                    btnNextQuestion.setEnabled(false);
                    btnBackQuestion.setText(R.string.back);
                    btnNextQuestion.setText(R.string.go_next);
                    break;
                case 8:
                    questPageNo.setVisibility(View.INVISIBLE);
                    // The personal-data dialog opens on top only when no phone change is recorded
                    // and question 7 (slot 6) was answered yes (-1).
                    if (!jsonClasses.changePhone.exist && jsonClasses.questProperties.questListValue.get(6) == -1) {
                        dialogChangePersonalData(false, activity);
                    }
                    ratingValueShell.setVisibility(View.GONE);
                    radioYesNo.setVisibility(View.GONE);
                    clientMsg.setVisibility(View.VISIBLE);
                    questContent.setText(V.fromHtml(activity.getResources().getString(R.string.quest_test_8)));
                    btnBackQuestion.setEnabled(true);
                    btnNextQuestion.setEnabled(true);
                    btnBackQuestion.setText(R.string.back);
                    btnNextQuestion.setText(R.string.finish);
                    break;
            }

        }

        static void checkChat(AppCompatActivity activity, int showTab) {

            String readMessages = "";
            // Read, From, Msg and Time are indexed in parallel, so each must be at least as long
            // as Read. A message from "D", read or not, goes under the driver label. Every other
            // entry is labelled as the user's own.
            for (int i = 0; i < Data.chat.Read.size(); i++) {
                if (Data.chat.From.get(i).equals("D")) {
                    readMessages += V.resources.getString(R.string.driver) + ": " + Data.chat.Msg.get(i) + "\n";
                    readMessages += Data.chat.Time.get(i) + "\n\n";
                } else {
                    readMessages += V.resources.getString(R.string.about_me) + " " + Data.chat.Msg.get(i) + "\n";
                    readMessages += Data.chat.Time.get(i) + "\n\n";
                }
            }

            // A pending audio message opens the chat on tab 0 instead of the given one. The
            // flag is then cleared, so the next call uses showTab again.
            if (V.newAudioMessage) {
                dialogTabChat(readMessages, activity, 0);
                V.newAudioMessage = false;
            } else
                dialogTabChat(readMessages, activity, showTab);
        }

	/**
	 * dlgChat holds the single chat dialog, and null means none is open. adapter is meaningful
	 * only while dlgChat is non-null.
	 */
		static AuduoListArrayAdapter adapter;

		static Dialog dlgChat;

		static void dialogTabChat(final String chatText, final AppCompatActivity activity, int showTab)
		{
			// The whole dialog is built only when none exists. An open dialog is reused, and only
			// its adapter is notified.
			if(dlgChat == null)
			{
				dlgChat = new Dialog(activity, R.style.AlertDialogStyle);
				dlgChat.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlgChat.setContentView(R.layout.popup_tabed_chat);
				// The dialog cannot be cancelled by Back or an outside touch. It closes only
				// through OK, text send or audio send, which all reset dlgChat to null, so the
				// null check at creation stays accurate.
				dlgChat.setCancelable(false);
				dlgChat.setCanceledOnTouchOutside(false);

				TabHost tabHost = (TabHost)dlgChat.findViewById(R.id.TabHost01);
				tabHost.setup();
				// Лист с аудио сообщением
				TabSpec spec = tabHost.newTabSpec("tab1");
				spec.setIndicator("АУДИО", null);
				spec.setContent(R.id.ScrollView01);
				tabHost.addTab(spec);
				// Лист с текстом сообщением
				spec = tabHost.newTabSpec("tab2");
				spec.setIndicator("ТЕКСТ", null);
				spec.setContent(R.id.ScrollView02);
				tabHost.addTab(spec);

				ListView list = (ListView) dlgChat.findViewById(R.id.audio_list);

                ArrayList<AuduoListArrayAdapter.Model> aList = new ArrayList<>();

				// The base address depends on V.isLocalAPI, and each file name is appended to it
				// as it stands.
				String mediaUrl = V.resources.getString(V.isLocalAPI ? R.string.url_media_test : R.string.url_media);

                // Time must hold at least as many entries as FileName, because the same index
                // reads both lists.
                for (int i = 0; i < Data.audio.FileName.size(); i++)
                {
                    AuduoListArrayAdapter.Model model = new AuduoListArrayAdapter.Model();
												model.time = Data.audio.Time.get(i);
												model.url = mediaUrl + Data.audio.FileName.get(i);
                    aList.add(model);
                }

                adapter = new AuduoListArrayAdapter(activity, aList);
                list.setAdapter(adapter);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
	                @Override
	                public void onItemClick(AdapterView<?> adapterView, final View v, int i, long l)
	                {
		                AuduoListArrayAdapter.Model model = (AuduoListArrayAdapter.Model) adapterView.getItemAtPosition(i);

		                // If startPlaying returns null, the tapped item gets no progress
		                // animation.
		                MediaPlayer mediaPlayer = new RecordAudio().startPlaying(model.url);

		                if(mediaPlayer != null)
						{
							ProgressBar mProgress = (ProgressBar)v.findViewById(R.id.progressBar_item_audio);

							// The progress span is the clip duration in milliseconds.
							Tools.audioProgress.start(activity, mProgress, mediaPlayer.getDuration());
						}
	                }
                });

				ImageButton btnOK = (ImageButton)dlgChat.findViewById(R.id.popup_chat_ok);
				ImageButton btnSend = (ImageButton)dlgChat.findViewById(R.id.popup_chat_send);
				Button btnRecordAudio = (Button)dlgChat.findViewById(R.id.btnRecordAudio);
				Button btnStopRecordAudio = (Button)dlgChat.findViewById(R.id.btnStopAudio);

				btnRecordAudio.setVisibility(View.VISIBLE);
				btnStopRecordAudio.setVisibility(View.GONE);

				((ProgressBar)dlgChat.findViewById(R.id.progressBarAudio)).setProgress(0);

				final EditText chat_send_txt = (EditText)dlgChat.findViewById(R.id.chat_send_txt);

				// Определяем параметр видимости вкладки телефона по звонка
				int lastTab = 1;
				if(V.communicationMode == 2 || V.communicationMode == 3 || V.communicationMode == 4)
				{
					// Лист с телефонным звонком
					TabSpec specMP = tabHost.newTabSpec("tab3");
					// The phone tab exists only in modes 2, 3 and 4, so the tab count varies by
					// mode.
					specMP.setIndicator("ТЕЛ.", null);
					dlgChat.findViewById(R.id.ScrollView03).setVisibility(View.VISIBLE);
					specMP.setContent(R.id.ScrollView03);
					tabHost.addTab(specMP);
					lastTab = 2;
				}

				tabHost.setCurrentTab(lastTab < showTab ? lastTab : showTab);

				TextView sendTo = (TextView)dlgChat.findViewById(R.id.send_to_info);

				// Modes 1 and 2 address the passenger and mode 4 the dispatcher, while mode 3 and
				// any other mode use the generic label.
				if(V.communicationMode == 1 || V.communicationMode == 2)
				{
					sendTo.setText(R.string.send_to_passenger);
				}
				else if(V.communicationMode == 4)
				{
					sendTo.setText(R.string.send_to_dispatcher);
				}
				else
				{
					sendTo.setText(R.string.send_to);
				}

				btnSend.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// A message must be longer than one character, so one-letter texts are
						// ignored.
						if (chat_send_txt.getText().toString().length() > 1)
						{
							chat_send_txt.clearFocus();
							hideSoftKeyBoard(activity);
							sendTextMsgToDriver(chat_send_txt.getText().toString(), activity);
						}
					}
				});

				btnOK.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						dlgChat.dismiss();
						dlgChat = null;
					}
				});

				if(!dlgChat.isShowing())
				{
					dlgChat.show();
				}

				btnRecordAudio.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if(new RecordAudio().checkPermissions(activity))
						{
							mRecorder = new RecordAudio().startRecording(activity);

							if(mRecorder != null)
							{
								dlgChat.findViewById(R.id.btnRecordAudio).setVisibility(View.GONE);
								dlgChat.findViewById(R.id.btnStopAudio).setVisibility(View.VISIBLE);
								ProgressBar recordProgress = (ProgressBar)dlgChat.findViewById(R.id.progressBarAudio);

								recordProgress.setProgress(0);

								// 30 * 1000 gives a 30,000 ms span, so the bar fills in 30
								// seconds.
								Tools.audioProgress.start(activity, recordProgress, 30 * 1000);
							}
						}
					}
				});

				btnStopRecordAudio.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// A stop click with no running recorder does nothing.
						if(mRecorder != null)
						{
							// Both buttons stay hidden after a stop. In modes 1 to 3 the upload
							// then closes the dialog, while in mode 4 the dialog stays open
							// without either button.
							dlgChat.findViewById(R.id.btnRecordAudio).setVisibility(View.GONE);
							dlgChat.findViewById(R.id.btnStopAudio).setVisibility(View.GONE);
							Tools.audioProgress.stop(activity);

							mRecorder = new RecordAudio().stopRecording(mRecorder);

							// Audio is uploaded only in modes 1, 2 and 3. Mode 4 records but does
							// not send.
							if(V.communicationMode == 1 ||
							   V.communicationMode == 2 ||
							   V.communicationMode == 3)
							{
								sendAudioMsgToDriver(activity);
							}
						}
					}
				});
			}
			else
			{
				// aList was filled once, when the dialog was built, so this branch does not reread
				// Data.audio.
				adapter.notifyDataSetChanged();
			}

			// chatText must not be null. An empty string keeps the text already shown.
			if(chatText.length() > 0)
			{
				TextView chat_popup = (TextView)dlgChat.findViewById(R.id.popup_chat_txt);
				chat_popup.setText(chatText);
			}
		}

		static void sendAudioMsgToDriver(final AppCompatActivity activity)
		{
			jsonClasses.ArgPostMsgObject argPostMsgObject = new jsonClasses.ArgPostMsgObject();

			try
			{
				argPostMsgObject.byteArray = new RecordAudio().getAudioBytes();
				argPostMsgObject.filename = "passenger_message.mp4";
				argPostMsgObject.mimeType = "audio/mp4";

				V.IDEvent = 81;
				// The order id is copied from the current search result so the upload refers to
				// the active order.
				jsonClasses.sendMessageProperties.orderID = jsonClasses.searchingResult.orderID;
				new ArgMsgPost(true, ArgMsgPost.enmMethods.upload_audio, activity, argPostMsgObject);
			}
			catch (FileNotFoundException e)
			{
			}

			// The dialog is closed and cleared whether or not reading the audio bytes threw.
			dlgChat.dismiss();
			dlgChat = null;
		}

		static void sendTextMsgToDriver(String textMsg, final AppCompatActivity activity)
		{
			// The message reaches Arg only through these shared static fields, not through its
			// constructor arguments, so they are filled first.
			jsonClasses.sendMessageProperties.auth = V.auth.toString();
			jsonClasses.sendMessageProperties.msg = textMsg;
			jsonClasses.sendMessageProperties.orderID = jsonClasses.searchingResult.orderID;

			new Arg(false, Arg.enmMethods.sendMessage, activity);

			dlgChat.dismiss();
			dlgChat = null;
		}

		static void dialogTaxiFromCallcenter(AppCompatActivity activity)
		{
			final Dialog dlgTaxiFromCallcenter = new Dialog(activity, R.style.AlertDialogStyle);
			dlgTaxiFromCallcenter.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlgTaxiFromCallcenter.setContentView(R.layout.popup_from_company);
			dlgTaxiFromCallcenter.setCancelable(false);
			dlgTaxiFromCallcenter.setCanceledOnTouchOutside(false);

			TextView ptc_company_name = (TextView) dlgTaxiFromCallcenter.findViewById(R.id.ptc_company_name);
			TextView ptc_phoneCompany = (TextView) dlgTaxiFromCallcenter.findViewById(R.id.ptc_phoneCompany);
			SmartImageView ptc_logo_img = (SmartImageView) dlgTaxiFromCallcenter.findViewById(R.id.ptc_logo_img);

			ptc_company_name.setText(jsonClasses.taxiContentResult.taxiCompanyName);
			ptc_phoneCompany.setText(jsonClasses.taxiContentResult.phoneCompany);

			String URL_LOGO = V.resources.getString(R.string.url_logo_company) + String.valueOf(jsonClasses.taxiContentResult.taxiCompanyId);

            ptc_logo_img.setImageUrl(URL_LOGO);

			Button btnOK = (Button)dlgTaxiFromCallcenter.findViewById(R.id.button_ok);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dlgTaxiFromCallcenter.dismiss();
				}
			});

			if(!dlgTaxiFromCallcenter.isShowing())
			{
				dlgTaxiFromCallcenter.show();
			}
		}

		/**
		 * On hide, only ids -1 and -2 restore the options and default layout. Other ids just hide
		 * the history list.
		 */
		static void setTabPanel(V.visibility action, int idPanel, AppCompatActivity activity)
		{
			// The history list is hidden up front so only case 3 shows it again.
			activity.findViewById(R.id.listHistory).setVisibility(View.GONE);

			if(action == V.visibility.hide)
			{
				if(idPanel == -1 || idPanel == -2)
				{
					setTabOptions(V.visibility.hide, activity);
					showDefault(activity);
				}
			}
			else
			{
				((DrawerLayout)activity.findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

				// 1 is options, 2 affiliate, 3 history and 4 my profile. An unknown id still gets
				// the shared layout changes below.
				switch(idPanel)
				{
					case 2:
					{
						MainActivity.setStatusInfoLabel(activity, "", V.TextColors.warning);
						setTabAffiliate(V.visibility.show, activity);
						V.stateText = V.resources.getString(R.string.affiliate);
						manageActionBar(V.enmModeActionBar.empty, activity);
						break;
					}
					case 1:
					{
						setTabOptions(V.visibility.show, activity);
						V.stateText = V.resources.getString(R.string.options);
						manageActionBar(V.enmModeActionBar.empty, activity);
						break;
					}
					case 3:
					{
						MainActivity.setStatusInfoLabel(activity, "", V.TextColors.warning);
						listHistory.refresh();
						activity.findViewById(R.id.listHistory).setVisibility(View.VISIBLE);
						V.stateText = V.resources.getString(R.string.history);
						enableHomeAction(true);
						manageActionBar(V.enmModeActionBar.empty, activity);
						break;
					}
					case 4:
					{
						setTabMyProfile(V.visibility.show, activity);
						V.stateText = V.resources.getString(R.string.my_profile);
						manageActionBar(V.enmModeActionBar.empty, activity);
						break;
					}
				}

				enableHomeAction(true);

				// These layout changes apply to every shown panel.
				activity.findViewById(R.id.CallCompanies).setVisibility(View.GONE);
				activity.findViewById(R.id.my_places).setVisibility(View.GONE);

				activity.findViewById(R.id.map_shell).setVisibility(View.GONE);
				activity.findViewById(R.id.pager_onstart).setVisibility(View.GONE);
				activity.findViewById(R.id.imageCircle).setVisibility(View.GONE);

				activity.findViewById(R.id.shellCurrentPlace).setVisibility(View.GONE);
				activity.findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.shell_btns).setVisibility(View.GONE);
				activity.findViewById(R.id.shell_Zoom_buttons).setVisibility(View.GONE);
			}
		}

		static void setTabDriverDetails(V.visibility action, AppCompatActivity activity)
		{
			ViewPager _historyPager = (ViewPager) activity.findViewById(R.id.historyPager);

			if(action == V.visibility.hide)
			{
				V.isPreviewShown = false;
				_historyPager.setVisibility(View.GONE);
			}
			else
			{
				DriverDetailsPagerAdapter adapterSRA = new DriverDetailsPagerAdapter(activity.getSupportFragmentManager());

				adapterSRA.activity = activity;

				_historyPager.setAdapter(adapterSRA);
				_historyPager.setVisibility(View.VISIBLE);

				PagerSlidingTabStrip _tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);

				_tabs.setViewPager(_historyPager);
				// The strip is bound to keep it tied to this pager but is not displayed.
				_tabs.setVisibility(View.GONE);

				// The strip is shared with the preview pager, so its page listener is cleared
				// before this pager is shown.
				_tabs.setOnPageChangeListener(null);

				V.isPreviewShown = true;
				V.stateText = V.resources.getString(R.string.preview);
				enableHomeAction(true);
				manageActionBar(V.enmModeActionBar.empty, activity);
			}
		}

		static void setTabPreview(V.visibility action, final AppCompatActivity activity)
		{
			final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_driver_details);

			if(action == V.visibility.hide)
			{
				pager.setVisibility(View.GONE);
				showDefault(activity);
			}
			else
			{
				((DrawerLayout)activity.findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

				ProcessPagerAdapter adapterSRA = new ProcessPagerAdapter(activity.getSupportFragmentManager());

				adapterSRA.activity = activity;

				final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);

				pager.setAdapter(adapterSRA);
				pager.setAdapter(adapterSRA);

				tabs.setViewPager(pager);
				tabs.setVisibility(View.VISIBLE);
				// The pager starts hidden, and only tabs other than 0 reveal it.
				pager.setVisibility(View.GONE);

				tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
				{
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
					{
						// Returning to tab 0 rebuilds the adapter and hides the pager, but only
						// while the pager is visible, so repeated callbacks on page 0 rebuild it
						// once.
						if (position == 0)
						{
							if (pager.getVisibility() != View.GONE)
							{
								ProcessPagerAdapter adapterSRA = new ProcessPagerAdapter(activity.getSupportFragmentManager());

								adapterSRA.activity = activity;

								pager.setAdapter(adapterSRA);

								tabs.setViewPager(pager);
								tabs.setVisibility(View.VISIBLE);
								pager.setVisibility(View.GONE);
							}
						} else
						{
							pager.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onPageSelected(int position)
					{
						// Same rule as during scrolling, so a selection without scroll events
						// gives the same state.
						if (position == 0)
						{
							if (pager.getVisibility() != View.GONE)
							{
								ProcessPagerAdapter adapterSRA = new ProcessPagerAdapter(activity.getSupportFragmentManager());

								adapterSRA.activity = activity;

								pager.setAdapter(adapterSRA);

								tabs.setViewPager(pager);
								tabs.setVisibility(View.VISIBLE);
								pager.setVisibility(View.GONE);
							}
						} else
						{
							pager.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {}
				});
			}
		}

		/**
		 * Worked example of the fare: by day with distance 10 km, daytime 2.0, duration 20, idle
		 * 1.5, initial 5 and calling 3, the distance fare is 20.00, the idle quantity 20 * 0.3 =
		 * 6.00 and the idle fare 9.00, so the total is 37.00. At night the night rate is used and
		 * the duration factor is 0.2. All five rate fields must be set, since they are unboxed in
		 * the arithmetic.
		 */
		static void setPrice(View view, final AppCompatActivity activity)
		{
			Double nightFare = 0.0;
			Double dayFare = 0.0;
			Double priceTotal = 0.0;
			Double idleFare = 0.0;
			Double priceTravelTime = 0.0;

			Double
				priceInitial = jsonClasses.taxiContentResult.initial,
				priceCalling = jsonClasses.taxiContentResult.calling,
				priceDay = jsonClasses.taxiContentResult.daytime,
				priceNight = jsonClasses.taxiContentResult.nighttime,
				rateIdle = jsonClasses.taxiContentResult.idle;

			Boolean isDayTime = Tools.isDay();

			if(isDayTime)
			{
				dayFare = V.travelDistance * priceDay;
				priceTravelTime = V.travelDuration * 0.3;
			}
			else
			{
				nightFare = V.travelDistance * priceNight;
				priceTravelTime = V.travelDuration*0.2;
			}

			// The idle fare is the scaled duration times the idle rate, not the raw duration times
			// the rate.
			idleFare = priceTravelTime * rateIdle;

			// Text after the digits in a pattern is a literal suffix, so 3.5 formats as "3.50 km".
			// The time label casts the duration to int first, so 12.9 shows as "12 min".
			DecimalFormat
				formatTime = new DecimalFormat("####0 min"),
				formatPrice = new DecimalFormat("####0.00"),
				formatDistance = new DecimalFormat("####0.00 km"),
				formatTime2 = new DecimalFormat("####0.00 min");

			((TextView)view.findViewById(R.id.label_distance_travel)).setText(view.getResources().getString(R.string.distance_travel) + " " + formatDistance.format(V.travelDistance));
			((TextView)view.findViewById(R.id.label_time_travel)).setText(view.getResources().getString(R.string.time_travel) + " " + formatTime.format((int)V.travelDuration));
			((TextView)view.findViewById(R.id.price_idleFare)).setText(formatPrice.format(idleFare));
			((TextView)view.findViewById(R.id.quantity_idleFare)).setText(formatTime2.format(priceTravelTime));

			// Only one of dayFare and nightFare is nonzero, so adding both counts the distance
			// fare once.
			priceTotal += priceInitial;
			priceTotal += priceCalling;
			priceTotal += nightFare;
			priceTotal += dayFare;
			priceTotal += idleFare;

			TextView quantity_nightFare = (TextView)view.findViewById(R.id.quantity_nightFare);
			TextView quantity_dayFare = (TextView)view.findViewById(R.id.quantity_dayFare);
			// Both quantity labels are filled, and only the visible shell below shows one of them.
			quantity_nightFare.setText(formatDistance.format(V.travelDistance));
			quantity_dayFare.setText(formatDistance.format(V.travelDistance));

			if(isDayTime)
			{
				((TextView)view.findViewById(R.id.price_dayFare)).setText(formatPrice.format(dayFare));
				view.findViewById(R.id.shell_nightFare).setVisibility(View.GONE);
				view.findViewById(R.id.shell_dayFare).setVisibility(View.VISIBLE);
			}
			else
			{
				((TextView)view.findViewById(R.id.price_nightFare)).setText(formatPrice.format(nightFare));
				view.findViewById(R.id.shell_dayFare).setVisibility(View.GONE);
				view.findViewById(R.id.shell_nightFare).setVisibility(View.VISIBLE);
			}

			((TextView)view.findViewById(R.id.price_total)).setText(formatPrice.format(priceTotal));

			if(V.isPriceCalculated)
			{
				view.findViewById(R.id.price_sheme).setVisibility(View.VISIBLE);
				view.findViewById(R.id.price_sheme_label).setVisibility(View.GONE);
				view.findViewById(R.id.price_sheme_table).setVisibility(View.VISIBLE);
				view.findViewById(R.id.price_sheme_table_1).setVisibility(View.VISIBLE);
				view.findViewById(R.id.shell_accordion_price).setVisibility(View.VISIBLE);
				view.findViewById(R.id.shell_labels).setVisibility(View.VISIBLE);
			}
			else
			{
				view.findViewById(R.id.price_sheme).setVisibility(View.GONE);
				view.findViewById(R.id.price_sheme_label).setVisibility(View.VISIBLE);
				view.findViewById(R.id.price_sheme_table).setVisibility(View.GONE);
				view.findViewById(R.id.price_sheme_table_1).setVisibility(View.GONE);
				view.findViewById(R.id.shell_accordion_price).setVisibility(View.GONE);
				view.findViewById(R.id.shell_labels).setVisibility(View.GONE);
			}
		}

		static void setTabNewOrder(V.visibility action, AppCompatActivity activity)
		{
			final ExtendedViewPager pager = (ExtendedViewPager) activity.findViewById(R.id.pager_onstart);

			if(action == V.visibility.hide)
			{
				pager.setVisibility(View.GONE);
				showDefault(activity);
			}
			else
			{
				final NewOrderPagerAdapter adapterNO = new NewOrderPagerAdapter(activity.getSupportFragmentManager());

				adapterNO.activity = activity;

				pager.setAdapter(adapterNO);
				pager.setVisibility(View.VISIBLE);

				// Swiping is disabled, so pages change only by code.
				pager.setAllowedSwipeDirection(ExtendedViewPager.SwipeDirection.none);

				ControlPanel.controlStatus.setLayout(V.enmLayout.beforeStart, activity);

				setBottomMenu(activity);

				activity.findViewById(R.id.CallCompanies).setVisibility(View.GONE);
				activity.findViewById(R.id.my_places).setVisibility(View.GONE);

				activity.findViewById(R.id.map_shell).setVisibility(View.GONE);
				activity.findViewById(R.id.pager_onstart).setVisibility(View.VISIBLE);

				V.stateText = V.resources.getString(R.string.destination);

				enableHomeAction(true);
				manageActionBar(V.enmModeActionBar.empty, activity);

				activity.findViewById(R.id.imageCircle).setVisibility(View.GONE);

				activity.findViewById(R.id.shellCurrentPlace).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.shell_btns).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.shell_Zoom_buttons).setVisibility(View.GONE);

				((DrawerLayout)activity.findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		}

        static void setTabHelp(V.visibility status, AppCompatActivity activity){
            ViewPager pnl = (ViewPager)activity.findViewById(R.id.helpPager);
            if (status == V.visibility.hide) {
                pnl.setVisibility(View.GONE);
            }
            else {
                V.isPanelExpand = true;
                // A new adapter is attached on every show, so the help pager always restarts at
                // page 0.
                pnl.setAdapter(new HelpPagerAdapter(activity.getSupportFragmentManager()));
                pnl.setVisibility(View.VISIBLE);
                pnl.setCurrentItem(0);
                // The tab strip is hidden and its listener cleared without binding it to the help
                // pager.
                PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);
                tabs.setVisibility(View.GONE);
                tabs.setOnPageChangeListener(null);
                // This must run before manageActionBar so the back button is drawn with this
                // panel.
                enableHomeAction(true);
                manageActionBar(V.enmModeActionBar.empty, activity);
                activity.findViewById(R.id.CallCompanies).setVisibility(View.GONE);
                activity.findViewById(R.id.my_places).setVisibility(View.GONE);
                activity.findViewById(R.id.map_shell).setVisibility(View.GONE);
                activity.findViewById(R.id.pager_onstart).setVisibility(View.GONE);
                activity.findViewById(R.id.imageCircle).setVisibility(View.GONE);
                activity.findViewById(R.id.shellCurrentPlace).setVisibility(View.GONE);
                activity.findViewById(R.id.bottom_menu).setVisibility(View.GONE);
                activity.findViewById(R.id.shell_Zoom_buttons).setVisibility(View.GONE);
            }
        }

        static void setTabAddPreferred(V.visibility status, AppCompatActivity activity){
            // historyPager is shared with setTabMyProfile and setTabAffiliate, so showing one
            // replaces the adapter of the other.
            ViewPager pnl = (ViewPager)activity.findViewById(R.id.historyPager);
            // Hiding only hides the pager. The drawer lock, V.openedFrom and the action bar stay
            // as the show branch left them.
            if (status == V.visibility.hide) {
                pnl.setVisibility(View.GONE);
            }
            else {
                DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                V.openedFrom = V.enmOpenedFrom.optionsList;
                AddDriverPagerAdapter adapter = new AddDriverPagerAdapter(activity.getSupportFragmentManager());
                // The adapter's activity must be set before setAdapter, because setPrimaryItem
                // passes it to setStatusInfoLabel.
                adapter.activity = activity;
                pnl.setAdapter(adapter);
                pnl.setVisibility(View.VISIBLE);
                PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);
                tabs.setViewPager(pnl);
                tabs.setVisibility(View.VISIBLE);
                tabs.setOnPageChangeListener(null);
                V.isPreviewShown = true;
                V.stateText = V.resources.getString(R.string.add_favorite);
                // This must come before manageActionBar so the back button is part of the redraw.
                enableHomeAction(true);
                manageActionBar(V.enmModeActionBar.empty, activity);
            }
        }

        static void setTabOptions(V.visibility status, AppCompatActivity activity){
            ViewPager pnl = (ViewPager)activity.findViewById(R.id.panelPager);
            if (status == V.visibility.hide) {
                pnl.setVisibility(View.GONE);
            }
            else {
                DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                // Unlike the other show branches, this one leaves the back button, V.openedFrom
                // and the action bar mode unchanged.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                OptionsPagerAdapter adapter = new OptionsPagerAdapter(activity.getSupportFragmentManager());
                adapter.activity = activity;
                pnl.setAdapter(adapter);
                pnl.setVisibility(View.VISIBLE);
                PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);
                tabs.setViewPager(pnl);
                tabs.setVisibility(View.VISIBLE);
                tabs.setOnPageChangeListener(null);
            }
        }

		static void setTabMyProfile(V.visibility status, AppCompatActivity activity){
			ViewPager pnl = (ViewPager)activity.findViewById(R.id.historyPager);
			if (status == V.visibility.hide) {
				pnl.setVisibility(View.GONE);
			}
			else {
				DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				V.openedFrom = V.enmOpenedFrom.my_profile;
				MyProfilePagerAdapter adapter = new MyProfilePagerAdapter(activity.getSupportFragmentManager());
				adapter.activity = activity;
				pnl.setAdapter(adapter);
				pnl.setVisibility(View.VISIBLE);
				PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);
				tabs.setViewPager(pnl);
				// The strip is bound to the pager but hidden. With a single page there is nothing
				// to switch.
				tabs.setVisibility(View.GONE);
				tabs.setOnPageChangeListener(null);
				V.isPreviewShown = true;
				V.stateText = V.resources.getString(R.string.my_profile);
				// This must come before manageActionBar so the back button is part of the redraw.
				enableHomeAction(true);
				manageActionBar(V.enmModeActionBar.empty, activity);
			}
		}

				static void setTabAffiliate(V.visibility status, AppCompatActivity activity){
					ViewPager pnl = (ViewPager)activity.findViewById(R.id.historyPager);
					if (status == V.visibility.hide) {
						pnl.setVisibility(View.GONE);
					}
					else {
						DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
						drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
						V.openedFrom = V.enmOpenedFrom.affiliate;
						AffiliatePagerAdapter adapter = new AffiliatePagerAdapter(activity.getSupportFragmentManager());
						adapter.activity = activity;
						pnl.setAdapter(adapter);
						pnl.setVisibility(View.VISIBLE);
						PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);
						tabs.setViewPager(pnl);
						// The strip is bound to the pager but hidden. With a single page there is
						// nothing to switch.
						tabs.setVisibility(View.GONE);
						tabs.setOnPageChangeListener(null);
						V.isPreviewShown = true;
						V.stateText = V.resources.getString(R.string.affiliate);
						// This must come before manageActionBar so the back button is part of the
						// redraw.
						enableHomeAction(true);
						manageActionBar(V.enmModeActionBar.empty, activity);
					}
				}

        // Returns false when the requested mode is already shown and no refresh is forced
        static boolean manageActionBar(V.enmModeActionBar mode, AppCompatActivity activity) {

			// Any V.stateText object other than the one last drawn forces a redraw, so a text
			// change reaches the bar even when the mode is the same.
			if (V.tempText != V.stateText) V.ActionBarForce = true;
			if (V.modeActionBar == mode && ! V.ActionBarForce) {
				return false;
			}
			// Mode and text are recorded before any view is touched, so an identical follow-up
			// call returns false and leaves the views as they are.
			V.modeActionBar = mode;
			V.ActionBarForce = false;
			V.tempText = V.stateText;

			View mnuDefault = activity.findViewById(R.id.default_menu);
            RelativeLayout mnuOptions = (RelativeLayout)activity.findViewById(R.id.options_menu);
            LinearLayout mnuSearchBox = (LinearLayout)activity.findViewById(R.id.search_menu);
            switch (mode){
                case addPlace:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = true;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case deletePlace:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = true;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case addAndDeletePlace:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = true;
                    V.isAddNewVisible = true;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                // These modes only set flags and leave the three menu containers as they were, so
                // what shows depends on the previous mode.
                case saveBaseSettings:
                case saveCompanies:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = true;
                    V.isRefreshVisible = false;
                    break;
                // Only this mode clears V.isBackButtonVisible. Every other mode keeps the value
                // last set by enableHomeAction.
                case menu:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = true;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
					V.isBackButtonVisible = false;
                    mnuDefault.setVisibility(View.VISIBLE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.GONE);
                    break;
                case searchDriver:
                	V.isSearchVisible = true;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case search:
                    V.isSearchVisible = true;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.VISIBLE);
                    mnuOptions.setVisibility(View.GONE);
                    break;
                case addDriver:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = true;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case deleteDrivers:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = true;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case newRandom:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = true;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case deleteAndMoveDriver:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = true;
                    V.isAddNewVisible = false;
                    V.isAddPerson = true;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case addPerson:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = true;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case empty:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.GONE);
                    break;
                case justText:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
            }

            // The back button overrides the mode's menu choice. While it shows, only the options
            // menu stays visible. Callers set it through enableHomeAction before calling this
            // method.
            View back = (ImageButton) activity.findViewById(R.id.backButton);
            back.setVisibility(V.isBackButtonVisible ? View.VISIBLE : View.GONE);
			if (V.isBackButtonVisible) {
				mnuDefault.setVisibility(View.GONE);
				mnuSearchBox.setVisibility(View.GONE);
				mnuOptions.setVisibility(View.VISIBLE);
			}

            View mnu = (Button) activity.findViewById(R.id.action_menu);
            mnu.setVisibility(V.isMenuVisible ? View.VISIBLE : View.GONE);

			View makeVisible = (ImageButton) activity.findViewById(R.id.action_delete);
            makeVisible.setVisibility(V.isDeleteVisible ? View.VISIBLE : View.GONE);

            makeVisible = (ImageButton) activity.findViewById(R.id.action_add_person);
            makeVisible.setVisibility(V.isAddPerson ? View.VISIBLE : View.GONE);

            makeVisible = (ImageButton) activity.findViewById(R.id.action_add);
            makeVisible.setVisibility(V.isAddNewVisible ? View.VISIBLE : View.GONE);

            LinearLayout topMenu = (LinearLayout)activity.findViewById(R.id.top_menu);
            // The header flag is reset on every redraw, so the top menu is always visible after
            // this method draws.
            V.isHeaderHidden = false;
			topMenu.setVisibility(V.isHeaderHidden? View.GONE : View.VISIBLE);
			// This reads the visibility after the back-button override, so the radar and discount
			// buttons are updated only while the default menu is showing.
			if (mnuDefault.getVisibility() == View.VISIBLE) {
				Button btn = (Button) activity.findViewById(R.id.action_radar);
				CharSequence radarText = V.stateText;
				if (V.callNonActiveDrivers) {
					// With a state text "Radar", a far label "Far" and 3 faraway drivers, the
					// button reads "Radar", a line break, then "Far: 3".
					radarText = radarText + "\n" + V.resources.getString(R.string.far) + ": " + V.farawayDriversCount;
				}
				btn.setText(radarText);

				// With no checked drivers the radar button is hidden whatever its text.
				if (TaxiDrivers.countChecked() == 0) {
					btn.setVisibility(View.GONE);
				}
				else {
					btn.setVisibility(View.VISIBLE);
				}

				btn = (Button) activity.findViewById(R.id.action_discount);
				if (Data.DiscountsModel.isDiscountTimeInterval) {
					// The radar drawables are cleared only here. The else branch does not put them
					// back.
					btn.setVisibility(View.VISIBLE);
					((Button) activity.findViewById(R.id.action_radar)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				else {
					btn.setVisibility(View.GONE);
				}
			}
			else {
				// With the default menu hidden, the state text goes to the plain label instead.
				// This method never hides that label.
				TextView txt = (TextView)activity.findViewById(R.id.top_menu_text);
				txt.setVisibility(View.VISIBLE);
				txt.setText(V.stateText);
			}

			return true;
		}
        /**
         * This acts only when V.enableMainBtn is set. It shows the main button and hides the
         * progress bar, and never the reverse.
         */
        static void manageRadarButton(boolean isActive, AppCompatActivity activity){
			if (V.enableMainBtn) {
				Button btnMain = (Button)activity.findViewById(R.id.btn_main);
				btnMain.setVisibility(View.VISIBLE);
				ProgressBar progress = (ProgressBar)activity.findViewById(R.id.progressBar2);
				progress.setVisibility(View.GONE);
			}
        }
        static void enableHomeAction(boolean enable) {
			// This only stores the flag. It takes effect at the next manageActionBar call that is
			// not skipped.
			V.isBackButtonVisible = enable;
		}

        /** Отображение нижнего меню в зависимости от текущей раскладки */
        static void setBottomMenu(AppCompatActivity context) {
            View shell_btn_right = context.findViewById(R.id.shell_btn_right);
            View shell_arrival_time = context.findViewById(R.id.shell_arrival_time);
            Button cancel_order = (Button) context.findViewById(R.id.cancel_order);
            Button btn_main = (Button) context.findViewById(R.id.btn_main);
            ProgressBar progressBar2 = (ProgressBar) context.findViewById(R.id.progressBar2);
            Button accept_order = (Button) context.findViewById(R.id.accept_order);
            ScrollingTextView textDestinationPlace = (ScrollingTextView) context.findViewById(
                    R.id.textDestinationPlace);
            Button set_search = (Button) context.findViewById(R.id.set_search);
            Button back_to_search = (Button) context.findViewById(R.id.back_to_order);
            TextView count_down_label = (TextView) context.findViewById(R.id.count_down);
            DrawerLayout drawer = (DrawerLayout) context.findViewById(R.id.drawer_layout);
            // The drawer is closed on every layout change, before any bottom-menu view is updated.
            drawer.closeDrawer(GravityCompat.START);

            // Ветвление по порядковому номеру текущей раскладки V.enmLayout
            switch (ControlPanel.controlStatus.getLayout().ordinal()) {
                case 0:
                    back_to_search.setVisibility(View.GONE);
                    shell_btn_right.setVisibility(View.GONE);
                    progressBar2.setVisibility(View.GONE);
                    setStatusInfoLabel(context, V.resources.getString(R.string.search_tip),
                            V.TextColors.defaults);
                    btn_main.setText(R.string.done);
                    btn_main.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    set_search.setVisibility(View.GONE);
                    btn_main.setVisibility(View.VISIBLE);
                    textDestinationPlace.setVisibility(View.GONE);
                    break;
                case 18:
                    set_search.setVisibility(View.GONE);
                    shell_btn_right.setVisibility(View.GONE);
                    back_to_search.setVisibility(View.GONE);
                    btn_main.setText(R.string.done);
                    btn_main.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    textDestinationPlace.setVisibility(View.GONE);
                    break;
                case 2:
                    shell_arrival_time.setVisibility(View.GONE);
                    accept_order.setVisibility(View.GONE);
                    count_down_label.setVisibility(View.GONE);
                    cancel_order.setVisibility(View.GONE);
                    shell_btn_right.setVisibility(View.GONE);
                    set_search.setVisibility(View.VISIBLE);
                    back_to_search.setVisibility(View.GONE);
                    context.findViewById(R.id.shellOrderDetailsOver).setVisibility(View.VISIBLE);
                    // The accuracy hint is shown only while the tab panel is collapsed, in green
                    // when accuracy is high and otherwise in warning color.
                    if (!V.isPanelExpand) {
                        setStatusInfoLabel(context,
                                V.accuracyState(context),
                                V.isHighAccuracy() ? V.TextColors.success : V.TextColors.warning);
                    }
                    btn_main.setText(R.string.go_next);
                    btn_main.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(context,R.drawable.ic_chevron_right_white_24dp), null);
                    textDestinationPlace.setVisibility(View.GONE);
                    break;
                case 3:
                    set_search.setVisibility(View.GONE);
                    back_to_search.setVisibility(View.VISIBLE);
                    // autoCompViewTo is a static that may still be null. The warning appears when
                    // it is null or its text is empty.
                    if ((autoCompViewTo == null) || (autoCompViewTo.getText().length() == 0)) {
                        setStatusInfoLabel(
                                context, V.resources.getString(R.string.enter_to), V.TextColors.warning);
                    }
                    progressBar2.setVisibility(View.GONE);
                    shell_arrival_time.setVisibility(View.GONE);
                    accept_order.setVisibility(View.GONE);
                    count_down_label.setVisibility(View.GONE);
                    cancel_order.setVisibility(View.GONE);
                    shell_btn_right.setVisibility(View.GONE);
                    btn_main.setVisibility(View.VISIBLE);
                    btn_main.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(context,R.drawable.ic_chevron_right_white_24dp), null);
                    textDestinationPlace.setVisibility(View.GONE);
                    break;
                case 11:
                    // Communication mode 0 means a phone call, and any other value means chat. The
                    // button is enabled only when a phone number is known.
                    if (V.communicationMode == 0) {
                        accept_order.setText(R.string.calling);
                        accept_order.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(context,R.drawable.ic_action_call), null, null);
                    } else {
                        accept_order.setText(R.string.chat);
                        accept_order.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(context,R.drawable.ic_action_message), null, null);
                    }
                    accept_order.setEnabled(V.hasPhone);
                    shell_arrival_time.setVisibility(View.GONE);
                    accept_order.setVisibility(View.VISIBLE);
                    count_down_label.setVisibility(View.GONE);
                    cancel_order.setVisibility(View.VISIBLE);
                    shell_btn_right.setVisibility(View.VISIBLE);

                    // In this layout cancel_order is relabelled as rate.
                    cancel_order.setText(R.string.rate);
                    cancel_order.setCompoundDrawablesWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(context,R.drawable.ic_action_stars), null, null);
                    set_search.setVisibility(View.GONE);
                    back_to_search.setVisibility(View.GONE);
                    btn_main.setVisibility(View.VISIBLE);
                    progressBar2.setVisibility(View.GONE);
                    btn_main.setText(R.string.finish);
                    btn_main.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, ContextCompat.getDrawable(context,
                                    R.drawable.ic_chevron_right_white_24dp), null);
                    context.findViewById(R.id.shellOrderDetailsOver).setVisibility(View.VISIBLE);
                    setStatusInfoLabel(context,
                            V.resources.getString(R.string.taxi_has_arrived), V.TextColors.defaults);
                    // The label and stateText both carry the arrival text here.
                    V.stateText = V.resources.getString(R.string.taxi_has_arrived);
                    manageActionBar(V.enmModeActionBar.empty, context);
                    textDestinationPlace.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    shell_arrival_time.setVisibility(View.VISIBLE);
                    cancel_order.setVisibility(View.VISIBLE);
                    cancel_order.setText(R.string.cancel_order);
                    shell_btn_right.setVisibility(View.VISIBLE);
                    cancel_order.setCompoundDrawablesWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(context,R.drawable.ic_action_clear), null, null);
                    set_search.setVisibility(View.GONE);
                    back_to_search.setVisibility(View.GONE);

                    context.findViewById(R.id.shellOrderDetailsOver).setVisibility(View.VISIBLE);
                    setStatusInfoLabel(context,
                            V.resources.getString(R.string.arriving_upto), V.TextColors.defaults);
                    textDestinationPlace.setVisibility(View.VISIBLE);
                    btn_main.setVisibility(View.GONE);
                    break;
                case 10:
                    shell_arrival_time.setVisibility(View.VISIBLE);
                    accept_order.setVisibility(View.VISIBLE);
                    count_down_label.setVisibility(View.GONE);
                    if (V.communicationMode == 0) {
                        accept_order.setText(R.string.calling);
                        accept_order.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(context,R.drawable.ic_action_call), null, null);
                    } else {
                        accept_order.setText(R.string.chat);
                        accept_order.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(context,R.drawable.ic_action_message), null, null);
                    }
                    shell_btn_right.setVisibility(View.VISIBLE);
                    accept_order.setEnabled(V.hasPhone);
                    cancel_order.setVisibility(View.VISIBLE);
                    cancel_order.setText(R.string.cancel_order);
                    cancel_order.setCompoundDrawablesWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(context,R.drawable.ic_action_clear), null, null);
                    set_search.setVisibility(View.GONE);
                    back_to_search.setVisibility(View.GONE);
                    btn_main.setVisibility(View.GONE);
                    context.findViewById(R.id.shellOrderDetailsOver).setVisibility(View.VISIBLE);
                    setStatusInfoLabel(context,
                            V.resources.getString(R.string.arriving_upto), V.TextColors.defaults);
                    // The label shows the arriving text while stateText is set to the coming text.
                    V.stateText = V.resources.getString(R.string.taxi_coming);
                    manageActionBar(V.enmModeActionBar.empty, context);
                    textDestinationPlace.setVisibility(View.VISIBLE);
                    break;
                // Layouts 4 and 8 differ only in count_down_label, which is visible in 4 and
                // hidden in 8. Both hide the tabs and turn btn_main into a cancel button.
                case 4:
                    enableHomeAction(false);
                    context.findViewById(R.id.tabs).setVisibility(View.GONE);
                    manageActionBar(V.enmModeActionBar.empty, context);
                    shell_btn_right.setVisibility(View.GONE);
                    shell_arrival_time.setVisibility(View.GONE);
                    accept_order.setVisibility(View.GONE);
                    count_down_label.setVisibility(View.VISIBLE);
                    cancel_order.setVisibility(View.GONE);
                    back_to_search.setVisibility(View.GONE);
                    set_search.setVisibility(View.GONE);
                    btn_main.setVisibility(View.VISIBLE);
                    progressBar2.setVisibility(View.GONE);
                    btn_main.setText(R.string.cancel_order);
                    btn_main.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    textDestinationPlace.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    enableHomeAction(false);
                    context.findViewById(R.id.tabs).setVisibility(View.GONE);
                    manageActionBar(V.enmModeActionBar.empty, context);
                    shell_btn_right.setVisibility(View.GONE);
                    shell_arrival_time.setVisibility(View.GONE);
                    accept_order.setVisibility(View.GONE);
                    count_down_label.setVisibility(View.GONE);
                    cancel_order.setVisibility(View.GONE);
                    back_to_search.setVisibility(View.GONE);
                    set_search.setVisibility(View.GONE);
                    btn_main.setVisibility(View.VISIBLE);
                    progressBar2.setVisibility(View.GONE);
                    btn_main.setText(R.string.cancel_order);
                    btn_main.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    textDestinationPlace.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        /**
         * Выдвигает и задвигает панель с табами, подгоняет все элементы плавающей кнопки action_place
         */
        static void panelSettings(int layoutItem, final AppCompatActivity context) {
            // The branch tests the state before the toggle at the end. True means the panel is
            // currently open and is being hidden, with -1 as the tab item.
            if (V.isPanelExpand) {
                setTabPanel(V.visibility.hide, -1, context);
                manageActionBar(V.enmModeActionBar.menu, context);
                manageRadarButton(ControlPanel.hasAvailable, context);
                enableHomeAction(false);
            } else {
                setTabPanel(V.visibility.show, layoutItem, context);
                manageRadarButton(false, context);
                enableHomeAction(true);
                // The force flag is set before the call to manageActionBar so that the empty mode
                // is applied while the panel opens.
                V.ActionBarForce = true;
                manageActionBar(V.enmModeActionBar.empty, context);
            }

            // This runs in both branches while isPanelExpand still holds the old value.
            manageForceLocation(context);
            V.isPanelExpand = !V.isPanelExpand;
        }

        /** Обновляет иконку кнопки action_place; true, если принудительное местоположение применимо */
        static boolean manageForceLocation(AppCompatActivity activity) {
            final ImageButton action_place = (ImageButton) activity.findViewById(R.id.action_place);

            // Forced location applies only when it is enabled, the layout is Default, and radar
            // mode is off. Both branches set the same icon, so callers learn the outcome only from
            // the return value.
            if (V.isForceLocationEnable
                    && (ControlPanel.controlStatus.getLayout() == V.enmLayout.Default)
                    && !ControlPanel.isModeRadar) {
                action_place.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.ic_action_near_me));
                return true;
            } else {
                action_place.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.ic_action_near_me));
                return false;
            }
        }

        /* Адаптер списка аудиосообщений */
        private static class AuduoListArrayAdapter extends ArrayAdapter<AuduoListArrayAdapter.Model> {

            /* Модель аудиосообщения в списке */
            static class Model {
                String url;
                String time;
            }

            HashMap<Integer, Model> mIdMap = new HashMap<>();
            AppCompatActivity activity = null;

            AuduoListArrayAdapter(AppCompatActivity activity, List<Model> objects) {
                super(activity, R.layout.item_audio_list, objects);
                this.activity = activity;
                // The map is keyed by position and built once from the list as it was at
                // construction. Later changes to objects are not reflected in getView.
                for (int i = 0; i < objects.size(); ++i) {
                    mIdMap.put(i, objects.get(i));
                }
            }

            @Override
            public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View listItemView = convertView;
                // A recycled row view is reused, and only a new one is inflated.
                if (null == convertView) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    listItemView = inflater.inflate(R.layout.item_audio_list, parent, false);
                }
                final Model currentMessage = mIdMap.get(position);

                TextView messageText = (TextView) listItemView.findViewById(R.id.firstLine);
                TextView messageTime = (TextView) listItemView.findViewById(R.id.secondLine);

                messageText.setText(R.string.audio_message);
                messageTime.setText(currentMessage.time);

                return listItemView;
            }
        }
    }


	/**
	 * One-page pager that always shows a new previewTaxi.
	 */
	private static class DriverDetailsPagerAdapter extends FragmentStatePagerAdapter
	{
		AppCompatActivity activity;

		DriverDetailsPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			return new previewTaxi();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			String[] titles = new String[] {V.resources.getString(R.string.target_taxi) };

			// getCount is 1, so position is always 0 here.
			return titles[position];
		}

		@Override
		public int getCount()
		{
			return 1;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object)
		{
			// Runs each time the pager sets its primary page and shows the warning label again.
			MainActivity.setStatusInfoLabel(activity, V.resources.getString(R.string.no_brand_photo), V.TextColors.warning);
		}
	}


    /**
     * A single-page adapter for the profile panel, attached to historyPager by setTabMyProfile.
     */
    private static class MyProfilePagerAdapter extends FragmentStatePagerAdapter {

        MyProfilePagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
        }
		
		@Override
        public Fragment getItem(int p) {
			return new settings();
        }
		@Override
        public CharSequence getPageTitle(int p) {
            // The array has one element, so any position but 0 would throw
            // ArrayIndexOutOfBoundsException. getCount keeps p at 0.
            String[] tabs = new String[] {
                V.resources.getString(R.string.my_profile).toUpperCase()
            };
            return tabs[p];
        }
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
      // ViewPager calls setPrimaryItem each time it settles on the current page, so the status
      // label is cleared again on each of those calls.
			setStatusInfoLabel(activity, "", V.TextColors.warning);
		}
		
		/**
		 * The constructor does not set this. The layoutManager show method assigns it before the
		 * adapter is attached.
		 */
		AppCompatActivity activity;
		@Override
		public int getCount() {
			return 1;
		}
	}


	/**
	 * A single-page adapter for the history suggestions, attached to historyPager by
	 * setTabAddPreferred.
	 */
	private static class AddDriverPagerAdapter extends FragmentStatePagerAdapter {

        AddDriverPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
        }
		
		@Override
        public Fragment getItem(int p) {
			
			return new historySuggestions();
        }

		@Override
        public CharSequence getPageTitle(int p) {
            // The array has one element, so only position 0 is valid. getCount keeps p there.
            String[] tabs = new String[] {
                V.resources.getString(R.string.history).toUpperCase()
            };
            return tabs[p];
        }
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			setStatusInfoLabel(activity, "", V.TextColors.warning);
		}
		
		
		AppCompatActivity activity;
		@Override
		public int getCount() {
			return 1;
		}
	}

	/**
	 * A single-page adapter for the affiliate panel, attached to historyPager by setTabAffiliate.
	 */
	private static class AffiliatePagerAdapter extends FragmentStatePagerAdapter {

		AffiliatePagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int p) {

			return new affiliateNonRegistered();
		}

		@Override
		public CharSequence getPageTitle(int p) {
			// The array has one element, so only position 0 is valid. getCount keeps p there.
			String[] tabs = new String[] {
					V.resources.getString(R.string.affiliate).toUpperCase()
			};
			return tabs[p];
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			setStatusInfoLabel(activity, "", V.TextColors.warning);
		}


		AppCompatActivity activity;
		@Override
		public int getCount() {
			return 1;
		}
	}


    /* Список заказов пассажира, построенный из ответа сервера */
    static class HistoryList {
        /** Модель заказа в истории */
        static class Model {
            String idDriver;
            String nameDriver;
            String nameCompany;
            String orderResult;
            String srcPhoto;
            String orderTime;
            String phoneNumber;
            boolean isSuccess;
            boolean isPreferred;
            boolean hasVote;
            boolean isChecked;
            Double passengerVote;
            Double average;

            Model(Integer idStatusSearch, TaxiDrivers.taxiDriver taxiDriver, String orderTime, String orderStatus, boolean isChecked) {
                // A null idStatusSearch throws on unboxing. For status 0, driver fields stay null,
                // and idDriver null is what setNewRating relies on to skip the row.
                if(idStatusSearch != 0) {
                    this.nameDriver = taxiDriver.nameDriver;
                    this.nameCompany = taxiDriver.nameCompany;
                    this.isPreferred = taxiDriver.isLeader;
                    // The photo URL is the configured prefix followed by the driver UUID in its
                    // canonical 36-character form.
                    this.srcPhoto = V.resources.getString(R.string.url_photo_driver) + taxiDriver.id.toString();
                    this.idDriver = taxiDriver.id.toString();
                    this.isSuccess = true;
                } else {
                    this.isSuccess = false;
                }

                this.orderResult = orderStatus;
                this.orderTime = orderTime;
                this.isChecked = isChecked;
            }

            /** Добавляет в текущую модель информацию об оценке исполнителя и его телефон */
            void setProperties(boolean hasVote, Double passengerVote, Double average, String phoneNumber) {
                this.hasVote = hasVote;
                this.passengerVote = passengerVote;
                this.average = average;
                this.phoneNumber = phoneNumber;
            }
        }

        /** История заказов пассажира */
        static List<Model> historyList = new ArrayList<>();

        /** Заполняет список из jsonClasses.filterContent */
        static void initialize() {
            // When nominatedId is null, the list is left unchanged, so the previous history stays
            // on screen.
            if (jsonClasses.filterContent.nominatedId != null) {
                // Очищается тот же список, чтобы адаптер видел новые данные
                historyList.clear();

                Integer idStatusSearch;
                TaxiDrivers.taxiDriver taxiDriver;
                String orderTime, orderStatus;
                // Rows always start unchecked after a rebuild, so earlier selections are lost.
                boolean isChecked = false;

                // The nominated* lists and resultOrder are parallel arrays indexed by i. Each must
                // hold at least nominatedId.size() entries, or get(i) throws. The name, company,
                // id and leader lists are only read for non-zero statuses.
                for (int i = 0; i < jsonClasses.filterContent.nominatedId.size(); ++i) {
                    idStatusSearch = jsonClasses.filterContent.resultOrder.get(i);
                    taxiDriver = new TaxiDrivers.taxiDriver();
                    if(idStatusSearch != 0) {
                        taxiDriver.nameDriver = jsonClasses.filterContent.nominatedName.get(i);
                        taxiDriver.nameCompany = jsonClasses.filterContent.nominatedCompany.get(i);
                        // UUID.fromString throws on a malformed id, which aborts the whole rebuild
                        // after the list was already cleared.
                        taxiDriver.id = UUID.fromString(jsonClasses.filterContent.nominatedId.get(i));
                        taxiDriver.isLeader = jsonClasses.filterContent.nominatedIsPrefered.get(i);
                    }
                    orderTime = jsonClasses.filterContent.nominatedTime.get(i);
                    // Status 1 means successful, 2 cancelled by the passenger, and 3 cancelled by
                    // the driver. Any other value, including 0, gets the no-available-taxis text.
                    // Because the Model constructor checks only for non-zero, a status such as 4
                    // is still marked isSuccess with driver data.
                    switch (idStatusSearch) {
                        case 1:
                            orderStatus = V.resources.getString(R.string.there_was_successful);
                            break;
                        case 2:
                            orderStatus = V.resources.getString(R.string.canceled_by_me);
                            break;
                        case 3:
                            orderStatus = V.resources.getString(R.string.canceled_by_driver);
                            break;
                        default:
                            orderStatus = V.resources.getString(R.string.there_was_not_available_taxis);
                            break;
                    }

                    Model model = new Model(idStatusSearch, taxiDriver, orderTime, orderStatus, isChecked);
                    // Unboxing to boolean throws if the server sent null for hasVote.
                    boolean hasVote = jsonClasses.filterContent.nominatedHasVote.get(i);
                    Double passengerVote = jsonClasses.filterContent.nominatedPassengerVote.get(i);
                    Double average = jsonClasses.filterContent.nominatedAverage.get(i);
                    String phoneNumber = jsonClasses.filterContent.nominatedPhone.get(i);
                    model.setProperties(hasVote, passengerVote, average, phoneNumber);
                    historyList.add(model);
                }
            }
        }

        /** Проставляет новую оценку пассажира во всех заказах указанного водителя */
        static void setNewRating(String idDriver, Double newValue) {
            for (Model model : historyList) {
                // Every order with the same driver gets the vote, not only one row. Rows without a
                // driver are skipped, and a null idDriver argument matches nothing.
                if (model.idDriver != null && model.idDriver.equals(idDriver))
                    model.passengerVote = newValue;
            }
        }

        /** Проверяет, были ли выделены в списке строки */
        static boolean hasChecked() {
            // True as soon as any row is checked, and false for an empty history.
            for (Model model : historyList) {
                if (model.isChecked)
                    return true;
            }
            return false;
        }
    }

    /** Фрагмент окна, содержащего историю заказов текущего пассажира */
    public static class listHistory extends ListFragment {
        static ArrayAdapter<HistoryList.Model> adapter;
        AppCompatActivity activity;

        /** Перечитывает историю и обновляет список */
        public static void refresh() {
            HistoryList.initialize();
            // The adapter is static and only assigned in onCreateView. Calling refresh before the
            // fragment has created its view dereferences a null adapter.
            adapter.notifyDataSetInvalidated();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The host context is expected to be an AppCompatActivity, or the cast throws.
            activity = (AppCompatActivity) getContext();
            HistoryList.initialize();

            adapter = new AdapterHistoryList(activity);
            setListAdapter(adapter);

            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onStart() {
            // The empty-view text is attached to the list's parent and shown whenever the adapter
            // has no rows. The one of an earlier start is taken off first.
            @SuppressWarnings("ConstantConditions") TextView tx = ControlPanel.noItems(V.resources.getString(R.string.no_orders), activity);
            ((ViewGroup) getListView().getParent()).removeView(getListView().getEmptyView());
            ((ViewGroup) getListView().getParent()).addView(tx);
            getListView().setEmptyView(tx);
            super.onStart();
        }

        /** Адаптер строк истории заказов */
        private class AdapterHistoryList extends ArrayAdapter<HistoryList.Model> {
            private final AppCompatActivity activity;

            AdapterHistoryList(AppCompatActivity activity) {
                super(activity, R.layout.item_history_list, HistoryList.historyList);
                this.activity = activity;
            }

            @Override
            public @NonNull View getView(final int position, View convertView, @NonNull ViewGroup parent) {
                View listItemView = convertView;
                if (null == convertView) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    listItemView = inflater.inflate(R.layout.item_history_list, parent, false);
                }
                final HistoryList.Model currentOrder = HistoryList.historyList.get(position);

                TextView driver_name = (TextView) listItemView.findViewById(R.id.history_driver_name);
                TextView history_result = (TextView) listItemView.findViewById(R.id.history_result);
                TextView history_time = (TextView) listItemView.findViewById(R.id.history_time);

                RatingBar ratingBar_indicator = (RatingBar) listItemView.findViewById(R.id.ratingBar_indicator);
                // Unboxing average throws if it is null. A zero average hides the indicator
                // instead of showing empty stars.
                if(currentOrder.average != 0d) {
                    ratingBar_indicator.setVisibility(View.VISIBLE);
                    ratingBar_indicator.setRating(Float.valueOf(currentOrder.average.toString()));
                } else
                    ratingBar_indicator.setVisibility(View.GONE);
                ImageButton callingMsg = (ImageButton) listItemView.findViewById(R.id.history_calling);
                // Mode 1 hides the call button, and any other mode wires it to a phone call.
                if(V.communicationMode == 1) callingMsg.setVisibility(View.GONE);
                else callingMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click reads the list at click time by position, not the captured
                        // currentOrder. A rebuild between drawing and clicking can therefore dial
                        // a different row's number.
                        Tools.outgoingCall(HistoryList.historyList.get(position).phoneNumber, activity);
                    }
                });

                SmartImageView history_photo = (SmartImageView) listItemView.findViewById(R.id.photo_history);
                if(currentOrder.isSuccess) {
                    history_photo.setVisibility(View.VISIBLE);
                    driver_name.setVisibility(View.VISIBLE);
                    // Green versus blue is decided by comparing against the localized success
                    // string. Changing that resource text, or the status text in initialize, must
                    // be done in both places.
                    if(currentOrder.orderResult.equals(V.resources.getString(R.string.there_was_successful)))
                        history_result.setTextColor(ContextCompat.getColor(activity, R.color.green_text));
                    else
                        history_result.setTextColor(ContextCompat.getColor(activity, R.color.blue_text));
                    history_photo.setImageUrl(currentOrder.srcPhoto);
                    driver_name.setText(currentOrder.nameDriver);
                } else {
                    // INVISIBLE rather than GONE keeps the photo and name space reserved, so
                    // failed orders align with the others.
                    history_photo.setVisibility(View.INVISIBLE);
                    driver_name.setVisibility(View.INVISIBLE);
                    history_result.setTextColor(ContextCompat.getColor(activity, R.color.red_text));
                }

                history_result.setText(currentOrder.orderResult);
                history_time.setText(currentOrder.orderTime);

                return listItemView;
            }
        }
    }

    /**
     * Fragments are public static nested classes so the framework can recreate them through their
     * no-argument constructor after a state restore.
     */
    public static class previewHelpImage1 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment's container adds the returned view
            // itself.
            return inflater.inflate(R.layout.helpitem1, container, false);
        }
    }

    public static class previewHelpImage2 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.helpitem2, container, false);
        }
    }

    public static class previewHelpImage3 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.helpitem3, container, false);
        }
    }

    public static class previewHelpImage4 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.helpitem4, container, false);
        }
    }

    public static class previewHelpImage5 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.helpitem5, container, false);
        }
    }

    public static class previewEmpty extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.preview_empty_content, container, false);
        }
    }

    public static class previewTaxi extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.preview_taxi_content, container, false);
            try {
                if (jsonClasses.taxiContentResult.hasVotes){
                    rootView.findViewById(R.id.shell_vote).setVisibility(View.VISIBLE);
                    RatingBar ratingBar = (RatingBar)rootView.findViewById(R.id.ratingBar);
                    // An average of exactly zero hides the stars, but the average text below still
                    // shows the value.
                    if (jsonClasses.taxiContentResult.average.doubleValue() == 0d){
                        ratingBar.setVisibility(View.GONE);
                    } else {
                        ratingBar.setVisibility(View.VISIBLE);
                        String avVote = jsonClasses.taxiContentResult.average.toString();
                        // The average goes through its string form, so 4.5 gives a rating of 4.5f.
                        ratingBar.setRating(Float.valueOf(avVote));
                    }

                    ((TextView)rootView.findViewById(R.id.average_vote)).setText(V.resources.getString(R.string.average_vote) + " " + jsonClasses.taxiContentResult.average.toString());
                }
                else {
                    rootView.findViewById(R.id.shell_vote).setVisibility(View.GONE);
                }
                // Driver
                TextView pdcName = (TextView) rootView.findViewById(R.id.pdc_Name);

                SmartImageView photo = (SmartImageView) rootView.findViewById(R.id.pdc_photo_img);
                pdcName.setText(jsonClasses.taxiContentResult.name);
                // The photo URL is the base string with previewDriverID appended, not an id taken
                // from taxiContentResult.
                photo.setImageUrl(V.resources.getString(R.string.url_photo_driver) + ControlPanel.Options.previewDriverID);
                TextView pdcLanguage = (TextView) rootView.findViewById(R.id.pdc_language);

                // Flags 1 to 8 and the language label are hidden first, and the loop below shows
                // only the flags in languages. With an empty languages list the label stays
                // hidden.
                int i =1;
                do {
                    ImageView img = ControlPanel.getFlagView(i, rootView);
                    if (img != null) {
                        img.setVisibility(View.GONE);
                    }
                    pdcLanguage.setVisibility(View.GONE);
                    i++;
                } while (i < 9);
                for (Integer lang : jsonClasses.taxiContentResult.languages) {
                    ImageView img = ControlPanel.getFlagView(lang, rootView);
                    if (img != null) {
                        img.setVisibility(View.VISIBLE);
                    }
                    pdcLanguage.setVisibility(View.VISIBLE);
                }
                // Tariff
                View shellRate = rootView.findViewById(R.id.shell_show_rates);
                View shellTaxiCompany = rootView.findViewById(R.id.shell_taxicompany_info);
                // Exactly one of the rate table and the company block is visible.
                if (Data.BaseRateModel.freeTaxiCompanies) {
                    shellTaxiCompany.setVisibility(View.GONE);
                    shellRate.setVisibility(View.VISIBLE);
                    // Column 2 holds the day fare and column 3 the night fare. Calling, initial
                    // and idle are the same value in both columns.
                    String daytime2nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.daytime);
                    String calling2nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.calling);
                    String initial2nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.initial);
                    String idle2nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.idle);
                    String nighttime3nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.nighttime);
                    String calling3nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.calling);
                    String initial3nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.initial);
                    String idle3nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.idle);
                    TextView textUnitDayFare = (TextView) shellRate.findViewById(R.id.row_2_col_2);
                    TextView textUnitNightFare = (TextView) shellRate.findViewById(R.id.row_2_col_3);
                    TextView textUnitIdleFare = (TextView) shellRate.findViewById(R.id.row_3_col_2);
                    TextView textUnitIdleFare2 = (TextView) shellRate.findViewById(R.id.row_3_col_3);
                    TextView textPriceCallingFare = (TextView) shellRate.findViewById(R.id.row_4_col_2);
                    TextView textPriceCallingFare2 = (TextView) shellRate.findViewById(R.id.row_4_col_3);
                    TextView textPriceInitialFare = (TextView) shellRate.findViewById(R.id.row_5_col_2);
                    TextView textPriceInitialFare2 = (TextView) shellRate.findViewById(R.id.row_5_col_3);
                    textUnitDayFare.setText(daytime2nd);
                    textUnitNightFare.setText(nighttime3nd);
                    textUnitIdleFare.setText(idle2nd);
                    textUnitIdleFare2.setText(idle3nd);
                    textPriceCallingFare.setText(calling2nd);
                    textPriceCallingFare2.setText(calling3nd);
                    textPriceInitialFare.setText(initial2nd);
                    textPriceInitialFare2.setText(initial3nd);
                } else {
                    shellTaxiCompany.setVisibility(View.VISIBLE);
                    shellRate.setVisibility(View.GONE);
                    // Taxi Company
                    TextView textCompanyName = (TextView) rootView.findViewById(R.id.ptc_company_name);
                    TextView textPhoneCompany = (TextView) rootView.findViewById(R.id.ptc_phoneCompany);
                    SmartImageView logoCompany = (SmartImageView) rootView.findViewById(R.id.ptc_logo_img);
                    textCompanyName.setText(jsonClasses.taxiContentResult.taxiCompanyName);
                    textPhoneCompany.setText(jsonClasses.taxiContentResult.phoneCompany);
                    logoCompany.setImageUrl(V.resources.getString(R.string.url_logo_company) + String.valueOf(jsonClasses.taxiContentResult.taxiCompanyId));
                }

                // Car
                SmartImageView carModel = (SmartImageView) rootView.findViewById(R.id.ptc_car_img);
                carModel.setAdjustViewBounds(true);
                TextView carModelClass = (TextView) rootView.findViewById(R.id.ptc_car_model);
                carModelClass.setText(jsonClasses.taxiContentResult.carModel);
                carModel.setImageUrl(V.resources.getString(R.string.url_photo_taxi) + String.valueOf(jsonClasses.taxiContentResult.carModelId));
                // These extras start hidden, and only those listed in extras are shown. Ids with
                // no matching view are ignored in both loops.
                int[] unusedExtras = {4, 5, 9, 10, 11};
                for (int unusedExtra : unusedExtras) {
                    ImageView img = ControlPanel.getExtraView(unusedExtra, rootView);
                    if (img != null) {
                        img.setVisibility(View.GONE);
                    }
                }
                for (Integer extra : jsonClasses.taxiContentResult.extras) {
                    ImageView img = ControlPanel.getExtraView(extra, rootView);
                    if (img != null) {
                        img.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // incomplete taxi content leaves the rest of the preview as inflated
            }
            return rootView;
        }

    }

    public static class previewPrice extends Fragment implements Updateable {

        View view;
        AppCompatActivity activity;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.preview_price_content, container, false);
            activity = ((AppCompatActivity) getContext());
            DecimalFormat decimalFormat = new DecimalFormat("####0");
            // This uses the default locale's separator: 1.5 shows as "1.50" and 0.789 as "0.79".
            DecimalFormat moneyFormat = new DecimalFormat("####0.00");

            TextView tDayFareUnit = (TextView) view.findViewById(R.id.unit_price_dayFare);
            TextView tNightFareUnit = (TextView) view.findViewById(R.id.unit_price_nightFare);
            TextView tIdleFareUnit = (TextView) view.findViewById(R.id.unit_price_idleFare);
            TextView tInitialFarePrice = (TextView) view.findViewById(R.id.price_initialFare);
            TextView tCallFarePrice = (TextView) view.findViewById(R.id.price_callFare);


            tDayFareUnit.setText(moneyFormat.format(jsonClasses.taxiContentResult.daytime));
            tNightFareUnit.setText(moneyFormat.format(jsonClasses.taxiContentResult.nighttime));
            tInitialFarePrice.setText(moneyFormat.format(jsonClasses.taxiContentResult.initial));
            tCallFarePrice.setText(moneyFormat.format(jsonClasses.taxiContentResult.calling));
            tIdleFareUnit.setText(moneyFormat.format(jsonClasses.taxiContentResult.idle));

            layoutManager.setPrice(view, activity);
            return view;
        }

        @Override
        public void update() {

        }
    }

    public static class listCallCompanies extends ListFragment{
        /**
         * This is static so CallCompanies.initialize can refill whichever adapter the latest
         * onCreateView built.
         */
        static ArrayAdapter adapterCallCompanies;

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            adapterCallCompanies = new AdapterCallingCompanies(((AppCompatActivity) getContext()), CallCompanies.myCompaniesList);
            setListAdapter(adapterCallCompanies);

            return super.onCreateView(inflater, container, savedInstanceState);
        }

        private class AdapterCallingCompanies extends ArrayAdapter<CallCompanies.Model> {

            private final AppCompatActivity act;

            AdapterCallingCompanies(AppCompatActivity activity, List<CallCompanies.Model> list) {
                super(activity, R.layout.item_listview_companies_calling, list);
                this.act = activity;

            }

            @Override
            @Nullable
            public CallCompanies.Model getItem(int position) {
                return super.getItem(position);
            }

            @Override
            public boolean isEnabled(int position) {
                // Rows never take clicks; only the call button in each row reacts.
                return false;
            }

            @NonNull
            @Override
            public View getView(final int position, View view, @NonNull ViewGroup parent) {

                CallCompanies.Model model = getItem(position);

                if (view == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(act);
                    view = layoutInflater.inflate(R.layout.item_listview_companies_calling, parent, false);
                    ViewHolder viewHolder = new ViewHolder();
                    // The click listener is set only when the row is first inflated; it dials the
                    // number kept in the ViewHolder in the view's tag.
                    viewHolder.call = ((ImageButton) view.findViewById(R.id.company_calling));
                    viewHolder.call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            V.addEvent(60);
                            Tools.outgoingCall(viewHolder.phoneNumber, act);
                        }
                    });
                    view.setTag(viewHolder);
                }
                // The number follows the row's company, also in a recycled row.
                // local number without its leading digit, dialled with the country code
                ((ViewHolder) view.getTag()).phoneNumber = model.phoneCompany.replaceAll("\\s+", "").substring(1);
                // Worked example: a stored phone of "0 2 123 456" loses its spaces to
                // "02123456", then its first digit to "2123456", and is dialled as
                // "+3592123456". After whitespace is removed the phone must still have at
                // least one character, or substring(1) throws.
                ((ViewHolder) view.getTag()).phoneNumber = "+359" + ((ViewHolder) view.getTag()).phoneNumber;

                TextView nameCompany = (TextView) view.findViewById(R.id.companyName);
                TextView rate_day_time = (TextView) view.findViewById(R.id.rate_day_time);
                TextView rate_night_time = (TextView) view.findViewById(R.id.rate_night_time);
                TextView rate_initial = (TextView) view.findViewById(R.id.rate_initial);
                TextView rate_calling = (TextView) view.findViewById(R.id.rate_calling);
                TextView rate_idle = (TextView) view.findViewById(R.id.rate_idle);
                TextView company_phone = (TextView) view.findViewById(R.id.companyPhone);
                SmartImageView logoCompany = (SmartImageView) view.findViewById(R.id.logo_company);

                nameCompany.setText(model.taxiCompany);
                rate_day_time.setText(model.daytime);
                rate_night_time.setText(model.nighttime);
                rate_initial.setText(model.initial);
                rate_calling.setText(model.calling);
                rate_idle.setText(model.idle);
                company_phone.setText(model.phoneCompany);
                logoCompany.setImageUrl(model.srcLogo);
                return view;
            }

        }

        class ViewHolder {
            ImageButton call;
            String phoneNumber;
        }

        static class CallCompanies {

            static List<Model> myCompaniesList = new ArrayList<>();

            static void initialize(final AppCompatActivity act) {
                // Without a preferred id the previous list and adapter contents are left
                // untouched.
                if (jsonClasses.filterContent.preferedId == null) {
                    return;
                }

                // The adapter keeps the list it was built with, so each entry is added both to the
                // fresh list and through the adapter. The fresh list is the one a later
                // onCreateView hands to a new adapter.
                myCompaniesList = new ArrayList<>();
                // Before any listCallCompanies view has been created the adapter is null, and only
                // the list is reset.
                if (adapterCallCompanies != null){
                    adapterCallCompanies.clear();
                    // Index i runs over taxiCompanies and reads the company's own flag in
                    // isCompanyChecked, which lines up with it by position.
                    for (int i=0; i< jsonClasses.filterContent.taxiCompanies.size();i++){
                            if (jsonClasses.filterContent.isCompanyChecked.get(i)){
                                CallCompanies.Model addModel = new CallCompanies.Model(i);
                                // Companies whose details mark them as not in the list are skipped
                                // even when checked.
                                if (addModel.inList) {
                                    myCompaniesList.add(addModel);
                                    adapterCallCompanies.add(addModel);
                                }
                            }

                    }

                    adapterCallCompanies.notifyDataSetInvalidated();
                }
            }

            static class Model {
                Boolean isBase = false;
                Boolean inList = true;

                String taxiCompany;
                int taxiCompanyID;
                String srcLogo;
                String daytime;
                String nighttime;
                String initial;
                String calling;
                String idle;
                String phoneCompany;

                /**
                 * Index i reads taxiCompanies, taxiCompaniesId and companiesDetails together, so
                 * the three lists must stay aligned by position.
                 */
                Model(int i) {

                    taxiCompany = jsonClasses.filterContent.taxiCompanies.get(i);
                    taxiCompanyID = jsonClasses.filterContent.taxiCompaniesId.get(i);
                    srcLogo = V.resources.getString(R.string.url_logo_company) + taxiCompanyID;

                    jsonClasses.CompanyDetails comp = jsonClasses.filterContent.companiesDetails.get(i);
                    // A space in a tariff string is read as the decimal point: "1 20" parses to
                    // 1.2. A field that is not a number after that swap throws
                    // NumberFormatException.
                    double daytimeD = Double.parseDouble(comp.daytime.replaceAll(" ", "."));
                    double nighttimeD = Double.parseDouble(comp.nighttime.replaceAll(" ", "."));
                    double initialD = Double.parseDouble(comp.initial.replaceAll(" ", "."));
                    double callingD = Double.parseDouble(comp.calling.replaceAll(" ", "."));
                    double idleD = Double.parseDouble(comp.idle.replaceAll(" ", "."));

                    //Tariff
                    Locale locale = new Locale("BG", "BG");
                    // The Bulgarian locale writes a comma for the decimal point, so 1.2 becomes
                    // "1,20" followed by a space and the currency string.
                    daytime = String.format(locale, "%.2f", daytimeD) + " " + V.resources.getString(R.string.bg_currency);
                    nighttime = String.format(locale, "%.2f", nighttimeD) + " " + V.resources.getString(R.string.bg_currency);
                    initial = String.format(locale, "%.2f", initialD) + " " + V.resources.getString(R.string.bg_currency);
                    calling = String.format(locale, "%.2f", callingD) + " " + V.resources.getString(R.string.bg_currency);
                    idle = String.format(locale, "%.2f", idleD) + " " + V.resources.getString(R.string.bg_currency);

                    phoneCompany = comp.phoneCompany;

                    //Control
                    isBase = comp.isBase;
                    inList = comp.inList;

                }

            }
        }
    }

    public static class historySuggestions extends ListFragment{

        AppCompatActivity activity;
        AdapterHistoryList adapter = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity =  ((AppCompatActivity)getContext());

            // The adapter wraps HistoryList.historyList directly, so the list must be initialized
            // before the adapter is built.
            HistoryList.initialize();

            adapter = new AdapterHistoryList(activity);
            setListAdapter(adapter);
            // Every notifyDataSetChanged, including the one from a checkbox change, switches the
            // action bar. It shows the add-driver mode while any item is checked, and the empty
            // mode otherwise.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    if (HistoryList.hasChecked()){
                        layoutManager.manageActionBar(V.enmModeActionBar.addDriver,activity);
                    } else {
                        layoutManager.manageActionBar(V.enmModeActionBar.empty,activity);
                    }
                    super.onChanged();
                }
            });

            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onStart() {
            String messageNoItems = V.resources.getString(R.string.no_orders);
            TextView tv = ControlPanel.noItems(messageNoItems,activity);
            ((ViewGroup)getListView().getParent()).removeView(getListView().getEmptyView());
            ((ViewGroup)getListView().getParent()).addView(tv);
            // setEmptyView only toggles visibility, which is why the text view is added to the
            // list's parent first, in place of an earlier start's.
            getListView().setEmptyView(tv);
            super.onStart();
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // This is set before viewTaxi runs so the opened view can tell it came from history.
            V.openedFrom = V.enmOpenedFrom.history;
            HistoryList.Model model = adapter.getItem(position);

            if (model!=null){
                Process.viewTaxi(model.idDriver, false, true,activity);
                layoutManager.manageActionBar(V.enmModeActionBar.empty,activity);
            }
        }

        class AdapterHistoryList extends ArrayAdapter<HistoryList.Model> {

            private final Activity context;

            AdapterHistoryList(Activity activity) {
                super(activity, R.layout.item_history_check, HistoryList.historyList);
                this.context = activity;
            }

            @NonNull
            @Override
            public View getView(final int position, View view, @NonNull ViewGroup parent) {

                final HistoryList.Model model = HistoryList.historyList.get(position);

                if (view == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                    view = layoutInflater.inflate(R.layout.item_history_check, parent, false);
                    final ViewHolder viewHolder = new ViewHolder();
                    viewHolder.checkbox = ((CheckBox) view.findViewById(R.id.checkBox_history));
                    view.setTag(viewHolder);
                    // The listener reads the position from the tag instead of capturing it,
                    // because the row is recycled. On reuse the tag is refreshed to the new
                    // position.
                    viewHolder.checkbox.setTag(position);
                    viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            Integer whichChecked = (Integer) viewHolder.checkbox.getTag();
                            if (isChecked) {

                                // only one history item can be checked at a time
                                for (HistoryList.Model check : HistoryList.historyList) {
                                    check.isChecked = false;
                                }

                                HistoryList.historyList.get(whichChecked).isChecked = true;
                                // Only checking an item changes V.idDriverToAdd.
                                V.idDriverToAdd = HistoryList.historyList.get(whichChecked).idDriver;

                            } else {
                                HistoryList.historyList.get(whichChecked).isChecked = false;
                            }
                            // This redraws the other rows with their cleared checkboxes and fires
                            // the observer that updates the action bar.
                            adapter.notifyDataSetChanged();

                        }
                    });
                }  else {
                    ((ViewHolder) view.getTag()).checkbox.setTag(position);
                }

                // The tag already holds this position when setChecked runs below, so any listener
                // call it fires changes this row's item.
                TextView nameDriver = (TextView) view.findViewById(R.id.history_driver_name_check);
                TextView resultText = (TextView) view.findViewById(R.id.history_result_check);
                TextView timeText = (TextView) view.findViewById(R.id.history_time_check);
                TextView added = (TextView) view.findViewById(R.id.history_item_added);
                SmartImageView photoDriver = (SmartImageView) view.findViewById(R.id.photo_history_check);
                ((ViewHolder) view.getTag()).checkbox.setChecked(model.isChecked);
                if (model.isSuccess) {
                    photoDriver.setVisibility(View.VISIBLE);
                    nameDriver.setVisibility(View.VISIBLE);
                    // A driver who is already preferred shows the added label in place of the
                    // checkbox.
                    if (model.isPreferred){
                        ((ViewHolder) view.getTag()).checkbox.setVisibility(View.GONE);
                        added.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) view.getTag()).checkbox.setVisibility(View.VISIBLE);
                        added.setVisibility(View.GONE);
                    }
                    // Green is used only when the result text matches the success string exactly.
                    if (model.orderResult.equals(V.resources.getString(R.string.there_was_successful))) {
                        resultText.setTextColor(ContextCompat.getColor(activity, R.color.green_text));
                    } else {
                        resultText.setTextColor(ContextCompat.getColor(activity, R.color.blue_text));
                    }
                    photoDriver.setImageUrl(model.srcPhoto);
                    nameDriver.setText(model.nameDriver);
                } else {
                    // INVISIBLE rather than GONE keeps the row's layout the same as a successful
                    // row's.
                    photoDriver.setVisibility(View.INVISIBLE);
                    nameDriver.setVisibility(View.INVISIBLE);
                    ((ViewHolder) view.getTag()).checkbox.setVisibility(View.INVISIBLE);
                    added.setVisibility(View.GONE);
                    resultText.setTextColor(ContextCompat.getColor(activity, R.color.red_text));
                }

                resultText.setText(model.orderResult);
                timeText.setText(model.orderTime);


                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // Only successful orders can be clicked, so onListItemClick never sees an
                // unsuccessful one.
                return HistoryList.historyList.get(position).isSuccess;
            }
        }

        class ViewHolder {
            protected CheckBox checkbox;
            protected TextView text;
        }
    }


    /**
     * Shows favorite places with checkboxes for deletion. The list contents are static so the
     * static helpers can change them from outside the fragment.
     */
    public static class myPlaces extends ListFragment {

        static List<Model> model = new ArrayList<>();
        /**
         * Built over the model list itself, so insert and remove on the adapter change model too.
         * The static helpers assume onCreateView has already set it; before that it is null.
         */
        static ArrayAdapter<Model> adapter;
        AppCompatActivity activity;

        public static void deleteItems(AppCompatActivity activity) {
            layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);

            /* Select selected places */
            ArrayList<Model> selected = new ArrayList<>();
            // Selected items are gathered first because adapter.remove edits this same list, and
            // removing while iterating model would throw ConcurrentModificationException.
            for (Model p : model) if (p.isSelected()) selected.add(p);
            for (Model p : selected) {
                adapter.remove(p);
                adapter.notifyDataSetInvalidated();
            }

            // Replaced with a fresh copy of the adapter contents, so it matches the list after
            // removals, in display order.
            jsonClasses.filterContent.myPlaces = new ArrayList<>();
            String place_txt = activity.getResources().getString(R.string.place_txt);

            /* Refresh List */
            for (int i = 0; i < adapter.getCount(); ++i) {
                jsonClasses.myPlace m1 = new jsonClasses.myPlace();
                m1.address = adapter.getItem(i).address;
                m1.id = adapter.getItem(i).id;
                m1.info = adapter.getItem(i).info;
                // The row shows place_txt before a name, or the address for a blank name.
                m1.name = adapter.getItem(i).name.startsWith(place_txt) ? adapter.getItem(i).name.substring(place_txt.length()) : "";
                m1.lat = adapter.getItem(i).lat;
                m1.lng = adapter.getItem(i).lng;
                jsonClasses.filterContent.myPlaces.add(m1);
            }
            isItemExist(activity);
        }

        public static void insertItem(jsonClasses.myPlace place, AppCompatActivity activity) {
            String place_txt = activity.getResources().getString(R.string.place_txt);
            
            // A blank name falls back to the address, untrimmed here. Otherwise the trimmed name
            // gets the place_txt prefix, e.g. "  Home " becomes place_txt + "Home".
            String name = place.name.trim().length() == 0 ? place.address : // just insert address as name in ListView if name is empty
                    place_txt + place.name.trim();
            Model m = new Model(name, place.lat, place.lng, place.info.trim(), place.address.trim(), place.id);
            // Duplicates are detected by id only. A place whose id is already listed is ignored,
            // with no change to the list or the action bar.
            if (!isItemExist(m)) {
                // Position 0 puts the newest place at the top, and filterContent.myPlaces below is
                // rebuilt in the same order.
                adapter.insert(m, 0);
                isItemExist(activity);
                adapter.notifyDataSetInvalidated();

                jsonClasses.filterContent.myPlaces = new ArrayList<>();

                /* Refresh List */
                for (int i = 0; i < adapter.getCount(); ++i) {
                    jsonClasses.myPlace m1 = new jsonClasses.myPlace();
                    m1.address = adapter.getItem(i).address;
                    m1.id = adapter.getItem(i).id;
                    m1.info = adapter.getItem(i).info;
                    m1.name = adapter.getItem(i).name.startsWith(place_txt) ? adapter.getItem(i).name.substring(place_txt.length()) : "";
                    m1.lat = adapter.getItem(i).lat;
                    m1.lng = adapter.getItem(i).lng;
                    jsonClasses.filterContent.myPlaces.add(m1);
                }
            }
        }

        /* Build id array for favorite places */
        public static void setIdArraySelectedItems() {

            ArrayList<Integer> id = new ArrayList<>();

            for (Model m : model) if (m.isSelected()) {
                /* add selected item to id */
                id.add(m.id);
            }

            // The array is sized exactly, so toArray fills it in place; with no selection it is
            // empty.
            jsonClasses.contentsDeletePlace.id = new Integer[id.size()];
            id.toArray(jsonClasses.contentsDeletePlace.id);
        }

        public static boolean isItemExist(Model dataToInsert) {

            for (Model m : model) if (m.id == dataToInsert.id) return true;
            return false;
        }

        /**
         * Overload sharing the id check's name; it updates the main button and the action bar for
         * the current Passenger.address.
         */
        public static void isItemExist(AppCompatActivity activity) {

            Button mainMenuButton = (Button) activity.findViewById(R.id.btn_main);
            // Without a known address, the main button is hidden, the progress bar is shown and
            // the manual-change flag is cleared.
            if (Passenger.address.length() == 0) {
                mainMenuButton.setVisibility(View.GONE);
                ((ProgressBar) activity.findViewById(R.id.progressBar2)).setVisibility(View.VISIBLE);
                layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
                mapClass.isManualChanged = false;
                return;
            }
            
            for (Model m : model) {
                if (m.address.contentEquals(Passenger.address)) {
                    /* Hide 'Add as favorite' menu */
                    layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
                    return;
                }
            }

            /* Show 'Add as favorite' menu */
            layoutManager.manageActionBar(V.enmModeActionBar.addPlace, activity);
        }

        public static void reset() {
            // Invalidating redraws the rows so the checkboxes match the cleared selection.
            for (Model m : model) m.setSelected(false);
            adapter.notifyDataSetInvalidated();
        }

        @Override
        public void onStart() {
            // Needs the list view created in onCreateView and the activity stored there.
            ViewGroup stub = (ViewGroup)getListView().getParent();
            TextView emptyView = ControlPanel.noItems(V.resources.getString(R.string.empty_list), activity);
            stub.removeView(getListView().getEmptyView());
            stub.addView(emptyView);
            getListView().setEmptyView(emptyView);
            super.onStart();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity  = (AppCompatActivity) getContext();
            List<jsonClasses.myPlace> mPlaces = jsonClasses.filterContent.myPlaces;
            // Rebuilt from filterContent.myPlaces on each view creation, dropping any selection.
            // The new adapter replaces the static one used by the helpers.
            model = new ArrayList<>();
            for (jsonClasses.myPlace place : mPlaces) {
                String place_txt = activity.getResources().getString(R.string.place_txt);
                String name = place.name.trim().length() == 0 ? place.address : place_txt + place.name.trim();
                Model m = new Model(name, place.lat, place.lng, place.info.trim(), place.address.trim(), place.id);
                model.add(m);
            }
            adapter = new InteractiveArrayAdapter(activity);
            setListAdapter(adapter);
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            Model myPlace = adapter.getItem(position);
            if (myPlace != null) {
                V.currentPosition.setLatitude(myPlace.lat);
                V.currentPosition.setLongitude(myPlace.lng);
                // A chosen favorite gets an accuracy radius of 0.
                V.currentPosition.setAccuracy(0);
                new ManageEnviroment().detectCity(myPlace.lat, myPlace.lng);
                // previousBestLocation becomes the same object as currentPosition, not a copy, so
                // later changes to one show in the other.
                V.previousBestLocation = V.currentPosition;

                Process.sendPassengerPosition(false, false, 2, false, activity);
                Passenger.address = myPlace.address;
               
                // The new order starts from the chosen place: its address and the coordinates just
                // set.
                jsonClasses.contentsNewOrder.from = Passenger.address;
                jsonClasses.contentsNewOrder.lat = V.currentPosition.getLatitude();
                jsonClasses.contentsNewOrder.lng = V.currentPosition.getLongitude();
               
                ControlPanel.setAddressField(Passenger.address, activity);

                layoutManager.enableHomeAction(false);
                layoutManager.setTabPanel(V.visibility.hide, -1, activity);
                layoutManager.manageActionBar(V.enmModeActionBar.menu, activity);
                layoutManager.manageRadarButton(ControlPanel.hasAvailable, activity);
                layoutManager.manageForceLocation(activity);
                V.isPanelExpand = false;

                setStatusInfoLabel(activity, V.accuracyState(activity), (V.isHighAccuracy()? V.TextColors.success : V.TextColors.warning));
                /* unlock the drawer */
                DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }

        static class Model {

            /**
             * Private, but the enclosing fragment reads address, id, lat and lng directly, which
             * Java allows for nested classes.
             */
            private String name;
            private String info;
            private String address;
            private boolean selected;
            private double lat;
            private double lng;
            private int id;

            Model(String name, double lat, double lng, String info, String address, int id) {
                this.name = name;
                selected = false;
                this.lat = lat;
                this.lng = lng;
                this.info = info;
                this.address = address;
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getInfo() {
                return info;
            }

            boolean isSelected() {
                return selected;
            }

            void setSelected(boolean b) {
                selected = b;
            }
        }

        class InteractiveArrayAdapter extends ArrayAdapter<Model> {


            private final AppCompatActivity activity;

            InteractiveArrayAdapter(AppCompatActivity activity) {
                super(activity, R.layout.item_my_places, model);
                this.activity = activity;
            }

            @NonNull
            @Override
            public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

                View view;
                if (convertView == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    view = inflater.inflate(R.layout.item_my_places, null);
                    final ViewHolder viewHolder = new ViewHolder();
                    viewHolder.text = (TextView) view.findViewById(R.id.placeName);
                    viewHolder.info = (TextView) view.findViewById(R.id.placeInfo);
                    viewHolder.checkbox = (CheckBox) view.findViewById(R.id.deletePlace);

                    viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            Model element = (Model) viewHolder.checkbox.getTag();
                            element.setSelected(isChecked);
                            itemChecked();
                        }
                    });
                    view.setTag(viewHolder);
                    // The tag, not the captured position, tells the listener which Model to
                    // update, because a recycled row later shows a different position.
                    viewHolder.checkbox.setTag(model.get(position));

                } else // reused view
                {
                    view = convertView;
                    ((ViewHolder) view.getTag()).checkbox
                            .setTag(model.get(position));
                }

                ViewHolder holder = (ViewHolder) view.getTag();
                holder.text.setText(model.get(position).getName());
                // setChecked fires the checkbox listener when the state changes. The tag must
                // already point at this row's Model, as set above, so the listener writes back the
                // same value and recomputes the action bar mode.
                holder.checkbox.setChecked(model.get(position).isSelected());
                holder.info.setText(model.get(position).getInfo());

                return view;
            }

            /**
             * Nothing selected gives addPlace mode. Some selection gives addAndDeletePlace when
             * mapClass.isManualChanged is set, otherwise deletePlace. V.isMyPlacesChecked records
             * whether any item is selected.
             */
            void itemChecked(){
                boolean hasChecked = false;
                for (Model m : model) if (m.isSelected()) {
                    hasChecked = true;
                    break;
                }

                if (!hasChecked) {
                    V.isMyPlacesChecked = false;
                    layoutManager.manageActionBar(V.enmModeActionBar.addPlace, activity);
                    return;
                }

                V.isMyPlacesChecked = true;
                if (mapClass.isManualChanged) {
                    /* Button 'remove' + button 'Add/show as favorite' animated */
                    layoutManager.manageActionBar(V.enmModeActionBar.addAndDeletePlace, activity);
                    return;
                }

                /* Button 'remove' animated */
                layoutManager.manageActionBar(V.enmModeActionBar.deletePlace, activity);
            }

        }

        class ViewHolder {
            CheckBox checkbox;
            TextView text;
            TextView info;
        }
    }

    /**
     * Lists the taxi companies with one switch each. Switch states live in MyCompaniesList and are
     * copied to or from filterContent by restore and acceptChanges.
     */
    public static class listMyCompanies extends ListFragment {

        static ArrayAdapter adapterMyCompanies;
        AppCompatActivity activity;

        public static void restore() {

            // Each displayed company is paired with its own flag of filterContent.isCompanyChecked,
            // found by its id in taxiCompaniesId: companies not inList are not displayed.
            for (int i = 0; i < MyCompaniesList.myCompaniesList.size(); ++i) {
                MyCompaniesList.myCompaniesList.get(i).isCompanyChecked =
                        jsonClasses.filterContent.isCompanyChecked.get(jsonClasses.filterContent.taxiCompaniesId.indexOf(MyCompaniesList.myCompaniesList.get(i).taxiCompanyID));
            }

            // Null until the list fragment has created its view; the flags are restored either
            // way.
            if (adapterMyCompanies != null)
                adapterMyCompanies.notifyDataSetInvalidated();
        }


        /**
         * Reverse of restore: copies the switch states shown in the list back to filterContent,
         * using the same pairing by id.
         */
        public static void acceptChanges() {

            for (int i = 0; i < MyCompaniesList.myCompaniesList.size(); ++i) {
                jsonClasses.filterContent.isCompanyChecked.set(jsonClasses.filterContent.taxiCompaniesId.indexOf(MyCompaniesList.myCompaniesList.get(i).taxiCompanyID),
                        MyCompaniesList.myCompaniesList.get(i).isCompanyChecked);
            }
        }

        @Override
        public void onStart() {
            ViewGroup stub = (ViewGroup)getListView().getParent();
            TextView emptyView = ControlPanel.noItems(V.resources.getString(R.string.empty_list), activity);
            stub.removeView(getListView().getEmptyView());
            stub.addView(emptyView);
            getListView().setEmptyView(emptyView);
            super.onStart();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity  = (AppCompatActivity) getContext();

            MyCompaniesList.initialize();
            adapterMyCompanies = new AdapterMyCompanies(activity);
            setListAdapter(adapterMyCompanies);
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        class AdapterMyCompanies extends ArrayAdapter<MyCompaniesList.Model> {

            private final AppCompatActivity activity;

            AdapterMyCompanies(AppCompatActivity activity) {
                super(activity, R.layout.item_listview_companies, MyCompaniesList.myCompaniesList);
                this.activity = activity;
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {

                View view;
                MyCompaniesList.Model m =  MyCompaniesList.myCompaniesList.get(position);

                if (convertView == null) {

                    /* initialize view */
                    view = LayoutInflater.from(activity).inflate(R.layout.item_listview_companies, parent, false);

                    /* Initialize viewHolder */
                    final ViewHolder viewHolder = new ViewHolder();
                    viewHolder.checkbox = (Switch) view.findViewById(R.id.checkBox_change_availability);
                    // Set before the listener is attached, so this initial state does not send an
                    // update.
                    viewHolder.checkbox.setChecked(m.isCompanyChecked);

                    viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            MyCompaniesList.Model content = (MyCompaniesList.Model) viewHolder.checkbox.getTag();
                            content.isCompanyChecked = buttonView.isChecked();

                            // The change is sent only when there is more than one company and at
                            // least one stays checked. Otherwise the switch is forced back on, so
                            // the last checked company cannot be turned off, and a single company
                            // can never be unchecked.
                            if (MyCompaniesList.myCompaniesList.size() > 1 && MyCompaniesList.canChecking()) {
                                jsonClasses.contentsUpdateMyTaxiCompanies.setValues();
                                new Arg(false, Arg.enmMethods.updateMyTaxiCompanies, activity);
                            } else {
                                // A switch does not call its listener from inside it, so the
                                // model is set back to checked here too; the server still holds
                                // it as checked.
                                content.isCompanyChecked = true;
                                buttonView.setChecked(true);
                            }
                        }
                    });

                    /* dispatch view */
                    view.setTag(viewHolder);
                    viewHolder.checkbox.setTag(MyCompaniesList.myCompaniesList.get(position));

                } else {
                    view = convertView;
                    ((ViewHolder) view.getTag()).checkbox.setTag(MyCompaniesList.myCompaniesList.get(position));
                }

                TextView taxiCompany = (TextView) view.findViewById(R.id.companyName);
                TextView rate_day_time = (TextView) view.findViewById(R.id.rate_day_time);
                TextView rate_night_time = (TextView) view.findViewById(R.id.rate_night_time);
                TextView rate_initial = (TextView) view.findViewById(R.id.rate_initial);
                TextView rate_calling = (TextView) view.findViewById(R.id.rate_calling);
                TextView rate_idle = (TextView) view.findViewById(R.id.rate_idle);
                TextView phoneCompany = (TextView) view.findViewById(R.id.companyPhone);
                SmartImageView logo_company = (SmartImageView) view.findViewById(R.id.logo_company);

                taxiCompany.setText(m.taxiCompany);
                rate_day_time.setText(m.daytime);
                rate_night_time.setText(m.nighttime);
                rate_initial.setText(m.initial);
                rate_calling.setText(m.calling);
                rate_idle.setText(m.idle);
                phoneCompany.setText(m.phoneCompany);
                logo_company.setImageUrl(m.srcLogo);
                
                ((ViewHolder) view.getTag()).checkbox.setChecked(MyCompaniesList.myCompaniesList.get(position).isCompanyChecked);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // Rows themselves are not clickable or selectable; only the switches inside them
                // respond.
                return false;
            }
        }

        class ViewHolder {
            Switch checkbox;
            protected TextView text;
        }

        static class MyCompaniesList {

            /* taxi companies */
            static List<Model> myCompaniesList = new ArrayList<>();

            static void initialize() {
                // Without preferedId the previous list is kept unchanged. Companies whose details
                // have inList false are left out.
                if (jsonClasses.filterContent.preferedId != null) {
                    myCompaniesList = new ArrayList<>();
                    for (int i = 0; i < jsonClasses.filterContent.taxiCompanies.size(); ++i) {
                        Model company = new Model(i);
                        if (company.inList) myCompaniesList.add(company);
                    }
                }
            }

            /* return true if at least one company is checked */
            static boolean canChecking() {
                int countNegative = 0;

                for (Model company : myCompaniesList) {
                    if (company.isCompanyChecked) continue;
                    ++countNegative;
                }

                // True when at least one company is checked; an empty list gives 0 < 0, so false.
                return (countNegative < myCompaniesList.size());
            }


            static class Model {
                String taxiCompany;
                boolean isCompanyChecked;
                String daytime;
                String nighttime;
                String initial;
                String calling;
                int taxiCompanyID;
                String phoneCompany;
                String idle;
                String srcLogo;
                Boolean isBase = false;
                Boolean inList = true;

                Model(int idx) {

                    // taxiCompanies, isCompanyChecked, taxiCompaniesId and companiesDetails are
                    // parallel lists read at the same index.
                    taxiCompany = jsonClasses.filterContent.taxiCompanies.get(idx);
                    isCompanyChecked = jsonClasses.filterContent.isCompanyChecked.get(idx);
                    taxiCompanyID = jsonClasses.filterContent.taxiCompaniesId.get(idx);
                    srcLogo = V.resources.getString(R.string.url_logo_company) + taxiCompanyID;

                    jsonClasses.CompanyDetails cd = jsonClasses.filterContent.companiesDetails.get(idx);

                    // Amounts arrive with a space as the decimal mark, e.g. "1 50" becomes "1.50"
                    // and parses to 1.5. Any other non-numeric text throws NumberFormatException
                    // out of initialize.
                    double daytime_d = Double.parseDouble(cd.daytime.replaceAll(" ", "."));
                    double nighttime_d = Double.parseDouble(cd.nighttime.replaceAll(" ", "."));
                    double initial_d = Double.parseDouble(cd.initial.replaceAll(" ", "."));
                    double calling_d = Double.parseDouble(cd.calling.replaceAll(" ", "."));
                    double idle_d = Double.parseDouble(cd.idle.replaceAll(" ", "."));

                    // Bulgarian formatting uses a comma as the decimal separator, so 1.5 is shown
                    // as "1,50" followed by the currency string.
                    Locale bg = new Locale("BG", "BG");

                    daytime = String.format(bg, "%.2f", daytime_d) + " "  + V.resources.getString(R.string.bg_currency);
                    nighttime = String.format(bg, "%.2f", nighttime_d) + " "  + V.resources.getString(R.string.bg_currency);
                    initial = String.format(bg, "%.2f", initial_d) + " "  + V.resources.getString(R.string.bg_currency);
                    calling = String.format(bg, "%.2f", calling_d) + " "  + V.resources.getString(R.string.bg_currency);
                    idle = String.format(bg, "%.2f", idle_d) + " "  + V.resources.getString(R.string.bg_currency);

                    phoneCompany = cd.phoneCompany;
                    isBase = cd.isBase;
                    inList = cd.inList;

                }
            }
        }
    }

    public static class fragmentRadar extends Fragment {

        static BaseAdapter adapterRadarList;

        public static void refreshRadar(boolean invalidate, AppCompatActivity activity) {
            if (adapterRadarList != null) {
                // invalidate true marks the data as no longer valid; false only refreshes the rows
                // with current data. Does nothing before the radar fragment has started.
                if (invalidate) adapterRadarList.notifyDataSetInvalidated();
                else adapterRadarList.notifyDataSetChanged();

                // The taxi count replaces the status text only while the panel is collapsed and
                // the status control is in the default layout.
                if (!V.isPanelExpand && ControlPanel.controlStatus.getLayout() == V.enmLayout.Default)
                    /* Show number of taxis on status field */
                    V.stateText = TaxiDrivers.countTaxisText();
            }
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            return inflater.inflate(R.layout.layout_radar_list, container, false);
        }

        @Override
        public void onStart() {

            final AppCompatActivity activity = (AppCompatActivity) getContext();
            // A new adapter is created on each start; its constructor fills TaxiDrivers.listRadar
            // before the list asks for the count.
            adapterRadarList = new AdapterRadarList(activity);
            // Looked up through the activity, so the fragment layout must already be attached, as
            // it is by onStart.
            ListView radarListView = (ListView) activity.findViewById(R.id.listRadar);
            radarListView.setAdapter(adapterRadarList);

            radarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    V.openedFrom = V.enmOpenedFrom.radarList;
                    V.isPanelExpand = true;
                    // The position indexes TaxiDrivers.listRadar directly, matching getItem.
                    Process.viewTaxi(TaxiDrivers.listRadar.get(position).id.toString(), false, true, activity);
                }
            });

            // "%%count%%" in the message is replaced with V.farawayDriversCount.
            String emptyMessage = V.callNonActiveDrivers?
                    V.resources.getString(R.string.no_available_taxis_call_nonactive).replace("%%count%%", V.farawayDriversCount) :
                    V.resources.getString(R.string.no_available_taxis_try_delayed_or_call_company);

            TextView emptyView = ControlPanel.noItems(emptyMessage, activity);

            ViewGroup stub = (ViewGroup)radarListView.getParent();
            stub.removeView(radarListView.getEmptyView());
            stub.addView(emptyView);

            /* Show the empty view while the list has no items */
            radarListView.setEmptyView(emptyView);
            super.onStart();
        }

        class AdapterRadarList extends BaseAdapter {

            private AppCompatActivity activity;

            AdapterRadarList(AppCompatActivity activity) {
                this.activity = activity;
                TaxiDrivers.initialize(this.activity);
            }

            @Override
            public int getCount() {
                return TaxiDrivers.listRadar.size();
            }

            @Override
            public Object getItem(int position) {
                return TaxiDrivers.listRadar.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the id, so ids change whenever listRadar changes.
                return position;
            }

            @Override
            public View getView(int index, View view, ViewGroup parent) {

                TaxiDrivers.taxiDriver td = TaxiDrivers.listRadar.get(index);

                if (view == null) {
                    /* initialize view */
                    view = LayoutInflater.from(activity).inflate(R.layout.item_list_radar, parent, false);

                    /* Initialize viewHolder */
                    final ViewHolder viewHolder = new ViewHolder();
                    viewHolder.checkbox = (Switch) view.findViewById(R.id.checkBox_change_availability);

                    viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            TaxiDrivers.taxiDriver content = (TaxiDrivers.taxiDriver) viewHolder.checkbox.getTag();

                            /* Call single driver if he is just one driver*/
                            if (TaxiDrivers.isJustOne()) content.isDriverChecked = true;
                            else content.isDriverChecked = buttonView.isChecked();

                            adapterRadarList.notifyDataSetChanged();
                            // The action bar returns to title mode unless the search box is
                            // expanded.
                            if (!V.isExpandedSearchBox) layoutManager.manageActionBar(V.enmModeActionBar.title, activity);
                        }
                    });

                    /* dispatch view */
                    view.setTag(viewHolder);
                    viewHolder.checkbox.setTag(TaxiDrivers.listRadar.get(index));

                } else {
                    ((ViewHolder) view.getTag()).checkbox.setTag(TaxiDrivers.listRadar.get(index));
                }

                TextView companyName = (TextView) view.findViewById(R.id.radar_company_name);
                TextView driverName = (TextView) view.findViewById(R.id.radar_driver_name);
                TextView distance = (TextView) view.findViewById(R.id.radar_distance);
                TextView price = (TextView) view.findViewById(R.id.radar_price);
                SmartImageView photo = (SmartImageView) view.findViewById(R.id.radar_photo);

                // With freeTaxiCompanies set, every row shows the see_more text instead of the
                // company name.
                if (Data.BaseRateModel.freeTaxiCompanies) companyName.setText(R.string.see_more);
                else companyName.setText(td.nameCompany);

                driverName.setText(td.nameDriver);
                // The distance is shown in minutes, and the price as an approximate amount
                // followed by the currency string.
                distance.setText(td.distance + " min");
                price.setText("~" + td.Price + " " + V.resources.getString(R.string.bg_currency));
                photo.setImageUrl(td.srcPhoto);

                ((ViewHolder) view.getTag()).checkbox.setChecked(TaxiDrivers.listRadar.get(index).isDriverChecked);
                return view;

            }
        }

        class ViewHolder {
            ImageButton imageButton;
            Switch checkbox;
        }
    }


  public static class settings extends Fragment {
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        final ViewGroup container,
        Bundle savedInstanceState) {

      View view = inflater.inflate(R.layout.settings_contents, container, false);

      TextView textFavoritePhone = (TextView) view.findViewById(R.id.onstart_my_phone);
      TextView textFavoriteName = (TextView) view.findViewById(R.id.onstart_my_name);

      // Set current fields
      textFavoritePhone.setText(jsonClasses.statusContent.phone);
      textFavoriteName.setText(jsonClasses.statusContent.name);

      return view;
    }
  }

  static class MyTaxisList {

    class Model {
      boolean isChecked;
      boolean isOnLine;

      String nameDriver;
      String srcPhoto;
      String idDriver;
      String nameCompany;
      Boolean hasDiscount;

      Model(
          TaxiDrivers.taxiDriver drv,
          boolean isChecked,
          boolean isOnLine) {

        this.nameDriver = drv.nameDriver;
        this.nameCompany = drv.nameCompany;
        // The photo address is the configured prefix followed by the driver id, so rows with the
        // same id share one image.
        this.srcPhoto = V.resources.getString(R.string.url_photo_driver) + drv.id.toString();
        this.idDriver = drv.id.toString();
        this.isOnLine = isOnLine;
        this.isChecked = isChecked;
      }
    }

    /**
     * Construction is used only for its side effect of rebuilding listMyTaxis.myTaxisList; callers
     * discard the object. When preferedId is null the existing list is left untouched.
     */
    MyTaxisList(int place, boolean isModifyActionBar) {
      if (jsonClasses.filterContent.preferedId != null) {
        initialize();

        // After the rebuild every row starts unchecked, so this marks just one row. place must be
        // below the new list size; a negative place marks none.
        if (place >= 0 && isModifyActionBar) listMyTaxis.myTaxisList.get(place).isChecked = true;
      }
    }

    MyTaxisList(AppCompatActivity activity) {
      if (jsonClasses.filterContent.preferedId != null) {
        initialize();

        layoutManager.manageActionBar(V.enmModeActionBar.addPerson, activity);
      }
    }

    /**
     * Replaces the shared list with a new one. preferedName, preferedCompany and preferedStatus
     * are read at the same index as preferedId, so each must be at least as long as it. A
     * malformed id makes UUID.fromString throw.
     */
    void initialize() {
      listMyTaxis.myTaxisList = new ArrayList<>();

      for (int i = 0; i < jsonClasses.filterContent.preferedId.size(); i++) {
        TaxiDrivers.taxiDriver drv = new TaxiDrivers.taxiDriver();

        drv.nameDriver = jsonClasses.filterContent.preferedName.get(i);
        drv.nameCompany = jsonClasses.filterContent.preferedCompany.get(i);
        drv.id = UUID.fromString(jsonClasses.filterContent.preferedId.get(i));

        // Only the exact string "1" counts as online; any other status is shown offline.
        boolean isOnLine = jsonClasses.filterContent.preferedStatus.get(i).equals("1");

        Model item = new Model(drv, false, isOnLine);
        listMyTaxis.myTaxisList.add(item);
      }
    }
  }

  public static class listMyTaxis extends ListFragment {
    @NonNull
    static List<MyTaxisList.Model> myTaxisList = new ArrayList<>();

    static ArrayAdapter<MyTaxisList.Model> adapterMyTaxis;
    AppCompatActivity activity;

    public static void openTab(AppCompatActivity activity) {

      V.isPanelExpand = false;
      layoutManager.setTabDriverDetails(V.visibility.hide, activity);
      layoutManager.panelSettings(1, activity);
      ((ViewPager) activity.findViewById(R.id.panelPager)).setCurrentItem(2);
    }

    /**
     * The constructor swaps in a new list and resets the action bar to addPerson. The adapter
     * holds the list it was built with, so its contents are cleared and refilled from the new one.
     * The model objects are shared, so checkbox flags set through the adapter are seen by
     * countChecked.
     */
    public static void refresh(AppCompatActivity activity) {
      new MyTaxisList(activity);
      adapterMyTaxis.clear();
      adapterMyTaxis.addAll(myTaxisList);
    }

    /**
     * Invalidating forces every row to be rebuilt, so visible checkboxes lose their ticks along
     * with the model flags.
     */
    public static void restore() {
      for (MyTaxisList.Model model : myTaxisList) model.isChecked = false;

      adapterMyTaxis.notifyDataSetInvalidated();
    }

    public static int countChecked() {
      int count = 0;
      for (MyTaxisList.Model model : myTaxisList) if (model.isChecked) count++;
      return count;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      // The list is rebuilt with nothing checked and the action bar untouched, before the adapter
      // is created, so the adapter starts from fresh data.
      activity = (AppCompatActivity) this.getContext();
      new MyTaxisList(-1, false);
      adapterMyTaxis = new AdapterMyTaxis(activity);
      setListAdapter(adapterMyTaxis);

      return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
      // The empty view is added to the list's parent before being registered, because setEmptyView
      // only toggles visibility and cannot place the view itself.
      ViewGroup vg = (ViewGroup) getListView().getParent();
      View emptyView = ControlPanel.noTaxies(vg, activity);
      vg.removeView(getListView().getEmptyView());
      vg.addView(emptyView);
      getListView().setEmptyView(emptyView);
      super.onStart();
    }

    @Override
    public void onListItemClick(ListView l, final View v, int position, long id) {
      // The source is recorded before opening the driver so the details screen knows it came from
      // this list.
      V.openedFrom = V.enmOpenedFrom.myTaxies;
      final MyTaxisList.Model item = adapterMyTaxis.getItem(position);
      if (item != null) {
        Process.viewTaxi(item.idDriver, false, true, activity);
        layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
      }
    }

    class ViewHolder {
      protected TextView text;
      CheckBox checkbox;
    }

    class AdapterMyTaxis extends ArrayAdapter<MyTaxisList.Model> {
      private final AppCompatActivity activity;

      AdapterMyTaxis(AppCompatActivity activity) {
        super(activity, R.layout.item_my_taxies, myTaxisList);
        this.activity = activity;
      }

      @NonNull
      @Override
      public View getView(final int position, View view, @Nullable final ViewGroup parent) {
        MyTaxisList.Model itemModel = myTaxisList.get(position);
        // если список создан, то объект view не равен нулю
        if (view == null) {
          LayoutInflater inflater = LayoutInflater.from(activity);
          view = inflater.inflate(R.layout.item_my_taxies, parent, false);

          final CheckBox checkBox_delete_my_taxis =
              (CheckBox) view.findViewById(R.id.checkBox_delete_my_taxis);
          // The checked state is set before the listener is attached, so this call never triggers
          // onCheckedChanged.
          checkBox_delete_my_taxis.setChecked(itemModel.isChecked);
          // Мы устанавливаем это представление в качестве тега для преобразования
          ViewHolder viewHolder = new ViewHolder();
          viewHolder.checkbox = checkBox_delete_my_taxis;
          // Setting the position tag before setChecked matters. On a reused row, setChecked fires
          // the listener, which reads the tag to find which model to update. With a stale tag, the
          // previous row's flag would be overwritten.
          view.setTag(viewHolder);
          viewHolder.checkbox.setTag(position);
          viewHolder.checkbox.setOnCheckedChangeListener(
              new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  // the tag holds the current position of a recycled row
                  int checkedPosition = (Integer) buttonView.getTag();
                  myTaxisList.get(checkedPosition).isChecked = isChecked;
                  int countChecked = countChecked();
                  // No rows checked shows addPerson. Exactly one checked, out of more than one
                  // driver, shows deleteAndMoveDriver. Any other count shows deleteDrivers,
                  // including the only driver being checked.
                  if (countChecked == 0)
                    layoutManager.manageActionBar(V.enmModeActionBar.addPerson, activity);
                  else if (countChecked == 1 && myTaxisList.size() > 1)
                    layoutManager.manageActionBar(
                        V.enmModeActionBar.deleteAndMoveDriver, activity);
                  else layoutManager.manageActionBar(V.enmModeActionBar.deleteDrivers, activity);
                }
              });
        } else {
          ViewHolder viewHolder = (ViewHolder) view.getTag();
          viewHolder.checkbox.setTag(position); // установить позицию в тег чекбокса
          ((CheckBox) view.findViewById(R.id.checkBox_delete_my_taxis))
              .setChecked(myTaxisList.get(position).isChecked);
        }
        // A recycled row shows this position's driver, not the one it was inflated for.
        TextView my_taxis_company = (TextView) view.findViewById(R.id.my_taxis_company);
        TextView my_taxis_name = (TextView) view.findViewById(R.id.my_taxis_name);
        TextView my_taxis_mode = (TextView) view.findViewById(R.id.my_taxis_mode);
        SmartImageView my_taxis_photo = (SmartImageView) view.findViewById(R.id.my_taxis_photo);

        my_taxis_company.setText(itemModel.nameCompany);
        my_taxis_name.setText(itemModel.nameDriver.trim());
        if (itemModel.isOnLine) {
          my_taxis_mode.setText(V.resources.getText(R.string.on_line));
          my_taxis_mode.setTextColor(ContextCompat.getColor(activity, R.color.green_text));
        } else {
          my_taxis_mode.setText(V.resources.getText(R.string.off_line));
          my_taxis_mode.setTextColor(ContextCompat.getColor(activity, R.color.white_opacity));
        }
        my_taxis_photo.setImageUrl(itemModel.srcPhoto);

        return view;
      }
    }
  }

  public static class affiliateNonRegistered extends Fragment {
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      final View rootView = inflater.inflate(R.layout.affiliate_non_registered, container, false);

      TextView label1_program_text = (TextView) rootView.findViewById(R.id.txt_affiliate_t_comp_3);
      TextView label2_program_text = (TextView) rootView.findViewById(R.id.txt_affiliate_t_comp_2);
      TextView label3_program_text = (TextView) rootView.findViewById(R.id.txt_affiliate_t_comp_1);

      TextView label1_program_value = (TextView) rootView.findViewById(R.id.affiliate_t_comp_3);
      TextView label2_program_value = (TextView) rootView.findViewById(R.id.affiliate_t_comp_2);
      TextView label3_program_value = (TextView) rootView.findViewById(R.id.affiliate_t_comp_1);

      // Заполнить строки
      int overDistanceKm = Data.AffiliateModel.overValueDistance.intValue() / 1000;
      int underDistanceKm = Data.AffiliateModel.underValueDistance.intValue() / 1000;
      String lbl1 =
          V.resources
              .getString(R.string.over_km)
              .replace("%%affDistStep2%%", String.format(V.region, "%d", overDistanceKm));

      String lbl2 =
          V.resources
              .getString(R.string.under_km)
              .replace("%%affDistStep1%%", String.format(V.region, "%d", underDistanceKm));

      String lbl3 =
          V.resources
              .getString(R.string.between_km)
              .replace("%%affDistStep2%%", String.format(V.region, "%d", overDistanceKm))
              .replace("%%affDistStep1%%", String.format(V.region, "%d", underDistanceKm));

      label1_program_text.setText(lbl1);
      // The second row shows the between text and the third the under text, in line with the bonus
      // values set below.
      label2_program_text.setText(lbl3);
      label3_program_text.setText(lbl2);

      // Bonuses use two decimals in the V.region locale, so 1.5 may show as "1.50" or "1,50".
      label1_program_value.setText(
          String.format(V.region, "%.2f", Data.AffiliateModel.overValueBonus));
      label2_program_value.setText(
          String.format(V.region, "%.2f", Data.AffiliateModel.betweenValueBonus));
      label3_program_value.setText(
          String.format(V.region, "%.2f", Data.AffiliateModel.underValueBonus));

      LinearLayout shell_register_success_layout =
          (LinearLayout) rootView.findViewById(R.id.shell_register_success);  // вторая форма
      LinearLayout shell_register_form_layout =
          (LinearLayout) rootView.findViewById(R.id.shell_register_form); // основная форма
      TextView info_affiliate_1 = (TextView) rootView.findViewById(R.id.info_affiliate_1); // для текста

      // Not a partner shows the form. An approved partner sees neither the form nor the success
      // message. A partner awaiting approval sees the success message. The info text shows in all
      // three cases.
      if (!V.isPartner){
        //not registered in affiliate program
        shell_register_form_layout.setVisibility(View.VISIBLE);
        info_affiliate_1.setVisibility(View.VISIBLE);
        shell_register_success_layout.setVisibility(View.GONE);
      }
      else{
        //registered in affiliate program
        info_affiliate_1.setVisibility(View.VISIBLE);
        shell_register_form_layout.setVisibility(View.GONE);
        if (V.isApproved){
          shell_register_success_layout.setVisibility(View.GONE);
        }
        else{
          shell_register_success_layout.setVisibility(View.VISIBLE);
          TextView txt = (TextView)rootView.findViewById(R.id.register_success);
          txt.setText(
                  V.fromHtml(V.resources.getString(R.string.register_success).toString())
          );
        }
      }
      // запоняем текстовое поле в поле формы -> если пользователь зарегестрирован
      TextView textName = (TextView) rootView.findViewById(R.id.my_name_affiliate);
      // The name field is prefilled even when its container is hidden below. This lets the
      // required-name check in attemptRegister pass for users who already have a name.
      textName.setText(jsonClasses.statusContent.name);
      // в зависимости от того зарегестрирован пользователь или нет, покажем скрытое поле
      LinearLayout shell_affiliate_name = (LinearLayout) rootView.findViewById(R.id.shell_affiliate_name);
      if ((jsonClasses.statusContent.name).length() == 0)
        shell_affiliate_name.setVisibility(View.VISIBLE);
      else
        shell_affiliate_name.setVisibility(View.GONE);

      EditText confirmRegisterButton = (EditText) rootView.findViewById(R.id.my_password_confirm_affiliate);
      confirmRegisterButton.setOnEditorActionListener(
              new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                  // 7458745 is the custom IME action id of the confirm field
                  if (id == 7458745 || id == EditorInfo.IME_ACTION_DONE) {
                    attemptRegister(rootView);
                    return true;
                  }
                  return false;
                }
              }
      );

      Button mRegisterButton = (Button) rootView.findViewById(R.id.register_affiliate);
      mRegisterButton.setOnClickListener(
              new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                  attemptRegister(rootView);
                }
              }
      );

      return rootView;
    }

    // Attempts to sign in or register.
    public void attemptRegister(View view) {
      // Reset errors.
      EditText inputName = (EditText) view.findViewById(R.id.my_name_affiliate);
      EditText inputEmail = (EditText) view.findViewById(R.id.my_email_affiliate);
      EditText inputPassword = (EditText) view.findViewById(R.id.my_password_affiliate);
      EditText inputConfirmPassword = (EditText) view.findViewById(R.id.my_password_confirm_affiliate);
      inputName.setError(null);
      inputEmail.setError(null);
      inputPassword.setError(null);
      inputConfirmPassword.setError(null);

      // Store values at the time of the attemptRegister attempt.
      String name_str = inputName.getText().toString().trim();
      String email_str = inputEmail.getText().toString().trim();
      // Both passwords are trimmed before checking, so leading or trailing spaces never count
      // toward length or matching.
      String password_str = inputPassword.getText().toString().trim();
      String confirm_password_str = inputConfirmPassword.getText().toString().trim();

      // Check for a name.
      if (TextUtils.isEmpty(name_str)) {
        inputName.setError(V.resources.getString(R.string.error_field_required));
        inputName.requestFocus();
        return;
      }
      // Check for an email.
      if (!TextUtils.isEmpty(email_str)) {
        if (!isEmailValid(email_str)) {
          inputEmail.setError(V.resources.getString(R.string.error_invalid_email));
          inputEmail.requestFocus();
          return;
        }
      } else {
        inputEmail.setError(V.resources.getString(R.string.error_invalid_email));
        inputEmail.requestFocus();
        return;
      }
      //Check for a password
      if (!TextUtils.isEmpty(password_str)){
        if (!isPasswordValid(password_str)) {
          inputPassword.setError(V.resources.getString(R.string.error_invalid_password));
          inputPassword.requestFocus();
          return;
        }
      }
      else{
        inputPassword.setError(V.resources.getString(R.string.error_invalid_password));
        inputPassword.requestFocus();
        return;
      }

      //Check the password confirmation
      if (!TextUtils.isEmpty(confirm_password_str)){
        if (!isConfirmPasswordValid(password_str, confirm_password_str)) {
          inputConfirmPassword.setError(V.resources.getString(R.string.error_confirm_password));
          inputConfirmPassword.requestFocus();
          return;
        }

      }
      else{
        inputConfirmPassword.setError(V.resources.getString(R.string.error_confirm_password));
        inputConfirmPassword.requestFocus();
        return;
      }

      // The keyboard is hidden before the request so the result layout is not covered.
      hideSoftKeyBoard((AppCompatActivity) view.getContext());

      jsonClasses.ArgPostObject argument = new jsonClasses.ArgPostObject();

      argument.name = name_str;
      argument.email = email_str;
      argument.password = password_str;
      // The city is sent as text from the currently selected city's numeric id.
      argument.cityID = String.valueOf(V.city.cityID);

      // The root view goes with the request so resultRegister can switch this form's layouts when
      // the answer arrives.
      new ArgPost(true, ArgPost.enmMethods.register, view, argument);
    }

    // Это обратный вызов , который мы отправляем аргумент вызова...
    public static void resultRegister(final View rootView, registerResult registrationResult) {

      LinearLayout shell_register_success_layout =
          (LinearLayout) rootView.findViewById(R.id.shell_register_success);
      LinearLayout shell_register_form_layout =
          (LinearLayout) rootView.findViewById(R.id.shell_register_form);
      TextView info_affiliate_1 =
                (TextView) rootView.findViewById(R.id.info_affiliate_1);

      if (!registrationResult.isSuccess) { // IS <> SUCCESSFUL.
        shell_register_form_layout.setVisibility(View.VISIBLE);
        info_affiliate_1.setVisibility(View.VISIBLE);
        shell_register_success_layout.setVisibility(View.GONE);

        Toast.makeText(rootView.getContext(), registrationResult.msg, Toast.LENGTH_LONG).show();
      } else
      {
        shell_register_form_layout.setVisibility(View.GONE);
        info_affiliate_1.setVisibility(View.GONE);
        shell_register_success_layout.setVisibility(View.VISIBLE);
          TextView txt = (TextView)rootView.findViewById(R.id.register_success);
          txt.setText(
                  V.fromHtml(V.resources.getString(R.string.register_success).toString())
          );
      }
    }



    /**
     * At least six characters are required.
     */
    private static boolean isPasswordValid(String password_str) {
      return password_str.length() > 5;
    }

    private static boolean isEmailValid(CharSequence email_str) {
      if (TextUtils.isEmpty(email_str)) return false;
      else return Patterns.EMAIL_ADDRESS.matcher(email_str).matches();
    }

    private static boolean isPhoneNumberValid(CharSequence phone) {
      if (!TextUtils.isEmpty(phone)) return Patterns.PHONE.matcher(phone).matches();
      else return false;
    }

    private static boolean isNameValid(CharSequence name_str) {
      return !TextUtils.isEmpty(name_str);
    }

    /**
     * The comparison is exact and case-sensitive.
     */
    private static boolean isConfirmPasswordValid(String password_str, String confirmPassword) {
      return password_str.equals(confirmPassword);
    }

  }

  private static class OptionsPagerAdapter extends FragmentStatePagerAdapter {

    AppCompatActivity activity;

    OptionsPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Maps a position to a fragment using the same two flags as fillList. With both flags off: 0
     * companies, 1 places, 2 taxis. With only freeTaxiCompanies on: 0 places, 1 taxis.
     */
    @Override
    public Fragment getItem(int position) {
      // Only one tab exists here, so every position gets the places page.
      if (!V.isMyTaxiesVisible && Data.BaseRateModel.freeTaxiCompanies) return new myPlaces();

      if (!V.isMyTaxiesVisible) {
        if (position == 1) return new myPlaces();
        return new listMyCompanies();
      }

      if (Data.BaseRateModel.freeTaxiCompanies) {
        if (position == 1) return new listMyTaxis();
        return new myPlaces();
      }

      switch (position) {
        case 1:
          return new myPlaces();
        case 2:
          return new listMyTaxis();
        default:
          return new listMyCompanies();
      }
    }

    @Override
    public int getCount() {
      return fillList().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return fillList()[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

      if (!V.isMyTaxiesVisible && Data.BaseRateModel.freeTaxiCompanies) {
        // only "my places" is shown
        setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_places), V.TextColors.warning);
        if (!V.isMyPlacesChecked) layoutManager.manageActionBar(V.enmModeActionBar.addPlace, activity);
      } else if (Data.BaseRateModel.freeTaxiCompanies) {
        // tabs: my places, my taxis
        switch (position) {
          case 0:
            setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_places), V.TextColors.warning);
            if (!V.isMyPlacesChecked) layoutManager.manageActionBar(V.enmModeActionBar.addPlace, activity);
            break;
          case 1:
            setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_taxies), V.TextColors.warning);
            if (!V.isDeleteVisible) layoutManager.manageActionBar(V.enmModeActionBar.addPerson, activity);
            break;
          default:
            break;
        }
      } else if (!V.isMyTaxiesVisible) {
        // tabs: my companies, my places
        switch (position) {
          case 0:
            setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_companies), V.TextColors.warning);
            layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
            break;
          case 1:
            setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_places), V.TextColors.warning);
            if (!V.isMyPlacesChecked) layoutManager.manageActionBar(V.enmModeActionBar.addPlace, activity);
            break;
          default:
            break;
        }
      } else {
        // tabs: my companies, my places, my taxis
        switch (position) {
          case 0:
            setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_companies), V.TextColors.warning);
            layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
            break;
          case 1:
            setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_places), V.TextColors.warning);
            if (!V.isMyPlacesChecked) layoutManager.manageActionBar(V.enmModeActionBar.addPlace, activity);
            break;
          case 2:
            setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_taxies), V.TextColors.warning);
            if (!V.isDeleteVisible) layoutManager.manageActionBar(V.enmModeActionBar.addPerson, activity);
            break;
          default:
            break;
        }
      }
    }

    // Tab titles: "my taxis" only when visible, "my companies" not with free taxi companies
    String[] fillList() {
      List<String> allTitles = new ArrayList<>();
      allTitles.add(V.resources.getString(R.string.my_companies).toUpperCase());
      allTitles.add(V.resources.getString(R.string.my_places).toUpperCase());
      allTitles.add(V.resources.getString(R.string.my_taxis).toUpperCase());

      List<String> tabTitles = new ArrayList<>();
      for (int i = 0; i < allTitles.size(); i++) {
        // Index 2 (taxis) is kept only when taxis are visible. Index 0 (companies) is dropped when
        // taxi companies are free.
        if ((i != 2 || V.isMyTaxiesVisible) && (i != 0 || !Data.BaseRateModel.freeTaxiCompanies))
          tabTitles.add(allTitles.get(i));
      }

      return tabTitles.toArray(new String[0]);
    }
  }



    private static class HelpPagerAdapter extends FragmentStatePagerAdapter {
        HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 and any position outside 0 to 4 produce the first help page.
            switch(position) {
                case 1: return new previewHelpImage2();
                case 2: return new previewHelpImage3();
                case 3: return new previewHelpImage4();
                case 4: return new previewHelpImage5();
                case 0: default: return new previewHelpImage1();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // A position outside 0 to 4 leaves stateText as it was. The action bar is still
            // refreshed.
            switch (position) {
                case 0: {
                    V.stateText = V.resources.getString(R.string.help_1_text);
                    break;
                }
                case 1: {
                    V.stateText = V.resources.getString(R.string.help_2_text);
                    break;
                }
                case 2: {
                    V.stateText = V.resources.getString(R.string.help_3_text);
                    break;
                }
                case 3: {
                    V.stateText = V.resources.getString(R.string.help_4_text);
                    break;
                }
                case 4: {
                    V.stateText = V.resources.getString(R.string.help_5_text);
                    break;
                }
            }
            layoutManager.manageActionBar(V.enmModeActionBar.empty, (AppCompatActivity) getActivityMain(container));
        }
    }

    private static class ProcessPagerAdapter extends FragmentStatePagerAdapter {
        AppCompatActivity activity;

        ProcessPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem runs when the pager creates a page, which can happen before that page is
            // shown. The keyboard is kept only when the price page is created.
            if (position != 1)
                hideSoftKeyBoard(activity);

            switch (position) {
                case 0: default: return new previewEmpty();
                case 1: return new previewPrice();
                case 2: return  new previewTaxi();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (position == 2) {
                setStatusInfoLabel(activity, V.resources.getString(R.string.no_brand_photo), V.TextColors.warning);
            }
            else {
                // The label is cleared first, so a page without a matching layout ends with no
                // text.
                setStatusInfoLabel(activity, "", V.TextColors.warning);
                if (ControlPanel.controlStatus.getLayout() == V.enmLayout.getDownBack)
                    setStatusInfoLabel(activity, V.resources.getString(R.string.taxi_has_arrived), V.TextColors.defaults);
                else if (ControlPanel.controlStatus.getLayout() == V.enmLayout.Pickup)
                    setStatusInfoLabel(activity, V.resources.getString(R.string.arriving_upto), V.TextColors.defaults);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title array is indexed by position, so its length must equal getCount. Any other
            // position throws ArrayIndexOutOfBoundsException.
            return new String[] {V.resources.getString(R.string.map).toUpperCase(), V.resources.getString(R.string.price).toUpperCase(), V.resources.getString(R.string.target_taxi).toUpperCase() } [position];
        }
    }

    private static class NewOrderPagerAdapter extends FragmentStatePagerAdapter {
        static boolean isOpenKeyBoard;
        AppCompatActivity activity;
        NewOrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() { return 4; }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0: default:  return new onStartDetails();
                case 1: return new onStartFutures();
                case 2: return new fragmentRadar();
                case 3: return new onStartPayment();
            }
        }

        /**
         * The pager can call this more than once for the same page, so each branch sets state
         * outright rather than toggling it.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            V.stateText = getPageTitle(position);
            layoutManager.enableHomeAction(true);
            layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);

            ScrollingTextView textView = (ScrollingTextView) activity.findViewById(R.id.textDestinationPlace);

            // Every page except the destination page hides the keyboard and any open suggestions,
            // and shows the chosen address instead.
            if (position != 0) {
                isOpenKeyBoard = false;
                hideSoftKeyBoard(activity);
                textView.setVisibility(View.VISIBLE);
                textView.setText(V.resources.getString(R.string.to) + " " + Passenger.addressTo);

                if (autoCompViewTo != null) autoCompViewTo.dismissDropDown();
            } else {
                if ((autoCompViewTo != null) && (autoCompViewTo.getText().length() == 0) && (!isOpenKeyBoard)) {
                    isOpenKeyBoard = true;
                }
                textView.setVisibility(View.GONE);
            }

            Button btn = (Button) activity.findViewById(R.id.btn_main);


            // The button reads "process" on the last page the flow uses. That is always page 3,
            // page 2 when payment is off and driver selection is on, and page 1 when both are off.
            // getCount stays 4 in every case.
            if (position == 3)
                btn.setText(R.string.process);
            else if (!V.optionPayment() && V.optionSelectDrivers() && position == 2)
                btn.setText(R.string.process);
            else if (!V.optionPayment() && !V.optionSelectDrivers() && position == 1)
                btn.setText(R.string.process);
            else btn.setText(R.string.go_next);

            // On the drivers page the warning is set only while no preview is shown. Otherwise the
            // existing label is left untouched. Page 0 never changes the label.
            if (position == 2) {
                if (!V.isPreviewShown)
                    setStatusInfoLabel(activity, V.resources.getString(R.string.unavailable_driver), V.TextColors.warning);
            }

            else if (position == 1)
                setStatusInfoLabel(activity, "", V.TextColors.warning);
            else if (position == 3) {
                String msg = V.resources.getText(R.string.tips_info).toString();
                if (jsonClasses.contentsNewOrder.tips > 0)
                    setStatusInfoLabel(activity, msg, V.TextColors.warning);
                else setStatusInfoLabel(activity, "", V.TextColors.warning);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Four titles, one per page, in the same order as getItem.
            return new String[] { V.resources.getString(R.string.destination).toUpperCase(), V.resources.getString(R.string.features).toUpperCase(), V.resources.getString(R.string.drivers).toUpperCase(), V.resources.getString(R.string.payment).toUpperCase() } [position];
        }
    }

    public static class onStartDetails extends Fragment {
        AppCompatActivity activity;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.onstart_details_content, container, false);
            activity = (AppCompatActivity) getContext();

            EditText textInfo = (EditText) rootView.findViewById(R.id.onstart_editText);

            // Restores the note kept by onStartPayment, since this page's views can be recreated
            // by the state pager.
            if (!V.tempAddInfo.equals(""))
                textInfo.setText(V.tempAddInfo);
            else textInfo.setText("");

            initilizeAutocompleteTo(rootView);

            LinearLayout layoutAffiliate =(LinearLayout) rootView.findViewById(R.id.shell_affiliate_mode);
            if (V.isPartner && V.isApproved) {
                layoutAffiliate.setVisibility(View.VISIBLE);
                Switch switch_affiliate_mode = (Switch) rootView.findViewById(R.id.switch_affiliate_mode);
                // The switch is stored on every change. onStartPayment reads isAffiliateMode again
                // each time its view is created.
                switch_affiliate_mode.setChecked(new InternalStorage(activity).isAffiliateMode());
                switch_affiliate_mode.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        new InternalStorage(activity).setAffiliateMode(isChecked);
                    }
                });
            } else layoutAffiliate.setVisibility(View.GONE);

            textInfo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    V.orderInfo = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            return rootView;
        }
    }
    public static class onStartPayment extends Fragment {
        AppCompatActivity activity;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // Copies the note typed on the destination page. The pager can drop that page's views,
            // and onStartDetails reads tempAddInfo back when it is rebuilt.
            V.tempAddInfo = V.orderInfo;

            if (V.isAutocompleteTo)
                V.tempTo = Passenger.addressTo;

            View rootView = inflater.inflate(R.layout.onstart_payment_content, container, false);
            activity = (AppCompatActivity) getContext();

            LinearLayout layoutDiscount =(LinearLayout) rootView.findViewById(R.id.shell_option_discount);
            LinearLayout layoutHurryUp =(LinearLayout) rootView.findViewById(R.id.shell_option_urgent);
            LinearLayout layoutPayment =(LinearLayout) rootView.findViewById(R.id.shell_option_methods_payment);
            RelativeLayout layoutDivider =(RelativeLayout) rootView.findViewById(R.id.shell_payment_divider);

            // Affiliate mode takes precedence over discount messages. The discount block and the
            // hurry-up block are shown in place of each other. If none of the three branches
            // match, the discount block stays visible with its layout text.
            if (Data.DiscountsModel.isValidate || new InternalStorage(activity).isAffiliateMode())
            {
                layoutDiscount.setVisibility(View.VISIBLE);
                layoutHurryUp.setVisibility(View.GONE);

                TextView memoDiscount = (TextView) layoutDiscount.findViewById(R.id.txt_discount_info);
                TextView titleDiscount = (TextView) layoutDiscount.findViewById(R.id.txt_discount_info_title);

                if (new InternalStorage(activity).isAffiliateMode()) {
                    titleDiscount.setText(V.resources.getString(R.string.title_affiliate));
                    String affiliateMessage = V.resources.getString(R.string.info_affiliate_zone);
                    // The value is divided by 1000 for the distance placeholder, so 2500 is shown
                    // as 2.500 with three decimals in the V.region format.
                    double affiliateDistance = (double) Data.DiscountsModel.value /1000;
                    // Tiered bonus: above overValueDistance gives overValueBonus; above
                    // underValueDistance up to and including overValueDistance gives
                    // betweenValueBonus; anything else gives underValueBonus. With thresholds of
                    // 1000 and 5000, a value of 5000 falls in the middle tier, 5001 in the top
                    // tier and 1000 in the bottom tier.
                    double affiliateBonus = Data.DiscountsModel.value > Data.AffiliateModel.overValueDistance ? Data.AffiliateModel.overValueBonus :
                            Data.DiscountsModel.value > Data.AffiliateModel.underValueDistance && Data.DiscountsModel.value <= Data.AffiliateModel.overValueDistance ? Data.AffiliateModel.betweenValueBonus :
                                    Data.AffiliateModel.underValueBonus;

                    affiliateMessage = affiliateMessage.replace("%%bonusValue%%", String.format(V.region,"%.2f",affiliateBonus)).replace("%%distance%%", String.format(V.region,"%.3f",affiliateDistance));
                    memoDiscount.setText(V.fromHtml(affiliateMessage));
                }
                else if (Data.DiscountsModel.isDiscountTimeInterval && Data.DiscountsModel.isActive) {
                    titleDiscount.setText(V.resources.getString(R.string.title_discount_time_interval));
                    memoDiscount.setText(V.fromHtml(V.resources.getString(R.string.info_discount_timezone).replace("%%discountValue%%", String.format(V.region,"%.2f",Data.DiscountsModel.discountValue))));
                }
                else if (Data.DiscountsModel.isDiscountCountOrder && !Data.DiscountsModel.isActive) {
                    titleDiscount.setText(V.resources.getString(R.string.title_discount_count));
                    memoDiscount.setText(V.fromHtml(V.resources.getString(R.string.info_discount_countorder).replace("%%discountValue%%", String.format(V.region,"%.2f",Data.DiscountsModel.discountValue))));
                }
            } else {
                layoutDiscount.setVisibility(View.GONE);
                layoutHurryUp.setVisibility(View.VISIBLE);
            }

            // These flag checks run after the discount choice so they can hide the hurry-up block
            // regardless of it. The divider is hidden when either section is hidden.
            if (!V.isHurryUpVisible) {
                layoutHurryUp.setVisibility(View.GONE);
                layoutDivider.setVisibility(View.GONE);
            }
            if (!V.isPaymentVisisble) {
                layoutPayment.setVisibility(View.GONE);
                layoutDivider.setVisibility(View.GONE);
            }

            RadioButton memoSystemAccount = (RadioButton) rootView.findViewById(R.id.payment_system_account);
            // Enabled only when amountValue is strictly greater than minValue. An equal amount
            // disables the option.
            if (V.amountValue > V.minValue) memoSystemAccount.setEnabled(true);
            else memoSystemAccount.setEnabled(false);


            if (V.isPaymentVisisble) {
                final TextView memo_bonus_payment = (TextView) rootView.findViewById(R.id.memo_bonus_payment);
                RadioGroup radio = (RadioGroup)rootView.findViewById(R.id.payment_radio);
                radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    /*Select by checkId , set payment method*/
                        if(checkedId == R.id.payment_cash) {
                            jsonClasses.contentsNewOrder.paymmentMethodID = 0;
                            memo_bonus_payment.setVisibility(View.GONE);
                        } else if(checkedId == R.id.payment_system_account) {
                            jsonClasses.contentsNewOrder.paymmentMethodID = 1;
                            memo_bonus_payment.setVisibility(View.VISIBLE);
                            // This amount uses a fixed locale, so its decimal separator does not
                            // follow V.region as the other amounts do.
                            Locale region = new Locale("BG", "BG");
                            String message = V.resources.getText(R.string.memo_bonus_payment).toString().replace("%%amount%%",String.format(region,"%.2f",V.amountValue));
                            memo_bonus_payment.setText(message);
                        }
                    }
                });

            }

            if (V.isHurryUpVisible) {

                final NumberPicker tipsPicker = (NumberPicker) rootView.findViewById(R.id.tipsPicker);
                final Double[] tipsValues = {0.0,1.0,2.0,3.0,4.0,5.0};

                tipsPicker.setMinValue(0);
                tipsPicker.setMaxValue(tipsValues.length - 1);
                // Keeps the picker's inner text field from taking focus, so scrolling the values
                // does not open the soft keyboard.
                tipsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                tipsPicker.setDisplayedValues(new String[]{V.resources.getString(R.string.off), "1.00 \u043b\u0432", "2.00 \u043b\u0432", "3.00 \u043b\u0432", "4.00 \u043b\u0432", "5.00 \u043b\u0432"});

                // The stored tip is restored only while isModelsOff is set. Otherwise the picker
                // starts at 0 whatever tips holds.
                if (V.isModelsOff) {

                    int indexValue = 0;
                    // Looks for the stored tip among the picker values. 3.0 selects index 3, and a
                    // tip with no match keeps index 0. The Double element is unboxed, so the
                    // comparison is by value, not by reference.
                    for (int i = 0; i < tipsValues.length; i++) {
                        if (tipsValues[i] ==  jsonClasses.contentsNewOrder.tips) {
                            indexValue = i;
                            break;
                        }
                    }
                    tipsPicker.setValue(indexValue);
                } else tipsPicker.setValue(0);

                final String msg = V.resources.getText(R.string.tips_info).toString();
                tipsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        jsonClasses.contentsNewOrder.tips = tipsValues[picker.getValue()];
                        // Any tip above the first entry sets isModelsOff, which lets the next
                        // creation of this page restore the choice.
                        V.isModelsOff = picker.getValue() > 0;
                        if (jsonClasses.contentsNewOrder.tips > 0)
                            setStatusInfoLabel(activity, msg, V.TextColors.warning);
                        else setStatusInfoLabel(activity, "", V.TextColors.warning);
                    }
                });
            }

            return rootView;
        }
    }
    public static class onStartFutures extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.onstart_features_content, container, false);
            CheckBox featureToggle1 = (CheckBox) rootView.findViewById(R.id.onstart_toggleButton1);
            CheckBox featureToggle2 = (CheckBox) rootView.findViewById(R.id.onstart_toggleButton2);
            CheckBox featureToggle3 = (CheckBox) rootView.findViewById(R.id.onstart_toggleButton3);

            // The checkboxes are restored before their listeners are attached, so restoring them
            // never calls V.setFeatures. Only later user toggles do. Indexes 0 to 2 must match in
            // tempOptions and setFeatures.
            featureToggle1.setChecked(V.tempOptions[0]);
            featureToggle2.setChecked(V.tempOptions[1]);
            featureToggle3.setChecked(V.tempOptions[2]);

            final AppCompatActivity context = (AppCompatActivity) rootView.getContext();

            featureToggle1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    V.setFeatures(0, isChecked);
                    V.tempOptions[0] = isChecked;
                }
            });

            featureToggle2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    V.setFeatures(1, isChecked);
                    V.tempOptions[1] = isChecked;
                }
            });

            featureToggle3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    V.setFeatures(2, isChecked);
                    V.tempOptions[2] = isChecked;
                }
            });

            return rootView;
        }
    }
}
