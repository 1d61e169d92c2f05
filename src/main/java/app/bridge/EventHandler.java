/*
 * Receives one parsed JSON event together with the type string taken from it.
 */
package app.bridge;

import org.json.JSONObject;

public interface EventHandler {
    public void handle(JSONObject e, String type);
}
