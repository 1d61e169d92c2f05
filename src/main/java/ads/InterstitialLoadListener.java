/*
 * Receives the result of AdManager.loadInterstitial. On success, it stores the ad in the holder,
 * where showInterstitial finds it, and attaches the dismiss listener that drives the next load. On
 * failure, it clears the slot and retries through scheduleInterstitialLoad after 5000 ms, so
 * loading repeats every five seconds until an ad loads.
 */
package ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import holder.AdHolder;

public final class InterstitialLoadListener extends InterstitialAdLoadCallback
{
    public final AdManager controller;
    
    public InterstitialLoadListener(final AdManager controller) {
        super();
        this.controller = controller;
    }
    
    @Override
    public final void onAdFailedToLoad(final LoadAdError loadAdError) {
        final AdHolder holder = this.controller.holder;
        holder.interstitial = null;
        this.controller.scheduleInterstitialLoad(5000);
    }
    
    @Override
    public final void onAdLoaded(final InterstitialAd interstitialAd) {
        final AdHolder holder = this.controller.holder;
        holder.interstitial = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new InterstitialDismissListener(this));
    }
}
