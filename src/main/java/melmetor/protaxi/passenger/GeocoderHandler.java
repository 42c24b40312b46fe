/*
 * Takes an address lookup result delivered as a Message and writes it into the passenger state and
 * the address field. A message whose what is 1 carries the text under "address" in its bundle. The
 * city and country suffixes are removed, and a result that ends up empty counts as no geolocation.
 * While no usable address has arrived, another lookup is scheduled through
 * mapClass.geolocationAddress with a new handler, up to the limit set by V.countTryGeolocation.
 */
package melmetor.protaxi.passenger;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

class GeocoderHandler extends Handler {

	public AppCompatActivity activity;
	
	GeocoderHandler(AppCompatActivity _activity) {
		activity = _activity;
	}
	
    @Override
    public void handleMessage(Message message) {
        String locationAddress;

        // Reset first so that every path without a non-empty address leaves it false.
        V.hasGeolocation = false;

        switch (message.what) {
            case 1:
                Bundle bundle = message.getData();
                locationAddress = bundle.getString("address");

                if(locationAddress != null) {
                    // replace removes every occurrence, not only the ending: with a city of C and
                    // a country of K, "X, C, K" becomes "X".
                    locationAddress = locationAddress.replace(", " + V.city.citySearch,"").replace(", " + V.city.countrySearch,"").trim();

                    V.hasGeolocation = !locationAddress.equals("");

                    // The retry counter is reset only on success.
                    if(V.hasGeolocation)
                        V.countTryGeolocation = 0;
                }
                break;
            default:
                locationAddress = null;
        }

        // An address emptied by the stripping is still written: to addressTo in the SearchTo
        // layout, otherwise to address.
        if(locationAddress != null) {

            if(ControlPanel.controlStatus.getLayout() == V.enmLayout.SearchTo)
                Passenger.addressTo = locationAddress;
            else
                Passenger.address = locationAddress;
            ControlPanel.setAddressField(locationAddress, activity);
        }

        // The counter grows inside the delayed task. Starting from 0 and failing each time,
        // lookups are retried at counts 0, 1 and 2, 1.5 s apart, and the handler stops scheduling
        // at 3.
        if(!V.hasGeolocation && V.countTryGeolocation < 3) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    V.countTryGeolocation++;

                    mapClass.geolocationAddress(new GeocoderHandler(activity));
                }
            }, 1500);
        }
    }
}
