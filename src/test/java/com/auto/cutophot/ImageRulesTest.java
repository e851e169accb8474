/*
 * Checks the image rules in ImageUtils and ExifUtils under native graphics, so JPEG encoding,
 * decoding and pixel reads are real. jpeg() writes a 400x200 picture, red in the left 200 columns
 * and blue in the rest, and can tag an EXIF orientation. After resampling, the place where the red
 * half lands shows which way the picture was turned. assertRed allows 8 levels of error per
 * channel for JPEG loss.
 */
package com.auto.cutophot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRulesTest {

    /**
     * Quality 100 keeps the colours within assertRed's tolerance. The left square is red and the
     * right square blue.
     */
    private static File jpeg(String name, int orientation) throws Exception {
        Bitmap bm = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.BLUE);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bm.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // ORIENTATION_UNDEFINED writes no orientation tag at all.
        if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    private static void assertRed(boolean red, int pixel) {
        assertEquals(red ? 255 : 0, Color.red(pixel), 8);
        assertEquals(red ? 0 : 255, Color.blue(pixel), 8);
    }

    // getResampleImageBitmap: longer side maxDim (or own size), turned upright by EXIF; ExifUtils reads the turn
    @Test
    public void resampleTurnsByExif() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File turned = jpeg("r90.jpg", ExifInterface.ORIENTATION_ROTATE_90);
        // Trace: the longer side of 400x200 becomes 100, giving 100x50; the 90 turn makes it
        // 50x100, and the red half ends up at the top.
        Bitmap bm = ImageUtils.getResampleImageBitmap(Uri.fromFile(turned), context, 100);
        assertEquals(50, bm.getWidth());
        assertEquals(100, bm.getHeight());
        assertRed(true, bm.getPixel(25, 10));
        assertRed(false, bm.getPixel(25, 90));
        assertEquals(90, ExifUtils.getExifRotation(turned.getPath()));

        File back = jpeg("r270.jpg", ExifInterface.ORIENTATION_ROTATE_270);
        // The Uri is a bare path with no scheme. A limit of 1000 exceeds 400, so the own size is
        // kept: 400x200, turned 270 to 200x400, with red at the bottom.
        bm = ImageUtils.getResampleImageBitmap(Uri.parse(back.getPath()), context, 1000);
        assertEquals(200, bm.getWidth());
        assertEquals(400, bm.getHeight());
        assertRed(false, bm.getPixel(100, 20));
        assertRed(true, bm.getPixel(100, 380));
        assertEquals(270, ExifUtils.getExifRotation(back.getPath()));

        File plain = jpeg("plain.jpg", ExifInterface.ORIENTATION_UNDEFINED);
        // No tag: 400x200 scaled to 300x150 without a turn, red still on the left.
        bm = ImageUtils.getResampleImageBitmap(Uri.fromFile(plain), context, 300);
        assertEquals(300, bm.getWidth());
        assertEquals(150, bm.getHeight());
        assertRed(true, bm.getPixel(10, 75));
        assertEquals(0, ExifUtils.getExifRotation(plain.getPath()));
        // A missing file reads as 0.
        assertEquals(0, ExifUtils.getExifRotation(new File(context.getCacheDir(), "none.jpg").getPath()));

        File text = new File(context.getCacheDir(), "text.jpg");
        try (FileWriter out = new FileWriter(text)) {
            out.write("no picture");
        }
        // A file that is not an image resamples to null.
        assertNull(ImageUtils.getResampleImageBitmap(Uri.fromFile(text), context, 100));
    }

    // getResizeDimens: fit inside the box, up or down, aspect kept
    @Test
    public void resizeDimensFit() {
        // Trace: 1920x1080 in 1080x1770 is bound by width, scale 0.5625, giving 1080x607.5,
        // expected as 608. 1000x2000 is bound by height, scale 0.885, giving 885x1770. 100x50 is
        // scaled up by 4 to 400x200.
        assertArrayEquals(new int[]{1080, 608}, ImageUtils.getResizeDimens(1920, 1080, 1080, 1770));
        assertArrayEquals(new int[]{885, 1770}, ImageUtils.getResizeDimens(1000, 2000, 1080, 1770));
        assertArrayEquals(new int[]{400, 200}, ImageUtils.getResizeDimens(100, 50, 400, 400));
    }

    // bitmapmasking: colour of the first bitmap, alpha of the second
    @Test
    public void maskingTakesColourAndAlpha() {
        // Pixel 0 is red under a mask of alpha 64 and gives alpha 64 with full red and no blue, so
        // the mask's own colour is not used. Pixel 1 is under opaque blue and stays exactly green.
        Bitmap original = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        original.setPixel(0, 0, Color.RED);
        original.setPixel(1, 0, Color.GREEN);
        Bitmap mask = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        mask.setPixel(0, 0, Color.argb(64, 0, 0, 0));
        mask.setPixel(1, 0, Color.BLUE);
        Bitmap result = ImageUtils.bitmapmasking(original, mask);
        assertEquals(64, Color.alpha(result.getPixel(0, 0)));
        assertEquals(255, Color.red(result.getPixel(0, 0)));
        assertEquals(0, Color.blue(result.getPixel(0, 0)));
        assertEquals(Color.GREEN, result.getPixel(1, 0));
    }
}
