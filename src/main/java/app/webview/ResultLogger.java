/*
 * Logs a result's code and message as a warning, then starts the activity's ad controller, whether
 * or not a result was given.
 */
package app.webview;

import android.util.Log;

import com.torravik.czesc.MainActivity;

import app.status.Result;

public final class ResultLogger {
    public final MainActivity activity;

    public ResultLogger(MainActivity activity) {
        this.activity = activity;
    }

    public final void logResult(Result result) {
        MainActivity owner = this.activity;
        if (result != null) {
            Log.w("mylog", result.code + ": " + result.message);
        }

        owner.adController.start();
    }
}
