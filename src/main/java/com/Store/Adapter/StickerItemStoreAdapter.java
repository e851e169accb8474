/*
 * Shows the sticker items of one sub-category in a RecyclerView grid of square cells and opens
 * StickerSingleItemActivity when a cell is tapped. The constructor reads the screen width and
 * divides it by the column count to get the cell size. onBindViewHolder then sizes and pads each
 * cell, shows a premium badge for paid items and loads the preview image with Picasso. The tap
 * passes the sub-category id and the item's position to the opened screen.
 */
package com.Store.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Store.Activity.StickerSingleItemActivity;
import com.auto.Utils.CommonUtilities;
import com.auto.crop.StickersBean;
import com.auto.cutophot.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StickerItemStoreAdapter extends RecyclerView.Adapter<StickerItemStoreAdapter.ViewHolder> {
    private Activity activity;
    private Context mContext;
    String sub_id;
    ArrayList<StickersBean> arrayList;
    Display display;
    /**
     * Raw screen size in pixels, read once at construction; only width is used, for the cell size.
     */
    int height,width;
    /**
     * Cell edge length in pixels, used for both width and height of each item.
     */
    int w;
    int columns;

    /**
     * columns is the column count and must be non-zero. For example, a 1080 px wide screen with
     * 2 columns gives 540 px cells.
     */
    public StickerItemStoreAdapter(Activity activity, ArrayList<StickersBean> arrayList, String sub_id, int columns) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.sub_id = sub_id;

        display = this.activity.getWindowManager().getDefaultDisplay();

        height = display.getHeight();
        width = display.getWidth();
        // square item size: screen width divided by the column count
        this.w = width / columns ;
        this.columns = columns;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item_adapter_layout,parent,false);
        // Kept for Picasso in onBindViewHolder; a holder is always created before it is bound, so
        // this is set before its first use.
        mContext = parent.getContext();
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // The download indicator is hidden on every cell of this grid.
            holder.img_down.setVisibility(View.GONE);
            // Square cell: for example, w = 540 gives a 540 by 540 px cell.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w,w);
        holder.ll_root.setLayoutParams(layoutParams);

        // With two columns, even positions sit in the left column and odd ones in the right.
        // Position 0 gives (0+1)%2 = 1, so the left column gets the 50 px outer padding on its
        // left. Position 1 gives 0, so the right column gets it on its right.
        if (columns == 2){
                if ((position + 1)%2 != 0){
                    holder.ll_root.setPadding(50,30,10,30);
                }else {
                    holder.ll_root.setPadding(10,30,50,30);
                }
        }else {
            holder.ll_root.setPadding(30,30,30,30);
        }

        StickersBean stickersBean = arrayList.get(position);

        // Only the exact string "0" hides the premium badge; any other value shows it. If the bean
        // throws here, the catch below skips the rest of this binding.
        if (stickersBean.getFree_paid().equals("0")){
            holder.img_premium.setVisibility(View.GONE);
        }else {
            holder.img_premium.setVisibility(View.VISIBLE);
        }


            Picasso.with(mContext).load(CommonUtilities.ServerDefaultURL+stickersBean.getPreview_image())
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.img_icon);

            holder.txt_name.setText(stickersBean.getItem_name());

        // position is final so the listener keeps the value bound here; the opened screen gets it
        // together with sub_id to find the same item.
        holder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,StickerSingleItemActivity.class);
                intent.putExtra("sub_id",sub_id);
                intent.putExtra("position",position);
                activity.startActivity(intent);

            }
        });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so they are not stable if the list changes order.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView recycles a holder only for the same
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the cell's views once per holder, so binding does not repeat the findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView img_icon;
        private TextView txt_name;
        private ImageView img_premium,img_down;
        private LinearLayout ll_root;

        public ViewHolder(View itemView) {
            super(itemView);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            img_premium = (ImageView) itemView.findViewById(R.id.img_premium);
            img_down = (ImageView) itemView.findViewById(R.id.img_down);
            ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);


        }
    }
}
