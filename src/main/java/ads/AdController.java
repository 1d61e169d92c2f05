/*
 * Base for the app's ad controllers, holding the state they share: a once-only initialization
 * flag, the interstitial counters, the resumed flag kept by onPause and onResume, and the enabled
 * flag. refreshEnabled recomputes enabled from the App's config and saves the previous value in
 * wasEnabled, so subclasses can act only when it changes. The banner and interstitial hooks do
 * nothing here.
 */
package ads;

import android.os.Build;

import com.torravik.czesc.App;
import com.torravik.czesc.MainActivity;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdController
{
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public int showAttempts = 0;
    public long lastShownTime = 0L;
    public final MainActivity activity;
    public boolean wasEnabled = true;
    public boolean enabled = true;
    public boolean resumed = false;
    public boolean intro = false;

    public AdController(final MainActivity activity) {
        this.activity = activity;
    }

    public abstract boolean start();

    public void layoutBanners() {
    }

    public void onPause() {
        this.resumed = false;
    }

    public void onResume() {
        this.resumed = true;
    }

    public void pauseBanners() {
    }

    /**
     * Once called with true, intro stays set for the life of the object, so every later call still
     * applies the das_onlyintro rule at the end.
     */
    public void refreshEnabled(final boolean intro) {
        if (intro) {
            this.intro = true;
        }
        final App app = (App)this.activity.getApplication();
        this.wasEnabled = this.enabled;
        if (intro) {
            final int delayMinutes = app.config.optInt("das_del", 0);
            if (delayMinutes == 0) {
                this.enabled = true;
            }
            else {
                final long currentTimeMillis = System.currentTimeMillis();
                long firtime = this.activity.adConfig.prefs.getLong("firtimerun", 0L);
                // no recorded first run counts as one week ago
                if (firtime == 0L) {
                    firtime = currentTimeMillis - 604800000;
                }
                // Example: das_del is 30 and the first run was 20 minutes ago, so 20 >= 30 fails
                // and ads stay off. Without a first-run record, the elapsed time is 10080 minutes.
                this.enabled = (TimeUnit.MILLISECONDS.toMinutes(currentTimeMillis - firtime) >= delayMinutes);
            }
        }
        else {
            this.enabled = true;
        }
        // With the defaults, devices at API 18 or lower get no ads.
        if (app.config.optBoolean("das_andapi", true) && Build.VERSION.SDK_INT <= app.config.optInt("das_andapival", 18)) {
            this.enabled = false;
        }
        if (this.intro && app.config.optBoolean("das_onlyintro", true)) {
            this.enabled = false;
        }
    }

    public void resumeBanners() {
    }

    public void showInterstitial() {
    }
}
