/*
 * RecyclerView version of the colour swatch list. onCreateViewHolder inflates btxt_lst_item, and
 * onBindViewHolder paints each holder's ImageView with the parsed colour string. A tap on a swatch
 * goes from the holder's click handler to the listener stored by setListner. That handler calls
 * the listener directly, so setListner must be called before any swatch is tapped.
 */
package com.auto.cutophot;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ColorListAdapter1 extends RecyclerView.Adapter<ColorListAdapter1.ViewHolder> {

    private final String[] colorIdArr;
    private Context mContext;
    private ColorListAdapter1.OnItemClickListener listener;

    public ColorListAdapter1(Context c, String[] colorStr) {
        mContext = c;
        colorIdArr = colorStr;
    }

    public void setListner(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.btxt_lst_item, parent, false));
        // Each item view's id is set to its view type. getItemViewType is not overridden, so every
        // item gets RecyclerView's default type, 0.
        holder.itemView.setId(viewType);

        // Clears focusability on the parent RecyclerView, repeated for each holder created.
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setBackgroundColor(Color.parseColor(colorIdArr[position]));
    }

    @Override
    public int getItemCount() {
        return colorIdArr.length;
    }

    /**
     * Ids equal positions. RecyclerView uses them only when stable ids are enabled, and this class
     * does not enable them.
     */
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener {
        public void onColorClick(int position, String color);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView imageView;

        public ViewHolder(View view) {
            super(view);

            imageView = (ImageView) view.findViewById(R.id.grid_image);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports a one-based position with the colour string at the zero-based layout
                    // position, e.g. tapping the first swatch gives 1 and colorIdArr[0].
                    listener.onColorClick(getLayoutPosition() + 1, colorIdArr[getLayoutPosition()]);
                }
            });
        }
    }

}
