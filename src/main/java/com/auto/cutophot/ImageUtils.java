package com.auto.cutophot;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap, size and text helpers shared by the screens.
 */
public class ImageUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Decodes the picture at uri so that its longer side is maxDim, or its own size when that is
     * smaller, and turns it upright by its EXIF rotation; a 4000x3000 picture turned 90 degrees at
     * maxDim 2000 gives 1500x2000. A uri without scheme is read as a file path. Returns null when
     * the data is no picture.
     */
    public static Bitmap getResampleImageBitmap(Uri uri, Context context, int maxDim) throws IOException {
        BitmapFactory.Options bounds = getBitmapDims(uri, context);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1;
        // Largest power of two that still leaves the longer side at least maxDim.
        while (longer / (options.inSampleSize * 2) >= maxDim) {
            options.inSampleSize *= 2;
        }
        InputStream in = openStream(uri, context);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (Math.max(w, h) > maxDim) {
            float scale = (float) maxDim / Math.max(w, h);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
        }
        in = openStream(uri, context);
        int rotation;
        try {
            rotation = new ExifInterface(in).getRotationDegrees();
        } finally {
            in.close();
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Scales bitmap to fit inside width x height, keeping its aspect ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        int[] dims = getResizeDimens(bitmap.getWidth(), bitmap.getHeight(), width, height);
        return Bitmap.createScaledBitmap(bitmap, dims[0], dims[1], true);
    }

    /**
     * Returns text drawn in typeface, for dialogs and choosers.
     */
    public static SpannableString getSpannableString(Context context, Typeface typeface, String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new TypefaceSpan(typeface), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Returns the file path behind a media uri, or the uri's own path when no provider answers
     * for it (a file uri).
     */
    public static String getRealPathFromURI(Uri uri, Context context) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        String path = uri.getPath();
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        cursor.close();
        return path;
    }

    /**
     * Reads only the stored size of the picture at uri into outWidth and outHeight (-1 when it
     * is no picture), before any EXIF turn.
     */
    public static BitmapFactory.Options getBitmapDims(Uri uri, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream in = openStream(uri, context);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * Returns a width x height bitmap covered with the drawable resId repeated in both directions.
     */
    public static Bitmap getTiledBitmap(Context context, int resId, int width, int height) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(bitmap).drawRect(0, 0, width, height, paint);
        return bitmap;
    }

    /**
     * Returns a new bitmap with the colour of each pixel of original and the alpha of the same
     * pixel of mask. Both must have the same size.
     */
    public static Bitmap bitmapmasking(Bitmap original, Bitmap mask) {
        int width = original.getWidth();
        int height = original.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] colours = new int[width];
        int[] alphas = new int[width];
        for (int y = 0; y < height; y++) {
            original.getPixels(colours, 0, width, 0, y, width, 1);
            mask.getPixels(alphas, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                colours[x] = (colours[x] & 0x00FFFFFF) | (alphas[x] & 0xFF000000);
            }
            result.setPixels(colours, 0, width, 0, y, width, 1);
        }
        return result;
    }

    /**
     * Returns {width, height} of a width x height picture scaled, up or down, to fit inside
     * maxWidth x maxHeight with its aspect ratio kept; 1920x1080 in 1080x1770 gives 1080x608.
     */
    public static int[] getResizeDimens(int width, int height, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }

    private static InputStream openStream(Uri uri, Context context) throws IOException {
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    /**
     * Draws text in a given typeface (framework TypefaceSpan takes a Typeface only from API 28).
     */
    private static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
