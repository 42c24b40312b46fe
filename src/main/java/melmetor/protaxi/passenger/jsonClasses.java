/*
 * Builds the JSON request bodies the passenger app sends, and parses the server and map-service
 * replies back into shared static state. getJsonString reads the static request holders
 * (contentsNewOrder, contentsFirstInit and others) plus V, so a caller fills a holder first and
 * then asks for the body. getJsonResult later routes the reply for the same method to a parser
 * that writes into result holders such as filterContent, listenerContent, searchingResult and
 * taxiContentResult, or into V and Data. Some requests send values an earlier reply stored, such
 * as orderID and IDOrderEvents from getResultSearching. Separate builders and parsers handle the
 * register and audio-upload posts.
 */
package melmetor.protaxi.passenger;

import android.location.Location;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"EqualsCalledOnEnumValue", "TryFinallyCanBeTryWithResources", "UnusedAssignment", "CanBeFinal", "ControlFlowStatementWithoutBraces", "unchecked", "Convert2Diamond", "Convert2Lambda", "ResultOfMethodCallIgnored", "ConstantConditions"})

class jsonClasses {

    // Serializes the request for method from the static holders and V into a JSON object string. A
    // method without a case leaves retVal at "error". A JSONException returns the exception
    // message instead of JSON, so the caller gets text that is not a body; putting a NaN or
    // infinite double is one way to cause it. org.json removes a key put with a null value, so
    // unset holder strings such as contentsFirstInit.value or startCode are simply absent from the
    // body.
    static String getJsonString(Arg.enmMethods method) {

        JSONObject obj = new JSONObject();
        String retVal = "error";
        try {

            switch (method) {
                case firstInit:
                    obj.put("value", contentsFirstInit.value);
                    obj.put("accuracy", contentsFirstInit.accuracy);
                    // auth comes from V.auth here, not from contentsFirstInit.auth, so only V.auth
                    // has to be current for this request.
                    obj.put("auth", V.auth.toString());
                    obj.put("clearState", contentsFirstInit.clearState);
                    obj.put("lat", contentsFirstInit.lat);
                    obj.put("lng", contentsFirstInit.lng);
                    // The push token is sent as it stands in V.farebaseToken; a null token drops
                    // the key from the body.
                    obj.put("token", V.farebaseToken);
                    // session -----------------------------------------------------
                    if (V.isSessionEnable()) {

                        // The event log is split into two arrays, times and eventsID, where
                        // position i of each comes from the same logItem. A log of three items
                        // gives two arrays of length three, and an empty log gives two empty
                        // arrays.
                        ArrayList<logItem> logs = V.getEventLogs();
                        JSONArray dTimes = new JSONArray();
                        JSONArray dIDs = new JSONArray();

                        for (int i = 0; i < logs.size(); i++) {
                            logItem li = logs.get(i);
                            dTimes.put(li.eventTime);
                            dIDs.put(li.eventID);
                        }

                        obj.put("times", dTimes);
                        obj.put("eventsID", dIDs);
                        obj.put("sessionID", V.SessionID);

                    }
                    // ------------------------------------------------------------

                    retVal = obj.toString();
                    break;
                case addPlace:
                    obj.put("auth", contentsAddPlace.auth);
                    obj.put("lat", contentsAddPlace.lat);
                    obj.put("lng", contentsAddPlace.lng);
                    obj.put("address", contentsAddPlace.address);
                    obj.put("name", contentsAddPlace.name);
                    obj.put("info", contentsAddPlace.info);

                    retVal = obj.toString();
                    break;
                case saveNewUser:
                    obj.put("auth", contentsSaveNewUser.auth);
                    obj.put("mail", contentsSaveNewUser.mail);
                    obj.put("name", contentsSaveNewUser.name);

                    retVal = obj.toString();
                    break;
                // The body is the firstInit body plus startCode, written out as a separate copy,
                // so a field added to one of the two cases does not reach the other.
                case firstInitCode:
                    obj.put("value", contentsFirstInit.value);
                    obj.put("startCode", contentsFirstInit.startCode);
                    obj.put("accuracy", contentsFirstInit.accuracy);
                    obj.put("auth", V.auth.toString());
                    obj.put("clearState", contentsFirstInit.clearState);
                    obj.put("lat", contentsFirstInit.lat);
                    obj.put("lng", contentsFirstInit.lng);
                    obj.put("token", V.farebaseToken);
                    // session -----------------------------------------------------
                    if (V.isSessionEnable()) {

                        ArrayList<logItem> logs = V.getEventLogs();
                        JSONArray dTimes = new JSONArray();
                        JSONArray dIDs = new JSONArray();

                        for (int i = 0; i < logs.size(); i++) {
                            logItem li = logs.get(i);
                            dTimes.put(li.eventTime);
                            dIDs.put(li.eventID);
                        }
                        obj.put("times", dTimes);
                        obj.put("eventsID", dIDs);
                        obj.put("sessionID", V.SessionID);

                    }
                    // ------------------------------------------------------------

                    retVal = obj.toString();
                    break;
                case activateToken:
                    obj.put("auth", V.auth.toString());
                    obj.put("token", V.farebaseToken);
                    // enable is sent as the lower-case text of the boolean, "true" or "false", not
                    // as a JSON boolean.
                    obj.put("enable", String.valueOf(V.hasFirebas).toLowerCase());
                    retVal = obj.toString();
                    break;
                case authentication:
                    // IDOrderEvents is read from searchingResult, so this body carries a real id
                    // only after getResultSearching has parsed a searching reply; before that it
                    // holds the int default 0.
                    obj.put("IDOrderEvents", searchingResult.IDOrderEvents);
                    obj.put("field", "isChecked");
                    retVal = obj.toString();
                    break;
                case createAuth: {
                    // Unlike firstInit and sendPassengerPosition, createAuth sends the event log
                    // and sessionID whatever V.isSessionEnable() returns.
                    obj.put("auth", V.auth.toString());
                    // session -----------------------------------------------------
                    ArrayList<logItem> logs = V.getEventLogs();
                    JSONArray dTimes = new JSONArray();
                    JSONArray dIDs = new JSONArray();

                    for (int i = 0; i < logs.size(); i++) {
                        logItem li = logs.get(i);
                        dTimes.put(li.eventTime);
                        dIDs.put(li.eventID);
                    }

                    obj.put("times", dTimes);
                    obj.put("eventsID", dIDs);
                    obj.put("sessionID", V.SessionID);
                    // ------------------------------------------------------------
                    retVal = obj.toString();
                    break;
                }
                case confirmToken:
                    obj.put("auth", V.auth.toString());
                    obj.put("enable", String.valueOf(V.hasFirebas).toLowerCase());
                    obj.put("device", V.DeviceInfo());
                    obj.put("vcode", V.vCode);
                    // Build.VERSION.SDK is the platform API level as a string, sent next to the
                    // device text and the app's vCode.
                    obj.put("vos", Build.VERSION.SDK);
                    retVal = obj.toString();
                    break;
                case deletePlace:
                    obj.put("auth", contentsDeletePlace.auth);
                    // contentsDeletePlace.id must be set before this call; each Integer id becomes
                    // one element of the id array, in array order.
                    JSONArray aIDn = new JSONArray();
                    for (int i = 0; i < contentsDeletePlace.id.length; i++)
                        aIDn.put(contentsDeletePlace.id[i]);
                    obj.put("id", aIDn);

                    retVal = obj.toString();
                    break;
                case sendPassengerPosition:
                    // The sender's position comes from contentsSendPassengerPosition, while the
                    // destination fields below come from contentsNewOrder and V.
                    obj.put("auth", contentsSendPassengerPosition.auth);
                    // session -----------------------------------------------------
                    if (V.isSessionEnable()) {

                        ArrayList<logItem> logs = V.getEventLogs();
                        JSONArray dTimes = new JSONArray();
                        JSONArray dIDs = new JSONArray();

                        for (int i = 0; i < logs.size(); i++) {
                            logItem li = logs.get(i);
                            dTimes.put(li.eventTime);
                            dIDs.put(li.eventID);
                        }

                        obj.put("times", dTimes);
                        obj.put("eventsID", dIDs);
                        obj.put("sessionID", V.SessionID);

                    }
                    // ------------------------------------------------------------
                    obj.put("lat", contentsSendPassengerPosition.lat);
                    obj.put("lng", contentsSendPassengerPosition.lng);
                    obj.put("isInit", contentsSendPassengerPosition.isInit);
                    obj.put("isModelsOff", V.isModelsOff);
                    // Without a calculated price the destination is sent as zeros and an empty to,
                    // and from is left out. With a price, it comes from contentsNewOrder, and
                    // distance and duration come from V.travelDistance (km) and V.travelDuration
                    // (minutes), as set by getResult_priceService.
                    if (!V.isPriceCalculated) {
                        obj.put("latTo", 0);
                        obj.put("lngTo", 0);
                        obj.put("to", "");
                        obj.put("distance", 0);
                        obj.put("duration", 0);
                    } else {
                        obj.put("latTo", contentsNewOrder.latTo);
                        obj.put("lngTo", contentsNewOrder.lngTo);
                        obj.put("to", contentsNewOrder.to);
                        obj.put("from", contentsNewOrder.from);
                        obj.put("distance", V.travelDistance);
                        obj.put("duration", V.travelDuration);
                    }
                    // startSession is read from V on every call, so the value sent is whatever V
                    // holds at the moment the body is built.
                    obj.put("startSession", V.startSession);

                    retVal = obj.toString();
                    break;
                case startNewOrder:

                    // Building this body also clears TaxiDrivers.currentAskingDriver, so merely
                    // asking for the string resets that field; building it twice has the same
                    // effect as once.
                    TaxiDrivers.currentAskingDriver = null;

                    obj.put("auth", contentsNewOrder.auth);
                    if (V.isSessionEnable()) {
                        obj.put("sessionID", V.SessionID);
                    }
                    obj.put("lat", contentsNewOrder.lat);
                    obj.put("lng", contentsNewOrder.lng);
                    obj.put("idService", contentsNewOrder.idService);
                    obj.put("mode", contentsNewOrder.mode);
                    obj.put("features", contentsNewOrder.features);
                    obj.put("minutesDelayed", contentsNewOrder.minutesDelayed);
                    obj.put("from", contentsNewOrder.from);
                    obj.put("to", contentsNewOrder.to);
                    obj.put("latTo", contentsNewOrder.latTo);
                    obj.put("lngTo", contentsNewOrder.lngTo);
                    JSONArray aDrivers = new JSONArray();
                    // checkedDrivers must be non-null here; an empty array sends an empty
                    // checkedDrivers list.
                    for (int i = 0; i < contentsNewOrder.checkedDrivers.length; i++) {
                        aDrivers.put(contentsNewOrder.checkedDrivers[i]);
                    }
                    obj.put("checkedDrivers", aDrivers);
                    obj.put("paymentMethodID", contentsNewOrder.paymmentMethodID);
                    obj.put("tips", contentsNewOrder.tips);
                    // Discount and affiliate data come from Data models filled by
                    // getResultFirstInit and the discount direction parser, not from
                    // contentsNewOrder.
                    obj.put("isDiscountValidate", Data.DiscountsModel.isValidate);
                    obj.put("affiliateZone", Data.AffiliateModel.zone);
                    // The distance key carries Data.DiscountsModel.value, the integer leg distance
                    // stored by getResult_directionDiscountService, not V.travelDistance.
                    obj.put("distance", Data.DiscountsModel.value);

                    retVal = obj.toString();
                    break;
                case getNominatedDriver:
                    obj.put("auth", contentsSearchingProcess.auth);
                    if (V.isSessionEnable()) {
                        obj.put("sessionID", V.SessionID);
                    }
                    JSONArray dniDrivers = new JSONArray();
                    // Reuses contentsNewOrder.checkedDrivers, so the order data must already be
                    // filled when the nominated-driver request is built.
                    for (int i = 0; i < contentsNewOrder.checkedDrivers.length; i++) {
                        dniDrivers.put(contentsNewOrder.checkedDrivers[i]);
                    }
                    obj.put("checkedDrivers", dniDrivers);

                    retVal = obj.toString();
                    break;
                case listenForJustArrival:

                    obj.put("auth", contentsListenForArrival.auth);
                    if (V.isSessionEnable()) {
                        obj.put("sessionID", V.SessionID);
                    }
                    obj.put("lat", contentsListenForArrival.lat);
                    obj.put("lng", contentsListenForArrival.lng);
                    obj.put("accuracy", contentsListenForArrival.accuracy);

                    retVal = obj.toString();
                    break;
                case setAcceptCommand:
                    obj.put("auth", contentsSetAccepted.auth);
                    if (V.isSessionEnable()) {
                        obj.put("sessionID", V.SessionID);
                    }
                    obj.put("command", contentsSetAccepted.command);
                    // orderID comes from searchingResult, which getResultSearching sets only when
                    // its reply carried confirmedData.
                    obj.put("orderID", searchingResult.orderID);
                    retVal = obj.toString();
                    break;
                case getConfirmedData:
                    obj.put("auth", contentsGetConfirmedData.auth);
                    if (V.isSessionEnable()) {
                        obj.put("sessionID", V.SessionID);
                    }
                    retVal = obj.toString();
                    break;
                case getViewTaxiContent:
                    obj.put("auth", contentsGetViewTaxi.auth);
                    obj.put("taxiDriverId", contentsGetViewTaxi.taxiDriverId);
                    obj.put("isProcess", contentsGetViewTaxi.isProcess);
                    retVal = obj.toString();
                    break;
                case getViewMentorContent:
                    obj.put("auth", contentGetViewMentor.auth);
                    obj.put("MentorID", contentGetViewMentor.MentorID);
                    retVal = obj.toString();
                    break;
                case saveBaseSettings:
                    obj.put("auth", contentsSaveBaseSettings.auth);
                    obj.put("Name", contentsSaveBaseSettings.Name);
                    obj.put("phone", contentsSaveBaseSettings.phone);
                    obj.put("email", contentsSaveBaseSettings.email);
                    obj.put("modelValue", contentsSaveBaseSettings.modelValue);
                    retVal = obj.toString();
                    break;
                case removeFromMyTaxis:
                    obj.put("auth", contentsRemoveFromMyTaxis.auth);
                    JSONArray aDriversID = new JSONArray();
                    // A null driversID sends an empty driversID array rather than leaving the key
                    // out.
                    if (contentsRemoveFromMyTaxis.driversID != null) {
                        for (int i = 0; i < contentsRemoveFromMyTaxis.driversID.length; i++)
                            aDriversID.put(contentsRemoveFromMyTaxis.driversID[i]);
                    }
                    obj.put("driversID", aDriversID);
                    obj.put("MentorID", contentsRemoveFromMyTaxis.MentorID);
                    retVal = obj.toString();
                    break;
                case updateMyTaxiCompanies:
                    obj.put("auth", contentsUpdateMyTaxiCompanies.auth);
                    JSONArray aCompaniesID = new JSONArray();
                    // companiesID and isChecked go out as two arrays where the same index
                    // describes the same company, as contentsUpdateMyTaxiCompanies.setValues fills
                    // them.
                    for (int i = 0; i < contentsUpdateMyTaxiCompanies.companiesID.length; i++)
                        aCompaniesID.put(contentsUpdateMyTaxiCompanies.companiesID[i]);
                    obj.put("companiesID", aCompaniesID);
                    JSONArray aCompaniesIsChecked = new JSONArray();
                    for (int i = 0; i < contentsUpdateMyTaxiCompanies.isChecked.length; i++)
                        aCompaniesIsChecked.put(contentsUpdateMyTaxiCompanies.isChecked[i]);
                    obj.put("isChecked", aCompaniesIsChecked);

                    retVal = obj.toString();
                    break;
                case addToMyTaxis:
                    obj.put("auth", contentsAddToMyTaxis.auth);
                    obj.put("driverID", contentsAddToMyTaxis.driverID);
                    obj.put("MentorID", contentsAddToMyTaxis.MentorID);
                    retVal = obj.toString();
                    break;
                case searchTaxis:
                    obj.put("auth", contentsSearchTaxis.auth);
                    obj.put("value", contentsSearchTaxis.value);

                    retVal = obj.toString();
                    break;
                case shiftPosition:
                    // Sends the 1-based positions V.newPositionInList and V.oldPositionInList;
                    // getResultShiftPosition swaps the local lists with these same values once the
                    // server answers true.
                    obj.put("auth", V.auth);
                    obj.put("newPos", V.newPositionInList);
                    obj.put("oldPos", V.oldPositionInList);

                    retVal = obj.toString();
                    break;
                case myVote:
                    obj.put("auth", contentsMyVote.auth);
                    obj.put("vote", contentsMyVote.vote);
                    obj.put("driverID", contentsMyVote.driverID);

                    retVal = obj.toString();
                    break;
                case sendDriverID:
                    obj.put("auth", contentsSendDriverID.auth);
                    obj.put("id", contentsSendDriverID.id);

                    retVal = obj.toString();
                    break;
                case sendMessage:
                    obj.put("auth", sendMessageProperties.auth);
                    obj.put("msg", sendMessageProperties.msg);
                    obj.put("orderID", sendMessageProperties.orderID);

                    retVal = obj.toString();
                    break;
                case sendMailQuest:
                    obj.put("auth", V.auth);

                    // The three quest lists are sent as separate arrays labels, values and
                    // valuesAlt, each in list order; all three must be non-null.
                    JSONArray vls = new JSONArray();
                    for (int i = 0; i < questProperties.questListLabel.size(); i++) {
                        vls.put(questProperties.questListLabel.get(i));
                    }
                    obj.put("labels", vls);

                    vls = new JSONArray();
                    for (int i = 0; i < questProperties.questListValue.size(); i++) {
                        vls.put(questProperties.questListValue.get(i));
                    }
                    obj.put("values", vls);

                    vls = new JSONArray();
                    for (int i = 0; i < questProperties.questListValueAlt.size(); i++) {
                        vls.put(questProperties.questListValueAlt.get(i));
                    }
                    obj.put("valuesAlt", vls);

                    obj.put("msg", questProperties.msg);

                    // The contact data comes from Passenger, not from questProperties.
                    obj.put("phone", Passenger.phone);
                    obj.put("name", Passenger.name);

                    retVal = obj.toString();
                    break;
                case closeApp:
                    // Like createAuth, closeApp sends the event log and sessionID without checking
                    // V.isSessionEnable().
                    obj.put("auth", V.auth);
                    // session -----------------------------------------------------
                    ArrayList<logItem> logs = V.getEventLogs();
                    JSONArray dTimes = new JSONArray();
                    JSONArray dIDs = new JSONArray();

                    for (int i = 0; i < logs.size(); i++) {
                        logItem li = logs.get(i);
                        dTimes.put(li.eventTime);
                        dIDs.put(li.eventID);
                    }

                    obj.put("times", dTimes);
                    obj.put("eventsID", dIDs);
                    obj.put("sessionID", V.SessionID);

                    // ------------------------------------------------------------
                    retVal = obj.toString();
                    break;
                default:
            }

        } catch (JSONException ex) {
            return ex.getMessage();
        }
        return retVal;
    }

