/*
 * Pages through drawable resource ids, inflating slider_image_item1 for each position and
 * returning that view as its own key. Pages are added at index 0 and removed by destroyItem.
 * Saving and restoring pager state is turned off, so pages are rebuilt from the list after a
 * restore.
 */
package com.auto;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.auto.cutophot.R;

import java.util.ArrayList;

public class SliderImageAdapter1 extends PagerAdapter {

    private ArrayList<Integer> IMAGES;
    private LayoutInflater inflater;
    private Context context;


    public SliderImageAdapter1(Context context, ArrayList<Integer> IMAGES) {
        this.context = context;
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View myImageLayout = inflater.inflate(R.layout.slider_image_item1, view, false);
        ImageView myImage = (ImageView) myImageLayout
                .findViewById(R.id.image);
        myImage.setImageResource(IMAGES.get(position));

        // Index 0 places the new page first among the container's children.
        view.addView(myImageLayout, 0);
        return myImageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The inflated layout is the key returned by instantiateItem, so a page matches only its
        // own view.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null saves nothing, and restoreState ignores whatever it gets.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
