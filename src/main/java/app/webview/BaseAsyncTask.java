package app.webview;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public abstract class BaseAsyncTask extends AsyncTask {
    public static final int taskFlags;
    /**
     * Key/value pairs the page keeps outside its own storage, for the life of the process.
     */
    public static final LinkedHashMap<String, String> externalStorage = new LinkedHashMap<>();

    static {
        taskFlags = 0;
        new ArrayList<>();
    }

    public static synchronized void setExternalStorageData(String key, String value) {
        externalStorage.put(key, value);
    }

    public static synchronized String getExternalJsonStorageData() {
        return new JSONObject(externalStorage).toString();
    }
}
