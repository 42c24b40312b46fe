/*
 * Keeps the passenger map's list of nearby taxi drivers in step with the parallel lists in
 * jsonClasses.listenerContent, where row i of every list (id, lat, lng, price, names and so on)
 * describes one driver. fillRadarList first drops radar entries whose id left those lists, then
 * runs manageRadarItem once per row to update, reorder or add drivers, each new driver getting its
 * own Google Maps marker. A separate currentAskingDriver, filled from confirmedDataResult, is the
 * driver nominated for the ride; hideMarkersExcept and moveNominated show only that driver and
 * move it to listener row 0. createTestDriver and deleteTestDriver push and pop a simulated driver
 * at row 0 of every list. All state is static and shared.
 */
package melmetor.protaxi.passenger;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds only static state and helpers; being abstract, it is not instantiated itself.
 */
public abstract class TaxiDrivers  extends Application {

    /**
     * Driver nominated for the ride, or null; while it is set, setCurrentAskingDriver reuses its
     * marker instead of adding another one.
     */
    static taxiDriver currentAskingDriver;
    /**
     * Built by prefixing "+" to setAcceptedResult.phone.
     */
    static String phoneNumberNominated;

    /**
     * After fillRadarList runs, entries follow listenerContent row order; each entry owns one map
     * marker, which has to be removed whenever the entry is dropped.
     */
    static List<taxiDriver> listRadar = new ArrayList<>();

    /**
     * In any layout other than beforeStart or Default the radar is left as it is.
     */
    static void initialize(AppCompatActivity _context)
    {
        if (ControlPanel.controlStatus.getLayout() == V.enmLayout.beforeStart ||
                ControlPanel.controlStatus.getLayout() == V.enmLayout.Default)
            fillRadarList(_context);
    }

    /**
     * countChecked, isJustOne and isAllAvailable all read the flag set here.
     */
    static void setCheckedList()
    {
        for (taxiDriver item : listRadar)
            item.isDriverChecked = true;
    }

    /**
     * Inserts at index 0 of every listenerContent list so all lists keep the same length and row 0
     * is the test driver, which deleteTestDriver later pops. A stored latitude or longitude of 0
     * is replaced by the city's coordinate and remembered, so later calls reuse that position.
     */
    static void createTestDriver(AppCompatActivity _context)
    {
        jsonClasses.listenerContent.action.add(0, "init");
        jsonClasses.listenerContent.id.add(0, V.testDriverID);
        if (V.testDriverLat == 0)
        {
            jsonClasses.listenerContent.lat.add(0, V.city.lat);
            V.testDriverLat = V.city.lat;
        } else
            jsonClasses.listenerContent.lat.add(0, V.testDriverLat);

        if (V.testDriverLng == 0)
        {
            jsonClasses.listenerContent.lng.add(0, V.city.lng);
            V.testDriverLng = V.city.lng;
        } else
            jsonClasses.listenerContent.lng.add(0, V.testDriverLng);


        jsonClasses.listenerContent.typedriver.add(0, 3);
        jsonClasses.listenerContent.posInList.add(0, 1);
        jsonClasses.listenerContent.isLeader.add(0, true);
        jsonClasses.listenerContent.seconds.add(0, 509L);
        jsonClasses.listenerContent.shortName.add(0, V.simRegNo);
        jsonClasses.listenerContent.longName.add(0, V.simCompanyName);
        jsonClasses.listenerContent.Name.add(0, V.simName);

        jsonClasses.listenerContent.dTime.add(0, "5");

        // The row's price is the fare estimated from the current travel distance and duration.
        double amount = getTestAmount();

        jsonClasses.listenerContent.price.add(0, amount);
        InternalStorage permanent = new InternalStorage(_context);

        // The Arg nearBy call is skipped when the stored always-real setting is on or isNearby is
        // already set.
        if (!permanent.getAlwaysReal() && !V.isNearby)
            new Arg(false, Arg.enmMethods.nearBy, _context);
        MainActivity.fragmentRadar.refreshRadar(fillRadarList(_context), _context);
    }

