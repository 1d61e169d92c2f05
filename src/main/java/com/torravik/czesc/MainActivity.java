/*
 * Hosts the main screen, which sits in front of a web page held by a foreground service. The
 * constructor registers a permission launcher before the lifecycle starts. onCreate reads
 * App.config, picks an ad controller, starts a consent request and builds a ShellController that
 * binds to the service. Back presses, pauses, focus changes and the menu key are sent on to the
 * controller, the service or page scripts. The static instance, exitRequested and the receiver
 * flag link the lifecycle callbacks to each other.
 */
package com.torravik.czesc;

import app.script.EvalScriptRunnable;
import app.notify.NotificationBuilder;

import app.tasks.ConsentRequestTask;

import app.webview.ActivityHolder;
import app.webview.ActivityResultListener;
import app.webview.AdConfig;
import app.webview.CacheDatabase;
import app.webview.GlobalLayoutHandler;
import app.webview.ResultLogger;
import app.webview.ViewTintHelper;

import app.key.RequestParameters;

import app.bridge.LayoutHolder;
import app.bridge.ScriptWebView;
import app.bridge.ShellController;

import ads.AdController;
import ads.AdManager;
import ads.SimpleAdController;

import holder.AdHolder;

import tasks.DelayedTasks;

import app.receiver.EventReceiver;

import app.result.LauncherObserver;
import app.result.LifecycleContainer;
import app.result.RegisteredLauncher;
import app.result.ResultContract;
import app.result.ResultRegistry;

import app.base.BaseActivity;
import app.base.ContextListener;
import app.base.LifecycleRegistry;
import app.base.StateProvider;

import helpers.ContextCompat;

import util.Preconditions;

import app.consent.ConsentComponent;
import app.consent.ConsentInformation;

