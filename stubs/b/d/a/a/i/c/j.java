// Stand-in for ExoPlayer's DASH chunk source factory (ExoPlayer can't be had here).
package b.d.a.a.i.c;

public class j {

    public static class a_2 {

        public a_2(b.d.a.a.l.k.a_2 dataSourceFactory) {
        }
    }
}
