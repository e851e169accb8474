// Stand-in for com.google.android.gms.ads.AdView (play-services-ads, not served): an ad that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner ad view that stays empty: no ad is ever loaded into it.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }
}
