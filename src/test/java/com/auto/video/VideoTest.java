/*
 * Tests the screens that list device videos and take a still frame from one, under Robolectric. A
 * small content provider stands in for the MediaStore video table, and a counting
 * MediaMetadataRetriever shadow checks that retrievers get released. video writes a real 2 s H.264
 * clip whose frames each have a known flat grey, so a saved frame can be checked by colour. open
 * notes the uptime at which playback starts, and getFrames advances the clock from that moment, so
 * open must come before getFrames for each player.
 */
package com.auto.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.auto.TestHost;
import com.auto.cutophot.AddBackgroundActivity;
import com.auto.cutophot.CropActivity;
import com.auto.cutophot.EraserActivity;
import com.auto.cutophot.MainActivity;
import com.auto.cutophot.R;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * NATIVE graphics mode gives decoded bitmaps real pixels, which assertFrame needs to read the grey
 * of a saved frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoTest {

    /** The device's MediaStore video table. */
    public static class Media extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) makes an in-memory database, so each provider set up by a
         * test starts with no rows.
         */
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The column names are the values of MediaStore.Video.Media.DATA and DATE_TAKEN, so
            // rows written through those constants land here.
            db.execSQL("create table video (_data text, datetaken integer)");
            return true;
        }

        /**
         * The uri is ignored and every query reads the one table; projection, selection and sort
         * order pass straight to SQLite, so the activity's own ordering is what the tests see.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
            return db.query("video", p, s, a, null, null, order);
        }

        /**
         * Returns the table uri itself, not a uri for the new row.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            db.insert("video", null, values);
            return uri;
        }

        /**
         * A null selection deletes every row, which the first test uses to empty the list.
         */
        @Override public int delete(Uri uri, String s, String[] a) {
            return db.delete("video", s, a);
        }

        /**
         * Updates are not stored: no rows ever change.
         */
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }

        @Override public String getType(Uri uri) {
            return null;
        }
    }

    /** The device's MediaMetadataRetriever, counting those opened on a path and not released. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retrievers extends ShadowMediaMetadataRetriever {
        /**
         * Static, so each test that uses it sets it back to 0; it goes up on setDataSource(String)
         * and down on release, and ends at 0 only if every path opened was released.
         */
        static int open;

        @Override @Implementation protected void setDataSource(String path) {
            open++;
            super.setDataSource(path);
        }

        @Implementation protected void release() {
            open--;
        }
    }

    /** Grey level of frame i of the test video. */
    private static int grey(int i) {
        // Frames 0 to 49 give greys 0 to 245 in steps of 5, all inside a byte.
        return 5 * i;
    }

    /** A 2 s, 25 fps, 64x48 H.264 MP4 in DCIM whose frame i is flat grey(i). */
    private static File video(String name) throws Exception {
        // Written to the emulated public DCIM folder, whose path is what the MediaStore rows and
        // the player intent carry.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 25);
        // 50 frames at 25 fps make 2000 ms, 40 ms a frame, so a position in ms maps to frame ms /
        // 40.
        for (int i = 0; i < 50; i++) {
            Picture picture = Picture.create(64, 48, ColorSpace.RGB);
            byte[] data = picture.getPlaneData(0);
            // Filling all of plane 0 gives the same value to every pixel; the 128 offset maps grey
            // 0..245 onto signed bytes, e.g. grey 25 is stored as -103.
            Arrays.fill(data, (byte) (grey(i) - 128));
            encoder.encodeNativeFrame(picture);
        }
        // Without finish the MP4 is left incomplete and cannot be read back.
        encoder.finish();
        return file;
    }

    /** A MediaStore row; with a video track its metadata says so. */
    private static void addVideo(Media media, String path, long taken, boolean hasVideo) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, path);
        row.put(MediaStore.Video.Media.DATE_TAKEN, taken);
        media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        // The list screen leaves out rows whose file lacks this key, as the e.mp4 row in the first
        // test shows.
        if (hasVideo) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        }
    }

    /**
     * Uptime at which the player under test began playing, read by getFrames.
     */
    private long opened;

    /** Opens the player screen; its video starts playing at once. */
    private GetBGFromVideo open(Intent intent) {
        // Taken before setup because setup starts playback, so this instant is position 0.
        opened = SystemClock.uptimeMillis();
        return Robolectric.buildActivity(GetBGFromVideo.class, intent).setup().get();
    }

    /** Plays the video to ms, taps Get Frame and waits for the frames dialog. */
    private AlertDialog getFrames(GetBGFromVideo player, long ms) throws Exception {
        // Moves uptime to opened + ms: opened at 1000 and now at 1200 with ms 1000 advances 800,
        // reaching 2000, i.e. 1000 ms of playback.
        ShadowSystemClock.advanceBy(Duration.ofMillis(opened + ms - SystemClock.uptimeMillis()));
        player.findViewById(R.id.btn_frame).performClick();
        // mViewPager being set shows that the frames dialog has been built.
        assertTrue(TestHost.waitFor(() -> player.mViewPager != null));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Asserts the picture is frame i of the video, give or take what H.264 and YUV lose. */
    private static void assertFrame(int i, Bitmap picture) {
        // Frames are flat, so one pixel is enough; the tolerance of 10 is two grey steps, e.g.
        // assertFrame(31) accepts red from 145 to 165.
        int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        assertEquals(grey(i), Color.red(pixel), 10);
    }

    /**
     * Rows a, b, c, d and e are taken at 100, 300, 200, 400 and 500: d.avi is left out for its
     * extension and e.mp4 for having no video track, leaving b, c, a.
     */
    @Test // The video list: mp4/m4v/mov rows with a video track, newest first, each file's retriever released; none: the label
    @Config(shadows = Retrievers.class)
    public void listsVideosNewestFirst() {
        Retrievers.open = 0;
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        addVideo(media, "/sdcard/DCIM/a.mp4", 100, true);
        addVideo(media, "/sdcard/DCIM/b.mov", 300, true);
        addVideo(media, "/sdcard/DCIM/c.m4v", 200, true);
        addVideo(media, "/sdcard/DCIM/d.avi", 400, true);
        addVideo(media, "/sdcard/DCIM/e.mp4", 500, false);
        ActivityController<GetAllVideos> controller = Robolectric.buildActivity(GetAllVideos.class).setup();
        GetAllVideos list = controller.get();
        GridView grid = list.findViewById(R.id.gallery_grid);
        String[] paths = new String[grid.getCount()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = ((Uri) grid.getItemAtPosition(i)).getPath();
        }
        assertEquals(Arrays.asList("/sdcard/DCIM/b.mov", "/sdcard/DCIM/c.m4v", "/sdcard/DCIM/a.mp4"), Arrays.asList(paths));
        assertEquals(View.GONE, list.findViewById(R.id.txt_no_video).getVisibility());
        assertEquals(0, Retrievers.open);

        // With the table empty, pausing and resuming makes the list load again and show the
        // no-video label.
        media.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
        controller.pause().resume();
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_no_video).getVisibility());
    }

    @Test // Home, cut photo, Video, the video, Get Frame, pick, Get: the frame goes to CropActivity, the crop to EraserActivity
    public void frameOfVideoGoesToCrop() throws Exception {
        TestHost.grantPermissions();
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        addVideo(media, video("clip.mp4").getPath(), 1, true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_camgal).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.video).performClick();
        GetAllVideos list = Robolectric.buildActivity(GetAllVideos.class, shadowOf(home).getNextStartedActivity()).setup().get();
        GridView grid = list.findViewById(R.id.gallery_grid);
        grid.performItemClick(null, 0, 0);
        GetBGFromVideo player = open(shadowOf(list).getNextStartedActivity());

        // 1000 ms into the clip is frame 25.
        AlertDialog frames = getFrames(player, 1000);
        DetailViewPager pager = frames.findViewById(R.id.pager_item);
        assertEquals(Long.valueOf(1000), player.framePositions.get(pager.getCurrentItem()));
        // Pages are 250 ms apart, so the next page is 1250 ms, frame 1250 / 40 = 31, which the
        // saved file must show.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        frames.findViewById(R.id.btn_get).performClick();
        assertTrue(TestHost.waitFor(() -> shadowOf(player).peekNextStartedActivity() != null));
        Intent crop = shadowOf(player).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertFrame(31, BitmapFactory.decodeFile(crop.getData().getPath()));

        Uri cropped = Uri.fromFile(new File("cropped.png"));
        // Acts as CropActivity returning; the player must pass the cropped Uri on to
        // EraserActivity unchanged.
        shadowOf(player).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));
        Intent eraser = shadowOf(player).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), eraser.getComponent().getClassName());
        assertEquals(cropped, eraser.getData());
    }

    @Test // A video background: paste screen, Video, the video, Get Frame, Get: the frame comes back as the background
    public void frameReturnsToPasteScreen() throws Exception {
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        addVideo(media, video("clip.mp4").getPath(), 1, true);
        AddBackgroundActivity paste = Robolectric.buildActivity(AddBackgroundActivity.class,
                new Intent().putExtra("fromMain", true)).setup().get();
        paste.findViewById(R.id.tab_bg).performClick();
        paste.findViewById(R.id.btn_video).performClick();
        Intent toList = shadowOf(paste).getNextStartedActivity();
        GetAllVideosBG list = Robolectric.buildActivity(GetAllVideosBG.class, toList).setup().get();
        ((GridView) list.findViewById(R.id.gallery_grid)).performItemClick(null, 0, 0);
        Intent toPlayer = shadowOf(list).getNextStartedActivity();
        GetBGFromVideo player = open(toPlayer);
        // With a calling activity set, the player's result can be handed back to the list.
        shadowOf(player).setCallingActivity(list.getComponentName());

        getFrames(player, 1000).findViewById(R.id.btn_get).performClick();
        assertTrue(TestHost.waitFor(player::isFinishing));
        // Results are passed on by hand along player, list, paste screen; the list finishes on
        // getting the player's result.
        shadowOf(list).receiveResult(toPlayer, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertTrue(list.isFinishing());
        shadowOf(paste).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ImageView background = paste.findViewById(R.id.bg_image);
        // The background is the frame at 1000 ms, frame 25.
        assertFrame(25, ((BitmapDrawable) background.getDrawable()).getBitmap());
    }

    @Test // getPositions gives frames a step (10 frames' ms) apart around the position, none before 0 or past the end
    public void framesAroundPositionStayInsideVideo() throws Exception {
        File clip = video("clip.mp4");
        // Each case is the play position, then the expected positions 250 ms apart, up to five
        // each side: 300 gives 50 and five steps on to 1550, since -200 is below 0; 1900 gives
        // five steps back to 650 and none after, since 2150 passes the 2000 ms end.
        for (Long[] c : new Long[][]{{300L, 50L, 300L, 550L, 800L, 1050L, 1300L, 1550L}, {1900L, 650L, 900L, 1150L, 1400L, 1650L, 1900L}}) {
            List<Long> expected = Arrays.asList(c).subList(1, c.length);
            GetBGFromVideo player = open(new Intent().putExtra("path", clip.getPath()));
            AlertDialog frames = getFrames(player, c[0]);
            assertEquals(expected, player.framePositions);
            DetailViewPager pager = frames.findViewById(R.id.pager_item);
            assertEquals(expected.size(), pager.getAdapter().getCount());
            // The page shown first is the one for the play position: index 1 for 300, index 5 for
            // 1900.
            assertEquals(expected.indexOf(c[0]), pager.getCurrentItem());
            // One dot per page.
            assertEquals(expected.size(), ((LinearLayout) frames.findViewById(R.id.layoutDots)).getChildCount());
            // Closes the dialog before the next case opens a new player.
            frames.findViewById(R.id.btn_no).performClick();
        }
    }

    @Test // A frame that can't be saved (no folder) shows its toast and the screen stays; Cancel shows nothing
    public void unsavedOrCancelledFramesKeepScreen() throws Exception {
        GetBGFromVideo player = open(new Intent().putExtra("path", video("clip.mp4").getPath()));
        // A plain file where the frames folder would go keeps the folder from being made, so
        // saving fails.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Cut Paste Frames").createNewFile();
        getFrames(player, 1000).findViewById(R.id.btn_get).performClick();
        ProgressDialog saving = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The saving dialog must close before the toast and the screen state are checked.
        assertTrue(TestHost.waitFor(() -> !saving.isShowing()));
        assertTrue(ShadowToast.showedToast(player.getString(R.string.directory_error)));
        assertTrue(!player.isFinishing() && shadowOf(player).getNextStartedActivity() == null);

        List<Runnable> background = new ArrayList<>();
        // Background tasks are collected and not run, so Cancel can be tapped while the frames are
        // still unfetched.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        player.findViewById(R.id.btn_frame).performClick();
        ProgressDialog fetching = (ProgressDialog) ShadowDialog.getLatestDialog();
        fetching.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        background.get(0).run(); // the frames are fetched after the Cancel
        shadowOf(Looper.getMainLooper()).idle();
        // The cancelled fetch must open no frames dialog, so the closed progress dialog is still
        // the latest.
        assertTrue(!fetching.isShowing() && ShadowDialog.getLatestDialog() == fetching);
    }

    @Test // A video that can't be read shows its toast and the screen closes
    public void unreadableVideoShowsToast() throws Exception {
        File bad = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "bad.mp4");
        bad.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(bad)) {
            out.write("not a video");
        }
        // create() alone is enough to bring the error toast and leave the screen finishing.
        GetBGFromVideo player = Robolectric.buildActivity(GetBGFromVideo.class,
                new Intent().putExtra("path", bad.getPath())).create().get();
        assertEquals(player.getString(R.string.video_error), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
