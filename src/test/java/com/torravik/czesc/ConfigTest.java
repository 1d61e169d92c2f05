package com.torravik.czesc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.torravik.czesc.ActWebview.WebViewCacheService;

import java.io.*;
import java.net.InetSocketAddress;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The config App starts with, and WebViewCacheService's refresh of the stored copy. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * Must be the same name that WebViewCacheService writes.
     */
    static final String FILE = "android_prelunchcfg_obcy221.json";
    final App app = (App) RuntimeEnvironment.getApplication();
    HttpsServer server;

    /** The bundled raw config reads as text; absent when text is null. */
    @Implements(Resources.class)
    public static class Raw {
        static String text = "{}";
        static int id;

        @Implementation
        protected InputStream openRawResource(int id) {
            Raw.id = id;
            // NotFoundException stands for a bundled config that is absent.
            if (text == null) throw new Resources.NotFoundException();
            return new ByteArrayInputStream(text.getBytes(UTF_8));
        }
    }

    void serve(int status, String body) throws Exception {
        // Any earlier server is stopped first so the port is free again.
        stop();
        // The default HTTPS port, since the service's URL names no port.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/prelaunch_config.json", x -> {
            // Length 0 sends a chunked body, so any body length works.
            x.sendResponseHeaders(status, 0);
            x.getResponseBody().write(body.getBytes(UTF_8));
            x.close();
        });
        server.start();
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
        // Raw.text is static, so it is reset for the next test.
        Raw.text = "{}";
    }

    String stored() throws IOException {
        try (InputStream in = app.openFileInput(FILE)) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    void store(String text) throws IOException {
        try (OutputStream out = app.openFileOutput(FILE, 0)) {
            out.write(text.getBytes(UTF_8));
        }
    }

    // A fresh download wins over the stored copy and replaces it.
    @Test
    public void downloadIsUsedAndStored() throws Exception {
        store("{\"wvtgt\":\"https://stored.example\"}");
        serve(200, "{\"wvtgt\":\"https://fresh.example\"}");
        // Calling onCreate again on the running application repeats the config load.
        app.onCreate();
        assertEquals("https://fresh.example", app.config.getString("wvtgt"));
        assertEquals("{\"wvtgt\":\"https://fresh.example\"}", stored());
    }

    // The stored copy (lines joined) when nothing answers, the answer is not 200, or it does not parse;
    // such a download leaves the copy untouched.
    @Test
    public void storedCopyWhenDownloadFailsOrDoesNotParse() throws Exception {
        // A stored copy with line breaks must still parse after its lines are joined.
        String copy = "{\n\"wvtgt\":\n\"https://stored.example\"\n}";
        store(copy);
        app.onCreate();
        assertEquals("https://stored.example", app.config.getString("wvtgt"));
        serve(500, "{\"wvtgt\":\"https://error.example\"}");
        app.onCreate();
        assertEquals("https://stored.example", app.config.getString("wvtgt"));
        // A 200 whose body does not parse counts as no download.
        serve(200, "{\"wvtgt\":");
        app.onCreate();
        assertEquals("https://stored.example", app.config.getString("wvtgt"));
        assertEquals(copy, stored());
    }

    // The bundled raw config, looked up by name, when there is no download and no stored copy.
    @Test
    @Config(shadows = Raw.class)
    public void bundledWhenNoDownloadNorStoredCopy() {
        Raw.text = "{\n\"wvtgt\":\"https://bundled.example\"\n}";
        app.deleteFile(FILE);
        app.onCreate();
        // The raw id must equal the one R generates for that name.
        assertEquals(R.raw.android_prelunchcfg_obcy221, Raw.id);
        assertEquals("https://bundled.example", app.config.optString("wvtgt"));
    }

    // Built-in defaults when the bundled config does not parse or is absent.
    @Test
    @Config(shadows = Raw.class)
    public void defaultsWhenBundledUnparseableOrAbsent() throws Exception {
        for (String text : new String[] {"{\"wvtgt\":", null}) {
            Raw.text = text;
            // config is cleared so the defaults cannot come from the previous load.
            app.config = null;
            app.onCreate();
            assertEquals("https://app.example", app.config.getString("wvtgt"));
            assertEquals(1300, app.config.getInt("das_minmar"));
            // The defaults have exactly 12 keys. Adding or removing one changes this count.
            assertEquals(12, app.config.length());
        }
    }

    // The cache service stores a downloaded config that parses, not one that does not, and stops itself.
    @Test
    public void cacheServiceRefreshesStoredCopy() throws Exception {
        String fresh = "{\"wvtgt\":\"https://fresh.example\"}";
        store("{}");
        // running is static and may still be set by an earlier test.
        WebViewCacheService.running = false;
        for (String body : new String[] {fresh, "{\"wvtgt\":"}) {
            serve(200, body);
            ServiceController<WebViewCacheService> c =
                    Robolectric.buildService(WebViewCacheService.class).create().startCommand(0, 1);
            assertTrue(WebViewCacheService.running);
            // The download runs off the main thread. The loop waits up to 250 × 20 ms = 5 s,
            // idling the looper so onPostExecute can run.
            for (int i = 0; i < 250 && !shadowOf(c.get()).isStoppedBySelf(); i++) {
                Thread.sleep(20);
                Host.idle(0);
            }
            assertTrue(shadowOf(c.get()).isStoppedBySelf());
            // After the unparseable body, the stored copy is still the fresh one from the first
            // round.
            assertEquals(fresh, stored());
            c.destroy();
            // onDestroy clears running, so the second round starts a new download.
            assertFalse(WebViewCacheService.running);
        }
    }
}
