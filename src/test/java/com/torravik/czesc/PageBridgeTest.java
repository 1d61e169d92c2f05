/*
 * Exercises the JavaScript bridge that the service's web view exposes to the page, under
 * Robolectric. start launches a Host, optionally focuses it, and takes the TalkCacheBridge
 * registered as "appBridge". send then feeds it page events written as single-quoted JSON,
 * converted by q, and idles the scheduler so posted work has run before any assertion. Each test
 * checks the state the events leave on MainActivity, WebViewForegroundService, the ad controller,
 * notifications, the clipboard, media players or started intents. DelayedTasks.pending,
 * BaseAsyncTask.externalStorage and both classes' instance fields are static, so start clears the
 * first two and some tests reassign the instances themselves.
 */
package com.torravik.czesc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tasks.DelayedTasks.pending;

import ads.*;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.webkit.*;
import app.bridge.*;
import app.webview.BaseAsyncTask;
import com.torravik.czesc.ActWebview.*;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

/** The page's calls on the bridges in the service's web view. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
    /**
     * The application whose shadow records started activities and sent broadcasts, read by next
     * and chromeClient.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by start, which every test here calls before touching these fields.
     */
    Host host;
    MainActivity act;
    WebViewForegroundService svc;
    TalkCacheBridge bridge;

    void start(boolean focus) {
        // Both are static, so entries left by an earlier test would otherwise leak into this one's
        // assertions.
        pending.clear();
        BaseAsyncTask.externalStorage.clear();
        host = Host.launch(null);
        // Focus is optional because several events act differently while the app is focused, as
        // playRingtone and pageNotification check.
        if (focus) host.focus();
        act = host.activity.get();
        svc = host.service.get();
        // Reads the object the service registered under "appBridge"; the cast fails at once if
        // anything else is registered there.
        bridge = (TalkCacheBridge) shadowOf(svc.webView).getJavascriptInterface("appBridge");
    }

    /**
     * Turns every apostrophe into a double quote, so {'a':'b'} becomes {"a":"b"}; payloads
     * therefore cannot carry an apostrophe inside a value.
     */
    static String q(String json) { return json.replace('\'', '"'); }

    void send(String json) {
        // Goes through bridgeEvent as the page would, then idle(0) runs whatever the bridge posted
        // without moving the clock.
        bridge.bridgeEvent(q(json));
        Host.idle(0);
    }

    /**
     * Pops one started activity intent, or null once none are queued, which lets a loop drain the
     * queue.
     */
    Intent next() { return shadowOf(app).getNextStartedActivity(); }

    // ptype, side absent (activity a, service s), who got talk-started (activity 1, service 2).
    @Test
    public void bridgeEventRoutesByPtype() {
        start(true);
        // Each case reads "ptype side expected". A leading space gives an empty ptype, so no ptype
        // key is sent. Side "a" removes the activity instance, "s" the service instance, and "-"
        // neither. expected adds 1 when the activity's adController.intro was set and 2 when the
        // service started talking. For example "service-pref s 1" has no service, so the event
        // reaches the activity alone, while "activity-only a 0" has no activity and reaches
        // nobody.
        for (String c : new String[] {" - 3", "both-service-first - 3", "service-pref - 2", "service-pref s 1", "activity-pref - 1",
                "activity-pref a 2", "service-only - 2", "service-only s 0", "activity-only - 1", "activity-only a 0", "nobody - 0"}) {
            String[] p = c.split(" ");
            // Both flags are reset per row so each sum reflects only this row's event.
            act.adController.intro = svc.talking = false;
            // Every row sets both instances anew, restoring whichever the previous row cleared.
            MainActivity.instance = p[1].equals("a") ? null : act;
            WebViewForegroundService.instance = p[1].equals("s") ? null : svc;
            send("{'type':'talk-started'" + (p[0].isEmpty() ? "" : ",'ptype':'" + p[0] + "'") + "}");
            // The row text is the failure message, so a failure names the case that broke.
            assertEquals(c, Integer.parseInt(p[2]), (act.adController.intro ? 1 : 0) + (svc.talking ? 2 : 0));
        }
    }

    // Copy, share, uninstall, pre-turn-off.
    @Test
    public void activityCommands() {
        start(true);
        String copy = "{'type':'copy-to-clipboard','text':";
        // With text, the activity copies it and shows a toast quoting it.
        send(copy + "'abc','ptype':'activity-only'}");
        assertEquals("Skopiowano: abc", ShadowToast.getTextOfLatestToast());
        // Empty text shows no second toast and does not replace the clip, so the count stays 1 and
        // the clipboard still holds "abc".
        send(copy + "''}");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("abc", ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        while (next() != null) ;
        // The loop above empties intents started during launch so the next read is the chooser. A
        // labelled ACTION_SEND text/plain target is then registered so the chooser carries an
        // initial intent for it besides its own.
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = twitter.activityInfo.name = "com.twitter.android";
        twitter.activityInfo.applicationInfo = new ApplicationInfo();
        twitter.nonLocalizedLabel = "Twitter";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        send("{'type':'open-share-window'}");
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The labelled share target gets the same invite text as the chooser's own intent.
        String invite = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(invite, ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getStringExtra(Intent.EXTRA_TEXT));
        // No old package is installed yet, so nothing starts.
        send("{'type':'uninstall-old-version'}");
        assertNull(next());
        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.legacyapp";
        // With that package installed, the same event starts ACTION_DELETE on a package: URI
        // naming it.
        shadowOf(act.getPackageManager()).installPackage(old);
        send("{'type':'uninstall-old-version'}");
        assertEquals("package:com.example.legacyapp#Intent;action=android.intent.action.DELETE;end", next().toUri(0));

        // Puts one entry in the log, so an empty log afterwards shows pre-turn-off cleared it. The
        // activity also ends up finishing with exitRequested set.
        bridge.pushTalkCacheEvent("x");
        send("{'type':'pre-turn-off'}");
        assertEquals(0, act.pageController.cacheDatabase.readLogEntries().length());
        assertTrue(act.exitRequested && act.isFinishing());
    }

    // Disconnects earn interstitials; talks switch ads and the service.
    @Test
    public void disconnectsAndTalks() {
        // 2048L << 20 is 2 GiB in bytes. The memory info is set before start launches the host.
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.totalMem = 2048L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        start(true);
        AdManager ads = (AdManager) act.adController;
        // Carries pso 3 and msb 60; the later variant only changes msb to 0.
        String shortAc = "{'type':'disconnect-action-performed','shortac':true,'pso':3,'msb':60}";
        send(shortAc);
        send(shortAc);
        // Each short disconnect counts one show attempt, and clearlo drops the count back to 0.
        assertEquals(2, ads.showAttempts);
        send("{'type':'disconnect-action-performed','clearlo':true}");
        assertEquals(0, ads.showAttempts);
        // Six more short disconnects leave the count at 3 with a non-zero lastShownTime, so a show
        // was recorded during the run.
        for (int i = 0; i < 6; i++) send(shortAc);
        long shown = ads.lastShownTime;
        assertTrue(ads.showAttempts == 3 && shown > 0);
        // With msb 0 the count returns to 0, the show time does not move back, and ads stay
        // enabled.
        send(shortAc.replace("60", "0"));
        assertTrue(ads.showAttempts == 0 && ads.lastShownTime >= shown && ads.enabled);

        // Cleared first so the assertion shows that talk-started itself puts the service back in
        // the foreground.
        svc.foreground = false;
        send("{'type':'talk-started'}");
        // A talk disables ads. Ending it clears talking but leaves ads disabled and the service in
        // the foreground.
        assertTrue(svc.talking && svc.foreground && !ads.enabled);
        send("{'type':'talk-ended'}");
        assertFalse(svc.talking || ads.enabled || !svc.foreground);
    }

    // Engine start, talk start/end, turn-off.
    @Test
    public void serviceEvents() {
        // Not focused, so the page's events arrive while the activity is not in front.
        start(false);
        send("{'type':'engine-js-initialized'}");
        // Engine start begins loading and schedules the "unbinded-activity" task. A talk cancels
        // that task, and the end of the talk schedules it again.
        assertTrue(svc.webView.loading && pending.containsKey("unbinded-activity"));
        send("{'type':'talk-started'}");
        assertFalse(pending.containsKey("unbinded-activity"));
        // Gives talk-ended an active cache to drop; afterwards the JSON holds only active false.
        bridge.setTalkCacheUp("h", "1", "c", q("{'ckey':'k','cid':1}"), false);
        send("{'type':'talk-ended'}");
        assertTrue(pending.containsKey("unbinded-activity"));
        assertEquals("{\"active\":false}", bridge.getTalkCacheJSON());
        // Turn-off stops the service by itself, leaves the foreground, drops the web view and asks
        // the activity to exit.
        send("{'type':'turn-off'}");
        assertTrue(shadowOf(svc).isStoppedBySelf() && !svc.foreground && svc.webView == null);
        assertTrue(act.exitRequested && act.isFinishing());
    }

    // play-ringtone, appFocusedOnly.
    @Test
    public void playRingtone() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected through its shadow.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        // Registers the raw sound's resource URI with a 100 ms duration and no preparation delay,
        // so players built on it can be prepared and started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.torravik.czesc/" + R.raw.notsound),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        start(false);
        // Drops any players made while launching, so the count covers only the three events.
        players.clear();
        String focusedOnly = "{'type':'play-ringtone','appFocusedOnly':true}";
        // While unfocused, the appFocusedOnly request plays nothing and the plain one plays. After
        // focus the appFocusedOnly request plays too, making two started players.
        send(focusedOnly);
        send("{'type':'play-ringtone'}");
        host.focus();
        send(focusedOnly);
        assertEquals(2, players.size());
        for (ShadowMediaPlayer p : players) assertEquals(ShadowMediaPlayer.State.STARTED, p.getState());
    }

    String note() {
        // Reads the notification posted under id 555 and joins its channel, title, text and number
        // with spaces; it throws if nothing is posted under that id.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(555);
        return n.getChannelId() + " " + n.extras.get(Notification.EXTRA_TITLE) + " " + n.extras.get(Notification.EXTRA_TEXT) + " " + n.number;
    }

    // Page notifications when not in front; focus restores the service's.
    @Test
    public void pageNotification() {
        start(false);
        String n = "{'type':'notification','ticker':'t','title':'Ala','subtitle':'hej'}";
        // The page notification appears 150 ms after the event. At 149 ms the main-channel one is
        // still there; at 150 ms the attention-channel one appears with number 1.
        send(n);
        Host.idle(149);
        assertTrue(note().startsWith("main-channel"));
        Host.idle(1);
        assertEquals("attention-channel Ala hej 1", note());
        // A second event while unfocused raises the number to 2.
        send(n);
        Host.idle(150);
        assertEquals("attention-channel Ala hej 2", note());
        // Once focused, an event leaves the service's main-channel notification, titled Chatapp,
        // in place.
        host.focus();
        send(n);
        Host.idle(150);
        assertTrue(note().startsWith("main-channel Chatapp"));
    }

    String cache(String... keys) throws Exception {
        // Joins the named values, each followed by a space. JSONObject.get throws on a missing
        // key, which fails the test rather than printing null.
        JSONObject c = new JSONObject(bridge.getTalkCacheJSON());
        String all = "";
        for (String k : keys) all += c.get(k) + " ";
        return all;
    }

    // The talk cache.
    @Test
    public void talkCache() throws Exception {
        start(true);
        // Before any setup the cache reports only active false.
        assertEquals("false ", cache("active"));
        bridge.setTalkCacheUp("s1", "7010", "c1", q("{'ckey':'k1','cid':5}"), false);
        bridge.setTopicWasFirstInTalk(true);
        bridge.setAlreadyReported(true);
        bridge.setTopicLastTimeUse(123);
        bridge.pushTalkCacheEvent("a");
        bridge.pushTalkCacheEvent("b");
        // history lists the pushed events in order. json-thac is the info object with a history
        // holding nextIndex 1 and lastSeid -1 added.
        assertEquals(q("s1 7010 c1 true true 123 ['a','b'] {'cid':5,'ckey':'k1','history':{'nextIndex':1,'lastSeid':-1}} "),
                cache("host", "port", "conn_id", "topicOnceInTalk", "alreadyReported", "topicLastTime", "history", "json-thac"));
        // A later info replaces ckey, cid and history wholesale.
        bridge.setTalkCacheUpThac(q("{'ckey':'k2','cid':6,'history':{'nextIndex':9,'lastSeid':4}}"));
        assertEquals(q("{'cid':6,'ckey':'k2','history':{'nextIndex':9,'lastSeid':4}} "), cache("json-thac"));
        // A lower lastSeid does not overwrite the kept 4, while nextIndex still moves to 20.
        bridge.setTalkCacheUpThac(q("{'ckey':'k2','cid':6,'history':{'nextIndex':20,'lastSeid':3}}"));
        assertTrue(cache("json-thac").endsWith(q("{'nextIndex':20,'lastSeid':4}} ")));

        String info = q("{'ckey':'k3','cid':7}");
        // A last argument of true sets both topicOnceInTalk and alreadyReported; false clears
        // both.
        bridge.setTalkCacheUp("s2", "1", "c2", info, true);
        assertEquals("true true ", cache("topicOnceInTalk", "alreadyReported"));
        bridge.setTalkCacheUp("s2", "1", "c2", info, false);
        assertEquals("false false ", cache("topicOnceInTalk", "alreadyReported"));

        // A last-activity of 590 s ago counts as active and 610 s ago does not, bracketing a 600
        // 000 ms window.
        for (long ago : new long[] {590_000, 610_000}) {
            app.getSharedPreferences("thac_cache_sp_2", 0).edit().putLong("last-activity", System.currentTimeMillis() - ago).commit();
            assertEquals(ago < 600_000 ? "true " : "false ", cache("active"));
        }

        // With the service's log cleared, a new setup reports an empty history, so history is read
        // from that log.
        svc.cacheDatabase.clearLog();
        bridge.setTalkCacheUp("s2", "1", "c2", info, false);
        assertEquals("[] ", cache("history"));
    }

    // Other bridge calls.
    @Test
    public void otherBridgeCalls() {
        start(true);
        assertEquals("com.torravik.czesc", bridge.getPackageName());
        // Starts a store page for the given package with FLAG_ACTIVITY_NEW_TASK, which toUri
        // prints as 0x10000000.
        bridge.openMarketForApp("org.pkg");
        // toUri omits ACTION_VIEW.
        assertEquals("https://play.google.com/store/apps/details?id=org.pkg#Intent;launchFlags=0x10000000;end", next().toUri(0));
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = market.activityInfo.name = "store";
        String rate = "market://details?id=com.torravik.czesc";
        // A resolver for the market: rating URI is registered so openMarketForRating has an app to
        // open it with.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(rate)), market);
        bridge.openMarketForRating();
        assertEquals(rate, next().getDataString());

        bridge.setExternalDataStorageKeyString("theme", "dark");
        assertEquals(q("{'theme':'dark'}"), bridge.getExternalDataStorageJsonString());
        // With no invite link the string "false" is returned, and the same holds with no activity
        // instance.
        assertEquals("false", bridge.getInviterLinkName());
        MainActivity.instance = null;
        assertEquals("false", bridge.getInviterLinkName());

        ((FacebookBridge) shadowOf(svc.webView).getJavascriptInterface("fbAppBridge")).javascriptCFacebookObjectInitialized();
        // Runs what the fbAppBridge call posted, after which the last evaluated script asks for
        // application info.
        Host.idle(0);
        assertTrue(shadowOf(svc.webView).getLastEvaluatedJavascript().contains("facebookJavaAskForApplicationInfo"));
    }

    // Chrome client, mode 0.
    @Test
    public void chromeClient() {
        start(true);
        ScriptWebView view = svc.webView;
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // Console messages are consumed, so the chrome client returns true.
        assertTrue(chrome.onConsoleMessage(new ConsoleMessage("hi", "p.js", 3, ConsoleMessage.MessageLevel.LOG)));
        List<JsResult> confirmed = new ArrayList<>();
        // Three dialogs appear in turn: an alert, then two confirms. None can be cancelled by back
        // or an outside touch, and only the second gets the negative button.
        JsResult[] r = new JsResult[3];
        for (int i = 0; i < 3; i++) {
            r[i] = new JsResult(confirmed::add);
            assertTrue(i == 0 ? chrome.onJsAlert(view, "u", "Hi", r[i]) : chrome.onJsConfirm(view, "u", "Ok?", r[i]));
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertFalse(shadowOf(d).isCancelable());
            d.getButton(i == 1 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
            Host.idle(0);
        }
        // The positive clicks confirm the alert and the second confirm, while the negative click
        // cancels the first confirm.
        assertEquals(Arrays.asList(r[0], r[2]), confirmed);
        assertTrue(shadowOf(r[1]).wasCancelled());
        // Without an activity the alert is confirmed and the confirm cancelled at once.
        MainActivity.instance = null;
        JsResult alert = new JsResult(confirmed::add), confirm = new JsResult(confirmed::add);
        assertTrue(chrome.onJsAlert(view, "u", "Hi", alert) && chrome.onJsConfirm(view, "u", "Ok?", confirm));
        assertEquals(Arrays.asList(r[0], r[2], alert), confirmed);
        assertTrue(shadowOf(confirm).wasCancelled());

        shadowOf(app).clearBroadcastIntents();
        // A progress update 100 ms after the last one is not broadcast; one 250 ms after it is.
        view.lastProgressTime = System.currentTimeMillis() - 100;
        chrome.onProgressChanged(view, 50);
        view.lastProgressTime -= 150;
        chrome.onProgressChanged(view, 90);
        // Once loadFinished is set, 84 and 85 are both broadcast right after 90. A
        // wv-loading-finish event follows 85; it has no progress extra, so it reads as 0.
        view.loadFinished = true;
        chrome.onProgressChanged(view, 84);
        chrome.onProgressChanged(view, 85);
        String events = "";
        for (Intent i : shadowOf(app).getBroadcastIntents()) events += i.getStringExtra("type") + i.getIntExtra("progress", 0) + " ";
        assertEquals("wv-loading-progress90 wv-loading-progress84 wv-loading-progress85 wv-loading-finish0 ", events);
        // loadProgress keeps the last value given, 85.
        assertEquals(85, view.loadProgress);
    }
}
