/*
 * Fetches url on a background thread, collects the whole body in memory and decodes it as UTF-8.
 * Callers set url and timeoutMs before execute and read the result in onPostExecute.
 */
package app.net;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs url with the given timeout; the result is the body, or null on any failure.
 */
public class ConfigDownloadTask extends AsyncTask<Void, Void, String> {
    public String url;
    public int timeoutMs;

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The timeout applies separately to connecting and to each read, and zero means no
            // limit.
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            try {
                // Any status other than 200, such as 500, gives null, the same as a failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                // This also runs on the early return for a non-200 status.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
