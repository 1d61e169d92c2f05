// Stand-in: AndroidX activity result registry.
package androidx.activity;

import static androidx.lifecycle.m_2.STARTED;

import android.app.Activity;
import androidx.fragment.app.H_2;
import app.result.LifecycleContainer;
import java.util.*;

public class m_2 {
    public final LinkedHashMap<String, Integer> b = new LinkedHashMap<>();
    public final LinkedHashMap<String, LifecycleContainer> c = new LinkedHashMap<>();
    public final ArrayList<String> d = new ArrayList<>();
    HashMap<Integer, String> codes = new HashMap<>();
    HashMap<String, int[]> pending = new HashMap<>();
    Activity activity;
    int nextCode = 0x10000;

    public m_2(Activity activity) { this.activity = activity; }

    public void d(String key) {
        if (b.get(key) == null) {
            b.put(key, nextCode);
            codes.put(nextCode++, key);
        }
    }

    // Only H_2(2), one permission, is used.
    public void b(int code, H_2 contract, Object input) {
        activity.requestPermissions(new String[] {(String) input}, code);
    }

    public boolean dispatch(int code, int[] grants) {
        var key = codes.get(code);
        if (key == null) {
            return false;
        }
        d.remove(key);
        pending.put(key, grants);
        deliver(key);
        return true;
    }

    // A pending answer goes to the observer once its lifecycle is STARTED.
    public void deliver(String key) {
        var box = c.get(key);
        if (box != null && pending.containsKey(key) && box.lifecycle.c.compareTo(STARTED) >= 0) {
            var ob = box.observers.get(0);
            ob.callback.onResult(ob.contract.parseResult(pending.remove(key)));
        }
    }

    public void unregister(String key) {
        codes.remove(b.remove(key));
        c.remove(key);
        d.remove(key);
        pending.remove(key);
    }
}
