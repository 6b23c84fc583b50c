// Stand-in for ExoPlayer's data source and its factory type (ExoPlayer can't be had here).
package b.d.a.a.l;

public class k {

    public interface a_2 {
    }
}
