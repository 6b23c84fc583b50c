// Stand-in for ExoPlayer's extractor media source factory (ExoPlayer can't be had here).
package b.d.a.a.i;

import android.net.Uri;

public class x {

    public static class a_2 {

        public a_2(b.d.a.a.l.k.a_2 dataSourceFactory) {
        }

        /**
         * The extractors factory is ignored, while ExoPlayer uses it to parse the media.
         */
        public void a(b.d.a.a.e.e_2 extractorsFactory) {
        }

        public B a(Uri uri) {
            return new B(uri);
        }
    }
}
