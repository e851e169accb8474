// Stand-in for com.google.android.exoplayer2.source.MediaSource (ExoPlayer 2.x, not served).
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * A media source reduced to the Uri it plays, which the player stand-in reads its duration from.
 */
public class MediaSource {
    private final Uri uri;

    protected MediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
