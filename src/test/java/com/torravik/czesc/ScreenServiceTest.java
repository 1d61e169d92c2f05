/*
 * Checks the life cycle of the activity and the foreground service around the web view they share.
 * It covers launch with and without an invite link, service setup, binding on focus and unbinding
 * on pause, and timed teardown of the web view. It also covers keys forwarded as JavaScript,
 * back-press timing, connectivity, and starts of WebViewCacheService. Each test drives a Host
 * through launch, focus, pageLoads and pause, moving the scheduler with Host.idle. reset clears
 * static instances, delayed tasks and the cache-service flag first, because those outlive a single
 * test.
 */
package com.torravik.czesc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.content.ComponentCallbacks2.*;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import app.bridge.*;
import client.ManifestWebViewClient;
import com.torravik.czesc.ActWebview.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tasks.DelayedTasks;

@RunWith(RobolectricTestRunner.class)
public class ScreenServiceTest {
    /**
     * One minute in milliseconds, for Host.idle periods.
     */
    static final long MIN = 60000;
    App app = (App) RuntimeEnvironment.getApplication();
    /**
     * The script expected once a pending invite link reaches the page; it sets
     * window.mobileAppInviterCookie to the name taken from the link.
     */
    String cookie = "window[\"mobileAppInviterCookie\"] = \"anna\";";

    @Before
    public void reset() {
        // These statics outlive a single test, so each test starts with no instances, no delayed
        // tasks and the cache service marked not running.
        MainActivity.instance = null;
        WebViewForegroundService.instance = null;
        DelayedTasks.pending.clear();
        WebViewCacheService.running = false;
    }

    static String js(Host h) {
        // Runs posted work first, then returns only the most recent script, so each check must
        // directly follow the action it inspects.
        Host.idle(0);
        return shadowOf(h.service.get().webView).getLastEvaluatedJavascript();
    }

    // The page's appBridge.bridgeEvent call
    static void page(Host h, String type) {
        ((TalkCacheBridge) shadowOf(h.service.get().webView).getJavascriptInterface("appBridge"))
                .bridgeEvent("{type:'" + type + "'}");
        // Runs what the event posted before the caller checks; the payload's unquoted key and
        // single quotes are sent as written.
        Host.idle(0);
    }

    static LayoutHolder views(Host h) {
        return h.activity.get().pageController.views;
    }

    static View attached(Host h) {
        // Finds the web view inside the activity's content layout by id, or null once it has been
        // detached.
        return views(h).contentLayout.findViewById(R.id.webView1);
    }

