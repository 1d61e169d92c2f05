// Stand-in: consent SDK info update; succeeds when online.
package app.tasks;

import android.app.Activity;
import android.net.ConnectivityManager;
import app.callback.ResultCallback;
import app.consent.ConsentComponent;
import app.status.Result;
import app.webview.ResultLogger;

public final class ConsentRequestTask implements Runnable {
    ConsentComponent component;
    Activity activity;
    ResultCallback onSuccess;
    ResultLogger onError;

    public ConsentRequestTask(ConsentComponent component, Activity activity, app.key.RequestParameters params,
            ResultCallback onSuccess, ResultLogger onError) {
        this.component = component;
        this.activity = activity;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    public void run() {
        var info = component.infoProvider.get();
        synchronized (info.lock) {
            info.updatePending = false;
        }
        var net = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (net != null && net.isConnected()) {
            onSuccess.onResult(Boolean.TRUE);
        } else {
            onError.logResult(new Result(2, "network unavailable"));
        }
    }
}
