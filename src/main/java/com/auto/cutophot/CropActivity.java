/*
 * Lets the user crop the image in the launching Intent's data and saves the crop to a temp file
 * under DCIM. onCreate loads a copy sized to the screen into a CropImageView, or shows a
 * non-cancelable error dialog whose OK button closes the screen. Tapping done runs CropWorker on a
 * worker thread behind a progress dialog. CropWorker calls initCropData, which maps the on-screen
 * crop rectangle onto the source image, and saveCroppedBitmap reloads, cuts and writes the image
 * through saveBitmap. The saved file's Uri becomes the activity result, and dismissing the dialog
 * finishes the screen.
 */
package com.auto.cutophot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.auto.LocalBaseActivity;
import com.auto.crop.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends LocalBaseActivity {

    static Bitmap bitmap;
    Uri uri;
    Typeface ttf;
    Button done;
    /**
     * Holds the bitmap shown for cropping. It stays null when loading fails, which selects the
     * error dialog below.
     */
    Bitmap bm = null;
    RelativeLayout rel_banner;
    CropImageView cropimage;
    ProgressDialog progressDialog;


    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_crop);


        Intent i = getIntent();


        ttf = Typeface.createFromAsset(getAssets(), "Roboto_Medium.ttf");


        TextView headerText = (TextView) findViewById(R.id.headertext);
        headerText.setTypeface(ttf, Typeface.BOLD);


        rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
        displayBanner(this, rel_banner);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // 50dp is taken off the screen height, and maxDim is the larger of width and this height.
        // For example, a 1080x1920 screen where dpToPx gives 150 yields height 1770 and maxDim
        // 1770.
        int height = displaymetrics.heightPixels - ImageUtils.dpToPx(this, 50);
        final int width = displaymetrics.widthPixels;
        int maxDim = height;
        if (width > height) {
            maxDim = width;
        }

        try {
            // Loads the image from the Intent's data with maxDim as the size argument. An
            // IOException or OutOfMemoryError sends control to the matching catch below.
            bm = ImageUtils.getResampleImageBitmap(i.getData(), this, maxDim);
        } catch (IOException e) {
            e.printStackTrace();
            // finish() only schedules the close, so the rest of onCreate still runs, including the
            // null check after these catch blocks.
            finish();
            if (bm != null) {
                bm = ImageUtils.resizeBitmap(bm, width, height);
                cropimage = findViewById(R.id.cropimage);

                cropimage.setFixedAspectRatio(false);
                cropimage.setImageBitmap(bm);

            } else {

                final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
                dialog.setContentView(R.layout.no_frame_dialog);
                dialog.setCancelable(false);
                final TextView headerText1 = dialog
                        .findViewById(R.id.headertext);
                final TextView msgText = dialog
                        .findViewById(R.id.txt1);
                headerText1.setText(getResources().getString(
                        R.string.title_error));
                msgText.setText(getResources().getString(
                        R.string.import_error));
                headerText1.setTypeface(ttf);
                msgText.setTypeface(ttf);

                Button okButton = dialog.findViewById(R.id.ok_btn);
                okButton.setTypeface(ttf);

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            }
            findViewById(R.id.btn_done).setOnClickListener(new SaveClickListener());
        } catch (OutOfMemoryError e) {

            e.printStackTrace();
            finish();
            if (bm == null) {

                final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
                dialog.setContentView(R.layout.no_frame_dialog);
                dialog.setCancelable(false);
                final TextView headerText1 = dialog
                        .findViewById(R.id.headertext);
                final TextView msgText = dialog
                        .findViewById(R.id.txt1);
                headerText1.setText(getResources().getString(
                        R.string.title_error));
                msgText.setText(getResources().getString(
                        R.string.import_error));
                headerText1.setTypeface(ttf);
                msgText.setTypeface(ttf);

                Button okButton = dialog.findViewById(R.id.ok_btn);
                okButton.setTypeface(ttf);

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            } else {
                bm = ImageUtils.resizeBitmap(bm, width, height);
                cropimage = findViewById(R.id.cropimage);

                cropimage.setFixedAspectRatio(false);
                cropimage.setImageBitmap(bm);
            }
            findViewById(R.id.btn_done).setOnClickListener(new SaveClickListener());
        }

        // bm is null here when the load threw before assigning or returned nothing. The dialog
        // cannot be cancelled, so OK, which finishes the screen, is the only way out.
        if (bm == null) {

            final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
            dialog.setContentView(R.layout.no_frame_dialog);
            dialog.setCancelable(false);
            final TextView headerText1 = dialog
                    .findViewById(R.id.headertext);
            final TextView msgText = dialog
                    .findViewById(R.id.txt1);
            headerText1.setText(getResources().getString(
                    R.string.title_error));
            msgText.setText(getResources().getString(
                    R.string.import_error));
            headerText1.setTypeface(ttf);
            msgText.setTypeface(ttf);

            Button okButton = dialog.findViewById(R.id.ok_btn);
            okButton.setTypeface(ttf);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } else {

            // Resizes when the bitmap overflows the area in either direction or is smaller in
            // both. For a 1080x1770 area, a 1080x1200 bitmap is kept because its width is not
            // smaller, while an 800x1000 bitmap is resized.
            if (bm.getWidth() > width || bm.getHeight() > height || (bm.getWidth() < width && bm.getHeight() < height)) {
                bm = ImageUtils.resizeBitmap(bm, width, height);
            }
            cropimage = findViewById(R.id.cropimage);

            cropimage.setFixedAspectRatio(false);
            cropimage.setImageBitmap(bm);
        }
        // Done is wired whether or not the image loaded.
        findViewById(R.id.btn_done).setOnClickListener(new SaveClickListener());
    }

    /**
     * Cropping runs on a worker thread behind a non-cancelable dialog. CropWorker always dismisses
     * that dialog, and the dismiss listener then closes this screen.
     */
    public void saveNewBitmap() {
        String loadingmsg = getResources().getString(
                R.string.processing_image);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(ImageUtils.getSpannableString(this,
                ttf, loadingmsg));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Thread th = new Thread(new CropWorker());
        th.start();
        progressDialog.setOnDismissListener(new EraserLaunchListener());
    }

    /**
     * Scales the CropImageView's crop rectangle by the ratio of the source size times sizeScaler
     * to getBitmapWidth/Height. For example, a 4000x3000 source shown at 1000x750 with sizeScaler
     * 1 gives sx = sy = 4, so (100,50)-(500,400) becomes (400,200)-(2000,1600).
     */
    public void initCropData(float sizeScaler) {
        RectF rect = cropimage.getActualCropRect();
        float w = cropimage.getBitmapWidth();
        float h = cropimage.getBitmapHeight();

        String path = ImageUtils.getRealPathFromURI(
                this.getIntent().getData(), CropActivity.this);
        // This uri feeds getBitmapDims only. saveCroppedBitmap reads the Intent's data again
        // rather than using it.
        uri = Uri.parse("file://" + path);

        BitmapFactory.Options options = ImageUtils.getBitmapDims(uri,
                CropActivity.this);
        int rotation = ExifUtils.getExifRotation(path);
        Log.i("texting", "Rotation " + rotation);

        Log.i("texting", rect.left + " " + rect.top + " and " + rect.right
                + " " + rect.bottom);

        float scaledWidth = sizeScaler * options.outWidth;
        float scaledHeight = sizeScaler * options.outHeight;
        float sx = scaledWidth / w;
        float sy = scaledHeight / h;
        int left = (int) (rect.left * sx);
        int top = (int) (rect.top * sy);
        int right = (int) (rect.right * sx);
        int bottom = (int) (rect.bottom * sy);
        // For 90 or 270 degree EXIF rotation, the source's width and height are swapped before the
        // ratios are taken. A 4000x3000 source rotated 90 and shown at 750x1000 gives sx =
        // 3000/750 = 4 and sy = 4000/1000 = 4. A rotation of 180 keeps the unswapped values.
        if (rotation != 0) { // Common image orientations.
            if (rotation == 90 || rotation == 270) {
                scaledWidth = sizeScaler * options.outHeight;
                scaledHeight = sizeScaler * options.outWidth;
                sx = scaledWidth / w;
                sy = scaledHeight / h;
                left = (int) (rect.left * sx);
                top = (int) (rect.top * sy);
                right = (int) (rect.right * sx);
                bottom = (int) (rect.bottom * sy);
            }
        }

        Log.i("texting", left + " " + top + " and " + right + " " + bottom);
        Log.i("texting", w + " " + h + " and " + scaledWidth + " " + scaledHeight);
        Rect cropRect = new Rect(left, top, right, bottom);

        // The bigger scaled side is passed as maxDim, the size argument for the reload in
        // saveCroppedBitmap, and the rectangle's coordinates assume that size.
        float larger = scaledWidth;
        if (scaledWidth <= scaledHeight) {
            larger = scaledHeight;
        }

        saveCroppedBitmap(uri, cropRect, rotation, sizeScaler, (int) larger);
    }


    public void saveCroppedBitmap(Uri uri, Rect rect, int rotation, float sizeScaler, int maxDim) {
        Bitmap picture = null;
        try {
            // Reloads the source instead of reusing the on-screen bm, because rect is in
            // scaled-source coordinates.
            picture = ImageUtils.getResampleImageBitmap(this.getIntent().getData(), CropActivity.this, maxDim);

            // createBitmap throws IllegalArgumentException if the rectangle runs past the reloaded
            // bitmap. That exception is not caught here and reaches CropWorker's catch.
            picture = Bitmap.createBitmap(picture, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);

            saveBitmap(picture);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Out of memory retries the whole mapping with the scaler 0.1 smaller (1.0, 0.9, 0.8
            // and so on), and each retry nests another call.
            initCropData(sizeScaler - 0.1f);
        }
    }


    /**
     * Writes to one fixed name per extension under DCIM/Cut Paste Frames/.temp, so each save
     * replaces the previous file of that type.
     */
    private void saveBitmap(Bitmap cropped) {
        File dir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "/Cut Paste Frames/.temp");

        // mkdirs is tried only when the directory is missing. If it fails, the save stops and no
        // result is set.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.d("", "Can't create directory to save image.");
            // This runs on CropWorker's thread, which has no looper for a toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "Can't create directory to save image.",
                            Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        String path = dir.getPath() + File.separator
                + "croped_image";

        boolean isPng = isPngFile(this.getIntent().getData());
        if (isPng) {
            path = path + ".png";
        } else {
            path = path + ".jpg";
        }

        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream fOut = new FileOutputStream(file)) {

                if (isPng) {
                    // Quality is 100. The PNG format ignores the quality value.
                    cropped.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                } else {
                    cropped.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                }

                fOut.flush();
            }
            // The cropped bitmap is recycled once written, so it must not be used after this call.
            cropped.recycle();

            Uri oriUri = Uri.fromFile(file);

            // Broadcasts the new file's Uri to the media scanner.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, oriUri));
            Intent intent = new Intent();
            intent.setData(oriUri);
            // When this activity is embedded in a parent, the result is set on the parent so the
            // caller receives it.
            if (getParent() == null) {
                setResult(Activity.RESULT_OK, intent);
            } else {
                getParent().setResult(Activity.RESULT_OK, intent);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Anything not ending in jpg or jpeg in all-lower or all-upper case counts as PNG. For
     * example, photo.Jpg or a path with no extension is saved as PNG.
     */
    private boolean isPngFile(Uri data) {
        String path = data.getPath();
        if (path.endsWith("jpeg") || path.endsWith("JPEG") || path.endsWith("jpg") || path.endsWith("JPG")) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Finishes this screen, which returns the cropped picture to the caller; the caller opens the
     * eraser on it.
     */
    class EraserLaunchListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
        }
    }

    /**
     * Starts at full scale. Any Exception is logged and the dialog is still dismissed, so the
     * screen closes whether or not the save worked.
     */
    class CropWorker implements Runnable {

        @Override
        public void run() {
            try {
                initCropData(1f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
        }
    }

    class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            saveNewBitmap();
        }
    }
}
