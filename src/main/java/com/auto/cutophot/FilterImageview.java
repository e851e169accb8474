/*
 * Shows an image with contrast, brightness and saturation applied through GPUImage. setOrgBit
 * keeps a mutable copy as orgBit and shows it, and the seek setters only store numbers.
 * applyFilters builds the filter group on a worker thread, renders orgBit into tempBit, and shows
 * tempBit once the progress dialog is dismissed. setFlip mirrors orgBit and reapplies the filters.
 * orgBit must be set before applyFilters or setFlip.
 */
package com.auto.cutophot;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class FilterImageview extends AppCompatImageView {

    /**
     * These values are fed to FilterAdjuster. Brightness gets 25 added first, so the default
     * brightness is adjusted at 50.
     */
    private int coSeekVal = 50, brSeekVal = 25, saSeekVal = 50;
    private Context ctx;

    private GPUImage gpuImage;
    private Bitmap orgBit;
    private int width, height;
    /**
     * Only the one-argument constructor loads ttf. The other constructors leave it null, and
     * applyFilters passes it to getSpannableString as is.
     */
    Typeface ttf;
    private Bitmap tempBit = null;

    public FilterImageview(Context context) {
        super(context);
        this.ctx = context;
        gpuImage = new GPUImage(ctx);
        ttf = Typeface.createFromAsset(context.getAssets(),
                "Roboto_Medium.ttf");
    }

    public FilterImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        gpuImage = new GPUImage(ctx);
    }

    public FilterImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.ctx = context;
        gpuImage = new GPUImage(ctx);
    }

    public void applyFilters() {
        final ProgressDialog ringProgressDialog = ProgressDialog.show(
                ctx, "",
                ImageUtils.getSpannableString(ctx,
                        ttf, getResources().getString(
                                R.string.processing_image)), true);
        ringProgressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GPUImageFilter contrastFilter = GPUImageFilterTools.createFilterForType(ctx, GPUImageFilterTools.FilterType.CONTRAST);
                    GPUImageFilter brightnessFilter = GPUImageFilterTools.createFilterForType(ctx, GPUImageFilterTools.FilterType.BRIGHTNESS);
                    GPUImageFilter saturationFilter = GPUImageFilterTools.createFilterForType(ctx, GPUImageFilterTools.FilterType.SATURATION);

                    new GPUImageFilterTools.FilterAdjuster(contrastFilter).adjust(coSeekVal);
                    new GPUImageFilterTools.FilterAdjuster(brightnessFilter).adjust(brSeekVal + 25);
                    new GPUImageFilterTools.FilterAdjuster(saturationFilter).adjust(saSeekVal);


                    GPUImageFilterGroup group = new GPUImageFilterGroup();
                    group.addFilter(contrastFilter);
                    group.addFilter(brightnessFilter);
                    group.addFilter(saturationFilter);
                    // Installs the three filters on the shared GPUImage. The output bitmap comes
                    // from getBitmapWithFilterApplied below.
                    gpuImage.setFilter(group);
                    gpuImage.requestRender();


                    // On OutOfMemoryError, orgBit itself is replaced with a copy scaled to 90% and
                    // the render is retried, so the source shrinks for good. For example,
                    // 2000x1500 becomes 1800x1350, then 1620x1215.
                    while(true) {
                        try {
                            tempBit = gpuImage.getBitmapWithFilterApplied(orgBit);
                            break;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            orgBit = Bitmap.createScaledBitmap(orgBit, (int) (0.90 * orgBit.getWidth()), (int) (0.90 * orgBit.getHeight()), true);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                ringProgressDialog.dismiss();

            }
        }).start();
        ringProgressDialog.setOnDismissListener(new TempBitDismissListener());
    }


    public Bitmap getOrgBit() {
        return orgBit;
    }

    public void setOrgBit(Bitmap orgBit) {

        // Stores a mutable copy, so later flips and rescales replace this view's bitmap and leave
        // the caller's bitmap alone.
        this.orgBit = orgBit.copy(orgBit.getConfig(), true);
        setImageBitmap(this.orgBit);
    }

    public int getCoSeekVal() {
        return coSeekVal;
    }

    public void setCoSeekVal(int coSeekVal) {
        this.coSeekVal = coSeekVal;
    }

    public int getBrSeekVal() {
        return brSeekVal;
    }

    public void setBrSeekVal(int brSeekVal) {
        this.brSeekVal = brSeekVal;
    }

    public int getSaSeekVal() {
        return saSeekVal;
    }

    public void setSaSeekVal(int saSeekVal) {
        this.saSeekVal = saSeekVal;
    }

    public void setFlip() {
        Matrix matrix = new Matrix();

        // A scale of (-1, 1) mirrors horizontally, and createBitmap with this matrix returns a
        // copy of the same size.
        matrix.postScale(-1, 1);
        orgBit = Bitmap.createBitmap(orgBit, 0, 0, orgBit.getWidth(),
                orgBit.getHeight(), matrix, true);
        setImageBitmap(orgBit);
        // The unfiltered mirror shown just before is replaced by the filtered result when the
        // dialog is dismissed.
        applyFilters();
    }

    class TempBitDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // tempBit stays null until the first render succeeds.
            if(tempBit != null) {
                setImageBitmap(tempBit);
            }
        }
    }
}
