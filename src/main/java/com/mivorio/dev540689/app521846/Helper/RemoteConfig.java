/*
 * Fetches the remote configuration JSON off the main thread and reports its tracks, promoted apps
 * and online sections on the main thread; the developer and native-ad fields go to ApplicationPrefs.
 * The address is Config.ONLINE_LINK unless the system property CONFIG_URL_PROPERTY points elsewhere.
 */
package com.mivorio.dev540689.app521846.Helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivorio.dev540689.app521846.Config;
import com.mivorio.dev540689.app521846.Interfaces.OnConnectionListener;
import com.mivorio.dev540689.app521846.Models.AudioModel;
import com.mivorio.dev540689.app521846.Models.OnlineSection;
import com.mivorio.dev540689.app521846.Models.PromotedApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class RemoteConfig {

    /**
     * Read with System.getProperty on every load, so setting this property changes the address
     * used by later loads.
     */
    public static final String CONFIG_URL_PROPERTY = "app521846.config.url";
    /**
     * Applied to connecting and to each read separately, so one fetch can take longer than 10 s in
     * total.
     */
    private static final int TIMEOUT_MS = 10000;

    private RemoteConfig() {
    }

    public static void load(Context context, OnConnectionListener listener) {
        // Only the application context is captured by the worker thread.
        Context appContext = context.getApplicationContext();
        // Results are posted through this handler, so the listener always runs on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread and nothing cancels it, so overlapping loads each report
        // a result.
        new Thread(() -> {
            try {
                // A failure in the network call, the HTTP status or the JSON parsing lands in the
                // catch below.
                JSONObject json = new JSONObject(fetch(System.getProperty(CONFIG_URL_PROPERTY, Config.ONLINE_LINK)));
                ApplicationPrefs prefs = new ApplicationPrefs(appContext);
                // The preferences are written before the arrays are parsed, so a configuration
                // that later fails on tracks or sections has still updated them.
                prefs.setDeveloperName(json.optString("developer_name", Config.DEFAULT_DEVELOPER_NAME));
                prefs.setContactEmail(json.optString("contact_email", Config.DEFAULT_CONTACT_EMAIL));
                // optInt gives 0 when the field is missing or not a number.
                prefs.setNativeTimer(json.optInt("native_timer"));
                prefs.setNativeMaxCount(json.optInt("native_max_count"));
                List<AudioModel> tracks = new ArrayList<>();
                // "tracks" and "sections" are required, and a missing one fails the whole load;
                // "apps" is optional, and a null array skips its loop.
                JSONArray array = json.getJSONArray("tracks");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject t = array.getJSONObject(i);
                    // Each track needs name, url, id and section; the other fields become "" when
                    // missing.
                    tracks.add(new AudioModel(t.getString("name"), t.optString("number"), t.optString("english"),
                            t.optString("aya"), t.optString("image"), t.optString("icon"), t.getString("url"),
                            t.getInt("id"), t.getInt("section")));
                }
                List<PromotedApp> apps = new ArrayList<>();
                array = json.optJSONArray("apps");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject a = array.getJSONObject(i);
                    apps.add(new PromotedApp(a.getString("name"), a.optString("download"), a.optString("icon"),
                            a.optString("package")));
                }
                List<OnlineSection> sections = new ArrayList<>();
                array = json.getJSONArray("sections");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject s = array.getJSONObject(i);
                    sections.add(new OnlineSection(s.getInt("id"), s.getString("title"), s.optString("title_en"),
                            s.optString("subtitle"), s.optString("subtitle_en")));
                }
                // The lists go only to the listener; PlaylistCatalog is not updated here.
                main.post(() -> listener.onConnectionSuccessful(tracks, apps, sections));
            } catch (Exception e) {
                // String.valueOf turns a null message into the text "null".
                main.post(() -> listener.onConnectionFailed(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    private static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // Any status other than 200 fails the load with a message such as "HTTP 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reading stops when read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // The connection is released in finally, on success and on every failure.
            connection.disconnect();
        }
    }
}
