package melmetor.protaxi.passenger;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
        implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private DrawerLayout mDrawerLayout; //for the sliding menu

    /**
     * Static so that the static layoutManager helpers can reach the address fields without an
     * activity instance.
     */
    public static AutoCompleteTextViewExt autoCompViewFrom;
    public static AutoCompleteTextViewExt autoCompViewTo;
    /**
     * The one shared popup. Each call to popupWindowsort replaces it, and the item click handlers
     * dismiss whichever popup is stored here.
     */
    private static PopupWindow popupWindow;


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
                        // neither gives 2. The last index (countPage - 1) is the one that submits
                        // the order.
                        int countPage = 2;
                        if (V.optionPayment() && V.optionSelectDrivers()) {
                            countPage = 4;
                        } else if (V.optionPayment() || V.optionSelectDrivers()) {
                            countPage = 3;
                        }
                        // On the last page the order is submitted. On any other page the pager
                        // advances by one, after the first-page checks.
                        if (currentPos == countPage - 1) {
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
                // Addresses are added in the same order as myPlaces.model, so a row index in the
                // popup is also an index into the model when a place is picked.
                ArrayList<String> num = new ArrayList<String>();
                for (myPlaces.Model taxi : myPlaces.model) {
                    num.add(taxi.address);
                }
                // With no saved places a toast is shown and no popup opens.
                if (num.size() == 0) {
                    Toast.makeText(this, V.resources.getString(R.string.my_places_empty_list), Toast.LENGTH_LONG).show();
                } else
                    layoutManager.showSearchResults(num, true, this);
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
        if (requestCode == 3) {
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
     */
    public static class layoutManager {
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

        static Dialog dlgChat;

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

        static AuduoListArrayAdapter adapter;


        /**
         * The popup drops down under whichever field is active, and the soft keyboard is then
         * hidden.
         */
        static void showSearchResults(ArrayList<String> list, boolean isMyPlace, AppCompatActivity activity) {
            PopupWindow pw = popupWindowsort(list, isMyPlace, 1, activity);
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
        private static PopupWindow popupWindowsort(ArrayList<String> list, boolean isMyPlace, final int mode, final AppCompatActivity activity) {

            // initialize a pop up window type
            popupWindow = new PopupWindow(activity);
            popupWindow.setBackgroundDrawable(null);

            // the drop down list is a list view
            ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.auticomplete_item_list, android.R.id.text1, list);

            final ListView listViewSort = new ListView(activity);

            // set our adapter and pass our pop up window contents
            listViewSort.setAdapter(adapter);
            listViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
                                // Saved-place rows line up with myPlaces.model (see the
                                // to_my_places case), so the same position gives the coordinates.
                                if (isMyPlace){
                                    jsonClasses.contentsNewOrder.latTo = myPlaces.model.get(position).lat;
                                    jsonClasses.contentsNewOrder.lngTo = myPlaces.model.get(position).lng;
                                } else {
                                    jsonClasses.contentsNewOrder.latTo = V.searchLat.get(0);
                                    jsonClasses.contentsNewOrder.lngTo = V.searchLng.get(0);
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
            popupWindow.setContentView(listViewSort);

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


    }


}
