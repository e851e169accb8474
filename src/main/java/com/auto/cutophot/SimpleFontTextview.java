/*
 * Text view that sets the Roboto_Medium.ttf asset font in every constructor. Instances inflated
 * from XML (the two-argument constructor) and those built in code therefore render the same
 * typeface. Each instance loads its own Typeface from assets and keeps it in ttf.
 */
package com.auto.cutophot;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class SimpleFontTextview  extends AppCompatTextView {

    Typeface ttf;

    public SimpleFontTextview(Context context) {
        super(context);
        ttf= Typeface.createFromAsset(getResources().getAssets(), "Roboto_Medium.ttf");
        setTypeface(ttf);
    }

    public SimpleFontTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ttf= Typeface.createFromAsset(getResources().getAssets(), "Roboto_Medium.ttf");
        setTypeface(ttf);
    }

    public SimpleFontTextview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ttf= Typeface.createFromAsset(getResources().getAssets(), "Roboto_Medium.ttf");
        setTypeface(ttf);
    }
}
