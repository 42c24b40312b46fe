/*
 * Runs one HTTP GET off the UI thread and feeds the outcome back into the app's screens and shared
 * static state. doInBackground builds a URL from the request's method enum. Geocoding, directions,
 * place-details and nearby queries take their coordinates from V, TaxiDrivers and jsonClasses;
 * every other method goes to the app's own endpoints with a JSON payload encoded into the query
 * string. The response body goes to jsonClasses.getJsonResult, and its boolean is stored in
 * arg.result. onPostExecute then closes the optional progress dialog and calls a per-method
 * success handler, or one of a few failure fallbacks.
 */
package melmetor.protaxi.passenger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The same varArgs object is both input and output: doInBackground writes result into it and
 * returns it, so onPostExecute sees the method, layoutParam and activity that the caller supplied.
 */
class getHttpRespond extends AsyncTask<varArgs, Void, varArgs> {

    /**
     * Activity used to own the progress dialog and, for getDirectionDiscount and priceService, to
     * look up progressBar2 and btn_main; the other handlers use arg.activity instead.
     */
    private AppCompatActivity activity;
    /**
     * Stays null unless isDialogShow was true, which is why onPostExecute checks it for null
     * before dismissing.
     */
    private ProgressDialog pDialog = null;
    private boolean isDialogShow = false;


    getHttpRespond(boolean isDialogShow, AppCompatActivity activity) {
        this.isDialogShow = isDialogShow;
        this.activity = activity;
    }

