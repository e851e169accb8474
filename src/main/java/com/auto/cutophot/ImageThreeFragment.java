/*
 * Shows the third set of font asset names, font29 to font44, in a grid and passes the tapped name
 * upward. onCreateView fills list and hands it to AssetsGrid. The click listener takes the name at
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

public class ImageThreeFragment extends Fragment {

    GridView grid;
    ArrayList<String> list = new ArrayList<>();

    OnFontSelection fontListener;
    public void setFontListener(OnFontSelection fontListener){
        this.fontListener = fontListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_image_three, container, false);

        // onCreateView can run again on the same fragment when its view is rebuilt; clearing first
        // stops duplicate names and keeps list positions matching the grid cells.
        list.clear();

        list.add("font29.ttf");
        list.add("font30.ttf");
        list.add("font31.ttf");
        list.add("font32.ttf");
        // This .otf entry and the uppercase .TTF ones must match their asset file names exactly;
        // the listener passes each entry on only as a name string.
        list.add("font33.otf");
        list.add("font34.TTF");
        list.add("font35.TTF");
        list.add("font36.ttf");
        list.add("font37.ttf");
        list.add("font38.TTF");
        list.add("font39.ttf");
        list.add("font40.ttf");
        list.add("font41.ttf");
        list.add("font42.ttf");
        list.add("font43.ttf");
        list.add("font44.ttf");

        AssetsGrid g = new AssetsGrid(getActivity(), list);
        grid = (GridView)layout.findViewById(R.id.grid);
        grid.setAdapter(g);
        grid.setOnItemClickListener(new FontItemClickListener());

        return layout;
    }

    class FontItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes the same list the grid was built from, so it yields the tapped
            // font's name.
            String item = list.get(position);
            ImageViewPagerAdapter.invokeListenerCall(item); //One level up adapter's static method
        }
    }
}
