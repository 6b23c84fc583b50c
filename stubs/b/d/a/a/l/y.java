// Stand-in for ExoPlayer's HTTP data source and its factory type (ExoPlayer can't be had here).
package b.d.a.a.l;

public class y {

    public interface b_2 extends k.a_2 {
    }
}
