// Stand-in for GPUImage's average luminance threshold filter (no GL): keeps its threshold and the
// flag it is built with (the app passes false; the callers do not say more about it).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageAverageLuminanceFilter extends GPUImageFilter {
    private final boolean mFlag;
    float mThreshHold;

    public GPUImageAverageLuminanceFilter(boolean flag) {
        super();
        mFlag = flag;
    }

    public void setThreshHold(float threshHold) {
        mThreshHold = threshHold;
    }
}
