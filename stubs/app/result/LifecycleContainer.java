// Stand-in: AndroidX result registry's lifecycle container.
package app.result;

import androidx.lifecycle.t_2;
import java.util.ArrayList;

public final class LifecycleContainer {
    public final t_2 lifecycle;
    public final ArrayList<LauncherObserver> observers = new ArrayList<>();

    public LifecycleContainer(t_2 lifecycle) { this.lifecycle = lifecycle; }
}
