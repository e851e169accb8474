/*
 * Adapts a list of AppDataBeans to rows of more_app_item_row. Each row shows the app name, short
 * description, rating and download text, plus a logo that Picasso loads from a URL built from the
 * bean. Tapping a row hands the package name to CommonUtilities.getApp. The adapter keeps the
 * caller's list object rather than a copy.
 */
package com.auto;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.auto.Utils.CommonUtilities;
import com.auto.cutophot.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.ViewHolder> {
    Activity context;
    /**
     * The constructor replaces this empty list with the caller's argument. A null argument makes
     * getItemCount throw a NullPointerException.
     */
    ArrayList<AppDataBeans> dataBeans = new ArrayList<>();

    public MoreAppAdapter(Activity activity, ArrayList<AppDataBeans> dataBeans) {
        this.dataBeans = dataBeans;
        context = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.more_app_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreAppAdapter.ViewHolder holder, final int position) {


        holder.title.setText(dataBeans.get(position).getApplication_name());
        holder.desc.setText(dataBeans.get(position).getShort_description());
        holder.rate.setText(dataBeans.get(position).getRating());
        holder.download.setText(dataBeans.get(position).getDownload());

        // The URL comes from the whole bean, and Picasso loads into the holder's view
        // asynchronously.
        Picasso.with(context).load(CommonUtilities.getMoreAppImageURL(dataBeans.get(position))).into(holder.imageView);
        // The listener captures the position from bind time and reads the bean at that index when
        // tapped.
        holder.fl_main_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtilities.getApp(context,dataBeans.get(position).getPackage_name());
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    /**
     * The holder looks up the row's views once per inflated row, so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title, desc, rate, download;
        ImageView imageView;
        FrameLayout fl_main_row;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            desc = (TextView) v.findViewById(R.id.disc);
            rate = (TextView) v.findViewById(R.id.rate);
            download = (TextView) v.findViewById(R.id.download);
            imageView = (ImageView) v.findViewById(R.id.logo);
            fl_main_row=v.findViewById(R.id.fl_main_row);
        }
    }
}
