/*
 * Keeps the passenger app's process-wide state in static fields of an abstract Application
 * subclass: session and feature flags, location fixes, city bounds, search results, toolbar
 * visibility and dialog flags, plus small helpers that read them. addEvent appends a timestamped
 * event to eventLogs, and getEventLogs hands the whole list over and starts a new one.
 * callBackMessenger queues confirmation dialogs and shows them one at a time, each opening 800 ms
 * after it reaches the head of the queue. The session ID, auth value and token live in
 * InternalStorage and are read through it on each call. Location helpers share currentPosition,
 * tempPosition and gpsPosition.
 */
package melmetor.protaxi.passenger;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

//Variables
public abstract class V extends Application
{

    /**
     * Backing flag for isSessionEnable; closeApp reads it to choose between sending a close
     * request and finishing the activity after a delay.
     */
    static boolean flagSession = true;

    static public boolean isSessionEnable()
    {


        return flagSession;

    }
    /**
     * Returns false only when PACKAGE_NAME equals one specific other package name; with the value
     * assigned below it returns true.
     */
    public static boolean isRatingEnabled() {
        return (!PACKAGE_NAME.equals("ikar.protaxi.passenger")) ;
    }

    /**
     * Stamps the event with getTime's HH:mm:ss string, so events on different days with the same
     * clock time can't be told apart; the list grows until getEventLogs takes it.
     */
    static void addEvent(int eventID) {
        logItem item = new logItem();
        item.eventID = eventID;
        item.eventTime = getTime();
        eventLogs.add(item);
    }


    /**
     * Returns the current list and puts a new empty one in its place, so each logged event is
     * handed out once and the caller owns the returned list.
     */
    static ArrayList<logItem> getEventLogs() {
        ArrayList<logItem> list = eventLogs;
        eventLogs = new ArrayList<>();
        return list;
    }

