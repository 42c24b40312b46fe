/*
 * Uploads an image or audio message. The constructor copies its arguments into a second instance
 * made through the private constructor and gives that instance to a postMsgHttpRespond task when
 * V.network is true. Otherwise it shows the no-internet toast.
 */
package melmetor.protaxi.passenger;

import android.support.v7.app.AppCompatActivity;

public class ArgMsgPost {
	ArgMsgPost(boolean showProgress, enmMethods currentMethod, AppCompatActivity activity, jsonClasses.ArgPostMsgObject propertiesMsg) {
		this.currentMethod = currentMethod;
		this.activity = activity;
		this.propertiesMsg = propertiesMsg;

		// The task gets this separate object, not the one the caller receives from new.
		ArgMsgPost arg = new ArgMsgPost();

		arg.currentMethod = currentMethod;
		arg.activity = activity;
		arg.propertiesMsg = propertiesMsg;

		if (V.network) {
			new postMsgHttpRespond(showProgress, this.activity).execute(arg);
		} else {
			V.createToast(V.resources.getString(R.string.no_internet), false, this.activity);
		}
	}

	private ArgMsgPost () {}

	public AppCompatActivity activity;
	public enmMethods currentMethod;
	public jsonClasses.ArgPostMsgObject propertiesMsg;
	public registerResult result;

	enum enmMethods {
		upload_image,
		upload_audio
	}
}
