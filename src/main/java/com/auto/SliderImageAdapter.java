/*
 * Pages through a list of drawable resource ids. Each page inflates slider_image_item and sets its
 * image from the id at that position. When the adapter's context is a Start2Activity, it also asks
 * that activity to show a native ad in the page's nativeAdsLayout. The inflated view is both the
 * page and its key, so isViewFromObject compares by identity and destroyItem removes that same
 * view. An exception while building a page is printed, and the view is still returned.
 */
package com.auto;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.auto.cutophot.R;

import java.util.ArrayList;

public class SliderImageAdapter extends PagerAdapter {
    public ArrayList<Integer> sliderBeanArrayList;
    /**
     * The view fields below are reassigned on every instantiateItem, so they refer to the most
     * recently built page.
     */
    CardView card_view;
    ImageView imageView;
    LayoutInflater layoutInflater;
    LinearLayout scrollView;
    private Context mContext;
    private Activity activity;
    private RelativeLayout nativeAdsLayout;

    public SliderImageAdapter(ArrayList<Integer> sliderBeanArrayList, Context mContext, Activity activity) {
        this.sliderBeanArrayList = sliderBeanArrayList;
        this.mContext = mContext;

        this.activity = activity;

    }


    @Override
    public int getCount() {
        return sliderBeanArrayList.size();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.slider_image_item, container, false);

        try {

            nativeAdsLayout = view.findViewById(R.id.nativeAdsLayout);
            scrollView = view.findViewById(R.id.scrollView);
            // The ad appears only when the context passed in is the Start2Activity itself. Any
            // other context, such as the application, skips it.
            if (mContext instanceof Start2Activity) {
                ((Start2Activity) mContext).displayNative(mContext, nativeAdsLayout, true, new LocalBaseActivity.OnAdsListner() {
                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAdsFailedToLoad(int errorCode) {

                    }

                    @Override
                    public void onAdsDismissed() {

                    }
                });
            }

            imageView = (ImageView) view.findViewById(R.id.sliderImage);

            // Each element is used directly as a drawable resource id.
            imageView.setImageResource(sliderBeanArrayList.get(position));

            // The page is added to the container here, and instantiateItem returns it as its key.
            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view itself, so it can be removed directly.
        container.removeView((View) object);
    }
}
