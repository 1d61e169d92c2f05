/*
 * Turns a banner's black background from createAdView transparent once that banner's ad has
 * loaded.
 */
package ads;

import android.graphics.Color;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public final class BannerLoadListener extends AdListener
{
    public final AdView banner;
    
    public BannerLoadListener(final AdView banner) {
        super();
        this.banner = banner;
    }
    
    @Override
    public final void onAdLoaded() {
        this.banner.setBackgroundColor(Color.TRANSPARENT);
    }
}