import app.service.ForegroundServiceConnection;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.torravik.czesc.ActWebview.WebViewForegroundService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no activity is alive.
     */
    public static MainActivity instance;
    public IntentFilter intentFilter;
    public DisplayMetrics displayMetrics;
    public EventReceiver activityReceiver;
    public GlobalLayoutHandler layoutListener;
    /**
     * The opposite of the last window focus change. It is true until focus is first gained.
     */
    public Boolean unfocused;
    public boolean receiverRegistered;
    /**
     * Starts at 0, so the first back press is always far more than 250 ms after it and never
     * counts as a double press.
     */
    public long lastBackPressTime;
    public AdConfig adConfig;
    public AdController adController;
    /**
     * Set only by the 5-second loading-screen exit paths in onBackPressed and onPause. onDestroy
     * then ends the process.
     */
    public boolean exitRequested;
    public Handler mainHandler;
    public ShellController pageController;
    public final ActivityHolder viewHolder;
    /**
     * Holds the string "false" until onResume finds a /link/<segment> view intent.
     */
    public String pendingLink;
    public final RegisteredLauncher permissionLauncher;

    public MainActivity() {
        // The state provider and context listener are added in the constructor so they are in
        // place before onCreate restores state.
        this.savedStateController.registry.registerProvider("androidx:appcompat", new StateProvider(this));
        this.addOnContextAvailableListener(new ContextListener(this));
        this.unfocused = true;
        this.lastBackPressTime = 0L;
        this.layoutListener = new GlobalLayoutHandler(0, this);
        this.adConfig = null;
        this.adController = null;
        this.exitRequested = false;
        this.mainHandler = null;
        this.viewHolder = new ActivityHolder(this);
        this.pendingLink = "false";
        ResultContract contract = new ResultContract(2);
        ActivityResultListener listener = new ActivityResultListener(this);
        ResultRegistry registry = this.activityResultRegistry;
        Preconditions.checkNotNull("registry", registry);
        // Each registration takes the next request number, so keys such as activity_rq#0 and
        // activity_rq#1 never repeat within this activity.
        String key = "activity_rq#" + this.nextLocalRequestCode.getAndIncrement();
        Preconditions.checkNotNull("key", key);
        LifecycleRegistry lifecycle = this.lifecycleRegistry;
        // Registering needs a lifecycle that is not yet STARTED. In a constructor this always
        // holds, so the throw can only trigger if this code is moved later.
        if (lifecycle.currentState.compareTo(Lifecycle.State.STARTED) >= 0) {
            throw new IllegalStateException("LifecycleOwner " + this + " is attempting to register while current state is " + lifecycle.currentState + ". LifecycleOwners must call register before they are STARTED.");
        }
        registry.registerKey(key);
        LinkedHashMap keyToInfo = registry.keyToLifecycleContainers;
        LifecycleContainer info = (LifecycleContainer) keyToInfo.get(key);
        // Reuses the container already stored for this key, or creates one tied to this lifecycle.
        // Either way it gets the new observer and is stored under the key.
        if (info == null) {
            info = new LifecycleContainer(lifecycle);
        }
        LauncherObserver launcher = new LauncherObserver(registry, key, listener, contract);
        info.lifecycle.addObserver(launcher);
        info.observers.add(launcher);
        keyToInfo.put(key, info);
        // onCreate looks up this launcher's key in the registry's request-code map before
        // launching.
        this.permissionLauncher = new RegisteredLauncher(registry, key, contract);
    }

    /**
     * Decides what a back press does. A loading screen shown long enough exits. A single press
     * otherwise goes to the page. A double press also sends the task to the back.
     */
    public final void onBackPressed() {
        long now = System.currentTimeMillis();
        // Two presses within 250 ms send the task to the back
        boolean isDoubleBack = (now - this.lastBackPressTime) <= 250;
        ShellController shell = this.pageController;
        LayoutHolder holder = shell.views;
        // While the loading screen is showing, a single press does nothing more. A double press
        // still falls through to moveTaskToBack.
        if (holder.loadingLayout.getVisibility() != RelativeLayout.GONE) {
            // A loading screen shown for at least 5 s lets back shut everything down
            if (System.currentTimeMillis() - shell.splashShownAt >= 5000) {
                WebViewForegroundService svc = WebViewForegroundService.instance;
                if (svc != null) {
                    svc.turningOff = true;
                    svc.cacheDatabase.clearLog();
                    svc.setForeground(false, true);
                    svc.stopSelf();
                    svc.destroyWebView(true);
                }
                MainActivity activity = shell.activity;
                activity.exitRequested = true;
                activity.finishAffinity();
            }
        } else if (!isDoubleBack) {
            RelativeLayout splashLayout = holder.splashLayout;
            View webview = (ScriptWebView) splashLayout.findViewById(R.id.webView1);
            if (webview != null) {
                EvalScriptRunnable runnable = new EvalScriptRunnable(webview,
                        "if ( $ ) { $(\"body\").trigger(\"back-button\"); }");
                webview.post(runnable);
            }
        }
        if (isDoubleBack)
            this.moveTaskToBack(true);
        // Every press updates the timestamp. Three presses 200 ms apart count as two double
        // presses.
        this.lastBackPressTime = now;
    }

    public void onClickHandler(View view) {
    }

    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            // adController is set in onCreate, so this relies on configuration changes arriving
            // after onCreate.
            this.adController.layoutBanners();
        }
    }

    public final void onCreate(Bundle savedInstanceState) {
        App app = (App) this.getApplication();
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memInfo);
        // The division is on longs and happens before the conversion to double, so the fraction is
        // dropped. For example, 3,000,000,000 bytes gives 2861, not 2861.02.
        double totalMemMb = memInfo.totalMem / 1048576L;
        // Registers the receiver before the activity's super.onCreate runs inside initWindow.
        this.updateReceiver(true);
        instance = this;
        // initWindow calls super.onCreate itself, so onCreate must not call it as well.
        this.initWindow(savedInstanceState);
        String perm = "android.permission.POST_NOTIFICATIONS";
        boolean granted = ContextCompat.checkPermission(this, perm) == PackageManager.PERMISSION_GRANTED;
        Log.v("mylog", "NEW PERM 1: " +
                (granted ? "granted" : "not-granted"));
        if (!granted) {
            boolean showRationale = shouldShowRequestPermissionRationale(perm);
            Log.v("mylog", "NEW PERM RATIONALE show? " +
                    (showRationale ? "yes" : "no"));
            // The request is launched only when no rationale is called for. When one is called
            // for, nothing is requested here and nothing else is shown.
            if (!showRationale) {
                RegisteredLauncher launcher = this.permissionLauncher;
                ResultRegistry registry = launcher.registry;
                LinkedHashMap registered = registry.keyToRequestCode;
                String key = launcher.key;

                Object keyObj = registered.get(key);
                // The key is present only if the constructor's registration reached the registry,
                // so a missing entry stops with an error rather than launching.
                if (keyObj == null) {
                    throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + launcher.contract + " and input " + perm + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
                }
                int code = ((Number) keyObj).intValue();
                ArrayList pending = registry.launchedKeys;
                // The key is recorded before launching and removed if the launch throws, so a
                // failed launch leaves no pending entry behind.
                pending.add(key);
                try {
                    registry.onLaunch(code, launcher.contract, perm);
                } catch (Exception ex) {
                    pending.remove(key);
                    throw ex;
                }
            }
        }
        Looper looper = this.getMainLooper();
        this.mainHandler = new Handler(looper);
        this.adConfig = new AdConfig(this);
        try {
            // If the config has no "admob" object, this throws a JSONException that is caught
            // below, and the ad keywords keep their initial values.
            JSONObject admob = app.config.getJSONObject("admob");
            this.adConfig.updateAdKeywords(admob);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        this.setContentView(R.layout.activity_main);

        ActivityHolder holder = this.viewHolder;
        holder.headerLayout = (RelativeLayout) holder.find(R.id.headerLayout);
        holder.footerLayout = (RelativeLayout) holder.find(R.id.footerLayout);
        holder.titleView = (TextView) holder.find(R.id.titleView);
        holder.contentLayout = (RelativeLayout) holder.find(R.id.contentLayout);
        // The banner container is the view with the splash layout id. The page controller's
        // LayoutHolder also looks up this id later.
        holder.bannerContainer = (RelativeLayout) holder.find(R.id.splashLayout);

        // Runs the layout handler once by hand. The listener added in initWindow only fires on
        // later layout passes.
        this.layoutListener.onGlobalLayout();

        JSONObject config = app.config;
        String colorDefault = "#000000";
        // The colour text goes to Color.parseColor, which accepts forms such as "#000000".
        String themeColor = config.optString("das_thscrkol", colorDefault);
        this.viewHolder.headerLayout.setBackgroundColor(Color.parseColor(themeColor));

        boolean hasTuner = config.optInt("das_mode", 0) != 0;
        double minMemMb = app.config.optDouble("das_minmar", 1300.0);
        // For example, with the default limit of 1300, a device reporting 1024 MB is low on memory
        // and gets the simple controller.
        boolean lowMem = (totalMemMb <= minMemMb);
        // Low-memory devices or a non-zero mode skip the full ad manager
        if (hasTuner || lowMem) {
            SimpleAdController adController = new SimpleAdController(this);
            Log.v("ds##", "ds## none");
            this.adController = adController;
        } else {
            AdManager primaryAd = new AdManager(this);
            AdHolder adHolder = new AdHolder();
            adHolder.portrait = null;
            adHolder.landscape = null;
            adHolder.interstitial = null;
            primaryAd.holder = adHolder;
            this.adController = primaryAd;
        }

        RequestParameters keyBundle = new RequestParameters();
        ConsentInformation consentInfo = ConsentComponent.from(this).infoProvider.get();
        ActivityResultListener onSuccess = new ActivityResultListener(this);
        ResultLogger onError = new ResultLogger(this);
        // The pending flag is set under the consent object's lock, before the request task is
        // queued on the component's executor.
        synchronized (consentInfo.lock) {
            consentInfo.updatePending = true;
        }
        ConsentComponent component = consentInfo.component;
        // The request results go to ActivityResultListener on success and ResultLogger on error,
        // both tied to this activity.
        ConsentRequestTask requestTask = new ConsentRequestTask(component, this, keyBundle, onSuccess, onError);
        component.executor.execute(requestTask);
        // Called after consent is requested. Both ad controller variants implement start, which
        // runs once.
        this.adController.start();

        ShellController controller = new ShellController();
        controller.serviceIntent = null;
        controller.serviceBound = false;
        ForegroundServiceConnection conn = new ForegroundServiceConnection(controller);
        controller.serviceConnection = conn;
        controller.activity = this;
        Intent serviceIntent = new Intent(MainActivity.this, WebViewForegroundService.class);
        controller.serviceIntent = serviceIntent;

        LayoutHolder lh = new LayoutHolder(controller);
        controller.views = lh;
        // This timestamp is the start point for the 5000 ms loading-screen checks in onBackPressed
        // and onPause.
        controller.splashShownAt = System.currentTimeMillis();
        this.pageController = controller;

        CacheDatabase cacheDb = new CacheDatabase(MainActivity.this);
        controller.cacheDatabase = cacheDb;

        // The controller's views are looked up only after setContentView, because find searches
        // the inflated layout.
        RelativeLayout splashView = (RelativeLayout) lh.find(R.id.splashLayout);
        lh.splashLayout = splashView;

        RelativeLayout btnLayout = (RelativeLayout) lh.find(R.id.buttonLayout);
        lh.contentLayout = (RelativeLayout) lh.find(R.id.contentLayout);
        lh.loadingLayout = (RelativeLayout) lh.find(R.id.loadingLayout);
        lh.statusText = (TextView) lh.find(R.id.statusText);

        // Sent last, once the controller has its intent, connection, views and cache database in
        // place.
        controller.sendTurnOnCommand();
    }

    /**
     * Unregisters the receiver, unbinds from the service and detaches the web view before clearing
     * the static instance.
     */
    public final void onDestroy() {
        this.updateReceiver(false);
        ShellController controller = this.pageController;
        controller.setServiceBound(false);
        controller.attachWebView(false);
        instance = null;
        super.onDestroy();
        // The process is killed only after super.onDestroy, and only for the exit paths that set
        // exitRequested.
        if (this.exitRequested) {
            System.exit(0);
        }
    }

    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is always consumed, even when the page has no web view to run the menu
        // script.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            RelativeLayout splashLayout = this.pageController.views.splashLayout;
            View webviewCandidate = splashLayout.findViewById(R.id.webView1);
            if (webviewCandidate != null) {
                ScriptWebView webview = (ScriptWebView) webviewCandidate;
                webview.callScript("headerMenuToggle");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void onPause() {
        super.onPause();

        this.adController.onPause();

        ShellController controller = this.pageController;
        // Unbinds on every pause. Rebinding happens in onWindowFocusChanged when focus comes back.
        controller.setServiceBound(false);
        LayoutHolder holder = controller.views;
        // Pausing behind a loading screen shown for 5 s or more exits the app, the same as the
        // back button does.
        if (holder.loadingLayout.getVisibility() != View.GONE) {
            if (System.currentTimeMillis() - controller.splashShownAt >= 5000) {
                WebViewForegroundService svc = WebViewForegroundService.instance;
                if (svc != null) {
                    svc.turningOff = true;
                    svc.cacheDatabase.clearLog();
                    svc.setForeground(false, true);
                    svc.stopSelf();
                    svc.destroyWebView(true);
                }
                MainActivity activity = controller.activity;
                activity.exitRequested = true;
                activity.finishAffinity();
            }
        }
    }

    public final void onRestart() {
        super.onRestart();
    }

    public final void onResume() {
        super.onResume();
        this.updateReceiver(true);

        // Reads the intent that started the activity. A path of /link/abc gives the segments
        // [link, abc], so pendingLink becomes "abc". Paths with any other number of segments are
        // ignored.
        Intent intent = this.getIntent();
        String action = intent.getAction();
        String pathSegment;

        if ("android.intent.action.VIEW".equals(action)) {
            Uri uri = intent.getData();
            List segments = uri.getPathSegments();
            if (segments.size() == 2) {
                Object first = segments.get(0);
                if (first.equals("link")) {
                    pathSegment = uri.getLastPathSegment();
                    this.pendingLink = pathSegment;
                }
            }
        }

        this.adController.onResume();
        ShellController controller = this.pageController;
        // The controller's closeActivity runs on every resume, after the ads have resumed.
        controller.closeActivity();
    }

    public final void onStop() {
        super.onStop();
        // Banners are only paused here. onPause has already called the controller's own onPause.
        this.adController.pauseBanners();
    }

    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.unfocused = !hasFocus;
        ShellController controller = this.pageController;
        if (hasFocus) {
            // Gaining focus rebinds the service that onPause unbound. Losing focus does not
            // unbind.
            controller.setServiceBound(true);
        }
        if (hasFocus) {
            WebViewForegroundService svc = WebViewForegroundService.instance;
            if (svc != null) {
                ViewTintHelper helper = svc.notificationState;
                // On focus gain the helper's counter is reset, notification 555 is rebuilt and
                // posted again, and the delayed task named "unbinded-activity" is cancelled. All
                // of this happens only while the service is running.
                helper.counter = 0;
                NotificationBuilder builder = (NotificationBuilder) helper.queue;
                Notification notification = builder.build();
                NotificationManager nm = (NotificationManager) helper.view;
                nm.notify(555, notification);
                DelayedTasks.cancel("unbinded-activity");
            }
        }
    }

    /**
     * Must be called exactly once, from onCreate, because it performs the activity's
     * super.onCreate. The thread policy is relaxed to permitAll first, so network or disk work on
     * the main thread is not flagged.
     */
    public final void initWindow(Bundle savedInstanceState) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.displayMetrics = metrics;
        // The layout listener is added only on a fresh start. After recreation from saved state,
        // only the direct call in onCreate runs it.
        if (savedInstanceState == null) {
            ViewTreeObserver obs = this.getWindow().getDecorView().getViewTreeObserver();
            obs.addOnGlobalLayoutListener(this.layoutListener);
        }
    }


    /**
     * Lazily builds a receiver for the app's activity_intent_event action and keeps it in step
     * with the requested state. onCreate and onResume ask for it to be registered and onDestroy
     * for it to be unregistered. onPause does not change it.
     */
    public final void updateReceiver(boolean registerEnabled) {
        if (this.activityReceiver == null) {
            this.activityReceiver = new EventReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.torravik.czesc.activity_intent_event");
            this.intentFilter = filter;
            this.receiverRegistered = false;
        }
        if (registerEnabled) {
            // A second register call while registered leaves the one registration in place.
            if (!this.receiverRegistered) {
                ContextCompat.registerReceiver(this, this.activityReceiver, this.intentFilter);
            }
        } else if (this.receiverRegistered) {
            this.unregisterReceiver(this.activityReceiver);
        }
        // The flag follows the requested state, so the next call can tell whether a registration
        // exists.
        this.receiverRegistered = registerEnabled;
    }
}
