/*
 * Shows a list of image Uris as Glide thumbnails and reports taps to the listener stored by
 * setListner. Each holder's click handler passes a one-based position with the Uri at the
 * zero-based layout position. For example, tapping the first item gives 1 and uriList.get(0). The
 * listener is called directly, so it must be set before any item is tapped.
 */
package com.auto.cutophot;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class CutoutResAdapter extends RecyclerView.Adapter<CutoutResAdapter.ViewHolder> {


    private List<Uri> uriList;
    private OnItemClickListener listener;
    public Context ctx;

    public CutoutResAdapter(Context ctx, List<Uri> uriList) {
        this.ctx = ctx;
        this.uriList = uriList;
    }

    public void setListner(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CutoutResAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(layoutInflater.inflate(R.layout.effect_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // thumbnail(0.1f) has Glide show a tenth-size load of the same image while the full one
        // loads.
        Glide.with(ctx)
                .load(uriList.get(position).toString())
                .thumbnail(0.1f)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return uriList.size();
    }

    public interface OnItemClickListener {
        public void onImageClick(int position, Uri uri);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView1);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(getLayoutPosition() + 1, uriList.get(getLayoutPosition()));
                }
            });
        }


    }

}