    /**
     * Runs on the UI thread before doInBackground; with isDialogShow set, it shows a dialog that
     * can't be cancelled, so the user waits for onPostExecute to close it.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isDialogShow) {
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage(V.resources.getString(R.string.please_wait));
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    @Override
    protected varArgs doInBackground(varArgs... paramsList) {
        // Only the first argument is used; any further varArgs passed to execute are ignored.
        varArgs arg = paramsList[0];
        try {
            String method;

            switch (arg.currentMethod) {

                case geoCoder_address:
                    method    = V.resources.getString(R.string.url_geocode);
                    // Coordinates are joined as "lat,lng", so a position of 42.7, 23.3 yields
                    // "&latlng=42.7,23.3".
                    String position = String.valueOf(V.currentPosition.getLatitude()) + "," +
                            String.valueOf(V.currentPosition.getLongitude());
                    method = method + "?key=" + V.resources.getString(R.string.google_api_key);
                    method = method + "&latlng=" + position;
                    method = method + "&language=" + V.currentLanguage;
                    break;

                case geoCoder_position:
                    method = V.resources.getString(R.string.url_geocode);
                    // Search text, city and country are joined with ", " and UTF-8 URL-encoded, so
                    // spaces become '+' and commas become %2C.
                    String address = V.searchString + ", " + V.city.citySearch + ", " + V.city.countrySearch;
                    method = method + "?key=" + V.resources.getString(R.string.google_api_key);
                    method = method + "&address=" + URLEncoder.encode(address, "UTF-8");
                    method = method + "&language=" + V.currentLanguage;
                    break;


                case directionService:
                    method = V.resources.getString(R.string.url_directions);
                    String origin = String.valueOf(V.currentPosition.getLatitude()) + "," +
                            String.valueOf(V.currentPosition.getLongitude());
                    String dest;
                    // When no driver is being asked, the destination falls back to the passenger's
                    // own position, so the route request still has both endpoints.
                    if (TaxiDrivers.currentAskingDriver != null)
                        dest = String.valueOf(TaxiDrivers.currentAskingDriver.lat) + "," +
                                String.valueOf(TaxiDrivers.currentAskingDriver.lng);
                    else
                        dest = origin;
                    method = method + "?key=" + V.resources.getString(R.string.google_api_key);
                    method = method + "&origin=" + origin;
                    method = method + "&destination=" + dest;
                    method = method + "&units=metric";
                    method = method + "&mode=driving";
                    method = method + "&language=" + V.currentLanguage;
                    break;

                case getDirectionDiscount:
                    // Route from the new order's pickup (lat/lng) to its drop-off (latTo/lngTo);
                    // priceService builds the same URL and differs only in how onPostExecute
                    // handles the result.
                    method = V.resources.getString(R.string.url_directions);
                    origin = String.valueOf(jsonClasses.contentsNewOrder.lat) + "," +
                            String.valueOf(jsonClasses.contentsNewOrder.lng);
                    dest = String.valueOf(jsonClasses.contentsNewOrder.latTo) + "," +
                            String.valueOf(jsonClasses.contentsNewOrder.lngTo);
                    method = method + "?key=" + V.resources.getString(R.string.google_api_key);
                    method = method + "&origin=" + origin;
                    method = method + "&destination=" + dest;
                    method = method + "&units=metric";
                    method = method + "&mode=driving";
                    method = method + "&language=" + V.currentLanguage;
                    break;

                case priceService:
                    method = V.resources.getString(R.string.url_directions);
                    origin = String.valueOf(jsonClasses.contentsNewOrder.lat) + "," +
                            String.valueOf(jsonClasses.contentsNewOrder.lng);
                    dest = String.valueOf(jsonClasses.contentsNewOrder.latTo) + "," +
                            String.valueOf(jsonClasses.contentsNewOrder.lngTo);
                    method = method + "?key=" + V.resources.getString(R.string.google_api_key);
                    method = method + "&origin=" + origin;
                    method = method + "&destination=" + dest;
                    method = method + "&units=metric";
                    method = method + "&mode=driving";
                    method = method + "&language=" + V.currentLanguage;
                    break;

                case testDriverDirection:
                    method = V.resources.getString(R.string.url_directions);
                    // Route from the stored test-driver coordinates to the order's pickup point.
                    origin = String.valueOf(V.testDriverLat) + "," +
                            String.valueOf(V.testDriverLng);
                    dest = String.valueOf(jsonClasses.contentsNewOrder.lat) + "," +
                            String.valueOf(jsonClasses.contentsNewOrder.lng);
                    method = method + "?key=" + V.resources.getString(R.string.google_api_key);
                    method = method + "&origin=" + origin;
                    method = method + "&destination=" + dest;
                    method = method + "&units=metric";
                    method = method + "&mode=driving";
                    method = method + "&language=" + V.currentLanguage;
                    break;

                case placeDetails:
                    method = V.resources.getString(R.string.url_place_details);
                    method = method + "?placeid=" + V.placeID;
                    method = method + "&key=" + V.resources.getString(R.string.google_api_key);
                    break;

                case nearBy:
                    method = V.resources.getString(R.string.url_nearby) + "?location="
                            + V.currentPosition.getLatitude() + ","
                            + V.currentPosition.getLongitude();
                    method = method + "&radius=" + V.PROXIMITY_RADIUS;
                    method = method + "&type=" + V.nearby_type;
                    method = method + "&key=" + V.resources.getString(R.string.google_api_key);
                    break;


                case startNewOrder:
                case setAcceptCommand:
                case getConfirmedData:

                    // Any language other than "bg" gets the English endpoint.
                    String sMethod = V.currentLanguage.equals("bg") ?
                            V.resources.getString(R.string.url_protaxi_bg_order) :
                            V.resources.getString(R.string.url_protaxi_en_order);
                    // isLocalAPI overrides the choice above with the test endpoint for the same
                    // language; for example, "bg" with isLocalAPI true yields
                    // url_protaxi_bg_order_test.
                    sMethod = V.isLocalAPI ?
                            V.currentLanguage.equals("bg") ?
                                    V.resources.getString(R.string.url_protaxi_bg_order_test) :
                                    V.resources.getString(R.string.url_protaxi_en_order_test) :
                            sMethod;

                    // These three order methods share the order endpoint; the query carries the
                    // enum name in "methods" and the JSON from getJsonString in "contents".
                    String Json = jsonClasses.getJsonString(arg.currentMethod);
                    method = sMethod + "?methods=" + arg.currentMethod.toString();
                    // String.valueOf turns a null JSON string into the text "null" before
                    // encoding, so encode never receives null.
                    method = method + "&contents=" + URLEncoder.encode(String.valueOf(Json), "UTF-8");
                    break;

                default:
                    // Same language and test-endpoint selection as the order branch, but for the
                    // general endpoints used by every other method.
                    sMethod = V.currentLanguage.equals("bg") ?
                            V.resources.getString(R.string.url_protaxi_bg) :
                            V.resources.getString(R.string.url_protaxi_en);
                    sMethod = V.isLocalAPI ?
                            V.currentLanguage.equals("bg") ?
                                    V.resources.getString(R.string.url_protaxi_bg_test) :
                                    V.resources.getString(R.string.url_protaxi_en_test) :
                            sMethod;

                     Json = jsonClasses.getJsonString(arg.currentMethod);
                    method = sMethod + "?methods=" + arg.currentMethod.toString();
                    method = method + "&contents=" + URLEncoder.encode(String.valueOf(Json), "UTF-8");
                    // Only this branch logs the full URL, with the key and encoded contents, at
                    // error level under the tag SessionPassenger.
                    Log.e("SessionPassenger", method);
                    break;
            }


            // A new client is built for every task, with 10 s connect, 30 s read and 10 s write
            // timeouts.
            OkHttpClient client = new OkHttpClient
                    .Builder()
                    .connectTimeout(10, TimeUnit.SECONDS) // connect timeout
                    .readTimeout(30, TimeUnit.SECONDS) // socket timeout
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
            Request request = new Request
                    .Builder()
                    .url(method)
                    .build();
            // The call blocks this background thread until the response arrives or a timeout
            // throws IOException.
            Response response = client.newCall(request).execute();
            // The status code is not checked here, so getJsonResult receives whatever body the
            // server returns.
            String data = response.body().string();

            // getJsonResult parses the body into the static jsonClasses fields that the
            // onPostExecute handlers read later, and its boolean decides which branch runs there.
            arg.result = jsonClasses.getJsonResult(arg.currentMethod, data, arg.activity);

        } catch (MalformedURLException e) {
            arg.result = false;
        } catch (IOException e) {
            arg.result = false;
        }
        return arg;
    }

    /**
     * Runs on the UI thread after doInBackground, so the view lookups and the Handler created
     * below are bound to the main looper.
     */
    @Override
    protected void onPostExecute(varArgs arg) {
        super.onPostExecute(arg);
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }

