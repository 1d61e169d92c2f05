// Stand-in: AndroidX lifecycle registry.
package app.base;

import androidx.lifecycle.Lifecycle;
import app.result.LauncherObserver;
import java.util.ArrayList;

public class LifecycleRegistry {
    public Lifecycle.State currentState = Lifecycle.State.INITIALIZED;
    ArrayList<LauncherObserver> observers = new ArrayList<>();

    public void addObserver(LauncherObserver observer) {
        observers.add(observer);
        observer.onState(currentState);
    }

    /**
     * Observers are notified even when the state is unchanged; AndroidX skips same-state moves.
     */
    public void moveTo(Lifecycle.State state) {
        currentState = state;
        observers.forEach(o -> o.onState(state));
    }
}
