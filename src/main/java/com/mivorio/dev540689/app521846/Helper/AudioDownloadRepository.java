/*
 * Downloads tracks with the system DownloadManager into the music folder and keeps each track's
 * fields, keyed by download id, in its own SharedPreferences file. The list of downloads joins
 * those records with the DownloadManager's status and local URI. A track enqueued again replaces
 * its earlier download.
 */
package com.mivorio.dev540689.app521846.Helper;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.mivorio.dev540689.app521846.Config;
import com.mivorio.dev540689.app521846.Models.AudioModel;
import com.mivorio.dev540689.app521846.Models.OnlineSection;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AudioDownloadRepository {

    private final DownloadManager downloadManager;
    private final SharedPreferences store;

    public AudioDownloadRepository(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Each key is a download id in decimal text, and each value is that track's record as JSON
        // text.
        store = context.getSharedPreferences("audio_downloads", Context.MODE_PRIVATE);
    }

    /**
     * A snapshot that joins a stored record with the DownloadManager's status and local URI at the
     * moment of the query.
     */
    public static final class Entry {
        public final long id;
        public final int status;
        public final Uri localUri;
        public final String sourceUrl;
        public final String sourceTitle;
        public final String sourceTitleEn;
        public final String title;
        public final String number;
        public final String english;
        public final String aya;
        public final String image;
        public final String icon;

        Entry(long id, int status, Uri localUri, JSONObject record) {
            this.id = id;
            this.status = status;
            this.localUri = localUri;
            // A key that is absent reads as null. JSONObject.put drops a key whose value is null,
            // so a null title stored by enqueue also comes back as null.
            sourceUrl = record.optString("sourceUrl", null);
            sourceTitle = record.optString("sourceTitle", null);
            sourceTitleEn = record.optString("sourceTitleEn", null);
            title = record.optString("title", null);
            number = record.optString("number", null);
            english = record.optString("english", null);
            aya = record.optString("aya", null);
            image = record.optString("image", null);
            icon = record.optString("icon", null);
        }

        /**
         * Pending, running and paused count as in progress; successful and failed do not.
         */
        public boolean isActive() {
            return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                    || status == DownloadManager.STATUS_PAUSED;
        }
    }

    /**
     * Returns the new download id. The section titles come from the catalog; when it has no
     * section for the URL, those of the download being replaced are kept.
     */
    public long enqueue(AudioModel track) {
        String url = track.getTrackPath();
        // The file name comes from the URL's hash in hex, so the same URL always maps to the same
        // file. Two different URLs with equal hashes would share one name.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(track.getTrackName())
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC,
                        Config.AUDIO_FOLDER + Integer.toHexString(url.hashCode()) + Config.Mp3);
        // This finds a section only after PlaylistCatalog has been updated with a configuration
        // that lists this URL.
        OnlineSection section = PlaylistCatalog.sectionForTrack(url);
        String sourceTitle = section != null ? section.getTitle() : null;
        String sourceTitleEn = section != null ? section.getTitleEn() : null;
        // Iterates a fresh map from records(), so removing entries inside the loop does not
        // disturb it. Each earlier download of this URL is dropped. If several exist, the titles
        // of the last one visited are kept, and that order is the HashMap's.
        for (Map.Entry<String, JSONObject> old : records().entrySet()) {
            if (url.equals(old.getValue().optString("sourceUrl", null))) {
                if (section == null) {
                    sourceTitle = old.getValue().optString("sourceTitle", null);
                    sourceTitleEn = old.getValue().optString("sourceTitleEn", null);
                }
                remove(Long.parseLong(old.getKey()));
            }
        }
        // Enqueued after the old entries are removed, so the new id is the only record left for
        // this URL.
        long id = downloadManager.enqueue(request);
        try {
            JSONObject record = new JSONObject()
                    .put("sourceUrl", url)
                    .put("sourceTitle", sourceTitle)
                    .put("sourceTitleEn", sourceTitleEn)
                    .put("title", track.getTrackName())
                    .put("number", track.getTrackNumber())
                    .put("english", track.getTrackEnglish())
                    .put("aya", track.getTrackAya())
                    .put("image", track.getImgMacAndMadina())
                    .put("icon", track.getImgName());
            // The record is stored under the new id, which is the key getDownloads and remove
            // expect.
            store.edit().putString(String.valueOf(id), record.toString()).apply();
        } catch (JSONException e) {
            // Wrapped as an unchecked exception, so callers have no checked exception to handle.
            throw new IllegalStateException(e);
        }
        return id;
    }

    /**
     * Oldest download first. A record the DownloadManager no longer knows is listed as failed.
     */
    public List<Entry> getDownloads() {
        Map<String, JSONObject> records = records();
        List<Entry> entries = new ArrayList<>();
        // Returning early avoids a DownloadManager query with an empty id filter.
        if (records.isEmpty()) return entries;
        long[] ids = new long[records.size()];
        int i = 0;
        for (String key : records.keySet()) ids[i++] = Long.parseLong(key);
        // Sorting the ids ascending fixes the list order and the order of the filter passed to the
        // query.
        Arrays.sort(ids);
        Map<Long, Integer> statuses = new HashMap<>();
        Map<Long, String> localUris = new HashMap<>();
        // One query covers every stored id, and a null cursor is treated as no rows.
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(ids))) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                statuses.put(id, cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)));
                // The local URI column can be null while a download has not finished; the Entry
                // then gets a null Uri.
                localUris.put(id, cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)));
            }
        }
        for (long id : ids) {
            Integer status = statuses.get(id);
            String localUri = localUris.get(id);
            // An id that the query did not return gets STATUS_FAILED, which matches the method's
            // rule for unknown records.
            entries.add(new Entry(id, status != null ? status : DownloadManager.STATUS_FAILED,
                    localUri != null ? Uri.parse(localUri) : null, records.get(String.valueOf(id))));
        }
        return entries;
    }

    public void remove(long id) {
        // Removes the download from the DownloadManager, which also deletes its file, and then
        // removes the record, so the entry leaves both stores.
        downloadManager.remove(id);
        store.edit().remove(String.valueOf(id)).apply();
    }

    private Map<String, JSONObject> records() {
        Map<String, JSONObject> records = new HashMap<>();
        // Each stored value is turned into text with String.valueOf before it is parsed, so a
        // non-string value in the file is also tried.
        for (Map.Entry<String, ?> item : store.getAll().entrySet()) {
            try {
                records.put(item.getKey(), new JSONObject(String.valueOf(item.getValue())));
            } catch (JSONException ignored) {
                // An unreadable record is left out of the list.
            }
        }
        return records;
    }
}
