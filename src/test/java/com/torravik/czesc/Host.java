package com.torravik.czesc;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import app.bridge.ScriptWebView;

import com.torravik.czesc.ActWebview.WebViewForegroundService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Does the host's part of a launch: Android's activity and service start, binding and the web view's callbacks. */
public final class Host {
    public ActivityController<MainActivity> activity;
    public ServiceController<WebViewForegroundService> service;

    /** Starts App's activity as a launcher (link null) or a VIEW intent would, then the service it asks for. */
    public static Host launch(String link) {
        Host host = new Host();
        // A null link gives a plain launcher start. Otherwise a VIEW intent carries the link as
        // its data.
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup runs create, start, post-create, resume and visible in that order.
        host.activity = Robolectric.buildActivity(MainActivity.class, intent).setup();
        host.runStartedService();
        idle(0);
        return host;
    }

    /** Runs the service the activity started and lets bindService reach its binder. */
    public void runStartedService() {
        // Takes the next service start queued by the activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(WebViewForegroundService.class, started).create().startCommand(0, 1);
        // After this, a bindService to this component receives the running service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), WebViewForegroundService.class), service.get().binder);
    }

    /** Window focus: the activity binds, and the service sees the bind as Android would call it. */
    public void focus() {
        activity.get().onWindowFocusChanged(true);
        // bindService here only hands over the set binder, so onBind is called directly, as
        // Android would.
        service.get().onBind(activity.get().pageController.serviceIntent);
        idle(0);
    }

    /** The web view's part: its page starts, reaches 100 % and finishes. */
    public void pageLoads() {
        ScriptWebView view = service.get().webView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        String url = shadowOf(view).getLastLoadedUrl();
        // Same order as a real page load: start, 40 %, finish, then 100 %.
        client.onPageStarted(view, url, null);
        chrome.onProgressChanged(view, 40);
        client.onPageFinished(view, url);
        chrome.onProgressChanged(view, 100);
        idle(0);
        // The extra 500 ms lets the delayed hide of the loading screen run.
        idle(500);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
