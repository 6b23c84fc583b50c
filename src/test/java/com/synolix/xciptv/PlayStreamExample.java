/*
 * Provides the helpers that PlayStreamActivityTest imports, plus run, which prints show's summary
 * after the launch and after each comma-separated key. launch seeds the database, prefs and Config
 * and then starts PlayStreamActivity. press turns one key string into key events, clicks, touches
 * or clock changes, and ends with settle. settle and waitFor pump the main looper between short
 * real sleeps so that results from background threads reach the screen. startServer has to run
 * before launch, because launch reads the shared server field.
 */
package com.synolix.xciptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.synolix.xciptv.database.DatabaseHelper;
import com.synolix.xciptv.util.Config;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import standin.IptvServer;

// Does the host's part: the stand-in server, the account, prefs and Config that the app's other screens set,
// the launch intent, then the remote's keys. Run: mvn -q test -Dtest=PlayStreamExample -Dtype=tv -Dkeys=DOWN,CENTER
@RunWith(RobolectricTestRunner.class)
public class PlayStreamExample {

    /**
     * Set by startServer; launch reads it for the account URL, Config.BASE_URL and the {server}
     * placeholder.
     */
    static IptvServer server;

    @Test
    public void run() throws Exception {
        startServer();
        PlayStreamActivity activity = launch(System.getProperty("type", "tv"), System.getProperty("player", "EXO"));
        System.out.println("start\n" + show(activity));
        for (String key : System.getProperty("keys", "").split(",")) {
            // An empty keys property splits into one empty string, and this check skips it.
            if (!key.isEmpty()) {
                press(activity, key);
                System.out.println(key + "\n" + show(activity));
            }
        }
        server.stop();
    }

    static void startServer() throws Exception {
        server = IptvServer.start("stubs/iptv-data.json");
    }

