// Stand-in for an ads-SDK internal: the full-screen ad overlay.
package com.google.android.gms.ads.internal.overlay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient.CustomViewCallback;

public final class zzm {
    public final Activity activity;
    public View customView;
    public CustomViewCallback callback;

    public zzm(Activity activity) { this.activity = activity; }

    public void zzb() { activity.finish(); }

    public void zzg() {
        if (customView == null) return;
        if (customView.getParent() instanceof ViewGroup g) g.removeView(customView);
        customView = null;
        callback.onCustomViewHidden();
        callback = null;
    }

    public void zzC(View view, CustomViewCallback cb) {
        zzg();
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        customView = view;
        callback = cb;
    }

    public void zzA(int orientation) { activity.setRequestedOrientation(orientation); }
}
