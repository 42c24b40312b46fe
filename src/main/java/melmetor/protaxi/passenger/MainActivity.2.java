package melmetor.protaxi.passenger;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    public static AutoCompleteTextViewExt autoCompViewFrom;
    public static MapFragment mapFragment;

    // Closes the app after it stays paused on the default screen
    private static Handler selfClose;
    private static Runnable forceCloseApp;

    private PowerManager.WakeLock wakeLock;
    private DrawerLayout mDrawerLayout;
    static boolean isOpeningLeft = false;
    static boolean isOpeningRight = false;

    static ArrayAdapter<DrawerItem> adapterLeft;
    static ArrayAdapter<DrawerItem> adapterRight;

    private ListView mDrawerLeftList;
    private ListView mDrawerRightList = null;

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

        registerReceiver(Tools.receivers.main_r1, new IntentFilter("android.location.GPS_ENABLED_CHANGE"));
        registerReceiver(Tools.receivers.main_r2, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        registerReceiver(Tools.receivers.main_r3, new IntentFilter("android.location.GPS_FIX_CHANGE"));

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
        TextView mTextViewGPS = (TextView) findViewById(R.id.textHelpSearch);
        mTextViewGPS.setText(melmetor.protaxi.passenger.V.fromHtml(getString(R.string.info_how_to_search)));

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
            ViewPager panelPager = ((ViewPager) findViewById(R.id.pager_onstart));
            panelPager.setCurrentItem(2);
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

            DrawerItem item_affiliate;


            // Share
            item_affiliate = new DrawerItem(DrawerItem.enmType.navigation);
            item_affiliate.setImgResID(R.drawable.ic_action_share);
            item_affiliate.setItemName(V.resources.getText(R.string.share)
                    .toString());
            item_affiliate.setBtnTag(DrawerItem.enmDrawerButtons.context_menu_share);
            navigationItems.add(item_affiliate);


            // Rate Us
            if (HistoryList.historyList.size() > 2) {
                // Rate Us appears only once the history holds three or more entries.
                item_affiliate = new DrawerItem(DrawerItem.enmType.navigation);
                item_affiliate.setImgResID(R.drawable.ic_rate_review);
                item_affiliate.setItemName(V.resources.getText(R.string.rate_us)
                        .toString());
                item_affiliate.setBtnTag(DrawerItem.enmDrawerButtons.context_menu_rate);
                navigationItems.add(item_affiliate);
            }

            // Affiliate
            if (V.isClientCanBePartner) {
                item_affiliate = new DrawerItem(DrawerItem.enmType.navigation);
                item_affiliate.setImgResID(R.drawable.ic_handshake_icon);
                item_affiliate.setItemName(V.resources.getText(R.string.affiliate)
                        .toString());
                item_affiliate.setBtnTag(DrawerItem.enmDrawerButtons.context_menu_affiliate);
                navigationItems.add(item_affiliate);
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
                .enableAutoManage(this, 0, this)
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
        if (Tools.receivers.main_r1 != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The null check plus clearing the field ensures each receiver is
            // unregistered at most once.
            unregisterReceiver(Tools.receivers.main_r1);
            Tools.receivers.main_r1 = null;
        }
        if (Tools.receivers.main_r2 != null) {
            unregisterReceiver(Tools.receivers.main_r2);
            Tools.receivers.main_r2 = null;
        }
        if (Tools.receivers.main_r3 != null) {
            unregisterReceiver(Tools.receivers.main_r3);
            Tools.receivers.main_r3 = null;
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
                        ViewPager historyPager;
                        V.isPanelExpand = false;
                        layoutManager.setTabDriverDetails(V.visibility.hide, this);
                        findViewById(R.id.bottom_menu).setVisibility(
                                View.VISIBLE);
                        findViewById(R.id.shell_btns).setVisibility(
                                View.VISIBLE);
                        findViewById(R.id.shellCurrentPlace).setVisibility(
                                View.VISIBLE);
                        layoutManager.setTabNewOrder(V.visibility.show, this);
                        historyPager = ((ViewPager) findViewById(R.id.pager_onstart));
                        if (V.openedFrom == V.enmOpenedFrom.radarList) {
                            historyPager.setCurrentItem(2);
                        } else {
                            historyPager.setCurrentItem(0);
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

}
