/*
 * Shows the second set of font asset names, font15 to font28, in a grid and passes the tapped name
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

public class ImageTwoFragment extends Fragment {

    GridView grid;
    ArrayList<String> list = new ArrayList<>();

    OnFontSelection fontListener;
    public void setFontListener(OnFontSelection fontListener){
        this.fontListener = fontListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_image_two, container, false);

        // onCreateView can run again on the same fragment when its view is rebuilt; clearing first
        // stops duplicate names and keeps positions in line with the grid.
        list.clear();

        list.add("font15.ttf");
        list.add("font16.ttf");
        list.add("font17.ttf");
        list.add("font18.ttf");
        list.add("font19.ttf");
        list.add("font20.TTF");
        list.add("font21.ttf");
        // The mixed .otf and .TTF spellings are kept as they are, since each string must match an
        // asset file name exactly.
        list.add("font22.otf");
        list.add("font23.TTF");
        list.add("font24.ttf");
        list.add("font25.ttf");
        list.add("font26.ttf");
        list.add("font27.ttf");
        list.add("font28.ttf");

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
