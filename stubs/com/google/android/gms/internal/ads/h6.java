// Stand-in for an ads-SDK internal: an attached ad view.
package com.google.android.gms.internal.ads;

import android.view.View;
import java.lang.ref.WeakReference;
import java.util.Map;

public interface h6 {
    View zzf();
    Map<String, WeakReference<View>> zzl();
    Map<String, WeakReference<View>> zzm();
}
