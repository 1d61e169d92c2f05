/*
 * Sets the view's loadFinished flag to false when a page starts and to true when it finishes, so
 * other code can tell whether a load is in progress. The view must be a ScriptWebView.
 */
package client;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.bridge.ScriptWebView;

/**
 * Tracks whether the script web view's page has finished loading.
 */
public final class ManifestWebViewClient extends WebViewClient {
    public SharedPreferences prefs;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        ((ScriptWebView) view).loadFinished = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        ((ScriptWebView) view).loadFinished = true;
    }
}