    /**
     * Sums init rate, call rate, distance times the day or night rate, and duration times the idle
     * rate scaled by 0.3 by day or 0.2 by night. Example by day: distance 10, day rate 2, duration
     * 20, idle rate 1, init 3, call 1 gives 3 + 1 + 20 + 6 = 30.
     */
    static double getTestAmount()
    {
        Double fullAmount = 0.0;

        Double distanceAmount, durationAmount;
        if (Tools.isDay())
        {
            distanceAmount = V.travelDistance * V.simdayrate;
            durationAmount = V.travelDuration * 0.3 * V.simidlerate;
        }
        else
        {
            distanceAmount = V.travelDistance * V.simnightrate;
            durationAmount = V.travelDuration * 0.2 * V.simidlerate;
        }
        fullAmount += V.siminitrate +
                V.simcallrate + distanceAmount + durationAmount;

        return fullAmount;

    }

    /**
     * Pops row 0 of every list only when it carries the test driver id, then refreshes the radar;
     * with no rows it returns at once.
     */
    static void deleteTestDriver(AppCompatActivity _context)
    {
        if (jsonClasses.listenerContent.id.size() <= 0)
            return;

        if (jsonClasses.listenerContent.id.get(0).equals(V.testDriverID))
        {
            jsonClasses.listenerContent.action.remove(0);
            jsonClasses.listenerContent.id.remove(0);

            jsonClasses.listenerContent.lat.remove(0);
            jsonClasses.listenerContent.lng.remove(0);

            jsonClasses.listenerContent.typedriver.remove(0);
            jsonClasses.listenerContent.posInList.remove(0);
            jsonClasses.listenerContent.isLeader.remove(0);
            jsonClasses.listenerContent.seconds.remove(0);
            jsonClasses.listenerContent.shortName.remove(0);
            jsonClasses.listenerContent.longName.remove(0);
            jsonClasses.listenerContent.Name.remove(0);

            jsonClasses.listenerContent.dTime.remove(0);
            jsonClasses.listenerContent.price.remove(0);
            MainActivity.fragmentRadar.refreshRadar(fillRadarList(_context), _context);
        }
    }


    /**
     * An empty radar also gives true.
     */
    static boolean isAllAvailable()
    {
        for (taxiDriver item : listRadar)
            if (!item.isDriverChecked)
                return false;
        return true;
    }

    /**
     * True only when the driver at _posInList is checked and no other is; a position outside the
     * list gives false. Example: flags [true, false] give true for position 0 and false for
     * position 1.
     */
    static boolean isJustOne(int _posInList)
    {
        int countDrivers = 0;
        int itemDriver = 0;
        for (int i = 0; i < listRadar.size(); i++)
        {
            taxiDriver device = listRadar.get(i);
            if (i == _posInList)
                if (device.isDriverChecked)
                    itemDriver = 1;
            if (device.isDriverChecked)
                countDrivers++;
        }

        if (itemDriver == 1 && countDrivers == 1)
            return true;
        return false;
    }
    /**
     * Same count as above, without regard to position.
     */
    static boolean isJustOne()
    {
                int countDrivers = 0;
                for (int i = 0; i < listRadar.size(); i++)
                {
                    taxiDriver device = listRadar.get(i);
                    if (device.isDriverChecked)
                        countDrivers++;
                }
                if (countDrivers == 1)
                    return true;
                return false;
    }

    static int countChecked()
    {
        int count = 0;
        for (taxiDriver device : listRadar)
        {
            if (device.isDriverChecked)
                count++;
        }
        return count;
    }

