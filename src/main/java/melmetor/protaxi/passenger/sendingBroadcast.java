/*
 * Each construction at once broadcasts an intent with action V.PACKAGE_NAME and method
 * "drawDropoff" from the given activity; the object keeps no state.
 */
package melmetor.protaxi.passenger;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

class sendingBroadcast extends Application {
    public sendingBroadcast(AppCompatActivity activity) {
        Intent intent = new Intent(V.PACKAGE_NAME);
        intent.putExtra("method", "drawDropoff");
        activity.sendBroadcast(intent);
    }
}
