/*
 * Refreshes the locally stored sub-categories of one main sticker category from the server and
 * reports progress through OnTaskStateListner. The constructor decides at once: it fetches when
 * appPref.getAppCount() is at most 1 or the database holds no rows for the category, and otherwise
 * reports completion with no request. getFramesData sends a GET with the app key and category id,
 * and startDecodingFramesData checks for a non-empty cat_data array. DecodeAppSettingData then
 * deletes the category's old rows on the UI thread, inserts the new ones on a background thread,
 * and calls onTaskCompleted or onTaskFail.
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
import com.auto.crop.StickerMainCatBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadStickerCatFromServer {
    private static final String TAG = "DownloadFramesFromServer";
    private RequestQueue mVolleyQueue;
    private JsonObjectRequest jsonObjRequest;
    private Context context;
    private OnTaskStateListner onTaskStateListner;
    SQLiteDatabase myDatabase;
    private JSONObject responseAppData;
    private JSONArray jsonAppData;
    private AppPrefs appPref;
    private StickerMainCatBean stickerMainCatBean;

    /**
     * Work starts inside the constructor, so the listener must be ready before construction.
     * onTaskCompleted can even fire before the constructor returns.
     */
    public DownloadStickerCatFromServer(Context context, StickerMainCatBean stickerMainCatBean, OnTaskStateListner onTaskStateListner) {
        this.context = context;
        this.onTaskStateListner = onTaskStateListner;
        appPref = new AppPrefs(context);
        this.stickerMainCatBean = stickerMainCatBean;

        // On this branch the download runs even when rows for the category already exist; they are
        // replaced later in onPreExecute.
        if (appPref.getAppCount() <= 1) {
            getFramesData(stickerMainCatBean.getId());
        } else if (DatabaseAdapter.getStickerCatdata(context, stickerMainCatBean.getId()).size() <= 0) {
            getFramesData(stickerMainCatBean.getId());
        } else {
            onTaskStateListner.onTaskCompleted();
        }
    }

    // Method to Start getting Frames Data
    private void getFramesData(int cat_id) {
        onTaskStateListner.onTaskStarted();
        // Each request gets its own Volley request queue, stopped once the request is answered.
        this.mVolleyQueue = Volley.newRequestQueue(this.context);

        // For example, category 52 gives the sticker category API with query
        // app_key=AppKey&cat_id=52.
        String url = CommonUtilities.Sticker_Cat_data_api + "?app_key=" + CommonUtilities.AppKey + "&cat_id=" + cat_id;

        // Initialize a new JsonObjectRequest instance
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The queue is stopped on success and on error alike, since it serves only this
                // one request.
                mVolleyQueue.stop();
                try {
                    // store retrieved data into response variable
                    responseAppData = response;
                    // A response without a cat_data array reaches onTaskFail from
                    // startDecodingFramesData.
                    startDecodingFramesData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mVolleyQueue.stop();
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                // The listener gets the Volley error's message, which can be null.
                onTaskStateListner.onTaskFail(error.getMessage());
            }
        });
        // Timeout is 30000 ms with one retry. Volley's default backoff multiplier of 1 gives the
        // retry a 30000 + 30000 × 1 = 60000 ms timeout.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Set a tag on the request. This tag can help when cancelling request
        jsonObjRequest.setTag(TAG);
        // Add JsonObjectRequest to the RequestQueue
        mVolleyQueue.add(jsonObjRequest);
    }

    // Method to Validate and Decode response Data
    public void startDecodingFramesData() {
        try {
            // An empty array fails here with a message; a missing key throws and fails in the
            // catch below.
            if (responseAppData.getJSONArray("cat_data").length() > 0) {
                jsonAppData = responseAppData.getJSONArray("cat_data");
                // Decoding and storing continue asynchronously, so this method returns before the
                // rows are written.
                new DecodeAppSettingData(jsonAppData).execute();
            } else {
                onTaskStateListner.onTaskFail("No Data Available in Server. Please Try Again Later");
            }

        } catch (Exception e) {
            e.printStackTrace();
            onTaskStateListner.onTaskFail(e.getMessage());
        }
    }


    // Interface to have callback of JsonObjectRequest response
    public interface OnTaskStateListner {
        /**
         * Part of the listener contract; this class calls only onTaskStarted, onTaskCompleted and
         * onTaskFail.
         */
        void onTaskRunning();

        void onTaskStarted();

        void onTaskCompleted();

        void onTaskFail(String errorMessage);
    }

    /**
     * Replaces the category's stored sub-categories with the rows in jsonArr. Old rows are removed
     * before the background insert starts.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArr;

        public DecodeAppSettingData(JSONArray jsonArr) {
            this.jsonArr = jsonArr;
        }

        // Method runs on UI Thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Old rows are deleted before the new ones are inserted, and outside the insert
            // transaction. A failed insert therefore leaves the category with no rows.
            if (DatabaseAdapter.getStickerCatdata(context, stickerMainCatBean.getId()).size() > 0) {
                // Delete the older data from database
                DatabaseAdapter.deleteStickerCatdata(context, stickerMainCatBean.getId());
            }
        }

        // Method runs on Background Thread
        @Override
        protected String doInBackground(Object... params) {
            // Stays null when every row is stored; else the error, and no row is kept.
            String error = null;
            try {

                // Opens the app's private database by name on the background thread and closes it
                // in the finally block.
                myDatabase = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
                // One compiled INSERT is reused for every row, with its four placeholders rebound
                // each time.
                final SQLiteStatement stmt = myDatabase.compileStatement("INSERT INTO StickerCatMaster(cat_id,category_name , sub_id , " +
                        "sub_category_name) VALUES (?,?,?,?);");

                // All inserts share one transaction, so they commit together or not at all.
                myDatabase.beginTransaction();
                try {

                    for (int i = 0; i < jsonArr.length(); i++) {

                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                        // Clears the previous row's values before binding this one.
                        stmt.clearBindings();

                        // cat_id is the parent category id from the bean for every row. sub_id
                        // comes from the server object's "id" field.
                        stmt.bindString(1, String.valueOf(stickerMainCatBean.getId()));

                        stmt.bindString(2, jsonObj.getString("category_name"));
                        stmt.bindString(3, jsonObj.getString("id"));
                        stmt.bindString(4, jsonObj.getString("sub_category_name"));

                        stmt.execute();

                    }

                    myDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    error = e.toString();
                }
                // Without setTransactionSuccessful, ending the transaction rolls back every insert
                // of this batch.
                myDatabase.endTransaction();
                stmt.close();
            } catch (Exception e) {
                e.printStackTrace();
                error = e.toString();
                System.gc();
            } finally {
                Log.e("Insert ", "Success");
                // Runs after success or failure, so the database is closed on both paths.
                myDatabase.close();
            }
            return error;
        }

        // Method runs on UI Thread
        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread, so listener callbacks can touch views.
            super.onPostExecute(result);
            // Completion is reported only when every row was inserted.
            if (result == null) {
                onTaskStateListner.onTaskCompleted();
            } else {
                onTaskStateListner.onTaskFail(result);
            }
        }
    }


}
