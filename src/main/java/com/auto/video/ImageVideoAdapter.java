package com.auto.video;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.auto.cutophot.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Grid of thumbnails for the video pickers. Each item is a file path as a Uri, and Glide draws
 * that file (a frame of a video, or a picture) in its cell.
 */
public class ImageVideoAdapter extends ArrayAdapter<Uri> {

    public ImageVideoAdapter(Context context, List<Uri> files) {
        super(context, 0, files);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.video_grid_item, parent, false);
        }
        ImageView thumb = (ImageView) convertView.findViewById(R.id.img_video_thumb);
        Glide.with(getContext())
                .load(Uri.fromFile(new File(getItem(position).getPath())))
                .centerCrop()
                .into(thumb);
        return convertView;
    }
}
