// Stand-in for ExoPlayer's DRM session manager (ExoPlayer can't be had here).
package b.d.a.a.P;

public class b_2 {
}
