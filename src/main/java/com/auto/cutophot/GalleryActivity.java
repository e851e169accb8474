/*
 * Shows the JPEG images saved in the DCIM "Cut Paste Frames" folder as a grid, newest first, and
 * lets the user open or delete them. onCreate scans the folder once through loadAllImages, keeps
 * the result in images and hands it to ImageGalleryAdapter. A tap opens ShareActivity in
 * share-only mode, while a long press opens an options dialog whose delete choice leads to a
 * confirmation dialog. A confirmed delete removes the file, asks the media scanner to rescan its
 * path, drops the URI from the adapter and updates the empty-folder message.
 */
package com.auto.cutophot;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.auto.LocalBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GalleryActivity extends LocalBaseActivity {

    ImageGalleryAdapter adapter;
    SharedPreferences preferences;
    /**
     * Images found when the activity was created, newest first; onResume does not rescan, so files
     * added later appear only once the activity is created again.
     */
    List<Uri> images;
    Typeface ttf;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());



        // Loaded once from the app assets and kept in ttf, so the delete dialog can reuse it
        // instead of reading the asset again.
        ttf = Typeface.createFromAsset(getAssets(), "Roboto_Medium.ttf");
        ((TextView) findViewById(R.id.headertext)).setTypeface(ttf, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt_no_image)).setTypeface(ttf, Typeface.BOLD);
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener());

            String FILEPATH =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
             images = loadAllImages(FILEPATH);

        // The empty-folder message is hidden only when at least one image was found; otherwise it
        // keeps the visibility the layout gives it.
        if(images.size() > 0){findViewById(R.id.txt_no_image).setVisibility(View.GONE);}


            final GridView gallery = (GridView)findViewById(R.id.gallery_grid);
            adapter = new ImageGalleryAdapter(GalleryActivity.this, images);

            gallery.setAdapter( adapter );
            gallery.setOnItemClickListener(new ItemClickListener());
            gallery.setOnItemLongClickListener(new ItemLongClickListener());

        //AD
        displayBanner(this, (RelativeLayout)findViewById(R.id.rel_banner));
    }

    /**
     * Returns the URIs of JPEG files in the Cut Paste Frames subfolder of dirPath, newest
     * modification time first, or an empty list when the folder is missing, unreadable or holds no
     * match.
     */
    private List<Uri> loadAllImages(String dirPath) {

        HashMap<Long, Uri>allImages = new HashMap<Long, Uri>();


        // The leading slash in the child name still resolves beneath dirPath, giving DCIM/Cut
        // Paste Frames.
        File fileDir = new File(dirPath,"/Cut Paste Frames");
        if(fileDir.isDirectory()){
            File listFile[] = fileDir.listFiles();
            // listFiles gives null on an I/O error, which is handled like an empty folder.
            if (listFile != null && listFile.length > 0) {
                for (File eachFile : listFile) {
                    if(!eachFile.isDirectory()) {
                        String p = eachFile.getAbsolutePath();
                        // Only a name ending in one of these four spellings passes, so a file
                        // ending in .Jpg or .png is skipped, and subfolders are never searched.
                        if (p.endsWith("jpeg") || p.endsWith("JPEG") || p.endsWith("jpg") || p.endsWith("JPG")) {
                            // Keying by modification time lets the images be ordered by age
                            // through their keys; a time already taken moves down to a free one.
                            long time = eachFile.lastModified();
                            // Example: two files both modified at 5000 ms get keys 5000 and 4999,
                            // so neither URI is lost, and the second one sorts as slightly older.
                            while (allImages.containsKey(time)) {
                                time--;
                            }
                            allImages.put(time, Uri.fromFile(eachFile));
                        }
                    }
                }
            }
        }

        if(allImages.size()==0){
            return new ArrayList<Uri>();
        }
        else{
            // newest first
            List<Long> timestamps = new ArrayList<Long>(allImages.keySet());
            // Ascending order, so walking from the last index down yields the most recent time
            // first: keys 4999, 5000, 7000 give the files keyed 7000, 5000, 4999.
            Collections.sort(timestamps);
            int sSize = timestamps.size();
            List<Uri> result = new ArrayList<Uri>();
            for(int i = sSize-1; i >=0; i--){
                result.add(allImages.get(timestamps.get(i)));
            }
            return result;
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline; true only when one exists and reports itself
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showOptionsDialog(final Uri uri){

        final Dialog dialog = new Dialog(GalleryActivity.this);
        // The title feature must be requested before setContentView, or Android throws instead of
        // applying it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.options_dialog_gallery);
        dialog.findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(GalleryActivity.this, ShareActivity.class);
                // ShareActivity gets the file path, not the URI, plus shareOnly true, the same
                // extras a plain tap sends.
                intent.putExtra("path", uri.getPath());
                intent.putExtra("shareOnly", true);
                startActivity(intent);
                dialog.dismiss();

                boolean isAdsDisabled = preferences.getBoolean("isAdsDisabled", false);
            }
        });
        dialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted here; removal waits for the user to confirm in the second
                // dialog.
                showDeleteConfirmDialog(uri); //call delete process
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    class ItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes the adapter, so this is the URI shown in the tapped cell.
            Uri uri =  adapter.getItem(position);
            Intent intent = new Intent(GalleryActivity.this, ShareActivity.class);
            intent.putExtra("path", uri.getPath());
            intent.putExtra("shareOnly", true);
            startActivity(intent);

            boolean isAdsDisabled = preferences.getBoolean("isAdsDisabled", false);
        }
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener{

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Uri uri = adapter.getItem(position);
            showOptionsDialog(uri);
            // Returning true consumes the long press, so the item click listener does not also
            // open ShareActivity.
            return true;
        }
    }

    /**
     * Asks the user to confirm deleting uri, reusing the unsaved_work layout with its title and
     * message replaced by the delete strings.
     */
    private void showDeleteConfirmDialog(final Uri uri) {

        final Dialog dialog;
        int theme = 0;
        // API 14 and later get the device default dialog theme; older devices fall back to the
        // plain dialog theme.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            theme = android.R.style.Theme_DeviceDefault_Dialog;
        } else {
            theme = android.R.style.Theme_Dialog;
        }
        dialog = new Dialog(GalleryActivity.this,theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.unsaved_work);

        TextView heading = (TextView) dialog.findViewById(R.id.alertTitle);
        TextView message = (TextView)dialog.findViewById(R.id.txt2);
        heading.setText(getResources().getString(R.string.delete));
        message.setText(getResources().getString(R.string.delete_confirm));
        heading.setTypeface(ttf);
        message.setTypeface(ttf);

        Button cancel = dialog.findViewById(R.id.btn_no);
        cancel.setTypeface(ttf);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel also dismisses the dialog; no file is touched on this path.
                dialog.cancel();
            }
        });
        Button yes = dialog.findViewById(R.id.btn_yes);
        yes.setTypeface(ttf);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // deleteFile shows its own success toast, so only the failure toast is raised
                // here.
                boolean isDeleted = deleteFile(uri);
                if(isDeleted){
                    // The grid changes only after the file is gone, so a failed delete leaves the
                    // cell in place.
                    adapter.remove(uri);
                    adapter.notifyDataSetChanged();
                    if(images.size() == 0){findViewById(R.id.txt_no_image).setVisibility(View.VISIBLE);}
                    else{findViewById(R.id.txt_no_image).setVisibility(View.GONE);}
                }
                else{
                    Toast.makeText(GalleryActivity.this, getResources().getString(R.string.del_error_toast), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Overloads Context.deleteFile(String), which works on app-private files, with a version that
     * takes the image's file URI; a file that no longer exists gives false with no delete and no
     * broadcast.
     */
    private boolean deleteFile(Uri uri){

        File file = new File(uri.getPath());
        if(!file.exists()){
            return false;
        }
        boolean deleted = file.delete();
        // The scan request goes out whether or not delete succeeded, so the media index is
        // refreshed for that path either way.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        if (deleted) {
            Toast.makeText(this, getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
        }
        return deleted;
    }

    class BackClickListener implements  View.OnClickListener
    {
        @Override
        public void onClick(View view) {

            GalleryActivity.this.finish();
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        boolean isAdsDisabled = preferences.getBoolean("isAdsDisabled", false);
    }

}
