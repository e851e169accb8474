/*
 * Pages six TextFragments. getItem builds each one with its label, "1" to "6", under the "Number"
 * argument key. The same labels serve as page titles, and the array length gives the page count.
 */
package com.auto.cutophot;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

public class CustomAdapter extends FragmentPagerAdapter {
    String labels[] = new String[]{"1", "2", "3", "4", "5", "6"};
    private Activity activity;

    public CustomAdapter(Activity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {

        String label = labels[position];
        Fragment fragment = new TextFragment();
        Bundle args = new Bundle();
        args.putString("Number", label);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return labels[position];
    }

    @Override
    public int getCount() {
        return labels.length;
    }
}
