// Stand-in for an ads-SDK internal: the ad web view.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import com.google.android.gms.ads.internal.overlay.zzm;

public class Jg extends WebView {
    public Mg u;
    public zzm overlay;

    public Jg(Context context) { super(context); }

    public Activity zzi() {
        Context c = getContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    public zzm zzL() { return overlay; }
}
