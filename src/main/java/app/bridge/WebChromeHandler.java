/*
 * Serves two kinds of web view from one class, chosen by constructor. The no-argument constructor
 * sets mode 0, where the view must be a ScriptWebView; the Sg constructor sets mode 1 and keeps
 * that object in data. Every callback switches on mode. Mode 0 shows its own alert and confirm
 * dialogs on MainActivity.instance, logs console output and turns load progress into service
 * broadcasts. Mode 1 routes dialogs through showJsDialog and window, custom view, quota and
 * geolocation requests through objects reached from data, and callbacks a mode does not handle
 * fall through to WebChromeClient.
 */
package app.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.overlay.zzm;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzb;
import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.internal.ads.Gg;
import com.google.android.gms.internal.ads.Hg;
import com.google.android.gms.internal.ads.Jg;
import com.google.android.gms.internal.ads.Mg;
import com.google.android.gms.internal.ads.Sg;
import com.google.android.gms.internal.ads.cd;
import com.google.android.gms.internal.ads.i8;
import com.google.android.gms.internal.ads.np;
import com.google.android.gms.internal.ads.o8;
import com.torravik.czesc.ActWebview.WebViewForegroundService;
import com.torravik.czesc.MainActivity;

/**
 * Chrome client serving the app's own script web view (mode 0) or an ad web view (mode 1).
 */
public final class WebChromeHandler extends WebChromeClient {
    /**
     * Fixed by the constructor: the no-argument constructor sets 0 and the Sg constructor sets 1.
     */
    public final int mode;
    /**
     * Dialog title in mode 0, the ad web view in mode 1.
     */
    public Object data;

    public WebChromeHandler() {
        super();
        this.mode = 0;
    }

    public WebChromeHandler(Sg adWebView) {
        super();
        this.mode = 1;
        this.data = adWebView;
    }

    private final void ignoreGeolocation(String origin, GeolocationPermissions.Callback callback) {
    }

    public static final Context contextOf(WebView v) {
        // For a Jg, the activity from zzi() is preferred, and its own getContext() is the fallback
        // when zzi() returns null; any other WebView gives its getContext().
        if (!(v instanceof Jg)) {
            return v.getContext();
        } else {
            Jg adView = (Jg) v;
            Activity activity = adView.zzi();
            return activity != null ? activity : adView.getContext();
        }
    }

