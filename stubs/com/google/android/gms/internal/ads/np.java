// Stand-in for an ads-SDK internal: JS prompt OK listener.
package com.google.android.gms.internal.ads;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

public final class np implements DialogInterface.OnClickListener {
    public final JsPromptResult result;
    public final EditText input;

    public np(int kind, JsPromptResult result, EditText input) {
        this.result = result;
        this.input = input;
    }

    public void onClick(DialogInterface d, int which) { result.confirm(input.getText().toString()); }
}
