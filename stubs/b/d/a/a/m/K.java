// Stand-in for ExoPlayer's utilities (ExoPlayer can't be had here).
package b.d.a.a.m;

import android.content.Context;

public class K {

    public static int d(String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase();
        if (name.endsWith(".mpd")) {
            return 0;
        } else if (name.endsWith(".ism") || name.endsWith(".isml") || name.endsWith("manifest")) {
            return 1;
        } else if (name.endsWith(".m3u8")) {
            return 2;
        }
        return 3;
    }

    /**
     * Returns the name alone, while ExoPlayer appends app, Android and library versions.
     */
    public static String a(Context context, String applicationName) {
        return applicationName;
    }
}
