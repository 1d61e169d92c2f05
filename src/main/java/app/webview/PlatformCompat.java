/*
 * Groups static one-line calls to notification channel, receiver registration, audio focus and
 * configuration APIs.
 */
package app.webview;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public abstract class PlatformCompat {

	public static NotificationChannel createAvailabilityChannel(String name) {
		// findAvailabilityChannel looks the channel up by this same id, so the two strings must
		// match.
		return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
	}

	public static NotificationChannel findAvailabilityChannel(NotificationManager manager) {
		return manager.getNotificationChannel("com.google.android.gms.availability");
	}

	public static Intent registerReceiverNoExport(Context context, IntentFilter filter) {
		// With a null receiver nothing is registered; the call only returns the current sticky
		// intent matching the filter, or null.
		return context.registerReceiver(null, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	public static AudioFocusRequest.Builder newAudioFocusRequestBuilder() {
		return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
	}

	public static AudioFocusRequest.Builder withoutPauseWhenDucked(AudioFocusRequest.Builder builder) {
		// With false, the system lowers the volume itself when ducking, rather than expecting the
		// app to pause.
		return builder.setWillPauseWhenDucked(false);
	}

	public static void disableSound(NotificationChannel channel) {
		// A null sound URI makes the channel silent.
		channel.setSound(null, null);
	}

	public static void setColorMode(Configuration configuration, int colorMode) {
		configuration.colorMode = colorMode;
	}
}
