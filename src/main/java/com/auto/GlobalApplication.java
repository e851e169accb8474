/*
 * Keeps the application context and an AppPrefs instance in static fields. It also installs
 * multidex and creates the database once per process start, before any activity runs. A failure
 * during setup is only printed. activityStarted raises the launch counter that
 * Download3DWaterStickerFromServer checks.
 */
package com.auto;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.auto.Utils.AppPrefs;

public class GlobalApplication extends MultiDexApplication {
    private static GlobalApplication mInstance;
    private static AppPrefs objPref;
    private static Context mContext;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mContext = getApplicationContext();
            MultiDex.install(this);
            mInstance = this;
            // The database is created here so that DatabaseAdapter queries made by screens find
            // their tables.
            DatabaseAdapter.createDatabase(getApplicationContext());
            objPref = new AppPrefs(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * This needs onCreate to have set objPref. It reads the count and writes it back one higher,
     * so 1 becomes 2.
     */
    public static void activityStarted() {
        objPref.setAppCount(objPref.getAppCount() + 1);
    }

}
