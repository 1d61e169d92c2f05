package app.webview;

import android.os.AsyncTask;

import java.util.ArrayList;

public abstract class BaseAsyncTask extends AsyncTask {
    public static final int taskFlags;

    static {
        taskFlags = 0;
        new ArrayList<>();
    }
}
