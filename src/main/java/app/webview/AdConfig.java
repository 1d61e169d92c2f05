/*
 * Stores ad settings in the private SysDataController preferences. Ad unit ids come from a stored
 * value when there is one and from the built-in defaults otherwise, and keywords come from a JSON
 * config. The constructor records the first-run time once, and each keyword update also stamps
 * update-last-time.
 */
package app.webview;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfig {
    public static final HashMap adUnitIds;
    public static final String keywords = "milosc randka randki okolica gps bank chwilowka pogadaj gadu rozmowa nuda gadac co robic ubrania szminki gry mmo zabawa znajdz dating spotkania fajna gierka";
    public final SharedPreferences prefs;

    static {
        adUnitIds = new HashMap();
        adUnitIds.put("admob-unit-portrait", "ca-app-pub-0000000000000000/0000000001");
        adUnitIds.put("admob-unit-landscape", "ca-app-pub-0000000000000000/0000000002");
        adUnitIds.put("admob-unit-interstitial", "ca-app-pub-0000000000000000/0000000003");
    }

    public AdConfig(ContextWrapper context) {
        this.prefs = context.getSharedPreferences("SysDataController", Context.MODE_PRIVATE);
        // A missing entry reads as 0, so the timestamp is written on the first construction and
        // kept on later ones.
        if (this.prefs.getLong("firtimerun", 0L) == 0L) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putLong("firtimerun", System.currentTimeMillis());
            editor.commit();
        }

    }

    public final String getAdUnitId(String unit) {
        // For example, "portrait" becomes admob-unit-portrait, which is the key for both the
        // stored value and the default; a unit with neither returns null.
        unit = "admob-unit-".concat(unit);
        return this.prefs.getString(unit, (String)adUnitIds.get(unit));
    }

    public final void updateAdKeywords(JSONObject config) throws JSONException {
        SharedPreferences.Editor editor = this.prefs.edit();
        // When the flag is absent or false, stored keywords are left alone, but update-last-time
        // below is still written.
        if (config.has("admob-keywords-from-json") && config.getBoolean("admob-keywords-from-json")) {
            String adKeywords;
            if (config.has("admob-keywords")) {
                adKeywords = config.getString("admob-keywords");
            } else {
                adKeywords = null;
            }

            // Missing or whitespace-only keywords remove the stored entry instead of saving a
            // blank one.
            if (adKeywords != null && adKeywords.trim().length() > 0) {
                editor.putString("ad-keywords", adKeywords);
            } else {
                editor.remove("ad-keywords");
            }
        }

        editor.putLong("update-last-time", System.currentTimeMillis());
        editor.commit();
    }
}
