/*
 * Plain holder bundling a method choice, layout parameter, result flag, view and activity.
 */
package melmetor.protaxi.passenger;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

class varArgs {
	Arg.enmMethods currentMethod;
	int layoutParam = 0;
	boolean result;
	View view = null;
	AppCompatActivity activity = null;
	}
