// Stand-in: AppCompat context-available listener.
package app.base;

import android.content.Context;

public final class ContextListener {
    BaseActivity activity;

    public ContextListener(BaseActivity activity) { this.activity = activity; }

    public void onContextAvailable(Context context) {
        // The consumed state is discarded, unlike AppCompat, which passes it on.
        activity.savedStateController.registry.consumeRestoredStateForKey("androidx:appcompat");
    }
}
