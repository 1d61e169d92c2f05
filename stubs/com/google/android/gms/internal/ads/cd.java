// Stand-in for an ads-SDK internal: JS prompt cancel listener.
package com.google.android.gms.internal.ads;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

public final class cd implements DialogInterface.OnClickListener {
    public final JsPromptResult result;

    public cd(int kind, JsPromptResult result) {
        this.result = result;
    }

    public void onClick(DialogInterface d, int which) { result.cancel(); }
}