    // Drains the started services; counts WebViewCacheService starts
    int cacheStarts() {
        // Drains every started service, so each call counts only starts since the previous call;
        // tests call it once just to discard earlier starts.
        int n = 0;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(WebViewCacheService.class.getName())) n++;
        return n;
    }

    // Main screen with the config's header colour, loading screen, service turned on, link kept
    @Test
    public void mainScreen() throws Exception {
        // The header colour comes from config key das_thscrkol, set before launch; a six-digit
        // colour reads back opaque, 0xFF123456.
        app.config.put("das_thscrkol", "#123456");
        Host h = Host.launch("https://app.example/link/anna");
        MainActivity a = h.activity.get();
        assertEquals(0xFF123456, ((ColorDrawable) a.viewHolder.headerLayout.getBackground()).getColor());
        // Before the page loads, the loading layout shows and the splash stays hidden.
        assertEquals(View.VISIBLE, views(h).loadingLayout.getVisibility());
        assertEquals(View.GONE, views(h).splashLayout.getVisibility());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WebViewForegroundService.class.getName(), started.getComponent().getClassName());
        // Launch starts the foreground service with cmd "turn-on".
        assertEquals("turn-on", started.getStringExtra("cmd"));
        // The name after /link/ in the launch URL becomes the pending link.
        assertEquals("anna", a.pendingLink);
    }

    // Foreground service with channels, the web view on wvtgt, connectivity, Wi-Fi lock, sticky
    @Test
    public void foregroundService() throws Exception {
        // wvtgt, set before launch, is the URL the service's web view loads.
        app.config.put("wvtgt", "https://chat.test/x");
        Host h = Host.launch(null);
        WebViewForegroundService s = h.service.get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("main-channel"));
        assertNotNull(nm.getNotificationChannel("attention-channel"));
        assertEquals("main-channel", shadowOf(s).getLastForegroundNotification().getChannelId());
        ScriptWebView v = s.webView;
        assertEquals("https://chat.test/x", shadowOf(v).getLastLoadedUrl());
        // The user agent gains a suffix naming the app, its version and the SDK level.
        assertTrue(v.getSettings().getUserAgentString().endsWith(
                " chatapp-official-app-android szoapp2k20-v20 -vName 1.91 android-sdk-" + Build.VERSION.SDK_INT));
        assertTrue(shadowOf(v).getWebViewClient() instanceof ManifestWebViewClient);
        assertTrue(shadowOf(v).getWebChromeClient() instanceof WebChromeHandler);
        assertTrue(shadowOf(v).getJavascriptInterface("appBridge") instanceof TalkCacheBridge);
        assertTrue(shadowOf(v).getJavascriptInterface("fbAppBridge") instanceof FacebookBridge);
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .contains(s.connectivityReceiver));
        assertTrue(s.wifiLock.isHeld());
        // A repeated start returns START_STICKY and keeps the existing web view.
        assertEquals(android.app.Service.START_STICKY, s.onStartCommand(new Intent(), 0, 2));
        assertSame(v, s.webView);
    }

    // Bind on focus, view attached, loading screen -> page, unbind, teardown after 20 min, rebind
    @Test
    public void activityAndService() throws Exception {
        Host h = Host.launch(null);
        WebViewForegroundService s = h.service.get();
        h.focus();
        // Focus binds the activity to the service and puts the service's web view into the
        // activity's layout.
        assertTrue(s.bound);
        assertTrue(h.activity.get().pageController.serviceBound);
        ScriptWebView v = s.webView;
        assertSame(v, attached(h));
        assertEquals(View.VISIBLE, views(h).loadingLayout.getVisibility());
        // A page load swaps the loading layout for the splash.
        h.pageLoads();
        assertEquals(View.GONE, views(h).loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, views(h).splashLayout.getVisibility());
        page(h, "engine-js-initialized");
        // Pause unbinds the activity side, and onUnbind is called by hand for the service side.
        h.activity.pause();
        assertFalse(h.activity.get().pageController.serviceBound);
        s.onUnbind(null);
        // The web view stays attached until exactly 20 minutes after unbinding; then it is
        // destroyed and detached.
        Host.idle(20 * MIN - 1);
        assertSame(v, attached(h));
        Host.idle(1);
        assertNull(s.webView);
        assertNull(attached(h));
        assertTrue(shadowOf(v).wasDestroyCalled());
        // Resume and focus build a new web view and attach it.
        h.activity.resume();
        h.focus();
        assertNotNull(s.webView);
        assertNotSame(v, s.webView);
        assertSame(s.webView, attached(h));
    }

    // The pending link reaches the page when loading finishes; the cache service starts
    @Test
    public void inviteLink() {
        Host h = Host.launch("https://app.example/link/anna");
        h.focus();
        // Discards earlier service starts so only the start caused by the load is counted.
        cacheStarts();
        h.pageLoads();
        // A finished load delivers the pending link as the cookie script and starts the cache
        // service once.
        assertEquals(cookie, js(h));
        assertEquals(1, cacheStarts());
    }

    // Back sends "back-button" to the page, menu calls headerMenuToggle
    @Test
    public void keys() {
        Host h = Host.launch(null);
        h.focus();
        h.pageLoads();
        // Back triggers "back-button" on body through $, only if $ is defined. The menu key is
        // consumed and calls headerMenuToggle if it is a function.
        h.activity.get().onBackPressed();
        assertEquals("if ( $ ) { $(\"body\").trigger(\"back-button\"); }", js(h));
        assertTrue(h.activity.get().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(0, KeyEvent.KEYCODE_MENU)));
        assertEquals("if ( typeof(window.headerMenuToggle) == \"function\" ) { window.headerMenuToggle(); }", js(h));
    }

    // Only /link/<name> sets the pending link; without one nothing is injected
    @Test
    public void linkRule() {
        Host h = Host.launch("https://app.example/x/anna");
        MainActivity a = h.activity.get();
        // Any other path leaves pendingLink as the string "false", and no cookie script runs.
        assertEquals("false", a.pendingLink);
        h.focus();
        h.pageLoads();
        assertNotEquals(cookie, js(h));
        // A /link/ URL with more than one segment after it is rejected too when the activity
        // resumes.
        a.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/link/a/b")));
        h.activity.pause().resume();
        assertEquals("false", a.pendingLink);
    }

    // A second back within 250 ms moves the task back; back or pause on a loading screen shown 5 s exits
    // (app code reads the real clock, so the windows are set through the activity's fields)
    @Test
    public void backWindows() {
        Host h = Host.launch(null);
        h.focus();
        h.pageLoads();
        MainActivity a = h.activity.get();
        // The last press was 251 ms ago, outside the window, so this press only opens a new one.
        // The next press, right after, moves the task back without finishing.
        a.lastBackPressTime = System.currentTimeMillis() - 251;
        a.onBackPressed();
        assertFalse(shadowOf(a).isTaskMovedToBack());
        a.onBackPressed();
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertFalse(a.isFinishing());
        // Drains starts before each relaunch.
        cacheStarts();
        h = Host.launch(null);
        a = h.activity.get();
        WebViewForegroundService s = h.service.get();
        // Without focus or a page load the loading screen stays up, and a back press within 5 s of
        // it showing does nothing.
        h.activity.pause().resume();
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // Moving splashShownAt 5000 ms back makes the screen count as shown for 5 s, so back now
        // exits. The activity finishes, and the service turns off, stops itself, leaves the
        // foreground and drops its web view.
        a.pageController.splashShownAt -= 5000;
        a.onBackPressed();
        assertTrue(a.isFinishing() && a.exitRequested && s.turningOff && shadowOf(s).isStoppedBySelf());
        assertFalse(s.foreground);
        assertNull(s.webView);
        cacheStarts();
        h = Host.launch(null);
        h.activity.get().pageController.splashShownAt -= 5000;
        // Pausing under the same condition exits in the same way.
        h.activity.pause();
        assertTrue(h.activity.get().isFinishing() && h.service.get().turningOff);
    }

    // Teardown only unbound and not talking; 30 min after a talk; at once when forced or the page is done and idle
    @Test
    public void teardownConditions() {
        Host h = Host.launch(null);
        WebViewForegroundService s = h.service.get();
        h.focus();
        // While bound, even TRIM_MEMORY_COMPLETE keeps the web view.
        s.onTrimMemory(TRIM_MEMORY_COMPLETE);
        assertNotNull(s.webView);
        // During a talk, 40 minutes unbound do not tear it down.
        page(h, "talk-started");
        s.onUnbind(null);
        Host.idle(40 * MIN);
        assertNotNull(s.webView);
        page(h, "talk-ended");
        // After the talk ends, teardown comes exactly 30 minutes later.
        Host.idle(30 * MIN - 1);
        assertNotNull(s.webView);
        Host.idle(1);
        assertNull(s.webView);
        h.focus();
        assertNotNull(s.webView);
        // Rebinding before the timer runs out keeps the view past 40 minutes.
        s.onUnbind(null);
        h.focus();
        Host.idle(40 * MIN);
        assertNotNull(s.webView);
        s.onUnbind(null);
        // While unbound, RUNNING_CRITICAL keeps the view, but COMPLETE drops it at once.
        s.onTrimMemory(TRIM_MEMORY_RUNNING_CRITICAL);
        assertNotNull(s.webView);
        s.onTrimMemory(TRIM_MEMORY_COMPLETE);
        assertNull(s.webView);
        h.focus();
        // After the page has loaded, unbinding drops the view at once.
        h.pageLoads();
        s.onUnbind(null);
        assertNull(s.webView);
    }

    // Connectivity broadcasts switch netAvailable; the cache service starts only online, and once
    @Test
    public void connectivityAndCache() {
        Host h = Host.launch(null);
        WebViewForegroundService s = h.service.get();
        h.focus();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the broadcast sets netAvailable false, and a page load starts no
        // cache service.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(0);
        assertFalse(s.netAvailable);
        cacheStarts();
        h.pageLoads();
        assertEquals(0, cacheStarts());
        // Back online, two page loads start the cache service only once.
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(0);
        assertTrue(s.netAvailable);
        h.pageLoads();
        h.pageLoads();
        assertEquals(1, cacheStarts());
    }
}
