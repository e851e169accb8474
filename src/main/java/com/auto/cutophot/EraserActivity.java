package com.auto.cutophot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.auto.LocalBaseActivity;

import java.io.IOException;

/**
 * Shows the picture given as intent data and erases it to transparent where the finger drags.
 * Done hands the cut-out to FeatherActivity through its static fields.
 */
public class EraserActivity extends LocalBaseActivity {
    /** The picture being cut out; ShareActivity decodes it again to rebuild the cut-out. */
    public static Uri selectedImageUri;
    ImageView image;
    Bitmap bitmap;
    Canvas canvas;
    Paint paint;
    Path path = new Path();
    int maxDim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        selectedImageUri = getIntent().getData();

        // Decoded at the same size as CropActivity shows it, the larger of the screen's width
        // and its height less 50dp.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        maxDim = Math.max(metrics.widthPixels, metrics.heightPixels - ImageUtils.dpToPx(this, 50));
        Bitmap bm = null;
        try {
            bm = ImageUtils.getResampleImageBitmap(selectedImageUri, this, maxDim);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bm == null) {
            Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        image = (ImageView) findViewById(R.id.eraser_image);
        image.setImageBitmap(bitmap);
        image.setOnTouchListener(new EraseTouchListener());
        findViewById(R.id.btn_done).setOnClickListener(new DoneClickListener());
    }

    /** Maps each touch from view to bitmap coordinates and clears a stroke along its path. */
    class EraseTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Matrix inverse = new Matrix();
            image.getImageMatrix().invert(inverse);
            float[] p = {event.getX() - image.getPaddingLeft(), event.getY() - image.getPaddingTop()};
            inverse.mapPoints(p);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.reset();
                path.moveTo(p[0], p[1]);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(p[0], p[1]);
                // A 30dp brush on screen, whatever the picture's scale.
                paint.setStrokeWidth(inverse.mapRadius(ImageUtils.dpToPx(EraserActivity.this, 30)));
                canvas.drawPath(path, paint);
                image.invalidate();
            }
            return true;
        }
    }

    class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            FeatherActivity.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            FeatherActivity.dimension = maxDim;
            startActivity(new Intent(EraserActivity.this, FeatherActivity.class));
        }
    }
}
