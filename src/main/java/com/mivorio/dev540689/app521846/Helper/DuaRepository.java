/*
 * The app's dua database. It is created on first use from the SQL script shipped in assets, which
 * holds the schema and the seed categories, topics and duas; only the favourite flags change
 * afterwards. One instance serves the whole app and its queries may run on worker threads.
 */
package com.mivorio.dev540689.app521846.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivorio.dev540689.app521846.Models.DuaCategoryModel;
import com.mivorio.dev540689.app521846.Models.DuaModel;
import com.mivorio.dev540689.app521846.Models.DuaTopicModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DuaRepository extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "duas.db";
    /**
     * Since onUpgrade is empty, raising this version would keep the existing tables and would not
     * run the script again.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String SCRIPT = "duas.sql";
    private static final String DUA_COLUMNS = "SELECT id, arabic, translation, reference, favorite FROM dua ";

    /**
     * Shared across the app; getInstance is synchronized, so concurrent first calls still create
     * only one instance.
     */
    private static DuaRepository instance;

    private final Context context;

    /**
     * Private, so getInstance is the only way to obtain the helper.
     */
    private DuaRepository(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized DuaRepository getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity.
            instance = new DuaRepository(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Runs the asset script statement by statement; each statement ends with ";" at a line end.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The pattern is a semicolon, optional whitespace (which includes "\r") and then a
        // newline. For example, "A;\r\nB;" splits into "A" and "B;", and the trailing semicolon of
        // the last piece is still valid SQL. A semicolon in the middle of a line stays inside its
        // statement. Blank pieces are skipped.
        for (String statement : readScript().split(";\\s*\n")) {
            if (!statement.trim().isEmpty()) db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String readScript() {
        try (InputStream in = context.getAssets().open(SCRIPT)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            // The script is decoded as UTF-8, so its Arabic text survives.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            // An unchecked failure makes onCreate fail. SQLiteOpenHelper runs onCreate in a
            // transaction, so creation is tried again on the next open.
            throw new IllegalStateException("Cannot read " + SCRIPT, e);
        }
    }

    public List<DuaCategoryModel> getCategories() {
        List<DuaCategoryModel> categories = new ArrayList<>();
        // The first getReadableDatabase call creates the database through onCreate if it does not
        // exist yet.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name FROM dua_category ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                categories.add(new DuaCategoryModel(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return categories;
    }

    public List<DuaTopicModel> getTopicsForCategory(int categoryId) {
        List<DuaTopicModel> topics = new ArrayList<>();
        // A topic is found through the join table, so it can appear under several categories; rows
        // come back in topic id order.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT t.id, t.topic_name FROM dua_topic t JOIN dua_category_topic ct ON ct.topic_id = t.id"
                        + " WHERE ct.category_id = ? ORDER BY t.id",
                new String[]{String.valueOf(categoryId)})) {
            while (cursor.moveToNext()) {
                topics.add(new DuaTopicModel(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return topics;
    }

    public List<DuaModel> getDuasForTopic(int topicId) {
        // Duas come back in id order.
        return queryDuas(DUA_COLUMNS + "WHERE topic_id = ? ORDER BY id", String.valueOf(topicId));
    }

    public List<DuaModel> getFavoriteDuas() {
        // The "1" here matches the value setFavorite writes for a favourite.
        return queryDuas(DUA_COLUMNS + "WHERE favorite = ? ORDER BY id", "1");
    }

    public void setFavorite(int duaId, boolean favorite) {
        ContentValues values = new ContentValues();
        values.put("favorite", favorite ? 1 : 0);
        // An id with no row changes nothing, and no error is raised.
        getWritableDatabase().update("dua", values, "id = ?", new String[]{String.valueOf(duaId)});
    }

    private List<DuaModel> queryDuas(String sql, String arg) {
        List<DuaModel> duas = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{arg})) {
            while (cursor.moveToNext()) {
                // The column indexes follow the order in DUA_COLUMNS; a favourite value of 1 maps
                // to true and any other value to false.
                duas.add(new DuaModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4) == 1));
            }
        }
        return duas;
    }
}
