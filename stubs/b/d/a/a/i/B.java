// Stand-in for ExoPlayer's media source (ExoPlayer can't be had here): it keeps the media URI.
package b.d.a.a.i;

import android.net.Uri;

public class B {

    public final Uri a;

    public B(Uri uri) {
        a = uri;
    }
}
