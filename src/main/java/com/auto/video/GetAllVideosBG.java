/*
 * Lets the user choose a device video as a background source and returns the result to whoever
 * started this screen. onResume queries MediaStore on each return and fills the grid with paths
 * whose extension matches and whose metadata reports a video track. A tap starts GetBGFromVideo
 * for a result under GET_BG. onActivityResult then copies the returned Uri into this activity's
 * own result and finishes, so the caller receives that Uri in its result intent.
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
import com.auto.cutophot.AddBackgroundActivity;
import com.auto.cutophot.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetAllVideosBG extends LocalBaseActivity {

    /**
     * This request code ties a GetBGFromVideo reply to the tap that launched it; onActivityResult
     * ignores any other code.
     */
    private static final int GET_BG = 9092;
    ImageButton back;

    GridView galleryGridView;

    TextView header;

    ImageVideoAdapter adapter;

    List<Uri> images;

    /**
     * Set only when a GET_BG result arrives with RESULT_OK, just before the activity finishes.
     */
    public Uri selectedImageUri;

    Typeface ttf, ttf1;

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

        ttf = Typeface.createFromAsset(getAssets(), "Roboto_Medium.ttf");
        header.setTypeface(ttf, Typeface.BOLD);

        back.setOnClickListener(new BackClickListener());

        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.rel_banner);
        displayBanner(GetAllVideosBG.this, adContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, including the brief resume that occurs when
        // GetBGFromVideo returns with no result.
        images = getAllVideosThumbnails();
        if (images.size() > 0) {
            findViewById(R.id.txt_no_video).setVisibility(View.GONE);
            adapter = new ImageVideoAdapter(this, images);
            galleryGridView.setAdapter(adapter);
        } else {
            findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
            galleryGridView.setAdapter(null);
        }
        // With a null adapter the grid is empty, so this listener only fires when videos were
        // found.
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
     * Produces file-path Uris newest-first by DATE_TAKEN from the DATA column, filtered by suffix
     * and then by checkforValidFiles.
     */
    private List<Uri> getAllVideosThumbnails() {
        al_video = new ArrayList<>();
        List<Uri> images = new ArrayList<>();
        String searchParams = null;
        Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA}, searchParams, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");

        // An empty or null cursor leaves the list empty, and onResume shows the no-video label.
        if (cursor != null && cursor.getCount() > 0) {
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column_index_data);
                // The suffix test is case-sensitive and comes before the costly probe. For
                // example, "x.mov" is probed, while "x.MOV" is skipped.
                if ((path.endsWith("mp4") || path.endsWith("m4v") || path.endsWith("mov") )) {
                    if (checkforValidFiles(path))
                        images.add(Uri.parse(path));
                }
            }
        }
        if (cursor != null)
            cursor.close();

        return images;

    }


    // A file counts as valid only if its metadata reports a video track.
    private boolean checkforValidFiles(String path) {

        boolean flag = false;
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            // A path that cannot be opened throws here, and the catch blocks map that to false.
            metaRetriever.setDataSource(path);

            String hasVideo = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            // The concatenation with "" logs the text "null" when the key is missing instead of
            // failing.
            Log.i("hasVideo", hasVideo + "");
            if (hasVideo != null) {
                if (hasVideo.equals("yes"))
                    flag = true;
            }
        } catch (Exception ex) {
            flag = false;
        } catch (Error er) {
            flag = false;
        } finally {
            try {
                // release runs in finally so the native retriever is freed on every path. Its
                // declared IOException is caught separately.
                metaRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    class VideoItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Positions come from the adapter built in onResume, so they index the same list.
            Uri image = adapter.getItem(position);
            Log.e("Column", image.getPath());

            Intent intent = new Intent(GetAllVideosBG.this, GetBGFromVideo.class);
            intent.putExtra("path", image.getPath());
            // Starting for a result keeps this screen on the stack, so its onActivityResult can
            // relay the chosen background.
            startActivityForResult(intent, GET_BG);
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results fall through, leaving this picker open with its grid rebuilt
        // by onResume.
        if (resultCode == RESULT_OK) {
            if (requestCode == GET_BG) {
                // This is the Uri that GetBGFromVideo placed in its result intent.
                selectedImageUri = data.getData();

                // AddBackgroundActivity is not launched here; the intent only carries the Uri back
                // through setResult to the activity that started this one.
                Intent i = new Intent(this, AddBackgroundActivity.class);
                i.setData(selectedImageUri);
                // setResult must come before finish so the caller receives RESULT_OK with this
                // data rather than the default cancelled result.
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    /**
     * Returns true only when an active network exists and is connected; getActiveNetworkInfo
     * returns null when there is none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
