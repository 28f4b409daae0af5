// Stand-in for GPUImage's filter group (no GL): keeps its filters in the order they are added,
// hands them out, and passes the output size on to them.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> mFilters = new ArrayList<>();

    public GPUImageFilterGroup() {
        super();
    }

    public void addFilter(GPUImageFilter filter) {
        mFilters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (GPUImageFilter filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }
    }
}
