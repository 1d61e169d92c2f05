/*
 * Builds the app-wide JSON configuration once, when the process starts. It first tries a download
 * that may take up to 3 seconds and keeps a local copy of any text that parses. If that fails it
 * uses the stored copy, then a bundled raw resource, then defaults set in code. Activities read
 * the public config field, so onCreate must finish before they use it.
 */
package com.torravik.czesc;

import app.net.ConfigDownloadTask;

import android.app.Application;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends Application {
    public JSONObject config;
    public JSONObject downloadedConfig;
    /**
     * Holds the config text with its first character removed. It starts as a fixed word, so if
     * nothing is downloaded it ends up as that word minus one letter.
     */
    public String configText;

    public App() {
        super();
        this.configText = "proguard";
    }

    public final void onCreate() {
        super.onCreate();

        try {
            ConfigDownloadTask task = new ConfigDownloadTask();
            task.url = "https://app.example/prelaunch_config.json";
            task.timeoutMs = 3000;
            // The get call blocks onCreate for up to 3000 ms. A timeout, a failed download or an
            // interrupt throws, and the outer catch handles it, leaving downloadedConfig null.
            String jsonData = (String) task.execute().get(3000, TimeUnit.MILLISECONDS);
            // A null result skips parsing and storing, so the stored or bundled copy is used
            // instead.
            if (jsonData != null) {
                try {
                    this.downloadedConfig = new JSONObject(jsonData);
                    this.configText = this.downloadedConfig.toString();


                    // A copy is stored only after the text has parsed, so later launches never
                    // load an unparseable file from this path.
                    FileOutputStream fos = this.openFileOutput("android_prelunchcfg_obcy221.json", MODE_PRIVATE);
                    try {
                        fos.write(jsonData.getBytes());
                    } finally {
                        fos.close();
                    }
                    Log.v("mylog", "PRELUNCH CONFIG DOWNLOADED AND STORED");
                } catch (Exception jx) {
                    jx.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The length check below needs a non-null string.
        if (this.configText == null)
            this.configText = "";

        // Drops the first character. Downloaded text {"a":1} becomes "a":1}, and the starting word
        // "proguard" becomes "roguard". An empty string stays empty because substring(0) returns
        // the whole string.
        if (this.configText.length() > 0) {
            this.configText = this.configText.substring(1);
        } else {
            this.configText = this.configText.substring(0);
        }

        // A parsed download wins over every other source. Only when it is missing is any local
        // copy read.
        if (this.downloadedConfig != null)
            this.config = this.downloadedConfig;
        else {
            // Fall back to the stored copy, then to the bundled resource, then to built-in defaults
            try {
                FileInputStream fis = this.openFileInput("android_prelunchcfg_obcy221.json");
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined with no separator. JSON does not need the line breaks, but any
                // line break inside a string value is lost.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                String storedText = sb.toString();
                this.config = new JSONObject(storedText);
            } catch (Exception exx) {
                exx.printStackTrace();

                try {
                    // The resource is looked up by name at run time. If it is absent, getIdentifier
                    // yields 0 and opening it throws, which falls through to the defaults.
                    InputStream is = this.getResources().openRawResource(getResources().getIdentifier("android_prelunchcfg_obcy221", "raw", this.getPackageName()));
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    String bundledText = sb.toString();
                    this.config = new JSONObject(bundledText);
                } catch (Exception ex) {
                    ex.printStackTrace();

                    // The defaults have no "admob" object. MainActivity's getJSONObject("admob")
                    // then throws, which it catches, so no ad keywords are set.
                    this.config = new JSONObject();
                    try {

                        this.config.put("wvtgt", "https://app.example");
                        this.config.put("fb_app_id", "YOUR_FACEBOOK_APP_ID");
                        this.config.put("fb_permissions", "email;public_profile");
                        this.config.put("fb_ctkn", true);
                        this.config.put("das_thscrkol", "#000000");
                        this.config.put("das_mode",0);
                        this.config.put("das_minmar",1300);
                        this.config.put("das_del",60);
                        this.config.put("das_onlyintro",true);

                        this.config.put("das_dp",8);

                        this.config.put("das_andapi",true);
                        this.config.put("das_andapival",20);

                    } catch (JSONException jx) {
                        jx.printStackTrace();
                    }
                }
            }
        }
    }
}
