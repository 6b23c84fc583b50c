// Stand-in for ExoPlayer's HTTP data source factory (ExoPlayer can't be had here).
package b.d.a.a.l;

public class u implements y.b_2 {

    public u(String userAgent, q bandwidthMeter) {
    }

    /**
     * All arguments are ignored, timeouts and redirect setting included.
     */
    public u(String userAgent, q bandwidthMeter, int connectTimeoutMs, int readTimeoutMs, boolean allowCrossProtocolRedirects) {
    }
}
