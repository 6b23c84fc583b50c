// Stand-in core shared by the ExoPlayer and ijkplayer stand-ins: it decodes nothing. An HTTP GET of the
// media URL off the main thread makes it ready (duration from X-Content-Duration, in seconds) or failed;
// the position moves with the clock while playing, and with each seek.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class StandInPlayback {

    public interface Callback {
        void onOpened(String error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    public String url;
    public long duration = -1;
    public boolean ready, playing, released;
    private long base, since;

    public void open(String mediaUrl, Callback callback) {
        url = mediaUrl;
        new Thread(() -> {
            String error = null;
            long length = -1;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(mediaUrl).openConnection();
                int code = connection.getResponseCode();
                String header = connection.getHeaderField("X-Content-Duration");
                connection.disconnect();
                if (code / 100 != 2) {
                    error = "HTTP " + code + " for " + mediaUrl;
                } else if (header != null) {
                    length = (long) (Double.parseDouble(header) * 1000);
                }
            } catch (IOException e) {
                error = e.toString();
            }
            String result = error;
            long found = length;
            handler.post(() -> {
                if (released) {
                    return;
                }
                since = SystemClock.elapsedRealtime();
                duration = found;
                ready = result == null;
                callback.onOpened(result);
            });
        }).start();
    }

    public long position() {
        long now = base + (ready && playing ? SystemClock.elapsedRealtime() - since : 0);
        return duration < 0 ? now : Math.min(now, duration);
    }

    public void setPlaying(boolean play) {
        seekTo(position());
        playing = play;
    }

    public void seekTo(long ms) {
        base = Math.max(0, ms);
        since = SystemClock.elapsedRealtime();
    }
}
