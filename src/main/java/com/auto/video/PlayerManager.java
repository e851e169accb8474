/*
 * Runs one looping ExoPlayer for a single URL inside a PlayerView and keeps the playback position
 * across teardowns. The constructor builds the data source factories once. init creates a player,
 * attaches it to the view, builds a media source chosen by content type, seeks to the saved
 * position and starts. reset saves the position before releasing, while release drops the player
 * without saving. As a result, reset followed by init resumes at the same point.
 */
package com.auto.video;

import android.content.Context;
import android.net.Uri;

import com.auto.cutophot.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

final class PlayerManager {

  /**
   * Created with the bandwidth meter so that media downloads feed its estimates.
   */
  private final DataSource.Factory mediaDataSourceFactory;
  /**
   * Built without the meter, so manifest fetches are not counted in bandwidth estimates.
   */
  private final DataSource.Factory manifestDataSourceFactory;
  // The one meter: the media data source feeds it and the adaptive track selection reads it.
  private final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

  private SimpleExoPlayer player;
  /**
   * Starts at zero, so the first init plays from the beginning. reset and getCurrentPositions
   * update it, and init reads it.
   */
  private long contentPosition;
    PlayerControlView playerControlView;

  public PlayerManager(Context context)
  {
        manifestDataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context,
                context.getString(R.string.app_name)));
        mediaDataSourceFactory = new DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, context.getString(R.string.app_name)),
                bandwidthMeter);
  }

  public void init(Context context, PlayerView playerView, String url)
  {
    // The adaptive selection reads the shared meter to pick track bitrates for streamed sources.
    TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(
            bandwidthMeter
    );
    player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(
            videoTrackSelectionFactory));

   playerControlView =  new PlayerControlView(context);
    playerControlView.setShowMultiWindowTimeBar(true);

    playerView.setPlayer(player);

    MediaSource mediaSource = buildMediaSource(Uri.parse(url));

    // Seeking before prepare means the saved position applies as soon as the source is loaded,
    // instead of playback starting at zero and then jumping.
    player.seekTo(contentPosition);
    player.prepare(mediaSource);
    player.setPlayWhenReady(true);

        // REPEAT_MODE_ONE restarts the same item at its end, so playback loops until the player is
        // released.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
    playerView.setShowMultiWindowTimeBar(true);
  }

  public void reset()
  {
    if (player != null)
    {
      // The position must be read before release, because the player cannot be queried afterwards.
      contentPosition = player.getContentPosition();
      player.release();
      player = null;
    }
  }

  /**
   * contentPosition is left unchanged here, so a later init resumes from the last position saved
   * by reset or getCurrentPositions, or from zero.
   */
  public void release()
  {
    if (player != null)
    {
      player.release();
      player = null;
    }
  }

  public long getCurrentPositions()
  {
    if(player != null)
    {
      // Reading the position also pauses playback as a side effect. With no player, the last saved
      // value is returned.
      player.setPlayWhenReady(false);
      player.getPlaybackState();
      contentPosition = player.getContentPosition();
    }
    return contentPosition;
  }

  private MediaSource buildMediaSource(Uri uri) {
    // The type is inferred from the URI's file extension. For example, ".m3u8" maps to HLS, ".mpd"
    // to DASH and ".ism" to SmoothStreaming, while a local "/sdcard/a.mp4" is TYPE_OTHER and goes
    // to ExtractorMediaSource.
    int type = Util.inferContentType(uri);
    switch (type) {
      case C.TYPE_SS:
        return new SsMediaSource.Factory(
                new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                manifestDataSourceFactory).createMediaSource(uri);
      case C.TYPE_DASH:
        return new DashMediaSource.Factory(
                new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                manifestDataSourceFactory).createMediaSource(uri);
      case C.TYPE_HLS:
        return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
      case C.TYPE_OTHER:
        return new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
      default: {
        // Reached only if inferContentType returns a value other than the four handled types.
        throw new IllegalStateException("Unsupported type: " + type);
      }
    }
  }

}
