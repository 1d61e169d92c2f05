/*
 * Runs a long-lived Android service that owns one script-enabled WebView, which outlives the
 * activity, and relays events between the page, the activity and the system. onCreate builds the
 * notification channels and builders, registers a connectivity receiver and takes a Wi-Fi lock.
 * The first onStartCommand moves the service into the foreground and loads the page. Page events
 * reach handle, which posts them to the main thread for handleEvent; that method changes the
 * talking and foreground state and schedules teardown. The static instance fields and
 * MainActivity.instance are the state shared with the activity, and the "unbinded-activity"
 * delayed task is the single pending teardown that binding and talks cancel.
 */
package com.torravik.czesc.ActWebview;

import compat.ForegroundHelper;

import app.notify.NotificationBuilder;

import app.webview.ServiceBinder;
import app.webview.ViewTintHelper;
import app.webview.AdConfig;
import app.webview.CacheDatabase;
import app.webview.PlatformCompat;

import app.bridge.WebChromeHandler;
import app.bridge.ScriptWebView;
import app.bridge.NotificationTask;
import app.bridge.EventHandler;
import app.bridge.TalkCacheBridge;
import app.bridge.FacebookBridge;

import connectivity.ConnectivityReceiver;

import tasks.DelayedTasks;
import tasks.NetworkListener;

import notifications.ChannelHelper;

import client.ManifestWebViewClient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.webkit.WebSettings;

import com.torravik.czesc.App;
import com.torravik.czesc.MainActivity;
import com.torravik.czesc.R;

