/*
 * Connects the host activity to the foreground web view service. It binds and unbinds the service,
 * sends it commands through one shared Intent, and moves the service-owned ScriptWebView into the
 * activity's content layout. Events given to handle are reposted to the activity's mainHandler,
 * and page commands reach handleCommand as a name plus JSON arguments. setSplashVisible and
 * SplashToggleTask switch between the splash and loading layouts, either at once or after a delay.
 * Every method reads activity, views or serviceIntent, so these must be assigned before use.
 */
package app.bridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ads.AdController;
import app.events.EventRunnable;
import app.service.ForegroundServiceConnection;
import app.webview.CacheDatabase;

import com.torravik.czesc.ActWebview.WebViewForegroundService;
import com.torravik.czesc.MainActivity;
import com.torravik.czesc.R;

import java.util.ArrayList;
import java.util.List;

import tasks.DelayedTasks;

import org.json.JSONException;
import org.json.JSONObject;

/** Central controller wiring the activity lifecycle, the background service bridge and the UI surface. */
public final class ShellController implements EventHandler {
    public MainActivity activity;
    public CacheDatabase cacheDatabase;
    public LayoutHolder views;
    public ForegroundServiceConnection serviceConnection;
    /**
     * Gates unbinding: unbindService throws IllegalArgumentException for a connection that is not
     * bound.
     */
    public boolean serviceBound;
    /**
     * This one Intent is used both to bind and to start the service, so any extras put on it by
     * sendTurnOnCommand stay on it.
     */
    public Intent serviceIntent;
    /**
     * Time in milliseconds at which the loading layout was last shown with no delay.
     */
    public long splashShownAt;

    @Override
    public void handle(JSONObject args, final String event) {
        // The event is not handled on the caller's thread; it is wrapped with this controller and
        // its arguments and run later from mainHandler's queue.
        activity.mainHandler.post(new EventRunnable(this, event, args));
    }

    public final void setServiceBound(boolean bound) {
        if (bound) {
            // BIND_AUTO_CREATE creates the service if it is not running. The application context
            // is used for both bind and unbind, so the binding is not tied to one activity
            // instance.
            activity.getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            if (serviceBound) {
                activity.getApplicationContext().unbindService(serviceConnection);
            }
            this.serviceBound = false;
        }
    }

