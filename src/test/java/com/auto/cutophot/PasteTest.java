/*
 * Robolectric tests of pasting a cut-out onto a background in AddBackgroundActivity, with native
 * graphics so pixels are real. setUp starts the TestHost server, grants permissions and creates
 * the DCIM folder. openFromHome writes one cut-out as both PNG and JPEG, opens paste from home,
 * checks that the list holds a single entry and picks it. Each test then chooses a background (a
 * colour, a gallery photo or a video frame), or changes filters or text. saveAndCheck saves,
 * follows the intent to ShareActivity and compares the saved JPG with the static resultBitmap.
 */
package com.auto.cutophot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.auto.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasteTest {

    /**
     * CUT fills the cut-out, RED is the colour expected from the third colour swatch, and GREEN
     * fills the photo and video frame backgrounds.
     */
    static final int CUT = 0xFF3060A0, RED = 0xFFF44336, GREEN = 0xFF20C040;
    File dir;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        TestHost.grantPermissions();
        // Also the folder saveAndCheck expects the saved JPG in.
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Cut Paste Frames");
        dir.mkdirs();
    }

    /** Left half CUT, right half transparent. */
    static Bitmap cutout() {
        // Transparent right half, so the background shows there after pasting.
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.TRANSPARENT);
        for (int y = 0; y < 100; y++) for (int x = 0; x < 50; x++) b.setPixel(x, y, CUT);
        return b;
    }

    static byte[] picture(Bitmap b, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(format, 100, out);
        return out.toByteArray();
    }

    /**
     * Compares blue, green and red (shifts 0, 8 and 16) within 11 each and ignores alpha. Example:
     * 0xFF3060A0 against 0xFF3262A4 differs by 2, 2 and 4, so it passes.
     */
    static void near(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs(((expected >> shift) & 255) - ((actual >> shift) & 255)) < 12);
        }
    }

    AddBackgroundActivity openFromHome() throws Exception {
        // Two files share the name Photo_1, yet the list must show exactly one entry.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "Photo_1.png"))) {
            out.write(picture(cutout(), Bitmap.CompressFormat.PNG));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "Photo_1.jpg"))) {
            out.write(picture(cutout(), Bitmap.CompressFormat.JPEG));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_paste).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Paste from home marks its intent with fromMain.
        assertTrue(intent.getBooleanExtra("fromMain", false));
        AddBackgroundActivity a = Robolectric.buildActivity(AddBackgroundActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.panel_cutouts);
        assertEquals(1, list.getAdapter().getItemCount());
        // Picking the only entry loads it as the cut-out.
        list.getChildAt(0).findViewById(R.id.imageView1).performClick();
        return a;
    }

    /** Saves; checks the JPG, the ShareActivity intent and resultBitmap: cut-out on the left, background right and in the corner. */
    static void saveAndCheck(Activity a, int bg) {
        a.findViewById(R.id.btn_save).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("fromAddBackground", false));
        // The path extra is the saved file, which must be a .jpg in "Cut Paste Frames".
        File jpg = new File(share.getStringExtra("path"));
        assertTrue(jpg.getName().endsWith(".jpg"));
        assertEquals("Cut Paste Frames", jpg.getParentFile().getName());
        Bitmap saved = BitmapFactory.decodeFile(jpg.getPath());
        Bitmap r = AddBackgroundActivity.resultBitmap;
        int w = r.getWidth(), h = r.getHeight();
        assertEquals(w, saved.getWidth());
        // w/4 lies in the opaque left half, so resultBitmap must hold CUT exactly, while the lossy
        // JPG only needs to be near it. 3w/4 and (5,5) must show the background.
        assertEquals(CUT, r.getPixel(w / 4, h / 2));
        near(CUT, saved.getPixel(w / 4, h / 2));
        near(bg, r.getPixel(w * 3 / 4, h / 2));
        near(bg, r.getPixel(5, 5));
        near(bg, saved.getPixel(5, 5));
    }

    /** Paste from home: a saved cut-out picked from the list, on a colour, then on a gallery photo; saved and shared. */
    @Test
    public void pasteFromHomeOnColourAndPhoto() throws Exception {
        AddBackgroundActivity a = openFromHome();
        a.findViewById(R.id.tab_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colours = (RecyclerView) a.findViewById(R.id.color_list);
        // Index 2 of the colour list is expected to give RED.
        colours.getChildAt(2).findViewById(R.id.grid_image).performClick();
        saveAndCheck(a, RED);

        a.findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREEN);
        final byte[] jpeg = picture(photo, Bitmap.CompressFormat.JPEG);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves the JPEG bytes for this content Uri, so the activity can
        // read the picked photo.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        saveAndCheck(a, GREEN);
    }

    /** From FeatherActivity's Paste: FeatherActivity.bitmap is the cut-out (no list), a video frame as background. */
    @Test
    public void pasteFromFeatherOnVideoFrame() throws Exception {
        // Set before FeatherActivity is built; its Paste passes this bitmap, so the cut-out tab is
        // hidden.
        FeatherActivity.bitmap = cutout();
        FeatherActivity feather = Robolectric.buildActivity(FeatherActivity.class).setup().get();
        feather.findViewById(R.id.btn_paste).performClick();
        Intent intent = shadowOf(feather).getNextStartedActivity();
        AddBackgroundActivity a = Robolectric.buildActivity(AddBackgroundActivity.class, intent).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.tab_cutout).getVisibility());
        a.findViewById(R.id.tab_bg).performClick();
        a.findViewById(R.id.btn_video).performClick();
        Intent video = shadowOf(a).getNextStartedActivityForResult().intent;
        // The video picker is GetAllVideosBG. Its result here is a file Uri of a JPEG frame.
        assertEquals(com.auto.video.GetAllVideosBG.class.getName(), video.getComponent().getClassName());
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(GREEN);
        File file = new File(dir, ".temp_frame.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture(frame, Bitmap.CompressFormat.JPEG));
        }
        shadowOf(a).receiveResult(video, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        saveAndCheck(a, GREEN);
    }

    /** Flip mirrors the cut-out with the filters at their defaults (50 neutral); a contrast change alters its pixels. */
    @Test
    public void flipMirrorsAndContrastChangesPixels() throws Exception {
        AddBackgroundActivity a = openFromHome();
        a.findViewById(R.id.tab_adjust).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Flip shows a progress dialog and the test waits until it closes. The mirrored bitmap is
        // a new object, the original is kept, and CUT moves from x=25 to x=75.
        a.findViewById(R.id.btn_flip).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.waitFor(() -> !progress.isShowing()));
        Bitmap flipped = ((BitmapDrawable) a.cutout.getDrawable()).getBitmap();
        assertNotSame(a.cutout.getOrgBit(), flipped);
        assertEquals(CUT, flipped.getPixel(75, 50));
        assertEquals(0, flipped.getPixel(25, 50));

        SeekBar contrast = (SeekBar) a.findViewById(R.id.seek_contrast);
        // A drag from the middle to the right edge sets contrast to 100 and opens a new progress
        // dialog.
        long t = SystemClock.uptimeMillis();
        float y = contrast.getHeight() / 2f;
        contrast.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, contrast.getWidth() / 2f, y, 0));
        contrast.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, contrast.getWidth(), y, 0));
        contrast.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, contrast.getWidth(), y, 0));
        assertEquals(100, contrast.getProgress());
        Dialog progress2 = ShadowDialog.getLatestDialog();
        assertNotEquals(progress, progress2);
        assertTrue(TestHost.waitFor(() -> !progress2.isShowing()));
        Bitmap filtered = ((BitmapDrawable) a.cutout.getDrawable()).getBitmap();
        // The opaque half changes colour but stays fully opaque; the transparent half stays 0.
        assertNotEquals(CUT, filtered.getPixel(75, 50));
        assertEquals(255, Color.alpha(filtered.getPixel(75, 50)));
        assertEquals(0, filtered.getPixel(25, 50));
    }

    /** Text: typed words in the font picked on the first and on the third font page. */
    @Test
    public void textTakesPickedFont() throws Exception {
        AddBackgroundActivity a = openFromHome();
        a.findViewById(R.id.tab_text).performClick();
        ((EditText) a.findViewById(R.id.edit_text)).setText("Hello");
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) a.findViewById(R.id.txt_overlay);
        assertEquals("Hello", text.getText().toString());
        ViewPager pager = (ViewPager) a.findViewById(R.id.font_pager);
        // Page 0 position 8 is expected to give font9.TTF, and page 2 position 1 to give
        // font30.ttf.
        pick(pager, 0, 8);
        assertEquals(Typeface.createFromAsset(a.getAssets(), "font9.TTF"), text.getTypeface());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pick(pager, 2, 1);
        assertEquals(Typeface.createFromAsset(a.getAssets(), "font30.ttf"), text.getTypeface());
        assertFalse(Typeface.createFromAsset(a.getAssets(), "font9.TTF").equals(text.getTypeface()));
    }

    /**
     * Finds the page whose left edge equals page times the pager width, since pages sit side by
     * side, then taps the cell at position. If that page is not laid out, grid stays null.
     */
    static void pick(ViewPager pager, int page, int position) {
        GridView grid = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView g = (GridView) pager.getChildAt(i).findViewById(R.id.grid);
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) grid = g;
        }
        grid.performItemClick(grid.getChildAt(position), position, position);
    }
}
