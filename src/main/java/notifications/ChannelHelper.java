/*
 * Builds the settings for two channels in separate steps. The main channel has low importance with
 * vibration and lights off. The attention channel has high importance, coloured lights and
 * vibration on. Nothing here registers either channel with the notification manager.
 */
package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The two notification channels: a quiet one for the service and one that draws attention.
 */
public final class ChannelHelper {

    public static NotificationChannel createMainChannel() {
        // Low importance posts notifications without sound.
        return new NotificationChannel("main-channel", "Chatapp", NotificationManager.IMPORTANCE_LOW);
    }

    public static void prepareMainChannel(NotificationChannel channel) {
        channel.setDescription("Chatapp running");
    }

    public static void adjustMainChannel(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void finishMainChannel(NotificationChannel channel) {
        channel.enableLights(false);
    }

    public static NotificationChannel createAttentionChannel() {
        // High importance makes a sound and may show the notification as a heads-up.
        return new NotificationChannel("attention-channel", "Chatapp messages", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void prepareAttentionChannel(NotificationChannel channel) {
        channel.setDescription("New messages");
    }

    public static void adjustAttentionChannel(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void refineAttentionChannel(NotificationChannel channel) {
        channel.setLightColor(0xFF3FC8FF);
    }

    public static void finishAttentionChannel(NotificationChannel channel) {
        channel.enableVibration(true);
    }
}
