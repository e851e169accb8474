// Stand-in for com.google.android.exoplayer2.Player (ExoPlayer 2.x, not served).
package com.google.android.exoplayer2;

/**
 * A player as PlayerManager and PlayerView see it: playback state, position and repeat mode.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_READY = 3;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;

    void seekTo(long positionMs);

    void setPlayWhenReady(boolean playWhenReady);

    void setRepeatMode(int repeatMode);

    int getPlaybackState();

    long getCurrentPosition();

    long getContentPosition();

    long getDuration();

    void release();
}
