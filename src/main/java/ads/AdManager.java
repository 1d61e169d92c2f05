/*
 * Shows Google Mobile Ads banners and one interstitial for MainActivity. start runs once: it
 * initializes the SDK, builds the shared request, creates a portrait and a landscape banner in
 * holder, and begins loading an interstitial. On each layout, the banner that matches the current
 * orientation is attached to the activity's banner container, and the other one is hidden,
 * detached and paused. The interstitial lives in holder.interstitial: the load listener stores it,
 * showInterstitial displays it, and the dismiss and failure callbacks clear it and reschedule a
 * load. holder must be set before start runs.
 */
package ads;

import app.webview.AdConfig;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.torravik.czesc.App;
import com.torravik.czesc.MainActivity;
import com.torravik.czesc.R;

import base.ControllerRunnable;

import holder.AdHolder;

public final class AdManager extends AdController
{
    /**
     * This builder is shared by every banner and interstitial request and gets its keywords in
     * start, so every load needs start to have run first.
     */
    public AdRequest.Builder requestBuilder;
    public AdHolder holder;
    
    public AdManager(final MainActivity mainActivity) {
        super(mainActivity);
    }
    
    @Override
    public final boolean start() {
        // getAndSet lets only the first call run the body; later calls return false.
        if (this.initialized.getAndSet(true)) {
            return false;
        }
        MobileAds.initialize(this.activity);
        this.requestBuilder = new AdRequest.Builder();
        // The stored keywords, or AdConfig.keywords if none are stored, are split on every
        // character that is not a lowercase letter or digit; for example, "sports,news" adds
        // "sports" and "news".
        for (final String keyword : this.activity.adConfig.prefs.getString("ad-keywords", AdConfig.keywords).split("[^a-z0-9]")) {
            this.requestBuilder.addKeyword(keyword);
        }
        this.holder.portrait = this.createAdView(R.id.adViewPor, "portrait", this.activity.adConfig.getAdUnitId("portrait"));
        this.holder.landscape = this.createAdView(R.id.adViewLan, "landscape", this.activity.adConfig.getAdUnitId("landscape"));
        this.loadInterstitial();
        // layoutBanners runs while enabled still has its default of true. The refreshEnabled call
        // after it hides the banners again if the config rules turn ads off.
        this.layoutBanners();
        this.refreshEnabled(false);
        return true;
    }
    
