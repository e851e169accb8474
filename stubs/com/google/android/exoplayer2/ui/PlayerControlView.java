// Stand-in for com.google.android.exoplayer2.ui.PlayerControlView (ExoPlayer 2.x, not served).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Playback controls; an empty view that keeps its time bar setting.
 */
public class PlayerControlView extends FrameLayout {
    private boolean showMultiWindowTimeBar;

    public PlayerControlView(Context context) {
        super(context);
    }

    public void setShowMultiWindowTimeBar(boolean showMultiWindowTimeBar) {
        this.showMultiWindowTimeBar = showMultiWindowTimeBar;
    }
}
