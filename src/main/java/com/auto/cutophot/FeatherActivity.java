package com.auto.cutophot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.auto.LocalBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the cut-out from EraserActivity over the transparency pattern and softens its edges by
 * the SeekBar's amount. Save writes the cut-out PNG and the picture on white with the watermark
 * as a JPG into DCIM/Cut Paste Frames and shares the JPG; Paste puts the cut-out on a background.
 */
public class FeatherActivity extends LocalBaseActivity {
    /** The cut-out as feathered now; AddBackgroundActivity and ShareActivity read it. */
    public static Bitmap bitmap;
    /** The size EraserActivity decoded the original at (selectedImageUri). */
    public static int dimension;
    Bitmap source;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feather);
        source = bitmap;
        image = (ImageView) findViewById(R.id.feather_image);
        image.setImageBitmap(bitmap);
        final ImageView tbg = (ImageView) findViewById(R.id.tbg_img);
        tbg.post(new Runnable() {
            @Override
            public void run() {
                tbg.setImageBitmap(ImageUtils.getTiledBitmap(FeatherActivity.this, R.drawable.tbg1, tbg.getWidth(), tbg.getHeight()));
            }
        });
        ((SeekBar) findViewById(R.id.feather_seek)).setOnSeekBarChangeListener(new FeatherChangeListener());
        findViewById(R.id.btn_save).setOnClickListener(new SaveClickListener());
        findViewById(R.id.btn_paste).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FeatherActivity.this, AddBackgroundActivity.class));
            }
        });
    }

    /**
     * The cut-out with its alpha blurred inwards by radius pixels, so its edges fade out; the
     * colours stay those of the cut-out.
     */
    static Bitmap feather(Bitmap src, int radius) {
        if (radius <= 0) {
            return src;
        }
        Bitmap mask = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.INNER));
        new Canvas(mask).drawBitmap(src.extractAlpha(), 0, 0, paint);
        return ImageUtils.bitmapmasking(src, mask);
    }

    /**
     * Writes the app's name small in the bottom right corner, unless ads (and with them the
     * watermark) have been removed.
     */
    public static void addWatermark(Context context, Bitmap picture) {
        if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("isAdsDisabled", false)) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto_Medium.ttf"));
        paint.setTextSize(Math.max(picture.getWidth(), picture.getHeight()) / 30f);
        paint.setColor(0x80000000);
        paint.setTextAlign(Paint.Align.RIGHT);
        float margin = paint.getTextSize() / 2;
        new Canvas(picture).drawText(context.getString(R.string.app_name), picture.getWidth() - margin, picture.getHeight() - margin, paint);
    }

    /** Writes bm to file and asks the media scanner to index it, so galleries show it. */
    static void write(Context context, Bitmap bm, File file, Bitmap.CompressFormat format) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        bm.compress(format, 100, out);
        out.flush();
        out.close();
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    class FeatherChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            bitmap = feather(source, progress);
            image.setImageBitmap(bitmap);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Both files share one name: the PNG is the cut-out (the paste screen lists those), the JPG
     * the picture on white (GalleryActivity lists those).
     */
    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Cut Paste Frames");
            dir.mkdirs();
            String name = "Photo_" + System.currentTimeMillis();
            File png = new File(dir, name + ".png");
            File jpg = new File(dir, name + ".jpg");
            Bitmap picture = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            addWatermark(FeatherActivity.this, picture);
            try {
                write(FeatherActivity.this, bitmap, png, Bitmap.CompressFormat.PNG);
                write(FeatherActivity.this, picture, jpg, Bitmap.CompressFormat.JPEG);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_on_save), Toast.LENGTH_SHORT).show();
                return;
            } finally {
                picture.recycle();
            }
            Intent i = new Intent(FeatherActivity.this, ShareActivity.class);
            i.putExtra("path", jpg.getPath());
            startActivity(i);
        }
    }
}
