// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage (android-gpuimage 1.x, not served; it needs
// OpenGL): the filter is computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Applies a filter to bitmaps, pixel by pixel on the CPU.
 */
public class GPUImage {
    private final Context context;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
        this.context = context;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Nothing is shown on a surface here, so there is nothing to render. */
    public void requestRender() {
    }

    /** A new ARGB_8888 bitmap: the given one with the filter applied; the given one is left as it is. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        filter.apply(pixels);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
