// Stand-in for the Google Mobile Ads SDK (ad service): initialisation does nothing here.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context) {
    }
}
