// Stand-in for ExoPlayer's renderers factory (ExoPlayer can't be had here).
package b.d.a.a;

import android.content.Context;

public class i_2 {

    public i_2(Context context, int extensionRendererMode) {
    }
}
