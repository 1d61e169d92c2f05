package connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import tasks.NetworkListener;

/**
 * Tells its listeners whether a network is available whenever connectivity changes.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public ArrayList<NetworkListener> listeners;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Iterates over a copy, so a listener can change the list during its callback without a
        // ConcurrentModificationException.
        for (NetworkListener listener : new ArrayList<>(listeners)) {
            notifyListener(listener);
        }
    }

    /**
     * The listeners are the services that own the receiver, so each one is its own context.
     */
    public void notifyListener(NetworkListener listener) {
        // The cast fails for a listener that is not a Context.
        ConnectivityManager manager = (ConnectivityManager) ((Context) listener).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as unavailable.
        listener.broadcastEvent(info != null && info.isConnected() ? "net-avaliable" : "net-unavaliable");
    }
}
