// Stand-in for ExoPlayer's extractors factory (ExoPlayer can't be had here).
package b.d.a.a.e;

public class e_2 {

    public void a(int flags) {
    }

    public void b(int flags) {
    }
}
