// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter (android-gpuimage 1.x, not served).
package jp.co.cyberagent.android.gpuimage;

/**
 * Brightness: brightness is added to each colour. 0 leaves the picture as it is; the range is -1
 * to 1.
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void filterColor(float[] rgb) {
        for (int i = 0; i < 3; i++) {
            rgb[i] += brightness;
        }
    }
}
