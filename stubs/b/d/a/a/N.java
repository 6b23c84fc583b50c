// Stand-in for ExoPlayer's player, a renderer that can't be had here: it decodes nothing and plays
// through the shared stand-in core. It reports a video, an audio and a text renderer, one track each.
package b.d.a.a;

import java.io.IOException;
import java.util.ArrayList;

import standin.StandInPlayback;

public class N {

    public interface a_2 {
        void a(boolean playWhenReady, int playbackState);

        void a(Exception error);
    }

    private static final int[] RENDERER_TYPES = {2, 1, 3};
    private final ArrayList<a_2> listeners = new ArrayList<>();
    private final StandInPlayback playback = new StandInPlayback();
    private final b.d.a.a.k.e trackSelector;
    private float volume = 1.0f;
    private int state = 1;
    public b.d.a.a.i.B source;

    N(b.d.a.a.k.e trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void a(a_2 listener) {
        listeners.add(listener);
    }

    public void a(b.d.a.a.i.B mediaSource) {
        source = mediaSource;
        setState(2);
        playback.open(mediaSource.a.toString(), error -> {
            if (error == null) {
                trackSelector.d = new b.d.a.a.k.i.a_2(
                        new String[]{"Video 1"}, new String[]{"Audio 1"}, new String[]{"Subtitle 1"});
                setState(3);
            } else {
                state = 1;
                for (a_2 listener : new ArrayList<>(listeners)) {
                    listener.a(new IOException(error));
                }
            }
        });
    }

    private void setState(int newState) {
        state = newState;
        for (a_2 listener : new ArrayList<>(listeners)) {
            listener.a(playback.playing, state);
        }
    }

    /**
     * The volume is only stored and read back, while ExoPlayer applies it to its audio output.
     */
    public void a(float newVolume) {
        volume = newVolume;
    }

    public float v() {
        return volume;
    }

    public void c(boolean playWhenReady) {
        playback.setPlaying(playWhenReady);
        setState(state);
    }

    public boolean f() {
        return playback.playing;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getCurrentPosition() {
        return playback.position();
    }

    public long getDuration() {
        return playback.duration < 0 ? -9223372036854775807L : playback.duration;
    }

    public void a(long positionMs) {
        playback.seekTo(positionMs);
    }

    public int a(int rendererIndex) {
        return RENDERER_TYPES[rendererIndex];
    }

    public void w() {
        playback.released = true;
        listeners.clear();
        state = 1;
    }
}
