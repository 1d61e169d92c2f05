package app.bridge;

import android.webkit.JavascriptInterface;

import com.torravik.czesc.ActWebview.WebViewForegroundService;
import com.torravik.czesc.MainActivity;
import com.torravik.czesc.R;

public final class FacebookBridge {

    @JavascriptInterface
    public void javascriptCFacebookObjectInitialized() {

        // w0 is the service's web view and w1 the activity's shadow view; the service one is
        // preferred.
        ScriptWebView w0, w1;

        w0 = w1 = null;

        WebViewForegroundService vc = WebViewForegroundService.instance;
        if (vc != null) w0 = vc.webView;
        MainActivity main = MainActivity.instance;
        if (main != null) {
            w1 = main.findViewById(R.id.top_web_shadow_view);
        }
        // If neither view exists the script callback is skipped and nothing is signalled back.
        if (w0 != null || w1 != null) {
            if (w0 == null) w0 = w1;
            (w0 != null ? w0 : w1).callScript("facebookJavaAskForApplicationInfo");
        }
    }

    @JavascriptInterface
    public void setData(String k, String v) {

    }

    @JavascriptInterface
    public void request(final String openGraphPath, final String appId) {

        // Calling with a null appId throws here.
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
