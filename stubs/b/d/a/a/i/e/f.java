// Stand-in for ExoPlayer's SmoothStreaming media source factory (ExoPlayer can't be had here).
package b.d.a.a.i.e;

import android.net.Uri;

import b.d.a.a.i.B;

public class f {

    public static class a_2 {

        /**
         * Both factories are ignored, while ExoPlayer uses them to load the manifest and the media
         * chunks.
         */
        public a_2(b_2.a_2 chunkSourceFactory, b.d.a.a.l.k.a_2 manifestDataSourceFactory) {
        }

        public B a(Uri uri) {
            return new B(uri);
        }
    }
}
