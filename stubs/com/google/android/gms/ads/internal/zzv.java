// Stand-in for an ads-SDK internal: the accessor for the ads utility helpers.
package com.google.android.gms.ads.internal;

import com.google.android.gms.ads.internal.util.zzs;

public final class zzv {
    public static zzs zzr() { return new zzs(); }
}
