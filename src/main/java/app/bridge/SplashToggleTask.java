/*
 * Deferred half of ShellController.setSplashVisible: when call runs, it calls that method again
 * with timeout 0, so the stored visible flag is applied at once.
 */
package app.bridge;

import java.util.concurrent.Callable;

public final class SplashToggleTask implements Callable<Object> {
    public final ShellController owner;
    public final boolean visible;

    public SplashToggleTask(ShellController owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public Object call() {
        owner.setSplashVisible(0, visible);
        return null;
    }
}
