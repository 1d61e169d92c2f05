/*
 * Wraps a command name and its JSON arguments so that controller.handleCommand can run later on
 * whatever thread the runnable is posted to. A JSONException from the command is printed, not
 * thrown.
 */
package app.events;

import app.bridge.ShellController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one page command on the activity's handler.
 */
public final class EventRunnable implements Runnable {
    public final ShellController controller;
    public final String event;
    public final JSONObject args;

    public EventRunnable(ShellController controller, String event, JSONObject args) {
        this.controller = controller;
        this.event = event;
        this.args = args;
    }

    @Override
    public void run() {
        try {
            // The arguments come first and the event name second, the reverse of the constructor's
            // order.
            controller.handleCommand(args, event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
