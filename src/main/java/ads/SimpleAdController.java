/*
 * An ad controller with no ad views. start runs once, guarded by the initialized flag, and only
 * computes the enabled state through refreshEnabled.
 */
package ads;

import com.torravik.czesc.MainActivity;

public final class SimpleAdController extends AdController
{
    public SimpleAdController(final MainActivity mainActivity) {
        super(mainActivity);
    }
    
    @Override
    public final boolean start() {
        if (this.initialized.getAndSet(true)) {
            return false;
        }
        this.refreshEnabled(false);
        return true;
    }
}
