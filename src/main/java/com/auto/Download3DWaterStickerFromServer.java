/*
 * Downloads the sticker list for one category and subcategory with Volley, writes it into the
 * StickerMaster table, and reports each stage to an OnTaskStateListner. Work starts in the
 * constructor. It either reports completion at once or requests the list. A successful response
 * goes to startDecodingFramesData, which either finishes or hands the array to
 * DecodeAppSettingData. That task deletes the subcategory's old rows on the UI thread, inserts the
 * new ones in one background transaction, and then reports success or failure. The listener ends
 * each run with exactly one onTaskCompleted or onTaskFail.
 */
package com.auto;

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
import com.auto.Utils.AppPrefs;
import com.auto.Utils.CommonUtilities;

import org.json.JSONArray;
import org.json.JSONObject;

public class Download3DWaterStickerFromServer {
    private static final String TAG = "DownloadFramesFromServer";
    private final Context context;
    SQLiteDatabase myDatabase;
    private JsonObjectRequest jsonObjRequest;
    private RequestQueue mVolleyQueue;
    private JSONObject responseAppData;
    private OnTaskStateListner onTaskStateListner;
    private JSONArray jsonAppData;
    private AppPrefs appPref;

    /**
     * The listener may be called before the constructor returns, so it must be ready when passed
     * in. For example, with an app count of 3 and 5 stored rows for the subcategory,
     * onTaskCompleted fires straight away and onTaskStarted is never called.
     */
    public Download3DWaterStickerFromServer(Context context, OnTaskStateListner onTaskStateListner) {
        this.context = context;
        this.onTaskStateListner = onTaskStateListner;
        appPref = new AppPrefs(this.context);
        // A count of 0 or 1 always requests the list, even when rows for the subcategory are
        // already stored.
        if (appPref.getAppCount() <= 1) {
            getFramesData();
        } else {
            if (DatabaseAdapter.getStickerdata(context, CommonUtilities.StickerSubCat).size() > 0) {
                onTaskStateListner.onTaskCompleted();
            } else {
                getFramesData();
            }
        }
    }

