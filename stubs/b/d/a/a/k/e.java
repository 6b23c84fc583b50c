// Stand-in for ExoPlayer's default track selector and its parameters (ExoPlayer can't be had here).
// The parameters keep, for each renderer, the chosen track: -1 switches the renderer off.
package b.d.a.a.k;

import java.util.HashMap;

public class e extends i {

    private c_2 parameters = new d_2().a();

    /**
     * The factory is ignored, while ExoPlayer's selector uses it to create track selections.
     */
    public e(l.a_2 trackSelectionFactory) {
    }

    public void a(c_2 newParameters) {
        parameters = newParameters;
    }

    public c_2 e() {
        return parameters;
    }

    public static class c_2 {

        final HashMap<Integer, Integer> tracks;

        c_2(HashMap<Integer, Integer> tracks) {
            this.tracks = tracks;
        }

        public int a(int rendererIndex) {
            Integer track = tracks.get(rendererIndex);
            return track == null ? 0 : track;
        }
    }

    public static class d_2 {

        private final HashMap<Integer, Integer> tracks = new HashMap<>();

        public d_2() {
        }

        public d_2(c_2 parameters) {
            tracks.putAll(parameters.tracks);
        }

        public d_2 a(int rendererIndex, int trackIndex) {
            tracks.put(rendererIndex, trackIndex);
            return this;
        }

        public c_2 a() {
            return new c_2(new HashMap<>(tracks));
        }
    }
}
