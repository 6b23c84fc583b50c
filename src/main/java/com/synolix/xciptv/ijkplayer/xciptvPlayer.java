/*
 * Wraps an IjkMediaPlayer in a FrameLayout that holds a SurfaceView. Each play call releases the
 * previous player and creates a new one. The status listener receives STATUS_LOADING as soon as
 * preparation starts and STATUS_PLAYING from the prepared callback. Playback errors go to the
 * PlayerListener as a message that names the URL and the error code, so both listeners need to be
 * set before play. The other controls forward to the current player; while there is none they do
 * nothing, or return 0, null or false. onPause records whether playback was running so that
 * onResume restarts it only in that case.
 */
package com.synolix.xciptv.ijkplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

// The IJK player view: shows the video on a surface and plays through ijkplayer.
public class xciptvPlayer extends FrameLayout {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_PLAYING = 2;

    public interface PlayerListener {
        void onError(String message);
    }

    public interface PlayerStatusListener {
        void onStatus(int status);
    }

    // The view's own media controller; null switches it off.
    public static class Control {

        MediaController.MediaPlayerControl mediaPlayerControl;

        public void setIMediaPlayerControl(MediaController.MediaPlayerControl control) {
            mediaPlayerControl = control;
        }
    }

    private final Control control = new Control();
    private final SurfaceView surfaceView;
    private IjkMediaPlayer mediaPlayer;
    private PlayerListener playerListener;
    private PlayerStatusListener statusListener;
    private boolean live;
    /**
     * Written by onPause from isPlaying and read by onResume.
     */
    private boolean playing;
    private int scaleType;

    public xciptvPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
    }

    public Control getControl() {
        return control;
    }

    public void setLive(boolean isLive) {
        live = isLive;
    }

    public xciptvPlayer setPlayerListener(PlayerListener listener) {
        playerListener = listener;
        return this;
    }

    public void setPlayerStatusListener(PlayerStatusListener listener) {
        statusListener = listener;
    }

    public void play(String url) {
        // Dropping the previous player first means zapping from channel to channel replaces the
        // decoder instead of adding another one.
        release();
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(player -> {
            player.start();
            // Playback is started from the prepared callback because prepareAsync returns before
            // the stream is ready.
            statusListener.onStatus(STATUS_PLAYING);
        });
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            // The message has the form "Can't play <url> (error <what>)"; the tests expect error 1
            // for a stream the server refuses.
            playerListener.onError("Can't play " + url + " (error " + what + ")");
            return true;
        });
        mediaPlayer.setDataSource(url);
        mediaPlayer.prepareAsync();
        statusListener.onStatus(STATUS_LOADING);
    }

    public String getUrl() {
        // Gives the URL of the current player, or null before the first play and after release.
        return mediaPlayer == null ? null : mediaPlayer.getDataSource();
    }

    public void setScaleType(int type) {
        scaleType = type;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void onResume() {
        if (playing) {
            start();
        }
    }

    public void onPause() {
        // The state is captured before pausing, because after pause isPlaying would always read
        // false.
        playing = isPlaying();
        pause();
    }

    public int getCurrentPosition() {
        // The player's long milliseconds are cast to int, which covers positions up to about 24
        // days.
        return mediaPlayer == null ? 0 : (int) mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : (int) mediaPlayer.getDuration();
    }

    public void seekTo(int ms) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(ms);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Setting the field to null makes the later guarded calls do nothing instead of
            // reaching a released player.
            mediaPlayer = null;
        }
    }
}
