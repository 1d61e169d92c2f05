// Stand-in for the Google Mobile Ads SDK (ad service): banner view; loads answer on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
