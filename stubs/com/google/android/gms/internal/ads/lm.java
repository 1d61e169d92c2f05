// Stand-in for an ads-SDK internal: an attached ad view with its asset views.
package com.google.android.gms.internal.ads;

import android.view.View;
import java.lang.ref.WeakReference;
import java.util.Map;

public class lm implements h6 {
    public final View root;
    public final Map<String, WeakReference<View>> clickables, nonClickables;

    public lm(View root, Map<String, WeakReference<View>> clickables, Map<String, WeakReference<View>> nonClickables) {
        this.root = root;
        this.clickables = clickables;
        this.nonClickables = nonClickables;
    }

    public View zzf() { return root; }

    public Map<String, WeakReference<View>> zzl() { return clickables; }

    public Map<String, WeakReference<View>> zzm() { return nonClickables; }
}
