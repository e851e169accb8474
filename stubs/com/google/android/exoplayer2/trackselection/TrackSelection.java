// Stand-in for com.google.android.exoplayer2.trackselection.TrackSelection (ExoPlayer 2.x, not served).
package com.google.android.exoplayer2.trackselection;

/**
 * A track selection; only the type of its factory is used.
 */
public interface TrackSelection {

    /** Makes track selections. */
    interface Factory {
    }
}
