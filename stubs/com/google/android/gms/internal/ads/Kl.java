// Stand-in for an ads-SDK internal: the owner of an ad's clicks.
package com.google.android.gms.internal.ads;

import android.view.View;
import android.widget.ImageView.ScaleType;
import java.lang.ref.WeakReference;
import java.util.Map;

public class Kl {
    public h6 u;
    public final Clicks l = new Clicks();
    public ScaleType scaleType;

    public Kl(h6 adView) { u = adView; }

    public ScaleType r() { return scaleType; }

    public static class Clicks {
        public int gestureType = -1;

        public void m(View view, View root, Map<String, WeakReference<View>> clickables,
                      Map<String, WeakReference<View>> nonClickables, boolean clickable, ScaleType scale, int gesture) {
            gestureType = gesture;
            if (clickables != null) {
                for (WeakReference<View> ref : clickables.values()) clickable |= ref.get() == view;
            }
            if (clickable && view != null) view.performClick();
        }
    }
}
