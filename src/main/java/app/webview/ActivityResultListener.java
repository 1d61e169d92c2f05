package app.webview;

import com.torravik.czesc.MainActivity;

import app.callback.ResultCallback;

public final class ActivityResultListener implements ResultCallback {
	public final MainActivity activity;

	public ActivityResultListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		// Casts to Boolean; a result of another type throws ClassCastException before the controller runs.
		Boolean granted = (Boolean)result;
		this.activity.pageController.closeActivity();
		// A null result throws NullPointerException here, but only after the controller has run.
		granted.getClass();
	}
}
