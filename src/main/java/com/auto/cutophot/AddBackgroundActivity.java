/*
 * Builds the editing screen around a FrameLayout canvas that holds a background ImageView, the
 * FilterImageview cut-out and a text overlay, with five tab buttons that toggle five panels. The
 * cut-out comes from FeatherActivity's static bitmap, or from the list of saved PNGs when the
 * intent extra fromMain is true. Backgrounds arrive through onActivityResult or a colour click.
 * Seek bars feed the cut-out's filter values, and stickers are fetched when their panel first
 * opens, or on a later opening after a failed fetch. Saving draws the canvas, keeps the plain copy
 * in the static resultBitmap and hands the watermarked file's path to ShareActivity.
 */
package com.auto.cutophot;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Store.Activity.StoreActivity;
import com.auto.DatabaseAdapter;
import com.auto.Download3DWaterStickerFromServer;
import com.auto.LocalBaseActivity;
import com.auto.StickerDownloadFragment;
import com.auto.Utils.CommonUtilities;
import com.auto.crop.StickersBean;
import com.auto.video.GetAllVideosBG;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pastes a cut-out onto a background (gallery photo, video frame or colour), lets the user move,
 * adjust and flip it, add text in a chosen font and fetch stickers, and saves the result with the
 * watermark before opening ShareActivity.
 */
public class AddBackgroundActivity extends LocalBaseActivity {

    /** The composed picture without the watermark, read by ShareActivity. */
    public static Bitmap resultBitmap;

    /**
     * onActivityResult tells the two pickers apart by these codes but treats both results the same
     * way, as an image Uri.
     */
    private static final int PICK_GALLERY_BG = 301;
    private static final int PICK_VIDEO_BG = 302;
    /**
     * Each entry goes through Color.parseColor on click; a colour's position in this array is its
     * position in the colour list.
     */
    private static final String[] COLORS = {"#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0",
            "#3F51B5", "#2196F3", "#00BCD4", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548", "#9E9E9E"};

    FrameLayout canvas;
    ImageView bgImage;
    FilterImageview cutout;
    TextView txtOverlay;
    View[] panels;
    /**
     * Guards against starting a second sticker fetch; loadStickers sets it before the task runs
     * and onTaskFail clears it.
     */
    boolean stickersLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_background);
        canvas = (FrameLayout) findViewById(R.id.canvas);
        bgImage = (ImageView) findViewById(R.id.bg_image);
        txtOverlay = (TextView) findViewById(R.id.txt_overlay);
        // Built in code: only this constructor loads the typeface applyFilters shows its dialog in.
        cutout = new FilterImageview(this);
        // Inserted at child index 1, so it draws above the canvas's first child and below the
        // children that follow it.
        canvas.addView(cutout, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // One listener serves both views; dx and dy are reset on every ACTION_DOWN, so sharing
        // works while one view is dragged at a time.
        DragListener drag = new DragListener();
        cutout.setOnTouchListener(drag);
        txtOverlay.setOnTouchListener(drag);

        // Must keep the order of tabs below: tab i toggles panels[i], and showPanel treats index 4
        // as the stickers panel.
        panels = new View[]{findViewById(R.id.panel_cutouts), findViewById(R.id.panel_bg),
                findViewById(R.id.panel_adjust), findViewById(R.id.panel_text), findViewById(R.id.panel_stickers)};
        int[] tabs = {R.id.tab_cutout, R.id.tab_bg, R.id.tab_adjust, R.id.tab_text, R.id.tab_stickers};
        for (int i = 0; i < tabs.length; i++) {
            findViewById(tabs[i]).setOnClickListener(new TabClickListener(i));
        }

        boolean fromMain = getIntent().getBooleanExtra("fromMain", false);
        if (fromMain) {
            setUpCutoutList();
            showPanel(0);
        } else {
            // Without its tab, panels[0] can no longer be shown, so the cut-out list is never
            // needed.
            findViewById(R.id.tab_cutout).setVisibility(View.GONE);
            // Relies on FeatherActivity.bitmap having been set before this screen starts, as
            // EraserActivity's Done does.
            cutout.setOrgBit(FeatherActivity.bitmap);
        }

        setUpBackgroundPanel();
        setUpAdjustPanel();
        setUpTextPanel();
        findViewById(R.id.btn_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddBackgroundActivity.this, StoreActivity.class));
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** Shows panel index, or hides it when it is already shown; the others are hidden. */
    void showPanel(int index) {
        // Example: with panel 2 shown, tapping tab 2 gives show false and hides everything;
        // tapping tab 3 instead hides panel 2 and shows panel 3.
        boolean show = panels[index].getVisibility() != View.VISIBLE;
        for (View p : panels) p.setVisibility(View.GONE);
        if (show) panels[index].setVisibility(View.VISIBLE);
        if (show && index == 4 && !stickersLoaded) loadStickers();
    }

