/*
 * Pages up to five randomly ordered promo images in a ViewPager, in the same way as
 * SliderImageAdapter. The constructor reorders the given list in place, getCount limits the pages
 * to five, and instantiateItem builds each page from item_slider with Picasso loading the server
 * base URL plus the promo image path. The returned view is the page key that isViewFromObject
 * compares and destroyItem detaches.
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

public class SliderImageAdapterMain extends PagerAdapter{

    private Context mContext;
    private Activity activity;
    LayoutInflater layoutInflater;
    ImageView imageView;
    public ArrayList<StickersBean> sliderBeanArrayList;
    /**
     * Collections.shuffle works on the passed list itself, not a copy, so other holders of that
     * list see the new order.
     */
    public SliderImageAdapterMain(ArrayList<StickersBean> sliderBeanArrayList, Context mContext, Activity activity){
        this.sliderBeanArrayList = sliderBeanArrayList;
        this.mContext = mContext;
        this.activity = activity;

        //shuffle
        Collections.shuffle(this.sliderBeanArrayList);
    }

    @Override
    public int getCount() {
        // The pager shows only the first five entries after the shuffle; 12 entries give 5 pages,
        // 0 entries give an empty pager.
        if (sliderBeanArrayList.size() > 5){
            return 5;
        }else {
            return sliderBeanArrayList.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view as the page key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, because the view is attached through container.addView
        // below.
        View view = layoutInflater.inflate(R.layout.item_slider,container,false);
        try {
            imageView = (ImageView) view.findViewById(R.id.imageView);

            // The URL is the server base URL with the bean's promo image path appended; Picasso
            // loads it in the background.
            Picasso.with(mContext).load(CommonUtilities.ServerDefaultURL + sliderBeanArrayList.get(position).getPromo_image()).into(imageView);
            container.addView(view);
        }catch (Exception e){
            e.printStackTrace();
        }

        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the page key.
        container.removeView((View) object);
    }
}
