package melmetor.protaxi.passenger;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.loopj.android.image.SmartImageView;

import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener
{
	//Audio

	static MediaRecorder mRecorder;

	/**
	 * dlgChat holds the single chat dialog, and null means none is open. adapter is meaningful
	 * only while dlgChat is non-null.
	 */
	public static class layoutManager
	{
		static AuduoListArrayAdapter adapter;

		static Dialog dlgChat;

		static void dialogTabChat(final String parameter, final AppCompatActivity activity, int showTab)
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
				}

				tabHost.setCurrentTab(tabHost.getChildCount()-1 < showTab ? tabHost.getChildCount() : showTab);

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
								ProgressBar RecordAudio = (ProgressBar)dlgChat.findViewById(R.id.progressBarAudio);

								RecordAudio.setProgress(0);

								// 30 * 1000 gives a 30,000 ms span, so the bar fills in 30
								// seconds.
								Tools.audioProgress.start(activity, RecordAudio, 30 * 1000);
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

			// parameter must not be null. An empty string keeps the text already shown.
			if(parameter.length() > 0)
			{
				TextView chat_popup = (TextView)dlgChat.findViewById(R.id.popup_chat_txt);
				chat_popup.setText(parameter);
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
				MainActivity.enableHomeAction(true);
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

				MainActivity.enableHomeAction(true);
				MainActivity.manageActionBar(V.enmModeActionBar.empty, activity);

				activity.findViewById(R.id.imageCircle).setVisibility(View.GONE);

				activity.findViewById(R.id.shellCurrentPlace).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.shell_btns).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.shell_Zoom_buttons).setVisibility(View.GONE);

				((DrawerLayout)activity.findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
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
}