    // Stores the account and prefs, sets Config, and starts the screen with a launch file's extras.
    static PlayStreamActivity launch(String type, String player) throws Exception {
        Properties launch = new Properties();
        // /launch/<type>.properties has to be on the test classpath; if it is missing, the stream
        // is null and load throws.
        try (InputStream in = PlayStreamExample.class.getResourceAsStream("/launch/" + type + ".properties")) {
            launch.load(in);
        }
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper database = new DatabaseHelper(context);
        ContentValues account = new ContentValues();
        account.put("id", 1);
        account.put("server_url", server.url());
        account.put("username", "demo");
        account.put("password", "secret");
        // CONFLICT_REPLACE lets every launch rewrite row 1 instead of failing on the existing id.
        database.getWritableDatabase().insertWithOnConflict("accounts", null, account, SQLiteDatabase.CONFLICT_REPLACE);
        Config.CURRENT_ACCOUNT = 1;
        context.getSharedPreferences(Config.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putString("streamFormat", "ts")
                .putString("appid", "1").putString("customerid", "1").putString("whichplayer", player).commit();
        Config.BASE_URL = server.url() + "/";
        // Both values come from the launch file; a file without CONTENT_TYPE makes the FAV check
        // below throw NullPointerException.
        Config.CONTENT_TYPE = launch.getProperty("CONTENT_TYPE");
        Config.CAT_NAME = launch.getProperty("CAT_NAME");
        // Reset on every launch, because static fields otherwise keep whatever an earlier launch
        // left there.
        Config.VIDEO_RESIZE_MODE = 0;

        Intent intent = new Intent(context, PlayStreamActivity.class);
        for (String name : launch.stringPropertyNames()) {
            // Every property becomes a string extra, with {server} replaced by the server's URL.
            intent.putExtra(name, launch.getProperty(name).replace("{server}", server.url()));
        }
        // For FAV launches, the channels in c_array_filtered are also saved to the "default" list,
        // so the database matches what the screen is given.
        if (Config.CONTENT_TYPE.equals("FAV")) {
            JSONArray favourites = new JSONArray(intent.getStringExtra("c_array_filtered"));
            for (int i = 0; i < favourites.length(); i++) {
                database.addChannel("default", Config.CURRENT_ACCOUNT, favourites.getJSONObject(i));
            }
        }
        // setup runs create, start, resume and visible; settle then lets the first fetches and the
        // player's start finish.
        PlayStreamActivity activity = Robolectric.buildActivity(PlayStreamActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    // A key (UP, DOWN, LEFT, RIGHT, CENTER, BACK, LONG_CENTER), click:id, longclick:id, focus:id, touch:short or
    // touch:long on the picture, row:n (side list),
    // item:n (list dialog), wait:seconds, or elapsed:minutes (playback started that long ago).
    static void press(PlayStreamActivity activity, String key) throws Exception {
        // A key without ":" gives a single part and is treated as a remote key; ids and numbers
        // come after the colon.
        String[] parts = key.split(":");
        if (parts.length == 1) {
            // LONG_CENTER becomes CENTER; BACK maps to KEYCODE_BACK and every other name to
            // KEYCODE_DPAD_<name>.
            String name = key.replace("LONG_", "");
            int code = KeyEvent.keyCodeFromString(name.equals("BACK") ? "KEYCODE_BACK" : "KEYCODE_DPAD_" + name);
            // A long press is a down event with repeat count 1 and FLAG_LONG_PRESS.
            activity.dispatchKeyEvent(key.startsWith("LONG_")
                    ? new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS)
                    : new KeyEvent(KeyEvent.ACTION_DOWN, code));
            // An up event always follows, so handlers that act on either the down or the up see a
            // full press.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else if (parts[0].equals("click")) {
            find(activity, parts[1]).performClick();
        } else if (parts[0].equals("longclick")) {
            find(activity, parts[1]).performLongClick();
        } else if (parts[0].equals("focus")) {
            find(activity, parts[1]).requestFocus();
        } else if (parts[0].equals("touch")) {
            // A touch is a down at (10, 10), a hold of 1000 ms for long or 50 ms for short on the
            // looper clock, then an up; the extra 500 ms lets tap and long-press callbacks fire.
            long down = SystemClock.uptimeMillis();
            activity.topLayer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(parts[1].equals("long") ? 1000 : 50));
            activity.topLayer.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } else if (parts[0].equals("row")) {
            // With a null view and id 0, this runs the list's item listener for that position.
            activity.channelListView.performItemClick(null, Integer.parseInt(parts[1]), 0);
        } else if (parts[0].equals("item")) {
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(Integer.parseInt(parts[1]));
        } else if (parts[0].equals("wait")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(parts[1])));
        } else if (parts[0].equals("elapsed")) {
            // Backdates startTime by minutes × 60000 ms in the activity's own timeFormat; for
            // example, elapsed:181 sets it 10860000 ms before now.
            activity.startTime = activity.timeFormat.format(new Date(System.currentTimeMillis() - Long.parseLong(parts[1]) * 60000));
        }
        // Every action ends with settle, so its results are on screen before the caller checks
        // them.
        settle();
    }

    // A view by id name, in the screen or else in the dialog on top.
    static View find(PlayStreamActivity activity, String name) {
        // Ids are looked up in the app's com.atlas.iptv resources, and an unknown name gives 0.
        int id = activity.getResources().getIdentifier(name, "id", "com.atlas.iptv");
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) {
            // When the screen has no such view, the name is tried in the android namespace (for
            // example button1) and then searched for in the latest dialog.
            id = id != 0 ? id : activity.getResources().getIdentifier(name, "id", "android");
            view = ShadowDialog.getLatestDialog().findViewById(id);
        }
        return view;
    }

    // Lets the background work (server calls, player, tasks) finish and its results reach the screen.
    static void settle() throws InterruptedException {
        // Fifteen rounds of a 20 ms real sleep followed by a looper idle, about 300 ms in all,
        // give background threads time to post results; idle runs what is due without advancing
        // the clock, so delayed tasks stay pending.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times, about 5 seconds, and stops as soon as the condition holds; on
        // timeout it returns quietly and leaves the failure to the caller's assertion.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    // What the screen shows.
    static String show(PlayStreamActivity activity) {
        StringBuilder out = new StringBuilder();
        // The branch follows Config.PLAYER_TYPE, which launch itself never sets.
        if (Config.PLAYER_TYPE.equals("IJK")) {
            out.append("  player IJK: ").append(activity.ijkPlayer.getUrl()).append(activity.ijkPlayer.isPlaying() ? " playing" : " not playing");
        } else if (activity.exoPlayer != null) {
            // The v() reading is printed multiplied by 100 and rounded.
            out.append("  player EXO: ").append(activity.mediaSource.a).append(" state ").append(activity.exoPlayer.getPlaybackState())
                    .append(activity.exoPlayer.f() ? " playing" : " paused").append(", volume ").append(Math.round(activity.exoPlayer.v() * 100));
        } else {
            out.append("  player released");
        }
        out.append(activity.progressBar.isShown() ? ", loading" : "").append(activity.isFinishing() ? "; screen finished" : "")
                .append("\n  channel: ").append(text(activity.programNameText)).append(" | category: ").append(text(activity.catNameText))
                .append("\n  programme: ").append(text(activity.programDescText).replace("\n", " / "));
        // Controls are listed only while the seek bar is visible, and are marked hidden when their
        // layout isn't shown.
        if (activity.videoSeekBar.getVisibility() == View.VISIBLE) {
            out.append("\n  controls").append(activity.mediaControlLayout.isShown() ? ": " : " (hidden): ").append(text(activity.startTimeText))
                    .append(" of ").append(text(activity.endTimeText)).append(activity.fastForwardText.isShown() ? " " + text(activity.fastForwardText) : "");
        }
        if (activity.seekbarHolder.isShown() || activity.videoSeekbarHolder.isShown()) {
            // Shows whichever volume bar is up, checking the audio one first.
            out.append("\n  volume bar: ").append(activity.seekbarHolder.isShown() ? activity.audioVolumeSeek.getProgress() : activity.videoVolumeSeek.getProgress());
        }
        ListAdapter rows = activity.channelListView.getAdapter();
        if (activity.sideListState.equals("1")) {
            out.append("\n  side list:");
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                // The row at channelPosition is bracketed, for example " World News 24 [Global
                // Report] City News".
                out.append(i == activity.channelPosition ? " [" : " ").append(((Map<?, ?>) rows.getItem(i)).get("name")).append(i == activity.channelPosition ? "]" : "");
            }
        }
        if (activity.addFavLayout.isShown()) {
            out.append("\n  favourites layer:").append(activity.addFavButton.isShown() ? " Add" : "").append(" Cancel EPG");
        }
        if (activity.announcementLayout.getAlpha() > 0) {
            out.append("\n  announcement: ").append(text(activity.announceText));
        }
        if (activity.prefs.contains("video_resize")) {
            out.append("\n  zoom: mode ").append(activity.resizeMode).append(", saved as ").append(activity.prefs.getString("video_resize", null));
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
            // Reset after printing so the same toast isn't reported again after the next key.
            ShadowToast.reset();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView title = dialog.findViewById(com.atlas.iptv.R.id.txt_title_xd);
            // Prints the custom title if there is one, else the list items joined by " | ", else
            // the message, with newlines flattened to spaces.
            out.append("\n  dialog: ").append((title != null ? text(title) : dialog.getListView() != null ? String.join(" | ", shadowOf(dialog).getItems())
                    : shadowOf(dialog).getMessage()).toString().replace("\n", " "));
        }
        return out.toString();
    }
}
