package com.auto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.auto.Utils.CommonUtilities;
import com.auto.cutophot.R;
import com.google.android.gms.ads.AdView;

/**
 * Base of most screens: places the banner and native ads and shows the rating dialog.
 */
public class LocalBaseActivity extends Activity {

    /** The ad error code for a request that got no ad. */
    private static final int ERROR_CODE_NO_FILL = 3;

    public Activity getActivity() {
        return this;
    }

    /**
     * Adds a banner to the container.
     */
    public void displayBanner(Activity activity, RelativeLayout container) {
        container.addView(new AdView(activity));
    }

    /**
     * Adds a native ad to the container and reports to the listener that no ad came. The ad never
     * fills, so large (the ad's size) changes nothing.
     */
    public void displayNative(Context context, RelativeLayout container, boolean large, OnAdsListner listener) {
        container.addView(new AdView(context));
        listener.onAdsFailedToLoad(ERROR_CODE_NO_FILL);
    }

    /**
     * Rate opens this app's store page, More apps opens MoreAdsActivity, Later calls
     * listener.onReminderLater(). With cancelable false, Back does not close the dialog: one of
     * the three must be chosen.
     */
    public void showRatingDialog(boolean cancelable, final OnRateListner listener) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        dialog.setCancelable(cancelable);
        dialog.findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtilities.getApp(LocalBaseActivity.this, getPackageName());
            }
        });
        dialog.findViewById(R.id.btn_more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(LocalBaseActivity.this, MoreAdsActivity.class));
            }
        });
        dialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onReminderLater();
            }
        });
        dialog.show();
    }

    public interface OnAdsListner {
        void onAdsLoaded();

        void onAdsFailedToLoad(int errorCode);

        void onAdsDismissed();
    }

    public interface OnRateListner {
        void onReminderLater();
    }
}
