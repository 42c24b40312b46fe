/*
 * Uploads one file in the background, optionally behind a non-cancelable progress dialog tied to
 * the activity. The URL is built like the other post requests: an endpoint chosen by language and
 * local-API flag, the method name, and the URL-encoded JSON contents. The body is one multipart
 * "file" part made from the message's filename, MIME type and byte buffer. onPostExecute closes
 * the dialog, resets the attempt counter on success, and shows an error toast only for failed
 * audio uploads.
 */
package melmetor.protaxi.passenger;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class postMsgHttpRespond extends AsyncTask<ArgMsgPost, Void, ArgMsgPost> {
    private ProgressDialog pDialog = null;
    private boolean isDialogShow = false;

    private AppCompatActivity activity;

    postMsgHttpRespond(boolean isShowDialog, AppCompatActivity v) {
        activity = v;
        isDialogShow = isShowDialog;
    }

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
    protected ArgMsgPost doInBackground(ArgMsgPost... param) {

        ArgMsgPost msg = param[0];

        String resource = V.currentLanguage.equals("bg") ? V.resources.getString(R.string.url_protaxi_post_bg) : V.resources.getString(R.string.url_protaxi_post_en);

        if (V.isLocalAPI) {
            resource = V.currentLanguage.equals("bg") ? V.resources.getString(R.string.url_protaxi_post_bg_test) : V.resources.getString(R.string.url_protaxi_post_en_test);
        }

        String contents = jsonClasses.getJsonMsgPostString(msg.currentMethod, msg.activity);
        String url = resource + "?methods=" + msg.currentMethod.toString();
        url += "&contents=" + Uri.encode(contents);

        // Logs the complete URL, including the encoded contents.
        Log.i("url=", url);

        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", msg.propertiesMsg.filename, RequestBody.create(MediaType.parse(msg.propertiesMsg.mimeType), msg.propertiesMsg.byteArray.toByteArray()))
                .build();

        Request request = new Request.Builder().url(url).post(formBody).build();
        String response = null;
        try {
            response = client.newCall(request).execute().body().string();
            msg.result = jsonClasses.getJsonMsgPostResult(msg.currentMethod, response, msg.activity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return msg;
    }

    protected void onPostExecute(ArgMsgPost result) {
        super.onPostExecute(result);
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }
        }

        // Both upload kinds need nothing more on success beyond resetting the counter.
        if ((result.result != null) && result.result.isSuccess) {
            V.countAttempt = 0;
            switch (result.currentMethod) {
                case upload_image:
                    break;
                case upload_audio:
                    break;
            }
        } else {
            switch (result.currentMethod) {
                // Failed image uploads and other methods end silently; only audio shows a toast.
                case upload_audio:
                    Toast.makeText(activity, "Възникна грешка!", Toast.LENGTH_LONG).show();
                    break;
                default:
                    boolean network = V.network;
                    break;
            }
        }

    }
}
