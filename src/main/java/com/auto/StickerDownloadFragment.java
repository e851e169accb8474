/*
 * Shows one sticker pack's promo image above a two-column grid of the other packs in the same
 * subcategory, and downloads the shown pack as a zip through the system DownloadManager.
 * onCreateView stores the views, context and activity in static fields. BindStickerDataByCategory
 * then loads the subcategory's packs, picks the one whose id matches the "SCID" argument, tints
 * the header from the promo image's palette and fills the grid with the rest. Tapping a grid cell
 * runs the same binding again for that pack, so the fragment and its static adapter share these
 * static fields. The download button's text doubles as its state: "Free" allows a download, while
 * "Please Wait ...", "Complete" and "Completed" block it. When the completion broadcast arrives,
 * the archive is unzipped into the pack's subcategory/item folder and the temporary zip is
 * deleted.
 */
package com.auto;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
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

import com.auto.Utils.AppPrefs;
import com.auto.Utils.CommonUtilities;
import com.auto.crop.StickersBean;
import com.auto.cutophot.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class StickerDownloadFragment extends Fragment implements View.OnClickListener {
    /**
     * Static so that the static BindStickerDataByCategory and the static adapter's click handler
     * can reach them; they hold whatever the most recent onCreateView set.
     */
    static FrameLayout PaletteContainer;
    static ImageView PreviewIcon;
    static RecyclerView Sticker_Detail_Recycler_View;
    static AppPrefs appPrefs;
    static Activity activity;
    static Context context;
    public static Button btnDownload;
    static StickerAdapter stickerAdapter;
    static GridLayoutManager layoutManager;
    /**
     * The pack shown in the header; Download and the receiver read its zip path, item name and
     * subcategory from here.
     */
    public static StickersBean SelectedBeans;
    /**
     * Every pack of the subcategory, including the selected one; the grid shows a copy without it.
     */
    static ArrayList<StickersBean> arStickerBean;

    DownloadManager downloadManager;
    DownloadManager.Request request;
    /**
     * Id of the most recently enqueued download; the receiver queries by it, so completions of
     * other downloads leave the button alone.
     */
    long downloadId;
    /**
     * Index of the selected pack in arStickerBean; if no id matches, the value from the previous
     * binding (0 at first) is reused.
     */
    public static int pos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xpro_fragment_download_container, container, false);

        // Any failure, such as a missing arguments bundle, is only logged, and the inflated view
        // is still returned.
        try {
            String scid = getArguments().getString("SCID");
            getActivity().setTitle("Sticker Download");
            appPrefs = new AppPrefs(getActivity());
            // Views, context and activity must all be set before BindStickerDataByCategory, which
            // reads them through the static fields.
            FindControls(rootView);
            context = getActivity();
            activity = getActivity();
            AddContainer(rootView);
            btnDownload.setVisibility(View.VISIBLE);
            btnDownload.setText("Free");
            BindStickerDataByCategory(scid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void AddContainer(View rootView) {
        try {
            RelativeLayout adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void FindControls(View rootView) {
        PreviewIcon = (ImageView) rootView.findViewById(R.id.PreviewIcon);
        btnDownload = (Button) rootView.findViewById(R.id.btnDownload);
        PaletteContainer = (FrameLayout) rootView.findViewById(R.id.PaletteContainer);
        Sticker_Detail_Recycler_View = (RecyclerView) rootView.findViewById(R.id.Sticker_Detail_Recycler_View);
        btnDownload.setOnClickListener(this);
    }

    /**
     * Rebuilds the header and grid around the pack whose id equals scid; it needs onCreateView to
     * have set the static views and context first.
     */
    public static void BindStickerDataByCategory(String scid) {
        layoutManager = new GridLayoutManager(context, 2);
        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());
        arStickerBean = new ArrayList<>();
        // Packs are fetched for the subcategory held in CommonUtilities.StickerSubCat, not for
        // scid.
        arStickerBean.addAll(DatabaseAdapter.getStickerdata(context, CommonUtilities.StickerSubCat));
        // Linear search by id; an empty list makes get(pos) below throw.
        for (int i = 0; i < arStickerBean.size(); i++) {
            if (scid.equals(arStickerBean.get(i).getId())) {
                pos = i;
                break;
            }
        }
        // Promo URL is the server base plus the promo path; unlike grid previews, spaces are not
        // escaped here.
        Picasso.with(context).load(CommonUtilities.ServerDefaultURL+arStickerBean.get(pos).getPromo_image()).into(PreviewIcon, new Callback() {
            @Override
            public void onSuccess() {
                // The loaded drawable is cast to BitmapDrawable; Palette's dark muted swatch, when
                // one exists, colors the header, the button and (API 21+) the status bar.
                Bitmap b = ((BitmapDrawable) PreviewIcon.getDrawable()).getBitmap();
                Palette.Swatch darkMutedSwatch = Palette.from(b).generate().getDarkMutedSwatch();
                if (darkMutedSwatch != null) {
                    PaletteContainer.setBackgroundColor(darkMutedSwatch.getRgb());
                    btnDownload.setBackgroundColor(darkMutedSwatch.getTitleTextColor());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            Window window = activity.getWindow();
                            // setStatusBarColor only takes effect when the window draws system bar
                            // backgrounds.
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(darkMutedSwatch.getRgb());
                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void onError() {
            }

        });
        // A copy is edited so arStickerBean stays complete; for example, five packs with the
        // selected one at index 2 give a grid of four.
        ArrayList<StickersBean> al = new ArrayList<>();
        al.addAll(arStickerBean);
        for (int i = 0; i < al.size(); i++) {
            if (scid.equals(al.get(i).getId())) {
                // If no id matches, SelectedBeans keeps its earlier value and the grid shows every
                // pack.
                SelectedBeans = al.remove(i);
                break;
            }
        }
        // A pack counts as downloaded when its unzipped folder has preview.png or preview.jpg, the
        // folder the receiver unzips into.
        if (CommonUtilities.isStickersFileFound(false, SelectedBeans.getSub_category_name(), SelectedBeans.getItem_name() + "/preview.png") ||
                CommonUtilities.isStickersFileFound(false, SelectedBeans.getSub_category_name(), SelectedBeans.getItem_name() + "/preview.jpg")) {
            btnDownload.setText("Completed");
        } else btnDownload.setText("Free");
        stickerAdapter = new StickerAdapter(al, activity);
        Sticker_Detail_Recycler_View.setAdapter(stickerAdapter);
    }

    /**
     * Renders each pack as a square cell: a local preview if the pack is downloaded, otherwise the
     * server preview with a download badge.
     */
    static public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {
        public ArrayList<StickersBean> dataSet;
        private Activity mContext;
        Display display;
        int height, width, w;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon, download_icon;
            private final LinearLayout ll_root;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
            }
        }

        public StickerAdapter(ArrayList<StickersBean> data, Activity context) {
            this.dataSet = data;
            this.mContext = context;
            display = mContext.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // Cell side is half the screen width to fit the two-column grid; a 1080 px wide
            // display gives 540 px squares.
            w = width / 2;
        }

        @Override
        public StickerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_card, parent, false);
            return new StickerAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final StickerAdapter.MyViewHolder holder, final int listPosition) {
            try {
                // Size and 30 px padding are set in raw pixels on every bind.
                holder.ll_root.setLayoutParams(new LinearLayout.LayoutParams(w, w));
                holder.ll_root.setPadding(30, 30, 30, 30);
                String category_name = dataSet.get(listPosition).getSub_category_name();
                String image_name = dataSet.get(listPosition).getItem_name();

                holder.imageViewIcon.setTag(listPosition + "");
                holder.imageViewIcon.setColorFilter(activity.getResources().getColor(R.color.colorPrimary));
                // Visibility is reset on each bind because recycled holders may have had the badge
                // hidden.
                holder.download_icon.setVisibility(View.VISIBLE);
                if (CommonUtilities.isStickersFileFound(false, category_name, image_name)) {
                    holder.download_icon.setVisibility(View.GONE);
                    // Local path is download path + Stickers + category + "/" + item +
                    // "/preview.png", matching the unzip target.
                    Bitmap b = CommonUtilities.getImage(mContext,
                            CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Stickers + category_name
                                    + "/" + image_name + "/preview.png");
                    holder.imageViewIcon.setImageBitmap(b);
                    Log.e("File Found", " " + image_name);
                } else {
                    String preview_name = dataSet.get(listPosition).getPreview_image();
                    // Only spaces are escaped; for example "cat/my pack.png" becomes
                    // "cat/my%20pack.png".
                    preview_name = preview_name.trim().replaceAll(" ", "%20");
                    Picasso.with(mContext).load(CommonUtilities.ServerDefaultURL + preview_name).into(holder.imageViewIcon);
                }
                holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebinds the whole fragment around the tapped pack, which swaps the
                        // header and replaces this adapter; listPosition is the position captured
                        // at bind time.
                        BindStickerDataByCategory(dataSet.get(listPosition).getId());
                    }
                });
            } catch (Exception e) {
                // A failing cell is logged and keeps whatever it showed before.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }

    /**
     * Enqueues the selected pack's zip into a temp folder and registers the completion receiver.
     */
    private void Download() {
        // The temp folder is created under getSDCardDownloadPath(), while the request below
        // targets the app's external files dir via the short path; the receiver opens the zip
        // through the former, so both must resolve to the same folder.
        File file = new File(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Stickers + "temp/");
        if (!file.exists()) file.mkdirs();

        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(CommonUtilities.ServerDefaultURL + SelectedBeans.getZip_file());
        request = new DownloadManager.Request(uri);
        // Wi-Fi or mobile data, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(SelectedBeans.getItem_name());
        request.setDescription("Something useful. No, really.");
        request.setDestinationInExternalFilesDir(getActivity(), CommonUtilities.getSDCardDownloadShortPath() + CommonUtilities.Stickers + "temp/",
                SelectedBeans.getItem_name() + ".zip");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Each call overwrites downloadId and request, so only the latest download is tracked.
        downloadId = downloadManager.enqueue(request);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on the activity; onDestroy unregisters it.
        activity.registerReceiver(downloadReceiver, filter);
        btnDownload.setVisibility(View.VISIBLE);

    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //check status of the download

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // Fires for any completed download, so the status of this fragment's id is checked
            // rather than assumed.
            Cursor c = downloadManager.query(query);
            // An empty cursor, such as for a removed download, does nothing, but the cursor is
            // still closed.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);

                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // unzip the downloaded pack and remove the temporary archive
                    try {
                        btnDownload.setText("Complete");
                        request.setDescription("Please Wait ...");
                        File f = new File(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Stickers + "temp/", SelectedBeans.getItem_name() + ".zip");
                        // Unzips into Stickers/subcategory/item, the folder
                        // BindStickerDataByCategory checks for a preview.
                        CommonUtilities.unzip(getActivity(), f, CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Stickers + SelectedBeans.getSub_category_name() + "/" + SelectedBeans.getItem_name());
                        // The label is "Complete" whether or not deleting the zip succeeds.
                        boolean d = f.delete();
                        if (!d) {
                            btnDownload.setText("Complete");
                            request.setDescription("Download Complete");
                            btnDownload.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // An unzip failure sets the label back to "Free" so the pack can be
                        // fetched again.
                        e.printStackTrace();
                        btnDownload.setVisibility(View.VISIBLE);
                        btnDownload.setText("Free");
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    request.setDescription("Download failed");
                    btnDownload.setVisibility(View.VISIBLE);
                    btnDownload.setText("Free");
                }
            }
            c.close();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Download() registers the receiver; a panel that downloaded nothing has none.
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered; it is swallowed here.
            getActivity().unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Checks ignore case; only labels other than these three, such as "Free", start a
        // download.
        if (!btnDownload.getText().toString().equalsIgnoreCase("Complete")
                && !btnDownload.getText().toString().equalsIgnoreCase("Completed")
                && !btnDownload.getText().toString().equalsIgnoreCase("Please Wait ...")) {
            // The label changes before Download so a second tap during the download is ignored.
            btnDownload.setText("Please Wait ...");
            Download();
        }
    }
}
