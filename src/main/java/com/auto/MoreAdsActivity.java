/*
 * Shows other apps from the AppMaster table as a one-column list. Stored rows are shown directly.
 * With no rows, onCreate requests More_app_api with Volley, and startDecodingAppSettingData passes
 * a non-empty application_data array to DecodeAppSettingData. That task inserts the rows in a
 * background transaction and then builds the list from the table on the UI thread. An empty array
 * shows the list from getAppdata instead. The activity owns its request queue and its database
 * handle. onDestroy cancels requests tagged TAG_REQUEST and stops the queue.
 */
package com.auto;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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
import com.auto.cutophot.MainActivity;
import com.auto.cutophot.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Exit screen that lists other apps from AppMaster. Yes closes this screen and No opens
 * MainActivity.
 */
public class MoreAdsActivity extends LocalBaseActivity {

    /**
     * The request carries this tag so that onDestroy can cancel it by tag.
     */
    private static final String TAG_REQUEST = "MY_TAG";

    AppPrefs objPref;

    private RecyclerView recyclerView;

    private MoreAppAdapter moreAppAdapter;

    JsonObjectRequest jsonObjRequest;
    JSONObject responseAppData;

    private ImageView home1;

    private RequestQueue mVolleyQueue;

    JSONArray jsonAppData, jsonTrandingData, jsonArrayDirectories;

    /**
     * This is opened and closed by DecodeAppSettingData on its background thread.
     */
    SQLiteDatabase myDatabase;

    private GridLayoutManager recyclerViewLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_ads);

        objPref = new AppPrefs(getActivity());

        ConnectionDetector cd = new ConnectionDetector(this);
        // The queue is created for this screen, and onDestroy stops it.
        this.mVolleyQueue = Volley.newRequestQueue(getActivity());

        // The generated key is saved to preferences every time the screen is created.
        objPref.setKey(CommonUtilities.generateKey(getActivity()));


        Button yes = (Button) findViewById(R.id.btnYes);


        Button no = (Button) findViewById(R.id.btnNo);


        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This activity is not finished here, so it stays on the back stack underneath
                // MainActivity.
                Intent i = new Intent(getActivity(), MainActivity.class);
                startActivity(i);
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {

                                   @Override
                                   public void onClick(View v) {
                                       finish();
                                   }
                               }
        );


        recyclerView = (RecyclerView) findViewById(R.id.recycle);

        // If getAppMasterData returns stored rows, they are shown without a request. After a fetch, the
        // list is built from the rows just stored.
        if (DatabaseAdapter.getAppMasterData(getActivity()).size() == 0) {
            getAppSettingData();
        } else {
            // The span count of 1 makes the grid a single-column list.
            recyclerViewLayoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerView.setLayoutManager(recyclerViewLayoutManager);
            moreAppAdapter = new MoreAppAdapter(getActivity(), DatabaseAdapter.getAppMasterData(getActivity()));
            recyclerView.setAdapter(moreAppAdapter);

        }

    }

    @Override
    protected void onDestroy() {
        // The screen's request queue goes with it.
        mVolleyQueue.cancelAll(TAG_REQUEST);
        mVolleyQueue.stop();
        super.onDestroy();
    }

    // ============================================================================================
    // GET APPLICATION DATA FROM SERVER
    // ============================================================================================


    private void getAppSettingData() {
        // Creating volley request obj
        String finalURL = "";
        // No query parameters are added, so finalURL is the API constant parsed and written back
        // out.
        Uri.Builder builder = Uri.parse(CommonUtilities.More_app_api).buildUpon();

        finalURL = builder.toString();

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                finalURL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The response goes into the field first because the decoder reads it from
                    // there.
                    responseAppData = response;
                    startDecodingAppSettingData("AppMaster");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof NetworkError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ParseError) {

                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof TimeoutError) {

                }
            }
        });

        // The request gets a 30 s timeout and one retry. With the default backoff multiplier of 1,
        // the retry waits up to 60 s.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);

        // Adding request to request queue
        this.mVolleyQueue.add(jsonObjRequest);

    }


    /**
     * A missing application_data key throws, and the catch only prints it, so no adapter is set in
     * that case.
     */
    public void startDecodingAppSettingData(String TABLENAME) {
        try {
            if (responseAppData.getJSONArray("application_data").length() > 0) {
                jsonAppData = responseAppData.getJSONArray("application_data");

                new DecodeAppSettingData(jsonAppData).execute();
            } else {

                recyclerViewLayoutManager = new GridLayoutManager(getActivity(), 1);
                recyclerView.setLayoutManager(recyclerViewLayoutManager);
                // This case uses DatabaseAdapter.getAppdata, a different query from the
                // getAppMasterData used on the other paths.
                moreAppAdapter = new MoreAppAdapter(getActivity(), DatabaseAdapter.getAppdata(getActivity()));
                recyclerView.setAdapter(moreAppAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts into AppMaster without deleting existing rows first. This path is only reached when
     * getAppMasterData returned nothing.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr;

        public DecodeAppSettingData(JSONArray jsonArr) {
            this.jsonArr = jsonArr;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {

                // The database is opened by the same name DatabaseAdapter uses, so the rows land
                // where getAppMasterData reads.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);

                // The eight placeholders take the JSON keys in order: name, app_name,
                // package_name, short_disc, logo, promo, download and rate.
                String sqlInsertUserEntry = "INSERT INTO AppMaster(Account_name, Application_name, Package_name, Short_description, Logo, Promo, Download, Rating) VALUES (?,?,?,?,?,?,?,?);";
                SQLiteStatement stmt = myDatabase.compileStatement(sqlInsertUserEntry);
                myDatabase.beginTransaction();

                // A malformed row stops the loop before setTransactionSuccessful, so the rows before
                // it are rolled back and a later visit fetches the list again.
                try {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonobject = jsonArr.getJSONObject(i);
                        stmt.clearBindings();

                        stmt.bindString(1, jsonobject.getString("name"));
                        stmt.bindString(2, jsonobject.getString("app_name"));
                        stmt.bindString(3, jsonobject.getString("package_name"));
                        stmt.bindString(4, jsonobject.getString("short_disc"));
                        stmt.bindString(5, jsonobject.getString("logo"));

                        stmt.bindString(6, jsonobject.getString("promo"));
                        stmt.bindString(7, jsonobject.getString("download"));
                        stmt.bindString(8, jsonobject.getString("rate"));
                        // Each execute inserts one row with the current bindings. Nothing is
                        // written for good until the transaction commits.
                        stmt.execute();

                    }
                    myDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();

                }

                // endTransaction commits only if setTransactionSuccessful ran. Otherwise all rows
                // of this run are dropped.
                myDatabase.endTransaction();

            } catch (Exception e) {
                e.printStackTrace();
                System.gc();


            } finally {
                Log.e("Insert ", "Success");
                myDatabase.close();
            }

            // The result is always null, so onPostExecute builds the list the same way after
            // success or rollback.
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);


            // This runs on the UI thread. After a rollback, the list shows whatever
            // getAppMasterData returns from the table.
            recyclerViewLayoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerView.setLayoutManager(recyclerViewLayoutManager);
            moreAppAdapter = new MoreAppAdapter(getActivity(), DatabaseAdapter.getAppMasterData(getActivity()));
            recyclerView.setAdapter(moreAppAdapter);
        }

    }


}
