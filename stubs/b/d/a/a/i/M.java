// Stand-in for ExoPlayer's seek parameters (ExoPlayer can't be had here).
package b.d.a.a.i;

public class M {
}
