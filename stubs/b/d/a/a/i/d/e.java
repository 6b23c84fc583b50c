// Stand-in for ExoPlayer's HLS extractor factory (ExoPlayer can't be had here).
package b.d.a.a.i.d;

public class e {

    public e(int flags) {
    }
}
