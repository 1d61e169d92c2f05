// Stand-in for an ads-SDK internal: JS dialog cancel listener.
package com.google.android.gms.internal.ads;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class Gg implements DialogInterface.OnCancelListener {
    public final Object result;

    public Gg(int kind, Object result) {
        this.result = result;
    }

    public void onCancel(DialogInterface d) { ((JsResult) result).cancel(); }
}
