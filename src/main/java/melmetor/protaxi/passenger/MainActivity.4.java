package melmetor.protaxi.passenger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends AppCompatActivity
        implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Static view references shared by layoutManager. They must be assigned before setAddresses or
     * dialogPositionChanged runs.
     */
    public static AutoCompleteTextViewExt autoCompViewFrom;
    public static AutoCompleteTextViewExt autoCompViewTo;

    /*
     * Compose layout to visual layout
     */
    public static class layoutManager {
        /**
         * Static, so the double-tap state is shared across the activity and its instances.
         */
        static boolean isOneTap;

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
                mapClass.addPolyLine(Process.getRoutes(routesArray), 0xFFFF00FF);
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
    }
}
