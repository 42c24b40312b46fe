package melmetor.protaxi.passenger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import melmetor.protaxi.passenger.V.callBackMessenger.enmTypeOK;

public class MainActivity extends AppCompatActivity
        implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static helpers that build and show dialogs and status-bar updates on the activity passed in.
     * They read and write shared state in V and the jsonClasses holders.
     */
    public static class layoutManager {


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
                            ControlPanel.controlStatus.setLayout(V.enmLayout.Register);
                            final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            activity.startActivity(intent);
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
                            InternalStorage pref = new InternalStorage(activity);
                            pref.setFirstVisit();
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
            boolean isValid = phoneNumber != null && phoneUtil.isValidNumber(phoneNumber);
            return isValid;
        }
    }
}
