// Stand-in for ExoPlayer's HLS media source factory (ExoPlayer can't be had here).
package b.d.a.a.i.d;

import android.net.Uri;

import b.d.a.a.i.B;

public class m {

    public static class a_2 {

        public a_2(b.d.a.a.l.k.a_2 dataSourceFactory) {
        }

        /**
         * The extractor factory is ignored, while ExoPlayer uses it to parse HLS segments.
         */
        public void a(e extractorFactory) {
        }

        public B a(Uri uri) {
            return new B(uri);
        }
    }
}
