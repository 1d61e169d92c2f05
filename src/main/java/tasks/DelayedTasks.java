/*
 * Keeps at most one pending runnable per name in a static map and posts it to a shared main-looper
 * handler, so a name can be rescheduled or cancelled before it fires. The map is a plain HashMap
 * that the runnables also change when they run on the main thread.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Named delayed tasks on the main looper. Scheduling a name replaces its pending task.
 */
public final class DelayedTasks {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final HashMap<String, Runnable> pending = new HashMap<>();

    public static void schedule(String name, Callable<?> task, long delayMs) {
        // Exceptions from a Callable are printed and swallowed, so they never reach the looper.
        schedule(name, () -> {
            try {
                task.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, delayMs);
    }

    public static void schedule(String name, Runnable task, long delayMs) {
        cancel(name);
        Runnable entry = new Runnable() {
            @Override
            public void run() {
                // Removes the entry only if the map still holds this entry, and does so before
                // running the task, so the task can schedule its own name again.
                pending.remove(name, this);
                task.run();
            }
        };
        pending.put(name, entry);
        handler.postDelayed(entry, delayMs);
    }

    public static void cancel(String name) {
        Runnable entry = pending.remove(name);
        if (entry != null) {
            handler.removeCallbacks(entry);
        }
    }
}
