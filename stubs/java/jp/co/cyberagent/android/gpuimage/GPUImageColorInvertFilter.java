// Stand-in for GPUImage's colour invert filter (no GL).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {
    public GPUImageColorInvertFilter() {
        super();
    }
}
