// Stand-in for an ads-SDK internal: the container wrapping the ad web view.
package com.google.android.gms.internal.ads;

import android.widget.FrameLayout;

public class Sg extends FrameLayout {
    public final Jg h;

    public Sg(Jg view) {
        super(view.getContext());
        h = view;
        addView(view);
    }
}
