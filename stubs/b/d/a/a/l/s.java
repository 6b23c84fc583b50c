// Stand-in for ExoPlayer's default data source factory (ExoPlayer can't be had here).
package b.d.a.a.l;

import android.content.Context;

public class s implements k.a_2 {

    public s(Context context, k.a_2 baseFactory) {
    }

    public s(Context context, q bandwidthMeter, k.a_2 baseFactory) {
    }
}
