// Stand-in for ExoPlayer's adaptive track selection factory (ExoPlayer can't be had here).
package b.d.a.a.k;

public class a_2 {

    public static class a_3 implements l.a_2 {

        public a_3() {
        }

        public a_3(b.d.a.a.l.q bandwidthMeter) {
        }
    }
}
