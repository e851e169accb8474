// Stand-in for com.google.android.exoplayer2.upstream.DefaultBandwidthMeter (ExoPlayer 2.x, not served).
package com.google.android.exoplayer2.upstream;

/**
 * Bandwidth meter; measures nothing.
 */
public class DefaultBandwidthMeter {
}
