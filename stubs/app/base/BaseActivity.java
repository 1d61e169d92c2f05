// Stand-in: AndroidX ComponentActivity.
package app.base;

import static androidx.lifecycle.Lifecycle.State.*;

import android.app.Activity;
import android.os.Bundle;
import app.result.ResultRegistry;
import app.state.ProviderRegistry;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseActivity extends Activity {
    public static final class SavedStateController {
        public final ProviderRegistry registry = new ProviderRegistry();
    }

    public final SavedStateController savedStateController = new SavedStateController();
    public final ResultRegistry activityResultRegistry = new ResultRegistry(this);
    public final AtomicInteger nextLocalRequestCode = new AtomicInteger();
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry();
    ArrayList<ContextListener> listeners = new ArrayList<>();

    public void addOnContextAvailableListener(ContextListener listener) { listeners.add(listener); }

    protected void onCreate(Bundle saved) {
        savedStateController.registry.restore(saved);
        listeners.forEach(l -> l.onContextAvailable(this));
        super.onCreate(saved);
        lifecycleRegistry.moveTo(CREATED);
    }

    protected void onStart() { super.onStart(); lifecycleRegistry.moveTo(STARTED); }
    protected void onResume() { super.onResume(); lifecycleRegistry.moveTo(RESUMED); }
    protected void onPause() { lifecycleRegistry.moveTo(STARTED); super.onPause(); }
    protected void onStop() { lifecycleRegistry.moveTo(CREATED); super.onStop(); }
    protected void onDestroy() { lifecycleRegistry.moveTo(DESTROYED); super.onDestroy(); }

    /**
     * Unlike ComponentActivity, which first marks its lifecycle CREATED before saving, this stub
     * leaves the lifecycle state unchanged.
     */
    protected void onSaveInstanceState(Bundle out) { super.onSaveInstanceState(out); savedStateController.registry.saveAll(out); }

    public void onRequestPermissionsResult(int code, String[] perms, int[] grants) {
        if (!activityResultRegistry.dispatch(code, grants)) {
            super.onRequestPermissionsResult(code, perms, grants);
        }
    }
}
