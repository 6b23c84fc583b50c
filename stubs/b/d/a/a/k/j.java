// Stand-in for ExoPlayer's random track selection factory (ExoPlayer can't be had here).
package b.d.a.a.k;

public class j {

    public static class a_2 implements l.a_2 {
    }
}
