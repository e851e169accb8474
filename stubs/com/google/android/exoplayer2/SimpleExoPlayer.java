// Stand-in for com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer 2.x, not served): decodes
// nothing, it only keeps the playback clock.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;

/**
 * A player without picture or sound. Its position follows seekTo and the time that passes on
 * SystemClock.uptimeMillis while it is prepared and playWhenReady is true; with REPEAT_MODE_ONE it
 * wraps at the duration, otherwise it stops there. The duration is what
 * android.media.MediaMetadataRetriever reads from the source's Uri, or C.TIME_UNSET.
 */
public class SimpleExoPlayer implements Player {

    private final Context context;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private long durationMs = C.TIME_UNSET;
    // The position at positionTimeMs (uptime); playing adds the time since then.
    private long positionMs;
    private long positionTimeMs;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void prepare(MediaSource mediaSource) {
        fixPosition();
        durationMs = readDuration(mediaSource.getUri());
        playbackState = STATE_READY;
    }

    @Override
    public void seekTo(long positionMs) {
        fixPosition();
        this.positionMs = positionMs;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        fixPosition();
        this.playWhenReady = playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        fixPosition();
        this.repeatMode = repeatMode;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (playWhenReady && playbackState == STATE_READY) {
            position += SystemClock.uptimeMillis() - positionTimeMs;
        }
        if (durationMs != C.TIME_UNSET && durationMs > 0) {
            position = repeatMode == REPEAT_MODE_ONE ? position % durationMs : Math.min(position, durationMs);
        }
        return position;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public void release() {
        fixPosition();
        playbackState = STATE_IDLE;
    }

    /** Takes the position reached so far as the new starting point of the clock. */
    private void fixPosition() {
        positionMs = getCurrentPosition();
        positionTimeMs = SystemClock.uptimeMillis();
    }

    private long readDuration(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Long.parseLong(duration) : C.TIME_UNSET;
        } catch (RuntimeException e) {
            return C.TIME_UNSET;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
