/*
 * Each cell's sample shows the app name drawn in the typeface that one asset path names. Cells are
 * reused through convertView, while the typeface is loaded again each time a cell is bound.
 */
package com.auto.cutophot;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid adapter of the font pages: each cell shows a sample text in the font of one asset file
 * name, e.g. "font1.ttf".
 */
public class AssetsGrid extends BaseAdapter {

    private Context context;
    private ArrayList<String> fontNames;

    public AssetsGrid(Context context, ArrayList<String> fontNames) {
        this.context = context;
        this.fontNames = fontNames;
    }

    @Override
    public int getCount() {
        return fontNames.size();
    }

    @Override
    public Object getItem(int position) {
        return fontNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since the names carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.font_grid_item, parent, false);
        }
        TextView sample = (TextView) convertView.findViewById(R.id.txt_font_sample);
        // Each name must be a readable asset path, since createFromAsset throws a RuntimeException
        // when it cannot make the typeface.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fontNames.get(position)));
        sample.setText(R.string.app_name);
        return convertView;
    }
}
