// Stand-in for ijkplayer's IjkMediaPlayer, which can't be had here: it decodes nothing and plays
// through the stand-in core that the ExoPlayer stand-in uses too.
package tv.danmaku.ijk.media.player;

import standin.StandInPlayback;

public class IjkMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(IjkMediaPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(IjkMediaPlayer player, int what, int extra);
    }

    private final StandInPlayback playback = new StandInPlayback();
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private String dataSource;

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * Listeners are called without a null check, so both must be set before this call, while
     * ijkplayer skips a listener that is unset.
     */
    public void prepareAsync() {
        playback.open(dataSource, error -> {
            if (error == null) {
                preparedListener.onPrepared(this);
            } else {
                errorListener.onError(this, 1, 0);
            }
        });
    }

    public void start() {
        playback.setPlaying(true);
    }

    public void pause() {
        playback.setPlaying(false);
    }

    public boolean isPlaying() {
        return playback.ready && playback.playing;
    }

    public long getCurrentPosition() {
        return playback.position();
    }

    public long getDuration() {
        return Math.max(0, playback.duration);
    }

    public void seekTo(long ms) {
        playback.seekTo(ms);
    }

    public void release() {
        playback.released = true;
    }
}