import helpers.ContextCompat;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class WebViewForegroundService extends Service implements EventHandler, NetworkListener {
	/**
	 * instance is set in onCreate and on each start command and cleared in onDestroy;
	 * currentService is set first in initService, serves as the context for notification setup and
	 * the ringtone player, and is cleared in cleanup.
	 */
	public static WebViewForegroundService instance, currentService;

	public final ServiceBinder binder;
	/**
	 * turningOff is set only by the turn-off event, after which onTrimMemory schedules nothing;
	 * foreground mirrors the last setForeground call.
	 */
	public boolean turningOff, foreground;
	public CacheDatabase cacheDatabase;
	/**
	 * Because keepForeground is true, the foreground test in scheduleServiceStop always passes,
	 * and talk-ended and onStartCommand leave the service in the foreground.
	 */
	public final boolean keepForeground;
	/**
	 * Set by onBind and onRebind and cleared by onUnbind; while it is true, scheduleServiceStop
	 * does nothing.
	 */
	public boolean bound;
	/**
	 * Filled by initService with the notification manager, the sound URI, the content
	 * PendingIntent, the main builder (queue) and the attention builder (currentItem);
	 * setForeground reads queue, so it needs initService to have run first.
	 */
	public ViewTintHelper notificationState;
	public ConnectivityReceiver connectivityReceiver;
	public WifiManager wifiManager;
	public WifiManager.WifiLock wifiLock;
	public Handler handler;
	public boolean started;
	/**
	 * Starts true and is flipped by the net-avaliable and net-unavaliable events that pass through
	 * broadcastEvent; it gates starting the cache service.
	 */
	public boolean netAvailable;
	/**
	 * talking blocks teardown for the length of a talk; cacheServiceStarted limits this instance
	 * to a single start of the cache service.
	 */
	public boolean talking, cacheServiceStarted;
	public ScriptWebView webView;
	public final int shortDelay, longDelay;

	public WebViewForegroundService() {
		binder = new ServiceBinder(this);
		turningOff = false;
		foreground = false;
		keepForeground = true;
		bound = false;
		notificationState = null;
		connectivityReceiver = null;
		wifiManager = null;
		wifiLock = null;
		handler = null;
		started = false;
		netAvailable = true;
		talking = false;
		cacheServiceStarted = false;
		webView = null;
		// 10 * 2 * 60 * 1000 = 1,200,000 ms, which is 20 minutes.
		shortDelay = 10 * 2 * 60 * 1000;
		// 15 * 2 * 60 * 1000 = 1,800,000 ms, which is 30 minutes; the delay used after a talk
		// ends.
		longDelay = 15 * 2 * 60 * 1000;
	}

	/**
	 * Acts only while no client is bound and no talk is running. If force is set, or the page has
	 * finished and is not loading again, the view is destroyed at once; otherwise destruction is
	 * queued under "unbinded-activity". For example, onUnbind during a load queues it for 20
	 * minutes unless a rebind cancels it first.
	 */
	public final void scheduleServiceStop(boolean force, boolean forceAlive) {
		int delay = forceAlive ? longDelay : shortDelay;
		boolean finished = webView != null && webView.loadFinished && !webView.loading;
		if (!bound && !talking && (!foreground || keepForeground)) {
			if (force || finished) {
				destroyWebView(true);
			} else
				DelayedTasks.schedule("unbinded-activity", () -> destroyWebView(true), delay);
		}
	}

	/**
	 * With force false only the reference is dropped and the view is left as is. Either way
	 * webView ends up null.
	 */
	public final void destroyWebView(boolean force) {
		if (webView != null) {
			if (force) {
				// An activity that is still alive has its page controller updated before the view
				// is torn down.
				if (MainActivity.instance != null) {
					MainActivity.instance.pageController.attachWebView(false);
				}
				webView.clearHistory();
				// Loading a blank page after clearing history replaces the running page before
				// destroy() is called.
				webView.loadUrl("about:blank");
				webView.destroy();
				webView.pageReady = true;
			}
		}
		webView = null;
	}

	/**
	 * Sends a broadcast whose "type" extra is name, with further extras read from args as
	 * alternating key/value pairs. For example, ("wv-avaliable", "loaded", true) adds a boolean
	 * extra loaded=true. Integer, Float, Double, Boolean, Long, Byte and Short values keep their
	 * type, and any other value is stored as its toString().
	 */
	public final void broadcastEvent(String name, Object... args) {
		Intent intent = new Intent("com.torravik.czesc.activity_intent_event");
		// Limiting the intent to this package keeps the event inside the app.
		intent.setPackage(getPackageName());
		intent.putExtra("type", name);
		for (int i = 0; i < args.length; i += 2) {
			String key = args[i].toString();
			Object val = args[i + 1];
			Class<?> type = val.getClass();
			if (type == Integer.class || type == int.class)
				intent.putExtra(key, (Integer) val);
			else if (type == Float.class || type == float.class)
				intent.putExtra(key, (Float) val);
			else if (type == Double.class || type == double.class)
				intent.putExtra(key, (Double) val);
			else if (type == Boolean.class || type == boolean.class)
				intent.putExtra(key, (Boolean) val);
			else if (type == Long.class || type == long.class)
				intent.putExtra(key, (Long) val);
			else if (type == Byte.class || type == byte.class)
				intent.putExtra(key, (Byte) val);
			else if (type == Short.class || type == short.class)
				intent.putExtra(key, (Short) val);
			else
				intent.putExtra(key, val.toString());
		}
		// Before sending, the service reacts to some event types itself.
		Bundle extras = intent.getExtras();
		String type = extras.getString("type");
		if (type != null) {
			switch (type) {
			case "net-avaliable":
				netAvailable = true;
				break;
			case "net-unavaliable":
				netAvailable = false;
				break;
			case "wv-loading-finish":
				// Starts the cache service only when the network is up, that service is not
				// running, and this instance has not started it yet.
				if (netAvailable && !WebViewCacheService.running && !cacheServiceStarted) {
					startService(new Intent(this, WebViewCacheService.class));
					cacheServiceStarted = true;
				}
				if (MainActivity.instance != null) {
					String msg = MainActivity.instance.pendingLink;
					// A pending link from the activity, unless it is null or "false", is published
					// to the page as a global once loading finishes. For example, abc becomes
					// window["mobileAppInviterCookie"] = "abc"; with JSON quoting.
					if (msg != null && !msg.equals("false") && webView != null) {
						String varName = "mobileAppInviterCookie";
						varName = varName.replace("\"", "\\\"");
						String script = "window[" + "\"" + varName + "\"] = ";
						if (msg.getClass() == String.class)
							script += JSONObject.quote(msg) + ";";
						else
							script += msg + ";";
						// The locals pin the current view, so the posted script runs on it even if
						// webView is reassigned or nulled before the post executes.
						ScriptWebView target = webView;
						String code = script;
						target.post(() -> target.evaluateJavascript(code, null));
					}
				}
				break;
			}
		}
		// The broadcast goes out only after the local handling above.
		sendBroadcast(intent);
	}

	/**
	 * Entering the foreground posts the main ongoing notification, through the helper from Q on
	 * and with id 555 before that; leaving drops the notification only when removeNotification is
	 * true.
	 */
	public final void setForeground(boolean enabled, boolean removeNotification) {
		foreground = enabled;
		if (foreground) {
			// foreground
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				ForegroundHelper.startForegroundCompat(this, ((NotificationBuilder) notificationState.queue).build());
			} else
				startForeground(555, ((NotificationBuilder) notificationState.queue).build());
		} else {
			// background
			stopForeground(removeNotification);
		}
	}

	/**
	 * Dispatches page events by type and ignores unknown types; handle makes it run on the main
	 * thread. talk-started cancels pending teardown, and talk-ended schedules it again with the
	 * 30-minute delay and clears the cache log.
	 */
	public final void handleEvent(JSONObject args, String type) throws JSONException {
		switch (type) {
		case "talk-started":
			setForeground(true, false);
			talking = true;
			DelayedTasks.cancel("unbinded-activity");
			break;
		case "talk-ended":
			if (!keepForeground)
				setForeground(false, false);
			talking = false;
			scheduleServiceStop(false, true);
			cacheDatabase.clearLog();
			break;
		// Finishes the activity's task, marks turningOff, removes the notification, stops the
		// service and destroys the view at once.
		case "turn-off":
			if (MainActivity.instance != null) {
				MainActivity.instance.exitRequested = true;
				MainActivity.instance.finishAffinity();
			}
			turningOff = true;
			cacheDatabase.clearLog();
			setForeground(false, true);
			stopSelf();
			destroyWebView(true);
			break;
		// Setting loading makes the finished test in scheduleServiceStop false, so with no focused
		// activity the view is kept for the 20-minute delay instead of being destroyed at once.
		case "engine-js-initialized":
			if (webView != null) {
				webView.loading = true;
			}
			if (MainActivity.instance == null || MainActivity.instance.unfocused) {
				scheduleServiceStop(false, false);
			}
			break;
		case "play-ringtone":
			// Plays the bundled sound unless args set appFocusedOnly and the activity is missing
			// or unfocused.
			if (!args.has("appFocusedOnly") || !args.getBoolean("appFocusedOnly")
					|| (MainActivity.instance != null && !MainActivity.instance.unfocused)) {
				MediaPlayer player = MediaPlayer.create(currentService, R.raw.notsound);
				// Each player is released once its ringtone has played.
				player.setOnCompletionListener(MediaPlayer::release);
				player.start();
			}
			break;
		case "notification":
			if (MainActivity.instance == null || MainActivity.instance.unfocused) {
				// Page notifications are shown only while the activity is absent or unfocused,
				// after a 150 ms delay.
				DelayedTasks.schedule("notification-from-js", new NotificationTask(this, args), 150);
			}
			break;
		}
	}

	@Override
	public final void handle(JSONObject args, String type) {
		// Whatever thread calls handle, handleEvent runs on the main looper; a JSON error is
		// logged, not thrown.
		handler.post(() -> {
			try {
				handleEvent(args, type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Called from onCreate, and calls super.onCreate itself. currentService is set first because
	 * the later steps use it as their context; the order after that is handler, notification
	 * channels and builders, connectivity receiver, Wi-Fi lock.
	 */
	public final void initService() {
		currentService = this;
		super.onCreate();
		new AdConfig(this);
		cacheDatabase = new CacheDatabase(this);
		handler = new Handler(getMainLooper());
		// Notification channels
		ViewTintHelper state = new ViewTintHelper();
		// A vibration pattern: wait 250 ms, then vibrate for 500 ms.
		long[] defaultVibratePattern = { 250, 500 };
		NotificationManager notificationManager = (NotificationManager) currentService
				.getSystemService(NOTIFICATION_SERVICE);
		state.view = notificationManager;
		Uri soundUri = Uri.parse("android.resource://" + currentService.getPackageName() + "/raw/notsound");
		state.itemPool = soundUri;
		RingtoneManager.getRingtone(currentService, soundUri);
		Intent intent = new Intent(currentService, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		// The tap intent brings an existing MainActivity to the front rather than stacking a new
		// one.
		state.bufferPool = PendingIntent.getActivity(currentService, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		// Channels exist only from O on; on older releases the builder fields below carry the
		// sound, light and priority settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel chan = ChannelHelper.createMainChannel();
			ChannelHelper.prepareMainChannel(chan);
			ChannelHelper.adjustMainChannel(chan);
			ChannelHelper.finishMainChannel(chan);
			PlatformCompat.disableSound(chan);
			notificationManager.createNotificationChannel(chan);
		}

		NotificationBuilder builder = new NotificationBuilder(currentService, "main-channel");
		state.queue = builder;
		builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);

		builder.color = 0xFF0962BD;
		builder.contentTitle = NotificationBuilder.limitLength("Chatapp");
		builder.contentText = NotificationBuilder.limitLength("Dotknij, aby otworzyć.");
		builder.contentIntent = (PendingIntent) state.bufferPool;
		Notification notification = builder.notification;
		notification.icon = R.drawable.ic_notification;
		builder.category = "service";
		// silent notification: no sound, default stream, no vibration
		notification.sound = null;
		notification.audioStreamType = Notification.STREAM_DEFAULT;
		notification.audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
		builder.notification.vibrate = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			builder.priority = 2;
		} else
			builder.priority = -1;
		// The attention channel gets the bundled sound and the vibration pattern, unlike the
		// silent main channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AudioAttributes audioAttrs = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.build();
			NotificationChannel chan2 = ChannelHelper.createAttentionChannel();
			ChannelHelper.prepareAttentionChannel(chan2);
			ChannelHelper.adjustAttentionChannel(chan2);
			ChannelHelper.refineAttentionChannel(chan2);
			ChannelHelper.finishAttentionChannel(chan2);
			chan2.setVibrationPattern(defaultVibratePattern);
			chan2.setSound((Uri) state.itemPool, audioAttrs);
			notificationManager.createNotificationChannel(chan2);
		}
		NotificationBuilder attnNotifyBuilder = new NotificationBuilder(currentService, "attention-channel");
		state.currentItem = attnNotifyBuilder;
		attnNotifyBuilder.setFlag(Notification.FLAG_ONGOING_EVENT, false);
		attnNotifyBuilder.color = 0xFF0962BD;
		attnNotifyBuilder.contentTitle = NotificationBuilder.limitLength("Chatapp");
		attnNotifyBuilder.contentText = NotificationBuilder.limitLength("Dotknij, aby otworzyć.");
		attnNotifyBuilder.contentIntent = (PendingIntent) state.bufferPool;
		Notification attnNotification = attnNotifyBuilder.notification;
		attnNotification.icon = R.drawable.ic_notification_attention;
		attnNotifyBuilder.category = "msg";
		attnNotification.ledARGB = 0xFF3FC8FF;
		attnNotification.ledOnMS = 1000;
		attnNotification.ledOffMS = 1000;
		// Clearing and then setting the lights flag leaves it set whatever its earlier value.
		attnNotification.flags = attnNotification.flags & ~Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_SHOW_LIGHTS;
		attnNotification.sound = (Uri) state.itemPool;
		attnNotification.audioStreamType = Notification.STREAM_DEFAULT;
		attnNotification.audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
		attnNotifyBuilder.notification.vibrate = defaultVibratePattern;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			attnNotifyBuilder.priority = 4;
		} else
			attnNotifyBuilder.priority = 1;
		// Published only after both builders are complete.
		notificationState = state;
		ConnectivityReceiver receiver = new ConnectivityReceiver();
		ArrayList<NetworkListener> listeners = new ArrayList<>();
		receiver.listeners = listeners;
		connectivityReceiver = receiver;
		listeners.add(this);
		// The service is its own first listener and is notified once before the receiver is
		// registered.
		receiver.notifyListener(this);
		ContextCompat.registerReceiver(this, connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		// Held for the life of the service and released in cleanup.
		setWifiLock(true);
	}

	/**
	 * Reverses initService: the receiver is dropped, the Wi-Fi lock is released and fs-destroyed
	 * is broadcast while the context is still usable.
	 */
	public final void cleanup() {
		unregisterReceiver(connectivityReceiver);
		connectivityReceiver = null;
		setWifiLock(false);
		broadcastEvent("fs-destroyed");
		currentService = null;
		super.onDestroy();
	}

	/**
	 * Notifies every connectivity listener first. With null, an existing view is reported through
	 * wv-avaliable with its load state, or else a new view is built that loads the configured
	 * wvtgt URL. With a view, it adopts that view, destroying a different current one, and asks
	 * the page to report its talk state.
	 */
	public final void loadWebView(ScriptWebView view) {
		String targetUrl = "https://chat.example";
		ArrayList<NetworkListener> listeners = connectivityReceiver.listeners;
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			connectivityReceiver.notifyListener(listeners.get(i));
		}
		if (webView != null) {
			if (view == null) {
				broadcastEvent("wv-avaliable", "loaded", webView.loadFinished);
			} else if (webView != view) {
				destroyWebView(true);
			}
		}
		if (webView == null) {
			if (view != null) {
				webView = view;
				view.post(() -> view.evaluateJavascript(
						"if ( $ ) { $(\"body\").trigger(\"app-ask-talk-state\"); }", null));
			} else {
				App host = (App) getApplication();
				try {
					// The default URL is kept if reading the config throws.
					targetUrl = host.config.optString("wvtgt", "https://chat.example");
				} catch (Exception e) {
					e.printStackTrace();
				}
				webView = new ScriptWebView(this, null, 0);
				webView.setFocusable(true);
				webView.setFocusableInTouchMode(true);
				webView.requestFocus(View.FOCUS_DOWN);
				webView.getSettings().setSaveFormData(false);
				webView.clearFormData();
				// The user agent is the platform default plus the app token and the SDK level.
				String appInfo = "chatapp-official-app-android szoapp2k20-v20 -vName 1.91";
				appInfo += " android-sdk-" + Build.VERSION.SDK_INT;
				String newUserAgent = WebSettings.getDefaultUserAgent(webView.getContext()) + " " + appInfo;
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setUserAgentString(newUserAgent);
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.getSettings().setBuiltInZoomControls(false);
				webView.getSettings().setSupportZoom(false);
				// Alpha 1 of 255 gives an almost fully transparent background.
				webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
				webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				ManifestWebViewClient wvc = new ManifestWebViewClient();
				wvc.prefs = webView.getContext().getSharedPreferences(
						"manifestCache", Context.MODE_PRIVATE);
				webView.setWebViewClient(wvc);
				WebChromeHandler chromeHandler = new WebChromeHandler();
				chromeHandler.data = "Chatapp";
				webView.setWebChromeClient(chromeHandler);
				TalkCacheBridge bridge = new TalkCacheBridge();
				bridge.webView = webView;
				webView.jsBridge = new FacebookBridge();
				// The page reaches the two bridges as window.appBridge and window.fbAppBridge.
				webView.addJavascriptInterface(bridge, "appBridge");
				webView.addJavascriptInterface(webView.jsBridge, "fbAppBridge");

				webView.setId(R.id.webView1);
				webView.loadUrl(targetUrl);
				broadcastEvent("wv-created");
			}
		}
	}

	/**
	 * Gets the WifiManager and one lock on first use, then acquires or releases that lock. A
	 * WifiLock is reference-counted by default, so each acquire needs a matching release.
	 */
	public final void setWifiLock(boolean enable) {
		if (wifiManager == null) {
			wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		}
		if (wifiManager != null) {
			if (wifiLock == null) {
				wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "LockTag");
			}
			if (wifiLock != null) {
				if (enable) {
					wifiLock.acquire();
				} else {
					wifiLock.release();
				}
			}
		}
	}

	@Override
	public final IBinder onBind(final Intent intent) {
		bound = true;
		// A new binding cancels pending teardown.
		DelayedTasks.cancel("unbinded-activity");
		return binder;
	}

	@Override
	public final void onCreate() {
		// Set before initService so that instance is available while setup runs.
		instance = this;
		initService();
		try {
			getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onDestroy() {
		cleanup();
		instance = null;
		// cleanup() has already run by this point; the view is destroyed with the service.
		destroyWebView(true);
	}

	@Override
	public final void onRebind(final Intent intent) {
		bound = true;
		DelayedTasks.cancel("unbinded-activity");
	}

	@Override
	public final int onStartCommand(final Intent intent, final int flags, final int startId) {
		super.onStartCommand(intent, flags, startId);
		instance = this;
		// Repeated start commands skip this block, so the foreground start and the page load
		// happen once per instance.
		if (!started) {
			setForeground(true, false);
			if (!keepForeground)
				setForeground(false, false);
			loadWebView(null);
			started = true;
		}
		// The system recreates the service after killing it.
		return START_STICKY;
	}

	@Override
	public final void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only at the top trim level, and not during turn-off, is a forced teardown tried, which
		// still skips a bound or talking service.
		if (!turningOff && level >= TRIM_MEMORY_COMPLETE) {
			scheduleServiceStop(true, false);
		}
	}

	@Override
	public final boolean onUnbind(final Intent intent) {
		bound = false;
		scheduleServiceStop(false, false);
		// Returning true makes the system call onRebind on the next bind, which is why onRebind
		// also sets bound.
		return true;
	}
}
