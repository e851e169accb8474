// Stand-in for com.google.android.exoplayer2.upstream.DataSource (ExoPlayer 2.x, not served).
package com.google.android.exoplayer2.upstream;

/**
 * A source of media data; only the type of its factory is used.
 */
public interface DataSource {

    /** Makes data sources. */
    interface Factory {
    }
}
