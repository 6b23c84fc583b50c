// Stand-in for ExoPlayer's wrapping media source (ExoPlayer can't be had here).
package b.d.a.a.i;

public class z extends B {

    public z(B mediaSource) {
        super(mediaSource.a);
    }
}
