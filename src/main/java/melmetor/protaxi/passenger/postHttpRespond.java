/*
 * Sends one registration-style request in the background, optionally behind a non-cancelable
 * progress dialog. doInBackground picks the endpoint by language and the local-API flag, then
 * builds a URL carrying the method name and the URL-encoded JSON contents. It posts name, email,
 * password and cityID as a multipart form and parses the reply through jsonClasses. onPostExecute
 * closes the dialog and sends register outcomes back to the non-registered screen.
 */
package melmetor.protaxi.passenger;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class postHttpRespond extends AsyncTask<ArgPost, Void, ArgPost> {
    private ProgressDialog pDialog = null;
    private boolean isDialogShow = false;

    private View view;
    postHttpRespond(boolean isShowDialog, View v) {
        view = v;
        isDialogShow = isShowDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isDialogShow) {
            pDialog = new ProgressDialog(view.getContext());
            pDialog.setMessage(V.resources.getString(R.string.please_wait));
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }




    @Override
    protected ArgPost doInBackground(ArgPost... param) {

        ArgPost post = param[0];

        // Only the language code "bg" selects the Bulgarian endpoint; every other language uses
        // the English one.
        String resource = V.currentLanguage.equals("bg") ? V.resources.getString(R.string.url_protaxi_post_bg) : V.resources.getString(R.string.url_protaxi_post_en);

        if (V.isLocalAPI) {
            resource = V.currentLanguage.equals("bg") ? V.resources.getString(R.string.url_protaxi_post_bg_test) : V.resources.getString(R.string.url_protaxi_post_en_test);
        }

        String contents = jsonClasses.getJsonPostString(post.currentMethod, post.view);
        // The JSON contents travel in the query string, while the account fields go in the form
        // body.
        String url = resource + "?methods=" + post.currentMethod.toString();
        url += "&contents=" + Uri.encode(contents);

        OkHttpClient client = new OkHttpClient();

        MultipartBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("name", post.properties.name)
                .addFormDataPart("email", post.properties.email)
                .addFormDataPart("password", post.properties.password)
                .addFormDataPart("cityID", post.properties.cityID)
                .build();


        Request request = new Request.Builder().url(url).post(formBody).build();
        String response = null;
        try {
            // On an I/O failure post.result keeps whatever it held before, so onPostExecute sees
            // the failure only if that is null or not successful.
            response = client.newCall(request).execute().body().string();
            post.result = jsonClasses.getJsonPostResult(post.currentMethod, response, post.view);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return post;
    }

    protected void onPostExecute(ArgPost result) {
        super.onPostExecute(result);
        if (pDialog != null) {
            if (pDialog.isShowing()){
                pDialog.dismiss();
                pDialog = null;
            }
        }

        // A successful reply resets the shared attempt counter.
        if (result.result != null && result.result.isSuccess) {
            V.countAttempt = 0;
            switch (result.currentMethod) {
                case register:
                    MainActivity.affiliateNonRegistered.resultRegister(view, result.result);
                    break;
            }
        } else {
            switch (result.currentMethod) {
                case register:
                    // A parsed but failed result is passed on so the screen can show its message;
                    // with no result at all, a generic registration-error toast appears instead.
                    if (result.result != null) MainActivity.affiliateNonRegistered.resultRegister(view, result.result);
                    else Toast.makeText(view.getContext(), "Възникна грешка при регистрацията!", Toast.LENGTH_LONG).show();
                    break;
                default:
                    boolean network = V.network;
                    break;
            }
        }

    }
}
