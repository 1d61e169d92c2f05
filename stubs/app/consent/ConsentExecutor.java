// Stand-in: consent SDK main-thread executor; always posts.
package app.consent;

import android.os.Handler;
import android.os.Looper;

public final class ConsentExecutor {
    public void execute(Runnable task) { new Handler(Looper.getMainLooper()).post(task); }
}
