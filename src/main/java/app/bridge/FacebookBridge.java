/*
 * Exposes a method to page JavaScript through the WebView bridge annotation. When the page reports
 * that its Facebook object is ready, one script web view is chosen, and that view is asked to run
 * the script call facebookJavaAskForApplicationInfo.
 */
package app.bridge;

import android.webkit.JavascriptInterface;

import com.torravik.czesc.ActWebview.WebViewForegroundService;
import com.torravik.czesc.MainActivity;
import com.torravik.czesc.R;

public final class FacebookBridge {

    @JavascriptInterface
    public void javascriptCFacebookObjectInitialized() {

        // The service's web view is preferred over the activity's shadow view.
        ScriptWebView serviceView, shadowView;

        serviceView = shadowView = null;

        // Both static instances can be null, for example when the service is not running or the
        // activity is gone.
        WebViewForegroundService vc = WebViewForegroundService.instance;
        if (vc != null) serviceView = vc.webView;
        MainActivity main = MainActivity.instance;
        if (main != null) {
            // The generic findViewById types the result as ScriptWebView; it is null when the
            // activity has no view with this id.
            shadowView = main.findViewById(R.id.top_web_shadow_view);
        }
        // With neither view present the call is dropped; otherwise the shadow view is used only
        // when the service has no web view.
        if (serviceView != null || shadowView != null) {
            if (serviceView == null) serviceView = shadowView;
            (serviceView != null ? serviceView : shadowView).callScript("facebookJavaAskForApplicationInfo");
        }
    }

    @JavascriptInterface
    public void setData(String k, String v) {

    }

    @JavascriptInterface
    public void request(final String openGraphPath, final String appId) {

        if (appId.equals("user-id")) {

        }



    }
    @JavascriptInterface
    public void login() {

    }
    @JavascriptInterface
    public String getAccessToken() {

        return "";
    }
}
