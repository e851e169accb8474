/*
 * Robolectric tests of the home screen's start-up and the screens it opens: the database the
 * application creates, the permission dialog and its settings loop, the premium offers, the
 * indicator timer and the rating dialog. Without TestHost.grantPermissions a launch shows the
 * permission dialog, so tests that are not about permissions grant first. home() builds a fresh,
 * fully set-up MainActivity on every call. State read at creation, such as the stored purchase
 * state, therefore applies to the next home().
 */
package com.auto.cutophot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.auto.GlobalApplication;
import com.auto.MoreAdsActivity;
import com.auto.TestHost;
import com.auto.Utils.AppPrefs;
import com.auto.inapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Order matters: assertArrayEquals compares it with the requested array element by element.
     * The same array names the permissions in the simulated refusal.
     */
    private static final String[] ALL = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // The database with its five tables, the home screen, the permission dialog whose OK asks for all three
    @Test
    public void launchCreatesDatabaseAndAsksForPermissions() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApplication);
        // The application creates this database at start-up. android_metadata is left out of the
        // listing, and names are sorted so the string comparison is stable.
        File db = RuntimeEnvironment.getApplication().getDatabasePath("Shayari.db");
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = sql.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name!='android_metadata' ORDER BY name", null);
        List<String> tables = new ArrayList<>();
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        sql.close();
        assertEquals("[AllApp, AppMaster, PhotoFrameMaster, StickerCatMaster, StickerMaster]", tables.toString());

        MainActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_camgal).getVisibility());
        // No permissions granted, so launch shows the permission dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK asks for all three permissions in one request and closes the dialog.
        dialog.findViewById(R.id.ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(ALL, request.requestedPermissions);
        assertFalse(dialog.isShowing());

        // Clears the record of shown dialogs, so the null check below proves a granted launch
        // opens no dialog.
        ShadowDialog.reset();
        TestHost.grantPermissions();
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    // A refusal shows the dialog again with settings; back from settings the permissions are read again
    @Test
    public void permissionsCheckedAgainAfterSettings() {
        MainActivity home = home();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The request code is reused so the activity treats the refusal as the answer to its own
        // request.
        int code = shadowOf(home).getLastRequestedPermission().requestCode;
        home.onRequestPermissionsResult(code, ALL, new int[] {PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog again = ShadowDialog.getLatestDialog();
        // Two dialogs: the first one at launch and the one shown again after the refusal.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        View settings = again.findViewById(R.id.settings);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        Intent toSettings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, toSettings.getAction());
        // Settings opens the app's own details page through a package: Uri.
        assertEquals("package:com.auto.cutophot", toSettings.getData().toString());

        // Back from settings with nothing granted: the permissions are read again and a third
        // dialog appears.
        shadowOf(home).receiveResult(toSettings, Activity.RESULT_CANCELED, null);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.settings).performClick();
        toSettings = shadowOf(home).getNextStartedActivityForResult().intent;
        // Granted while in settings, so the return adds no dialog and the count stays at 3.
        TestHost.grantPermissions();
        shadowOf(home).receiveResult(toSettings, Activity.RESULT_CANCELED, null);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    // The premium row opens the four offers; a tap asks the billing library, which buys nothing here
    @Test
    public void premiumOfferBuysNothingWithoutStore() {
        TestHost.grantPermissions();
        MainActivity home = home();
        home.findViewById(R.id.premium_lay).performClick();
        Intent toPremium = shadowOf(home).getNextStartedActivity();
        assertEquals(inapp.class.getName(), toPremium.getComponent().getClassName());
        inapp premium = Robolectric.buildActivity(inapp.class, toPremium).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) premium.findViewById(R.id.pager);
        // Four offer pages.
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View offer = null;
            // Pages sit side by side, so the child whose left edge equals the scroll offset is the
            // page on screen.
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) offer = pager.getChildAt(c);
            }
            offer.findViewById(R.id.image).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // With no store in the test, a tap starts no activity and the stored purchase state stays
        // empty.
        assertNull(shadowOf(premium).getNextStartedActivity());
        assertEquals("", new AppPrefs(premium).getInapp());
        // A new home still shows the premium row, since nothing was bought.
        assertEquals(View.VISIBLE, home().findViewById(R.id.premium_lay).getVisibility());
    }

    // The premium row is hidden only when the stored state is exactly "Purchased"
    @Test
    public void premiumRowHiddenOnlyForPurchased() {
        TestHost.grantPermissions();
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        // Lower case, a trailing space and another state all keep the row visible; only the exact
        // "Purchased" hides it.
        for (String state : new String[] {"purchased", "Purchased ", "Pending"}) {
            prefs.setInapp(state);
            assertEquals(state, View.VISIBLE, home().findViewById(R.id.premium_lay).getVisibility());
        }
        prefs.setInapp("Purchased");
        assertEquals(View.GONE, home().findViewById(R.id.premium_lay).getVisibility());
    }

    // With ads disabled the indicator's timer runs only while home is in front
    @Test
    public void indicatorTimerStopsWhenPaused() throws Exception {
        TestHost.grantPermissions();
        // commit writes synchronously, so the flag is stored before MainActivity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isAdsDisabled", true).commit();
        // Counts threads whose names start with "Timer-", the default naming of java.util.Timer
        // threads, against a baseline so other timers do not affect the result.
        long before = timerThreads();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(before + 1, timerThreads());
        // Resume must start the timer again and the last pause must stop it. Thread exit after a
        // cancel is asynchronous, hence the polling wait.
        home.pause().resume().pause();
        assertTrue(TestHost.waitFor(() -> timerThreads() == before));
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    // Back on home shows the rating dialog, which Back cannot close; Rate opens the store page, More apps MoreAdsActivity
    @Test
    public void ratingDialogRateAndMoreApps() {
        TestHost.grantPermissions();
        MainActivity home = home();
        // Back on home shows the rating dialog instead of finishing the activity.
        home.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        // The dialog ignores Back.
        rating.onBackPressed();
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.auto.cutophot", store.getDataString());
        // Rate opens the store page and closes the dialog.
        assertFalse(rating.isShowing());

        // Each Back opens a new rating dialog. More apps starts MoreAdsActivity and leaves home
        // running.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_more_apps).performClick();
        assertEquals(MoreAdsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.isFinishing());
    }
}
