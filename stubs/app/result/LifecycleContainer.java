// Stand-in: AndroidX result registry's lifecycle container.
package app.result;

import app.base.LifecycleRegistry;
import java.util.ArrayList;

/**
 * Unlike AndroidX, observers are never removed from the lifecycle.
 */
public final class LifecycleContainer {
    public final LifecycleRegistry lifecycle;
    public final ArrayList<LauncherObserver> observers = new ArrayList<>();

    public LifecycleContainer(LifecycleRegistry lifecycle) { this.lifecycle = lifecycle; }
}
