// Stand-in: AndroidX result launcher's lifecycle observer.
package app.result;

import androidx.lifecycle.Lifecycle;
import app.callback.ResultCallback;

public final class LauncherObserver {
    final ResultRegistry registry;
    final String key;
    public final ResultCallback callback;
    public final ResultContract contract;

    public LauncherObserver(ResultRegistry registry, String key, ResultCallback callback, ResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    /**
     * Any state other than DESTROYED only retries delivery; AndroidX also detaches the callback on
     * stop.
     */
    public void onState(Lifecycle.State state) {
        if (state == Lifecycle.State.DESTROYED) {
            registry.unregister(key);
        } else {
            registry.deliver(key);
        }
    }
}
