// Stand-in for ExoPlayer's player view (ExoPlayer can't be had here): it keeps its player and resize mode.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import b.d.a.a.N;

public class j extends FrameLayout {

    private N player;
    private int resizeMode;

    public j(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here, while ExoPlayer's view shows or hides its playback controls by this flag.
     */
    public void setUseController(boolean useController) {
    }

    public void setResizeMode(int mode) {
        resizeMode = mode;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setPlayer(N newPlayer) {
        player = newPlayer;
    }

    public N getPlayer() {
        return player;
    }
}