        if (arg.result) {
            // Any successful call clears the retry counter that the firstInit failure path below
            // increments.
            V.countAttempt = 0;
            switch (arg.currentMethod) {
                case geoCoder_address:
                    Tools.geoCodingAddressResult(arg.activity);
                    break;
                case geoCoder_position:
                    Tools.geoCodingPositionResult(arg.activity);
                    break;
                case directionService:
                    Tools.getDirectionResult(arg.activity);
                    break;
                case getDirectionDiscount:
                    Tools.getDirectionDiscountResult(arg.activity);
                    // Success hides the progressBar2 spinner and shows btn_main again;
                    // priceService does the same below.
                    ProgressBar progressBar = activity.findViewById(R.id.progressBar2);
                    Button button = activity.findViewById(R.id.btn_main);
                    progressBar.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    break;
                case priceService:
                    // Marks the price as calculated before sending the passenger position with the
                    // price-related flags.
                    V.isPriceCalculated = true;
                    Process.sendPassengerPosition(false, false, 3, true, arg.activity);
                    progressBar = activity.findViewById(R.id.progressBar2);
                    button = activity.findViewById(R.id.btn_main);
                    progressBar.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    break;
                case testDriverDirection:
                    Tools.testDriveDirection();
                    break;
                case placeDetails:
                    Tools.placeDetailsResult(arg.activity);
                    break;
                case nearBy:
                    Tools.nearByResult();
                    break;
                case startNewOrder:
                    ControlPanel.controlStatus.setLayout(V.enmLayout.onProcess, arg.activity);
                    Process.getNominatedDriverResult(arg.activity);
                    break;
                case setAcceptCommand:
                    Process.setAcceptCommandResult(arg.activity);
                    break;
                case getConfirmedData:
                    Process.getConfirmedDataResult(arg.activity);
                    break;

                case firstInit:
                case firstInitCode:
                    Process.firstInitResult(arg.activity);
                    break;

                case sendPassengerPosition:
                    Process.getAvailableDriversPositionResult(arg.activity);
                    // layoutParam 1 hides the search-my-place layout after the drivers refresh, 2
                    // recenters the map, and any other value does neither.
                    if (arg.layoutParam == 1)
                        MainActivity.layoutManager.searchMyPlace(V.visibility.hide, arg.activity);
                    else if (arg.layoutParam == 2)
                        mapClass.setCenter(false, arg.activity);
                    break;

                case getNominatedDriver:
                    Process.getNominatedDriverResult(arg.activity);
                    break;

                case listenForJustArrival:
                    Process.listenForArrivalResult(arg.activity);
                    break;

                case addPlace:
                    Tools.addPlaceResult(arg.activity);
                    break;

                case deletePlace:
                    Tools.deletePlaceResult(arg.activity);
                    break;

                case getViewTaxiContent:
                    Process.viewTaxiResult(arg.activity);
                    break;

                case saveNewUser:
                    Process.saveNewUserResult(arg.activity);
                    break;


                case saveBaseSettings:
                    MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.empty, arg.activity);

                    // The new name is applied only when it was edited and the server accepted it
                    // (saveBaseSettingsResult[0]); myNameValue is cleared to "" either way.
                    // statusContent keeps the trimmed name, while the text view and Passenger.name
                    // get it as typed.
                    if (V.isNameChanged && jsonClasses.saveBaseSettingsResult[0]) {
                        jsonClasses.statusContent.name = V.myNameValue.trim();
                        TextView nameTextView = arg.activity.findViewById(R.id.onstart_my_name);
                        if (nameTextView != null)
                            nameTextView.setText(V.myNameValue);
                        Passenger.name = V.myNameValue;
                        V.myNameValue = "";
                    } else V.myNameValue = "";

                    // Phone works like the name but uses saveBaseSettingsResult[1], is also saved
                    // to InternalStorage, and is cleared to null rather than "".
                    if (V.isPhoneNumberChanged && jsonClasses.saveBaseSettingsResult[1]) {
                        jsonClasses.statusContent.phone = V.phoneNumberValue;
                        TextView phoneTextView = arg.activity.findViewById(R.id.onstart_my_phone);
                        if (phoneTextView != null)
                            phoneTextView.setText(V.phoneNumberValue);
                        Passenger.phone = V.phoneNumberValue;
                        InternalStorage iStorage = new InternalStorage(arg.activity);
                        iStorage.setPhoneNumber(V.phoneNumberValue);
                        V.phoneNumberValue = null;
                    } else V.phoneNumberValue = null;

                    break;

                case updateMyTaxiCompanies:
                    MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.empty, arg.activity);
                    // The server's answer decides whether the edited company list is kept or
                    // rolled back to its previous state.
                    if (jsonClasses.updateMyTaxiCompaniesResult)
                        MainActivity.listMyCompanies.acceptChanges();
                    else
                        MainActivity.listMyCompanies.restore();
                    break;

