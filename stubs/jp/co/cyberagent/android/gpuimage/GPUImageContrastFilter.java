// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter (android-gpuimage 1.x, not served).
package jp.co.cyberagent.android.gpuimage;

/**
 * Contrast: each colour becomes (c - 0.5) * contrast + 0.5. 1 leaves the picture as it is; the
 * range is 0 to 4.
 */
public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void filterColor(float[] rgb) {
        for (int i = 0; i < 3; i++) {
            rgb[i] = (rgb[i] - 0.5f) * contrast + 0.5f;
        }
    }
}