    public final void handleCommand(JSONObject args, String cmd) throws JSONException {
        // Names that match no case leave cmdType at -1, and the second switch then does nothing.
        // "talkcache-talk-started" maps to 8, which has no case below.
        int cmdType = -1;
        switch (cmd) {
            case "pre-turn-off":
                cmdType = 0;
                break;
            case "copy-to-clipboard":
                cmdType = 1;
                break;
            case "open-share-window":
                cmdType = 2;
                break;
            case "uninstall-old-version":
                cmdType = 3;
                break;
            case "show-rating-dialog-if-needed":
                cmdType = 4;
                break;
            case "show-rating-dialog-now":
                cmdType = 5;
                break;
            case "disconnect-action-performed":
                cmdType = 6;
                break;
            case "talk-started":
                cmdType = 7;
                break;
            case "talkcache-talk-started":
                cmdType = 8;
                break;
            case "talk-ended":
                cmdType = 9;
                break;
            case "update-locations":
                cmdType = 10;
                break;
            case "show-select-location":
                cmdType = 11;
                break;
        }
        MainActivity activity = this.activity;
        switch (cmdType) {
            case 0:
                cacheDatabase.clearLog();
                activity.exitRequested = true;
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity, after the log is cleared and exitRequested is set.
                activity.finishAffinity();
                break;
            case 1: /* Copy */
                boolean hasExtra = args.has("label");
                String label = hasExtra
                        ? args.getString("label")
                        : null;

                hasExtra = args.has("text");
                String text = hasExtra
                        ? args.getString("text")
                        : null;

                hasExtra = args.has("desc");
                // Toast suffix: with desc "x" it is " x", and without desc it is ": " plus the
                // copied text; for example, text "abc" and no desc give "Skopiowano: abc".
                String msg = hasExtra
                        ? " " + args.getString("desc")
                        : ": " + text;

                // A missing or empty text copies nothing and shows no toast.
                if (text != null && text.length() > 0) {
                    // An absent or empty label falls back to the fixed clip label.
                    String clipLabel = label == null || label.length() == 0 ? "from ChatHub" : label;
                    ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText(clipLabel, text));
                    if (msg != null) {
                        Toast.makeText(activity.getApplicationContext(), "Skopiowano".concat(msg), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 2: /* Share */
                PackageManager pm = activity.getPackageManager();
                Intent baseIntent = new Intent();
                baseIntent.setAction(Intent.ACTION_SEND);
                baseIntent.putExtra(Intent.EXTRA_TEXT, "http://chathub.example - Spędź czas wśród obcych.");
                baseIntent.setType("text/plain");

                // Finds every activity that accepts a plain-text ACTION_SEND. Only those whose
                // package name contains twitter, facebook or mms are wrapped below.
                List<ResolveInfo> resInfo = pm.queryIntentActivities(baseIntent, 0);
                List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
                for (int i = 0; i < resInfo.size(); i++) {
                    // Repackage the apps of interest in a LabeledIntent with their own label and icon
                    ResolveInfo ri = resInfo.get(i);
                    String packageName = ri.activityInfo.packageName;

                    if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, baseIntent.getStringExtra(Intent.EXTRA_TEXT));
                        // LabeledIntent loads icon resource ri.icon from packageName, so the entry
                        // shows that app's own label and icon.
                        intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                    }
                }

                LabeledIntent[] extraIntents =
                        intentList.toArray(new LabeledIntent[intentList.size()]);
                Intent chooserIntent = Intent.createChooser(baseIntent, "Zaproś znajomych na ChatHub :)");
                // EXTRA_INITIAL_INTENTS puts the wrapped intents into the chooser alongside the
                // targets the system finds for baseIntent.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                activity.startActivity(chooserIntent);
                break;
            case 3: /* Uninstall */
                // Scans the installed applications for the one fixed package name. ACTION_DELETE
                // opens the system uninstall screen, where the user still has to confirm.
                List<ApplicationInfo> appList = activity.getPackageManager().getInstalledApplications(0);
                for (final ApplicationInfo info : appList) {
                    if (info.packageName.equals("com.example.legacyapp")) {
                        Uri packageUri = Uri.parse("package:com.example.legacyapp");
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                        activity.startActivity(uninstallIntent);
                        // Leaves the loop after the first match, so the uninstall screen starts at
                        // most once.
                        break;
                    }
                }
                break;
            case 4: /* show-rating-dialog-if-needed */
                break;
            case 5: /* show-rating-dialog-now */
                break;
            case 6: /* disconnect-action-performed */
                boolean shortAc = args.has("shortac")
                        ? args.getBoolean("shortac")
                        : false;
                boolean clearLo = args.has("clearlo")
                        ? args.getBoolean("clearlo")
                        : false;
                // Defaults apply per key: pso 20 short disconnects and msb 60 seconds.
                int pso = args.has("pso")
                        ? args.getInt("pso")
                        : 20;
                int msb = args.has("msb")
                        ? args.getInt("msb")
                        : 60;
                AdController adController = activity.adController;
                try {
                    // Short disconnects are counted; after pso of them, and msb seconds since the last one, an interstitial is shown
                    boolean intervalElapsed = System.currentTimeMillis() - adController.lastShownTime >= msb * 1000;
                    if (shortAc) {
                        // With the defaults, the 20th and later short disconnects show an
                        // interstitial only if at least 60000 ms have passed since lastShownTime;
                        // showAttempts keeps counting even when the interval blocks the show.
                        if (++adController.showAttempts >= pso && intervalElapsed) {
                            adController.showInterstitial();
                        }
                    } else if (clearLo) {
                        adController.showAttempts = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7: /* talk-started */
                // Turns ad refresh on when a talk starts; talk-ended turns it off.
                activity.adController.refreshEnabled(true);
                break;
            case 9: /* talk-ended */
                activity.adController.refreshEnabled(false);
                break;
            case 10: /* update-locations */
                break;
            case 11: /* show-select-location */
                break;
        }
    }

    public final void closeActivity() {
        // The turn-on command goes to the service before anything else, even when the activity
        // does not finish.
        sendTurnOnCommand();
        final ScriptWebView splashWebView = (ScriptWebView) views.splashLayout
                .findViewById(R.id.webView1);

        final View contentWebView = views.contentLayout.findViewById(R.id.webView1);

        // The activity finishes only when the content layout already holds the web view and the
        // splash web view reports pageReady.
        if (contentWebView != null && splashWebView.pageReady)
            activity.finish();

        if (WebViewForegroundService.instance != null) {
            // Cancels the delayed task named "unbinded-activity", but only while a service
            // instance exists.
            DelayedTasks.cancel("unbinded-activity");
        }
    }

    public final void setSplashVisible(int timeout, boolean visible) {
        // Here visible == true means loading layout shown and splash hidden; the call is a no-op
        // when the loading layout's visibility already matches the request.
        boolean isLoadingVisible = views.loadingLayout.getVisibility() == View.VISIBLE;
        if (visible != isLoadingVisible) {
            if (timeout != 0) {
                // When hiding the loading layout with a delay, the splash is made INVISIBLE at
                // once, so neither layout shows while the task waits. For example, (500, false)
                // hides the splash now, and after the delay SplashToggleTask re-enters with 0 to
                // show the splash and hide the loading layout.
                if (!visible)
                    views.splashLayout.setVisibility(View.INVISIBLE);
                DelayedTasks.schedule("splash-screen-switch-delay",
                        new SplashToggleTask(ShellController.this, visible), timeout);
            } else {
                views.splashLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
                views.loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

                // Only the immediate path records the time; the delayed path records it when
                // SplashToggleTask calls back with timeout 0.
                if (visible) {
                    splashShownAt = System.currentTimeMillis();
                }
            }
        }
    }

    public final void sendTurnOnCommand() {
        Intent intent = serviceIntent;
        if (intent.getExtras() != null)
            intent.getExtras().clear();
        // The previous cmd is removed before turn-on is set, so the service receives exactly one
        // cmd value. startService delivers the intent to the running or newly created service.
        intent.removeExtra("cmd");
        intent.putExtra("cmd", "turn-on");
        activity.startService(intent);
    }

    public final void attachWebView(boolean attach) {
        if (attach) {
            // A web view already in the content layout is removed first by the detach branch, so
            // at most one is attached.
            if (views.contentLayout.findViewById(R.id.webView1) != null) {
                attachWebView(false);
            }
            // Requires WebViewForegroundService.instance to be non-null. The web view is owned by
            // the service and is only borrowed by this layout.
            ScriptWebView webView = WebViewForegroundService.instance.webView;
            if (webView != null) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                // A View can have only one parent, and addView throws IllegalStateException if the
                // view is still attached elsewhere, so it is detached first.
                if (parent != null) {
                    parent.removeView(webView);
                }
                views.contentLayout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webView = WebViewForegroundService.instance.webView;
                webView.setFocusable(true);
                webView.setFocusableInTouchMode(true);
                webView.requestFocus(View.FOCUS_DOWN);

                // Runs only if the page defines window.doUpdateLocations, as callScript checks the
                // type before calling.
                webView.callScript("doUpdateLocations");
            }
        } else {
            // Detaching removes the web view from the layout only; the service keeps its
            // reference, so attachWebView(true) can re-add it later.
            View view1 = views.contentLayout.findViewById(R.id.webView1);

            if (view1 != null) {
                views.contentLayout.removeView(view1);
            }
        }
    }
}
