/*
 * Runs a WebView's navigation and loading indicator: the progress bar is shown when this client is
 * built and hidden once a page finishes loading. On older platforms every link is reloaded inside
 * the same WebView. On API 24 and later, the request variant hands the link to another app through
 * an ACTION_VIEW intent, and falls back to the WebView when no app can open it.
 */
package melmetor.protaxi.passenger;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

class AppWebViewClients extends WebViewClient {
	private ProgressBar progressBar;

	AppCompatActivity activity;

	AppWebViewClients(ProgressBar progressBar, AppCompatActivity activity) {
		this.progressBar = progressBar;
		this.progressBar.setVisibility(View.VISIBLE);
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true marks the URL as handled here, so the WebView does not also load it
		// itself.
		return true;
	}

	@TargetApi(Build.VERSION_CODES.N)
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// A true result means an external app took the link and the WebView stays on its page.
		return handleUri(request.getUrl(), false);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		progressBar.setVisibility(View.GONE);
	}

	// Opens the link outside the WebView
	private boolean handleUri(final Uri uri, boolean isRedirect) {
		if (isRedirect) {
			return false;
		}

		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(i);
		} catch (ActivityNotFoundException e) {
			// no app opens the link: the WebView tries it itself
			return false;
		}
		return true;
	}
}
