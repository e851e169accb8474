/*
 * Shows one colour swatch per colour string in an AdapterView. A row is inflated from
 * btxt_lst_item only when no recycled view is offered, and its ImageView is kept in a ViewHolder
 * tag. Each row's background is set from the string at its position.
 */
package com.auto.cutophot;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ColorListAdapter extends BaseAdapter {
    private Context mContext;
    private final String[] colorIdArr;

    public ColorListAdapter(Context c, String[] colorStr) {
        mContext = c;
        colorIdArr = colorStr;
    }

    public int getCount() {

        return colorIdArr.length;
    }

    public Object getItem(int position) {

        // Returns the parsed colour as a boxed int, not the string. Color.parseColor throws
        // IllegalArgumentException for a string it cannot read, such as "#12345".
        return Color.parseColor(colorIdArr[position]);
    }

    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled convertView skips the inflate and the findViewById, because the holder stored
        // in its tag already points at the ImageView.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.btxt_lst_item, parent, false);

            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.grid_image);
            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }
        holder.imageView.setBackgroundColor(Color.parseColor(colorIdArr[position]));
        return convertView;
    }

    public class ViewHolder {
        ImageView imageView;
    }


}
