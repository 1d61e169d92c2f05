// Stand-in: AndroidX result launcher.
package app.result;

import androidx.activity.m_2;
import androidx.fragment.app.H_2;

public final class RegisteredLauncher {
    public final m_2 registry;
    public final String key;
    public final H_2 contract;

    public RegisteredLauncher(m_2 registry, String key, H_2 contract) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }
}
