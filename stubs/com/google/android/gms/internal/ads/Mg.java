// Stand-in for an ads-SDK internal: the ad web view client.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.internal.zzb;

public class Mg extends android.webkit.WebViewClient {
    public zzb D;

    public Mg(zzb scriptHandler) { D = scriptHandler; }
}
