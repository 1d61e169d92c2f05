// Stand-in for the Google Mobile Ads SDK (ad service): records initialisation.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
