/*
 * Fades ViewPager pages by their distance from the centre through one page transformer set at
 * construction. The three setters only store values that the transformer reads on each call, so a
 * change shows on the next scroll frame.
 */
package com.auto.video;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager whose pages fade while they scroll: a page one whole page away from the centre keeps
 * 1 - fadeFactor of its opacity, e.g. 0.4 at factor 0.6.
 */
public class DetailViewPager extends ViewPager {

    private boolean animationEnabled;
    private boolean fadeEnabled;
    private float fadeFactor;

    public DetailViewPager(Context context) {
        super(context);
        init();
    }

    public DetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (animationEnabled && fadeEnabled) {
                    // Distance is capped at one page: position -2.5 at factor 0.6 gives 1 - 0.6 *
                    // 1 = 0.4, the same as position 1.
                    page.setAlpha(1 - fadeFactor * Math.min(1, Math.abs(position)));
                } else {
                    // Pages faded earlier become fully opaque again once either flag is off.
                    page.setAlpha(1);
                }
            }
        });
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeFactor(float factor) {
        fadeFactor = factor;
    }
}