    /**
     * Shared dialog path for mode 1; function names the JavaScript call, url becomes the dialog
     * title, and isPrompt selects which of result or resultPrompt is used.
     */
    public boolean showJsDialog(Context context, String function, String url, String message, String defVal, JsResult result,
                                JsPromptResult resultPrompt, boolean isPrompt) {
        // When data's h.u.D chain is complete and that object's zzc() returns false, the dialog is
        // not shown. A script such as window.alert('hi') is handed to zzb instead, and false is
        // returned so the WebView falls back to its default handling.
        if (this.data != null && ((Sg)this.data).h.u != null && ((Sg)this.data).h.u.D != null) {
            Mg adWebViewClient = ((Sg)this.data).h.u;
            zzb adOverlay = adWebViewClient.D;
            String script = "window." + function + "('" + message + "')";
            if (adOverlay != null && !adOverlay.zzc()) {
                adOverlay.zzb(script);
                return false;
            }
        }
        try {
            zzv.zzr();
            AlertDialog.Builder builder = zzs.zzL(context);
            builder.setTitle(url);
            // A prompt gets a label plus an EditText prefilled with defVal, and the np, cd and Gg
            // listeners receive resultPrompt. Other dialogs get only OK and Cancel with Hg and Gg
            // listeners on result.
            if (isPrompt) {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                TextView label = new TextView(context);
                label.setText(message);
                EditText input = new EditText(context);
                input.setText(defVal);
                layout.addView(label);
                layout.addView(input);
                builder.setView(layout).setPositiveButton(android.R.string.ok, new np(2, resultPrompt, input)).setNegativeButton(
                        android.R.string.cancel, new cd(1, resultPrompt)).setOnCancelListener(new Gg(1, resultPrompt)).create().show();
            } else {
                builder.setMessage(message).setPositiveButton(android.R.string.ok, new Hg(result, 1)).setNegativeButton(android.R.string.cancel,
                        new Hg(result, 0)).setOnCancelListener(new Gg(0, result)).create().show();
            }

            // Returning true tells the WebView the dialog answers the result, so the page waits
            // for a button press.
            return true;
        } catch (WindowManager.BadTokenException e) {
            zzo.zzk("Fail to display Dialog.", e);
            // The dialog could not be shown, so the JsResult is cancelled here.
            (isPrompt ? resultPrompt : result).cancel();
        }

        // Reached after a BadTokenException, such as when the context's window is gone; true is
        // still returned because the result was already answered.
        return true;
    }

    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        switch (this.mode) {
            case 0:
                // Mode 0 writes every console message to the verbose log and returns true, which
                // marks it as handled.
                Log.v("ChatHubJS", "[" + consoleMessage.messageLevel().toString() + "] (" + consoleMessage.lineNumber() + ":" + consoleMessage.sourceId() + "): " + consoleMessage.message());
                return true;

            default:
                String text = "JS: " + consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")";

                // Messages mentioning "Application Cache" skip logging and go straight to the
                // default handler. Others are logged by level through zzo.zzg, zzj, zzi or zze,
                // with LOG, TIP and unknown levels sharing zzi, and are then passed on as well.
                if (text.contains("Application Cache")) {
                    return super.onConsoleMessage(consoleMessage);
                } else {
                    switch (consoleMessage.messageLevel()) {
                        case ERROR:
                            zzo.zzg(text);
                            break;
                        case WARNING:
                            zzo.zzj(text);
                            break;
                        case LOG:
                        case TIP:
                            zzo.zzi(text);
                            break;
                        case DEBUG:
                            zzo.zze(text);
                            break;
                        default:
                            zzo.zzi(text);
                    }

                    return super.onConsoleMessage(consoleMessage);
                }
        }
    }

    public void onCloseWindow(WebView window) {
        switch (this.mode) {
            case 1:
                // Only a Jg whose zzL() overlay is non-null gets overlay.zzb(); in every other
                // case a warning is logged and nothing is closed.
                if (!(window instanceof Jg)) {
                    zzo.zzj("Tried to close a WebView that wasn\'t an AdWebView.");
                    return;
                }

                zzm overlay = ((Jg) window).zzL();
                if (overlay == null) {
                    zzo.zzj("Tried to close an AdWebView not associated with an overlay.");
                } else {
                    overlay.zzb();
                }
                return;

                default:
                    super.onCloseWindow(window);
        }
    }


    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        switch (this.mode) {
            case 1:
                // Satisfies a window-open request with a bare child WebView. When data's h.u is
                // non-null it becomes the child's client, and sendToTarget is what completes the
                // creation after setWebView.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                WebView childView = new WebView(view.getContext());
                Mg adWebViewClient = ((Sg)this.data).h.u;
                if (adWebViewClient != null) {
                    childView.setWebViewClient(adWebViewClient);
                }

                transport.setWebView(childView);
                resultMsg.sendToTarget();
                return true;

                default:

                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }

    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        switch (this.mode) {
            case 1:
                // The caps are all in bytes, and any totalQuota of 5242880 or more leaves
                // remainingQuota at zero or below, so the current quota is kept unchanged.
                long remainingQuota = 5242880L - totalQuota;
                if (remainingQuota <= 0L) {
                    quotaUpdater.updateQuota(quota);
                } else {
                    // For a database with no quota yet, the estimate is granted only if it fits
                    // both the remaining space and 1048576. For example, with 1242880 remaining,
                    // an estimate of 500000 is granted and 2000000 becomes 0.
                    if (quota == 0L) {
                        if (estimatedDatabaseSize > remainingQuota || estimatedDatabaseSize > 1048576L) {
                            estimatedDatabaseSize = 0L;
                        }
                    } else if (estimatedDatabaseSize == 0L) {
                        // With no estimate given, growth is min(131072, remaining) added to the
                        // quota, capped at 1048576; for example, quota 200000 with 1000000
                        // remaining gives 331072.
                        estimatedDatabaseSize = Math.min(Math.min(131072L, remainingQuota) + quota, 2097152L / 2L);
                    } else {
                        long maxGrowth = 2097152L / 2L;
                        maxGrowth -= quota;
                        // The growth allowed is the smaller of the remaining space and 1048576
                        // minus the quota. With quota 300000 and 2000000 remaining the limit is
                        // 748576, so an estimate of 100000 yields 400000, while 800000 keeps the
                        // quota at 300000.
                        remainingQuota = Math.min(maxGrowth, remainingQuota);
                        if (estimatedDatabaseSize <= remainingQuota) {
                            estimatedDatabaseSize += quota;
                        } else {
                            estimatedDatabaseSize = quota;
                        }
                    }

                    quotaUpdater.updateQuota(estimatedDatabaseSize);
                }
                return;

                default:
                    super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        }
    }

    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        switch (this.mode) {
            case 0:
                // Mode 0 returns without invoking the callback.
                break;

            default:
                if (callback != null) {
                    boolean granted;
                    zzv.zzr();
                    Context context = ((Sg)this.data).getContext();
                    String permission = "android.permission.ACCESS_FINE_LOCATION";
                    // granted is true when zzs.zzB returns true for ACCESS_FINE_LOCATION or,
                    // failing that, for ACCESS_COARSE_LOCATION.
                    if (!zzs.zzB(context, permission)) {
                        zzv.zzr();
                        context = ((Sg)this.data).getContext();
                        permission = "android.permission.ACCESS_COARSE_LOCATION";
                        if (zzs.zzB(context, permission)) {
                            granted = true;
                        } else {
                            granted = false;
                        }
                    } else {
                        granted = true;
                    }

                    i8 flag = o8.td;
                    // When flag o8.td reads true, the origin is refused regardless of granted. The
                    // third argument true asks the WebView to retain the decision for that origin.
                    if ((Boolean) zzbd.zzc().a(flag)) {
                        callback.invoke(origin, false, true);
                    } else {
                        callback.invoke(origin, granted, true);
                    }

                    // Flag o8.ud only controls whether a trace message is logged through zzo.zze.
                    flag = o8.ud;
                    if ((Boolean) zzbd.zzc().a(flag)) {
                        zzo.zze("AdWebChromeClient.onGeolocationPermissionsShowPrompt()");
                    }
                }
                break;
        }
    }

    public void onHideCustomView() {
        switch (this.mode) {
            case 1:
                // Reaches the overlay through data's h.zzL() and calls zzg() on it; without an
                // overlay only a warning is logged.
                zzm overlay = ((Sg)this.data).h.zzL();
                if (overlay == null) {
                    zzo.zzj("Could not get ad overlay when hiding custom view.");
                } else {
                    overlay.zzg();
                }
                return;

                default:
                    super.onHideCustomView();
        }
    }


    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        switch (this.mode) {
            case 0:
                String tag = "ChatHubMain";
                // The dialog uses the static MainActivity.instance as its context rather than the
                // view's, and is not cancelable, so only OK can answer it; OK uses
                // DialogClickListener kind 0, which confirms.
                if (MainActivity.instance != null) {
                    Activity act = MainActivity.instance;
                    AlertDialog.Builder builder = new AlertDialog.Builder(act);
                    AlertDialog dialog = builder.setTitle((String)this.data)
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new DialogClickListener(0, result))
                            .create();
                    dialog.show();
                } else {
                    Log.v(tag, "Alert without context: " + message);
                    // Without an activity the alert is answered at once, so the page goes on.
                    result.confirm();
                }
                // True in both branches: either the dialog or the immediate confirm answers the
                // result.
                return true;
            default:
                Context ctx = contextOf(view);
                return this.showJsDialog(ctx, "alert", url, message, null, result, null, false);
        }
    }

    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        switch (mode) {
            case 1:
                // Only mode 1 intercepts beforeunload; mode 0 uses the default behaviour.
                Context ctx = contextOf(view);
                return showJsDialog(ctx, "onBeforeUnload", url, message, null, result, null, false);
            default:
                return super.onJsBeforeUnload(view, url, message, result);
        }
    }


    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        switch (this.mode) {
            case 0:
                String tag = "ChatHubMain";
                if (MainActivity.instance != null) {
                    Activity act = MainActivity.instance;
                    AlertDialog.Builder builder = new AlertDialog.Builder(act);
                    // OK uses listener kind 2, which confirms, and Cancel uses kind 1, which
                    // cancels. setCancelable(false) stops the back key from dismissing the dialog
                    // without an answer.
                    AlertDialog dialog = builder.setTitle((String)this.data).setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogClickListener(2, result))
                            .setNegativeButton(android.R.string.cancel, new DialogClickListener(1, result)).setCancelable(false)
                            .create();
                    dialog.show();
                } else {
                    Log.v(tag, "Confirm dialog without context: " + message);
                    // Without an activity, the confirm is cancelled at once, so the page's
                    // confirm() returns false.
                    result.cancel();
                }

                return true;
            default:
                Context ctx = contextOf(view);
                return this.showJsDialog(ctx, "confirm", url, message, null, result, null, false);
        }
    }

    public final boolean onJsPrompt(WebView view, String url, String message, String defVal, JsPromptResult result) {
        switch (this.mode) {
            case 0:
                // Returning false in mode 0 leaves prompt() to the WebView's default handling.
                return false;

            default:
                Context context = contextOf(view);
                return this.showJsDialog(context, "prompt", url, message, defVal, null, result, true);
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
        switch (this.mode) {
            case 0:
                ScriptWebView webView = (ScriptWebView)view;
                long time = System.currentTimeMillis();
                long elapsedTime = time - webView.lastProgressTime;
                // Updates arriving less than 250 ms after lastProgressTime are dropped entirely,
                // loadProgress included; for example, with lastProgressTime 1000 and a current
                // time of 1200, nothing happens.
                if (elapsedTime < 250L) {
                    return;
                }

                WebViewForegroundService webService = WebViewForegroundService.instance;
                if (webService != null) {
                    webService.broadcastEvent("wv-loading-progress", "progress", newProgress);
                }

                webView.loadProgress = newProgress;
                // At 85 or above, the finish event is broadcast only once loadFinished is true;
                // below 85 only the progress event is sent. Each broadcast is skipped when no
                // service instance exists.
                if (newProgress >= 85) {
                    boolean isPageLoaded = webView.loadFinished;
                    if (!isPageLoaded)
                        return;

                    webService = WebViewForegroundService.instance;
                    if (webService != null) {
                        webService.broadcastEvent("wv-loading-finish");
                    }
                }
                return;

                default:
                    super.onProgressChanged(view, newProgress);
        }
    }


    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        switch (this.mode) {
            case 1:
                zzm overlay = ((Sg)this.data).h.zzL();
                // Without an overlay, onCustomViewHidden is called at once so the page's custom
                // view request ends instead of waiting.
                if (overlay == null) {
                    zzo.zzj("Could not get ad overlay when showing custom view.");
                    callback.onCustomViewHidden();
                } else {
                    // The overlay first takes the view and callback through zzC, then the
                    // requested orientation through zzA.
                    overlay.zzC(view, callback);
                    overlay.zzA(requestedOrientation);
                }
                return;

                default:
                    super.onShowCustomView(view, requestedOrientation, callback);
        }
    }


    public void onShowCustomView(View view, CustomViewCallback callback) {
        switch (this.mode) {
            case 1:
                // In mode 1 the two-argument form delegates to the orientation overload with
                // SCREEN_ORIENTATION_UNSPECIFIED, so both forms share one path.
                this.onShowCustomView(view, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, callback);
                break;

            default:
                super.onShowCustomView(view, callback);
        }
    }
}
