/*
 * Downloads the config with a 3 s timeout. When the result reaches the main thread, it stores the
 * result if it parses and then stops the service, whose onDestroy clears the running flag.
 */
package com.torravik.czesc.ActWebview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.net.ConfigDownloadTask;

import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Once the page has loaded online, refreshes the stored prelaunch config that App falls back
 * to, then stops.
 */
public final class WebViewCacheService extends Service {
    /**
     * Static, so that a start command arriving while a download is in flight does not begin a
     * second one. It is reset only in onDestroy.
     */
    public static boolean running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            ConfigDownloadTask task = new ConfigDownloadTask() {
                @Override
                protected void onPostExecute(String body) {
                    store(body);
                    stopSelf();
                }
            };
            task.url = "https://app.example/prelaunch_config.json";
            task.timeoutMs = 3000;
            task.execute();
        }
        // The system does not recreate the service if it is killed, so an interrupted refresh
        // waits for the next start.
        return START_NOT_STICKY;
    }

    /**
     * Only a text that parses replaces the stored copy, as in App.onCreate.
     */
    public final void store(String body) {
        if (body == null) {
            return;
        }
        try {
            // Parsing is only a check: a JSONException here skips the write and leaves the stored
            // copy as it was.
            new JSONObject(body);
            FileOutputStream fos = openFileOutput("android_prelunchcfg_obcy221.json", MODE_PRIVATE);
            try {
                fos.write(body.getBytes());
            } finally {
                fos.close();
            }
            Log.v("mylog", "PRELUNCH CONFIG REFRESHED");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
