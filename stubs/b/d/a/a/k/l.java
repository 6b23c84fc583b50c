// Stand-in for ExoPlayer's track selection and its factory type (ExoPlayer can't be had here).
package b.d.a.a.k;

public class l {

    public interface a_2 {
    }
}