    /**
     * Appends the checked count to the availability string and upper-cases it, showing "5+" above
     * five and 0 before initialization. Example: 7 checked drivers give the text followed by "
     * 5+".
     */
    static String countTaxisText()
    {
        int count = countChecked();

        String value;
        if (count > 5)
            value = "5+";
        else
            value = String.valueOf(count);

        if (!V.isInitialized)
            return (V.resources.getString(R.string.there_are_taxis_available) + " " + 0).toUpperCase();
        return (V.resources.getString(R.string.there_are_taxis_available) + " " + value).toUpperCase();
    }


    private static class TypeListItem
    {
            /**
             * Radar index found by the last getType call, or -1; manageRadarItem reads it right
             * after calling getType.
             */
            static int resultIndex;
            /**
             * Classifies listener row index by id: addNew when no radar driver has it,
             * existAndSame when it sits at the same radar index, existAndDifferent otherwise; null
             * when there are no listener rows.
             */
            static enmTypeListItem getType(int index)
            {
                if (jsonClasses.listenerContent.id.size() == 0)
                    return null;

                // Ids are compared as strings against UUID.toString, which gives lower-case hex,
                // so a listener id in another case counts as new.
                String id = jsonClasses.listenerContent.id.get(index);
                List<String> drivers = new ArrayList<>();
                for (taxiDriver device : listRadar)
                {
                    drivers.add(device.id.toString());
                }
                resultIndex = drivers.indexOf(id);

                if (resultIndex == -1)
                    return enmTypeListItem.addNew;
                else if (index == resultIndex)
                    return enmTypeListItem.existAndSame;
                else
                    return enmTypeListItem.existAndDifferent;
            }
    }

    /**
     * Result of TypeListItem.getType for one listener row.
     */
    private enum enmTypeListItem
    {
        existAndSame, existAndDifferent, addNew
    }

    /**
     * Returns whether any radar entry was removed, moved or added. The control panel is then
     * marked available exactly when the radar has at least one driver.
     */
    static boolean fillRadarList(AppCompatActivity _context)
    {
        ControlPanel.Options.setOptions();
        boolean isChanged = false;

        // Fixed before any removal, so at most the first five radar entries are checked; the i <
        // size test stops reads past the end once entries go.
        int min = listRadar.size() <= 5 ? listRadar.size() : 5;

        for (int i = 0; i < min; i++)
        {
            if (i < listRadar.size())
            {
                String id = listRadar.get(i).id.toString();
                if (jsonClasses.listenerContent.id.indexOf(id) == -1)
                {
                    // The map marker is removed too; otherwise it would stay drawn after the entry
                    // is gone. The next entry moves into position i and is checked next.
                    listRadar.get(i).marker.remove();
                    listRadar.remove(i);
                    i--;
                    isChanged = true;
                }
            }
        }

        // Any row that reports a change marks the whole call as changed.
        for (int i = 0; i < jsonClasses.listenerContent.id.size(); i++)
            if (manageRadarItem(i))
                isChanged = true;

        if (listRadar.size() == 0)
            ControlPanel.setAvailable(false, _context);
        else
            ControlPanel.setAvailable(true, _context);

        return isChanged;
    }

