// Stand-in for com.google.android.exoplayer2.C (ExoPlayer 2.x, not served): the constants PlayerManager uses.
package com.google.android.exoplayer2;

/**
 * ExoPlayer's constants: the content types that Util.inferContentType gives and the unset time.
 */
public final class C {
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
