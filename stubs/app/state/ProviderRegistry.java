// Stand-in: AndroidX saved state registry.
package app.state;

import android.os.Bundle;
import app.base.StateProvider;
import java.util.LinkedHashMap;

public final class ProviderRegistry {
    LinkedHashMap<String, StateProvider> providers = new LinkedHashMap<>();
    Bundle restored = new Bundle();

    public void registerProvider(String key, StateProvider provider) {
        if (providers.putIfAbsent(key, provider) != null) {
            throw new IllegalArgumentException("Duplicate key " + key);
        }
    }

    public void restore(Bundle saved) { restored = saved == null ? new Bundle() : new Bundle(saved); }

    public Bundle consumeRestoredStateForKey(String key) {
        Bundle state = restored.getBundle(key);
        restored.remove(key);
        return state;
    }

    /**
     * Unconsumed restored state is dropped, unlike AndroidX, which saves it again alongside
     * providers.
     */
    public void saveAll(Bundle out) {
        providers.forEach((key, p) -> out.putBundle(key, p.saveState()));
    }
}
