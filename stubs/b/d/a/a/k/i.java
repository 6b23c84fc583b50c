// Stand-in for ExoPlayer's mapping track selector and its track info (ExoPlayer can't be had here).
package b.d.a.a.k;

import b.d.a.a.i.L;

public class i {

    public a_2 d;

    public a_2 c() {
        return d;
    }

    public static class a_2 {

        private final String[][] tracks;

        public a_2(String[]... tracks) {
            this.tracks = tracks;
        }

        public int a() {
            return tracks.length;
        }

        public L c(int rendererIndex) {
            return new L(tracks[rendererIndex]);
        }
    }
}
