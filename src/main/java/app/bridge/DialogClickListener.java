/*
 * Answers a dialog button press by kind: kinds 0 and 2 confirm the JsResult held in target, kind 1
 * cancels it, and any other kind treats target as a Context, calls zzv.zzr() and passes that
 * context with a fixed parsed Uri to zzs.zzV.
 */
package app.bridge;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.JsResult;

import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzv;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The kind must match the runtime type of target, because onClick casts without checking and a
     * mismatch throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((JsResult) target).confirm();
                break;
            case 1:
                ((JsResult) target).cancel();
                break;
            case 2:
                ((JsResult) target).confirm();
                break;
            default:
                Context context = (Context) target;
                zzv.zzr();
                zzs.zzV(context, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
                break;
        }
    }
}
