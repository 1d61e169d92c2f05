/*
 * Handles the end of a shown interstitial and reaches the AdManager through the load listener that
 * attached it. Both outcomes clear the held ad so it is not shown twice. Dismissal requests a new
 * ad at once, while a failed show retries after 5000 ms.
 */
package ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialDismissListener extends FullScreenContentCallback
{
    public final InterstitialLoadListener loader;
    
    public InterstitialDismissListener(final InterstitialLoadListener loader) {
        super();
        this.loader = loader;
    }
    
    @Override
    public final void onAdDismissedFullScreenContent() {
        final AdManager controller = this.loader.controller;
        controller.holder.interstitial = null;
        controller.scheduleInterstitialLoad(0);
    }
    
    @Override
    public final void onAdFailedToShowFullScreenContent(final AdError adError) {
        final AdManager controller = this.loader.controller;
        controller.holder.interstitial = null;
        controller.scheduleInterstitialLoad(5000);
    }
}