    /** The cut-out PNGs saved in DCIM/Cut Paste Frames. */
    private void setUpCutoutList() {
        List<Uri> uris = new ArrayList<>();
        // listFiles returns null when the folder does not exist, which leaves the list empty.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Cut Paste Frames").listFiles();
        if (files != null) {
            for (File f : files) {
                // The extension check ignores case, so "A.PNG" is listed too.
                if (f.isFile() && f.getName().toLowerCase().endsWith(".png")) uris.add(Uri.fromFile(f));
            }
        }
        CutoutResAdapter adapter = new CutoutResAdapter(this, uris);
        adapter.setListner(new CutoutResAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(int position, Uri uri) {
                cutout.setOrgBit(BitmapFactory.decodeFile(uri.getPath()));
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.panel_cutouts);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    private void setUpBackgroundPanel() {
        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_GALLERY_BG);
            }
        });
        findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddBackgroundActivity.this, GetAllVideosBG.class), PICK_VIDEO_BG);
            }
        });
        ColorListAdapter1 adapter = new ColorListAdapter1(this, COLORS);
        adapter.setListner(new ColorListAdapter1.OnItemClickListener() {
            @Override
            public void onColorClick(int position, String color) {
                // Clears the picture so the canvas's own background colour, set next, is no longer
                // covered.
                bgImage.setImageDrawable(null);
                canvas.setBackgroundColor(Color.parseColor(color));
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.color_list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    private void setUpAdjustPanel() {
        SeekBar.OnSeekBarChangeListener seek = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Filters are applied once per drag, when the finger lifts, rather than on every
            // progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Any bar that is neither contrast nor brightness counts as saturation; only these
                // three bars get this listener.
                if (seekBar.getId() == R.id.seek_contrast) cutout.setCoSeekVal(seekBar.getProgress());
                else if (seekBar.getId() == R.id.seek_brightness) cutout.setBrSeekVal(seekBar.getProgress());
                else cutout.setSaSeekVal(seekBar.getProgress());
                cutout.applyFilters();
            }
        };
        ((SeekBar) findViewById(R.id.seek_contrast)).setOnSeekBarChangeListener(seek);
        ((SeekBar) findViewById(R.id.seek_brightness)).setOnSeekBarChangeListener(seek);
        ((SeekBar) findViewById(R.id.seek_saturation)).setOnSeekBarChangeListener(seek);
        findViewById(R.id.btn_flip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutout.setFlip();
            }
        });
    }

    private void setUpTextPanel() {
        ((EditText) findViewById(R.id.edit_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtOverlay.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The listener is stored statically on ImageViewPagerAdapter, before the adapter is
        // created; the font string is an asset path given to createFromAsset.
        ImageViewPagerAdapter.setFontListener(new OnFontSelection() {
            @Override
            public void onFontSelected(String font) {
                txtOverlay.setTypeface(Typeface.createFromAsset(getAssets(), font));
            }
        });
        ((ViewPager) findViewById(R.id.font_pager)).setAdapter(new ImageViewPagerAdapter(getFragmentManager()));
    }

    /** Fetches the configured sub-category's stickers, then shows the download panel for its first. */
    private void loadStickers() {
        // Set before the task runs, so reopening the panel while the fetch is still in progress
        // does not start another.
        stickersLoaded = true;
        new Download3DWaterStickerFromServer(this, new Download3DWaterStickerFromServer.OnTaskStateListner() {
            @Override
            public void onTaskStarted() {
            }

            @Override
            public void onTaskRunning() {
            }

            @Override
            public void onTaskFail(String error) {
                // Clearing the guard lets the next opening of the panel try again.
                stickersLoaded = false;
                Toast.makeText(AddBackgroundActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTaskCompleted() {
                // Reads the stickers the task stored for CommonUtilities.StickerSubCat; with none,
                // the panel stays empty.
                List<StickersBean> stickers = DatabaseAdapter.getStickerdata(AddBackgroundActivity.this, CommonUtilities.StickerSubCat);
                if (stickers.size() == 0) return;
                Fragment fragment = new StickerDownloadFragment();
                Bundle args = new Bundle();
                args.putString("SCID", stickers.get(0).getId());
                fragment.setArguments(args);
                // Unlike commit, commitAllowingStateLoss does not throw if the task finishes after
                // the activity has saved its state.
                getFragmentManager().beginTransaction().replace(R.id.sticker_container, fragment).commitAllowingStateLoss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick, and any other request, leaves the background unchanged.
        if (resultCode == RESULT_OK && (requestCode == PICK_GALLERY_BG || requestCode == PICK_VIDEO_BG)) {
            try {
                // Resampled to the canvas's longer side, e.g. for a 1080x1500 canvas the limit is
                // 1500.
                bgImage.setImageBitmap(ImageUtils.getResampleImageBitmap(data.getData(), this, Math.max(canvas.getWidth(), canvas.getHeight())));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the canvas into resultBitmap, writes it with FeatherActivity's watermark as a JPG into
     * DCIM/Cut Paste Frames and opens ShareActivity on that file.
     */
    void save() {
        resultBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(resultBitmap));
        // The watermark is drawn on this copy, so resultBitmap stays free of it for ShareActivity.
        Bitmap out = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
        FeatherActivity.addWatermark(this, out);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Cut Paste Frames");
        dir.mkdirs();
        // The millisecond timestamp keeps each save's file name distinct.
        File file = new File(dir, "Photo_" + System.currentTimeMillis() + ".jpg");
        try {
            FeatherActivity.write(this, out, file, Bitmap.CompressFormat.JPEG);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.error_on_save), Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // Runs on both the success and the error path; only the watermarked copy is recycled,
            // never resultBitmap.
            out.recycle();
        }
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("path", file.getPath());
        // Tells ShareActivity which screen the file came from.
        intent.putExtra("fromAddBackground", true);
        startActivity(intent);
    }

    /** Moves the touched view with the finger. */
    class DragListener implements View.OnTouchListener {
        /**
         * Offset between the view's position and the finger's raw screen position: a view at x 100
         * touched at rawX 250 gives dx -150, so a move to rawX 300 puts the view at x 150.
         */
        float dx, dy;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Raw coordinates are used because the view itself moves, which would shift
                // coordinates taken relative to it.
                dx = v.getX() - event.getRawX();
                dy = v.getY() - event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.setX(event.getRawX() + dx);
                v.setY(event.getRawY() + dy);
            }
            // Returning true claims the gesture, so the view keeps receiving the move events that
            // drag it.
            return true;
        }
    }

    class TabClickListener implements View.OnClickListener {
        /**
         * Index into panels, matching this tab's place in the tabs array.
         */
        final int index;

        TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            showPanel(index);
        }
    }
}
