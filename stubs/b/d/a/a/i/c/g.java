// Stand-in for ExoPlayer's DASH media source factory (ExoPlayer can't be had here).
package b.d.a.a.i.c;

import android.net.Uri;

import b.d.a.a.i.B;

public class g {

    public static class c_2 {

        /**
         * Both factories are ignored, while ExoPlayer uses them to load the manifest and the media
         * chunks.
         */
        public c_2(j.a_2 chunkSourceFactory, b.d.a.a.l.k.a_2 manifestDataSourceFactory) {
        }

        public B a(Uri uri) {
            return new B(uri);
        }
    }
}
