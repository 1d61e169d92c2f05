// Stand-in: AndroidX ComponentActivity.
package app.base;

import static androidx.lifecycle.m_2.*;

import android.app.Activity;
import android.os.Bundle;
import androidx.activity.m_2;
import androidx.lifecycle.t_2;
import app.state.ProviderRegistry;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseActivity extends Activity {
    public static final class StateOwner {
        public final ProviderRegistry j = new ProviderRegistry();
    }

    public final StateOwner k = new StateOwner();
    public final m_2 p = new m_2(this);
    public final AtomicInteger o = new AtomicInteger();
    public final t_2 h = new t_2();
    ArrayList<ContextListener> listeners = new ArrayList<>();

    public void h(ContextListener listener) { listeners.add(listener); }

    protected void onCreate(Bundle saved) {
        k.j.restore(saved);
        listeners.forEach(l -> l.onContextAvailable(this));
        super.onCreate(saved);
        h.moveTo(CREATED);
    }

    protected void onStart() { super.onStart(); h.moveTo(STARTED); }
    protected void onResume() { super.onResume(); h.moveTo(RESUMED); }
    protected void onPause() { h.moveTo(STARTED); super.onPause(); }
    protected void onStop() { h.moveTo(CREATED); super.onStop(); }
    protected void onDestroy() { h.moveTo(DESTROYED); super.onDestroy(); }

    protected void onSaveInstanceState(Bundle out) { super.onSaveInstanceState(out); k.j.saveAll(out); }

    public void onRequestPermissionsResult(int code, String[] perms, int[] grants) {
        if (!p.dispatch(code, grants)) {
            super.onRequestPermissionsResult(code, perms, grants);
        }
    }
}
