/*
 * Binder that only hands out the WebViewForegroundService it was built with.
 */
package app.webview;

import android.os.Binder;

import com.torravik.czesc.ActWebview.WebViewForegroundService;

public final class ServiceBinder extends Binder {
	public final WebViewForegroundService service;

	public ServiceBinder(WebViewForegroundService service) {
		this.service = service;
	}
}
