/*
 * Drives PlayStreamActivity under Robolectric against the IptvServer started before each test.
 * PlayStreamExample's launch and press helpers send remote keys, clicks and clock changes, and the
 * test then checks what the screen plays and shows. Every launch reseeds the account, prefs and
 * Config for a tv, radio, vod or series file and for the EXO or IJK player. The database and
 * shared prefs still carry saved positions, favourites and settings from one launch to the next
 * within the same test. idle moves the main looper's clock forward, which fires timers such as the
 * control hide and the minute-long checks.
 */
package com.synolix.xciptv;

import static com.synolix.xciptv.PlayStreamExample.launch;
import static com.synolix.xciptv.PlayStreamExample.press;
import static com.synolix.xciptv.PlayStreamExample.server;
import static com.synolix.xciptv.PlayStreamExample.settle;
import static com.synolix.xciptv.PlayStreamExample.text;
import static com.synolix.xciptv.PlayStreamExample.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.atlas.iptv.R;
import com.synolix.xciptv.database.DatabaseHelper;
import com.synolix.xciptv.util.Config;
import com.synolix.xciptv.util.HttpFetcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayStreamActivityTest {

    // The panel's important message is confirmed up front, so that its dialog stays out of the other jobs' way.
    @Before
    public void startServer() throws Exception {
        PlayStreamExample.startServer();
        // This request goes through HttpFetcher, so if it fails it only logs and returns an empty
        // string; setup itself does not fail.
        new HttpFetcher().fetch(server.url() + "/ApiIPTV.php?tag=msg_conf&msgid=7&userid=demo");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void idle(int seconds) {
        // Advances the main looper's virtual clock by that many seconds and runs every task that
        // falls due in between, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String playing(PlayStreamActivity activity) {
        // Strips the server's base URL so assertions compare only the path, for example
        // "/live/demo/secret/101.ts".
        return activity.mediaSource.a.toString().replace(server.url(), "");
    }

    static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.txt_title_xd);
        // Gives null once the latest dialog is closed; otherwise it gives the text of the custom
        // txt_title_xd view if the dialog has one, else the plain message.
        return !dialog.isShowing() ? null : title != null ? text(title) : shadowOf(dialog).getMessage().toString();
    }

    static String rows(PlayStreamActivity activity) {
        ListAdapter adapter = activity.channelListView.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each adapter item is a map and only its "name" entry is taken, each followed by ";",
            // so three rows give "A;B;C;" and a missing adapter gives "".
            names.append(((Map<?, ?>) adapter.getItem(i)).get("name")).append(";");
        }
        return names.toString();
    }

    @Test
    public void opensChannelAndBackLeaves() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        assertEquals("/live/demo/secret/101.ts", playing(activity));
        // 3 is ExoPlayer's STATE_READY, so the first channel has finished loading by this point.
        assertEquals(3, activity.exoPlayer.getPlaybackState());
        assertEquals("World News 24", text(activity.programNameText));
        assertEquals("News", text(activity.catNameText));
        // BACK has to finish the screen and set exoPlayer to null; a radio launch afterwards
        // starts on stream 202, "Goal TV".
        press(activity, "BACK");
        assertTrue(activity.isFinishing());
        assertNull(activity.exoPlayer);
        PlayStreamActivity radio = launch("radio", "EXO");
        assertEquals("/live/demo/secret/202.ts", playing(radio));
        assertEquals("Goal TV", text(radio.programNameText));
    }

    @Test
    public void upDownZapsToAccountAndDirectSourceChannels() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        // From the first channel, DOWN plays the second channel's direct_source URL instead of an
        // account-built /live path; the next DOWN returns to the /live form for stream 103.
        press(activity, "DOWN");
        assertEquals("/direct/world.m3u8", playing(activity));
        press(activity, "DOWN");
        assertEquals("/live/demo/secret/103.ts", playing(activity));
        assertEquals("City News", text(activity.programNameText));
        press(activity, "UP");
        assertEquals("Global Report", text(activity.programNameText));
    }

    @Test
    public void zapStopsAtFirstAndLastChannel() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        // UP on the first channel leaves the index at 0, and three DOWNs from 0 stop at index 2,
        // the last of the three News channels.
        press(activity, "UP");
        assertEquals(0, activity.channelPosition);
        for (int i = 0; i < 3; i++) {
            press(activity, "DOWN");
        }
        assertEquals(2, activity.channelPosition);
        assertEquals("/live/demo/secret/103.ts", playing(activity));
    }

    @Test
    public void sideListShowsCategoryAndPlaysPickedRow() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        // CENTER opens the side list (sideListState "1") with the current category's rows.
        press(activity, "CENTER");
        assertEquals("1", activity.sideListState);
        assertEquals("World News 24;Global Report;City News;", rows(activity));
        // Picking row 2 plays that channel and closes the list again ("0").
        press(activity, "row:2");
        assertEquals("/live/demo/secret/103.ts", playing(activity));
        assertEquals("City News", text(activity.programNameText));
        assertEquals("0", activity.sideListState);
        // DOWN on the last channel keeps it playing; a short tap on the picture then reopens the
        // list.
        press(activity, "DOWN");
        assertEquals("/live/demo/secret/103.ts", playing(activity));
        press(activity, "touch:short");
        assertEquals("1", activity.sideListState);
    }

    @Test
    public void leftRightOnCategoryButtonChangeCategory() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        press(activity, "CENTER");
        // Focus has to be on the category button for LEFT and RIGHT to switch categories instead
        // of acting as they do over the bare picture.
        press(activity, "focus:btn_cat_up_down");
        press(activity, "RIGHT");
        assertEquals("Sports", text(activity.catNameText));
        assertEquals("Sports One;Goal TV;", rows(activity));
        press(activity, "LEFT");
        assertEquals("News", text(activity.catNameText));
        // v() still reads 0.5, its value after launch (compare the RIGHT test), so the key did not
        // reach the picture's handler as well.
        assertEquals(0.5f, activity.exoPlayer.v(), 0.001f);
    }

    @Test
    public void adultCategoryStaysLocked() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        press(activity, "CENTER");
        // Two clicks to the right from News pass Sports and land on the adult category, which
        // shows as locked, and the list gets no adapter at all.
        press(activity, "click:btn_right_cat");
        press(activity, "click:btn_right_cat");
        assertEquals("Parental (Lock)", text(activity.catNameText));
        assertNull(activity.channelListView.getAdapter());
    }

    @Test
    public void programmeGuideShowsNowAndNext() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        // The guide arrives from a background fetch, so the test polls until the "Next: " part
        // appears.
        waitFor(() -> text(activity.programDescText).contains("Next: "));
        // The expected shape is: title, two spaces, "HH:00 - HH:00", a newline, the description, a
        // blank line, then "Next: " with a title, two spaces and "HH:00"; (?s) lets .+ span
        // newlines.
        assertTrue(text(activity.programDescText).matches("(?s).+  \\d\\d:00 - \\d\\d:00\n.+\n\nNext: .+  \\d\\d:00"));
    }

    @Test
    public void channelWithoutGuideSaysSo() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        // Two DOWNs reach City News, the channel this test treats as having no guide.
        press(activity, "DOWN");
        press(activity, "DOWN");
        assertEquals("TV Guide is not available for this Channel.", text(activity.programDescText));
    }

    @Test
    public void volumeStepsHidesAndIsKeptForNextStart() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        // RIGHT over the bare picture moves v() from 0.5 to 0.6 and shows seekbarHolder.
        press(activity, "RIGHT");
        assertEquals(0.6f, activity.exoPlayer.v(), 0.001f);
        assertTrue(activity.seekbarHolder.isShown());
        // Five seconds on the clock are enough for the bar to hide itself.
        idle(5);
        assertFalse(activity.seekbarHolder.isShown());
        // A user move of audioVolumeSeek to 30 makes v() read 0.3, which is progress divided by
        // 100.
        shadowOf(activity.audioVolumeSeek).getOnSeekBarChangeListener().onProgressChanged(activity.audioVolumeSeek, 30, true);
        assertEquals(0.3f, activity.exoPlayer.v(), 0.001f);
        // A fresh launch also reads 0.3, so that value has to be stored across launches.
        PlayStreamActivity next = launch("tv", "EXO");
        assertEquals(0.3f, next.exoPlayer.v(), 0.001f);
    }

    @Test
    public void favouritesLayerAddsCancelsShowsGuideAndCloses() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        // Opened on the activity's context, this helper reads the same iptv.db the screen writes.
        DatabaseHelper database = new DatabaseHelper(activity);
        // LONG_CENTER opens the favourites layer, and its Add button saves the current channel to
        // the "default" list.
        press(activity, "LONG_CENTER");
        press(activity, "click:btn_add_fav_player");
        assertEquals("World News 24 added to favourites.", dialogText());
        // The saved channel's direct_source reads back as "" because addChannel stores a missing
        // or null field that way.
        assertEquals("", database.getChannels("default", activity.account.getId()).get(0).getDirectSource());
        press(activity, "CENTER");
        // One step left from News shows a list that holds only the added channel.
        press(activity, "click:btn_left_cat");
        assertEquals("World News 24;", rows(activity));
        press(activity, "CENTER");
        // A long touch on the picture with the side list open brings up the layer, and Cancel
        // removes the channel from the database.
        press(activity, "touch:long");
        press(activity, "click:btn_cancel_fav_player");
        assertTrue(database.getChannels("default", activity.account.getId()).isEmpty());
        press(activity, "LONG_CENTER");
        // EPG swaps the layer for the media controls, which hide after their 10-second timeout,
        // hence idle(11).
        press(activity, "click:btn_epg_player");
        assertFalse(activity.addFavLayout.isShown());
        assertTrue(activity.mediaControlLayout.isShown());
        idle(11);
        assertFalse(activity.mediaControlLayout.isShown());
        press(activity, "LONG_CENTER");
        // BACK with the layer open only closes the layer and leaves the screen running.
        press(activity, "BACK");
        assertFalse(activity.addFavLayout.isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void channelListReloadsEveryMinute() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        ListAdapter before = activity.channelListView.getAdapter();
        // One minute on the clock triggers the reload; waitFor then polls because the fetch runs
        // in the background.
        idle(60);
        waitFor(() -> activity.channelListView.getAdapter() != before);
        assertTrue(activity.channelListView.getAdapter() != before);
        // The rows are the same, but the adapter object is a new one.
        assertEquals("World News 24;Global Report;City News;", rows(activity));
    }

    @Test
    public void mediaControlsPlayPauseStepAndFastForward() throws Exception {
        PlayStreamActivity activity = launch("vod", "EXO");
        // On vod, the play button toggles, and the first click pauses, so f() reads false.
        press(activity, "click:btn_p_play");
        assertFalse(activity.exoPlayer.f());
        // From a(20000L), forward is expected to give 30000 and rewind 20000 again, a 10-second
        // step each way.
        activity.exoPlayer.a(20000L);
        press(activity, "click:btn_p_forward");
        assertEquals(30000, activity.exoPlayer.getCurrentPosition());
        press(activity, "click:btn_p_rewind");
        assertEquals(20000, activity.exoPlayer.getCurrentPosition());
        // A long click starts fast-forward labelled ">> FF", and after three seconds on the clock
        // the position is 50000, up from 20000.
        press(activity, "longclick:btn_p_forward");
        assertEquals(">> FF", text(activity.fastForwardText));
        idle(3);
        assertEquals(50000, activity.exoPlayer.getCurrentPosition());
        // Play ends fast-forward and hides its label; a second press makes f() read true again.
        press(activity, "click:btn_p_play");
        assertFalse(activity.fastForwardText.isShown());
        press(activity, "click:btn_p_play");
        assertTrue(activity.exoPlayer.f());
        // Seek bar progress is in seconds: 600 gives a start text of 00:10:0x after one second,
        // and the max of 5400 matches the 01:30:00 end text (90 minutes).
        shadowOf(activity.videoSeekBar).getOnSeekBarChangeListener().onProgressChanged(activity.videoSeekBar, 600, true);
        idle(1);
        assertTrue(text(activity.startTimeText).startsWith("00:10:0"));
        assertEquals("01:30:00", text(activity.endTimeText));
        assertEquals(5400, activity.videoSeekBar.getMax());
    }

    @Test
    public void controlsHideTenSecondsAfterLastUse() throws Exception {
        PlayStreamActivity activity = launch("vod", "EXO");
        // CENTER shows the controls, and the forward click at 6 s restarts the 10-second timer, so
        // they are still shown at 12 s and gone by 17 s.
        press(activity, "CENTER");
        idle(6);
        press(activity, "click:btn_p_forward");
        idle(6);
        assertTrue(activity.mediaControlLayout.isShown());
        idle(5);
        assertFalse(activity.mediaControlLayout.isShown());
    }

    @Test
    public void seekStopsAtEndAndStart() throws Exception {
        PlayStreamActivity activity = launch("vod", "EXO");
        // At 5395000, a 10-second step would pass the 5400000 ms end, so forward is expected to
        // stop at 5398000, two seconds before the end.
        activity.exoPlayer.a(5395000L);
        press(activity, "click:btn_p_forward");
        assertEquals(5398000, activity.exoPlayer.getCurrentPosition());
        activity.exoPlayer.a(5000L);
        press(activity, "click:btn_p_play");
        // From 5000, a 10-second rewind would go below zero; the test expects the position to stop
        // at 1.
        press(activity, "click:btn_p_rewind");
        assertEquals(1, activity.exoPlayer.getCurrentPosition());
    }

    @Test
    public void backSavesPositionAndNextStartOffersResume() throws Exception {
        PlayStreamActivity activity = launch("series", "EXO");
        // After a(60000L) and a pause, BACK stores the position; the next series launch asks
        // "Resume playback?" with playback held, and yes seeks to about 60000 and plays.
        activity.exoPlayer.a(60000L);
        press(activity, "click:btn_p_play");
        press(activity, "BACK");
        PlayStreamActivity next = launch("series", "EXO");
        assertEquals("Resume playback?", dialogText());
        assertFalse(next.exoPlayer.f());
        press(next, "click:button_yes");
        assertEquals(60000, next.exoPlayer.getCurrentPosition(), 1000);
        assertTrue(next.exoPlayer.f());
    }

    @Test
    public void noResumeNearStartOrEnd() throws Exception {
        PlayStreamActivity activity = launch("vod", "EXO");
        activity.exoPlayer.a(60000L);
        press(activity, "click:btn_p_play");
        press(activity, "BACK");
        activity = launch("vod", "EXO");
        // No at the resume prompt starts from 0 and plays.
        press(activity, "click:button_no");
        assertTrue(activity.exoPlayer.f());
        assertEquals(0, activity.exoPlayer.getCurrentPosition(), 1000);
        // 5390000 is 10 s before the end, and BACK there leaves nothing stored, so the lookup
        // reads 0.
        activity.exoPlayer.a(5390000L);
        press(activity, "BACK");
        // "1-501" is the video id that the vod launch's position is stored under for EXO.
        assertEquals(0, new DatabaseHelper(activity).getPlaybackPosition("1-501", "EXO"));
        activity = launch("vod", "EXO");
        // 10000 ms is too close to the start to be kept either.
        activity.exoPlayer.a(10000L);
        press(activity, "click:btn_p_play");
        press(activity, "BACK");
        assertEquals(0, new DatabaseHelper(activity).getPlaybackPosition("1-501", "EXO"));
    }

    @Test
    public void zoomCyclesResizeModeAndStoresIt() throws Exception {
        PlayStreamActivity activity = launch("vod", "EXO");
        // One zoom click moves resizeMode from 0 to 1 and saves that mode's name in prefs under
        // video_resize.
        press(activity, "click:btn_p_zoom");
        assertEquals(1, ((com.google.android.exoplayer2.ui.j) activity.findViewById(R.id.player_view)).getResizeMode());
        assertEquals("RESIZE_MODE_FIXED_WIDTH", activity.prefs.getString("video_resize", null));
    }

    @Test
    public void zoomWrapsFromLastModeToFirst() throws Exception {
        PlayStreamActivity activity = launch("vod", "EXO");
        // Starting from 5, the last mode, one click wraps round to 0, saved as "RESIZE_MODE_FIT".
        activity.resizeMode = 5;
        press(activity, "click:btn_p_zoom");
        assertEquals(0, activity.resizeMode);
        assertEquals("RESIZE_MODE_FIT", activity.prefs.getString("video_resize", null));
    }

    @Test
    public void trackButtonsListTracksAndApplyChoice() throws Exception {
        PlayStreamActivity activity = launch("vod", "EXO");
        press(activity, "click:btn_p_audio");
        // The audio dialog lists the stream's one audio track plus "Off".
        assertEquals("Audio 1 | Off", String.join(" | ", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems()));
        // The test expects e().a(1) to read -1 after picking Off, and e().a(2) and e().a(0) to
        // read 0 after picking the first subtitle item.
        press(activity, "item:1");
        assertEquals(-1, activity.trackSelector.e().a(1));
        press(activity, "click:btn_p_sub");
        press(activity, "item:0");
        assertEquals(0, activity.trackSelector.e().a(2));
        assertEquals(0, activity.trackSelector.e().a(0));
    }

    @Test
    public void loadingShowsProgressAndFailureIsReported() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        // A stream the server doesn't have shows the progress bar first, then, once loading ends,
        // a dialog that begins with the HTTP 404 text.
        activity.playWithExo(server.url() + "/live/demo/secret/999.ts");
        assertTrue(activity.progressBar.isShown());
        waitFor(() -> !activity.progressBar.isShown());
        assertTrue(dialogText().startsWith("This stream can't be played: HTTP 404"));
    }

    @Test
    public void ijkPlayerPlaysLiveAndMovies() throws Exception {
        PlayStreamActivity live = launch("tv", "IJK");
        // IJK reports the full URL, since getUrl returns the data source as it was given.
        assertEquals(server.url() + "/live/demo/secret/101.ts", live.ijkPlayer.getUrl());
        assertTrue(live.ijkPlayer.isPlaying());
        press(live, "DOWN");
        assertEquals(server.url() + "/direct/world.m3u8", live.ijkPlayer.getUrl());
        press(live, "BACK");
        assertTrue(live.isFinishing());

        PlayStreamActivity movie = launch("vod", "IJK");
        press(movie, "click:btn_p_play");
        assertFalse(movie.ijkPlayer.isPlaying());
        // seekTo(50000) followed by forward gives 60000, the same 10-second step as on EXO.
        movie.ijkPlayer.seekTo(50000);
        press(movie, "click:btn_p_forward");
        assertEquals(60000, movie.ijkPlayer.getCurrentPosition());
        press(movie, "click:btn_p_zoom");
        assertEquals(1, movie.resizeMode);
        press(movie, "BACK");
        // The position saved on BACK is offered again at the next launch, and yes resumes near
        // 60000 and plays.
        movie = launch("vod", "IJK");
        press(movie, "click:button_yes");
        assertEquals(60000, movie.ijkPlayer.getCurrentPosition(), 1000);
        assertTrue(movie.ijkPlayer.isPlaying());
    }

    @Test
    public void ijkPlayerReportsFailedStream() throws Exception {
        PlayStreamActivity activity = launch("tv", "IJK");
        // With the wrong password in the path the server refuses the stream, and the IJK error
        // listener's message names the URL and error 1.
        activity.playWithIjk(server.url() + "/live/demo/wrong/101.ts");
        assertTrue(activity.progressBar.isShown());
        waitFor(() -> !activity.progressBar.isShown());
        assertEquals("Can't play " + server.url() + "/live/demo/wrong/101.ts (error 1)", dialogText());
    }

    @Test
    public void announcementShowsDisappearsAndRepeats() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        // The announcement check runs after a minute, and polling waits for full alpha; the next
        // minute fades it to 0 and the third shows it again.
        idle(60);
        waitFor(() -> activity.announcementLayout.getAlpha() == 1.0f);
        assertEquals("Welcome to Demo TV!", text(activity.announceText));
        idle(60);
        assertEquals(0.0f, activity.announcementLayout.getAlpha(), 0);
        idle(60);
        waitFor(() -> activity.announcementLayout.getAlpha() == 1.0f);
        assertEquals(1.0f, activity.announcementLayout.getAlpha(), 0);
    }

    @Test
    public void inactiveAnnouncementStaysHidden() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        // customerid 2 makes the next check fetch an announcement the test treats as inactive, so
        // the layout stays at alpha 0.
        activity.prefs.edit().putString("customerid", "2").commit();
        idle(60);
        // announceRunnable being set shows that the check has run.
        waitFor(() -> activity.announceRunnable != null);
        assertEquals(0.0f, activity.announcementLayout.getAlpha(), 0);
    }

    @Test
    public void importantMessageShowsUntilConfirmedAndPanelFailureShowsNothing() throws Exception {
        // Restarting the server discards the confirmation sent in startServer, so the message
        // shows once more.
        server.stop();
        PlayStreamExample.startServer();
        PlayStreamActivity activity = launch("tv", "EXO");
        assertEquals("Impoartant Message!\nYour subscription renews soon.", dialogText());
        // Yes confirms the message: the dialog closes, and the next launch shows none.
        press(activity, "click:button_yes");
        assertNull(dialogText());
        launch("tv", "EXO");
        assertNull(dialogText());
        // With BASE_URL on a path the server lacks, panel calls fail; a screen built directly with
        // the same intent then shows no dialog and no announcement even after a minute.
        Config.BASE_URL = server.url() + "/none/";
        PlayStreamActivity panelDown = Robolectric.buildActivity(PlayStreamActivity.class, activity.getIntent()).setup().get();
        settle();
        idle(60);
        settle();
        assertNull(dialogText());
        assertEquals(0.0f, panelDown.announcementLayout.getAlpha(), 0);
    }

    @Test
    public void sleepOfferCancelKeepsPlayingElseScreenCloses() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        // elapsed:181 backdates startTime to 181 minutes ago, past three hours, so the minute
        // check offers sleep.
        press(activity, "elapsed:181");
        idle(60);
        assertTrue(dialogText().endsWith("is going to sleep. Press CANCEL to keep watching."));
        // button1 is looked up among the android ids in the dialog; pressing it keeps the screen
        // open.
        press(activity, "click:button1");
        idle(10);
        assertFalse(activity.isFinishing());
        press(activity, "elapsed:181");
        idle(60);
        // Left unanswered, the offer closes the screen within 10 seconds and releases the player.
        idle(10);
        assertTrue(activity.isFinishing());
        assertNull(activity.exoPlayer);
    }

    @Test
    public void noSleepOfferUnderThreeHours() throws Exception {
        PlayStreamActivity activity = launch("tv", "EXO");
        // 179 minutes is under three hours, so no dialog is created at all.
        press(activity, "elapsed:179");
        idle(60);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
