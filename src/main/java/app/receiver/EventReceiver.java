package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bridge.ShellController;

import com.torravik.czesc.MainActivity;

/**
 * Makes the screen follow the service's events: attaches its web view, shows the loading
 * progress and swaps the loading screen for the page.
 */
public final class EventReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public EventReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while pageController is null, or that have no type, are ignored.
        ShellController controller = activity.pageController;
        String type = intent.getStringExtra("type");
        if (controller == null || type == null) {
            return;
        }
        // Types are compared exactly, so they must stay spelled as here. Unknown types are
        // ignored.
        switch (type) {
            case "wv-created":
            case "wv-avaliable":
                controller.attachWebView(true);
                // When the page has already loaded, the loading screen is hidden with no delay.
                if (intent.getBooleanExtra("loaded", false)) {
                    controller.setSplashVisible(0, false);
                }
                break;
            case "wv-loading-progress":
                // progress defaults to 0, shown as "0%". A progress of 40 shows "40%".
                controller.views.statusText.setText(intent.getIntExtra("progress", 0) + "%");
                break;
            case "wv-loading-finish":
                // A short delay lets the page draw before it replaces the loading screen.
                controller.setSplashVisible(500, false);
                break;
            case "fs-destroyed":
                controller.attachWebView(false);
                break;
        }
    }
}
