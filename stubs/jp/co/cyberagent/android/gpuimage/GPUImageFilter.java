// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilter (android-gpuimage 1.x, not served).
package jp.co.cyberagent.android.gpuimage;

/**
 * The base filter: leaves colours as they are. Subclasses change each pixel's red, green and blue
 * (0 to 1) in filterColor; alpha is kept. Results are clamped to 0..1 and rounded to 8 bits, as
 * an 8-bit render target does between passes.
 */
public class GPUImageFilter {

    void apply(int[] pixels) {
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            rgb[0] = ((pixel >> 16) & 0xff) / 255f;
            rgb[1] = ((pixel >> 8) & 0xff) / 255f;
            rgb[2] = (pixel & 0xff) / 255f;
            filterColor(rgb);
            pixels[i] = (pixel & 0xff000000) | (toByte(rgb[0]) << 16) | (toByte(rgb[1]) << 8) | toByte(rgb[2]);
        }
    }

    /** Changes one pixel's colour in place. */
    protected void filterColor(float[] rgb) {
    }

    private static int toByte(float value) {
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }
}
