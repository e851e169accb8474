/*
 * Robolectric tests that walk the app's cut-out flow screen by screen: the home screen picks a
 * picture from the camera or the gallery, CropActivity writes the cropped file under DCIM/Cut
 * Paste Frames/.temp, the home screen then starts EraserActivity on it, EraserActivity hands its
 * bitmap to FeatherActivity, and FeatherActivity's Save writes the results and opens
 * ShareActivity. Each screen is built directly from the intent the previous one started, and
 * results are fed back with receiveResult. State passes between screens through files in DCIM and
 * through the static fields FeatherActivity.bitmap, FeatherActivity.dimension and
 * MainActivity.selectedImageUri. Permissions must be granted before MainActivity is built.
 */
package com.auto.cutophot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.auto.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutOutTest {

    /**
     * Registered under MediaStore.AUTHORITY so that media content URIs resolve to files this
     * provider has recorded. Row ids are one-based positions in paths: the first path added gets
     * EXTERNAL_CONTENT_URI/1, and file() subtracts one to read it back. Each setupContentProvider
     * call builds a fresh instance, so its first row is again id 1.
     */
    public static class Media extends ContentProvider {
        final List<String> paths = new ArrayList<>();

        Uri row(String path) {
            paths.add(path);
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
        }

        private File file(Uri row) {
            return new File(paths.get((int) ContentUris.parseId(row) - 1));
        }

        /**
         * Answers every method name the same way: the arg string is taken as a file path and
         * registered as a new row, returned under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, row(path));
            return out;
        }

        /**
         * The mode string, such as "r" or "w", is parsed into open flags. An id that was never
         * handed out makes paths.get throw instead of returning a descriptor.
         */
        @Override public ParcelFileDescriptor openFile(Uri row, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(row), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * Projection, selection and order are ignored. The single row always carries the recorded
         * path in the DATA column, even when no file exists there, as in the gone.jpg case.
         */
        @Override public Cursor query(Uri row, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file(row).getPath()});
            return cursor;
        }

        /**
         * The remaining operations change nothing; insert answers null and getType has no type.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    /**
     * Every test file is placed under the public DCIM directory, where the app keeps Cut Paste
     * Frames.
     */
    private static File dcim(String path) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), path);
    }

    /**
     * Parent folders are made first so that nested paths such as Camera/IMG_1.jpg can be written.
     */
    private static void write(Bitmap bm, File file, Bitmap.CompressFormat format) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(format, 100, out);
        }
    }

    /**
     * Red encodes x and green encodes y, with blue fixed at 128, so a pixel's source position can
     * be read back from its colour. With w = 1200, x = 600 gives red 600*255/1200 = 127; integer
     * division keeps the last column below 255 (w = 300, x = 299 gives 254).
     */
    private static Bitmap gradient(int w, int h) {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                bm.setPixel(x, y, Color.rgb(x * 255 / w, y * 255 / h, 128));
            }
        }
        return bm;
    }

    /**
     * setup() runs the activity through create, start and resume, so its views are ready to be
     * clicked.
     */
    private static MainActivity home() {
        TestHost.grantPermissions();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * btn_camgal opens a chooser dialog, and the given button (cam or gal) is clicked in the
     * latest dialog. Returns null when nothing was started for a result.
     */
    private static IntentForResult pick(MainActivity main, int button) {
        main.findViewById(R.id.btn_camgal).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Runs the crop step and checks what follows it. The started-activity queue is cleared first,
     * so the checks below see only what the crop result causes. Done may finish the activity
     * later, so the main looper is run for up to ten seconds. The result is then fed back to the
     * home screen, which must start exactly one EraserActivity on the cropped file; the final
     * assertNull rejects a second start.
     */
    private static File cropToEraser(MainActivity main, IntentForResult toCrop, String name) throws Exception {
        assertEquals(CropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        shadowOf(main).clearNextStartedActivities();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop.intent).setup().get();
        crop.findViewById(R.id.btn_done).performClick();
        assertTrue(TestHost.waitFor(crop::isFinishing));
        ShadowActivity shadow = shadowOf(crop);
        File cropped = dcim("Cut Paste Frames/.temp/" + name);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Uri.fromFile(cropped), shadow.getResultIntent().getData());
        shadowOf(main).receiveResult(toCrop.intent, shadow.getResultCode(), shadow.getResultIntent());
        Intent eraser = shadowOf(main).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), eraser.getComponent().getClassName());
        assertEquals(Uri.fromFile(cropped), eraser.getData());
        assertNull(shadowOf(main).getNextStartedActivity());
        return cropped;
    }

    // The camera writes temp.jpg, then crop, then one eraser on the cropped JPG; after the process is killed an empty temp.jpg still reaches the crop, whose import error's OK closes it
    @Test
    public void cameraPath() throws Exception {
        // The provider is registered before the home screen is built, so the capture output URI
        // can be mapped back to its file with media.file.
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MainActivity main = home();
        IntentForResult camera = pick(main, R.id.cam);
        File temp = dcim("Cut Paste Frames/.temp/temp.jpg");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target must be a row of this provider that points at temp.jpg.
        assertEquals(temp, media.file(output));
        // Writing through the resolver reaches Media.openFile, so the JPEG lands in temp.jpg as a
        // camera's output would.
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            gradient(300, 200).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // A camera result carries no data here, so the home screen must already know which file it
        // asked the camera to fill.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult toCrop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(temp), toCrop.intent.getData());
        assertTrue(cropToEraser(main, toCrop, "croped_image.jpg").length() > 0);

        // the process dies while the camera is in front: the home screen made again still knows temp.jpg
        ActivityController<MainActivity> before = Robolectric.buildActivity(MainActivity.class).setup();
        // The camera is picked on this instance before its state is saved, so the saved bundle
        // describes a capture that is still pending.
        camera = pick(before.get(), R.id.cam);
        Bundle saved = new Bundle();
        before.saveInstanceState(saved);
        // The static is cleared so that only the saved bundle can tell the new instance where the
        // capture went, as after a process restart.
        MainActivity.selectedImageUri = null;
        main = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        // temp.jpg is truncated to zero bytes, so the crop screen receives a file it cannot
        // decode.
        new FileOutputStream(temp).close();
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        toCrop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(temp), toCrop.intent.getData());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop.intent).setup().get();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.import_error), ((TextView) error.findViewById(R.id.txt1)).getText().toString());
        // The crop screen must stay open behind its error dialog until OK is pressed.
        assertFalse(crop.isFinishing());
        error.findViewById(R.id.ok_btn).performClick();
        assertFalse(error.isShowing());
        assertTrue(crop.isFinishing());
    }

    // The gallery answers a MediaStore uri (crop, one eraser on the cropped PNG); an empty answer shows the import error, a missing file its dialog
    @Test
    public void galleryPath() throws Exception {
        MainActivity main = home();
        IntentForResult gallery = pick(main, R.id.gal);
        // The gallery request is a chooser that wraps an ACTION_PICK for any image type.
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        Intent target = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, target.getAction());
        assertEquals("image/*", target.getType());

        // An OK result with no data intent must show the import error as a toast and start
        // nothing.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, null);
        assertEquals(main.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        File photo = dcim("Camera/IMG_1.jpg");
        write(gradient(300, 200), photo, Bitmap.CompressFormat.JPEG);
        // A fresh provider records the JPEG, so its row is EXTERNAL_CONTENT_URI/1.
        Uri row = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY).row(photo.getPath());
        gallery = pick(main, R.id.gal);
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(row));
        IntentForResult toCrop = shadowOf(main).getNextStartedActivityForResult();
        // The MediaStore URI is passed to the crop screen unchanged rather than turned into a file
        // URI.
        assertEquals(row, toCrop.intent.getData());
        assertTrue(cropToEraser(main, toCrop, "croped_image.png").length() > 0);

        gallery = pick(main, R.id.gal);
        // This row points at a file that was never written; query still reports its path.
        Uri gone = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY).row(dcim("Camera/gone.jpg").getPath());
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(gone));
        Robolectric.buildActivity(CropActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
        // Other dialogs, such as the picker, are among the shown dialogs too, so the error is
        // found by its txt1 view.
        Dialog error = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.txt1) != null).findFirst().get();
        assertEquals(main.getString(R.string.import_error), ((TextView) error.findViewById(R.id.txt1)).getText().toString());
        error.findViewById(R.id.ok_btn).performClick();
        assertFalse(error.isShowing());
    }

    // Done writes the chosen rectangle of a picture larger than the screen at the source's scale
    @Test
    public void cropAtSourceScale() throws Exception {
        File source = dcim("Camera/big.png");
        // The source is 1200 by 900, larger than the 360dp-wide default screen, so the crop view
        // works on a scaled-down copy.
        write(gradient(1200, 900), source, Bitmap.CompressFormat.PNG);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent().setData(Uri.fromFile(source))).setup().get();
        RectF rect = crop.cropimage.getActualCropRect();
        // scale maps display pixels back to source pixels; requiring more than 1.5 makes sure a
        // crop at display size would fail the size checks.
        float scale = 1200f / crop.cropimage.getBitmapWidth();
        assertTrue(scale > 1.5f);
        crop.findViewById(R.id.btn_done).performClick();
        assertTrue(TestHost.waitFor(crop::isFinishing));
        Bitmap out = BitmapFactory.decodeFile(dcim("Cut Paste Frames/.temp/croped_image.png").getPath());
        // Sizes may differ by two pixels for rounding. For example, a 300 by 200 display rectangle
        // at scale 2 must give an output of about 600 by 400.
        assertEquals(rect.width() * scale, out.getWidth(), 2);
        assertEquals(rect.height() * scale, out.getHeight(), 2);
        int corner = out.getPixel(0, 0);
        // The gradient turns the corner's colour back into a source position: with rect.left = 100
        // and scale 2 the corner sits at source x 200, so red must be about 200*255/1200 = 42.5,
        // within 3 for rounding.
        assertEquals(rect.left * scale * 255 / 1200, Color.red(corner), 3);
        assertEquals(rect.top * scale * 255 / 900, Color.green(corner), 3);
    }

    // A drag over the picture erases it to transparent; Done hands the cut-out to FeatherActivity
    @Test
    public void dragErases() throws Exception {
        // A fully red 200 by 100 picture makes any erased pixel show up as alpha 0.
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = dcim("Cut Paste Frames/.temp/croped_image.png");
        write(red, file, Bitmap.CompressFormat.PNG);
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class,
                new Intent().setData(Uri.fromFile(file))).setup().get();
        ImageView image = (ImageView) eraser.findViewById(R.id.eraser_image);
        float y = image.getHeight() / 2f;
        // The stroke runs from 30% to 70% of the view width along its middle, which passes over
        // pixel column 100 of the picture.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, image.getWidth() * 0.3f, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, image.getWidth() * 0.7f, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, image.getWidth() * 0.7f, y, 0));
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(shown.getPixel(100, 50)));
        // The pixel near the top edge and the one left of the stroke start stay red, so erasing
        // covers only a band along the path.
        assertEquals(Color.RED, shown.getPixel(100, 5));
        assertEquals(Color.RED, shown.getPixel(10, 50));
        eraser.findViewById(R.id.btn_done).performClick();
        assertEquals(FeatherActivity.class.getName(), shadowOf(eraser).getNextStartedActivity().getComponent().getClassName());
        // FeatherActivity reads its picture from the static field, which must already hold the
        // erased pixels.
        assertEquals(0, Color.alpha(FeatherActivity.bitmap.getPixel(100, 50)));
    }

    // Save writes the cut-out PNG and the JPG on white with the watermark, then shares the JPG
    @Test
    public void featherSave() throws Exception {
        // Left half opaque blue and right half transparent, so the edge at x = 299 is the only
        // place feathering can act.
        Bitmap cut = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                cut.setPixel(x, y, Color.BLUE);
            }
        }
        // The statics are set before the activity is built, because FeatherActivity reads them
        // instead of an intent.
        FeatherActivity.bitmap = cut;
        FeatherActivity.dimension = 600;
        FeatherActivity feather = Robolectric.buildActivity(FeatherActivity.class).setup().get();
        ((SeekBar) feather.findViewById(R.id.feather_seek)).setProgress(10);
        // At progress 10 the edge pixel becomes partly transparent while a pixel 150 columns
        // inside stays fully blue.
        assertTrue(Color.alpha(FeatherActivity.bitmap.getPixel(299, 150)) < 255);
        assertEquals(Color.BLUE, FeatherActivity.bitmap.getPixel(150, 150));
        feather.findViewById(R.id.btn_save).performClick();
        // Only files ending in .png or .jpg are matched, so the .temp folder is not counted.
        File[] pngs = dcim("Cut Paste Frames").listFiles((d, n) -> n.endsWith(".png"));
        File[] jpgs = dcim("Cut Paste Frames").listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, pngs.length);
        assertEquals(1, jpgs.length);
        // Both files must share one base name.
        assertEquals(pngs[0].getName().replace(".png", ".jpg"), jpgs[0].getName());
        Bitmap png = BitmapFactory.decodeFile(pngs[0].getPath());
        assertEquals(0, Color.alpha(png.getPixel(450, 50)));
        assertEquals(Color.BLUE, png.getPixel(150, 50));
        Bitmap jpg = BitmapFactory.decodeFile(jpgs[0].getPath());
        // In the JPG the transparent half turns white while the blue half stays blue, with a
        // margin for JPEG loss.
        assertTrue(Color.red(jpg.getPixel(450, 50)) > 250 && Color.blue(jpg.getPixel(150, 50)) > 240);
        boolean marked = false;
        // The watermark is looked for in the bottom-right 150 by 30 corner, where the white
        // background would keep red above 200.
        for (int x = 450; x < 600; x++) {
            for (int y = 270; y < 300; y++) {
                marked |= Color.red(jpg.getPixel(x, y)) < 200;
            }
        }
        assertTrue(marked);
        Intent share = shadowOf(feather).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(jpgs[0].getPath(), share.getStringExtra("path"));
        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertEquals(View.VISIBLE, shareScreen.findViewById(R.id.rwm_rel).getVisibility());
        // Removing the watermark opens a dialog; choosing watch_ad then shows a second dialog
        // whose text must be the no-internet message.
        shareScreen.findViewById(R.id.removewatermark).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        TextView notice = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtapp);
        assertEquals(shareScreen.getString(R.string.no_internet), notice.getText().toString());
    }
}