    // Id parsed from the addPlace reply; it keeps its previous value when the reply is not a plain
    // integer.
    static int addPlaceResult;

    // deletePlace reply, true only when the body reads true, ignoring case.
    static boolean deletePlaceResult;

    // One flag per element of the saveBaseSettings reply array, in reply order; replaced only when
    // that reply parses.
    static boolean saveBaseSettingsResult[];

    // Outcome of the last removeFromMyTaxis reply, the same value getJsonResult returns for it.
    static boolean removeFromMyTaxisResult;

    // Server answer for updateMyTaxiCompanies; getJsonResult itself returns true for that method
    // whatever the body.
    static boolean updateMyTaxiCompaniesResult;

    // Routes the reply body for method to its parser and returns whether it was accepted. Where
    // Boolean.valueOf is used, the result is true only for the text true in any case; it never
    // throws, so a null or garbled body reads as false. Unlisted methods give false, and
    // sendMailQuest gives true without reading the body. Most parsers write shared static holders,
    // and writes made before a parse fails stay in place even when false is returned.
    static Boolean getJsonResult(Arg.enmMethods method, String jsonStr, AppCompatActivity context) {
        switch (method) {
            case activateToken:
            case createAuth:
                return getActivateToken(jsonStr, context);
            case addPlace:

                try {
                    // Integer.valueOf accepts only a plain decimal int: "12" gives 12, while
                    // "12.0", text or null throw, return false and leave addPlaceResult unchanged.
                    addPlaceResult = Integer.valueOf(jsonStr);
                } catch (Exception ex) {
                    return false;
                }
                return true;
            case saveNewUser:
                return Boolean.valueOf(jsonStr);
            case deletePlace:

                try {
                    // The server's answer is carried in deletePlaceResult. The case itself returns
                    // true, since Boolean.valueOf yields false for other text rather than
                    // throwing.
                    deletePlaceResult = Boolean.valueOf(jsonStr);
                } catch (Exception ex) {
                    return false;
                }
                return true;
            case firstInit:
            case firstInitCode:
                return getResultFirstInit(jsonStr, context);
            case sendPassengerPosition:
                return getResultSendPosition(jsonStr, context);
            // The order start and the nominated-driver request share one reply shape, handled by
            // getResultSearching.
            case startNewOrder:
                return getResultSearching(jsonStr);
            case getNominatedDriver:
                return getResultSearching(jsonStr);
            // The arrival listener reuses the full position parser, including chat and audio,
            // while listenForJustArrivalShort below uses the short parser.
            case listenForJustArrival:
                return getResultSendPosition(jsonStr, context);
            case authentication:
                return getActivateToken(jsonStr, context);
            case confirmToken:
                return getActivateToken(jsonStr, context);
            case setAcceptCommand:
                return getResultAcceptedCommand(jsonStr);
            case getConfirmedData:
                return getResultConfirmedData(jsonStr);
            case getViewTaxiContent:
                return getResultViewTaxiContent(jsonStr);
            case getViewMentorContent:
                return getResultViewMentorContent(jsonStr);
            case saveBaseSettings:
                return getResultSaveBaseSettings(jsonStr);
            case removeFromMyTaxis:
                removeFromMyTaxisResult = getResultRemoveFromMyTaxis(jsonStr);
                return removeFromMyTaxisResult;
            case updateMyTaxiCompanies:
                // Returns true for any body; only updateMyTaxiCompaniesResult holds what the
                // server said.
                updateMyTaxiCompaniesResult = Boolean.valueOf(jsonStr);
                return true;
            case addToMyTaxis:
                return getResultAddToMyTaxis(jsonStr);
            case searchTaxis:
                return getResultSearchTaxis(jsonStr);
            case shiftPosition:
                return getResultShiftPosition(jsonStr);
            case myVote:
                // The rating dialog is shown on the UI thread (this runs on the request's worker),
                // whatever the vote result, unless storage already records it.
                if (!(new InternalStorage(context)).isRateUsGooglePlay()) {
                    final AppCompatActivity activity = context;
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            MainActivity.layoutManager.dialogConfirmOK(V.callBackMessenger.enmTypeOK.rate_us_google_play, true, activity);
                        }
                    });
                }
                return Boolean.valueOf(jsonStr);
            case sendDriverID:
                // The driver-id reply carries the same list set as addToMyTaxis and is parsed by
                // the same method.
                return getResultAddToMyTaxis(jsonStr);
            case sendMessage:
                return Boolean.valueOf(jsonStr);
            case sendMailQuest:
                return true;
            case geoCoder_address:
                // The map-service cases below parse Google Geocoding, Directions and Places
                // replies rather than the app server's, and report problems through
                // V.googleApiException.
                return getResult_geoCoder_address(jsonStr);
            case geoCoder_position:
                return getResult_geoCoder_search(jsonStr);
            case priceService:
                return getResult_priceService(jsonStr, context);
            case testDriverDirection:
                return getResult_testDriverDirection(jsonStr);
            case placeDetails:
                return getResult_placeDetails(jsonStr);
            case nearBy:
                return getResult_nearBy(jsonStr);
            case listenForJustArrivalShort:
                return getResultSendPositionShort(jsonStr);
            case directionService:
                return getResult_directionService(jsonStr);
            case getDirectionDiscount:
                return getResult_directionDiscountService(jsonStr);

            default:
                return false;
        }
    }

    // Reads a Google Geocoding reply for the passenger's position and, in the states checked
    // below, writes a readable form into Passenger.address. V.googleApiException is cleared first;
    // whenever false is returned it holds the status text, a resource message or the JSON error.
    // True is returned for an OK status with at least one result, even if no address part was
    // found.
    private static boolean getResult_geoCoder_address(String jsonStr) {

        try {
            V.googleApiException = "";
            if (jsonStr != null) {

                // the address parts are kept across the results
                String route = "";
                String streetNumber = "";
                String neighborhood = "";
                String busStation = "";
                String estab = "";
                JSONObject jsonObj = new JSONObject(jsonStr);
                String status = jsonObj.getString("status");
                if (status.equals("OK")) {

                    String results = jsonObj.getString("results");
                    JSONArray jArray = new JSONArray(results);
                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONArray addresComponents = jArray.getJSONObject(i).getJSONArray("address_components");
                            for (int g = 0; g < addresComponents.length(); g++) {
                                JSONArray types = addresComponents.getJSONObject(g).getJSONArray("types");
                                // Only the first type of each component decides which part it
                                // fills; a component listing several types is matched by its first
                                // alone.
                                String compare = types.getString(0);
                                String longName = addresComponents.getJSONObject(g).getString("long_name");

                                switch (compare) {
                                    case "neighborhood":
                                        neighborhood = longName;
                                        break;
                                    case "street_number":
                                        streetNumber = longName;
                                        break;
                                    case "route":
                                        route = longName;
                                        break;
                                    case "bus_station":
                                        busStation = longName;
                                        break;
                                    case "establishment":
                                        estab = longName;
                                        break;
                                }

                            }

                            // Example: route "Main St", street number "5" and neighborhood
                            // "Center" give route "Main St 5" and then the address "Center, Main
                            // St 5". Outside the neutral, delayed and initializing states,
                            // Passenger.address is left as it was.
                            if (ControlPanel.controlStatus.getStatus() == V.enmStatus.neutral || ControlPanel.controlStatus.getStatus() == V.enmStatus.delayed || ControlPanel.controlStatus.getStatus() == V.enmStatus.initializing) {
                                // попълва само ако не е в процес на поръчка
                                if (streetNumber.length() > 0) {
                                    route += " " + streetNumber;
                                }
                                // A bus station name overrides an establishment name, which
                                // overrides the neighborhood, because the later assignment wins.
                                if (estab.length() > 0) {
                                    neighborhood = estab;
                                }
                                if (busStation.length() > 0) {
                                    neighborhood = busStation;
                                }
                                // An empty neighborhood is contained in any string, so with no
                                // district part the address is the route alone; a route that
                                // already names the district is also used alone.
                                if (route.contains(neighborhood)) {
                                    Passenger.address = route;
                                } else {
                                    if (neighborhood.length() > 0) {
                                        Passenger.address = neighborhood + ", " + route;
                                    } else {
                                        Passenger.address = route;
                                    }
                                }
                            }

                            // Setting i to the array length ends the outer loop once an address
                            // exists. When the state check skipped the update, an address left
                            // from earlier also stops the loop after the first result.
                            if (Passenger.address.length() != 0) {
                                i = jArray.length();
                            }
                        }
                        return true;
                    } else {
                        V.googleApiException = "No results";
                    }
                } else {
                    // A non-OK status such as ZERO_RESULTS clears the address and keeps the status
                    // text as the error.
                    V.googleApiException = status;
                    Passenger.address = "";
                }
            } else {
                V.googleApiException = V.resources.getString(R.string.search_error_2);
                Passenger.address = "";
            }
        } catch (JSONException e) {
            V.googleApiException = e.getMessage();
            Passenger.address = "";
        }
        return false;
    }

    // Duration of the last route from getResult_directionService: text is the display form and
    // value the seconds.
    static class direction {
        static String text;
        static int value;

        /**
         * Turns the seconds into whole minutes by integer division, so 150 gives 2 and 59 gives 0.
         * The answer is "0" whenever V.currentDistance is 100 or less, whatever the duration.
         */
        static String getText() {
            double dvalue = 0;
            int minutes = direction.value / 60;
            dvalue = minutes;
            if (V.currentDistance > 100) {
                return String.valueOf(Math.round(dvalue));
            } else return "0";
        }
    }

    // Parses a Google Directions reply for the planned trip. For any OK reply the raw routes text
    // is saved to InternalStorage and a sendingBroadcast is constructed before the first leg is
    // read, even when there are no routes. An OK reply returns true even if routes or legs are
    // empty; the travel values then keep their earlier numbers and only V.googleApiException shows
    // it.
    private static boolean getResult_priceService(String jsonStr, AppCompatActivity context) {

        try {
            if (jsonStr != null) {

                JSONObject jsonObj = new JSONObject(jsonStr);
                String status = jsonObj.getString("status");
                if (status.equals("OK")) {
                    String routes = jsonObj.getString("routes");
                    JSONArray aResults = new JSONArray(routes);

                    (new InternalStorage(context)).setRoutesString(routes);

                    new sendingBroadcast(context);

                    if (aResults.length() > 0) {
                        String legs = aResults.getJSONObject(0).getString("legs");
                        JSONArray aLegs = new JSONArray(legs);
                        if (aLegs.length() > 0) {

                            String duration = aLegs.getJSONObject(0).getString("duration");
                            JSONObject dur = new JSONObject(duration);
                            // Seconds become minutes: a value of 900 gives 15.0 in
                            // V.travelDuration.
                            V.travelDuration = Double.valueOf(dur.getString("value")) / 60.0;

                            String distance = aLegs.getJSONObject(0).getString("distance");
                            JSONObject dst = new JSONObject(distance);
                            // Metres become kilometres: a value of 4250 gives 4.25 in
                            // V.travelDistance; both are later sent by sendPassengerPosition.
                            V.travelDistance = Double.valueOf(dst.getString("value")) / 1000.0;

                        } else {
                            V.googleApiException = V.resources.getString(R.string.search_error_3);
                        }
                    } else {
                        V.googleApiException = V.resources.getString(R.string.search_error_3);
                    }

                    return true;
                } else {
                    V.googleApiException = V.resources.getString(R.string.search_error_1);
                }
            } else {
                V.googleApiException = V.resources.getString(R.string.search_error_2);
            }
        } catch (JSONException e) {
            V.googleApiException = V.resources.getString(R.string.search_error_2);
        }

        return false;
    }

    // Turns the first leg of a Directions reply into V.driverDirection, a point list for drawing
    // the route, and stores the leg's duration text in V.testDriverTime. Unlike the price parser,
    // an empty routes or legs array returns false.
    private static boolean getResult_testDriverDirection(String jsonStr) {

        try {
            if (jsonStr != null) {

                JSONObject jsonObj = new JSONObject(jsonStr);
                String status = jsonObj.getString("status");
                if (status.equals("OK")) {
                    String routes = jsonObj.getString("routes");
                    JSONArray aResults = new JSONArray(routes);

                    if (aResults.length() > 0) {
                        String legs = aResults.getJSONObject(0).getString("legs");
                        JSONArray aLegs = new JSONArray(legs);
                        if (aLegs.length() > 0) {
                            String duration = aLegs.getJSONObject(0).getString("duration");
                            JSONObject dur = new JSONObject(duration);
                            V.testDriverTime = dur.getString("text");
                            String steps = aLegs.getJSONObject(0).getString("steps");
                            JSONArray aSteps = new JSONArray(steps);
                            // A new list is started on each parse, so points from an earlier route
                            // never remain.
                            V.driverDirection = new ArrayList<LatLng>() {
                            };

                            for (int i = 0; i < aSteps.length(); i++) {
                                String startLatLng = aSteps.getJSONObject(i).getString("start_location");
                                String endLatLng = aSteps.getJSONObject(i).getString("end_location");
                                String polylinePoints = aSteps.getJSONObject(i).getString("polyline");
                                JSONObject objStart = new JSONObject(startLatLng);
                                JSONObject objEnd = new JSONObject(endLatLng);
                                JSONObject pol = new JSONObject(polylinePoints);
                                String points = pol.getString("points");
                                ArrayList<LatLng> polyPoints = decodePoly(points);
                                // Step start and end points come as separate lat and lng values
                                // and are read as text and converted, so numbers and numeric
                                // strings both parse.
                                Double startLat = Double.valueOf(objStart.getString("lat"));
                                Double startLng = Double.valueOf(objStart.getString("lng"));
                                Double endLat = Double.valueOf(objEnd.getString("lat"));
                                Double endLng = Double.valueOf(objEnd.getString("lng"));
                                LatLng pStart = new LatLng(startLat, startLng);
                                LatLng pEnd = new LatLng(endLat, endLng);
                                // start
                                if (i == 0) {
                                    V.driverDirection.add(pStart);
                                }
                                for (int p = 0; p < polyPoints.size(); p++) {
                                    V.driverDirection.add(polyPoints.get(p));
                                }
                                // end
                                V.driverDirection.add(pEnd);
                            }

                        } else {
                            V.googleApiException = V.resources.getString(R.string.search_error_3);
                            return false;
                        }
                    } else {
                        V.googleApiException = V.resources.getString(R.string.search_error_3);
                        return false;
                    }

                    return true;
                } else {
                    V.googleApiException = V.resources.getString(R.string.search_error_1);
                    return false;
                }
            } else {
                V.googleApiException = V.resources.getString(R.string.search_error_2);
                return false;
            }
        } catch (JSONException e) {
            V.googleApiException = V.resources.getString(R.string.search_error_2);
            return false;
        }

    }

    // Decodes a string in the Google encoded polyline format into points. Each number is read as
    // 5-bit chunks, one per character after subtracting 63, lowest chunk first, with 0x20 set on
    // every chunk except the last. A string cut inside a chunk makes charAt throw
    // StringIndexOutOfBoundsException; an empty string gives an empty list.
    static ArrayList<LatLng> decodePoly(String encoded) {

        ArrayList<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Sign step: an odd result is negative and ~(result >> 1) recovers it, so 1 gives -1
            // and 3 gives -2; an even result is halved, so 2 gives 1.
            int dlat = (((result & 1) != 0 ? ~(result >> 1) : (result >> 1)));
            // The decoded numbers are deltas, so lat and lng add up across points and the first
            // point is measured from zero.
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0 ? ~(result >> 1) : (result >> 1)));
            lng += dlng;

            // Units are 1e-5 degrees. Example: "A?" reads 'A' as 65 - 63 = 2, even, so dlat is 1,
            // and '?' as 0, so the point is (0.00001, 0).
            LatLng p = new LatLng((((double) lat / 1E5)), (((double) lng / 1E5)));
            poly.add(p);
        }

        return poly;
    }

    // Fills the search lists from a Geocoding reply. The three V.search lists are replaced and the
    // count zeroed before parsing, so a failed call leaves them empty rather than stale. True is
    // returned for any reply that parses, even with a non-OK status, which then sits in
    // V.googleApiException; false only for a null body or bad JSON.
    private static boolean getResult_geoCoder_search(String jsonStr) {

        V.searchArray = new ArrayList<>();
        V.searchLat = new ArrayList<>();
        V.searchLng = new ArrayList<>();
        V.searchCountResults = 0;

        try {
            if (jsonStr != null) {

                JSONObject jsonObj = new JSONObject(jsonStr);

                String status = jsonObj.getString("status");
                if (status.equals("OK")) {
                    String results = jsonObj.getString("results");
                    JSONArray aResults = new JSONArray(results);

                    if (aResults.length() > 0) {

                        for (int i = 0; i < aResults.length(); i++) {
                            String adrr = aResults.getJSONObject(i).getString("formatted_address");
                            // A result equal to the city's default address from getResultFirstInit
                            // is skipped, so a search that only finds the city reports the
                            // not-found message.
                            if (!adrr.contentEquals(V.city.formatted_address)) {
                                String geom = aResults.getJSONObject(i).getString("geometry");
                                String loc = new JSONObject(geom).getString("location");
                                JSONObject locationObj = new JSONObject(loc);
                                String lat = locationObj.getString("lat");
                                String lng = locationObj.getString("lng");
                                // Both replacements remove every occurrence of the fixed text, not
                                // only a trailing one.
                                adrr = adrr.replace(", София", "").replace(", България", "");
                                V.searchArray.add(adrr);
                                // searchArray, searchLat and searchLng grow together, so index i
                                // of each describes the same result.
                                V.searchLat.add(Double.valueOf(lat));
                                V.searchLng.add(Double.valueOf(lng));
                            }
                        }
                        // The count is taken after filtering; two results that both equal the city
                        // address give 0 and the not-found message.
                        V.searchCountResults = V.searchArray.size();
                        if (V.searchCountResults == 0) {
                            V.googleApiException = V.resources.getString(R.string.search_error_3);
                        }

                    } else {
                        V.googleApiException = "No results";
                    }
                } else {
                    V.googleApiException = status;
                }

                return true;
            } else {
                V.googleApiException = V.resources.getString(R.string.search_error_2);
            }
        } catch (JSONException e) {
            V.googleApiException = e.getMessage();
        }
        return false;
    }

    // Puts the single place of a Place Details reply into the same V.search lists that
    // getResult_geoCoder_search fills, so it can be shown like one search hit. A place equal to
    // the city default address leaves a count of 0 and the not-found message. Unlike the geocoder
    // search, no text is stripped from the address.
    private static boolean getResult_placeDetails(String jsonStr) {

        V.searchArray = new ArrayList<>();
        V.searchLat = new ArrayList<>();
        V.searchLng = new ArrayList<>();
        V.searchCountResults = 0;

        try {
            if (jsonStr != null) {

                JSONObject jsonObj = new JSONObject(jsonStr);

                String status = jsonObj.getString("status");
                if (status.equals("OK")) {
                    String results = jsonObj.getString("result");
                    JSONObject jObj = new JSONObject(results);

                    String adrr = jObj.getString("formatted_address");
                    if (!adrr.contentEquals(V.city.formatted_address)) {
                        String geom = jObj.getString("geometry");
                        String loc = new JSONObject(geom).getString("location");
                        JSONObject locationObj = new JSONObject(loc);
                        String lat = locationObj.getString("lat");
                        String lng = locationObj.getString("lng");
                        V.searchArray.add(adrr);
                        V.searchLat.add(Double.valueOf(lat));
                        V.searchLng.add(Double.valueOf(lng));
                    }
                    V.searchCountResults = V.searchArray.size();
                    if (V.searchCountResults == 0) {
                        V.googleApiException = V.resources.getString(R.string.search_error_3);
                    }

                } else {
                    V.googleApiException = status;
                }

                return true;
            } else {
                V.googleApiException = V.resources.getString(R.string.search_error_2);
            }
        } catch (JSONException e) {
            V.googleApiException = e.getMessage();
        }
        return false;
    }

    // Hands the whole reply to DataParser and stores the list it returns in V.nearbyPlacesList.
    // Any exception it throws becomes the generic search error and false, leaving the previous
    // list in place.
    private static boolean getResult_nearBy(String jsonStr) {
        try {
            if (jsonStr != null) {
                DataParser dataParser = new DataParser();
                V.nearbyPlacesList = dataParser.parse(jsonStr);
                return true;
            } else {
                V.googleApiException = V.resources.getString(R.string.search_error_2);
            }
        } catch (Exception e) {
            V.googleApiException = V.resources.getString(R.string.search_error_2);
        }
        return false;
    }

    // Reads the first leg's distance of a Directions reply into Data.DiscountsModel, text for
    // display and value as an integer, the number startNewOrder later sends as distance. As in the
    // price parser, an OK status returns true even without a route, leaving the previous value in
    // place.
    private static boolean getResult_directionDiscountService(String jsonStr) {

        try {
            if (jsonStr != null) {

                JSONObject jsonObj = new JSONObject(jsonStr);
                String status = jsonObj.getString("status");
                if (status.equals("OK")) {
                    String routes = jsonObj.getString("routes");
                    JSONArray aResults = new JSONArray(routes);

                    if (aResults.length() > 0) {
                        String legs = aResults.getJSONObject(0).getString("legs");
                        JSONArray aLegs = new JSONArray(legs);
                        if (aLegs.length() > 0) {

                            String distance = aLegs.getJSONObject(0).getString("distance");
                            JSONObject dist = new JSONObject(distance);
                            Data.DiscountsModel.text = dist.getString("text");
                            // value must be an integer string. A NumberFormatException is not a
                            // JSONException. text keeps the display form.
                            Data.DiscountsModel.value = Integer.valueOf(dist.getString("value"));

                        } else {
                            V.googleApiException = V.resources.getString(R.string.search_error_3);
                        }
                    } else {
                        V.googleApiException = V.resources.getString(R.string.search_error_3);
                    }

                    return true;
                } else {
                    V.googleApiException = V.resources.getString(R.string.search_error_1);
                }
            } else {
                V.googleApiException = V.resources.getString(R.string.search_error_2);
            }
        } catch (JSONException e) {
            V.googleApiException = V.resources.getString(R.string.search_error_2);
        }

        return false;
    }

    // Stores the first leg's duration in direction, whose getText turns the seconds into minutes.
    // An OK status returns true even without a leg, in which case direction keeps the previous
    // route's numbers.
    private static boolean getResult_directionService(String jsonStr) {

        try {
            if (jsonStr != null) {

                JSONObject jsonObj = new JSONObject(jsonStr);
                String status = jsonObj.getString("status");
                if (status.equals("OK")) {
                    String routes = jsonObj.getString("routes");
                    JSONArray aResults = new JSONArray(routes);

                    if (aResults.length() > 0) {
                        String legs = aResults.getJSONObject(0).getString("legs");
                        JSONArray aLegs = new JSONArray(legs);
                        if (aLegs.length() > 0) {

                            String duration = aLegs.getJSONObject(0).getString("duration");
                            JSONObject dur = new JSONObject(duration);
                            direction.text = dur.getString("text");
                            direction.value = Integer.valueOf(dur.getString("value"));

                        } else {
                            V.googleApiException = V.resources.getString(R.string.search_error_3);
                        }
                    } else {
                        V.googleApiException = V.resources.getString(R.string.search_error_3);
                    }

                    return true;
                } else {
                    V.googleApiException = V.resources.getString(R.string.search_error_1);
                }
            } else {
                V.googleApiException = V.resources.getString(R.string.search_error_2);
            }
        } catch (JSONException e) {
            V.googleApiException = V.resources.getString(R.string.search_error_2);
        }

        return false;
    }

    // end google direction

    static class filterContent {
        /**
         * Per-company tariff details, rebuilt as a new list on each first-init reply.
         */
        static ArrayList<CompanyDetails> companiesDetails = new ArrayList<>();

        /**
         * taxiCompanies, taxiCompaniesId and isCompanyChecked are filled from three separate
         * arrays of the first-init reply.
         */
        static List<String> taxiCompanies;
        static List<Integer> taxiCompaniesId;
        static List<Boolean> isCompanyChecked;
        static boolean creditCard;
        static int orderMode;
        static boolean isViewInvited;
        /**
         * The prefered lists and countTeam are treated as rows sharing one index:
         * getResultShiftPosition swaps the same two indexes in all five. They stay null until a
         * first-init or my-taxis reply arrives.
         */
        static List<String> preferedId = null;
        static List<String> preferedName;
        static List<String> preferedCompany;
        static List<Integer> countTeam;
        static List<String> preferedStatus;
        static List<String> inviteId;
        static List<String> inviteName;
        static List<String> inviteCompany;
        static List<Boolean> inviteHasDiscount;
        static List<String> inviteStatus;
        static List<Integer> inviteCountTeam;
        /**
         * The nominated lists are replaced together by the first-init, accept-command (result
         * end), add, remove and send-driver-id replies.
         */
        static List<String> nominatedId = null;
        static List<Integer> resultOrder;
        static List<String> nominatedName;
        static List<String> nominatedCompany;
        static List<String> nominatedTime;
        static List<Boolean> nominatedIsPrefered;
        static List<Boolean> nominatedHasVote;
        static List<Double> nominatedAverage;
        static List<Double> nominatedPassengerVote;
        static List<String> nominatedPhone;
        /**
         * Mentor lists, replaced by the first-init and my-taxis replies.
         */
        static List<String> userIDasMentors = null;
        static List<String> mentorsID = null;
        static List<String> mentorsName;
        static List<Integer> countCompanies;
        static List<Integer> countDrivers;
        static List<Boolean> hasMentorDiscount;
        static List<Boolean> isMentorSelected;
        static List<Integer> languageId;
        static List<String> languages;
        static List<String> languageSrc;
        static List<Boolean> languageSelected;

        /**
         * Saved places of the user, rebuilt from the myPlaces array on each first-init reply.
         */
        static ArrayList<myPlace> myPlaces = new ArrayList<>();
    }

    static class statusContent {
        /**
         * Order state restored by getResultFirstInit; name and phone are copied from the profile
         * section of the same reply, the name trimmed.
         */
        static String status;
        static int delayedHour;
        static int delayedMin;
        static double lat;
        static double lng;
        static String passengerUserID;
        static String name = "";
        static String phone = "";
    }

    static class listenerContent {
        /**
         * Nearby driver data replaced by the first-init, position and arrival replies. The short
         * arrival reply replaces only action, id, lat and lng, leaving the other lists from the
         * last full reply.
         */
        static ArrayList<String> action;
        static ArrayList<String> id;
        static ArrayList<Double> lat = new ArrayList<>();
        static ArrayList<Double> lng = new ArrayList<>();
        static ArrayList<Integer> typedriver;
        static ArrayList<Integer> posInList;
        static ArrayList<Boolean> isLeader;
        static ArrayList<Long> seconds;
        static ArrayList<String> shortName;
        static ArrayList<String> longName;
        static ArrayList<String> Name;
        static ArrayList<String> dTime;
        static ArrayList<Double> price;
    }

    static class searchingResult {
        /**
         * Filled by getResultSearching for both startNewOrder and getNominatedDriver; its
         * IDOrderEvents and orderID are sent back by the authentication and setAcceptCommand
         * requests.
         */
        static String status;
        static String userid;
        static int distance;
        static String note = "";
        static String time = "";
        static int IDOrderEvents;
        /**
         * Raw confirmedData text. The text null means no confirmed data came and leaves
         * confirmedDataResult untouched.
         */
        static String preconfirmedData = "null";
        static String phone = "";
        static int orderID;
        static int typedriver;
        static int posInList;
        static boolean isLeader;
        static long seconds;
        static String shortName = "";
        static double lat;
        static double lng;
        static String longName = "";
        static String Name = "";
        static String dTime = "";

    }

    static class setAcceptedResult {
        /**
         * result decides how getResultAcceptedCommand continues; phone is also refreshed by the
         * searching and confirmed-data replies.
         */
        static String result;
        static String phone;
    }

    static class confirmedDataResult {
        /**
         * Driver confirmed for the current order: getResultSearching fills it without note and
         * time, getResultConfirmedData fills it fully, and RegNo comes only from
         * getResultAcceptedCommand.
         */
        static ArrayList<Boolean> notice;
        static String userid;
        static double lat;
        static double lng;
        static String note = "";
        static String time = "";
        static long seconds;
        static int typedriver;
        static int posInList = 1;
        static boolean isLeader;
        static String shortName = "";
        static String longName = "";
        static String Name = "";
        static String dTime = "";

        static String RegNo = "";
    }

    static class taxiContentResult {
        /**
         * Driver profile and tariff shared by the accept-command, confirmed-data and view-taxi
         * parsers. Role, statusCode, isPrefered, phoneNumber, email and the team lists come only
         * from the view-taxi reply.
         */
        static Double daytime = 0.0;
        static Double nighttime = 0.0;
        static Double initial = 0.0;
        static Double calling = 0.0;
        static Double idle = 0.0;
        static String phoneCompany = "";

        static boolean hasVote;
        static boolean hasVotes;
        static Double average;
        static String Role;
        static int statusCode;
        static String phoneNumber;
        static String email;

        static boolean isPrefered;
        static int taxiCompanyId;
        static String taxiCompanyName;
        static boolean creditCard;
        static String name;
        static ArrayList<Integer> languages;
        static String message;
        static int carModelId;
        static String carModel;
        static int yearFact;
        static ArrayList<Integer> extras;
        static ArrayList<String> teamMemberId;
        static ArrayList<String> teamMemberCompany;
        static ArrayList<String> teamMemberName;
        static ArrayList<String> teamMemberStatus;
    }

    static class discountResult {
        /**
         * Discount flags and ranges, replaced by the accept-command, confirmed-data and view-taxi
         * replies.
         */
        static boolean isCurrentDiscount;
        static boolean isNextDiscount;
        static ArrayList<Double> percentFirst;
        static ArrayList<Double> percentLast;
        static ArrayList<Double> rangeFirst;
        static ArrayList<Double> rangeLast;
    }

    private static class searchContent {
        /**
         * Taxi search results, replaced by getResultSearchTaxis and emptied by clearSearchContent.
         */
        static List<String> bidId;
        static List<String> bidName;
        static List<String> bidCompany;
        static List<Boolean> bidHasDiscount;
        static List<String> bidStatus;
        static List<Integer> bidCountTeam;
    }

    static class mentorContentResult {
        /**
         * Mentor view data filled by getResultViewMentorContent, each list from its own reply
         * array.
         */
        static ArrayList<Integer> taxiCompanyID;
        static ArrayList<String> taxiCompany;
        static ArrayList<String> phoneCompany;
        static ArrayList<String> model;
        static ArrayList<String> extras;
        static ArrayList<Integer> countDrivers;
        static ArrayList<Integer> idModel;
        static ArrayList<Double> rangeFirst;
        static ArrayList<Double> rangeLast;
        static ArrayList<Double> percentFirst;
        static ArrayList<Double> percentLast;

        static ArrayList<Double> daytime;
        static ArrayList<Double> nighttime;
        static ArrayList<Double> initial;
        static ArrayList<Double> calling;
        static ArrayList<Double> idle;

        static boolean isCurrentDiscount;
        static boolean isNextDiscount;
    }

    static class contentsGetViewTaxi {
        /**
         * Request holder for getViewTaxiContent; isRaitingControl is not written into that body.
         */
        static String auth;
        static String taxiDriverId;
        static boolean isProcess;
        static boolean isRaitingControl;
    }

    static class questItem {
        int label;
        Integer valueAlt;
        public Integer value;
    }

    static class questProperties {
        /**
         * Source lists for the sendMailQuest body, sent as three separate arrays.
         */
        static ArrayList<Integer> questListLabel;
        static ArrayList<Integer> questListValue;
        static ArrayList<Integer> questListValueAlt;
        static String msg = "";
    }

    static class sendMessageProperties {
        static String auth = "";
        static String msg = "";
        /**
         * orderID is used both by sendMessage and as IDOrder in the audio upload body.
         */
        static int orderID;
    }

    private static class contentsSendDriverID {
        static String auth;
        static String id;
    }

    static class contentsMyVote {
        static String auth;
        static Double vote;
        static String driverID;
    }

    static class contentsGetConfirmedData {
        static String auth;
    }

    private static class contentGetViewMentor {
        static String auth;
        static String MentorID;
    }

    static class contentsSaveBaseSettings {
        static String auth;
        static String Name;
        static String phone;
        static String email;
        static int modelValue;

        /**
         * Resets Name, phone and email to null and then fills only the values flagged as changed.
         * org.json removes keys put with null, so unchanged fields are absent from the
         * saveBaseSettings body. email stays null on every call, and modelValue keeps whatever was
         * set elsewhere.
         */
        static void setValues() {
            auth = V.auth.toString();
            Name = null;
            phone = null;
            email = null;
            if (V.isPhoneNumberChanged) {
                phone = V.phoneNumberValue;
            }
            if (V.isNameChanged) {
                Name = V.myNameValue;
            }
        }
    }

    static class contentsRemoveFromMyTaxis {
        static String auth;
        static String[] driversID;
        static String MentorID = "00000000-0000-0000-0000-000000000000";
        static List<Integer> checkedPosition;

        /**
         * Switches the action bar to the addPerson mode and collects the ids of the checked rows
         * of the my-taxis list. For four rows with rows 1 and 3 checked, checkedPosition becomes
         * [1, 3] and driversID holds those two drivers' ids in that order; nothing checked gives
         * empty arrays. MentorID is reset on every call.
         */
        static void setValues(AppCompatActivity context) {
            MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.addPerson, context);

            auth = V.auth.toString();
            // id-та на драйверите

            int countMyTaxis = MainActivity.listMyTaxis.myTaxisList.size();
            checkedPosition = new ArrayList<>();
            for (int i = 0; i < countMyTaxis; i++) {
                if (MainActivity.listMyTaxis.myTaxisList.get(i).isChecked) {
                    checkedPosition.add(i);
                }
            }
            driversID = new String[checkedPosition.size()];
            for (int i = 0; i < checkedPosition.size(); i++) {
                driversID[i] = MainActivity.listMyTaxis.myTaxisList.get(checkedPosition.get(i)).idDriver;
            }

            MentorID = "00000000-0000-0000-0000-000000000000";
        }
    }

    private static class contentsSearchTaxis {
        static String auth;
        static String value = "";
    }

    static class contentsAddToMyTaxis {
        static String auth;
        static String MentorID = "00000000-0000-0000-0000-000000000000";
        static String driverID;

        /**
         * Switches the action bar to empty mode and copies the driver to add from V.idDriverToAdd;
         * MentorID is reset to its initial value on every call.
         */
        static void setValues(AppCompatActivity context) {
            MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.empty, context);

            auth = V.auth.toString();
            driverID = V.idDriverToAdd;

            MentorID = "00000000-0000-0000-0000-000000000000";

        }

    }

    static class contentsUpdateMyTaxiCompanies {
        static String auth;
        static int[] companiesID;
        static boolean[] isChecked;

        /**
         * Both arrays hold the listed companies (myCompaniesList, without those not inList), in
         * its order.
         */
        static void setValues() {
            auth = V.auth.toString();
            companiesID = new int[MainActivity.listMyCompanies.MyCompaniesList.myCompaniesList.size()];
            isChecked = new boolean[MainActivity.listMyCompanies.MyCompaniesList.myCompaniesList.size()];
            for (int i = 0; i < MainActivity.listMyCompanies.MyCompaniesList.myCompaniesList.size(); i++) {
                companiesID[i] = MainActivity.listMyCompanies.MyCompaniesList.myCompaniesList.get(i).taxiCompanyID;
                isChecked[i] = MainActivity.listMyCompanies.MyCompaniesList.myCompaniesList.get(i).isCompanyChecked;
            }
        }
    }

    static class changePhone {
        /**
         * Flags from the changePhone section of the first-init reply.
         */
        static boolean numberFit;
        static boolean exist;
    }

    static class myPlace {
        /**
         * One saved place, built from an element of the myPlaces array of the first-init reply.
         */
        String address;
        String info;
        int id;
        double lat;
        double lng;
        String name;
    }

    static class CompanyDetails {
        /**
         * Tariff values are kept as the reply's text, not as numbers; isBase and inList start
         * false and are overwritten from the reply.
         */
        String daytime;
        String nighttime;
        String initial;
        String calling;
        String idle;
        String phoneCompany;
        Boolean isBase = false;
        Boolean inList = false;
    }

    static class contentsFirstInit {
        /**
         * Request holder shared by firstInit and firstInitCode. value and startCode start null, so
         * their keys stay out of the body until set; clearState is a Boolean object sent as a JSON
         * boolean.
         */
        static String auth;
        static Boolean clearState = false;
        static double lat = 0;
        static double lng = 0;
        static int accuracy = 9999;
        static String value = null;
        static String startCode = null;
    }

    static class contentsSaveNewUser {
        static String auth;
        static String name;
        static String mail;
    }

    static class contentsAddPlace {
        static String auth;
        static double lat;
        static double lng;
        static String address = "";
        static String name = "";
        static String info = "";
    }

    static class contentsDeletePlace {
        static String auth;
        static Integer id[];
    }

    static class contentsSendPassengerPosition {
        /**
         * The position body reads only auth, lat, lng and isInit from here; its destination,
         * distance and duration come from contentsNewOrder and V.
         */
        static String auth;
        static double lat;
        static double lng;
        static Boolean isInit = false;
        static double latTo = 0;
        static double lngTo = 0;
        static String to = "";
        static int distance = 0;
        static int duration = 0;
    }

    static class contentsNewOrder {
        /**
         * Order data, written by the caller before startNewOrder and overwritten by
         * getResultConfirmedData when an order is restored. checkedDrivers starts null and must be
         * set before startNewOrder or getNominatedDriver is built.
         */
        static String auth;
        static double lat;
        static double lng;
        static int idService = 4;
        static int mode;
        static String features = "";
        static int minutesDelayed = -1;
        static String from = "";
        static String to = "";
        static double latTo;
        static double lngTo;
        static String[] checkedDrivers;
        static int paymmentMethodID;
        static double tips;
    }

    private static class contentsSearchingProcess {
        static String auth;
    }

    private static class contentsListenForArrival {
        static String auth;
        static double lat;
        static double lng;
        static float accuracy = 99999;
    }

    static class contentsSetAccepted {
        /**
         * command is sent as given; the order id for the same request comes from searchingResult.
         */
        static String auth;
        static int command;
    }

    // end methods
    // start results

    private static ArrayList<String> getStringList(JSONObject jsonObj, String fieldName) {
        // Collects the named array as trimmed strings. A missing or non-array field gives an empty
        // list, and a failure part way keeps the elements read before it. The result is never
        // null, so parsers can replace holder lists without null checks.
        ArrayList<String> result = new ArrayList<>();

        try {
            JSONArray array = jsonObj.getJSONArray(fieldName);
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getString(i).trim());
            }
        } catch (JSONException e) {
        }

        return result;
    }

    // Same rules as getStringList; an element that is not a boolean or the text true or false ends
    // the list there, so [true, 5, false] gives [true].
    private static ArrayList<Boolean> getBooleanList(JSONObject jsonObj, String fieldName) {
        ArrayList<Boolean> result = new ArrayList<>();

        try {
            JSONArray array = jsonObj.getJSONArray(fieldName);
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getBoolean(i));
            }
        } catch (JSONException e) {
        }

        return result;
    }

    // getDouble accepts numbers and numeric strings, so [1, "2.5"] gives [1.0, 2.5]; a missing
    // field gives an empty list.
    private static ArrayList<Double> getDoubleList(JSONObject jsonObj, String fieldName) {
        ArrayList<Double> result = new ArrayList<>();

        try {
            JSONArray array = jsonObj.getJSONArray(fieldName);
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getDouble(i));
            }
        } catch (JSONException e) {
        }

        return result;
    }

    // Same rules as getDoubleList, with each element read as a long.
    private static ArrayList<Long> getLongList(JSONObject jsonObj, String fieldName) {
        ArrayList<Long> result = new ArrayList<>();

        try {
            JSONArray array = jsonObj.getJSONArray(fieldName);
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getLong(i));
            }
        } catch (JSONException e) {
        }

        return result;
    }


    // getInt truncates fractional numbers, so [2.9, 3] gives [2, 3]; a missing field gives an
    // empty list.
    private static ArrayList<Integer> getIntegerList(JSONObject jsonObj, String fieldName) {
        ArrayList<Integer> result = new ArrayList<>();

        try {
            JSONArray array = jsonObj.getJSONArray(fieldName);
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getInt(i));
            }
        } catch (JSONException e) {
        }

        return result;
    }

    // Reads success as text and converts it with Boolean.valueOf, so a JSON true and the string
    // "true" both count. A null body, bad JSON or a missing success field gives false. Shared by
    // activateToken, createAuth, authentication and confirmToken.
    public static boolean getActivateToken(String jsonStr, AppCompatActivity context) {

        boolean retVol = false;
        if (jsonStr != null) {

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                retVol = Boolean.valueOf(jsonObj.getString("success"));

            } catch (JSONException ignored) {
            }
        }

        return retVol;
    }


    // Applies the first-init reply to profile, filter, status, listener, city, simulated-driver,
    // discount, affiliate and base-rate state, in that order. The first missing or mistyped field
    // throws and returns false, but whatever was assigned before it stays, so a short reply can
    // leave the state half updated. The cities and environment lists are read with Jackson inside
    // their own catches, so a failure there is only printed and parsing goes on.
    private static boolean getResultFirstInit(String jsonStr, AppCompatActivity context) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Nested sections are read with getString and parsed again, which accepts them either
            // as objects or as JSON text.
            JSONObject changePhoneObj = new JSONObject(jsonObj.getString("changePhone"));
            JSONObject statusAnonymousObj = new JSONObject(jsonObj.getString("getStatusAnonymous"));
            JSONObject filterObj = new JSONObject(statusAnonymousObj.getString("filterContent"));
            JSONObject statusObj = new JSONObject(statusAnonymousObj.getString("statusContent"));
            JSONObject listenerObj = new JSONObject(statusAnonymousObj.getString("listenerContent"));

            JSONObject discountsObj = new JSONObject(jsonObj.getString("discounts"));
            JSONObject affiliateObj = new JSONObject(jsonObj.getString("affiliate"));

            JSONObject baseRateObj = null;
            String baseRateValue = jsonObj.getString("baseRate");
            // The text null marks an absent base rate; Data.BaseRateModel then keeps its previous
            // values.
            if (!baseRateValue.equals("null"))
                baseRateObj = new JSONObject(baseRateValue);

            /////////// first
            // changePhone
            changePhone.exist = changePhoneObj.getBoolean("exist");
            changePhone.numberFit = changePhoneObj.getBoolean("numberFit");
            // end changePhone
            // start profile
            V.version = Integer.valueOf(changePhoneObj.getString("version"));
            V.phoneNumberValue = changePhoneObj.getString("phoneNumber");
            // A phone number of null is kept as an empty string and saved that way to
            // InternalStorage.
            if (V.phoneNumberValue.equals("null")) V.phoneNumberValue = "";
            V.myNameValue = changePhoneObj.getString("Name");
            (new InternalStorage(context)).setPhoneNumber(V.phoneNumberValue);
            // end profile
            statusContent.name = V.myNameValue.trim();
            statusContent.phone = V.phoneNumberValue;

            filterContent.taxiCompanies = getStringList(filterObj, "taxiCompanies");
            filterContent.isCompanyChecked = getBooleanList(filterObj, "isCompanyChecked");
            filterContent.taxiCompaniesId = getIntegerList(filterObj, "taxiCompaniesId");

            try {
                // Jackson maps the cities array onto cityItem objects; on failure
                // Data.enviroment.cities keeps its previous list.
                Data.enviroment.cities = new ObjectMapper().readValue(filterObj.getString("cities"), new TypeReference<List<cityItem>>() {
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Data.enviroment.details = new ObjectMapper().readValue(filterObj.getString("environment"), new TypeReference<List<environmentItem>>() {
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONArray detailsArray = filterObj.getJSONArray("taxiCompaniesDetails");
            filterContent.companiesDetails = new ArrayList<>();
            for (int i = 0; i < detailsArray.length(); i++) {
                // Each details entry is read as text and parsed again, so entries can be objects
                // or JSON strings; any missing key aborts the whole parse.
                String itemText = detailsArray.getString(i);
                JSONObject item = new JSONObject(itemText);
                CompanyDetails cd = new CompanyDetails();
                cd.daytime = item.getString("daytime");
                cd.nighttime = item.getString("nighttime");
                cd.initial = item.getString("initial");
                cd.calling = item.getString("calling");
                cd.idle = item.getString("idle");
                cd.phoneCompany = item.getString("phoneCompany");

                cd.isBase = item.getBoolean("isBase");
                cd.inList = item.getBoolean("inList");

                filterContent.companiesDetails.add(cd);
            }

            filterContent.languageId = getIntegerList(filterObj, "languageId");
            filterContent.languageSrc = getStringList(filterObj, "languageSrc");
            filterContent.languages = getStringList(filterObj, "languages");
            filterContent.languageSelected = getBooleanList(filterObj, "languageSelected");
            filterContent.creditCard = filterObj.getBoolean("creditCard");
            filterContent.orderMode = filterObj.getInt("orderMode");
            filterContent.isViewInvited = filterObj.getBoolean("isViewInvited");
            filterContent.preferedId = getStringList(filterObj, "preferedId");
            filterContent.preferedName = getStringList(filterObj, "preferedName");
            filterContent.preferedCompany = getStringList(filterObj, "preferedCompany");
            filterContent.countTeam = getIntegerList(filterObj, "countTeam");
            filterContent.preferedStatus = getStringList(filterObj, "preferedStatus");
            filterContent.inviteId = getStringList(filterObj, "inviteId");
            filterContent.inviteName = getStringList(filterObj, "inviteName");
            filterContent.inviteCompany = getStringList(filterObj, "inviteCompany");
            filterContent.inviteHasDiscount = getBooleanList(filterObj, "inviteHasDiscount");
            filterContent.inviteStatus = getStringList(filterObj, "inviteStatus");
            filterContent.inviteCountTeam = getIntegerList(filterObj, "inviteCountTeam");
            filterContent.resultOrder = getIntegerList(filterObj, "resultOrder");
            filterContent.nominatedId = getStringList(filterObj, "nominatedId");
            filterContent.nominatedName = getStringList(filterObj, "nominatedName");
            filterContent.nominatedCompany = getStringList(filterObj, "nominatedCompany");
            filterContent.nominatedTime = getStringList(filterObj, "nominatedTime");
            filterContent.nominatedIsPrefered = getBooleanList(filterObj, "nominatedIsPrefered");
            filterContent.nominatedHasVote = getBooleanList(filterObj, "nominatedHasVote");
            filterContent.nominatedAverage = getDoubleList(filterObj, "nominatedAverage");
            filterContent.nominatedPassengerVote = getDoubleList(filterObj, "nominatedPassengerVote");
            filterContent.nominatedPhone = getStringList(filterObj, "nominatedPhone");
            filterContent.userIDasMentors = getStringList(filterObj, "userIDasMentor");
            filterContent.mentorsID = getStringList(filterObj, "mentorId");
            filterContent.mentorsName = getStringList(filterObj, "mentorName");
            filterContent.countCompanies = getIntegerList(filterObj, "countCompanies");
            filterContent.countDrivers = getIntegerList(filterObj, "countDrivers");
            filterContent.hasMentorDiscount = getBooleanList(filterObj, "hasDiscount");
            filterContent.isMentorSelected = getBooleanList(filterObj, "isMentorSelected");

            // Called after the company lists and details above have been replaced, so it runs with
            // this reply's values rather than the previous ones.
            MainActivity.listMyCompanies.MyCompaniesList.initialize();

            // ---------------------------------------------------------
            JSONArray fArray = filterObj.getJSONArray("myPlaces");

            filterContent.myPlaces = new ArrayList<>();
            // myPlaces is required: a reply without it throws here, after the filter lists above
            // have already been replaced.
            for (int i = 0; i < fArray.length(); i++) {
                JSONObject obj = fArray.getJSONObject(i);
                myPlace plase = new myPlace();
                plase.address = obj.getString("address");
                plase.id = obj.getInt("id");
                plase.info = obj.getString("info");
                plase.name = obj.getString("name");
                plase.lat = obj.getDouble("lat");
                plase.lng = obj.getDouble("lng");

                filterContent.myPlaces.add(plase);
            }
            // ---------------------------------------------------------

            // статус
            statusContent.status = statusObj.getString("status");

            statusContent.delayedHour = statusObj.getInt("delayedHour");
            statusContent.delayedMin = statusObj.getInt("delayedMin");
            statusContent.lat = statusObj.getDouble("lat");
            statusContent.lng = statusObj.getDouble("lng");
            statusContent.passengerUserID = statusObj.getString("passengerUserID");

            // end статус
            // обект listenerContent

            listenerContent.action = getStringList(listenerObj, "action");
            listenerContent.id = getStringList(listenerObj, "id");
            listenerContent.lat = getDoubleList(listenerObj, "lat");
            listenerContent.lng = getDoubleList(listenerObj, "lng");
            listenerContent.typedriver = getIntegerList(listenerObj, "typedriver");
            listenerContent.posInList = getIntegerList(listenerObj, "posInList");
            listenerContent.isLeader = getBooleanList(listenerObj, "isLeader");
            listenerContent.seconds = getLongList(listenerObj, "seconds");
            listenerContent.shortName = getStringList(listenerObj, "shortName");
            listenerContent.longName = getStringList(listenerObj, "longName");
            listenerContent.Name = getStringList(listenerObj, "Name");
            listenerContent.dTime = getStringList(listenerObj, "dTime");
            listenerContent.price = getDoubleList(listenerObj, "price");

            // end обект listenerContent
            // end first

            //////////// second
            V.city.citySearch = jsonObj.getString("citySearch");
            V.city.cityID = jsonObj.getInt("cityID");
            V.city.citySearchEn = jsonObj.getString("citySearchEn");
            // defaultAddress becomes the city's formatted address, which the search parsers use to
            // drop results that name only the city.
            V.city.formatted_address = jsonObj.getString("defaultAddress");
            V.city.countrySearch = jsonObj.getString("countrySearch");

            V.city.lat = jsonObj.getDouble("latCity");
            V.city.lng = jsonObj.getDouble("lngCity");
            V.city.nwlat = jsonObj.getDouble("nwLat");
            V.city.nwlng = jsonObj.getDouble("nwLng");
            V.city.selat = jsonObj.getDouble("seLat");
            V.city.selng = jsonObj.getDouble("seLng");

            // ---------------- sim -------------------------------
            V.testDriverID = jsonObj.getString("simID");
            // Company name and car model of the simulated driver come from app resources, not from
            // the reply.
            V.simCompanyName = V.resources.getString(R.string.taxi_company);
            V.simName = jsonObj.getString("simName");
            V.simRegNo = jsonObj.getString("simRegNo");
            V.simCarModel = V.resources.getString(R.string.brand_moddel);
            V.simdayrate = jsonObj.getDouble("simdayrate");
            V.simnightrate = jsonObj.getDouble("simnightrate");
            V.siminitrate = jsonObj.getDouble("siminitrate");
            V.simcallrate = jsonObj.getDouble("simcallrate");
            V.simidlerate = jsonObj.getDouble("simidlerate");


            V.isNotSupportedLocation = jsonObj.getBoolean("isNotSupportedLocation");

            V.userId = jsonObj.getString("userId");

            V.isPartner = jsonObj.getBoolean("isPartner");
            V.isApproved = jsonObj.getBoolean("isApproved");
            V.hasAltTarriff = jsonObj.getBoolean("hasAltTarriff");
            V.isClientCanBePartner = jsonObj.getBoolean("isClientCanBePartner");
            V.isFree = jsonObj.getBoolean("isFree");
            V.farawayDriversCount = jsonObj.getString("farawayDriversCount");
            V.callNonActiveDrivers = jsonObj.getBoolean("callNonActiveDrivers");
            V.isToRequired = jsonObj.getBoolean("isToRequired");
            V.altPercentValue = jsonObj.getDouble("altPercentValue");

            V.bonusValue = jsonObj.getDouble("bonusValue");

            V.altStepDistance = jsonObj.getInt("altStepDistance");
            V.amountValue = jsonObj.getDouble("amountValue");
            V.minValue = jsonObj.getDouble("minValue");

            V.isHurryUpVisible = jsonObj.getBoolean("isHurryUpVisible");
            V.isPaymentVisisble = jsonObj.getBoolean("isPaymentVisible");
            V.isSelectDriverVisible = jsonObj.getBoolean("isSelectDriverVisible");
            V.isMyTaxiesVisible = jsonObj.getBoolean("isMyTaxiesVisible");

            V.communicationMode = jsonObj.getInt("communicationMode");
            // -------------------------------------------------------

            // start discountsObj
            Data.DiscountsModel.discountValue = discountsObj.getDouble("discountValue");

            Data.DiscountsModel.enableHour1 = discountsObj.getBoolean("enableHour1");
            Data.DiscountsModel.enableHour2 = discountsObj.getBoolean("enableHour2");
            Data.DiscountsModel.endHour1 = discountsObj.getString("endHour1");
            Data.DiscountsModel.endHour2 = discountsObj.getString("endHour2");
            Data.DiscountsModel.isActive = discountsObj.getBoolean("isActive");
            Data.DiscountsModel.isDiscountCountOrder = discountsObj.getBoolean("isDiscountCountOrder");
            Data.DiscountsModel.isDiscountTimeInterval = discountsObj.getBoolean("isDiscountTimeInterval");
            Data.DiscountsModel.startHour1 = discountsObj.getString("startHour1");
            Data.DiscountsModel.startHour2 = discountsObj.getString("startHour2");
            Data.DiscountsModel.timeout = discountsObj.getInt("timeout");
            // end discountsObj

            // start affiliateObj
            Data.AffiliateModel.betweenValueBonus = affiliateObj.getDouble("betweenValueBonus");
            Data.AffiliateModel.overValueBonus = affiliateObj.getDouble("overValueBonus");
            Data.AffiliateModel.underValueBonus = affiliateObj.getDouble("underValueBonus");
            Data.AffiliateModel.overValueDistance = affiliateObj.getInt("overValueDistance");
            Data.AffiliateModel.underValueDistance = affiliateObj.getInt("underValueDistance");
            // end affiliateObj

            if (baseRateObj != null) {
                Data.BaseRateModel.freeTaxiCompanies = baseRateObj.getBoolean("freeTaxiCompanies");
                // The eight rates are read only when freeTaxiCompanies is true; otherwise they
                // keep earlier values.
                if (Data.BaseRateModel.freeTaxiCompanies) {
                    Data.BaseRateModel.dayKm = baseRateObj.getDouble("dayKm");
                    Data.BaseRateModel.dayCall = baseRateObj.getDouble("dayCall");
                    Data.BaseRateModel.dayInit = baseRateObj.getDouble("dayInit");
                    Data.BaseRateModel.dayMin = baseRateObj.getDouble("dayMin");
                    Data.BaseRateModel.nightKm = baseRateObj.getDouble("nightKm");
                    Data.BaseRateModel.nightCall = baseRateObj.getDouble("nightCall");
                    Data.BaseRateModel.nightInit = baseRateObj.getDouble("nightInit");
                    Data.BaseRateModel.nightMin = baseRateObj.getDouble("nightMin");
                }
            }

            return true;
        } catch (JSONException ignored) {
        }
        return false;
    }

    // Parses the position reply: listener lists, partner flags, chat and audio lists, then price.
    // Data.audio.FileName must already be a list when this runs, since its size is read before it
    // is replaced.
    private static boolean getResultSendPosition(String jsonStr, AppCompatActivity context) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // обект listenerContent

            listenerContent.action = getStringList(jsonObj, "action");
            listenerContent.id = getStringList(jsonObj, "id");
            listenerContent.lat = getDoubleList(jsonObj, "lat");
            listenerContent.lng = getDoubleList(jsonObj, "lng");
            listenerContent.typedriver = getIntegerList(jsonObj, "typedriver");
            listenerContent.posInList = getIntegerList(jsonObj, "posInList");
            listenerContent.isLeader = getBooleanList(jsonObj, "isLeader");
            listenerContent.seconds = getLongList(jsonObj, "seconds");
            listenerContent.shortName = getStringList(jsonObj, "shortName");
            listenerContent.longName = getStringList(jsonObj, "longName");
            listenerContent.Name = getStringList(jsonObj, "Name");
            listenerContent.dTime = getStringList(jsonObj, "dTime");

            V.isPartner = jsonObj.getBoolean("isPartner");
            V.isApproved = jsonObj.getBoolean("isApproved");

            Data.chat.Read = getBooleanList(jsonObj, "chatRead");
            Data.chat.From = getStringList(jsonObj, "chatFrom");
            Data.chat.Msg = getStringList(jsonObj, "chatMsg");
            Data.chat.Time = getStringList(jsonObj, "chatTime");
            // Counting before replacing lets a growing list raise V.newAudioMessage: 2 files
            // before and 3 now sets it. The flag is only set here, never cleared, and a shrinking
            // list changes nothing.
            int countAudio = Data.audio.FileName.size();
            Data.audio.FileName = getStringList(jsonObj, "audioFileName");
            Data.audio.Time = getStringList(jsonObj, "audioTime");
            Data.audio.Read = getBooleanList(jsonObj, "audioRead");
            if (!V.newAudioMessage) {
                if (countAudio < Data.audio.FileName.size()) {
                    V.newAudioMessage = true;
                }
            }

            // With any audio present and the chat dialog open, the chat tab is redrawn with this
            // reply's lists.
            if (Data.audio.FileName.size() > 0) {
                if (MainActivity.layoutManager.dlgChat != null) {
                    MainActivity.layoutManager.dialogTabChat("", context, 0);
                }
            }

            listenerContent.price = getDoubleList(jsonObj, "price");
            // end обект listenerContent

            return true;
        } catch (JSONException ignored) {
        }
        return false;
    }

    // Short arrival reply: replaces only action, id, lat and lng of listenerContent and records
    // whether the discount was approved; a missing isDiscountApproved returns false after the
    // lists are already replaced.
    private static boolean getResultSendPositionShort(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            listenerContent.action = getStringList(jsonObj, "action");
            listenerContent.id = getStringList(jsonObj, "id");
            listenerContent.lat = getDoubleList(jsonObj, "lat");
            listenerContent.lng = getDoubleList(jsonObj, "lng");

            Data.DiscountsModel.isApproved = jsonObj.getBoolean("isDiscountApproved");

            return true;
        } catch (JSONException ignored) {
        }
        return false;
    }

    // Parses the reply shared by startNewOrder and getNominatedDriver. The base fields are always
    // written. confirmedData is the text null until a driver confirms; otherwise it is parsed
    // again as an object that fills confirmedDataResult, setAcceptedResult.phone and
    // searchingResult.orderID, which setAcceptCommand sends back.
    private static boolean getResultSearching(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            searchingResult.status = jsonObj.getString("status");

            searchingResult.userid = jsonObj.getString("userid");
            searchingResult.distance = jsonObj.getInt("distance");
            searchingResult.note = jsonObj.getString("note");
            searchingResult.time = jsonObj.getString("time");
            searchingResult.IDOrderEvents = jsonObj.getInt("IDOrderEvents");

            searchingResult.preconfirmedData = jsonObj.getString("confirmedData");
            if (!searchingResult.preconfirmedData.equals("null")) {
                JSONObject jsonConfirmedData = new JSONObject(searchingResult.preconfirmedData);


                confirmedDataResult.notice = getBooleanList(jsonConfirmedData, "notice");
                confirmedDataResult.userid = jsonConfirmedData.getString("userid");
                confirmedDataResult.lat = jsonConfirmedData.getDouble("lat");
                confirmedDataResult.lng = jsonConfirmedData.getDouble("lng");
                confirmedDataResult.typedriver = jsonConfirmedData.getInt("typedriver");
                confirmedDataResult.posInList = jsonConfirmedData.getInt("posInList");
                confirmedDataResult.isLeader = jsonConfirmedData.getBoolean("isLeader");
                confirmedDataResult.seconds = jsonConfirmedData.getLong("seconds");
                confirmedDataResult.shortName = jsonConfirmedData.getString("shortName");

                searchingResult.orderID = jsonConfirmedData.getInt("orderID");
                Log.i("ORDERID", "searchingResult.orderID=" + String.valueOf(searchingResult.orderID));

                // The text null for the short name becomes an empty string.
                if (confirmedDataResult.shortName.equals("null")) {
                    confirmedDataResult.shortName = "";
                }

                confirmedDataResult.longName = jsonConfirmedData.getString("longName");
                confirmedDataResult.Name = jsonConfirmedData.getString("Name").trim();
                confirmedDataResult.dTime = jsonConfirmedData.getString("dTime");
                setAcceptedResult.phone = jsonConfirmedData.getString("phone");
            }
            return true;
        } catch (JSONException ignored) {
        }
        return false;
    }

    // Restores a confirmed order: driver, discount and tariff data, then pickup and destination
    // into contentsNewOrder and Passenger, and finally a new V.currentPosition at the pickup point
    // with accuracy 0. Fields are written in this order, so a missing key part way leaves the
    // earlier groups updated and returns false.
    private static boolean getResultConfirmedData(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            confirmedDataResult.userid = jsonObj.getString("userid");
            confirmedDataResult.notice = getBooleanList(jsonObj, "notice");
            confirmedDataResult.lat = jsonObj.getDouble("lat");
            confirmedDataResult.lng = jsonObj.getDouble("lng");
            confirmedDataResult.note = jsonObj.getString("noteOrder");
            confirmedDataResult.time = jsonObj.getString("time");
            confirmedDataResult.typedriver = jsonObj.getInt("typedriver");
            confirmedDataResult.posInList = jsonObj.getInt("posInList");
            confirmedDataResult.isLeader = jsonObj.getBoolean("isLeader");
            confirmedDataResult.seconds = jsonObj.getLong("seconds");
            confirmedDataResult.shortName = jsonObj.getString("shortName");
            confirmedDataResult.longName = jsonObj.getString("longName");
            confirmedDataResult.Name = jsonObj.getString("Name").trim();
            confirmedDataResult.dTime = jsonObj.getString("dTime");
            Log.i("ORDERID", "confirmedDataResult.note=" + confirmedDataResult.note);

            setAcceptedResult.phone = jsonObj.getString("phone");
            // discount

            discountResult.isCurrentDiscount = jsonObj.getBoolean("isCurrentDiscount");
            discountResult.isNextDiscount = jsonObj.getBoolean("isNextDiscount");
            discountResult.percentFirst = getDoubleList(jsonObj, "percentFirst");
            discountResult.percentLast = getDoubleList(jsonObj, "percentLast");
            discountResult.rangeFirst = getDoubleList(jsonObj, "rangeFirst");
            discountResult.rangeLast = getDoubleList(jsonObj, "rangeLast");
            // taxi
            taxiContentResult.daytime = jsonObj.getDouble("daytime");
            taxiContentResult.nighttime = jsonObj.getDouble("nighttime");
            taxiContentResult.initial = jsonObj.getDouble("initial");
            taxiContentResult.calling = jsonObj.getDouble("calling");
            taxiContentResult.idle = jsonObj.getDouble("idle");
            taxiContentResult.phoneCompany = jsonObj.getString("phoneCompany");
            taxiContentResult.hasVote = jsonObj.getBoolean("hasVote");
            taxiContentResult.hasVotes = jsonObj.getBoolean("hasVotes");
            taxiContentResult.average = jsonObj.getDouble("average");
            taxiContentResult.name = jsonObj.getString("name");
            taxiContentResult.languages = getIntegerList(jsonObj, "languages");
            taxiContentResult.message = jsonObj.getString("message");
            taxiContentResult.taxiCompanyName = jsonObj.getString("taxiCompanyName");
            taxiContentResult.taxiCompanyId = jsonObj.getInt("taxiCompanyId");
            taxiContentResult.carModel = jsonObj.getString("carModel");
            taxiContentResult.carModelId = jsonObj.getInt("carModelId");
            taxiContentResult.yearFact = jsonObj.getInt("yearFact");
            taxiContentResult.extras = getIntegerList(jsonObj, "extras");
            taxiContentResult.creditCard = jsonObj.getBoolean("creditCard");
            // end taxi

            contentsNewOrder.from = jsonObj.getString("from");
            contentsNewOrder.lat = jsonObj.getDouble("latFrom");
            contentsNewOrder.lng = jsonObj.getDouble("lngFrom");
            contentsNewOrder.to = jsonObj.getString("to");
            contentsNewOrder.latTo = jsonObj.getDouble("latTo");
            contentsNewOrder.lngTo = jsonObj.getDouble("lngTo");
            contentsNewOrder.paymmentMethodID = jsonObj.getInt("paymmentMethodID");
            contentsNewOrder.tips = jsonObj.getDouble("tips");
            // The restored order's addresses replace whatever Passenger held, so the screen shows
            // this order's route.
            Passenger.address = contentsNewOrder.from;
            Passenger.addressTo = contentsNewOrder.to;
            // location
            V.currentPosition = new Location("");
            V.currentPosition.setAccuracy(0);
            V.currentPosition.setLatitude(contentsNewOrder.lat);
            V.currentPosition.setLongitude(contentsNewOrder.lng);

            return true;
        } catch (JSONException ignored) {
        }
        return false;
    }

    // Stores result and parses more only for two values: confirmed fills phone, discount, tariff,
    // driver profile and RegNo, and end replaces the nominated driver lists. Any other result is
    // kept as text and still returns true.
    private static boolean getResultAcceptedCommand(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            setAcceptedResult.result = jsonObj.getString("result");
            if (setAcceptedResult.result.equals("confirmed")) {
                setAcceptedResult.phone = jsonObj.getString("phone");
                // обект discountResult
                discountResult.isCurrentDiscount = jsonObj.getBoolean("isCurrentDiscount");
                discountResult.isNextDiscount = jsonObj.getBoolean("isNextDiscount");
                discountResult.percentFirst = getDoubleList(jsonObj, "percentFirst");
                discountResult.rangeFirst = getDoubleList(jsonObj, "rangeFirst");
                discountResult.rangeLast = getDoubleList(jsonObj, "rangeLast");
                discountResult.percentLast = getDoubleList(jsonObj, "percentLast");
                // end discountResult

                // обект taxiContentResult
                taxiContentResult.daytime = jsonObj.getDouble("daytime");
                taxiContentResult.nighttime = jsonObj.getDouble("nighttime");
                taxiContentResult.initial = jsonObj.getDouble("initial");
                taxiContentResult.calling = jsonObj.getDouble("calling");
                taxiContentResult.idle = jsonObj.getDouble("idle");
                taxiContentResult.phoneCompany = jsonObj.getString("phoneCompany");

                taxiContentResult.hasVote = jsonObj.getBoolean("hasVote");
                taxiContentResult.hasVotes = jsonObj.getBoolean("hasVotes");
                taxiContentResult.average = jsonObj.getDouble("average");
                taxiContentResult.name = jsonObj.getString("name");
                taxiContentResult.languages = getIntegerList(jsonObj, "languages");
                taxiContentResult.message = jsonObj.getString("message");
                taxiContentResult.taxiCompanyName = jsonObj.getString("taxiCompanyName");
                taxiContentResult.taxiCompanyId = jsonObj.getInt("taxiCompanyId");
                taxiContentResult.carModel = jsonObj.getString("carModel");
                taxiContentResult.carModelId = jsonObj.getInt("carModelId");
                taxiContentResult.yearFact = jsonObj.getInt("yearFact");
                taxiContentResult.extras = getIntegerList(jsonObj, "extras");
                taxiContentResult.creditCard = jsonObj.getBoolean("creditCard");

                confirmedDataResult.RegNo = jsonObj.getString("RegNo");
                // end taxiContentResult

            } else if (setAcceptedResult.result.equals("end")) {

                // On end, only the nominated lists are replaced; the prefered and mentor lists
                // keep their values.
                filterContent.resultOrder = getIntegerList(jsonObj, "resultOrder");
                filterContent.nominatedId = getStringList(jsonObj, "nominatedId");
                filterContent.nominatedName = getStringList(jsonObj, "nominatedName");
                filterContent.nominatedCompany = getStringList(jsonObj, "nominatedCompany");
                filterContent.nominatedTime = getStringList(jsonObj, "nominatedTime");
                filterContent.nominatedIsPrefered = getBooleanList(jsonObj, "nominatedIsPrefered");
                filterContent.nominatedHasVote = getBooleanList(jsonObj, "nominatedHasVote");
                filterContent.nominatedAverage = getDoubleList(jsonObj, "nominatedAverage");
                filterContent.nominatedPassengerVote = getDoubleList(jsonObj, "nominatedPassengerVote");
                filterContent.nominatedPhone = getStringList(jsonObj, "nominatedPhone");
            }
            return true;
        } catch (JSONException ignored) {
        }
        return false;
    }

    // Fills taxiContentResult and discountResult from a driver profile reply, including the fields
    // no other parser sets: isPrefered, Role, statusCode, phoneNumber, email and the team member
    // lists.
    private static boolean getResultViewTaxiContent(String jsonStr) {

        try {

            JSONObject jsonObj = new JSONObject(jsonStr);

            // driver profile
            taxiContentResult.name = jsonObj.getString("name");
            taxiContentResult.languages = getIntegerList(jsonObj, "languages");
            taxiContentResult.message = jsonObj.getString("message");
            taxiContentResult.taxiCompanyName = jsonObj.getString("taxiCompanyName");
            taxiContentResult.taxiCompanyId = jsonObj.getInt("taxiCompanyId");
            taxiContentResult.carModel = jsonObj.getString("carModel");
            taxiContentResult.carModelId = jsonObj.getInt("carModelId");
            taxiContentResult.yearFact = jsonObj.getInt("yearFact");
            taxiContentResult.extras = getIntegerList(jsonObj, "extras");
            taxiContentResult.creditCard = jsonObj.getBoolean("creditCard");

            taxiContentResult.isPrefered = jsonObj.getBoolean("isPrefered");
            taxiContentResult.Role = jsonObj.getString("Role");
            taxiContentResult.hasVote = jsonObj.getBoolean("hasVote");
            taxiContentResult.hasVotes = jsonObj.getBoolean("hasVotes");

            taxiContentResult.average = jsonObj.getDouble("average");
            taxiContentResult.statusCode = jsonObj.getInt("statusCode");

            taxiContentResult.phoneNumber = jsonObj.getString("phoneNumber");
            taxiContentResult.email = jsonObj.getString("email");
            // end driver profile

            // discountResult
            discountResult.isCurrentDiscount = jsonObj.getBoolean("isCurrentDiscount");
            discountResult.isNextDiscount = jsonObj.getBoolean("isNextDiscount");
            discountResult.rangeFirst = getDoubleList(jsonObj, "rangeFirst");
            discountResult.rangeLast = getDoubleList(jsonObj, "rangeLast");
            discountResult.percentFirst = getDoubleList(jsonObj, "percentFirst");
            discountResult.percentLast = getDoubleList(jsonObj, "percentLast");
            // end discountResult

            // team members
            taxiContentResult.teamMemberId = getStringList(jsonObj, "teamMemberId");
            taxiContentResult.teamMemberName = getStringList(jsonObj, "teamMemberName");
            taxiContentResult.teamMemberCompany = getStringList(jsonObj, "teamMemberCompany");
            taxiContentResult.teamMemberStatus = getStringList(jsonObj, "teamMemberStatus");
            // end team members

            // tariff
            taxiContentResult.daytime = jsonObj.getDouble("daytime");
            taxiContentResult.nighttime = jsonObj.getDouble("nighttime");
            taxiContentResult.initial = jsonObj.getDouble("initial");
            taxiContentResult.calling = jsonObj.getDouble("calling");
            taxiContentResult.idle = jsonObj.getDouble("idle");
            taxiContentResult.phoneCompany = jsonObj.getString("phoneCompany");
            // end tariff

            return true;
        } catch (JSONException ignored) {
        }
        return false;
    }

    // Fills mentorContentResult from the mentor view reply; a missing discount flag returns false
    // before any list is replaced.
    private static boolean getResultViewMentorContent(String jsonStr) {

        try {

            JSONObject jsonObj = new JSONObject(jsonStr);

            mentorContentResult.isCurrentDiscount = jsonObj.getBoolean("isCurrentDiscount");

            mentorContentResult.isNextDiscount = jsonObj.getBoolean("isNextDiscount");

            mentorContentResult.taxiCompanyID = getIntegerList(jsonObj, "taxiCompanyID");
            mentorContentResult.countDrivers = getIntegerList(jsonObj, "countDrivers");
            mentorContentResult.idModel = getIntegerList(jsonObj, "idModel");
            mentorContentResult.taxiCompanyID = getIntegerList(jsonObj, "taxiCompanyID");


            mentorContentResult.taxiCompany = getStringList(jsonObj, "taxiCompany");
            mentorContentResult.phoneCompany = getStringList(jsonObj, "phoneCompany");
            mentorContentResult.model = getStringList(jsonObj, "model");
            mentorContentResult.extras = getStringList(jsonObj, "extras");

            mentorContentResult.rangeFirst = getDoubleList(jsonObj, "rangeFirst");

            mentorContentResult.rangeLast = getDoubleList(jsonObj, "rangeLast");
            mentorContentResult.percentFirst = getDoubleList(jsonObj, "percentFirst");
            mentorContentResult.percentLast = getDoubleList(jsonObj, "percentLast");

            mentorContentResult.daytime = getDoubleList(jsonObj, "daytime");
            mentorContentResult.nighttime = getDoubleList(jsonObj, "nighttime");
            mentorContentResult.initial = getDoubleList(jsonObj, "initial");
            mentorContentResult.calling = getDoubleList(jsonObj, "calling");
            mentorContentResult.idle = getDoubleList(jsonObj, "idle");


            return true;

        } catch (JSONException ignored) {
        }
        return false;
    }

    // Expects a JSON array of booleans: "[true,false]" gives {true, false}. Any other body, such
    // as an object, returns false and leaves the previous array.
    private static boolean getResultSaveBaseSettings(String result) {
        try {
            JSONArray jsnArray = new JSONArray(result);
            saveBaseSettingsResult = new boolean[jsnArray.length()];
            for (int i = 0; i < jsnArray.length(); i++) {
                saveBaseSettingsResult[i] = jsnArray.getBoolean(i);
            }
            return true;
        } catch (JSONException ignored) {

        }
        return false;
    }

    // Replaces the favourite, history and mentor lists of filterContent from one reply; used for
    // both addToMyTaxis and sendDriverID.
    private static boolean getResultAddToMyTaxis(String jsonStr) {

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);


            filterContent.preferedId = getStringList(jsonObj, "preferedId");
            filterContent.preferedName = getStringList(jsonObj, "preferedName");
            filterContent.preferedCompany = getStringList(jsonObj, "preferedCompany");
            filterContent.countTeam = getIntegerList(jsonObj, "countTeam");
            filterContent.preferedStatus = getStringList(jsonObj, "preferedStatus");
            filterContent.resultOrder = getIntegerList(jsonObj, "resultOrder");
            filterContent.nominatedId = getStringList(jsonObj, "nominatedId");
            filterContent.nominatedName = getStringList(jsonObj, "nominatedName");
            filterContent.nominatedCompany = getStringList(jsonObj, "nominatedCompany");
            filterContent.nominatedTime = getStringList(jsonObj, "nominatedTime");
            filterContent.nominatedIsPrefered = getBooleanList(jsonObj, "nominatedIsPrefered");
            // the rest of each history row, so that all its lists keep the same length
            filterContent.nominatedHasVote = getBooleanList(jsonObj, "nominatedHasVote");
            filterContent.nominatedAverage = getDoubleList(jsonObj, "nominatedAverage");
            filterContent.nominatedPassengerVote = getDoubleList(jsonObj, "nominatedPassengerVote");
            filterContent.nominatedPhone = getStringList(jsonObj, "nominatedPhone");
            filterContent.userIDasMentors = getStringList(jsonObj, "userIDasMentor");
            filterContent.mentorsID = getStringList(jsonObj, "mentorId");
            filterContent.mentorsName = getStringList(jsonObj, "mentorName");
            filterContent.countCompanies = getIntegerList(jsonObj, "countCompanies");
            filterContent.countDrivers = getIntegerList(jsonObj, "countDrivers");
            filterContent.hasMentorDiscount = getBooleanList(jsonObj, "hasDiscount");
            filterContent.isMentorSelected = getBooleanList(jsonObj, "isMentorSelected");
            return true;
        } catch (JSONException e) {
        }

        return false;
    }

    // Applies a confirmed move locally only when the body is exactly true, compared
    // case-sensitively unlike the Boolean.valueOf cases. Positions are 1-based and both must lie
    // within the five lists, otherwise get throws.
    private static boolean getResultShiftPosition(String jsonStr) {

        if (jsonStr.equals("true")) {
            // swaps the entries at the new and the old position
            int newIndex = V.newPositionInList - 1;
            int oldIndex = V.oldPositionInList - 1;
            String atNew = filterContent.preferedId.get(newIndex);
            String atOld = filterContent.preferedId.get(oldIndex);
            filterContent.preferedId.set(newIndex, atOld);
            filterContent.preferedId.set(oldIndex, atNew);
            atNew = filterContent.preferedName.get(newIndex);
            atOld = filterContent.preferedName.get(oldIndex);
            filterContent.preferedName.set(newIndex, atOld);
            filterContent.preferedName.set(oldIndex, atNew);
            atNew = filterContent.preferedCompany.get(newIndex);
            atOld = filterContent.preferedCompany.get(oldIndex);
            filterContent.preferedCompany.set(newIndex, atOld);
            filterContent.preferedCompany.set(oldIndex, atNew);
            atNew = filterContent.preferedStatus.get(newIndex);
            atOld = filterContent.preferedStatus.get(oldIndex);
            filterContent.preferedStatus.set(newIndex, atOld);
            filterContent.preferedStatus.set(oldIndex, atNew);
            Integer countAtNew = filterContent.countTeam.get(newIndex);
            Integer countAtOld = filterContent.countTeam.get(oldIndex);
            filterContent.countTeam.set(newIndex, countAtOld);
            filterContent.countTeam.set(oldIndex, countAtNew);
            return true;
        } else {
            return false;
        }
    }

    // Same list replacement as getResultAddToMyTaxis; getJsonResult also keeps the returned flag
    // in removeFromMyTaxisResult.
    private static boolean getResultRemoveFromMyTaxis(String jsonStr) {

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            filterContent.preferedId = getStringList(jsonObj, "preferedId");
            filterContent.preferedName = getStringList(jsonObj, "preferedName");
            filterContent.preferedCompany = getStringList(jsonObj, "preferedCompany");
            filterContent.countTeam = getIntegerList(jsonObj, "countTeam");
            filterContent.preferedStatus = getStringList(jsonObj, "preferedStatus");
            filterContent.resultOrder = getIntegerList(jsonObj, "resultOrder");
            filterContent.nominatedId = getStringList(jsonObj, "nominatedId");
            filterContent.nominatedName = getStringList(jsonObj, "nominatedName");
            filterContent.nominatedCompany = getStringList(jsonObj, "nominatedCompany");
            filterContent.nominatedTime = getStringList(jsonObj, "nominatedTime");
            filterContent.nominatedIsPrefered = getBooleanList(jsonObj, "nominatedIsPrefered");
            // the rest of each history row, so that all its lists keep the same length
            filterContent.nominatedHasVote = getBooleanList(jsonObj, "nominatedHasVote");
            filterContent.nominatedAverage = getDoubleList(jsonObj, "nominatedAverage");
            filterContent.nominatedPassengerVote = getDoubleList(jsonObj, "nominatedPassengerVote");
            filterContent.nominatedPhone = getStringList(jsonObj, "nominatedPhone");
            filterContent.userIDasMentors = getStringList(jsonObj, "userIDasMentor");
            filterContent.mentorsID = getStringList(jsonObj, "mentorId");
            filterContent.mentorsName = getStringList(jsonObj, "mentorName");
            filterContent.countCompanies = getIntegerList(jsonObj, "countCompanies");
            filterContent.countDrivers = getIntegerList(jsonObj, "countDrivers");
            filterContent.hasMentorDiscount = getBooleanList(jsonObj, "hasDiscount");
            filterContent.isMentorSelected = getBooleanList(jsonObj, "isMentorSelected");
            return true;

        } catch (JSONException e) {
        }

        return false;
    }

    // Gives searchContent fresh empty lists, so the next search starts with no rows.
    static void clearSearchContent() {
        searchContent.bidId = new ArrayList<>();
        searchContent.bidName = new ArrayList<>();
        searchContent.bidCompany = new ArrayList<>();
        searchContent.bidHasDiscount = new ArrayList<>();
        searchContent.bidStatus = new ArrayList<>();
        searchContent.bidCountTeam = new ArrayList<>();
    }

    // Replaces every bid list from the search reply; missing arrays give empty lists, and only
    // unparseable JSON returns false.
    private static boolean getResultSearchTaxis(String jsnStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsnStr);

            searchContent.bidId = getStringList(jsonObj, "bidId");
            searchContent.bidName = getStringList(jsonObj, "bidName");
            searchContent.bidCompany = getStringList(jsonObj, "bidCompany");
            searchContent.bidHasDiscount = getBooleanList(jsonObj, "bidHasDiscount");
            searchContent.bidStatus = getStringList(jsonObj, "bidStatus");
            searchContent.bidCountTeam = getIntegerList(jsonObj, "bidCountTeam");

            return true;
        } catch (JSONException e) {
        }

        return false;
    }

    // end results

    // --------------------

    public static class ArgPostObject {
        /**
         * Arguments for a plain post; jsonString starts empty and the other fields start null.
         */
        public String jsonString;
        public String cityID;
        public String phone;
        public String name;
        public String password;
        public String email;

        public ArgPostObject() {
            this.jsonString = "";
        }
    }

    public static class ArgPostMsgObject {
        /**
         * Arguments for a post carrying a file: JSON text plus a byte stream, file name and MIME
         * type; jsonString and mimeType start empty.
         */
        public String jsonString;
        public ByteArrayOutputStream byteArray;
        public String filename;
        public String mimeType;

        public ArgPostMsgObject() {
            this.jsonString = "";
            this.mimeType = "";
        }
    }

    // Only register is parsed, using the activity behind the view's context, so that context must
    // be an AppCompatActivity. Other methods return a new, unfilled registerResult.
    public static registerResult getJsonPostResult(ArgPost.enmMethods method, String jsonStr, View view) {
        registerResult retVal = new registerResult();

        switch (method) {
            case register:
                retVal = getRegisterResult(jsonStr, (AppCompatActivity) view.getContext());
                break;
            default:
        }
        return retVal;
    }

    // Only upload_audio is parsed, with the same success and data reading as registration; other
    // methods return an unfilled result.
    public static registerResult getJsonMsgPostResult(ArgMsgPost.enmMethods method, String jsonStr, AppCompatActivity context) {
        registerResult retVal = new registerResult();

        switch (method) {
            case upload_audio:
                retVal = getRegisterResult(jsonStr, context);
                break;
            default:
        }
        return retVal;
    }

    // The register body carries only auth; other methods return the text error.
    public static String getJsonPostString(ArgPost.enmMethods method, View vw) {

        JSONObject obj = new JSONObject();
        String retVal = "error";
        try {

            switch (method) {
                case register:
                    obj.put("auth", V.auth);
                    retVal = obj.toString();
                    break;
                default:
            }

        } catch (JSONException ex) {
            return ex.getMessage();
        }
        return retVal;
    }

    // The upload_audio body names the order through sendMessageProperties.orderID and the event
    // through V.IDEvent; other methods return the text error.
    public static String getJsonMsgPostString(ArgMsgPost.enmMethods method, AppCompatActivity context) {

        JSONObject obj = new JSONObject();
        String retVal = "error";
        try {

            switch (method) {
                case upload_audio:
                    obj.put("auth", V.auth);
                    obj.put("IDOrder", sendMessageProperties.orderID);
                    obj.put("IDEvent", V.IDEvent);
                    retVal = obj.toString();
                    break;
                default:
            }

        } catch (JSONException ex) {
            return ex.getMessage();
        }
        return retVal;
    }

    // Reads success as text. Only on failure is data copied into msg, so a success leaves msg at
    // registerResult's default. A null body gives the message "null json string" and bad JSON the
    // exception message, with isSuccess left at its default.
    public static registerResult getRegisterResult(String jsonStr, AppCompatActivity context) {

        registerResult retVol = new registerResult();
        if (jsonStr != null) {

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                Log.i("jsonStr=", jsonStr);
                retVol.isSuccess = Boolean.valueOf(jsonObj.getString("success"));
                if (!retVol.isSuccess) {
                    retVol.msg = String.valueOf(jsonObj.getString("data"));
                }

            } catch (JSONException ex) {
                retVol.msg = ex.getMessage();
            }
        } else {
            retVol.msg = "null json string";
        }

        return retVol;
    }
}
