// Stand-in for ExoPlayer's track group array (ExoPlayer can't be had here): b is the track count.
package b.d.a.a.i;

public class L {

    public final int b;
    private final String[] names;

    public L(String[] names) {
        this.names = names;
        b = names.length;
    }

    public String a(int trackIndex) {
        return names[trackIndex];
    }
}
