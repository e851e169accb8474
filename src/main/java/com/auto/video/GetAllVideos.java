/*
 * Shows a grid of the device's video files and passes the tapped one on for further editing.
 * onCreate sets up the layout, header font, back button and banner once, while onResume rebuilds
 * the video list on every return to the screen, so files added or deleted meanwhile show up.
 * getAllVideosThumbnails reads paths from MediaStore and keeps only those that pass an extension
 * test and a metadata probe. The resulting list is stored in images and handed to the adapter,
 * which the item click listener reads from by position.
 */
package com.auto.video;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.LocalBaseActivity;
import com.auto.cutophot.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists device videos; tapping one opens GetBGFromVideo with that video's file path in the
 * "path" extra.
 */
public class GetAllVideos extends LocalBaseActivity {

    ImageButton back;

    GridView galleryGridView;

    TextView header;

    ImageVideoAdapter adapter;

    List<Uri> images;

    Typeface ttf;

    SharedPreferences preferences;

    ArrayList al_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_grid_video_thumbnails);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        back = findViewById(R.id.btn_back);
        header = findViewById(R.id.headertext);
        galleryGridView = findViewById(R.id.gallery_grid);
        // The font must exist in assets under exactly this name; createFromAsset throws a runtime
        // exception otherwise.
        ttf = Typeface.createFromAsset(getAssets(), "Roboto_Medium.ttf");
        header.setTypeface(ttf, Typeface.BOLD);
        back.setOnClickListener(new BackClickListener());
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.rel_banner);
        displayBanner(GetAllVideos.this, adContainer);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Rebuilding here rather than in onCreate keeps the grid current after coming back from
        // GetBGFromVideo or from outside the app. The cost grows with the number of matching
        // files, since each one is opened for a metadata probe.
        images = getAllVideosThumbnails();
        // When nothing matches, the empty-state label is shown and the grid is emptied.
        if (images.size() > 0) {
            findViewById(R.id.txt_no_video).setVisibility(View.GONE);
            adapter = new ImageVideoAdapter(this, images);
            galleryGridView.setAdapter(adapter);
        } else {
            findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
            galleryGridView.setAdapter(null);
        }
        // The listener is set in both branches; with a null adapter the grid has no items, so it
        // cannot fire.
        galleryGridView.setOnItemClickListener(new VideoItemClickListener());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Returns file-path Uris in newest-first order of DATE_TAKEN, because rows are appended in
     * cursor order and only the DATA column is read.
     */
    private List<Uri> getAllVideosThumbnails() {
        al_video = new ArrayList<>();
        List<Uri> images = new ArrayList<>();
        String searchParams = null;
        // A null selection with null arguments means every row of the external video table is
        // returned.
        Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA}, searchParams, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");

        // An empty or missing cursor skips the loop and yields an empty list, which onResume turns
        // into the no-video label.
        if (cursor != null && cursor.getCount() > 0) {
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column_index_data);
                // The match is on a case-sensitive suffix with no dot. For example, "a.mp4"
                // passes, while "A.MP4" and "a.3gp" are dropped before any probe.
                if ((path.endsWith("mp4") || path.endsWith("m4v") || path.endsWith("mov") )) {
                    // The raw path is parsed as a Uri with no scheme, so getPath later gives the
                    // same path back to the click listener.
                    if (checkforValidFiles(path))
                        images.add(Uri.parse(path));
                }
            }
        }
        // The cursor is closed whether or not it had rows.
        if (cursor != null)
            cursor.close();
        return images;

    }

    class VideoItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The adapter is the one built in onResume from the current images list, so positions
            // line up with that list.
            Uri image = adapter.getItem(position);
            Log.e("Column", image.getPath());

            Intent intent = new Intent(GetAllVideos.this, GetBGFromVideo.class);
            // The extra carries a plain filesystem path, not a content Uri.
            intent.putExtra("path", image.getPath());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter = null;
        if (images != null)
            images = null;
        if (galleryGridView != null)
            galleryGridView = null;

        System.gc();
        Runtime.getRuntime().gc();
    }


    /**
     * Returns true only when there is an active network and it reports connected.
     * getActiveNetworkInfo returns null when there is no default network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    // A file counts as valid only if its metadata reports a video track.
    private boolean checkforValidFiles(String path) {

        boolean flag = false;
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            // An unreadable or missing path makes setDataSource throw, and the catch blocks turn
            // that into false.
            metaRetriever.setDataSource(path);

            String hasVideo = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            if (hasVideo != null) {
                // Only the exact string "yes" counts. A null value, meaning the key is absent,
                // also leaves the result false.
                if (hasVideo.equals("yes"))
                    flag = true;
            }
        } catch (Exception ex) {
            flag = false;
        } catch (Error er) {
            flag = false;
        } finally {
            try {
                // Releasing in finally frees the native retriever on both success and failure.
                // release is declared to throw IOException, so it needs its own catch.
                metaRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }
}
