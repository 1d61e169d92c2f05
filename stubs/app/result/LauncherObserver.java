// Stand-in: AndroidX result launcher's lifecycle observer.
package app.result;

import androidx.activity.m_2;
import androidx.fragment.app.H_2;
import app.callback.ResultCallback;

public final class LauncherObserver {
    final m_2 registry;
    final String key;
    public final ResultCallback callback;
    public final H_2 contract;

    public LauncherObserver(m_2 registry, String key, ResultCallback callback, H_2 contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    public void onState(androidx.lifecycle.m_2 state) {
        if (state == androidx.lifecycle.m_2.DESTROYED) {
            registry.unregister(key);
        } else {
            registry.deliver(key);
        }
    }
}