    /**
     * API 24 and later use the overload that takes a mode flag, with legacy mode; older versions
     * only have the single-argument overload.
     */
    static Spanned fromHtml(String textDecription) {

                                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                                              return Html.fromHtml(textDecription, Html.FROM_HTML_MODE_LEGACY);
                                       } else {
                                               return Html.fromHtml(textDecription);
                                          }


    }


    public static boolean optionSelectDrivers() {
        return isSelectDriverVisible ;
    }

    public static boolean optionPayment() {
        // True if either flag is set; both start true, so payment options show until both are
        // cleared.
        return isPaymentVisisble || isHurryUpVisible;
    }

    /**
     * Needs a non-free city that allows client partners; with the defaults (isFree true) it
     * returns false.
     */
    public static boolean enablePartner() {
        return !isFree && isClientCanBePartner;

    }

    /**
     * A stored token counts as initialised only when it is longer than 25 characters; a
     * 20-character string gives false.
     */
    static boolean getInitFareBase(AppCompatActivity activity) {
        return (new InternalStorage(activity).farebaseToken().length() > 25);
    }

    public static boolean isNotSupportedLocation = false;
    public static boolean hasPhone = true;
    public static boolean checkPreferences = true;
    public static boolean apiStarted = false;
    /**
     * Filled by addEvent and swapped for a new list by getEventLogs.
     */
    public static ArrayList<logItem> eventLogs = new ArrayList<>();


    static boolean startSession = false;

    static boolean isBusy;
    static boolean isMainStarted;
    static GoogleApiClient mGoogleApiClient;
    static boolean isZoomed = false;
    public static boolean isDeveloperMode = false;
    public static boolean isLocalAPI = false;



    /**
     * Locale handed to the formatter in getTime.
     */
    static Locale region=new Locale("BG", "BG");
    public static int version = 0;

    static boolean network=false;
    static boolean isGPSProvider=false;
    static boolean isNetworkProvider=false;





    public static String userId = "";

    public static boolean isPartner = false;
    public static boolean isApproved = false;

    public static boolean hasAltTarriff = false;
    public static boolean isClientCanBePartner = false;
    public static boolean isFree = true;
    public static boolean isToRequired = false;

    public static double altPercentValue = 0;
    public static double bonusValue = 0;
    public static int altStepDistance = 0;
    public static String countOrdersInWord = "";

    public static boolean orderRated=false;
    public static String farawayDriversCount = "25";
    public static boolean callNonActiveDrivers = false;
    static boolean newAudioMessage=false;

    static boolean enableMainBtn=false;
    public static boolean isHurryUpVisible=true;
    public static boolean isPaymentVisisble=true;
    public static boolean isSelectDriverVisible=true;
    public static boolean isMyTaxiesVisible=true;


    public static int communicationMode=0;


    public static int sendToken = -1;


    /**
     * Two-decimal pattern, e.g. String.format with a '.' decimal locale turns 3.456 into "3.46".
     */
    static String formatStrCurr = "%.2f";


    public static double amountValue = 0;
    public static double minValue = 0;


    public static  Resources resources;

    static boolean isForceLocationEnable = false;

     //Test Call


    static int currentQuestNo=0;
    static int maxQuestNo=8;
    static String testDriverID="";
    static double testDriverLat=0.0;
    static double testDriverLng=0.0;
    static String simCompanyName="";
    static String simName="";
    static String simRegNo="";
    static String simCarModel="";
    static int simCarModelID=0;
    static double siminitrate=0.0;
    static double simidlerate=0.0;
    static double simcallrate=0.0;
    static double simdayrate=0.0;
    static double simnightrate=0.0;




    static int PROXIMITY_RADIUS = 500;
    static String nearby_type = "restaurant";
    static List<HashMap<String, String>> nearbyPlacesList = null;
    static boolean isRunningTest = false;
    static ArrayList<LatLng> driverDirection = null;
    static int legDirection = 0;
    static boolean isNearby = false;
    static boolean ignoreTestDriver = false;
    static String testDriverTime = "3";
    static boolean isPriceCalculated = false;
    static double travelDuration = 0.0;
    static double travelDistance = 0.0;
    public enum visibility {hide,show}
    /**
     * One shared instance; getTestLocation writes into it and returns it, so every caller gets the
     * same object.
     */
    public static Location testLocation = new Location("dummyprovider");

    // fixed coordinates used as a test position
    public static Location getTestLocation() {
        // The coordinates are written again on each call, so changes a caller made to the shared
        // object don't last.
        testLocation.setLatitude(42.6062713);
        testLocation.setLongitude(23.0414074);
        return testLocation;
    }




    //Session

    static UUID SessionID = null;

    static String referrer = "";

    static boolean hasGeolocation = true;

    static int countTryGeolocation = 0;





  /**
   * Screen states of the main layout; restoreLayout holds one of them to return to.
   */
  enum enmLayout { Search,searchBox,Default, beforeStart, Delayed, Null,CallCopmany,callMeBack,onProcess,Accept,Pickup,getDownBack,Error, noAvailable, lostDriver, cancel_order,Register,WebControlPanel,SearchTo}



    enum enmModeActionBar { empty,menu,search,addPerson,deleteAndMoveDriver,addDriver,deletePlace,saveBaseSettings,saveCompanies,deleteDrivers,searchDriver,newRandom,addPlace,addAndDeletePlace,title,justText }


    /**
     * Queue of confirmation dialogs shown one at a time: index 0 is the dialog on screen or about
     * to open, and isMessengerActive stays true while anything is pending.
     */
    static class callBackMessenger {

        static boolean isMessengerActive = false;
        static List<enmTypeOK> callBackStack = new ArrayList<enmTypeOK>();
        enum enmTypeOK
        {
            noAvailable,callBack,getDown,lostDriver,noServer,noInternet,endDestinationNeeded,ask_before_cancel,cancel_order,no_cancel_order,
            cancel_order_info,cancel_order_serverside,rate_order_info,phone_order_info,first_visit,success,LowAccuracy,PositionChanged,addPreferred,ReadyToProceed,tip_urgent,tip_system_payment,please_call_company,rate_us_google_play
        }

        /**
         * Each type is queued at most once; a duplicate returns false. A dialog opens straight
         * away only when none is active. Example: add(success) then add(noInternet) opens success
         * after 800 ms and leaves noInternet at index 1 until success is closed.
         */
        public static boolean add(enmTypeOK type, AppCompatActivity activity)
        {
            if (callBackStack.indexOf(type)!=-1) return false;
            callBackStack.add(type);
            if (!isMessengerActive) openDialog(type,activity);
            return true;

        }

        /**
         * Removes the type from any position without opening the next dialog. The active flag
         * clears only when the queue ends up empty.
         */
        static boolean remove(enmTypeOK type)
        {
            if (callBackStack.indexOf(type)==-1) return false;
            callBackStack.remove(type);
            if (callBackStack.size()==0) isMessengerActive=false;
            return true;

        }

        /**
         * The flag is set before the delay, so add calls made during those 800 ms queue instead of
         * opening a second dialog. new Handler() binds to the calling thread's Looper, so this
         * must run on a thread that has one.
         */
        static void openDialog(final enmTypeOK type, final AppCompatActivity activity)
        {

            isMessengerActive=true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    MainActivity.layoutManager.dialogConfirmOK(type,false,activity);
                }
            }, 800);

        }

        /**
         * Acts only when the type is at the head. Example: with [success, noInternet],
         * closeDialog(noInternet) changes nothing, while closeDialog(success) leaves [noInternet]
         * and opens it.
         */
        static void closeDialog(enmTypeOK type, final AppCompatActivity activity)
        {
            if (callBackStack.size() >0) {
                if (callBackStack.get(0).equals(type)) {
                    callBackStack.remove(0);
                    if (callBackStack.size() > 0) openDialog(callBackStack.get(0), activity);
                    else {
                        isMessengerActive = false;
                    }
                }
            }


        }

    }

    /**
     * All instances share the static noticePlayer, which the first constructor creates; later
     * constructors reuse it.
     */
    static class Sounds {

        AppCompatActivity activity;

        Sounds(AppCompatActivity activity) {
            this.activity = activity;
            if (noticePlayer == null) noticePlayer = MediaPlayer.create(activity, R.raw.ding);
        }

        /**
         * Needs at least one Sounds to have been built first, because otherwise noticePlayer is
         * still null.
         */
        void playNotice() {
            noticePlayer.start();
        }
    }

    /**
     * Current city: centre point (lat, lng) and northwest/southeast corner coordinates;
     * currentLatLng falls back to the centre.
     */
    static class city {
        static int cityID=0;
        static double lat=0.0;
        static double lng=0.0;
        static double nwlat=0.0;
        static double nwlng=0.0;
        static double selat=0.0;
        static double selng=0.0;
        static String citySearch = "";
        static String citySearchEn = "";
        static String countrySearch = "";
        static String formatted_address = "";
    }




    public static int currentCityID=0;


    public static Location currentPosition=null;
    /**
     * Creates a placeholder at 0,0 with accuracy 9999 the first time, so callers never get null.
     * isHighAccuracy is false for it (9999 > 15), and currentLatLng treats its 0,0 as "no fix
     * yet".
     */
    public static Location getCurrentPosition() {

        if (currentPosition==null) {

            currentPosition=new Location("");
            currentPosition.setAccuracy(9999);
            currentPosition.setLatitude(0);
            currentPosition.setLongitude(0);

        }

        return currentPosition;
    }
    public static Location tempPosition=null;
    public static Location gpsPosition=null;
    static double distanceCriteria=50;
    static Location previousBestLocation = null;

    public static int currentZoom = 17;
    public static boolean isExpandedSearchBox = false;
    public static String placeID = "";
    public static boolean isStartListener = false;

    static int centerX = 0;
    static int centerY = 0;



    /**
     * A new formatter on each call gives 24-hour time in the region locale, e.g. "14:05:09".
     */
    public static String getTime() {

        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss",region);
        Date date = new Date();
        return  dateFormat.format(date);

    }

    public static Date getNow(){
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    /**
     * Adds 300000 ms (5 min) to orderTime, so an order at 10:00:00 gives a 10:05:00 timeout. With
     * no orderTime it returns the current time.
     */
    public static Date ratingTimeout(){
        if (orderTime != null) {
            long orderTimeMillis = orderTime.getTime();
            long timeoutMillis = orderTimeMillis + 300000; //5 min
            Date validTimeout = new Date();
            validTimeout.setTime(timeoutMillis);
            return validTimeout;
        } else return new Date();
    }

    /**
     * True while the timeout is still ahead. With no orderTime the timeout is built just before
     * getNow, so it is never after now and the result is false.
     */
    public static boolean IsRating() {
        return ratingTimeout().after(getNow());
    }

    /**
     * Reads the stored ID. If there is none, it stores a new random one and reads again, so the
     * returned value is always the one in storage.
     */
    static UUID getSessionID(AppCompatActivity activity) {
        UUID sessionID = new InternalStorage(activity).getSessionID();

        if (sessionID==null)    {
            setSessionID(activity);
            sessionID = new InternalStorage(activity).getSessionID();
        }

        return sessionID;
    }

    /**
     * Replaces any stored ID with a new random UUID.
     */
    static void setSessionID(AppCompatActivity activity) {
        UUID sessionID = UUID.randomUUID();
        new InternalStorage(activity).setSessionID(sessionID);
    }

    public static boolean isValidPhoneNumber = false;
    static boolean isViewAllMarkers = false;

    public static UUID auth = null;
    /**
     * Caches the stored value in the static field; auth stays null until this is called.
     */
    public static void setAuth(AppCompatActivity activity){
        auth = new InternalStorage(activity).auth(activity);
    }

    public static boolean ActionBarForce = false;

    static boolean[] tempOptions={false,false,false};
    public static  boolean isInitialized = false;
    public static enmLayout restoreLayout=null;
    public static  enmModeActionBar modeActionBar = enmModeActionBar.empty;
    public static boolean isFromDelayed = false;



    public static boolean isCloseSearch = false;

    /**
     * Compared in isRatingEnabled.
     */
    static String PACKAGE_NAME = "melmetor.protaxi.passenger";


    enum enmStatus {
        delayed, confirmed, neutral, process, initializing
    }

    public static float currentDistance=1000;



    static String farebaseToken = "";
    static boolean hasFirebas = false;

    public static String googleApiException = "";


    public static CharSequence stateText = "";
    public static CharSequence tempText = "";
    public static String searchString = "";
    public static ArrayList<String> searchArray = new ArrayList<>();
    public static ArrayList<Double> searchLat = new ArrayList<>();
    public static ArrayList<Double> searchLng = new ArrayList<>();
    public static int searchCountResults = 0;
    public static int oldPositionInList=0;
    public static int newPositionInList=0;




    public static String currentLanguage = "bg";



    public static int IDEvent = 0;


    public static boolean isEmptySearchSuggestions = false;


    public static boolean isRedirect = false;


    public static int countAttempt = 0;
    public static Date orderTime = null;

    /**
     * Three "0"/"1" flags written by setFeatures and joined by getFeatures.
     */
    static String[] checkedProp = {"0", "0", "0"};
    static String orderInfo = "";


    /**
     * Shared by every Sounds instance; created once, in the first Sounds constructor.
     */
    private static MediaPlayer noticePlayer = null;

    public static String phoneNumberValue="";
    public static String myNameValue="";
    public static boolean isNameChanged=false;
    public static boolean isPhoneNumberChanged=false;
    enum enmLogin{firstLogin,invitation,newPhoneNumber,newUser}
    public static boolean isDialogQuestOpen=false;




    enum TextColors{warning,success,defaults}



    public static String idDriverToAdd = "";
    enum enmOpenedFrom{radarList,myTaxies,optionsList,history,randomList,searchList,map,mentors,my_profile,affiliate}
    public static enmOpenedFrom openedFrom;



    public static Double rating = 0.0;


    static boolean dialogNoAvailable=false;
    static boolean dialogAddPlace=false;
    static boolean dialogQuestAndQuitApp=false;
    static boolean dialogPreventLowAccuracy=false;
    static boolean dialogChangePersonalData=false;


    static jsonClasses.questItem item = null;

    public static String vCode = "";



    /**
     * key must be 0, 1 or 2, or the array access throws. Example: setFeatures(1, true) on all-zero
     * flags gives {"0","1","0"}.
     */
    static void setFeatures(int key, boolean value) {
        checkedProp[key]=value?"1":"0";
    }
    /**
     * Assigns a new array rather than clearing the old one.
     */
    static void resetFeatures() {
        checkedProp=new String[]{"0","0","0"};
        orderInfo="";
    }


    /**
     * Example: flags 1,0,1 with orderInfo " note " give "101note".
     */
    static String getFeatures() {
        return (checkedProp[0]+checkedProp[1]+checkedProp[2]+orderInfo.trim());
    }
    /**
     * The literal text "null" in storage counts as a missing token, as does a real null.
     */
    static boolean IsTokenNull(AppCompatActivity activity) {
        String farebaseToken = new InternalStorage(activity).farebaseToken();
        return (farebaseToken == null || farebaseToken.equals("null"));
    }

    /**
     * Disabled icons come back tinted gray; enabled ones come back unchanged.
     */
    public static Drawable getIcon(int id, boolean isEnabledInput, AppCompatActivity activity)

    {

        Drawable originalDrawable=ContextCompat.getDrawable(activity, id);
        return isEnabledInput?originalDrawable:convertDrawableToGrayScale(originalDrawable);

    }

    /**
     * mutate() lets the filter change only this drawable, not others loaded from the same resource
     * that share its state. SRC_IN keeps the shape's alpha and paints each visible pixel gray. The
     * input object itself is changed and returned.
     */
    public static Drawable convertDrawableToGrayScale(Drawable drawableInput){

        if(drawableInput == null)
            return null;
        Drawable res = drawableInput.mutate();
        res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        return res;
    }


    /**
     * Null or empty input returns false before the pattern is tried.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * name must not be null. It needs more than two characters after trimming, so "Al" fails and "
     * Ana " passes.
     */
    public static boolean isValidName(String name){

        return(name.trim().length()>2);

}
    /**
     * flagTime true gives a short toast and false a long one.
     */
    public static void createToast(CharSequence inputMessage,boolean flagTime,AppCompatActivity activity){

        Toast.makeText(activity,inputMessage, flagTime?Toast.LENGTH_SHORT:Toast.LENGTH_LONG).show();

    }
    /**
     * Uses the city centre only when both of its coordinates are positive and the current position
     * is still exactly 0,0. currentPosition must not be null; getCurrentPosition makes sure of
     * that.
     */
    static LatLng currentLatLng(){
        if (city.lat > 0 && city.lng > 0 && currentPosition.getLatitude() == 0 && currentPosition.getLongitude() == 0) return new LatLng(city.lat,city.lng);
        else return new LatLng(currentPosition.getLatitude(),currentPosition.getLongitude());
    }
    /**
     * Location accuracy is in metres, so a 12 m fix counts as high and the 9999 placeholder counts
     * as low.
     */
    static boolean isHighAccuracy(){
        if (currentPosition == null) return false;
        return currentPosition.getAccuracy()<=15;
    }
    /**
     * With no position yet, it starts the statusBar service with method "api" (as a foreground
     * service on API 26+) and reports low accuracy. Accuracy exactly 0 gives the manual-ready
     * text. resources must be set before this is called.
     */
    public static String accuracyState(AppCompatActivity activity){
        if (currentPosition==null)
        {
            Intent serviceStartIntent;
            serviceStartIntent = new Intent(activity, statusBar.class);
            serviceStartIntent.putExtra("method","api");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity.startForegroundService(serviceStartIntent);
            else activity.startService(serviceStartIntent);
            return resources.getString(R.string.low_accuracy);
        }else if (currentPosition.getAccuracy()==0){
            return resources.getString(R.string.ready_manual);
        }
        return isHighAccuracy()?resources.getString(R.string.high_accuracy):resources.getString(R.string.low_accuracy);

    }
    /**
     * Compares the GPS fix with the current position and stores the result in
     * isForceLocationEnable as a side effect. Example: 35 m apart gives true; 10 m gives false.
     */
    static boolean canUseGpsLocation(){
        if (gpsPosition==null || currentPosition==null) return false;
        float distance = currentPosition.distanceTo(gpsPosition);
        isForceLocationEnable = distance > 20;
        return isForceLocationEnable;
    }
    /**
     * tempPosition must hold a location. previousBestLocation then refers to the same object as
     * currentPosition, not to a copy.
     */
    static void restoreLocation(){
        currentPosition=new Location(tempPosition);
        previousBestLocation=currentPosition;
    }
    public static void closeApp(AppCompatActivity activity){
        // With sessions on and a network, the event is logged and closing is left to the closeApp
        // request. Otherwise the activity finishes after 400 ms.
        if (V.isSessionEnable() && V.network) {
            V.addEvent(33);
            new Arg(false, Arg.enmMethods.closeApp,activity);
        }
        else
        {
            Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    }, 400);
                }

            }

    static boolean isManual=false;


    static String tempTo = "";
    static String tempAddInfo = "";

    /**
     * Sends from a fixed sender to a fixed recipient, puts "passenger responce " before the
     * subject and attaches a file at a fixed path. The outcome is shown as a toast on the given
     * activity.
     */
    public static void sendMail(String message, String subject, AppCompatActivity activity){

        Mail m = new Mail("sender@mail.example", "PASSWORD_PLACEHOLDER");

        String[] toArr = {"admin@company.example"};
        m.setTo(toArr);
        m.setFrom("sender@mail.example");
        m.setSubject("passenger responce "+subject);
        m.setBody(message);

        // Any exception from the attachment or the send shows the not-sent toast too.
        try {

            m.addAttachment("/sdcard/filelocation");

            if(m.send()) {

                Toast.makeText(activity, "Email was sent successfully.", Toast.LENGTH_LONG).show();

            } else {

                Toast.makeText(activity, "Email was not sent.", Toast.LENGTH_LONG).show();

            }

        } catch(Exception e) {
            Toast.makeText(activity, "Email was not sent.", Toast.LENGTH_LONG).show();
        }

    }

    public static boolean isSearchVisible = false;
    public static boolean isMenuVisible = false;
    public static boolean isDeleteVisible = false;
    public static boolean isAddNewVisible = false;
    public static boolean isAddPerson = false;
    public static boolean isSaveVisible = false;
    public static boolean isRefreshVisible = false;
    public static boolean isBackButtonVisible = false;
    public static boolean isMyPlacesChecked = false;
    public static boolean isAutocompleteTo = false;
    public static boolean isModelsOff = false;
    public static boolean isHeaderHidden = false;
    public static boolean isPanelExpand = false;
    public static boolean isPreviewShown = false;
    /**
     * Built on each call from Build fields, the full display size, the isTablet resource flag and
     * getSDKName; resources must already be set.
     */
    public static String DeviceInfo(){

        String message = "";
        message = "MODEL: "+ Build.MODEL +", DEVICE: "+ Build.DEVICE+", BRAND: "+ Build.BRAND+", MANUFACTURER: "+ Build.MANUFACTURER+", PRODUCT: "+ Build.PRODUCT+", Resolution: "+String.valueOf(getScreenWidth())+"x"+String.valueOf(getScreenHeight())+", isTablet: "+String.valueOf(V.resources.getBoolean(R.bool.isTablet))+", Version name: "+ getSDKName();

        return message;
    }

    /**
     * Uses the system display metrics, not the activity's window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
    /**
     * Maps the running API level to a label. Any level without a case, including those below the
     * first case, gets the default "SDK>30".
     */
    public static String getSDKName()
    {
       String versionName;
       switch (Build.VERSION.SDK_INT)
       {
          case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
            versionName = "4.0 Ice Cream Sandwich";
            break;
          case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
            versionName = "4.0.3 Ice Cream Sandwich";
            break;
          case Build.VERSION_CODES.JELLY_BEAN:
            versionName = "4.1 Jellybean";
            break;
          case Build.VERSION_CODES.JELLY_BEAN_MR1:
            versionName = "4.2 Jellybean";
            break;
          case Build.VERSION_CODES.JELLY_BEAN_MR2:
            versionName = "4.3 Jellybean";
            break;
          case Build.VERSION_CODES.KITKAT:
            versionName = "4.4 KitKat";
            break;
          case Build.VERSION_CODES.KITKAT_WATCH:
            versionName = "4.4 KitKat Watch";
            break;
          case Build.VERSION_CODES.LOLLIPOP:
            versionName = "5.0 Lollipop";
              break;
          case Build.VERSION_CODES.LOLLIPOP_MR1:
            versionName = "5.1 Lollipop";
            break;
          case Build.VERSION_CODES.M:
            versionName = "6.0 Marshmallow";
            break;
          case Build.VERSION_CODES.N:
            versionName = "7.0 Nougat";
            break;
          case Build.VERSION_CODES.N_MR1:
            versionName = "7.1.1 Nougat";
            break;
          case Build.VERSION_CODES.O:
            versionName = "8.0 Oreo";
            break;
          case Build.VERSION_CODES.O_MR1:
            versionName = "8 Oreo MR1";
            break;
          case Build.VERSION_CODES.P:
            versionName = "SDK=28";
            break;
          case Build.VERSION_CODES.Q:
            versionName = "SDK=29";
            break;
          case Build.VERSION_CODES.R:
            versionName = "SDK=30";
            break;
          default:
            versionName = "SDK>30";
            break;
       }
       return versionName;
    }

}
