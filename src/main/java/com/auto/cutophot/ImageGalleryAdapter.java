package com.auto.cutophot;

import android.content.Context;
import android.net.Uri;

import com.auto.video.ImageVideoAdapter;

import java.util.List;

/**
 * The thumbnail grid of the video pickers, over the saved pictures of GalleryActivity.
 */
public class ImageGalleryAdapter extends ImageVideoAdapter {

    public ImageGalleryAdapter(Context context, List<Uri> images) {
        super(context, images);
    }
}
