// Stand-in for AndroidX's notification builder (renamed): fields filled by its callers, built into one Notification.
package app.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationBuilder {
    public final Context context;
    public final String channelId;
    /** Raw fields (icon, sound, vibration, lights, flags) that the callers set directly. */
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int priority;
    public String category;
    public int color;
    public int number;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        notification.when = System.currentTimeMillis();
    }

    public static CharSequence limitLength(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void setFlag(int flag, boolean on) {
        notification.flags = on ? notification.flags | flag : notification.flags & ~flag;
    }

    @SuppressWarnings("deprecation")
    public Notification build() {
        // Only the fields listed here reach the result; AndroidX's builder also carries others,
        // such as defaults and the delete intent.
        Notification n = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setCategory(category)
                .setColor(color)
                .setNumber(number)
                .setWhen(notification.when)
                .setSound(notification.sound, notification.audioAttributes)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .build();
        n.flags |= notification.flags;
        return n;
    }
}
