// Stand-in for an ads-SDK internal: the ads logging helpers.
package com.google.android.gms.ads.internal.util.client;

import android.util.Log;

public final class zzo {
    public static void zze(String m) { Log.d("Ads", m); }

    public static void zzg(String m) { Log.e("Ads", m); }

    public static void zzi(String m) { Log.i("Ads", m); }

    public static void zzj(String m) { Log.w("Ads", m); }

    public static void zzk(String m, Throwable t) { Log.w("Ads", m, t); }
}
