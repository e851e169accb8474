/*
 * Robolectric tests that drive the sticker store, the stickers panel of AddBackgroundActivity, the
 * more-apps screen and the three server downloaders, checking screens, database rows,
 * DownloadManager requests and unpacked files. Before each test, setUp has TestHost start its
 * server and grant permissions, and the tests then share the application context. Helpers lay
 * views out so RecyclerView rows exist, write StickerMaster rows directly, open the single-sticker
 * screen and feed a downloader a JSON answer by reflection. TestHost.completeDownload finishes a
 * queued download, after which button text, files on disk and the completion receiver are checked.
 */
package com.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Store.Activity.StickerSingleItemActivity;
import com.Store.Activity.StoreActivity;
import com.Store.Activity.StoreListItemActivity;
import com.Store.ArrayLists.StickerMainCatList;
import com.Store.DownloadFiles.DownloadStickerCatFromServer;
import com.Store.DownloadFiles.DownloadStickerCatItemFromServer;
import com.auto.DatabaseAdapter;
import com.auto.Download3DWaterStickerFromServer;
import com.auto.MoreAdsActivity;
import com.auto.TestHost;
import com.auto.Utils.AppPrefs;
import com.auto.Utils.CommonUtilities;
import com.auto.cutophot.AddBackgroundActivity;
import com.auto.cutophot.MainActivity;
import com.auto.cutophot.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * The application context; insertSticker opens the database named
     * DatabaseAdapter.DATABASE_NAME through it, the one DatabaseAdapter's lookups are checked
     * against in the same test.
     */
    private Context app;

    /**
     * Runs before each test, so every test has TestHost's server started and permissions granted
     * before any activity is built.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        TestHost.grantPermissions();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Measures the view at exactly 1080 px wide and at most 5000 px tall, then lays it out at its
     * measured height, so a RecyclerView creates view holders for the rows that fit; row() depends
     * on this, because findViewHolderForAdapterPosition returns null for a row that is not laid
     * out.
     */
    private static View laidOut(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    /**
     * Throws NullPointerException when the row at position has no view holder yet, so callers lay
     * the list out with laidOut first.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Writes one StickerMaster row straight to the database with sub-category '9', both images
     * 'p.png' and category id '90', plus the given id, item name, zip path, active flag, deleted
     * flag and category name. The values are bound as ? arguments, so names such as '../../Escape'
     * go in as plain text.
     */
    private void insertSticker(String id, String item, String zip, String active, String deleted, String catName) {
        SQLiteDatabase db = app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        db.execSQL("INSERT INTO StickerMaster VALUES (?,'9',?,?,'p.png','p.png',?,?,'0','90',?,'Sub');", new Object[]{id, item, zip, active, deleted, catName});
        db.close();
    }

    /**
     * Builds and fully sets up StickerSingleItemActivity for sub-category subId at grid position
     * position; the tests pass '9', the sub-category insertSticker writes, or '3' from the store's
     * own load.
     */
    private StickerSingleItemActivity openSingle(String subId, int position) {
        Intent intent = new Intent(app, StickerSingleItemActivity.class).putExtra("sub_id", subId).putExtra("position", position);
        return Robolectric.buildActivity(StickerSingleItemActivity.class, intent).setup().get();
    }

    /**
     * Counts the requests queued on Robolectric's shadow DownloadManager, so a test can show that
     * a click queued nothing more.
     */
    private static int requests(Context context) {
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    /**
     * True while any receiver for DownloadManager.ACTION_DOWNLOAD_COMPLETE is still registered on
     * the application; tests expect false once a download has ended or its screen is destroyed.
     */
    private static boolean downloadReceiverLeft() {
        return shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /** Hands a downloader a server answer, as its Volley listener does. */
    private static void answer(Object downloader, String json, Object... bean) throws Exception {
        // Puts the parsed JSON into the private responseAppData field, the value the downloader
        // decodes; org.json accepts the single-quoted strings the tests use.
        Field response = downloader.getClass().getDeclaredField("responseAppData");
        response.setAccessible(true);
        response.set(downloader, new JSONObject(json));
        // getMethods lists public methods only, inherited ones included, and each method with this
        // name is invoked with bean as its arguments, or with none when bean is empty.
        for (Method decode : downloader.getClass().getMethods()) {
            if (decode.getName().equals("startDecodingFramesData")) decode.invoke(downloader, bean);
        }
    }

    // From the stickers panel, the store fetches category 48, shows slider, strips and bottom bar; More; a sticker; Free unpacks into Store/category/item; Completed.
    @Test
    public void storeFetchesListsAndDownloads() throws Exception {
        // Opens the paste screen with fromMain set; btn_store then starts the store, whose intent
        // the next line takes.
        AddBackgroundActivity paste = Robolectric.buildActivity(AddBackgroundActivity.class, new Intent(app, AddBackgroundActivity.class).putExtra("fromMain", true)).setup().get();
        paste.findViewById(R.id.btn_store).performClick();
        // getNextStartedActivity returns the intent btn_store started and removes it from the
        // queue, so the store is built with whatever extras the panel put in.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, shadowOf(paste).getNextStartedActivity()).setup().get();
        final RecyclerView strips = (RecyclerView) store.findViewById(R.id.recycle_view);
        // Waits for the first server answer: two strips in the list, and four slider pages just
        // after.
        assertTrue(TestHost.waitFor(() -> strips.getAdapter() != null && strips.getAdapter().getItemCount() == 2));
        assertEquals(4, ((ViewPager) store.findViewById(R.id.hollyViewPager)).getAdapter().getCount());
        // Laid out first so row 0 of the 21-entry bottom bar has a view holder to read and click.
        RecyclerView bottom = (RecyclerView) laidOut(store, R.id.recycle_view_bottom);
        assertEquals(21, bottom.getAdapter().getItemCount());
        assertEquals("Stickers", ((TextView) row(bottom, 0, R.id.text)).getText().toString());
        // Keeps the current strips adapter so that, after the bottom entry is clicked, a replaced
        // adapter shows a second load happened while the slider still has four pages.
        final RecyclerView.Adapter first = strips.getAdapter();
        row(bottom, 0, R.id.ll_root).performClick();
        assertEquals(4, ((ViewPager) store.findViewById(R.id.hollyViewPager)).getAdapter().getCount());
        assertTrue(TestHost.waitFor(() -> strips.getAdapter() != first));
        // After that load, sub-categories 3 and 4 each hold two active stickers.
        assertEquals(2, DatabaseAdapter.getStickerdata(store, "3").size());
        assertEquals(2, DatabaseAdapter.getStickerdata(store, "4").size());

        // Lays the strips out again, since the new adapter has no view holders yet.
        laidOut(store, R.id.recycle_view);
        assertEquals("Words", ((TextView) row(strips, 0, R.id.txt_catName)).getText().toString());
        // More on the first strip, Words, starts StoreListItemActivity, which lists that strip's
        // two items.
        row(strips, 0, R.id.txt_catMore).performClick();
        Intent more = shadowOf(store).getNextStartedActivity();
        StoreListItemActivity list = Robolectric.buildActivity(StoreListItemActivity.class, more).setup().get();
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recycleView_item)).getAdapter().getItemCount());

        // Each strip row holds its own list of two stickers; clicking the first starts
        // StickerSingleItemActivity.
        RecyclerView strip = (RecyclerView) row(strips, 0, R.id.recyclerview_item);
        assertEquals(2, strip.getAdapter().getItemCount());
        row(strip, 0, R.id.ll_root).performClick();
        Intent single = shadowOf(store).getNextStartedActivity();
        assertEquals(StickerSingleItemActivity.class.getName(), single.getComponent().getClassName());
        StickerSingleItemActivity item = Robolectric.buildActivity(StickerSingleItemActivity.class, single).setup().get();
        TextView free = (TextView) item.findViewById(R.id.btnDownload);
        assertEquals("Free", free.getText().toString());
        free.performClick();
        DownloadManager manager = (DownloadManager) item.getSystemService(Context.DOWNLOAD_SERVICE);
        // The single request's destination is compared as canonical paths, so '..' parts or links
        // in either path don't change the result.
        assertEquals(new File(CommonUtilities.getSDCardDownloadPath() + "Store/temp/HelloWords.zip").getCanonicalPath(),
                new File(shadowOf(shadowOf(manager).getRequest(0)).getDestination().getPath()).getCanonicalPath());
        // After completion the button reads Complete, the three unpacked files match the server's
        // bytes, the temporary zip is gone and no completion receiver is left.
        TestHost.completeDownload();
        assertEquals("Complete", free.getText().toString());
        File pack = new File(CommonUtilities.getSDCardDownloadPath() + "Store/Stickers/HelloWords");
        for (String name : new String[]{"preview.png", "1.png", "2.png"}) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/contentserver/data/Stickers/Stickers/Words/HelloWords", name).toPath()),
                    Files.readAllBytes(new File(pack, name).toPath()));
        }
        assertFalse(new File(CommonUtilities.getSDCardDownloadPath() + "Store/temp/HelloWords.zip").exists());
        assertFalse(downloadReceiverLeft());
        // A fresh screen on sub-category 3 shows Completed, so the finished state outlives the
        // screen that downloaded it.
        assertEquals("Completed", ((TextView) openSingle("3", 0).findViewById(R.id.btnDownload)).getText().toString());
    }

    // The stickers panel fetches sub-category 1; Free unpacks into Stickers/sub-category/item; closing lets go of the receiver; then Completed downloads nothing.
    @Test
    public void stickerPanelDownloads() throws Exception {
        // The same intent builds a second panel later, after the first is destroyed.
        Intent intent = new Intent(app, AddBackgroundActivity.class).putExtra("fromMain", true);
        ActivityController<AddBackgroundActivity> first = Robolectric.buildActivity(AddBackgroundActivity.class, intent).setup();
        final AddBackgroundActivity paste = first.get();
        paste.findViewById(R.id.tab_stickers).performClick();
        // btnDownload exists only once the panel has loaded sub-category 1, so the test waits for
        // it.
        assertTrue(TestHost.waitFor(() -> paste.findViewById(R.id.btnDownload) != null));
        TextView free = (TextView) paste.findViewById(R.id.btnDownload);
        assertEquals("Free", free.getText().toString());
        assertEquals(2, DatabaseAdapter.getStickerdata(paste, "1").size());
        free.performClick();
        TestHost.completeDownload();
        assertEquals("Complete", free.getText().toString());
        assertTrue(new File(CommonUtilities.getSDCardDownloadPath() + "Stickers/Hearts/RedHearts/1.png").isFile());
        // Destroying the first panel is followed at once by a check that its completion receiver
        // is gone.
        first.destroy();
        assertFalse(downloadReceiverLeft());

        // A new panel on the same data shows Completed; a click leaves the text as it is and the
        // DownloadManager still holds only the one request from the first panel.
        final AddBackgroundActivity again = Robolectric.buildActivity(AddBackgroundActivity.class, intent).setup().get();
        again.findViewById(R.id.tab_stickers).performClick();
        assertTrue(TestHost.waitFor(() -> again.findViewById(R.id.btnDownload) != null));
        TextView completed = (TextView) again.findViewById(R.id.btnDownload);
        assertEquals("Completed", completed.getText().toString());
        completed.performClick();
        assertEquals("Completed", completed.getText().toString());
        assertEquals(1, requests(again));
    }

    // MoreAdsActivity fetches, stores and lists the apps at once; a row opens its store page; No opens MainActivity; Yes closes.
    @Test
    public void moreAppsListsAndOpens() throws Exception {
        MoreAdsActivity more = Robolectric.buildActivity(MoreAdsActivity.class).setup().get();
        final RecyclerView apps = (RecyclerView) more.findViewById(R.id.recycle);
        // Waits for two apps in the list; the database holds the same two rows.
        assertTrue(TestHost.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() == 2));
        assertEquals(2, DatabaseAdapter.getAppMasterData(more).size());
        laidOut(more, R.id.recycle);
        // The row title picks the expected package: the started view intent's 'id' query parameter
        // is com.example.photoframes for 'Photo Frames', otherwise com.example.textart.
        String title = ((TextView) row(apps, 0, R.id.title)).getText().toString();
        row(apps, 0, R.id.fl_main_row).performClick();
        Intent page = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(title.equals("Photo Frames") ? "com.example.photoframes" : "com.example.textart", page.getData().getQueryParameter("id"));
        // btnNo starts MainActivity and leaves this screen open; only btnYes finishes it.
        more.findViewById(R.id.btnNo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertFalse(more.isFinishing());
        more.findViewById(R.id.btnYes).performClick();
        assertTrue(more.isFinishing());
    }

    // Rule: StoreActivity resets the app count and the database once a day only.
    @Test
    public void storeResetsOnceADay() throws Exception {
        AppPrefs prefs = new AppPrefs(app);
        // A stored date of 2000-01-01 is not today, so the first StoreActivity resets: the date
        // becomes today, the count 1, and the sub-category 9 row is removed.
        prefs.setDateString("2000-01-01");
        prefs.setAppCount(5);
        insertSticker("99", "Old", "x.zip", "Active", "No", "Old");
        Robolectric.buildActivity(StoreActivity.class).setup();
        assertEquals(CommonUtilities.getCurrentDate(), prefs.getDateString());
        assertEquals(1, prefs.getAppCount());
        assertEquals(0, DatabaseAdapter.getStickerdata(app, "9").size());

        // Second start on the same day: the re-inserted row stays and the count goes from 5 to 6,
        // so only a new date resets.
        insertSticker("99", "Old", "x.zip", "Active", "No", "Old");
        prefs.setAppCount(5);
        Robolectric.buildActivity(StoreActivity.class).setup();
        assertEquals(6, prefs.getAppCount());
        assertEquals(1, DatabaseAdapter.getStickerdata(app, "9").size());
    }

    // Rule: each downloader fetches at an app count of 1 or less or with nothing cached, else answers from the cache at once.
    @Test
    public void downloadersFetchOrUseCache() throws Exception {
        // All three listeners log into one list, so the order of started, completed and fail
        // across downloaders is compared as one string.
        final List<String> events = new ArrayList<>();
        DownloadStickerCatFromServer.OnTaskStateListner cat = new DownloadStickerCatFromServer.OnTaskStateListner() {
            public void onTaskRunning() { }
            public void onTaskStarted() { events.add("started"); }
            public void onTaskCompleted() { events.add("completed"); }
            public void onTaskFail(String e) { events.add("fail"); }
        };
        DownloadStickerCatItemFromServer.OnTaskStateListner items = new DownloadStickerCatItemFromServer.OnTaskStateListner() {
            public void onTaskRunning() { }
            public void onTaskStarted() { events.add("started"); }
            public void onTaskCompleted() { events.add("completed"); }
            public void onTaskFail(String e) { events.add("fail"); }
        };
        Download3DWaterStickerFromServer.OnTaskStateListner panel = new Download3DWaterStickerFromServer.OnTaskStateListner() {
            public void onTaskRunning() { }
            public void onTaskStarted() { events.add("started"); }
            public void onTaskCompleted() { events.add("completed"); }
            public void onTaskFail(String e) { events.add("fail"); }
        };
        AppPrefs prefs = new AppPrefs(app);
        // Count 2 with nothing cached: each downloader fetches, logging started then completed;
        // each wait lets one finish before the next, and the item downloader reads the category 48
        // rows the first one stored.
        prefs.setAppCount(2);
        new DownloadStickerCatFromServer(app, StickerMainCatList.getStickers(), cat);
        assertTrue(TestHost.waitFor(() -> events.size() == 2));
        new DownloadStickerCatItemFromServer(app, DatabaseAdapter.getStickerCatdata(app, 48), items);
        assertTrue(TestHost.waitFor(() -> events.size() == 4));
        new Download3DWaterStickerFromServer(app, panel);
        assertTrue(TestHost.waitFor(() -> events.size() == 6));
        assertEquals("[started, completed, started, completed, started, completed]", events.toString());

        // Same count, cache now filled: all three log completed before their constructors return,
        // with no started and no wait.
        events.clear();
        new DownloadStickerCatFromServer(app, StickerMainCatList.getStickers(), cat);
        new DownloadStickerCatItemFromServer(app, DatabaseAdapter.getStickerCatdata(app, 48), items);
        new Download3DWaterStickerFromServer(app, panel);
        assertEquals("[completed, completed, completed]", events.toString());

        // Count 1 forces fetches despite the cache: three started entries follow at once, and the
        // wait lets three more completed arrive, nine in all.
        prefs.setAppCount(1);
        new DownloadStickerCatFromServer(app, StickerMainCatList.getStickers(), cat);
        new DownloadStickerCatItemFromServer(app, DatabaseAdapter.getStickerCatdata(app, 48), items);
        new Download3DWaterStickerFromServer(app, panel);
        assertEquals("[completed, completed, completed, started, started, started]", events.toString());
        assertTrue(TestHost.waitFor(() -> events.size() == 9));

        // An answer without its array, or with an entry lacking a field, fails and stores no part of it.
        prefs.setAppCount(2);
        // Back at count 2 each new downloader logs completed from its cache at construction, then
        // answer() hands it a reply that fails. The fourth and fifth fails arrive only after the
        // fifth downloader's completed, hence the wait for ten events; afterwards no category 48
        // or sub-category 1 rows remain.
        events.clear();
        answer(new DownloadStickerCatFromServer(app, StickerMainCatList.getStickers(), cat), "{}");
        answer(new DownloadStickerCatItemFromServer(app, DatabaseAdapter.getStickerCatdata(app, 48), items), "{}", DatabaseAdapter.getStickerCatdata(app, 48).get(0));
        answer(new Download3DWaterStickerFromServer(app, panel), "{}");
        answer(new DownloadStickerCatFromServer(app, StickerMainCatList.getStickers(), cat), "{'cat_data':[{'id':'3','category_name':'Stickers','sub_category_name':'Words'},{'id':'4'}]}");
        // The second line of sticker_data.json gives one complete entry; the entry after it has
        // only an id, so the array is only partly valid.
        String sticker = Files.readAllLines(Paths.get("stubs/contentserver/data/sticker_data.json")).get(1);
        answer(new Download3DWaterStickerFromServer(app, panel), "{'sticker_single_data':[" + sticker + "{'id':'9'}]}");
        assertTrue(TestHost.waitFor(() -> events.size() == 10));
        assertEquals("[completed, fail, completed, fail, completed, fail, completed, completed, fail, fail]", events.toString());
        assertEquals(0, DatabaseAdapter.getStickerCatdata(app, 48).size());
        assertEquals(0, DatabaseAdapter.getStickerdata(app, "1").size());
    }

    // Rule: a category the server has nothing for takes the failure path: the list is hidden.
    @Test
    public void emptyServerAnswerFails() throws Exception {
        // The Typography category gets nothing from the server: the nested scroll view becomes
        // GONE and category 49 holds no rows.
        Intent intent = new Intent(app, StoreActivity.class).putExtra("cat", "Typography");
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        final View scroll = store.findViewById(R.id.nestedScrollView);
        assertTrue(TestHost.waitFor(() -> scroll.getVisibility() == View.GONE));
        assertEquals(0, DatabaseAdapter.getStickerCatdata(store, 49).size());
    }

    // Rule: a server error for the zip is shown as a failed download: the button is Free again and nothing is unpacked.
    @Test
    public void serverErrorShownAsFailure() throws Exception {
        // The zip path names a file the server doesn't have; the button shows 'Please Wait ...'
        // while queued, then Free again, and nothing is unpacked for Cat/Gone.
        insertSticker("91", "Gone", "Stickers/Missing/Gone.zip", "Active", "No", "Cat");
        TextView button = (TextView) openSingle("9", 0).findViewById(R.id.btnDownload);
        button.performClick();
        assertEquals("Please Wait ...", button.getText().toString());
        TestHost.completeDownload();
        assertEquals("Free", button.getText().toString());
        assertFalse(CommonUtilities.isStickersFileFound(true, "Cat", "Gone"));
    }

    // Rule: a download unpacks the pack it was started for, though the grid shows another by then.
    @Test
    public void downloadUnpacksItsOwnPack() throws Exception {
        // Two packs in sub-category 9; the download starts for HelloWords at position 0, and
        // laidOut gives the detail grid view holders so its first icon can be tapped before
        // completion.
        insertSticker("1", "HelloWords", "Stickers/Stickers/Words/HelloWords.zip", "Active", "No", "Cat");
        insertSticker("2", "LoveWords", "Stickers/Stickers/Words/LoveWords.zip", "Active", "No", "Cat");
        StickerSingleItemActivity item = openSingle("9", 0);
        TextView button = (TextView) item.findViewById(R.id.btnDownload);
        button.performClick();
        row((RecyclerView) laidOut(item, R.id.Sticker_Detail_Recycler_View), 0, R.id.img_icon).performClick();
        TestHost.completeDownload();
        assertTrue(CommonUtilities.isStickersFileFound(true, "Cat", "HelloWords/1.png"));
        assertEquals("Free", button.getText().toString());
    }

    // Rule: DatabaseAdapter returns only active, undeleted stickers, by sub-category and by category.
    @Test
    public void databaseFiltersActiveAndDeleted() {
        // Of three rows in sub-category 9 and category 90, only the one Active and not deleted
        // ('No') comes back from both lookups.
        insertSticker("1", "Shown", "a.zip", "Active", "No", "Cat");
        insertSticker("2", "Inactive", "b.zip", "Inactive", "No", "Cat");
        insertSticker("3", "Deleted", "c.zip", "Active", "Yes", "Cat");
        assertEquals(1, DatabaseAdapter.getStickerdata(app, "9").size());
        assertEquals("Shown", DatabaseAdapter.getStickerdataCatId(app, "90").get(0).getItem_name());
        assertEquals(1, DatabaseAdapter.getStickerdataCatId(app, "90").size());
    }

    // Rule: isInsideFolder refuses an item name or a category that would leave the Store folder.
    @Test
    public void namesLeavingStoreRefused() throws Exception {
        // Row 1 carries '../..' in its item name, row 2 in its category; both point at a zip the
        // server has.
        insertSticker("1", "../../Escape", "Stickers/Stickers/Words/HelloWords.zip", "Active", "No", "Cat");
        insertSticker("2", "HelloWords", "Stickers/Stickers/Words/HelloWords.zip", "Active", "No", "../../Out");
        StickerSingleItemActivity item = openSingle("9", 0);
        TextView button = (TextView) item.findViewById(R.id.btnDownload);
        // The item name is refused before anything is queued: the button stays Free and no request
        // exists.
        button.performClick();
        assertEquals("Free", button.getText().toString());
        assertEquals(0, requests(item));

        // For the category, the test completes any download and checks that the button is Free and
        // nothing exists at Store/../../Out/HelloWords.
        button = (TextView) openSingle("9", 1).findViewById(R.id.btnDownload);
        button.performClick();
        TestHost.completeDownload();
        assertEquals("Free", button.getText().toString());
        assertFalse(new File(CommonUtilities.getSDCardDownloadPath() + "Store/../../Out/HelloWords").exists());
    }
}
