// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter (android-gpuimage 1.x, not served).
package jp.co.cyberagent.android.gpuimage;

/**
 * Saturation: each colour is mixed with the pixel's luminance (0.2125 R + 0.7154 G + 0.0721 B),
 * lum + (c - lum) * saturation. 1 leaves the picture as it is, 0 is grey; the range is 0 to 2.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void filterColor(float[] rgb) {
        float luminance = 0.2125f * rgb[0] + 0.7154f * rgb[1] + 0.0721f * rgb[2];
        for (int i = 0; i < 3; i++) {
            rgb[i] = luminance + (rgb[i] - luminance) * saturation;
        }
    }
}