    /**
     * Fills the nominated driver from confirmedDataResult, reusing currentAskingDriver when set so
     * no second marker is added; a new marker is created only when it was null. The phone number
     * comes from setAcceptedResult, so that result must already be filled. The id must parse as a
     * UUID.
     */
    public static Marker setCurrentAskingDriver()
    {
        double lat = jsonClasses.confirmedDataResult.lat;
        double lng = jsonClasses.confirmedDataResult.lng;
        String userid = jsonClasses.confirmedDataResult.userid;

        taxiDriver device;
        if (currentAskingDriver == null)
            device = new taxiDriver();
        else
            device = currentAskingDriver;

        phoneNumberNominated = "+" + jsonClasses.setAcceptedResult.phone;

        device.id = UUID.fromString(userid);

        device.typeDriver = jsonClasses.confirmedDataResult.typedriver;

        device.posInList = jsonClasses.confirmedDataResult.posInList;
        device.isLeader = jsonClasses.confirmedDataResult.isLeader;
        device.secondsTime = jsonClasses.confirmedDataResult.seconds;

        device.nameDriver = jsonClasses.confirmedDataResult.Name;
        device.regNo = jsonClasses.confirmedDataResult.shortName;
        device.nameCompany = jsonClasses.confirmedDataResult.longName;

        device.distance = jsonClasses.confirmedDataResult.dTime;
        device.title = jsonClasses.confirmedDataResult.RegNo;

        BitmapDescriptor typeBitmapImage = BitmapDescriptorFactory.fromResource(R.drawable.taxi);
        device.typeDriverIcon = R.drawable.taxi_car;
        if (currentAskingDriver == null)
        {
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lat, lng)).
                    icon(typeBitmapImage).title(device.title).zIndex(1f);
            device.marker = mapClass.map.addMarker(markerOptions);
        }

        // Puts the point 40% across the icon's bottom edge on the position.
        device.marker.setAnchor(0.4f,1);

        device.lat = lat;
        device.lng = lng;

        // A title equal to the text "null" leaves the info window closed.
        if (!device.title.equals("null"))
            device.marker.showInfoWindow();

        device.marker.setVisible(true);

        currentAskingDriver = device;
        return device.marker;
    }

    /**
     * Calling it again after the reference is cleared does nothing.
     */
    static void removeCurrentAskingDriver()
    {
        if (currentAskingDriver != null)
        {
            currentAskingDriver.marker.remove();
            currentAskingDriver = null;
            Log.i("listRadar","TaxiDriver 393  currentAskingDriver = null");

        }
    }

    /**
     * Applies listener row i to the radar, returning true when entries were moved or added. A
     * driver already at index i only gets distance, price and position, which counts as no change;
     * one at another index is updated and swapped into i; an unknown id becomes a new driver.
     * Prices keep two decimals, so 12.5 shows as 12.50 in the locale's format, and 0 shows as
     * empty.
     */
    static boolean manageRadarItem(int i)
    {
        if (jsonClasses.listenerContent.id == null)
            return false;
        if (jsonClasses.listenerContent.id.size() == 0)
            return false;

        // Runs before the id check and sets resultIndex, which the existAndDifferent case uses.
        enmTypeListItem typeItem = TypeListItem.getType(i);

        double lat = jsonClasses.listenerContent.lat.get(i);
        double lng = jsonClasses.listenerContent.lng.get(i);
        String id =jsonClasses.listenerContent.id.get(i);
        if (id.equals("") || id.equals("null"))
            return false;

        taxiDriver device;

        switch (typeItem)
        {
            case existAndSame:
            {
                device = listRadar.get(i);
                device.distance = jsonClasses.listenerContent.dTime.get(i);
                DecimalFormat df = new DecimalFormat("####0.00");

                if (jsonClasses.listenerContent.price.get(i) == 0.0)
                    device.Price = "";
                else
                    device.Price =  df.format(jsonClasses.listenerContent.price.get(i));

                device.marker.setPosition(new LatLng(lat, lng));
                return false;
            }
            case existAndDifferent:
            {
                // When i is past the radar's end nothing is moved, yet true is still returned.
                if (listRadar.size() > i) {
                    device = listRadar.get(TypeListItem.resultIndex);
                    device.distance = jsonClasses.listenerContent.dTime.get(i);
                    DecimalFormat df = new DecimalFormat("####0.00");

                    if (jsonClasses.listenerContent.price.get(i) == 0.0)
                        device.Price = "";
                    else
                        device.Price = df.format(jsonClasses.listenerContent.price.get(i));


                    device.marker.setPosition(new LatLng(lat, lng));

                    // swap the two entries so the list follows the listener order
                    taxiDriver swapped = listRadar.get(i);
                    listRadar.set(i, device);
                    listRadar.set(TypeListItem.resultIndex, swapped);
                }
                return true;
            }
            case addNew:
            {
                // Skips ids already on the radar and, while the radar holds drivers, ids that are
                // no UUID; the parse below catches bad ids on an empty radar.
                if (isListedOrMalformed(id))
                    return false;

                device = new taxiDriver();
                device.isDriverChecked = true;

                BitmapDescriptor typeBitmapImage = BitmapDescriptorFactory.fromResource(R.drawable.taxi);
                device.typeDriverIcon = R.drawable.taxi_car;
                device.nameDriver = jsonClasses.listenerContent.Name.get(i);
                device.regNo = jsonClasses.listenerContent.shortName.get(i);

                try {
                    device.id = UUID.fromString(id);
                }
                catch (IllegalArgumentException ex)
                {
                    return false;
                }
                device.typeDriver = jsonClasses.listenerContent.typedriver.get(i);

                device.posInList = jsonClasses.listenerContent.posInList.get(i);
                device.isLeader = jsonClasses.listenerContent.isLeader.get(i);
                device.secondsTime = jsonClasses.listenerContent.seconds.get(i);
                device.distance = jsonClasses.listenerContent.dTime.get(i);

                DecimalFormat df = new DecimalFormat("####0.00");
                device.Price = (jsonClasses.listenerContent.price.get(i) == 0) ? "" : df.format(jsonClasses.listenerContent.price.get(i));

                device.nameCompany = jsonClasses.listenerContent.longName.get(i);

                // Photo address is the resource string followed by the driver id.
                device.srcPhoto = V.resources.getString(R.string.url_photo_driver) + device.id.toString();
                // The marker title falls back to the driver name when the registration number is
                // empty.
                device.title = (device.regNo.equals("")) ? device.nameDriver : device.regNo;
                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lat, lng)).
                        zIndex(1f).icon(typeBitmapImage);
                device.marker = mapClass.map.addMarker(markerOptions);
                // Puts the icon's bottom centre on the driver's position.
                device.marker.setAnchor(0.5f, 1);
                device.lat = lat;
                device.lng = lng;
                // Inserted at i so the radar position matches the listener row; after skipped rows
                // i can exceed listRadar.size(), and the driver is then appended.
                listRadar.add(Math.min(i, listRadar.size()), device);

                return true;
            }
            default:
                return true;
        }
    }

    /**
     * True when a radar driver already has this id, or when the id is no UUID while the radar
     * holds drivers to compare it with.
     */
    private static boolean isListedOrMalformed(String id) {
        try {
            for (taxiDriver item : listRadar) {
                UUID _id = UUID.fromString(id);
                if (item.id.equals(_id))
                    return true;
            }
        }
        catch (IllegalArgumentException ex)
        {
            return true;
        }
        return false;
    }

    /**
     * Adds the searchingResult driver at the end of the radar unless its id is rejected by the
     * checks below, is already listed or does not parse; returns whether a driver was added.
     */
    static boolean forceRadarItem()
    {
        double lat = jsonClasses.searchingResult.lat;
        double lng = jsonClasses.searchingResult.lng;
        String userid = jsonClasses.searchingResult.userid;

        if (userid.equals("") || userid.equals("null") || userid.equals("00000000-0000-0000-0000-000000000000"))
            return false;


        if (isListedOrMalformed(userid))
            return false;

        taxiDriver device = new taxiDriver();
        device.isDriverChecked = true;

        BitmapDescriptor typeBitmapImage = BitmapDescriptorFactory.fromResource(R.drawable.taxi);

        device.typeDriverIcon = R.drawable.taxi_car;
        device.nameDriver = jsonClasses.searchingResult.Name;
        device.regNo = jsonClasses.searchingResult.shortName;

        try {
            device.id = UUID.fromString(userid);
        }
        catch (IllegalArgumentException ex)
        {
            return false;
        }

        device.typeDriver = jsonClasses.searchingResult.typedriver;

        device.posInList = jsonClasses.searchingResult.posInList;
        device.isLeader = jsonClasses.searchingResult.isLeader;
        device.secondsTime = jsonClasses.searchingResult.seconds;

        device.distance = jsonClasses.searchingResult.dTime;

        device.nameCompany = jsonClasses.searchingResult.longName;

        device.srcPhoto = V.resources.getString(R.string.url_photo_driver) + device.id.toString();
        device.title = (device.regNo.equals("")) ? device.nameDriver : device.regNo;
        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lat, lng)).
                zIndex(1f).icon(typeBitmapImage);
        device.marker = mapClass.map.addMarker(markerOptions);
        device.marker.setAnchor(0.5f, 1);
        device.lat = lat;
        device.lng = lng;
        // Appended rather than placed by row, as no listener row index is involved.
        listRadar.add(device);
        return true;
    }
    /**
     * Covers radar entries only; the nominated driver's marker changes only when a radar entry
     * shares it.
     */
    static void setMarkersVisible(boolean visible)
    {
        for (taxiDriver item : listRadar)
            item.marker.setVisible(visible);
    }
    /**
     * Shows only the radar driver with this id and hides every other radar marker. The match takes
     * the nominated marker from setCurrentAskingDriver, becomes currentAskingDriver and is moved
     * to listener row 0 by moveNominated; returns it, or null when no id matches.
     */
    static taxiDriver hideMarkersExcept(UUID _uuid)
    {
        taxiDriver result = null;

        for (taxiDriver item : listRadar) {
            if (item.id.equals(_uuid)) {

                Marker own = item.marker;
                // When this driver is already currentAskingDriver, the call returns its own
                // marker, and the identity check below keeps that marker on the map.
                item.marker = setCurrentAskingDriver();
                // The driver's own radar marker is replaced by the asking driver's, so it goes.
                if (own != item.marker)
                    own.remove();

                item.marker.setVisible(true);

                item.marker.setTitle(item.title);

                if (!item.title.equals("null"))
                    item.marker.showInfoWindow();

                currentAskingDriver = item;
                result = item;
                moveNominated();
                continue;
            }
            item.marker.setVisible(false);
        }
        return result;
    }

    /**
     * Moves the nominated driver's marker to listener row 0, creating the driver first when none
     * is set, and animates the camera to it when markerFocus is on and markerEscapeFocus is off.
     * listenerContent needs at least one row, as row 0 is read before anything else.
     */
    static taxiDriver moveNominated()
    {
                double lat = jsonClasses.listenerContent.lat.get(0);
                double lng = jsonClasses.listenerContent.lng.get(0);

                if (currentAskingDriver == null)
                    setCurrentAskingDriver();
                currentAskingDriver.marker.setPosition(new LatLng(lat, lng));
                currentAskingDriver.marker.setVisible(true);
                if(mapClass.driver.markerFocus && !mapClass.driver.markerEscapeFocus)
                    mapClass.map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentAskingDriver.marker.getPosition(), V.currentZoom));

                currentAskingDriver.lat = lat;
                currentAskingDriver.lng = lng;


                return currentAskingDriver;
    }

    /**
     * One radar or nominated driver: the listener fields plus the map marker it owns; the
     * defaults, such as posInList 9999, hold until a result fills them.
     */
    static class taxiDriver {

        Marker marker;
        UUID id;
        Integer typeDriverIcon;
        Integer typeDriver;
        Integer posInList = 9999;
        Boolean isLeader = false;
        Long secondsTime = 0L;
        String nameDriver = "";
        String nameCompany = "";
        String distance = "";
        String Price = "";
        String srcPhoto;

        String title = "";
        String regNo = "";
        /**
         * New drivers start checked; the count of checked drivers drives the availability text.
         */
        boolean isDriverChecked;
        double lat;
        double lng;
    }

}
