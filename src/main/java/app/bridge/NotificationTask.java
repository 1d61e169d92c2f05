/*
 * Shows a notification from a JSON payload through the service's notificationState, reading the
 * keys only when call runs. A JSONException from a missing key is printed and swallowed, and call
 * returns null either way.
 */
package app.bridge;

import com.torravik.czesc.ActWebview.WebViewForegroundService;

import app.webview.ViewTintHelper;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationTask implements Callable<Object> {
    public final WebViewForegroundService service;
    public final JSONObject payload;

    public NotificationTask(WebViewForegroundService service, JSONObject payload) {
        super();
        this.service = service;
        this.payload = payload;
    }

    public Object call() {
        JSONObject p = this.payload;
        try {
            ViewTintHelper notif = this.service.notificationState;
            // getString throws when ticker is absent, so a payload without it never reaches
            // showNotification.
            p.getString("ticker");
            notif.showNotification(p.getString("title"), p.getString("subtitle"));
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
