// Stand-in for ExoPlayer's load control and its builder (ExoPlayer can't be had here).
package b.d.a.a;

public class g_2 {

    public static class a_2 {

        /**
         * Buffer durations are ignored, while ExoPlayer's builder uses them to set its buffering
         * limits.
         */
        public void a(int minBufferMs, int maxBufferMs, int playbackBufferMs, int rebufferMs) {
        }

        public g_2 a() {
            return new g_2();
        }
    }
}
