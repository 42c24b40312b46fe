/*
 * Holds the passenger's details and map marker in static fields shared by all screens. The icon is
 * chosen from the order status, kept in icon, and applied to the marker only once the marker
 * exists.
 */
package melmetor.protaxi.passenger;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

/**
 * Static state of the passenger: the pickup and destination texts, the profile name and phone,
 * and the passenger's marker on the map. mapClass.showMap creates the marker, so until then it
 * is null and the marker methods do nothing.
 */
class Passenger {
    static String address = "";
    static String addressTo = "";
    static String name = "";
    static String phone = "";

    static Marker marker;
    /**
     * Holds the last chosen pin even while there is no marker.
     */
    static BitmapDescriptor icon;

    /**
     * Idle on the map (neutral or initializing) shows the plain pin; while an order is pending,
     * searched or driven (delayed, process, confirmed) the order pin is shown.
     */
    static void setIcon(V.enmStatus status) {
        // Any status other than neutral or initializing falls to the order pin.
        if (status == V.enmStatus.neutral || status == V.enmStatus.initializing)
            icon = BitmapDescriptorFactory.fromResource(R.drawable.passenger);
        else
            icon = BitmapDescriptorFactory.fromResource(R.drawable.passenger_order);
        // Without a marker the choice is only kept in icon.
        if (marker != null) marker.setIcon(icon);
    }

    static void markerVisible(boolean visible) {
        if (marker != null) marker.setVisible(visible);
    }
}