    @Override
    public final void layoutBanners() {
        if (!this.enabled) {
            return;
        }
        // The primary banner is the one for the current orientation; the other is hidden and
        // detached, so only one banner sits in the container.
        final AdView banner = this.getBanner(true);
        final AdView banner2 = this.getBanner(false);
        if (banner == null && banner2 == null) {
            return;
        }
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.activity.viewHolder.contentLayout.getLayoutParams();
        // Places the content layout above the primary banner.
        layoutParams.addRule(RelativeLayout.ABOVE, banner.getId());
        this.activity.viewHolder.contentLayout.setLayoutParams(layoutParams);
        banner.setVisibility(View.VISIBLE);
        banner2.setVisibility(View.GONE);
        // A view can have only one parent, so the banner is removed from any earlier container
        // before addView.
        final ViewGroup viewGroup = (ViewGroup)banner.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(banner);
        }
        this.activity.viewHolder.bannerContainer.addView(banner);
        if (banner2.getParent() != null) {
            ((ViewGroup)banner2.getParent()).removeView(banner2);
        }
        this.resumeBanners();
    }
    
    @Override
    public final void onPause() {
        this.resumed = false;
        // Android versions before N have no multi-window mode, so banners always pause there. From
        // N on, they keep running while the paused activity is still visible in multi-window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (this.holder.portrait != null) {
                ((AdView)this.holder.portrait).pause();
            }
            if (this.holder.landscape != null) {
                ((AdView)this.holder.landscape).pause();
            }
        }
        else if (!this.activity.isInMultiWindowMode()) {
            if (this.holder.portrait != null) {
                ((AdView)this.holder.portrait).pause();
            }
            if (this.holder.landscape != null) {
                ((AdView)this.holder.landscape).pause();
            }
        }
    }
    
    @Override
    public final void onResume() {
        this.resumed = true;
        // layoutBanners ends in resumeBanners, which resumes the primary banner and reloads it.
        this.layoutBanners();
    }
    
    @Override
    public final void pauseBanners() {
        if (this.holder.portrait != null) {
            ((AdView)this.holder.portrait).pause();
        }
        if (this.holder.landscape != null) {
            ((AdView)this.holder.landscape).pause();
        }
    }
    
    @Override
    public final void refreshEnabled(final boolean b) {
        // The base call updates enabled and wasEnabled; nothing else happens unless the value
        // changed.
        super.refreshEnabled(b);
        if (this.enabled == this.wasEnabled) {
            return;
        }
        if (!this.enabled) {
            final AdView banner = this.getBanner(true);
            final AdView banner2 = this.getBanner(false);
            if (banner != null) {
                banner.pause();
                banner.setVisibility(View.GONE);
            }
            if (banner2 != null) {
                banner2.pause();
                banner2.setVisibility(View.GONE);
            }
        }
        else if (this.resumed) {
            // If ads become enabled while the activity is not resumed, layout waits for onResume,
            // which calls layoutBanners.
            this.layoutBanners();
        }
    }
    
    @Override
    public final void resumeBanners() {
        if (!this.enabled) {
            return;
        }
        final BaseAdView banner = this.getBanner(true);
        final BaseAdView banner2 = this.getBanner(false);
        if (banner != null) {
            banner.resume();
        }
        // The banner for the other orientation is paused, so only the visible one keeps running.
        if (banner2 != null) {
            banner2.pause();
        }
        if (banner == null) {
            return;
        }
        // A new request is sent on every resume unless one is already in flight.
        if (banner.isLoading()) {
            return;
        }
        banner.loadAd(this.requestBuilder.build());
    }
    
    @Override
    public final void showInterstitial() {
        if (this.holder.interstitial != null) {
            ((InterstitialAd)this.holder.interstitial).show(this.activity);
            // The ad is not cleared here; InterstitialDismissListener clears it after it closes
            // and starts the next load.
            this.lastShownTime = System.currentTimeMillis();
            this.showAttempts = 0;
        }
    }
    
    public final AdView createAdView(final int id, final String orientation, final String adUnitId) {
        if (!orientation.equals("portrait") && !orientation.equals("landscape")) {
            throw new Error("Unsupported createAdView type");
        }
        final float density = this.activity.getResources().getDisplayMetrics().density;
        int widthPx;
        // From API 30 on, the width comes from the current window bounds; older versions use the
        // default display's metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            widthPx = this.activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }
        else {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            widthPx = displayMetrics.widthPixels;
        }
        // Example: 1080 px at density 2.75 gives 392 dp. A width of 0 dp falls back to
        // SMART_BANNER below.
        final int widthDp = (int)(widthPx / density);
        AdSize adSize;
        if (widthDp > 0) {
            if (orientation.equals("portrait")) {
                adSize = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this.activity, widthDp);
            }
            else {
                adSize = AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(this.activity, widthDp);
            }
        }
        else {
            adSize = AdSize.SMART_BANNER;
        }
        final AdView adView = new AdView(this.activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(adSize);
        adView.setId(id);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // das_dp (default 8) is in dp; at density 2.75 it gives a 22 px margin.
        layoutParams.topMargin = (int)(((App)this.activity.getApplication()).config.optInt("das_dp", 8) * density);
        adView.setLayoutParams(layoutParams);
        // The background stays black until BannerLoadListener makes it transparent on load. The
        // view stays GONE until layoutBanners shows it.
        adView.setBackgroundColor(Color.BLACK);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new BannerLoadListener(adView));
        return adView;
    }
    
    // primary banner is the one matching the current orientation, the other one otherwise
    public final AdView getBanner(final boolean primary) {
        // Orientation is read on every call, so the result follows rotations without any stored
        // state.
        final int orientation = this.activity.getResources().getConfiguration().orientation;
        // Any orientation other than landscape and portrait yields no banner.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (primary) {
                return (AdView)this.holder.landscape;
            }
            return (AdView)this.holder.portrait;
        }
        else {
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                return null;
            }
            if (primary) {
                return (AdView)this.holder.portrait;
            }
            return (AdView)this.holder.landscape;
        }
    }
    
    public final void loadInterstitial() {
        // At most one interstitial is held; a load starts only when the slot is empty.
        if (this.holder.interstitial != null) {
            return;
        }
        InterstitialAd.load(this.activity, this.activity.adConfig.getAdUnitId("interstitial"), this.requestBuilder.build(), new InterstitialLoadListener(this));
    }
    
    public final void scheduleInterstitialLoad(final int delayMs) {
        // A delay of zero or less loads at once on the calling thread. A positive delay posts a
        // ControllerRunnable, built with 7 and this manager, to the main looper. Dismissal passes
        // 0; load and show failures pass 5000.
        if (delayMs > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new ControllerRunnable(7, this), delayMs);
        }
        else {
            this.loadInterstitial();
        }
    }
}
