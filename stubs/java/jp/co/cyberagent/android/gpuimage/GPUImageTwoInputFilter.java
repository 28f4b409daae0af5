// Stand-in for GPUImage's two-input filter (no GL): keeps which earlier filters of the group feed
// its first and second input.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    static final String TWO_INPUT_VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    private GPUImageFilter mFirstInput;
    private GPUImageFilter mSecondInput;

    public GPUImageTwoInputFilter(String fragmentShader) {
        this(TWO_INPUT_VERTEX_SHADER, fragmentShader);
    }

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void setFirstInputNodeInPipeline(GPUImageFilter filter) {
        mFirstInput = filter;
    }

    public void setSecondInputNodeInPipeline(GPUImageFilter filter) {
        mSecondInput = filter;
    }
}
