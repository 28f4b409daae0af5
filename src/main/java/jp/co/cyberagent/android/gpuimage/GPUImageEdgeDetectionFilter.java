/*
 * Wraps a single XDoG filter in a filter group and passes offset changes straight through to it.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEdgeDetectionFilter extends GPUImageFilterGroup {
	private GPUImageXDOG8Filter xDOGFilter = null;

	public GPUImageEdgeDetectionFilter(boolean isCameraPreview, boolean needsPreview) {
		xDOGFilter = new GPUImageXDOG8Filter(isCameraPreview, needsPreview);
		addFilter(xDOGFilter);
	}

	public void setOffset(float offset) {
		xDOGFilter.setOffset(offset);
	}
}
