// Stand-in for ExoPlayer's bandwidth meter (ExoPlayer can't be had here).
package b.d.a.a.l;

public class q {
}
