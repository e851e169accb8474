/*
 * Shows one sticker pack with its promo image, a download button and a two-column grid of the
 * other packs from the same subcategory, all read from the local database.
 * BindStickerDataByCategory fills the screen, and tapping a grid cell calls it again for that
 * pack. The button's text doubles as its state. A tap on it queues the pack's zip with
 * DownloadManager, and a broadcast receiver unzips it into a per-category folder when the download
 * finishes. Static fields carry the views, the list and the shown pack between the activity, its
 * adapter and its callbacks.
 */
package com.Store.Activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.DatabaseAdapter;
import com.auto.LocalBaseActivity;
import com.auto.Utils.AppPrefs;
import com.auto.Utils.CommonUtilities;
import com.auto.crop.StickersBean;
import com.auto.cutophot.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StickerSingleItemActivity extends LocalBaseActivity implements View.OnClickListener {
    /**
     * The pack shown at the top. BindStickerDataByCategory sets it, and onClick, Download, the
     * receiver and the adapter's preview paths read it.
     */
    public static StickersBean SelectedBeans;
    public static Button btnDownload;
    static FrameLayout PaletteContainer;
    static StickerAdapter stickerAdapter;
    static RecyclerView Sticker_Detail_Recycler_View;
    static Context context;
    static GridLayoutManager layoutManager;
    static Activity activity;
    static ImageView PreviewIcon;
    static AppPrefs appPrefs;
    /**
     * Every pack of the current subcategory in database order. Grid clicks look up positions with
     * indexOf on this full list, not on the grid's copy.
     */
    static ArrayList<StickersBean> arStickerBean;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    /**
     * Id returned by enqueue. The receiver filters its query by it, so only the most recently
     * queued download is inspected.
     */
    long downloadId;
    // The pack being downloaded: the grid may show another by the time the download completes.
    StickersBean downloadBeans;
    int position;
    private RelativeLayout adViewContainer;
    private String sub_id;
    /* Initialize Broadcast Receiver for Download Completed*/
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // ACTION_DOWNLOAD_COMPLETE fires for any app download, so the status is read from
        // DownloadManager for downloadId rather than from the intent.
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            // With no row for the id, nothing changes apart from closing the cursor.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                // Only the pack on screen has its button changed.
                boolean shown = SelectedBeans.getId().equals(downloadBeans.getId());
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    try {
                        if (shown) btnDownload.setText("Complete");
                        request.setDescription("Please Wait ...");
                        String storeBase = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Store;
                        // For item "Cats" in category "Animals", the zip is read from
                        // <store>temp/Cats.zip and unpacked into <store>Animals/Cats.
                        String filename = storeBase + "temp/" + downloadBeans.getItem_name() + ".zip";
                        File file = new File(filename);
                        String targetDir = storeBase + downloadBeans.getCategory_name() + "/" + downloadBeans.getItem_name();
                        // A name with ".." or a separator could resolve outside the store. The
                        // throw lands in the catch below, which puts the button back to "Free" so
                        // a later tap retries.
                        if (!isInsideFolder(storeBase + "temp/", file) || !isInsideFolder(storeBase, new File(targetDir))) {
                            throw new IOException("Invalid sticker path");
                        }
                        CommonUtilities.unzip(getActivity(), file, targetDir);
                        // The button is shown again and the receiver unregistered only after the
                        // zip is deleted. If the delete fails, the receiver stays registered.
                        if (file.delete()) {
                            if (shown) btnDownload.setText("Complete");
                            request.setDescription("Download Complete");
                            btnDownload.setVisibility(View.VISIBLE);
                            activity.unregisterReceiver(downloadReceiver);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        btnDownload.setVisibility(View.VISIBLE);
                        if (shown) btnDownload.setText("Free");
                    }
                } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                    request.setDescription("Download failed");
                    btnDownload.setVisibility(View.VISIBLE);
                    if (shown) btnDownload.setText("Free");

                }
            }
            // Closed after the success, failure and empty-row cases alike.
            c.close();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_single_item);
        try {
            Intent intent = getIntent();
            // Both extras are needed to know which subcategory and which pack to show.
            if (intent.getExtras().containsKey("sub_id") && intent.getExtras().containsKey("position")) {
                sub_id = intent.getExtras().getString("sub_id");
                position = intent.getExtras().getInt("position");
            } else {
                finish();
            }
            appPrefs = new AppPrefs(getActivity());
            FindControls();
            // These are set before binding, because BindStickerDataByCategory uses context for the
            // grid and Picasso and uses activity for the adapter.
            context = getActivity();
            activity = getActivity();
            BindStickerDataByCategory(sub_id, position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Has to run before any binding, since binding writes to every view looked up here.
     */
    private void FindControls() {
        PreviewIcon = (ImageView) findViewById(R.id.PreviewIcon);
        adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        btnDownload = (Button) findViewById(R.id.btnDownload);
        PaletteContainer = (FrameLayout) findViewById(R.id.PaletteContainer);
        Sticker_Detail_Recycler_View = (RecyclerView) findViewById(R.id.Sticker_Detail_Recycler_View);
        btnDownload.setOnClickListener(this);

    }


    /**
     * Runs at start and on each grid tap. Each call rebuilds the layout manager, reloads the list
     * from the database, picks the pack at position and replaces the adapter.
     */
    public void BindStickerDataByCategory(String id, int position) {
        layoutManager = new GridLayoutManager(context, 2);
        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());
        arStickerBean = new ArrayList<>();
        arStickerBean.addAll(DatabaseAdapter.getStickerdata(getActivity(), id));
        // position must index arStickerBean. From onCreate, an out-of-range value throws and ends
        // setup in onCreate's catch.
        SelectedBeans = arStickerBean.get(position);
        Picasso.with(context).load(CommonUtilities.ServerDefaultURL + arStickerBean.get(position).getPromo_image()).into(PreviewIcon, new Callback() {
            @Override
            public void onSuccess() {
                // Once the promo image loads, its dark muted swatch tints the container and status
                // bar, and the button takes the swatch's title text colour for contrast. With no
                // swatch, or on a load error, the layout's colours stay.
                Palette mPalette = Palette.from(((BitmapDrawable) (PreviewIcon.getDrawable())).getBitmap()).generate();
                Palette.Swatch darkMutedSwatch = mPalette.getDarkMutedSwatch();
                if (darkMutedSwatch != null) {
                    PaletteContainer.setBackgroundColor(darkMutedSwatch.getRgb());
                    btnDownload.setBackgroundColor(darkMutedSwatch.getTitleTextColor());
                    // setStatusBarColor needs API 21, and the color only shows when the window
                    // draws the system bar backgrounds.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            Window window = activity.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(darkMutedSwatch.getRgb());
                        } catch (Exception ex) {

                        }
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
        btnDownload.setVisibility(View.VISIBLE);

        // "Completed" when the extracted files are found. onClick treats it the same as the
        // receiver's "Complete".
        if (CommonUtilities.isStickersFileFound(true, SelectedBeans.getCategory_name(), SelectedBeans.getItem_name())) {
            btnDownload.setText("Completed");
        } else {
            btnDownload.setText("Free");
        }

        // The grid gets a copy, so arStickerBean keeps every pack for indexOf. For packs A, B and
        // C with B shown, the grid holds A and C, and tapping C passes index 2.
        ArrayList<StickersBean> newList = new ArrayList<StickersBean>();
        newList.addAll(arStickerBean);

        for (int position_local = 0; position_local < newList.size(); position_local++) {
            if (SelectedBeans.getId().equals(newList.get(position_local).getId())) {
                // Stops at the first matching id, so only one entry is removed.
                SelectedBeans = newList.remove(position_local);
                break;
            }

        }
        stickerAdapter = new StickerAdapter(newList, activity);
        Sticker_Detail_Recycler_View.setAdapter(stickerAdapter);
    }

    /**
     * Checks the zip's target path, creates the temp folder and queues the download. It also
     * records downloadBeans, so the receiver unpacks the requested pack even after the user moves
     * to another one.
     */
    private void Download() {
        File file = new File(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Store + "temp/");
        // A name that escapes the temp folder gets no download, and the button is reset to "Free".
        if (!isInsideFolder(file.getPath(), new File(file, SelectedBeans.getItem_name() + ".zip"))) {
            btnDownload.setVisibility(View.VISIBLE);
            btnDownload.setText("Free");
            return;
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(CommonUtilities.ServerDefaultURL + SelectedBeans.getZip_file());
        request = new DownloadManager.Request(uri);
        downloadBeans = SelectedBeans;
        // Wi-Fi or mobile data, no roaming, saved under the app's external files directory as
        // <item>.zip.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle(SelectedBeans.getItem_name()).setDescription("Something useful. No, really.").setDestinationInExternalFilesDir(getActivity(), CommonUtilities.getSDCardDownloadShortPath() + CommonUtilities.Store + "temp/", SelectedBeans.getItem_name() + ".zip");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadId = downloadManager.enqueue(request);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered for each download. Unregistration happens in the receiver after a successful
        // unzip.
        activity.registerReceiver(downloadReceiver, filter);
        btnDownload.setVisibility(View.VISIBLE);
    }


    /**
     * Canonical paths resolve ".." and symlinks. The trailing separator stops "/a/temp" from
     * matching "/a/temporary". For example, base /a/temp with target /a/temp/../x.zip gives
     * /a/x.zip, which returns false. An IOException also returns false.
     */
    private static boolean isInsideFolder(String base, File target) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onClick(View view) {

        // Any label other than the installed or in-progress ones, such as "Free", starts a
        // download.
        String state = btnDownload.getText().toString();
        // The button text is the state. "Complete" (from the receiver) and "Completed" (from
        // binding) both mean installed, and "Please Wait ..." a download under way. Any other
        // text starts a download.
        if (!state.equalsIgnoreCase("Complete") && !state.equalsIgnoreCase("Completed") && !state.equalsIgnoreCase("Please Wait ...")) {
            btnDownload.setText("Please Wait ...");
            Download();
        }

    }

    /**
     * Grid adapter for the packs other than the shown one. Tapping a cell rebinds the whole
     * activity.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

        public ArrayList<StickersBean> dataSet;
        Display display;
        int height;
        int width;
        int w;
        private Activity mContext;

        public StickerAdapter(ArrayList<StickersBean> dataSet, Activity mContext) {
            this.dataSet = dataSet;
            this.mContext = mContext;
            display = this.mContext.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // Each cell is a square half the screen width, so a 1080-pixel-wide display gives 540
            // by 540 cells that fill the two columns.
            w = width / 2;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item_adapter_layout, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            try {
                final StickersBean bean = dataSet.get(position);

                holder.ll_root.setLayoutParams(new LinearLayout.LayoutParams(w, w));
                holder.ll_root.setPadding(30, 30, 30, 30);
                final String category_name = bean.getCategory_name();
                final String item_name = bean.getItem_name();
                holder.txt_name.setText(item_name);
                holder.img_premium.setVisibility(View.VISIBLE);
                // Free_paid "0" hides the premium badge, and any other value shows it. The
                // installed check below can hide it again.
                if (bean.getFree_paid().equals("0")) {
                    holder.img_premium.setVisibility(View.GONE);
                } else {
                    holder.img_premium.setVisibility(View.VISIBLE);
                }

                // An installed pack loses both badges and shows its local preview.png, or
                // preview.jpg if the png yields null. Other packs load their preview from the
                // server.
                if (CommonUtilities.isStickersFileFound(true, category_name, item_name)) {
                    holder.img_down.setVisibility(View.GONE);
                    holder.img_premium.setVisibility(View.GONE);
                    Bitmap bitmap = CommonUtilities.getImage(mContext, CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Store + SelectedBeans.getCategory_name() + "/" + item_name + "/preview.png");
                    if (bitmap == null) {
                        bitmap = CommonUtilities.getImage(mContext, CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Store + SelectedBeans.getCategory_name() + "/" + item_name + "/preview.jpg");
                    }
                    holder.img_icon.setImageBitmap(bitmap);
                    Log.e("File Found", " " + item_name);
                } else {
                    holder.img_down.setVisibility(View.VISIBLE);
                    // Trims the name and encodes spaces only, so "my pack.png" becomes
                    // "my%20pack.png".
                    String image_url_encoded = bean.getPreview_image().trim().replaceAll(" ", "%20");
                    Picasso.with(mContext).load(CommonUtilities.ServerDefaultURL + image_url_encoded).into(holder.img_icon);
                }

                holder.img_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebinds the screen to this pack, using its subcategory and its index in
                        // the full list.
                        BindStickerDataByCategory(bean.getSubcat_id(), arStickerBean.indexOf(bean));
                    }
                });
            } catch (Exception e) {
                // A failing cell is logged and left as is, so the rest of the grid still binds.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Keeps each cell's views so rebinding does not repeat findViewById.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private final ImageView img_icon;
            private final ImageView img_premium;
            private final ImageView img_down;
            private final TextView txt_name;
            private final LinearLayout ll_root;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
                this.img_premium = (ImageView) itemView.findViewById(R.id.img_premium);
                this.img_down = (ImageView) itemView.findViewById(R.id.img_down);
                this.txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                this.ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
            }
        }
    }

}