                case removeFromMyTaxis:
                    // Skips the list refresh or restore while a question dialog is open; the flag
                    // is reset afterwards in every case.
                    if (!V.isDialogQuestOpen) {
                        if (jsonClasses.removeFromMyTaxisResult) {
                            MainActivity.listMyTaxis.refresh(arg.activity);
                        }
                        else MainActivity.listMyTaxis.restore();
                    }
                    V.isDialogQuestOpen = false;
                    break;

                case activateToken:
                    // Sets hasFirebas from getInitFareBase; on failure below it is forced to
                    // false.
                    V.hasFirebas = V.getInitFareBase(arg.activity);
                    Arg paramSync = new Arg(false, Arg.enmMethods.confirmToken, arg.activity);
                    break;

                case addToMyTaxis:
                    if (!V.isDialogQuestOpen) {
                        MainActivity.listMyTaxis.refresh(arg.activity);
                        MainActivity.listMyTaxis.openTab(arg.activity);
                    }
                    break;

                case searchTaxis:
                    V.isEmptySearchSuggestions = true;
                    MainActivity.layoutManager.setTabAddPreferred(V.visibility.show, arg.activity);
                    V.isPreviewShown = false;
                    break;

                case shiftPosition:
                    MainActivity.listMyTaxis.refresh(arg.activity);
                    break;

                case sendDriverID:
                    Splash.firstSettings.setInfoChoiceSettings(arg.activity);
                    V.createToast(V.resources.getString(R.string.info_id_driver_done), false, arg.activity);
                    break;

                case closeApp:
                    final AppCompatActivity target = arg.activity;
                    // The 400 ms delay runs on the main thread; on success it stops the statusBar
                    // service before finishing, while the failure path only finishes the activity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            target.stopService(new Intent(target, statusBar.class));
                            target.finish();
                        }
                    }, 400);
                    break;
            }
        } else

            switch (arg.currentMethod) {

                case priceService:
                    // The price flag is reset only while V.network is true.
                    if (V.network) {
                        V.isPriceCalculated = false;
                    }
                    break;

                // Failed arrival polls are ignored on purpose and fall through none of the other
                // fallbacks.
                case listenForJustArrival:
                    break;

                case activateToken:
                    V.hasFirebas = false;
                    break;

                case closeApp:
                    AppCompatActivity targetActivity = arg.activity;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            targetActivity.finish();
                        }
                    }, 400);
                    break;

                case sendDriverID:
                    V.createToast(V.resources.getString(R.string.info_id_driver_error), false, arg.activity);
                    break;

                case firstInit:
                        // Counts failures only while the network is up. Counting from 0, the first
                        // four failures raise countAttempt to 4, and the fifth finds it above 3
                        // and posts the noServer message; any success resets it.
                        if (V.network) {
                            if (V.countAttempt > 3) {
                                V.callBackMessenger.add(V.callBackMessenger.enmTypeOK.noServer, arg.activity);
                            } else {
                                V.countAttempt++;
                            }
                        }
                    break;

                default:
                    // a failed getDirectionDiscount resets the discount and affiliate state
                    if (arg.currentMethod == Arg.enmMethods.getDirectionDiscount) {
                        Data.DiscountsModel.isValidate = false;
                        Data.AffiliateModel.zone = 0;
                    }
                    break;
            }
    }
}
