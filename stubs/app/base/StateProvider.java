// Stand-in: AppCompat saved-state provider; no state.
package app.base;

import android.app.Activity;
import android.os.Bundle;

public final class StateProvider {
    public StateProvider(Activity activity) { }

    /**
     * Always an empty bundle; AppCompat's provider saves its delegate's state here.
     */
    public Bundle saveState() { return new Bundle(); }
}
