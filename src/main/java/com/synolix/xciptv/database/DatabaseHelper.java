/*
 * Keeps three SQLite tables in one file: accounts, saved channels keyed by list name and account
 * id, and playback positions keyed by video and player. The channels table takes its text columns
 * from ChannelItem.FIELDS, so getChannels, addChannel and ChannelItem's getters all depend on that
 * one array and its order. The version stays 1 and onUpgrade makes no changes, so a database
 * created earlier keeps the columns it was made with.
 */
package com.synolix.xciptv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.synolix.xciptv.model.ChannelItem;

import org.json.JSONObject;

import java.util.ArrayList;

// The app's database: the accounts, the favourite channels by list name and account, and the watch positions.
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "iptv.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE accounts (id INTEGER PRIMARY KEY AUTOINCREMENT, server_url TEXT, username TEXT, password TEXT)");
        // With FIELDS num, name, … the join gives "num TEXT, name TEXT, … tv_archive_duration
        // TEXT", and the trailing " TEXT" types the last field.
        db.execSQL("CREATE TABLE channels (list TEXT, account_id INTEGER, " + TextUtils.join(" TEXT, ", ChannelItem.FIELDS) + " TEXT)");
        // The composite key lets savePlaybackPosition replace the one row for a given video and
        // player.
        db.execSQL("CREATE TABLE positions (video_id TEXT, player TEXT, position INTEGER, PRIMARY KEY (video_id, player))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<ChannelItem> getChannels(String list, int accountId) {
        ArrayList<ChannelItem> channels = new ArrayList<>();
        // Ordering by rowid returns channels in insertion order; because addChannel deletes before
        // inserting, re-adding a channel moves it to the end.
        try (Cursor cursor = getReadableDatabase().query("channels", ChannelItem.FIELDS, "list = ? AND account_id = ?",
                new String[]{list, String.valueOf(accountId)}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                String[] values = new String[ChannelItem.FIELDS.length];
                for (int i = 0; i < values.length; i++) {
                    // Every column is read as a string in FIELDS order, matching ChannelItem's
                    // index-based getters.
                    values[i] = cursor.getString(i);
                }
                channels.add(new ChannelItem(values));
            }
        }
        return channels;
    }

    // Adds a live stream, as the server gives it, to a list; a missing field is stored as "".
    public void addChannel(String list, int accountId, JSONObject channel) {
        // Deleting any earlier row with the same stream_id first keeps at most one copy of a
        // channel per list and account.
        deleteChannel(list, accountId, channel.optString("stream_id"));
        ContentValues values = new ContentValues();
        values.put("list", list);
        values.put("account_id", accountId);
        for (String field : ChannelItem.FIELDS) {
            // isNull covers JSON null as well as a missing key, so both end up stored as an empty
            // string.
            values.put(field, channel.isNull(field) ? "" : channel.optString(field));
        }
        getWritableDatabase().insert("channels", null, values);
    }

    public void deleteChannel(String list, int accountId, String streamId) {
        getWritableDatabase().delete("channels", "list = ? AND account_id = ? AND stream_id = ?",
                new String[]{list, String.valueOf(accountId), streamId});
    }

    public int getPlaybackPosition(String videoId, String player) {
        try (Cursor cursor = getReadableDatabase().query("positions", new String[]{"position"}, "video_id = ? AND player = ?",
                new String[]{videoId, player}, null, null, null)) {
            // A video with no saved row reads as 0, the same as a saved 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * Argument order is player before videoId, the reverse of getPlaybackPosition.
     */
    public void savePlaybackPosition(String player, String videoId, String position) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        values.put("player", player);
        // The position arrives as a decimal string; a non-numeric value makes parseInt throw
        // NumberFormatException before anything is written.
        values.put("position", Integer.parseInt(position));
        getWritableDatabase().insertWithOnConflict("positions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deletePlaybackPosition(String videoId) {
        // Clears the position of that video for every player.
        getWritableDatabase().delete("positions", "video_id = ?", new String[]{videoId});
    }
}
