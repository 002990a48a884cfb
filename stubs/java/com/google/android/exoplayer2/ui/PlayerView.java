// Stand-in for ExoPlayer 2.9's PlayerView (that API is not served): a blank view, usable in
// layouts, that keeps its player and resize mode; the stand-in player renders nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private Player player;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setUseController(boolean useController) {
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }
}
