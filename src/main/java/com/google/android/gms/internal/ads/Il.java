/*
 * Delays a custom-gesture click on an ad so it can run later through Runnable. When run, it checks
 * the owner's u field: if u is unset it logs an error and stops, otherwise it passes the stored
 * view, data read from u, the stored flag and gesture number, and owner.r() to owner.l.m.
 */
package com.google.android.gms.internal.ads;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.internal.util.client.zzo;

import java.util.Map;

public final class Il implements Runnable {
    public final Kl h;
    public final View i;
    public final boolean j;
    public final int k;

    @Override
    public final void run() {
        Kl owner = this.h;
        h6 adView = owner.u;
        if (adView == null) {
            zzo.zze("Ad should be associated with an ad view before calling performClickForCustomGesture()");
            return;
        }
        // The value in u is cast to lm each time it is read here, so u must hold an lm whenever
        // run is called.
        lm attachedView = (lm) adView;
        View rootView = attachedView.zzf();
        lm currentView = (lm) owner.u;
        owner.l.m(this.i, rootView, currentView.zzl(), ((lm) owner.u).zzm(), this.j, owner.r(), this.k);
    }

    public Il(Kl owner, View view, boolean clickable, int gestureType) {
        this.h = owner;
        this.i = view;
        this.j = clickable;
        this.k = gestureType;
    }
}
