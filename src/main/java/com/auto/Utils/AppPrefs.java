package com.auto.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in SharedPreferences: the launch count, the stored default sticker
 * count, the in-app purchase state, the request key and the date of the last daily reset.
 */
public class AppPrefs {
    private static final String PREFS_NAME = "AppPrefs";
    private static final String APP_COUNT = "app_count";
    private static final String DEFAULT_STICKER_COUNT = "default_sticker_count";
    private static final String INAPP = "inapp";
    private static final String KEY = "key";
    private static final String DATE_STRING = "date_string";

    private SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getAppCount() {
        return prefs.getInt(APP_COUNT, 0);
    }

    public void setAppCount(int count) {
        prefs.edit().putInt(APP_COUNT, count).apply();
    }

    /**
     * Nothing in the app writes this, so it stays 0.
     */
    public int getDefaultStickerCount() {
        return prefs.getInt(DEFAULT_STICKER_COUNT, 0);
    }

    /**
     * "" until a purchase stores "Purchased".
     */
    public String getInapp() {
        return prefs.getString(INAPP, "");
    }

    public void setInapp(String state) {
        prefs.edit().putString(INAPP, state).apply();
    }

    public void setKey(String key) {
        prefs.edit().putString(KEY, key).apply();
    }

    /**
     * "" until the first daily reset stores a date.
     */
    public String getDateString() {
        return prefs.getString(DATE_STRING, "");
    }

    public void setDateString(String date) {
        prefs.edit().putString(DATE_STRING, date).apply();
    }
}
