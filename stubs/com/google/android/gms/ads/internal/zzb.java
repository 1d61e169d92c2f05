// Stand-in for an ads-SDK internal: the overlay's script handler.
package com.google.android.gms.ads.internal;

import android.webkit.WebView;

public final class zzb {
    public final WebView target;
    public boolean allowDialogs;

    public zzb(WebView target, boolean allowDialogs) {
        this.target = target;
        this.allowDialogs = allowDialogs;
    }

    public boolean zzc() { return allowDialogs; }

    public void zzb(String script) { target.evaluateJavascript(script, null); }
}
