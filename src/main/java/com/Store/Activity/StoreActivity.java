/*
 * Runs the sticker store screen: a horizontal bar of main categories at the bottom and, for the
 * chosen category, an image slider plus a vertical list of sub-categories, each with its own
 * horizontal strip of stickers. The slider and the list are filled only from the local database.
 * onCreate picks the starting category. getStickerCat then downloads that category and, on
 * success, getStickerItem downloads its items. Each completion or failure rebuilds the adapters
 * from the database. One non-cancellable loading dialog is shown when a download starts and
 * dismissed after a delay. Tapping a bottom-bar entry runs the same chain for another category.
 */
package com.Store.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Store.Adapter.SliderImageAdapterMain;
import com.Store.Adapter.StickerItemStoreAdapter;
import com.Store.ArrayLists.StickerMainCatList;
import com.Store.DownloadFiles.DownloadStickerCatFromServer;
import com.Store.DownloadFiles.DownloadStickerCatItemFromServer;
import com.auto.DatabaseAdapter;
import com.auto.GlobalApplication;
import com.auto.LocalBaseActivity;
import com.auto.Utils.AppPrefs;
import com.auto.Utils.CommonUtilities;
import com.auto.crop.StickerMainCatBean;
import com.auto.crop.StickersCatBean;
import com.auto.cutophot.R;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class StoreActivity extends LocalBaseActivity {

    RecyclerView recycle_view, recycle_view_bottom;
    private SliderImageAdapterMain pagerAdapter;
    private ViewPager hollyViewPager;
    private CircleIndicator indicator;
    private MainAdapter mainAdapter;
    private BottomBarAdapter bottomBarAdapter;
    private Dialog fetchDataDialog;
    /**
     * One shared handler lets showFetchDataDialog cancel every pending delayed dismiss with a
     * single removeCallbacksAndMessages call.
     */
    private final Handler dismissHandler = new Handler();
    private AppPrefs objPref;
    private NestedScrollView nestedScrollView;
    /**
     * Name of the category to open first, taken from the optional "cat" extra; it stays null when
     * the extra is absent.
     */
    String catName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        objPref = new AppPrefs(getActivity());
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so the null check comes before
        // containsKey.
        if (bundle != null && bundle.containsKey("cat")) {
            catName = bundle.getString("cat");
        }

        // On the first creation whose stored date differs from today's, the app count is reset and
        // the whole local database is deleted and recreated empty, so the downloads refill it.
        // Within the same day the cached rows are kept.
        if (!objPref.getDateString().equals(CommonUtilities.getCurrentDate())) {
            objPref.setDateString(CommonUtilities.getCurrentDate());
            objPref.setAppCount(0);
            getActivity().deleteDatabase(DatabaseAdapter.DATABASE_NAME);
            DatabaseAdapter.createDatabase(getActivity());
        }
        GlobalApplication.activityStarted();
        // findControls assigns the view fields that setUpBottomBar and setUpMainLayout read, so it
        // must run after setContentView.
        findControls();
    }

    private void findControls() {
        recycle_view_bottom = (RecyclerView) findViewById(R.id.recycle_view_bottom);
        recycle_view = (RecyclerView) findViewById(R.id.recycle_view);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        hollyViewPager = (ViewPager) findViewById(R.id.hollyViewPager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        setUpBottomBar();
        setUpMainLayout();
    }

    private void setUpBottomBar() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycle_view_bottom.setLayoutManager(mLayoutManager);
        bottomBarAdapter = new BottomBarAdapter(getActivity(), StickerMainCatList.getStickerMainCatLists());
        recycle_view_bottom.setAdapter(bottomBarAdapter);
    }

    private void setUpMainLayout() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycle_view.setLayoutManager(mLayoutManager);
        // The starting category is the first entry whose name equals catName. With no extra, or no
        // match (for example "cat" = "Foo" when no category is named Foo), entry 0 is used. This
        // needs a non-empty category list, because get(0) throws on an empty one.
        if (catName != null) {
            StickerMainCatBean obj = null;
            for (int i = 0; i < StickerMainCatList.getStickerMainCatLists().size(); i++) {
                if (StickerMainCatList.getStickerMainCatLists().get(i).getName().equals(catName)) {
                    obj = StickerMainCatList.getStickerMainCatLists().get(i);
                    break;
                }
            }
            if (obj != null) {
                getStickerCat(obj);
            } else {
                getStickerCat(StickerMainCatList.getStickerMainCatLists().get(0));
            }
        } else {
            getStickerCat(StickerMainCatList.getStickerMainCatLists().get(0));
        }
    }

    /**
     * The slider is filled from what the local database already holds, before the download starts,
     * and again once the item download completes.
     * If the category download succeeds, the item download follows. If it fails, the list shows
     * only cached rows and the scroll view is hidden. Each bottom-bar tap calls this again and
     * starts a new download.
     */
    public void getStickerCat(final StickerMainCatBean stickerMainCatBean) {
        pagerAdapter = new SliderImageAdapterMain(DatabaseAdapter.getStickerdataCatId(getActivity(), String.valueOf(stickerMainCatBean.getId())), this, this);
        hollyViewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(hollyViewPager);
        // Completion, failure and start callbacks run the chain: start shows the dialog,
        // completion moves on to the item download, and failure falls back to cached rows.
        new DownloadStickerCatFromServer(getActivity(), stickerMainCatBean, new DownloadStickerCatFromServer.OnTaskStateListner() {
            @Override
            public void onTaskCompleted() {
                // The dismiss is only scheduled. If the item download reports its start before the
                // delay ends, showFetchDataDialog cancels it and the dialog stays up across both
                // downloads.
                dismissFetchDataDialog();
                getStickerItem(stickerMainCatBean.getId());
            }

            @Override
            public void onTaskFail(String msg) {
                dismissFetchDataDialog();
                mainAdapter = new MainAdapter(getActivity(), DatabaseAdapter.getStickerCatAvailableData(getActivity(), stickerMainCatBean.getId()));
                recycle_view.setAdapter(mainAdapter);
                nestedScrollView.setVisibility(View.GONE);
            }

            @Override
            public void onTaskStarted() {
                showFetchDataDialog();
            }

            @Override
            public void onTaskRunning() {

            }
        });
    }

    public void getStickerItem(final int catId) {
        // The item download takes as input the category row stored in the database, so it depends
        // on the category download having written it first.
        new DownloadStickerCatItemFromServer(getActivity(), DatabaseAdapter.getStickerCatdata(getActivity(), catId), new DownloadStickerCatItemFromServer.OnTaskStateListner() {
            @Override
            public void onTaskCompleted() {
                // On success the slider and list are rebuilt from the now-updated database, and
                // the scroll view is made visible again in case an earlier failure hid it.
                nestedScrollView.setVisibility(View.VISIBLE);
                pagerAdapter = new SliderImageAdapterMain(DatabaseAdapter.getStickerdataCatId(getActivity(), String.valueOf(catId)), StoreActivity.this, StoreActivity.this);
                hollyViewPager.setAdapter(pagerAdapter);
                indicator.setViewPager(hollyViewPager);
                mainAdapter = new MainAdapter(getActivity(), DatabaseAdapter.getStickerCatAvailableData(getActivity(), catId));
                recycle_view.setAdapter(mainAdapter);
                // The dismiss comes after the adapters are replaced, so the dialog covers the
                // swap.
                dismissFetchDataDialog();
            }

            @Override
            public void onTaskFail(String msg) {
                dismissFetchDataDialog();
                mainAdapter = new MainAdapter(getActivity(), DatabaseAdapter.getStickerCatAvailableData(getActivity(), catId));
                recycle_view.setAdapter(mainAdapter);
                nestedScrollView.setVisibility(View.GONE);
            }

            @Override
            public void onTaskStarted() {
                showFetchDataDialog();
            }

            @Override
            public void onTaskRunning() {

            }
        });

    }

    /**
     * Builds the loading dialog once: a borderless window with a rounded background and a running
     * loading indicator.
     */
    public void initFetchDataDialog() {
        fetchDataDialog = new Dialog(getActivity());
        fetchDataDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fetchDataDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
        fetchDataDialog.setContentView(R.layout.load_data_dialog);
        final AVLoadingIndicatorView aVLoadingIndicatorView = (AVLoadingIndicatorView) fetchDataDialog.findViewById(R.id.aVLoadingIndicatorView);
        aVLoadingIndicatorView.show();
        aVLoadingIndicatorView.smoothToShow();
        // With cancel disabled, back presses and outside taps cannot close the dialog; only the
        // delayed dismiss does.
        fetchDataDialog.setCancelable(false);
    }

    public void showFetchDataDialog() {
        // Any pending dismiss is dropped first, so a dismiss scheduled by an earlier download
        // cannot close the dialog just shown.
        dismissHandler.removeCallbacksAndMessages(null);
        if (fetchDataDialog != null) {
            fetchDataDialog.show();
        } else {
            // Lazy creation on first use. The recursive call then takes the non-null branch, so it
            // recurses only once.
            initFetchDataDialog();
            showFetchDataDialog();
        }
    }

    /**
     * The dismiss runs 1000 ms later, on the main thread. A later showFetchDataDialog cancels a
     * pending dismiss, so a dialog reopened in the meantime stays open.
     */
    public void dismissFetchDataDialog() {
        if (fetchDataDialog != null) {
            dismissHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The check skips the dismiss if the dialog is no longer showing.
                    if (fetchDataDialog.isShowing()) {
                        fetchDataDialog.dismiss();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Lists the sub-categories of one main category. Each row shows the name, a link to the full
     * sticker list, and a horizontal strip of that sub-category's stickers read from the database.
     */
    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {
        private Context mContext;
        ArrayList<StickersCatBean> arrayList;
        private Activity activity;
        int w, height, width;
        Display display;
        public MainAdapter(Context context, ArrayList<StickersCatBean> arrayList) {
            mContext = context;
            this.arrayList = arrayList;
            // The context must be an Activity, or this cast throws ClassCastException.
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // 28% of the display width in integer pixels, truncated: a width of 1080 gives 1080 *
            // 28 / 100 = 302.
            w = width * 28 / 100;

        }

        @Override
        public MainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.store_cat_adapter_layout, parent, false);
            mContext = parent.getContext();
            return new MainAdapter.ViewHolder(v);
        }


        @Override
        public void onBindViewHolder(MainAdapter.ViewHolder holder, final int position) {
            try {
                final StickersCatBean stickersCatBean = arrayList.get(position);
                holder.txt_catName.setText(stickersCatBean.getSub_category_name());
                // Opens StoreListItemActivity for this sub-category, passing its id under the
                // "Sub_id" extra that the other screen reads.
                holder.txt_catMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), StoreListItemActivity.class);
                        intent.putExtra("Sub_id", stickersCatBean.getSub_id());
                        startActivity(intent);
                    }
                });
                // Each bind builds a new layout manager and sticker adapter for the inner list,
                // filled with the database rows for this sub-category id.
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                holder.recyclerview_item.setLayoutManager(mLayoutManager);
                StickerItemStoreAdapter stickerItemStoreAdapter = new StickerItemStoreAdapter(getActivity(), DatabaseAdapter.getStickerdata(getActivity(), stickersCatBean.getSub_id()), stickersCatBean.getSub_id(), 3);
                holder.recyclerview_item.setAdapter(stickerItemStoreAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView only reuses a
         * holder for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Field initializers run after super(itemView), so itemView is already set when these
             * lookups happen.
             */
            private TextView txt_catName = (TextView) itemView.findViewById(R.id.txt_catName);
            private TextView txt_catMore = (TextView) itemView.findViewById(R.id.txt_catMore);
            private RecyclerView recyclerview_item = (RecyclerView) itemView.findViewById(R.id.recyclerview_item);

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }


    }

    /**
     * Shows every main category as an icon and name in the bottom bar. Tapping one reloads the
     * slider and list for that category through getStickerCat.
     */
    public class BottomBarAdapter extends RecyclerView.Adapter<BottomBarAdapter.ViewHolder> {
        private Context mContext;
        ArrayList<StickerMainCatBean> arrayList;
        private Activity activity;
        int w, height, width;
        Display display;
        public BottomBarAdapter(Context context, ArrayList<StickerMainCatBean> arrayList) {
            mContext = context;
            this.arrayList = arrayList;
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = width * 28 / 100;

        }

        @Override
        public BottomBarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.store_bottom_cat_adapter_layout, parent, false);
            mContext = parent.getContext();
            return new BottomBarAdapter.ViewHolder(v);
        }


        @Override
        public void onBindViewHolder(BottomBarAdapter.ViewHolder holder, final int position) {
            try {
                final StickerMainCatBean stickerMainCatBean = arrayList.get(position);

                // The icon URL is the server base, then the stickers path, then name/name.png; a
                // category named Love loads .../Love/Love.png.
                Picasso.with(mContext)
                        .load(CommonUtilities.ServerDefaultURL + CommonUtilities.Stickers + stickerMainCatBean.getName() + "/" + stickerMainCatBean.getName() + ".png").into(holder.img_cat);
                holder.text.setText(stickerMainCatBean.getName());

                holder.ll_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every tap starts a new download, even for the category already shown.
                        getStickerCat(stickerMainCatBean);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
            private ImageView img_cat = (ImageView) itemView.findViewById(R.id.img_cat);
            private TextView text = (TextView) itemView.findViewById(R.id.text);

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
