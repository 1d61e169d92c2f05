package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a package's store page: the store app when one is installed, else the web page.
 */
public final class MarketLauncher {

    public static void openMarket(Context context, String packageName) {
        // NEW_TASK because the context may be the service.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no app that handles market: links, the same intent, keeping its flag, is pointed at
        // the web store page.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        // Throws ActivityNotFoundException if nothing handles the web link either.
        context.startActivity(intent);
    }
}
