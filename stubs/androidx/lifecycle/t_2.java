// Stand-in: AndroidX lifecycle registry.
package androidx.lifecycle;

import app.result.LauncherObserver;
import java.util.ArrayList;

public class t_2 {
    public m_2 c = m_2.INITIALIZED;
    ArrayList<LauncherObserver> observers = new ArrayList<>();

    public void a(LauncherObserver observer) {
        observers.add(observer);
        observer.onState(c);
    }

    public void moveTo(m_2 state) {
        c = state;
        observers.forEach(o -> o.onState(state));
    }
}
