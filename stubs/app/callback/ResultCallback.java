// Stand-in: AndroidX activity result callback.
package app.callback;

public interface ResultCallback {
    void onResult(Object result);
}
