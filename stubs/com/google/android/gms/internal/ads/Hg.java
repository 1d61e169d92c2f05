// Stand-in for an ads-SDK internal: JS dialog button listener (1 confirms, 0 cancels).
package com.google.android.gms.internal.ads;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class Hg implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int which;

    public Hg(JsResult result, int which) {
        this.result = result;
        this.which = which;
    }

    public void onClick(DialogInterface d, int button) {
        if (which == 1) result.confirm(); else result.cancel();
    }
}
