package app.script;

import android.view.View;
import android.webkit.WebView;

/**
 * Evaluates a script in the given web view; posted so it runs on the view's UI thread.
 */
public final class EvalScriptRunnable implements Runnable {
    public final View view;
    public final String script;

    public EvalScriptRunnable(View view, String script) {
        this.view = view;
        this.script = script;
    }

    /**
     * The view must be a WebView or the cast fails. The callback is null, so the script's result
     * is discarded.
     */
    @Override
    public void run() {
        ((WebView) view).evaluateJavascript(script, null);
    }
}
