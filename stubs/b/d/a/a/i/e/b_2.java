// Stand-in for ExoPlayer's SmoothStreaming chunk source factory (ExoPlayer can't be had here).
package b.d.a.a.i.e;

public class b_2 {

    public static class a_2 {

        public a_2(b.d.a.a.l.k.a_2 dataSourceFactory) {
        }
    }
}
