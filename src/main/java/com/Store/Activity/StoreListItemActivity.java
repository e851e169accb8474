/*
 * Shows every sticker of one sub-category, whose id comes from the "Sub_id" extra, as an image
 * slider above a two-column grid. Both are filled only from the database rows for that id, with no
 * download.
 */
package com.Store.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.Store.Adapter.SliderImageAdapter;
import com.Store.Adapter.StickerItemStoreAdapter;
import com.auto.DatabaseAdapter;
import com.auto.LocalBaseActivity;
import com.auto.cutophot.R;

import me.relex.circleindicator.CircleIndicator;

public class StoreListItemActivity extends LocalBaseActivity {
    private NestedScrollView nestedScrollView;
    private SliderImageAdapter pagerAdapter;
    private ViewPager hollyViewPager;
    private CircleIndicator indicator;
    RecyclerView recycleView_item;
    String Sub_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list_item);
        Intent intent = getIntent();
        if (intent.getExtras().containsKey("Sub_id")) {
            // The extra is read as a String, so the sender must have stored it as one.
            Sub_id = intent.getExtras().getString("Sub_id");
        } else {
            finish();
        }
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        FrameLayout LL_ViewPager = (FrameLayout)findViewById(R.id.LL_ViewPager);
        hollyViewPager = (ViewPager) findViewById(R.id.hollyViewPager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        pagerAdapter = new SliderImageAdapter(DatabaseAdapter.getStickerdata(getActivity(), Sub_id), this, this);
        // Resets the scroll to the top before the slider and grid are filled.
        nestedScrollView.scrollTo(0, 0);
        hollyViewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(hollyViewPager);
        recycleView_item = (RecyclerView) findViewById(R.id.recycleView_item);

        // Two grid columns, and the same count is passed to the sticker adapter below.
        recycleView_item.setLayoutManager(new GridLayoutManager(getActivity(), 2));//Number of Columns
        StickerItemStoreAdapter stickerItemStoreAdapter = new StickerItemStoreAdapter(getActivity(), DatabaseAdapter.getStickerdata(getActivity(), Sub_id), Sub_id, 2);
        recycleView_item.setAdapter(stickerItemStoreAdapter);
    }
}
