// Stand-in for ExoPlayer's player factory (ExoPlayer can't be had here).
package b.d.a.a;

import android.content.Context;

public class l_2 {

    /**
     * Only the track selector reaches the player, while ExoPlayer's factory also builds it from
     * the renderers factory and the load control.
     */
    public static N a(Context context, i_2 renderersFactory, b.d.a.a.k.e trackSelector, g_2 loadControl) {
        return new N(trackSelector);
    }
}
