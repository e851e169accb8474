/*
 * Robolectric tests that drive the saved-pictures gallery and the share screen through the same
 * taps a user makes. Each test first writes JPEGs into the DCIM "Cut Paste Frames" folder with
 * picture(). gallery() then opens GalleryActivity from the home button, so the gallery scans files
 * that already exist when it starts. shown(), longPress() and clickInDialog() read the grid and
 * work the long-press and confirmation dialogs. ShareActivity is built either from the intent the
 * gallery started or directly by share(). The main looper is idled after steps that post work, so
 * assertions see the finished state.
 */
package com.auto.cutophot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.auto.TestHost;
import com.auto.Utils.CommonUtilities;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryShareTest {

    /**
     * Folder the gallery lists; every test picture must be written inside it or in a subfolder of
     * it.
     */
    private static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Cut Paste Frames");
    }

    /**
     * Writes a 120x80 red JPEG. mkdirs on the parent lets a name such as ".temp/temp.jpg" create a
     * subfolder. The time argument becomes the file's modified time, which the tests use to fix
     * the gallery order.
     */
    private static File picture(String name, long time) throws Exception {
        File file = new File(folder(), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Set after the stream is closed, because the write itself would otherwise replace the
        // modified time.
        file.setLastModified(time);
        return file;
    }

    /**
     * Permissions are granted first so MainActivity opens without its permission dialog, as
     * HomeTest shows.
     */
    private static GalleryActivity gallery() {
        TestHost.grantPermissions();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_mypic).performClick();
        // The gallery is built from the intent MainActivity really started, so any extras it adds
        // reach GalleryActivity unchanged.
        Intent intent = shadowOf(home).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // Runs work posted during setup, such as filling the grid, before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /**
     * Adapter items are file Uris; only the file names are kept, in adapter order, so the list
     * string shows both content and sort order.
     */
    private static List<String> shown(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(new File(((Uri) grid.getAdapter().getItem(i)).getPath()).getName());
        }
        return names;
    }

    /**
     * Calls the listener directly, passing the position also as the row id; getChildAt(position)
     * assumes that row is laid out.
     */
    private static void longPress(GridView grid, int position) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
    }

    /**
     * Every step opens a new dialog (the action dialog, then the yes/no confirmation), so the
     * latest one is always the one on screen.
     */
    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // My pictures lists the saved JPGs; tap opens share-only; long press opens, cancels and deletes down to the empty label
    @Test
    public void myPicturesOpenAndDelete() throws Exception {
        // Times 1000000 and 2000000 ms make newer.jpg sort first.
        File older = picture("older.jpg", 1000000L);
        File newer = picture("newer.jpg", 2000000L);
        GalleryActivity gallery = gallery();
        GridView grid = (GridView) gallery.findViewById(R.id.gallery_grid);
        assertEquals("[newer.jpg, older.jpg]", shown(grid).toString());
        assertEquals(View.GONE, gallery.findViewById(R.id.txt_no_image).getVisibility());

        // Position 1 is older.jpg under the newest-first order asserted above.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(older.getPath(), share.getStringExtra("path"));
        assertTrue(share.getBooleanExtra("shareOnly", false));

        longPress(grid, 0);
        clickInDialog(R.id.open);
        // Taking the started intent here empties the queue, so the null check after Cancel shows
        // that Cancel started nothing.
        assertEquals(newer.getPath(), shadowOf(gallery).getNextStartedActivity().getStringExtra("path"));
        longPress(grid, 0);
        clickInDialog(R.id.cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // Delete opens a second confirmation dialog; No must leave the file on disk.
        longPress(grid, 0);
        clickInDialog(R.id.delete);
        clickInDialog(R.id.btn_no);
        assertTrue(newer.exists());
        longPress(grid, 0);
        clickInDialog(R.id.delete);
        clickInDialog(R.id.btn_yes);
        assertFalse(newer.exists());
        assertEquals(gallery.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        // The grid updates in place after the delete, without relaunching the gallery, and the
        // empty label stays hidden while one row is left.
        assertEquals("[older.jpg]", shown(grid).toString());
        assertEquals(View.GONE, gallery.findViewById(R.id.txt_no_image).getVisibility());

        // Deleting the last row empties the adapter and shows the empty label.
        longPress(grid, 0);
        clickInDialog(R.id.delete);
        clickInDialog(R.id.btn_yes);
        assertFalse(older.exists());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.txt_no_image).getVisibility());
    }

    // Only JPG/JPEG files of the folder itself, newest first; no pictures shows the empty label
    @Test
    public void galleryOrderAndFilter() throws Exception {
        // Built before any picture is written, so the gallery finds nothing and shows the empty
        // label.
        GalleryActivity empty = gallery();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_no_image).getVisibility());

        // Trace of the expected list: a.JPG (5000000), d.jpg (4000000), b.jpeg (3000000), c.JPEG
        // (1000000). cutout.png is excluded by its extension. mixed.Jpg is excluded by its
        // mixed-case extension although it is newest. temp.jpg is in a subfolder, and folder.jpg
        // is a directory.
        picture("b.jpeg", 3000000L);
        picture("a.JPG", 5000000L);
        picture("c.JPEG", 1000000L);
        picture("d.jpg", 4000000L);
        picture("cutout.png", 6000000L);
        picture("mixed.Jpg", 7000000L);
        picture(".temp/temp.jpg", 8000000L);
        new File(folder(), "folder.jpg").mkdirs();
        // A fresh gallery is opened because the list is read when the activity starts.
        GridView grid = (GridView) gallery().findViewById(R.id.gallery_grid);
        assertEquals("[a.JPG, d.jpg, b.jpeg, c.JPEG]", shown(grid).toString());
    }

    // Deleting a picture already gone from the folder toasts the error and keeps the row
    @Test
    public void deleteOfFileAlreadyGone() throws Exception {
        File gone = picture("gone.jpg", 1000000L);
        GalleryActivity gallery = gallery();
        GridView grid = (GridView) gallery.findViewById(R.id.gallery_grid);
        // The file is removed behind the gallery's back, so the row still points at it.
        assertTrue(gone.delete());
        longPress(grid, 0);
        clickInDialog(R.id.delete);
        clickInDialog(R.id.btn_yes);
        // Only the error toast appears, no "deleted" toast, and the row is kept because the delete
        // failed.
        assertEquals(gallery.getString(R.string.del_error_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("[gone.jpg]", shown(grid).toString());
        assertEquals(View.GONE, gallery.findViewById(R.id.txt_no_image).getVisibility());
    }

    // The picture shows; Share sends it with the text through a chooser; More apps; the feedback row mails; Back and Home ask to rate, Later goes home
    @Test
    public void shareScreen() throws Exception {
        File file = picture("shared.jpg", 1000000L);
        GalleryActivity gallery = gallery();
        GridView grid = (GridView) gallery.findViewById(R.id.gallery_grid);
        // A plain tap on a row starts ShareActivity, whose intent is built into a real activity
        // below.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SubsamplingScaleImageView image = (SubsamplingScaleImageView) share.findViewById(R.id.image);
        // Source size matches the 120x80 bitmap written by picture().
        assertEquals(120, image.getSWidth());
        assertEquals(80, image.getSHeight());

        share.findViewById(R.id.btn_share).performClick();
        // The chooser may be started after the click returns, so the test polls for it before
        // reading it.
        assertTrue(TestHost.waitFor(() -> shadowOf(share).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is the file Uri of the same picture the gallery listed.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Made with " + share.getString(R.string.app_name) + ". Get it on Google Play:\n\n"
                + "https://play.google.com/store/apps/details?id=com.auto.cutophot", send.getStringExtra(Intent.EXTRA_TEXT));

        share.findViewById(R.id.btn_more).performClick();
        assertEquals(CommonUtilities.MORE_APPS, shadowOf(share).getNextStartedActivity().getDataString());

        View feedback = share.findViewById(R.id.lay_helpFeedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.performClick();
        // Feedback is started for a result; a cancelled result still hides the feedback row.
        IntentForResult mail = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, mail.intent.getAction());
        assertEquals("mailto", mail.intent.getData().getScheme());
        shadowOf(share).receiveResult(mail.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, feedback.getVisibility());

        // Home shows the rating dialog. Later starts MainActivity with CLEAR_TOP and finishes the
        // share screen.
        share.findViewById(R.id.btn_home).performClick();
        Dialog fromHome = ShadowDialog.getLatestDialog();
        assertTrue(fromHome.isShowing());
        fromHome.findViewById(R.id.btn_later).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masking checks only that CLEAR_TOP is set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(share.isFinishing());
        // Back shows a new rating dialog, a different object from the one Home opened.
        share.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() != fromHome && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds ShareActivity with only a "path" extra, without the gallery's "shareOnly" flag.
     */
    private static ShareActivity share(File file) {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("path", file.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    // A picture the resampler can't open (a '#' in its name) is decoded from its path and shown once; an empty file leaves the view empty
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewFallsBackToFileDecode() throws Exception {
        // Native graphics decode the file for real. After the picture is shown, the bitmap kept in
        // imageBit must not be recycled.
        ShareActivity share = share(picture("shared#1.jpg", 1000000L));
        assertTrue(((SubsamplingScaleImageView) share.findViewById(R.id.image)).hasImage());
        assertFalse(share.imageBit.isRecycled());
        // A zero-byte file decodes to nothing, so the view must stay without an image.
        File empty = new File(folder(), "empty.jpg");
        empty.createNewFile();
        share = share(empty);
        assertFalse(((SubsamplingScaleImageView) share.findViewById(R.id.image)).hasImage());
    }
}
