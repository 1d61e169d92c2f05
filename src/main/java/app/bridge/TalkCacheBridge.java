/*
 * Bridges page JavaScript to talk-session storage kept in the CacheDatabase of the
 * WebViewForegroundService that owns the web view. Talk state lives in SharedPreferences keys and
 * event rows in a SQLite log table. setTalkCacheUp records a new or continued talk,
 * setTalkCacheUpThac and the small setters update it, and pushTalkCacheEvent appends log rows.
 * getTalkCacheJSON rebuilds all of this for the page. Most writers also refresh last-activity,
 * which getTalkCacheJSON uses to decide whether a talk still counts as active. bridgeEvent
 * forwards page events to the activity's page controller, the service, or both.
 */
package app.bridge;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.JavascriptInterface;

import app.util.MarketLauncher;
import app.webview.BaseAsyncTask;
import app.webview.CacheDatabase;
import com.torravik.czesc.ActWebview.WebViewForegroundService;
import com.torravik.czesc.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class TalkCacheBridge {

    /**
     * Must be assigned before any bridge method runs. Its context must be the
     * WebViewForegroundService, because getCacheDatabase casts it.
     */
    public ScriptWebView webView;

    @JavascriptInterface
    public void clearTalkCacheBuf() {

    }

    /**
     * The cast throws ClassCastException if the web view lives in any other context.
     */
    public final CacheDatabase getCacheDatabase() { return ((WebViewForegroundService)webView.getContext()).cacheDatabase;}

    @JavascriptInterface
    public String getTalkCacheJSON() {

        CacheDatabase db = getCacheDatabase();

        // Among the shown code, only setTalkCacheUp sets this flag, and it sets it to true.
        boolean active = db.prefs.getBoolean("thac-ongoing", false);
        // a talk without activity for 10 minutes is treated as inactive
        if (db.prefs.getLong("last-activity", -1) == -1 || (System.currentTimeMillis() - db.prefs.getLong("last-activity", -1) > 10 * 60 * 1000)) active = false;
        // Example: a last activity 11 minutes ago gives 660000 ms, which is more than 600000, so
        // only {"active":false} is returned. A missing last-activity (-1) also counts as inactive.
        try {
            JSONObject r = new JSONObject();
            r.put("active", active);
            if (active) {
                // The defaults here apply only when a key was never stored.
                r.put("host", getCacheDatabase().prefs.getString("last-host", "server.6obcy.pl"));
                String port = "7009";
                // setTalkCacheUp stores the port as a String. If the key holds an int instead,
                // getString throws and the int is read as a fallback; if both reads fail, the port
                // stays "7009".
                try {
                    port = getCacheDatabase().prefs.getString("last-port", "7009");
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        port = "" + getCacheDatabase().prefs.getInt("last-port", 7009);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                r.put("port", port);
                r.put("conn_id", getCacheDatabase().prefs.getString("last-conn-id", ""));
                // A missing start time falls back to the current time.
                r.put("startedTime", getCacheDatabase().prefs.getLong("thac-started-time", System.currentTimeMillis()));
                // The log entries are embedded as a string, not as a nested JSON value.
                r.put("history", getCacheDatabase().readLogEntries().toString());
                r.put("topicOnceInTalk", getCacheDatabase().prefs.getBoolean("rand-topic-once", false));
                r.put("topicLastTime", getCacheDatabase().prefs.getLong("rand-topic-last-time", System.currentTimeMillis()));
                r.put("alreadyReported", getCacheDatabase().prefs.getBoolean("thac-raported", false));
                JSONObject thac = new JSONObject();
                // The defaults -1 and "-1" mark that no cid or ckey was stored.
                thac.put("cid", getCacheDatabase().prefs.getLong("cid", -1));
                thac.put("ckey", getCacheDatabase().prefs.getString("ckey", "-1"));
                JSONObject history = new JSONObject();

                //get next index and increment by one(set)
                long nextIndex = getCacheDatabase().prefs.getLong("nextCeid", 1);
                // Reading the state reserves an index and counts as activity. Example: stored
                // nextCeid 5 returns nextIndex 5 and stores 6, so each call hands out a new
                // number.
                getCacheDatabase().prefs.edit().putLong("nextCeid", nextIndex+1).putLong("last-activity", System.currentTimeMillis()).apply();

                history.put("nextIndex", nextIndex);
                history.put("lastSeid", getCacheDatabase().prefs.getLong("lastSeid", -1L));
                thac.put("history", history);
                // The nested object is sent as a string, with the same ckey, cid and
                // history.nextIndex / history.lastSeid shape that setTalkCacheUpThac parses.
                r.put("json-thac", thac.toString());
            }
            return r.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws; the page then receives the text "null".
        return "null";
    }


    /**
     * Takes back the json-thac state from the page. All four fields are required, and none of them
     * is stored unless every one parses.
     */
    @JavascriptInterface
    public void setTalkCacheUpThac(String infoJson) {
        JSONObject json = null;
        String ckey = "";
        Long cid = 0L;
        Long nextIndex = 0L;
        Long lastSeid = 0L;
        try {
            json = new JSONObject(infoJson);
            ckey = json.getString("ckey");
            cid = json.getLong("cid");
            JSONObject history = json.getJSONObject("history");
            nextIndex = history.getLong("nextIndex");
            lastSeid = history.getLong("lastSeid");
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing field stores nothing, so the stored talk state is kept.
            json = null;
        }
        if (json != null) {
            // nextCeid is overwritten with the page's value even if it is lower than the stored
            // one.
            getCacheDatabase().prefs.edit().putLong("nextCeid", nextIndex).putLong("last-activity", System.currentTimeMillis()).apply();
            // lastSeid only moves upward. Example: stored 10 and incoming 8 keeps 10; incoming 12
            // stores 12.
            if (lastSeid > getCacheDatabase().prefs.getLong("lastSeid", -1)) {
                getCacheDatabase().prefs.edit().putLong("lastSeid", lastSeid).putLong("last-activity", System.currentTimeMillis()).apply();
            }
            getCacheDatabase().prefs.edit().putString("ckey", ckey).putLong("last-activity", System.currentTimeMillis()).apply();
            getCacheDatabase().prefs.edit().putLong("cid", cid).putLong("last-activity", System.currentTimeMillis()).apply();
        }
    }

    /**
     * Starts or resumes a talk. If infoJson lacks ckey or cid, nothing is stored, not even host,
     * port or conn_id.
     */
    @JavascriptInterface
    public void setTalkCacheUp(String host, String port, String conn_id, String infoJson, boolean continuation) {
        JSONObject json = null;
        String ckey = "";
        Long cid = 0L;
        try {
            json = new JSONObject(infoJson);
            ckey = json.getString("ckey");
            cid = json.getLong("cid");
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        if (json != null) {
            // All talk fields go through one editor, so they are applied together.
            SharedPreferences.Editor editor = getCacheDatabase().prefs.edit();
            editor.putString("last-host", host);
            editor.putString("last-port", port);
            editor.putString("ckey", ckey);
            editor.putLong("cid", cid);
            editor.putLong("last-cid", cid);
            editor.putBoolean("thac-ongoing", true);
            editor.putLong("thac-started-time", System.currentTimeMillis());
            // next_idn restarts at 0 for both new and continued talks.
            editor.putInt("next_idn", 0);
            // Only a new talk clears the per-talk topic, photo and report flags; a continuation
            // keeps them.
            if (!continuation) {
                editor.putBoolean("rand-topic-once", false);
                editor.putBoolean("profile-photo-once", false);
                editor.putBoolean("thac-raported", false);
            }
            editor.putLong("last-activity", System.currentTimeMillis());
            editor.apply();
            // conn_id is applied in a second edit, after the main batch.
            getCacheDatabase().prefs.edit().putString("last-conn-id", conn_id).putLong("last-activity", System.currentTimeMillis()).apply();
        }
    }

    @JavascriptInterface
    public void pushTalkCacheEvent(String data) {

        CacheDatabase db = getCacheDatabase();
        // A null payload is ignored. Otherwise a row with the current time and the raw string is
        // added to the log table that getTalkCacheJSON reads back.
        if (data != null) {
            SQLiteDatabase writableDatabase = db.getWritableDatabase();
            // The shared contentValues object is cleared and refilled, so concurrent calls would
            // overwrite each other's values.
            ContentValues values = db.contentValues;
            values.clear();
            values.put("time", System.currentTimeMillis());
            values.put("data", data);
            // insertOrThrow throws SQLException on a failed insert instead of returning -1.
            writableDatabase.insertOrThrow("log", null, values);
            writableDatabase.close();
        }
    }

    @JavascriptInterface
    public void setTopicLastTimeUse(long time) {

        // The time comes from the page as given; it is read back as topicLastTime.
        getCacheDatabase().prefs.edit().putLong("rand-topic-last-time", time).putLong("last-activity", System.currentTimeMillis()).apply();
    }

    @JavascriptInterface
    public void setTopicWasFirstInTalk(boolean once) {

        // Read back as topicOnceInTalk, and cleared again by a new, non-continued talk.
        getCacheDatabase().prefs.edit().putBoolean("rand-topic-once", once).putLong("last-activity", System.currentTimeMillis()).apply();
    }

    @JavascriptInterface
    public boolean internalSelectLocation() {

        return false;
    }

    @JavascriptInterface
    public void bridgeEvent(String json) {

        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj.has("type")) {
                    String type = obj.getString("type");
                    // Without ptype an event goes to both receivers.
                    String ptype = "both";
                    if (obj.has("ptype")) ptype = obj.getString("ptype");

                    if (type != null) {
                        EventHandler pc = null;
                        MainActivity main;
                        // The page controller is reachable only while MainActivity.instance is
                        // set.
                        if ((main = MainActivity.instance) != null) pc = main.pageController;
                        WebViewForegroundService vc = WebViewForegroundService.instance;

                        // "both" runs activity then service, and "both-service-first" reverses
                        // that order. The "-pref" modes try one receiver and fall back to the
                        // other, while the "-only" modes use a single receiver. Any other ptype
                        // matches no branch, so the event is dropped.
                        if (ptype.equals("both")) {
                            if (pc != null) pc.handle(obj, type);
                            if (vc != null) vc.handle(obj, type);
                        } else if (ptype.equals("both-service-first")) {
                            if (vc != null) vc.handle(obj, type);
                            if (pc != null) pc.handle(obj, type);
                        } else if (ptype.equals("service-pref")) {
                            if (vc != null) vc.handle(obj, type);
                            else if (pc != null) pc.handle(obj, type);
                        } else if (ptype.equals("activity-pref")) {
                            if (pc != null) pc.handle(obj, type);
                            else if (vc != null) vc.handle(obj, type);
                        } else if (ptype.equals("service-only")) {
                            if (vc != null) vc.handle(obj, type);
                        } else if (ptype.equals("activity-only")) {
                            if (pc != null) pc.handle(obj, type);
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is logged and the event is dropped.
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public boolean isNativeLogLayoutView() { return false; }

    @JavascriptInterface
    public void setAlreadyReported(boolean rep) { getCacheDatabase().prefs.edit().putBoolean("thac-raported", rep).putLong("last-activity", System.currentTimeMillis()).apply(); }


    @JavascriptInterface
    public String getPackageName() {

        return webView.getContext().getPackageName();
    }

    @JavascriptInterface
    public void openMarketForApp(String pn) {

        MarketLauncher.openMarket(webView.getContext(), pn);
    }

    @JavascriptInterface
    public void openMarketForRating() {

        // Opens the market page of this app's own package.
        MarketLauncher.openMarket(webView.getContext(), webView.getContext().getPackageName());
    }

    @JavascriptInterface
    public void setExternalDataStorageKeyString(String key, String value) {

        // The key and value are handed to BaseAsyncTask's static storage as given.
        BaseAsyncTask.setExternalStorageData(key, value);
    }



    @JavascriptInterface
    public String getExternalDataStorageJsonString() {

        // Returns whatever JSON string BaseAsyncTask currently holds.
        return BaseAsyncTask.getExternalJsonStorageData();
    }

    @JavascriptInterface
    public String getInviterLinkName() {
        MainActivity act;
        // Without an activity instance, the literal string "false" is returned instead of the
        // pending link.
        if ((act = MainActivity.instance) != null) {
            return act.pendingLink;
        } else {
            return "false";
        }
    }

}
