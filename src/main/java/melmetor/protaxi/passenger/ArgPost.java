/*
 * Sends a register request. The constructor copies its arguments into a second instance and runs
 * it on a postHttpRespond task when V.network is true. Otherwise it shows the no-internet toast.
 */
package melmetor.protaxi.passenger;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class ArgPost {

	ArgPost(boolean showProgress, enmMethods currentMethod, View view, jsonClasses.ArgPostObject properties) {
		this.currentMethod = currentMethod;
		this.view = view;
		this.properties = properties;

		ArgPost arg = new ArgPost();

		arg.currentMethod = currentMethod;
		arg.view = view;
		arg.properties = properties;

		if (V.network) {
			new postHttpRespond(showProgress, this.view).execute(arg);
		} else {
			// The view's context must be an AppCompatActivity, or this cast throws
			// ClassCastException.
			V.createToast(V.resources.getString(R.string.no_internet), false, (AppCompatActivity) this.view.getContext());
		}
	}

	private ArgPost () {}

	public View view;
	public enmMethods currentMethod;
	public jsonClasses.ArgPostObject properties;
	public registerResult result;

	enum enmMethods {
		register
	}
}
