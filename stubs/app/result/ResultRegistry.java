// Stand-in: AndroidX activity result registry.
package app.result;

import static androidx.lifecycle.Lifecycle.State.STARTED;

import android.app.Activity;
import java.util.*;

public class ResultRegistry {
    public final LinkedHashMap<String, Integer> keyToRequestCode = new LinkedHashMap<>();
    public final LinkedHashMap<String, LifecycleContainer> keyToLifecycleContainers = new LinkedHashMap<>();
    public final ArrayList<String> launchedKeys = new ArrayList<>();
    HashMap<Integer, String> codes = new HashMap<>();
    HashMap<String, int[]> pending = new HashMap<>();
    Activity activity;
    int nextCode = 0x10000;

    public ResultRegistry(Activity activity) { this.activity = activity; }

    public void registerKey(String key) {
        if (keyToRequestCode.get(key) == null) {
            // Codes count up from 0x10000 here; AndroidX picks random codes at or above 0x10000.
            keyToRequestCode.put(key, nextCode);
            codes.put(nextCode++, key);
        }
    }

    // Only ResultContract(2), one permission, is used.
    public void onLaunch(int code, ResultContract contract, Object input) {
        // The contract is ignored; every launch requests one permission.
        activity.requestPermissions(new String[] {(String) input}, code);
    }

    public boolean dispatch(int code, int[] grants) {
        var key = codes.get(code);
        if (key == null) {
            return false;
        }
        launchedKeys.remove(key);
        pending.put(key, grants);
        deliver(key);
        return true;
    }

    // A pending answer goes to the observer once its lifecycle is STARTED.
    public void deliver(String key) {
        var box = keyToLifecycleContainers.get(key);
        if (box != null && pending.containsKey(key) && box.lifecycle.currentState.compareTo(STARTED) >= 0) {
            var ob = box.observers.get(0);
            ob.callback.onResult(ob.contract.parseResult(pending.remove(key)));
        }
    }

    public void unregister(String key) {
        codes.remove(keyToRequestCode.remove(key));
        keyToLifecycleContainers.remove(key);
        launchedKeys.remove(key);
        pending.remove(key);
    }
}
