// Stand-in for an ads-SDK internal: ads utility helpers (dialogs, permissions, browser).
package com.google.android.gms.ads.internal.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class zzs {
    public static AlertDialog.Builder zzL(Context c) { return new AlertDialog.Builder(c); }

    public static boolean zzB(Context c, String permission) {
        return c.checkCallingOrSelfPermission(permission) == 0; // PERMISSION_GRANTED
    }

    public static void zzV(Context c, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(c instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }
}
