// Stand-in for GPUImage's greyscale filter (no GL): keeps whether its input is the camera and
// whether the grey is inverted.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
    private final boolean mCameraInput;
    private int mInvert;

    public GPUImageGrayscaleFilter(boolean cameraInput) {
        super();
        mCameraInput = cameraInput;
    }

    public void setInvert(int invert) {
        mInvert = invert;
    }
}
