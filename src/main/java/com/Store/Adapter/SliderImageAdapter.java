/*
 * Feeds a ViewPager with at most five promo images drawn from a list of StickersBean entries. The
 * constructor shuffles the caller's list in place, so each adapter shows a random pick. getCount
 * caps the pages at five, and instantiateItem inflates item_slider, has Picasso load the server
 * base URL plus the item's promo image, and returns the view as the page key. isViewFromObject
 * matches on that key and destroyItem removes it.
 */
package com.Store.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.auto.Utils.CommonUtilities;
import com.auto.crop.StickersBean;
import com.auto.cutophot.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

public class SliderImageAdapter extends PagerAdapter{

    private Context mContext;
    private Activity activity;
    LayoutInflater layoutInflater;
    ImageView imageView;
    public ArrayList<StickersBean> sliderBeanArrayList;
    /**
     * The list is kept by reference and shuffled, so the caller sees the new order too.
     */
    public SliderImageAdapter(ArrayList<StickersBean> sliderBeanArrayList, Context mContext, Activity activity){
        this.sliderBeanArrayList = sliderBeanArrayList;
        this.mContext = mContext;
        this.activity = activity;

        //shuffle
        Collections.shuffle(this.sliderBeanArrayList);
    }

    @Override
    public int getCount() {

        // For example, 8 items give 5 pages, 3 items give 3 pages and an empty list gives none.
        if (sliderBeanArrayList.size() > 5){
            return 5;
        }else {
            return sliderBeanArrayList.size();
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are the inflated views themselves, so identity is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater comes from the stored Context, not from the container.
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_slider,container,false);
        try {
            imageView = (ImageView) view.findViewById(R.id.imageView);

            Picasso.with(mContext).load(CommonUtilities.ServerDefaultURL + sliderBeanArrayList.get(position).getPromo_image()).into(imageView);
            // A PagerAdapter attaches its own page, so the view is added to the container here.
            container.addView(view);
        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so this cast holds and undoes its
        // addView.
        container.removeView((View) object);
    }
}