    private void getFramesData() {
        this.onTaskStateListner.onTaskStarted();
        // A queue for this request alone, stopped once it is answered.
        this.mVolleyQueue = Volley.newRequestQueue(this.context);
        // The subcategory in the query is the same CommonUtilities value the constructor checked
        // and the insert task deletes by.
        String url = CommonUtilities.Sticker_Single_data_api + "?app_key=" + CommonUtilities.AppKey + "&cat_id=" + CommonUtilities.StickerCat + "&subcat_id=" + CommonUtilities.StickerSubCat;
        this.jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseAppData) {
                // The queue only ever holds this one request, so stopping it here ends its
                // dispatch threads whichever callback runs.
                mVolleyQueue.stop();
                try {
                    // The response is kept in the field because startDecodingFramesData takes no
                    // argument and reads it from there.
                    Download3DWaterStickerFromServer.this.responseAppData = responseAppData;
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
                // Every error type ends here, and Volley's message may be null.
                Download3DWaterStickerFromServer.this.onTaskStateListner.onTaskFail(error.getMessage());
            }
        });
        // The request gets a 30 s timeout and one retry. With Volley's default backoff multiplier
        // of 1, the retry's timeout grows to 30000 + 30000 × 1 = 60000 ms.
        this.jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.jsonObjRequest.setTag(TAG);
        this.mVolleyQueue.add(this.jsonObjRequest);
    }

    public void startDecodingFramesData() {
        try {
            // An empty array is reported as a failure. A missing key throws instead, and the catch
            // below reports that as a failure too.
            if (this.responseAppData.getJSONArray("sticker_single_data").length() > 0) {
                this.jsonAppData = this.responseAppData.getJSONArray("sticker_single_data");

                // The array is compared with the count in preferences, not with the table. For
                // example, a default count of 12 and 12 rows from the server finishes without
                // writing, while 13 rows rewrites the subcategory.
                if (this.jsonAppData.length() != appPref.getDefaultStickerCount()) {
                    new DecodeAppSettingData(jsonAppData).execute();
                } else {
                    this.onTaskStateListner.onTaskCompleted();
                }
            } else {
                this.onTaskStateListner.onTaskFail("No Data Available in Server. Please Try Again Later");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.onTaskStateListner.onTaskFail(e.getMessage());
        }
    }

    /**
     * Each run ends in either onTaskCompleted or onTaskFail. onTaskRunning is not called anywhere
     * in this class.
     */
    public interface OnTaskStateListner {
        void onTaskStarted();

        void onTaskRunning();

        void onTaskFail(String error);

        void onTaskCompleted();
    }

    /**
     * The three steps run in the AsyncTask order: delete in onPreExecute, insert in
     * doInBackground, then report in onPostExecute.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr;

        public DecodeAppSettingData(JSONArray jsonArr) {
            this.jsonArr = jsonArr;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The delete runs before and outside the insert transaction. If the inserts roll back,
            // the subcategory is left with no rows, and the next construction therefore requests
            // the list again.
            if (DatabaseAdapter.getStickerdata(context, CommonUtilities.StickerSubCat).size() > 0) {
                DatabaseAdapter.deleteStickerdata(context, CommonUtilities.StickerSubCat);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            // Stays null when every row is stored; else the error, and no row is kept.
            String error = null;
            try {

                // Each run opens its own handle on DatabaseAdapter's database by name and closes
                // it in the finally block.
                myDatabase = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
                // The twelve placeholders are bound by position 1 to 12, in the column order
                // listed here.
                String sqlInsertUserEntry = "INSERT INTO StickerMaster(id , subcat_id , item_name , zip_file , preview_image , promo_image , isActive , isDeleted , free_paid , cat_id , category_name , sub_category_name ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?);";
                SQLiteStatement stmt = myDatabase.compileStatement(sqlInsertUserEntry);
                // All inserts go into one transaction, so they are committed together or not at all.
                myDatabase.beginTransaction();

                // A row with a missing key stops the loop before setTransactionSuccessful, so the
                // rows inserted before it are rolled back.
                try {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonobject = jsonArr.getJSONObject(i);
                        // Clearing keeps no value from the previous row, even though all twelve
                        // slots are bound again below.
                        stmt.clearBindings();

                        stmt.bindString(1, jsonobject.getString("id"));
                        stmt.bindString(2, jsonobject.getString("subcat_id"));
                        stmt.bindString(3, jsonobject.getString("item_name"));
                        stmt.bindString(4, jsonobject.getString("zip_file"));
                        stmt.bindString(5, jsonobject.getString("preview_image"));
                        stmt.bindString(6, jsonobject.getString("promo_image"));
                        stmt.bindString(7, jsonobject.getString("isActive"));
                        stmt.bindString(8, jsonobject.getString("isDeleted"));
                        stmt.bindString(9, jsonobject.getString("free_paid"));
                        // cat_id comes from the configured category, not from the row's JSON.
                        stmt.bindString(10, CommonUtilities.StickerCat);

                        stmt.bindString(11, jsonobject.getString("category_name"));
                        stmt.bindString(12, jsonobject.getString("sub_category_name"));


                        stmt.execute();


                    }
                    myDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    error = e.toString();
                }

                // endTransaction commits only if setTransactionSuccessful ran. Otherwise every
                // insert of this run is discarded.
                myDatabase.endTransaction();


            } catch (Exception e) {
                e.printStackTrace();
                error = e.toString();
                System.gc();
            } finally {

                // This log line runs whatever the outcome.
                Log.e("Insert ", "Success");

                myDatabase.close();

            }

            // A null result is read as success by onPostExecute.
            return error;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            // This runs on the UI thread after the inserts. A loop that stopped early is a failure.
            if (result == null) {
                onTaskStateListner.onTaskCompleted();
            } else {
                onTaskStateListner.onTaskFail(result);
            }
        }

    }
}
