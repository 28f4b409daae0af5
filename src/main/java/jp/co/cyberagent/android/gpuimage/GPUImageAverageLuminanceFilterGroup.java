/*
 * Builds a filter chain that converts to grayscale, inverts, then runs an average-luminance
 * filter. For preview it can add an edge highlighter fed from the grayscale and luminance stages.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageAverageLuminanceFilterGroup extends GPUImageFilterGroup {
    private final GPUImageAverageLuminanceFilter gpuImageAverageLuminanceFilter;

    public GPUImageAverageLuminanceFilterGroup(boolean hasCameraInput, boolean needsPreview)
    {
        super();

        GPUImageGrayscaleFilter greyScale = new GPUImageGrayscaleFilter(hasCameraInput);
        addFilter(greyScale);

        GPUImageColorInvertFilter invert = new GPUImageColorInvertFilter();
        addFilter(invert);

        gpuImageAverageLuminanceFilter = new GPUImageAverageLuminanceFilter(false);
        addFilter(gpuImageAverageLuminanceFilter);

        // The highlighter is added last and gets two pipeline inputs: the grayscale node and the
        // luminance filter node.
        if (needsPreview) {
            GPUImageEdgeHighlighterFilter highlighter = new GPUImageEdgeHighlighterFilter();
            highlighter.setFirstInputNodeInPipeline(greyScale);
            highlighter.setSecondInputNodeInPipeline(gpuImageAverageLuminanceFilter);
            addFilter(highlighter);
        }
    }

    /**
     * Forwards the threshold to the luminance stage only.
     */
    public void setThreshHold(float threshHold)
    {
        gpuImageAverageLuminanceFilter.setThreshHold(threshHold);
    }
}
