/*
 * Builds a fixed chain of GPU filters that turns an image into line art, adding the stages to the
 * group in the order they run. The image goes to greyscale, then a structure tensor, two blur
 * passes, a tensor magnitude, two DoG stages around a smoothing step, and a threshold. Some stages
 * read two inputs, such as the greyscale image plus the tensor magnitude. Setters copy new values
 * into the matching child filters.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageXDOG8Filter extends GPUImageFilterGroup {
    /**
     * Defaults that are copied into child filters in the constructor; the edge offset starts at
     * 0.001.
     */
    float mStructureCoherence = 2.5f;
    float mEdgeWidth = 2.0f;
    float mEdgeCoherence = 2.5f;
    float mEdgeSteepness = 400.0f;
    float mEdgeSensitivity = 0.96f;
    float mEdgeOffset = 1.0f/1000.0f;

    /**
     * Children are kept as fields so the setters can reach them, and they stay null until the
     * constructor has run.
     */
    GPUImageGrayscaleFilter mGreyScale = null;
    GPUImageGaussianBlur2Filter gaussianX = null;
    GPUImageGaussianBlur2Filter gaussianY = null;
    GPUImageDOGPass1_8Filter dogPass1Filter = null;
    GPUImageDOGSmooth8Filter smoothFilter = null;
    GPUImageDOGPass2Filter dogpass2Filter = null;

    public GPUImageXDOG8Filter(boolean cameraPreview, boolean needsPreview) {
        mGreyScale = new GPUImageGrayscaleFilter(cameraPreview);
        addFilter(mGreyScale);

        //Get the eigenvalue matrix of the grey image
        GPUImageStructureTensor8Filter structureTensor = new GPUImageStructureTensor8Filter();
        addFilter(structureTensor);

        // + + + + VARIABLE 1
        gaussianX = new GPUImageGaussianBlur2Filter();//The first parameter can be adjusted to change the edge smoothness of the line drawing
        addFilter(gaussianX);
        gaussianX.setParams(mStructureCoherence, 0f);

        // + + + + VARIABLE 2
        gaussianY = new GPUImageGaussianBlur2Filter();//The first parameter can be adjusted to change the edge smoothness of the line drawing
        addFilter(gaussianY);
        gaussianY.setParams(mStructureCoherence, 1f);

        GPUImageTensorMag8Filter tensorMagFilter = new GPUImageTensorMag8Filter();
        addFilter(tensorMagFilter);

        // + + + + VARIABLE 3
        dogPass1Filter = new GPUImageDOGPass1_8Filter();//Extract smooth region
        addFilter(dogPass1Filter);

        dogPass1Filter.setParams(mEdgeWidth);
        // This stage reads both the greyscale image and the tensor magnitude, not only the stage
        // added just before it.
        dogPass1Filter.setFirstInputNodeInPipeline(mGreyScale);
        dogPass1Filter.setSecondInputNodeInPipeline(tensorMagFilter);

        // + + + + VARIABLE 4
        smoothFilter = new GPUImageDOGSmooth8Filter();//Nonlinear smoothing
        // Smoothing combines the first DoG pass with the same tensor magnitude that feeds that
        // pass.
        smoothFilter.setFirstInputNodeInPipeline(dogPass1Filter);
        smoothFilter.setSecondInputNodeInPipeline(tensorMagFilter);
        addFilter(smoothFilter);

        smoothFilter.setParams(mEdgeCoherence);

         // + + + + CONSTANTS 5
        dogpass2Filter = new GPUImageDOGPass2Filter();
        addFilter(dogpass2Filter);

        // Pushes the steepness, sensitivity and offset defaults to the second DoG pass in one
        // call.
        setDOGPass2FilterParams();

        GPUImageAdaptiveThreshholdFilter globalThreshholdFilter = new GPUImageAdaptiveThreshholdFilter();
        addFilter(globalThreshholdFilter);

        // Without a preview, the threshold filter is the last stage in the group; with one, the
        // thresholded edges are highlighted over the greyscale image.
        if(needsPreview){
            GPUImageEdgeHighlighterFilter edgeHighlighterFilter = new GPUImageEdgeHighlighterFilter();
            edgeHighlighterFilter.setFirstInputNodeInPipeline(mGreyScale);
            edgeHighlighterFilter.setSecondInputNodeInPipeline(globalThreshholdFilter);
            addFilter(edgeHighlighterFilter);
        }
    }

    public void setEdgeWidth(float edgeWidth) {
        mEdgeWidth = edgeWidth;

        dogPass1Filter.setParams(edgeWidth);
    }

    public void setStructureCoherence(float structureCoherence) {
        mStructureCoherence = structureCoherence;

        // Both blur passes share the coherence value and differ only in their second argument, 0
        // or 1, so both are updated together.
        gaussianX.setParams(mStructureCoherence, 0f);
        gaussianY.setParams(mStructureCoherence, 1f);
    }

    public void setEdgeCoherence(float edgeCoherence) {
        mEdgeCoherence = edgeCoherence;

        smoothFilter.setParams(mEdgeCoherence);
    }

    public void setEdgeSteepness(float edgeSteepness) {
        // Only the field changes here; the second DoG pass receives this value the next time
        // setOffset runs.
        mEdgeSteepness = edgeSteepness;
    }

    public void setEdgeSensitivity(float edgeSensitivity) {
        mEdgeSensitivity = edgeSensitivity;
    }

    public void setEdgeOffset(float edgeOffset) {
        mEdgeOffset = edgeOffset;
    }

    private void setDOGPass2FilterParams(){
        dogpass2Filter.setParams(mEdgeSteepness, mEdgeSensitivity, mEdgeOffset);
    }

    /**
     * For example, setOffset(-0.002f) sets invert to 1 and sends -0.002 to the second DoG pass
     * together with the stored steepness and sensitivity.
     */
    public void setOffset(float offset) {
	    //Negative offset => invert the input image (to produce better outlines when input image is mostly white)
	    mGreyScale.setInvert(offset < 0 ? 1 : 0);

        mEdgeOffset = offset;

        dogpass2Filter.setParams(mEdgeSteepness, mEdgeSensitivity, mEdgeOffset);
    }
}
