/*
 * WebView subclass that carries page-load state, which WebChromeHandler reads and updates in mode
 * 0, and offers callScript, which builds a guarded JavaScript call and posts it for evaluation.
 */
package app.bridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.script.EvalScriptRunnable;

public final class ScriptWebView extends WebView {
    public boolean loadFinished;
    public int loadProgress;
    public long lastProgressTime;
    public boolean loading;
    public boolean hasPendingScript;
    public boolean pageReady;

    public FacebookBridge jsBridge;

    public ScriptWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Calls window.functionName(args) if the page defines it; string arguments are passed quoted. */
    public final void callScript(String functionName, Object... args) {

        // Backslashes are escaped before quotes so the backslashes added for quotes are not
        // doubled; for example, callScript("f", "a\"b", 3) posts if ( typeof(window.f) ==
        // "function" ) { window.f("a\"b",3); }.
        String passed = "";
        for (int i=0; i < args.length; i++) {
            if (args[i] instanceof String) {
                passed += "\"" + args[i].toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            } else {
                // Non-string arguments go in unquoted through toString, so a null argument throws
                // NullPointerException.
                passed += args[i].toString();
            }

            if (i < args.length - 1) {
                passed += ",";
            }
        }
        final String cmd = "if ( typeof(window." + functionName + ") == \"function\" ) { window." + functionName + "(" + passed +"); }";
        // post queues the runnable on the view's UI thread, so callScript may be called from any
        // thread.
        post(new EvalScriptRunnable(this, cmd));

    }
}
