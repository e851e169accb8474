package com.auto.cutophot;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

/**
 * The three font pages (ImageOneFragment, ImageTwoFragment, ImageThreeFragment). A font picked on
 * any page reaches, through invokeListenerCall, the listener set last with setFontListener.
 */
public class ImageViewPagerAdapter extends FragmentPagerAdapter {

    private static OnFontSelection fontListener;

    public ImageViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public static void setFontListener(OnFontSelection listener) {
        fontListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            ImageOneFragment fragment = new ImageOneFragment();
            fragment.setFontListener(fontListener);
            return fragment;
        } else if (position == 1) {
            ImageTwoFragment fragment = new ImageTwoFragment();
            fragment.setFontListener(fontListener);
            return fragment;
        }
        ImageThreeFragment fragment = new ImageThreeFragment();
        fragment.setFontListener(fontListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Hands the picked font's asset file name to the listener.
     */
    public static void invokeListenerCall(String fontName) {
        fontListener.onFontSelected(fontName);
    }
}
