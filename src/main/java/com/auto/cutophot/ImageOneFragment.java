/*
 * Shows the first set of font asset names, font1 to font14, in a grid and passes the tapped name
 * upward. onCreateView fills list and hands it to AssetsGrid. The click listener reads the name at
 * the tapped position from that same list and forwards it through ImageViewPagerAdapter's static
 * invokeListenerCall rather than through the fontListener field.
 */
package com.auto.cutophot;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class ImageOneFragment  extends Fragment {

    GridView grid;
    ArrayList<String> list = new ArrayList<>();

    OnFontSelection fontListener;
    public void setFontListener(OnFontSelection fontListener){
        this.fontListener = fontListener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_image_one, container, false);

        // onCreateView can run again on the same fragment when its view is rebuilt; clearing first
        // keeps names from being added twice and keeps list positions matching the grid cells.
        list.clear();

        list.add("font1.ttf");
        list.add("font2.ttf");
        list.add("font3.ttf");
        list.add("font4.ttf");
        list.add("font5.ttf");
        list.add("font6.ttf");
        list.add("font7.ttf");
        list.add("font8.ttf");
        // Names are kept exactly as spelled, uppercase extension included, since assets are looked
        // up by exact file name.
        list.add("font9.TTF");
        list.add("font10.ttf");
        list.add("font11.ttf");
        list.add("font12.ttf");
        list.add("font13.ttf");
        list.add("font14.ttf");

        AssetsGrid g = new AssetsGrid(getActivity(), list);
        grid = (GridView)layout.findViewById(R.id.grid);
        grid.setAdapter(g);
        grid.setOnItemClickListener(new FontItemClickListener());

        return layout;
    }

    class FontItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // list is the same list given to the grid, so position picks the name of the tapped
            // cell.
            String item = list.get(position);

            ImageViewPagerAdapter.invokeListenerCall(item); //One level up adapter's static method
        }
    }
}
