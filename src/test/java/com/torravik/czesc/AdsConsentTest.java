/*
 * Robolectric tests of how MainActivity chooses and drives its ad controller, the ad config's
 * stored unit ids and keywords, the notification permission request and the consent flow. Most
 * tests launch through Host, which starts the activity and the service it asks for. Tests change
 * app.config between launches to steer later behaviour.
 */
package com.torravik.czesc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import ads.AdManager;
import ads.InterstitialLoadListener;
import ads.SimpleAdController;
import app.consent.ConsentComponent;
import app.consent.ConsentInformation;
import app.webview.ActivityHolder;
import app.webview.AdConfig;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.torravik.czesc.ActWebview.WebViewForegroundService;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
    static final String PERM = "android.permission.POST_NOTIFICATIONS";
    final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Set by launch, so the orientation and pause steps can act on the last launched activity.
     */
    Host host;

    @Before
    public void reset() {
        // Static instances and pending named timers are cleared so nothing left from one test
        // fires or is reused in the next.
        MainActivity.instance = null;
        WebViewForegroundService.instance = null;
        tasks.DelayedTasks.pending.clear();
    }

    MainActivity launch(long totalMb) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Converts megabytes to bytes: 2048 << 20 is 2147483648. The fake memory is set before
        // launch because the controller choice reads it.
        mi.totalMem = totalMb << 20;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(mi);
        host = Host.launch(null);
        return host.activity.get();
    }

    // AdManager only with das_mode 0 and total memory above das_minmar
    @Test
    public void controllerChoice() throws Exception {
        // With the default config (das_mode 0, das_minmar 1300), 2048 MB is above the minimum,
        // which gives an AdManager.
        assertTrue(launch(2048).adController instanceof AdManager);
        // A minimum equal to the memory, 2048 against 2048, is not above it, so this launch falls
        // back to the simple controller.
        app.config.put("das_minmar", 2048);
        assertTrue(launch(2048).adController instanceof SimpleAdController);
        // The memory is above the minimum again, but das_mode 1 alone still selects the simple
        // controller.
        app.config.put("das_minmar", 1300).put("das_mode", 1);
        assertTrue(launch(2048).adController instanceof SimpleAdController);
    }

    // A banner per orientation with the config's keywords; the current one shown above the content, pause and resume
    @Test
    public void bannersFollowOrientation() throws Exception {
        app.config.put("admob", new JSONObject().put("admob-keywords-from-json", true).put("admob-keywords", "gry,czat 24h"));
        AdManager ads = (AdManager) launch(2048).adController;
        // The keyword string "gry,czat 24h" is split on the comma and the space into three
        // keywords.
        assertEquals(new LinkedHashSet<>(Arrays.asList("gry", "czat", "24h")), ads.requestBuilder.build().getKeywords());
        AdView por = (AdView) ads.holder.portrait, lan = (AdView) ads.holder.landscape;
        // The portrait banner carries this id, which shown() compares with the content's ABOVE
        // rule.
        assertEquals(R.id.adViewPor, por.getId());
        shown(ads, por, lan);
        // Adding the landscape qualifier and delivering a configuration change swaps which banner
        // is current.
        RuntimeEnvironment.setQualifiers("+land");
        host.activity.configurationChange();
        shown(ads, lan, por);
        // Pausing the activity pauses the current banner, and resuming it resumes the banner.
        host.activity.pause();
        assertTrue(lan.paused);
        host.activity.resume();
        assertFalse(lan.paused);
    }

    /**
     * Checks that the current banner is attached to the banner container, visible and running with
     * the content laid out above it, and that the other banner is detached, gone and paused.
     */
    static void shown(AdManager ads, AdView on, AdView off) {
        ActivityHolder v = ads.activity.viewHolder;
        assertEquals(on.getId(), ((RelativeLayout.LayoutParams) v.contentLayout.getLayoutParams()).getRule(RelativeLayout.ABOVE));
        assertSame(v.bannerContainer, on.getParent());
        assertEquals(View.VISIBLE, on.getVisibility());
        assertFalse(on.paused);
        assertNull(off.getParent());
        assertEquals(View.GONE, off.getVisibility());
        assertTrue(off.paused);
    }

    // The interstitial is loaded, shown, reloaded after dismissal and 5 s after a failed load
    @Test
    public void interstitialReloads() {
        AdManager ads = (AdManager) launch(2048).adController;
        Object first = ads.holder.interstitial;
        assertNotNull(first);
        ads.showInterstitial();
        assertTrue(ads.lastShownTime > 0);
        // Running the main looper lets the dismissal reload a new interstitial object.
        Host.idle(0);
        assertNotNull(ads.holder.interstitial);
        assertNotSame(first, ads.holder.interstitial);
        new InterstitialLoadListener(ads).onAdFailedToLoad(new LoadAdError(3, "No fill", null));
        assertNull(ads.holder.interstitial);
        // The looper clock adds up, so 4999 ms and then 1 ms reach the 5000 ms retry exactly, and
        // the reload happens only on the second step.
        Host.idle(4999);
        assertNull(ads.holder.interstitial);
        Host.idle(1);
        assertNotNull(ads.holder.interstitial);
    }

    // das_andapi/das_andapival against SDK 35, das_del minutes since first run, das_onlyintro after a talk
    @Test
    public void enableRules() throws Exception {
        AdManager ads = (AdManager) launch(2048).adController;
        AdView por = (AdView) ads.holder.portrait;
        JSONObject c = app.config;
        assertTrue(ads.enabled);
        // On SDK 35, a das_andapival of 35 disables ads, and the portrait banner is hidden and
        // paused.
        c.put("das_andapival", 35);
        ads.refreshEnabled(false);
        assertFalse(ads.enabled);
        assertEquals(View.GONE, por.getVisibility());
        assertTrue(por.paused);
        // With das_andapi off, the API-level rule is ignored and ads are enabled again.
        c.put("das_andapi", false);
        ads.refreshEnabled(false);
        assertTrue(ads.enabled);
        assertEquals(View.VISIBLE, por.getVisibility());
        // A das_andapival of 34 lets SDK 35 through, so only the 60-minute delay since the first
        // run remains to block ads.
        c.put("das_andapi", true).put("das_andapival", 34).put("das_onlyintro", false); // das_del 60
        SharedPreferences p = app.getSharedPreferences("SysDataController", 0);
        // The first run was 59 minutes ago (59 * 60000 = 3540000 ms), one minute short of das_del,
        // so ads stay off.
        p.edit().putLong("firtimerun", System.currentTimeMillis() - 59 * 60000).commit();
        ads.refreshEnabled(true);
        assertFalse(ads.enabled);
        p.edit().putLong("firtimerun", System.currentTimeMillis() - 60 * 60000).commit();
        ads.refreshEnabled(true);
        assertTrue(ads.enabled);
        // Turning on das_onlyintro disables ads again, even though the delay has passed.
        c.put("das_onlyintro", true);
        ads.refreshEnabled(true);
        assertFalse(ads.enabled);
    }

    // Unit ids from prefs before the built-in ones; keywords replaced only with the flag, an empty value removes them
    @Test
    public void adConfig() throws Exception {
        AdConfig cfg = new AdConfig(app);
        SharedPreferences p = cfg.prefs;
        // The stored landscape unit id overrides the built-in one. Portrait has no stored id and
        // falls back to the built-in value.
        p.edit().putString("admob-unit-landscape", "ca-app-pub-1/2").putString("ad-keywords", "czat").commit();
        assertEquals("ca-app-pub-1/2", cfg.getAdUnitId("landscape"));
        assertEquals("ca-app-pub-0000000000000000/0000000001", cfg.getAdUnitId("portrait"));
        // Without admob-keywords-from-json the stored keywords stay as they were, but
        // update-last-time is still written.
        cfg.updateAdKeywords(new JSONObject("{'admob-keywords':'gry'}"));
        assertEquals("czat", p.getString("ad-keywords", null));
        assertTrue(p.contains("update-last-time"));
        // With the flag set, a blank keyword value removes the stored key altogether.
        cfg.updateAdKeywords(new JSONObject("{'admob-keywords-from-json':true,'admob-keywords':' '}"));
        assertFalse(p.contains("ad-keywords"));
    }

    // Asked only when not granted and no rationale is due; the answer sends "turn-on" to the service again
    @Test
    public void notificationPermission() {
        // A memory of 0 MB is passed only to satisfy launch. The first launch requests the
        // notification permission because it is neither granted nor due a rationale.
        MainActivity a = launch(0);
        PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[] {PERM}, req.requestedPermissions);
        shadowOf(app).clearStartedServices();
        // A result of 0 is PERMISSION_GRANTED, and the answer restarts the service with "turn-on".
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {0});
        assertEquals("turn-on", shadowOf(app).getNextStartedService().getStringExtra("cmd"));
        // When a rationale is due, the next launch requests nothing.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERM, true);
        assertNull(shadowOf(launch(0)).getLastRequestedPermission());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERM, false);
        // An already granted permission is not requested again.
        shadowOf(app).grantPermissions(PERM);
        assertNull(shadowOf(launch(0)).getLastRequestedPermission());
    }

    // Consent pending until answered; online the answer reaches ActivityResultListener,
    // offline ResultLogger logs "<code>: <message>" and the ads start
    @Test
    public void consent() {
        // The activity is only created, not set up through Host, so the consent update stays
        // pending until the looper runs.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
        ConsentInformation info = ConsentComponent.from(a).infoProvider.get();
        assertTrue(info.updatePending);
        shadowOf(app).clearStartedServices();
        Host.idle(0);
        assertFalse(info.updatePending);
        assertEquals("turn-on", shadowOf(app).getNextStartedService().getStringExtra("cmd"));
        // A null active network makes the device offline for the second activity.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        a = Robolectric.buildActivity(MainActivity.class).create().get();
        shadowOf(app).clearStartedServices();
        Host.idle(0);
        // Offline, the consent answer starts no service, the WARN entry is logged and the ad
        // controller is still initialised.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(ShadowLog.getLogsForTag("mylog").stream()
                .anyMatch(l -> l.type == Log.WARN && l.msg.equals("2: network unavailable")));
        assertTrue(a.adController.initialized.get());
    }
}
