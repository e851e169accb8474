/*
 * Shows the image file named by the launching intent's "path" extra as a zoomable full-screen
 * preview, and offers sharing, a more-apps link, feedback email and a way back home. The preview
 * is decoded in a runnable posted to main_rel: first resampled against the screen width, otherwise
 * decoded in full. Intent flags and the ads preference decide whether the rwm_rel panel shows.
 * When the billing callback reports ads disabled, saveImageWithProgress rebuilds the image from
 * bitmaps held statically by the editing activities, overwrites the file at path on a worker
 * thread and reloads the preview. The fields imageBit, path and isSaved are shared between these
 * steps.
 */
package com.auto.cutophot;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.auto.LocalBaseActivity;
import com.auto.Utils.CommonUtilities;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivity extends LocalBaseActivity implements BillingUpdateInterface{
    ImageButton home,share,more,removewatermark;
    SubsamplingScaleImageView image;
    RelativeLayout main_rel,tbg;
    TextView headertext;
    AdView mAdView;
    Bitmap imageBit;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    LinearLayout lay_helpFeedback,lay_instructions;
    /**
     * Request code passed to startActivityForResult in sendEmail; onActivityResult hides the
     * feedback row when this code comes back.
     */
    private static final int OPEN_HELP_ACTIVITY = 100;
    /**
     * Name of the private preferences file read for the "feedBack" flag, kept apart from the
     * default preferences that hold "isAdsDisabled".
     */
    private static final String MyPREFERENCES = "WatermarkPrefs" ;
    ImageView[] ImageArr = new ImageView[3];
    RelativeLayout[] LayArr = new RelativeLayout[3];
    TextView[] TextArr = new TextView[3];
    SharedPreferences sharedpreferences;
    Typeface ttf;
    /**
     * File path taken from the intent; it is both the preview source and the file that
     * saveWithoutWatermark overwrites.
     */
    String path;
    /**
     * Set from the intent; it picks which in-memory bitmap saveWithoutWatermark writes out.
     */
    private boolean fromAddBackground = false;
    /**
     * Set from the "showTbg" extra. When true, the rwm_rel panel is hidden and the tiled backdrop
     * behind the preview is not drawn.
     */
    private boolean isPNG = false;
    /**
     * Written by the save worker thread and read in the progress dialog's dismiss listener, which
     * runs after the worker dismisses the dialog.
     */
    private boolean isSaved = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title removal and the fullscreen flag both come before setContentView, because
        // requesting a window feature after content is set throws.
        requestWindowFeature(
                Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
         sharedpreferences = getSharedPreferences(MyPREFERENCES,MODE_PRIVATE);
        editor = sharedpreferences.edit();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        image=(SubsamplingScaleImageView) findViewById(R.id.image);
        // The native ad slot is filled with a listener that does nothing on load, failure or
        // dismissal.
        displayNative(this,(RelativeLayout) findViewById(R.id.rel_native), true, new OnAdsListner() {
            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdsFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdsDismissed() {

            }
        });
        tbg= (RelativeLayout) findViewById(R.id.tbg);
        home=(ImageButton) findViewById(R.id.btn_home);
        share=(ImageButton) findViewById(R.id.btn_share);
        more=(ImageButton) findViewById(R.id.btn_more);
        removewatermark=(ImageButton) findViewById(R.id.removewatermark);
        headertext=(TextView) findViewById(R.id.headertext);
        ttf = Typeface.createFromAsset(getAssets(),"Roboto_Medium.ttf");
        TextView btn_save = (TextView) findViewById(R.id.txt_toolbar);
        btn_save.setTypeface(ttf,Typeface.BOLD);
        Intent i = getIntent();
        path = i.getStringExtra("path");
        isPNG = i.getBooleanExtra("showTbg",false);
        boolean shareOnly = i.getBooleanExtra("shareOnly",false);
        fromAddBackground = i.getBooleanExtra("fromAddBackground",false);

        // A PNG result or a share-only launch hides the remove-watermark panel, and the
        // ads-disabled check below can hide it too. The panel therefore shows only when none of
        // the three holds.
        if(isPNG || shareOnly){
            findViewById(R.id.rwm_rel).setVisibility(View.GONE);
        }

        if(preferences.getBoolean("isAdsDisabled",false)){
            findViewById(R.id.rwm_rel).setVisibility(View.GONE);
        }

        // The screen width in pixels becomes the target size for the preview decode, for example
        // 1080 on a 1080-pixel-wide display.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final int sw = metrics.widthPixels;
        main_rel= (RelativeLayout) findViewById(R.id.main_rel);

        // Load the preview once the layout has been measured
        main_rel.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The primary route is a copy resampled against the screen width sw. On
                    // success, control skips both catch blocks and reaches the imageBit check at
                    // the end of run().
                    imageBit = ImageUtils.getResampleImageBitmap(Uri.parse(path),ShareActivity.this,sw);
                } catch (IOException e) {
                    e.printStackTrace();
                    // After an IOException, imageBit still holds whatever it held before. When it
                    // is null, the file at path is decoded at full size; a failure or
                    // out-of-memory leaves the preview empty and stops here.
                    if(imageBit==null){
                        try {
                            BitmapFactory.Options option = new BitmapFactory.Options();
                            // ARGB_8888 keeps the cut-out's alpha channel at 4 bytes per pixel, so
                            // a 2000x1500 file needs about 12 MB.
                            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            imageBit = BitmapFactory.decodeFile(path, option);
                            image.setImage(ImageSource.bitmap(imageBit));
                        }catch (Exception e1){
                            e1.printStackTrace();
                            return;
                        }catch (OutOfMemoryError e1){
                            e1.printStackTrace();
                            return;
                        }
                    }else{
                        image.setImage(ImageSource.bitmap(imageBit));
                    }
                    // Results that are not PNG get a tiled tbg1 pattern behind the preview.
                    // Posting to iv defers the reading of its width and height to a later pass of
                    // the UI queue, and the tile bitmap is built to that size.
                    if (!isPNG){
                        final ImageView iv = (ImageView) findViewById(R.id.tbg_img);
                        iv.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    iv.setImageBitmap(ImageUtils.getTiledBitmap(ShareActivity.this, R.drawable.tbg1, iv.getWidth(), iv.getHeight()));
                                }catch (IllegalStateException e2){
                                    e2.printStackTrace();
                                }
                            }
                        });
                    }
                    return;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if(imageBit != null) {
                        image.setImage(ImageSource.bitmap(imageBit));
                        if (!isPNG) {
                            ImageView iv = (ImageView) findViewById(R.id.tbg_img);
                        }
                        return;
                    }else{
                        BitmapFactory.Options option = new BitmapFactory.Options();
                        option.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        imageBit = BitmapFactory.decodeFile(path, option);
                        if (imageBit != null) {
                            image.setImage(ImageSource.bitmap(imageBit));
                        }
                    }
                }
                    // Reached after a successful resample or after the NullPointerException
                    // decode. A bitmap is shown if there is one; a null result triggers a full
                    // decode of path, which is again checked for null before use.
                    if (imageBit != null) {
                    image.setImage(ImageSource.bitmap(imageBit));
                    if (!isPNG) {
                        ImageView iv = (ImageView) findViewById(R.id.tbg_img);
                    }
                }else{
                        BitmapFactory.Options option = new BitmapFactory.Options();
                        option.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        imageBit = BitmapFactory.decodeFile(path, option);
                        if (imageBit != null) {
                            image.setImage(ImageSource.bitmap(imageBit));
                        }
                    }
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener());
        home.setOnClickListener(new HomeClickListener());
        share.setOnClickListener(new ShareClickListener());
        more.setOnClickListener(new MoreAppsClickListener());
        removewatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWatermarkDialog();
            }
        });
        lay_helpFeedback = (LinearLayout) findViewById(R.id.lay_helpFeedback);
        lay_helpFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
        // The feedback row stays hidden once the "feedBack" flag in the WatermarkPrefs file is
        // true. Separately, onActivityResult hides it after the email app returns.
        if(sharedpreferences.getBoolean("feedBack",false)){
            lay_helpFeedback.setVisibility(View.GONE);
        }
        else{
            lay_helpFeedback.setVisibility(View.VISIBLE);
        }
    }
    public void setTextSelected(int id){
        for (int i = 0; i < TextArr.length; i++) {
            if (TextArr[i].getId() == id) {
                TextArr[i].setTextColor(ContextCompat.getColor(ShareActivity.this, R.color.green1));
            } else {
                TextArr[i].setTextColor(ContextCompat.getColor(ShareActivity.this, R.color.black1));
            }
        }
    }

    public void setLayoutSelected(int id) {
        for (int i = 0; i < LayArr.length; i++) {
            if (LayArr[i].getId() == id) {
                LayArr[i].setVisibility(View.VISIBLE);
            } else {
                LayArr[i].setVisibility(View.GONE);
            }
        }
    }
    class EmptyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
        }
    }
    /**
     * Opens CommonUtilities.MORE_APPS in whatever app handles ACTION_VIEW for that URI.
     */
    class MoreAppsClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v)
        {
            String url = CommonUtilities.MORE_APPS;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    /**
     * Shares the file at path through a system chooser. The intent and chooser are started on a
     * worker thread while a non-cancelable progress dialog covers the screen. Any exception ends
     * the attempt without a message, and the dialog is dismissed either way.
     */
    class ShareClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v)
        {
            final ProgressDialog ringProgressDialog = ProgressDialog.show(ShareActivity.this, "", getString(R.string.plzwait), true);
            ringProgressDialog.setCancelable(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        File pathvalue = new File(path);
                        Log.i("texting","File path "+pathvalue.getAbsolutePath());
                        // The message text ends with a store link built from this app's package
                        // name, and the file goes out as a file: URI in EXTRA_STREAM.
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.sharetext)+" "+getResources().getString(R.string.app_name)+". "+getResources().getString(R.string.sharetext1)+"\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pathvalue));
                        startActivity(Intent.createChooser(intent,  ImageUtils.getSpannableString(ShareActivity.this, ttf,getString(R.string.shareusing))));
                    } catch (Exception e) {
                    }
                    ringProgressDialog.dismiss();
                }
            }).start();
            ringProgressDialog.setOnDismissListener(new ShareDismissListener());
        }

        class ShareDismissListener implements DialogInterface.OnDismissListener {
            @Override
            public void onDismiss(DialogInterface dialog) {
                preferences.getBoolean("isAdsDisabled",false);
            }
        }
    }
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

        /**
         * Home first calls the rating dialog and navigates only from its onReminderLater callback.
         * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and closes the
         * activities above it; finish() also closes this one.
         */
        class HomeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showRatingDialog(false, new OnRateListner() {
                @Override
                public void onReminderLater() {
                    Intent i = new Intent(ShareActivity.this.getApplicationContext(), MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            });
        }
    }
    /**
     * Offers two buttons: no_thanks just closes the dialog, while watch_ad closes it and opens the
     * notice from shownointernetDialog. The animation style is set on the window attributes before
     * show().
     */
    public void removeWatermarkDialog()
    {
        final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.remove_watermark_dialog);
        TextView header_text = (TextView) dialog.findViewById(R.id.headertext);
        header_text.setTypeface(ttf);
        Button no_thanks = (Button) dialog.findViewById(R.id.no_thanks);
        no_thanks.setTypeface(ttf);
        no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button watchad = (Button) dialog.findViewById(R.id.watch_ad);
        watchad.setTypeface(ttf);
        watchad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shownointernetDialog();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }
    /**
     * Reuses the back_dialog layout as a single-button notice. The title and body are replaced
     * with the no-internet strings, the "no" button is relabelled OK and closes the dialog, and
     * the "yes" button is hidden.
     */
    private void shownointernetDialog() {
        final Dialog alertDialog = new Dialog(this,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        alertDialog.setContentView(R.layout.back_dialog);
        alertDialog.setCancelable(true);
        TextView txtapp = (TextView) alertDialog.findViewById(R.id.txtapp);
        txtapp.setTypeface(ttf);
        TextView txt2 = (TextView) alertDialog.findViewById(R.id.txt2);
        TextView yes = (TextView) alertDialog.findViewById(R.id.btn_yes);
        TextView no = (TextView) alertDialog.findViewById(R.id.btn_no);
        txtapp.setText(getResources().getString(R.string.no_internet));
        txt2.setText(getResources().getString(R.string.check_internet));
        no.setText(getResources().getString(R.string.ok));
        yes.setVisibility(View.GONE);
        txt2.setTypeface(ttf);
        no.setTypeface(ttf);
        yes.setTypeface(ttf);
        no.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                    alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        alertDialog.show();
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected())
            return true;
        return false;
    }
    /**
     * Runs saveWithoutWatermark on a worker thread under a non-cancelable progress dialog. The
     * result is then reported, and the preview reloaded, in the dialog's dismiss listener on the
     * UI thread.
     */
    private void saveImageWithProgress() {
        final ProgressDialog ringProgressDialog = ProgressDialog.show(ShareActivity.this, "", ImageUtils.getSpannableString(this, ttf, getString(R.string.save_image_)), true);
        ringProgressDialog.setCancelable(false);
        // Reset first so that a true left over from an earlier save is not reported if this save
        // throws before assigning.
        isSaved = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    isSaved = saveWithoutWatermark();
                    // Holds the dialog up for one more second after the save returns, even when
                    // writing is quick.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                ringProgressDialog.dismiss();
            }
        }).start();

        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On success the toast shows the saved path, and the preview is reloaded from the
                // rewritten file at the width of the current imageBit. For example, it stays at
                // 1080 if the preview was decoded for a 1080-pixel screen. This step needs
                // imageBit to be non-null here.
                if(isSaved) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.saved) + " " + path, Toast.LENGTH_SHORT).show();
                        try {
                            imageBit = ImageUtils.getResampleImageBitmap(Uri.parse(path), ShareActivity.this, imageBit.getWidth());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If resampling produced nothing, the view is pointed at the file's URI
                        // instead.
                        if(imageBit != null){
                            image.setImage(ImageSource.bitmap(imageBit));
                        }else{
                            try {
                                image.setImage(ImageSource.uri(Uri.fromFile(new File(path))));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                }else{
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_on_save), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Rebuilds the cut-out from an in-memory source and overwrites the file at path as a PNG.
     * Returns false if the original can't be read again, memory runs out or the write fails.
     */
    private boolean saveWithoutWatermark() {
        // There are two sources: the finished bitmap held by AddBackgroundActivity, or the mask in
        // FeatherActivity.bitmap applied to the reloaded original. Each is copied as mutable, so
        // the later recycle acts on the copy and not on the static bitmap.
        Bitmap tempBitmap;
        if (fromAddBackground) {
            tempBitmap = AddBackgroundActivity.resultBitmap.copy(AddBackgroundActivity.resultBitmap.getConfig(), true);
        } else {
            Bitmap returnBit = FeatherActivity.bitmap.copy(FeatherActivity.bitmap.getConfig(), true);
            Bitmap originalcopy = null;
            try {
                try {
                    // The original is reloaded from EraserActivity.selectedImageUri, resampled
                    // against FeatherActivity.dimension; a read failure aborts the save.
                    originalcopy = ImageUtils.getResampleImageBitmap(EraserActivity.selectedImageUri, this, FeatherActivity.dimension);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                // The mask is stretched to the original's size before masking, so a 540x720 mask
                // over a 1080x1440 original becomes 1080x1440.
                returnBit =  Bitmap.createScaledBitmap(returnBit,originalcopy.getWidth(),originalcopy.getHeight(),true);
                returnBit = ImageUtils.bitmapmasking(originalcopy, returnBit);
                // The resampled original is recycled once masking has produced returnBit, and the
                // variable then points at the masked result.
                originalcopy.recycle();
                originalcopy = returnBit;
                // A new bitmap of the same size and config is filled white and the masked image is
                // drawn at the origin. Any transparent pixels therefore come out white in the
                // saved file.
                tempBitmap = Bitmap.createBitmap(originalcopy.getWidth(), originalcopy.getHeight(), originalcopy.getConfig());
                Canvas tempCanvas = new Canvas(tempBitmap);
                tempCanvas.drawColor(Color.WHITE);
                tempCanvas.drawBitmap(originalcopy, 0.0f, 0.0f, null);

            } catch (OutOfMemoryError e) {
                try {
                    e.printStackTrace();
                    Log.i("texting", "In OutOfMemoryError " + e.getMessage());
                    return false;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return false;
                }
            }
        }
        File newFile = new File(path);
        try {
            // The file is created only when missing. FileOutputStream truncates an existing file,
            // so the earlier image at path is replaced.
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
            // Try-with-resources closes the stream even if compress throws. PNG is lossless, so
            // the quality value of 100 does not change the output.
            try (FileOutputStream out = new FileOutputStream(newFile)) {
                tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
            tempBitmap.recycle();
            // The media scanner broadcast lets the gallery index the rewritten file.
            ShareActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        preferences.getBoolean("isAdsDisabled",false);
        // Hides the banner on resume once ads are disabled, provided mAdView has been assigned.
        if(preferences.getBoolean("isAdsDisabled",false) && mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        preferences.getBoolean("isAdsDisabled",false);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case OPEN_HELP_ACTIVITY:
                lay_helpFeedback.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }
    /**
     * Opens an email draft, with the subject and body URI-encoded into a mailto URI. ACTION_SENDTO
     * with a mailto: URI limits the choice to email apps; if none exists, a toast reports the
     * error instead of the app crashing.
     */
    private void sendEmail() {
        String to = "feedback@example.com";
        String cc = "";
        String subject = getResources().getString(R.string.app_name)+" V1.3" + " 4";
        String message = getResources().getString(R.string.email_msg);

        String uriText = "mailto:" + to + "?cc=" + cc + "&subject="
                + Uri.encode(subject) + "&body=" + Uri.encode(message);

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(uriText));

        try {
            // Started for a result so that returning lands in onActivityResult with
            // OPEN_HELP_ACTIVITY.
            startActivityForResult(emailIntent, OPEN_HELP_ACTIVITY);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(ShareActivity.this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
        }
    }
    private void showSavedPathDialog(String path) {
        final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.save_success_dialog);
        TextView txt_free = (TextView) dialog.findViewById(R.id.txt_free);
        txt_free.setTypeface(ttf);
        txt_free.setText(getString(R.string.saved)+"\n"+path);
        Button save_ok = (Button) dialog.findViewById(R.id.btn_ok);
        save_ok.setTypeface(ttf, Typeface.BOLD);
        save_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview bitmap is recycled and dropped so its pixel memory is released as the screen
        // closes; the explicit gc calls only request a collection.
        if(imageBit != null){
            imageBit.recycle();
            imageBit = null;
        }
        preferences.getBoolean("isAdsDisabled",false);
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onUpdateBilling(String billing) {
        if (preferences.getBoolean("isAdsDisabled", false)) {
            saveImageWithProgress();
            findViewById(R.id.rwm_rel).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
            showRatingDialog(false, new OnRateListner() {
                @Override
                public void onReminderLater() {
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            });
    }
}
