package melmetor.protaxi.passenger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
        implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {



    /**
     * Static helpers that build the passenger dialogs on a given activity. They share state
     * through static fields in V and jsonClasses, not through instance fields.
     */
    public static class layoutManager {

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
                public void onRatingChanged(RatingBar ratingBarPassenger, float rating, boolean b) {
                    boolean b1;
                    b1 = !(ratingValue1.getRating() > 0 && ratingValue2.getRating() > 0);
                    btnNextQuestion.setEnabled(!b1);
                    V.item.value = Math.round(rating * 10) / 10;
                }
            });
            ratingValue2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBarPassenger, float rating, boolean b) {
                    boolean b1;
                    b1 = !(ratingValue1.getRating() > 0 && ratingValue2.getRating() > 0);
                    btnNextQuestion.setEnabled(!b1);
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
                    // and the current item holds -1.
                    if (!jsonClasses.changePhone.exist && V.item.value == -1) {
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

        static void checkChat(AppCompatActivity activity, int Icon) {

            String readMessages = "";
            // Read, From, Msg and Time are indexed in parallel, so each must be at least as long
            // as Read. A message goes under the driver label only if it is unread and from "D".
            // Every other entry is labelled as the user's own.
            for (int i = 0; i < Data.chat.Read.size(); i++) {
                if (!Data.chat.Read.get(i) && Data.chat.From.get(i).equals("D")) {
                    readMessages += V.resources.getString(R.string.driver) + ": " + Data.chat.Msg.get(i) + "\n";
                    readMessages += Data.chat.Time.get(i) + "\n\n";
                } else {
                    readMessages += V.resources.getString(R.string.about_me) + " " + Data.chat.Msg.get(i) + "\n";
                    readMessages += Data.chat.Time.get(i) + "\n\n";
                }
            }

            // A pending audio message opens the chat with icon 0 instead of the given one. The
            // flag is then cleared, so the next call uses Icon again.
            if (V.newAudioMessage) {
                dialogTabChat(readMessages, activity, 0);
                V.newAudioMessage = false;
            } else
                dialogTabChat(readMessages, activity, Icon);
        }

    }
}
