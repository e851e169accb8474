/*
 * Fetches the sticker items of one category from a JSON web service with Volley and stores them in
 * the StickerMaster table, reporting progress to an OnTaskStateListner. The constructor decides
 * whether to fetch at all, using the app count in AppPrefs and whether rows are already stored. A
 * response goes through onResponse to startDecodingFramesData, which passes the "sticker_data"
 * array to the DecodeAppSettingData task. That task's onPreExecute clears older rows on the main
 * thread, doInBackground inserts the new ones in one transaction, and onPostExecute reports the
 * outcome. The response is handed along in the responseAppData field, so decoding needs onResponse
 * to have run first.
 */
package com.Store.DownloadFiles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.auto.DatabaseAdapter;
import com.auto.Utils.AppPrefs;
import com.auto.Utils.CommonUtilities;
import com.auto.crop.StickersCatBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadStickerCatItemFromServer {
    private static final String TAG = "DownloadFramesFromServer";
    private Context context;
    private JsonObjectRequest jsonObjRequest;
    private RequestQueue mVolleyQueue;
    private OnTaskStateListner onTaskStateListner;
    private AppPrefs appPref;
    /**
     * Set in onResponse before startDecodingFramesData reads it; if that method is called earlier,
     * it throws a NullPointerException inside its try and reports it through onTaskFail.
     */
    private JSONObject responseAppData;
    /**
     * The connection that doInBackground opens and closes; a field of this object, separate from
     * the static of the same name in DatabaseAdapter.
     */
    SQLiteDatabase myDatabase;
    /**
     * Must hold at least one entry, since the constructor calls get(0). Only the first entry
     * decides whether to fetch and supplies the category id, while onPreExecute clears stored rows
     * for every entry.
     */
    ArrayList<StickersCatBean> subCategories;
    private JSONArray jsonAppData;

    /**
     * Work starts here, so callbacks may arrive before the caller holds the new object, and on the
     * stored-data path onTaskCompleted runs before the constructor returns. Example: an app count
     * of 1 always fetches; a count of 3 with active rows stored for the first sub-category
     * completes with no request.
     */
    public DownloadStickerCatItemFromServer(final Context context, ArrayList<StickersCatBean> stickersCatBean, OnTaskStateListner onTaskStateListner) {
        this.context = context;
        this.onTaskStateListner = onTaskStateListner;
        appPref = new AppPrefs(this.context);
        this.subCategories = stickersCatBean;

        if (appPref.getAppCount() <= 1) {
            getFramesData(this.subCategories.get(0));
        } else {
            // getStickerdata counts only rows with isActive 'Active' and isDeleted 'No', so a
            // sub-category whose stored rows are all inactive or deleted is fetched again.
            if (DatabaseAdapter.getStickerdata(context, this.subCategories.get(0).getSub_id()).size() > 0) {
                onTaskStateListner.onTaskCompleted();
            } else {
                getFramesData(this.subCategories.get(0));
            }

        }
    }


    /**
     * The only place onTaskStarted is called, so the stored-data path in the constructor goes
     * straight to onTaskCompleted.
     */
    private void getFramesData(final StickersCatBean stickersCatBean) {
        onTaskStateListner.onTaskStarted();
        // A queue for this request alone, stopped once it is answered.
        mVolleyQueue = Volley.newRequestQueue(this.context);
        // The key and id are appended as they are; a category id of 12 makes the query end in
        // &cat_id=12.
        String url = CommonUtilities.Sticker_data_api + "?app_key=" + CommonUtilities.AppKey + "&cat_id=" + stickersCatBean.getCat_id();

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mVolleyQueue.stop();
                try {
                    responseAppData = response;
                    // An exception while decoding reaches the listener's onTaskFail.
                    startDecodingFramesData(stickersCatBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mVolleyQueue.stop();
                // The branches differ only in the type they test; each passes the error's
                // localized message to onTaskFail.
                if (error instanceof NetworkError) {
                    onTaskStateListner.onTaskFail(error.getLocalizedMessage());
                } else if (error instanceof ServerError) {
                    onTaskStateListner.onTaskFail(error.getLocalizedMessage());
                } else if (error instanceof AuthFailureError) {
                    onTaskStateListner.onTaskFail(error.getLocalizedMessage());
                } else if (error instanceof ParseError) {
                    onTaskStateListner.onTaskFail(error.getLocalizedMessage());
                } else if (error instanceof NoConnectionError) {
                    onTaskStateListner.onTaskFail(error.getLocalizedMessage());
                } else if (error instanceof TimeoutError) {
                    onTaskStateListner.onTaskFail(error.getLocalizedMessage());
                } else {
                    onTaskStateListner.onTaskFail(error.getLocalizedMessage());
                }
            }
        });
        // A 30 s timeout with one retry. With Volley's default backoff multiplier of 1, the retry
        // waits 30000 + 30000 × 1 = 60000 ms, so a silent server is reported after about 90 s.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);

    }

    /**
     * An empty "sticker_data" array is reported as a failure, and so is a missing key, which
     * throws inside the try.
     */
    public void startDecodingFramesData(StickersCatBean stickersCatBean) {
        try {
            if (responseAppData.getJSONArray("sticker_data").length() > 0) {
                jsonAppData = responseAppData.getJSONArray("sticker_data");
                // Volley delivers onResponse on the main thread, where AsyncTask.execute has to be
                // called.
                new DownloadStickerCatItemFromServer.DecodeAppSettingData(stickersCatBean, jsonAppData).execute();

            } else {
                onTaskStateListner.onTaskFail("No Data Available in Server. Please Try Again Later");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onTaskStateListner.onTaskFail(e.getMessage());
        }
    }

    /**
     * An inner class, so it reads the context, subCategories, myDatabase and listener of the
     * enclosing downloader.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr;
        StickersCatBean stickersCatBean;

        public DecodeAppSettingData(StickersCatBean stickersCatBean, JSONArray jsonArr) {
            this.jsonArr = jsonArr;
            this.stickersCatBean = stickersCatBean;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The check uses the sub-category passed in, the first of the list, as the constructor
            // does. If it has no active rows, nothing is deleted and the new inserts are added
            // beside any older rows.
            if (DatabaseAdapter.getStickerdata(context, stickersCatBean.getSub_id()).size() > 0) {
                // deleteStickerdata matches sub-category ids: clear each of the category's.
                for (StickersCatBean subCategory : subCategories) {
                    DatabaseAdapter.deleteStickerdata(context, subCategory.getSub_id());
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            // Stays null when every item is stored; else the error, and no item is kept.
            String error = null;
            try {
                myDatabase = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
                // Twelve columns for twelve placeholders, in the order of CREATE_StickerMaster,
                // which getStickerdata reads back by position; the bind indexes below must follow
                // this list.
                SQLiteStatement insert = myDatabase.compileStatement("INSERT INTO StickerMaster(" +
                        "id " +
                        ", subcat_id " +
                        ", item_name " +
                        ", zip_file " +
                        ", preview_image " +
                        ", promo_image " +
                        ", isActive " +
                        ", isDeleted " +
                        ", free_paid " +
                        ",cat_id" +
                        ", category_name " +
                        ", sub_category_name " +
                        ") VALUES" +
                        " (?,?,?,?,?,?,?,?,?,?,?,?);");
                JSONObject obj;
                // One transaction over the whole array, so the items are committed together or not
                // at all.
                myDatabase.beginTransaction();
                try {
                    // If a JSON object lacks a key, getString throws and the loop stops before
                    // setTransactionSuccessful, so the rows inserted before the bad item are
                    // rolled back.
                    for (int i = 0; i < jsonArr.length(); i++) {
                        obj = jsonArr.getJSONObject(i);
                        insert.clearBindings();
                        insert.bindString(1, obj.getString("id"));
                        insert.bindString(2, obj.getString("subcat_id"));
                        insert.bindString(3, obj.getString("item_name"));
                        insert.bindString(4, obj.getString("zip_file"));
                        insert.bindString(5, obj.getString("preview_image"));
                        insert.bindString(6, obj.getString("promo_image"));
                        insert.bindString(7, obj.getString("isActive"));
                        insert.bindString(8, obj.getString("isDeleted"));
                        insert.bindString(9, obj.getString("free_paid"));
                        // cat_id comes from the requested category, not from the JSON item, so
                        // every row carries the id it was fetched under.
                        insert.bindString(10, stickersCatBean.getCat_id());
                        insert.bindString(11, obj.getString("category_name"));
                        insert.bindString(12, obj.getString("sub_category_name"));


                        insert.execute();
                    }
                    myDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    error = e.toString();
                }
                // Commits only if setTransactionSuccessful was reached; otherwise every insert of
                // this run is undone.
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                error = e.toString();
                System.gc();
            } finally {
                Log.e("Insert ", "Success");
                myDatabase.close();
            }
            return error;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // doInBackground returns the insert error, or null when every item was stored.
            if (result == null) {
                onTaskStateListner.onTaskCompleted();
            } else {
                onTaskStateListner.onTaskFail(result);
            }

        }
    }


    /**
     * Callbacks from Volley and from the task's onPostExecute come on the main thread; the
     * constructor's direct call comes on whatever thread created the object. After onTaskStarted,
     * the result arrives as onTaskCompleted or onTaskFail.
     */
    public interface OnTaskStateListner {

        void onTaskStarted();

        void onTaskRunning();

        void onTaskCompleted();

        void onTaskFail(String messageError);
    }
}
