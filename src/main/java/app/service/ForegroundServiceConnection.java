/*
 * Keeps the controller's serviceBound flag in step with the connection to the web view service.
 */
package app.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.bridge.ShellController;
import app.webview.ServiceBinder;

/**
 * On connection asks the bound service for its web view, which it announces by broadcast.
 */
public final class ForegroundServiceConnection implements ServiceConnection {
    public final ShellController controller;

    public ForegroundServiceConnection(ShellController controller) {
        this.controller = controller;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is cast to ServiceBinder, so it must be the local service's own binder in the
        // same process.
        controller.serviceBound = true;
        ((ServiceBinder) binder).service.loadWebView(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Android calls this only when the connection is lost, such as when the service's process
        // dies, and not after unbindService.
        controller.serviceBound = false;
    }
}
