// Stand-in for GPUImage's filter base class (a GPU renderer; no GL here): a filter keeps its
// shader sources, a program id, its output size and the uniform values set on it, by location.
package jp.co.cyberagent.android.gpuimage;

import java.util.HashMap;
import java.util.Map;

public class GPUImageFilter {
    static final String PASS_THROUGH_VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    static final String PASS_THROUGH_FRAGMENT_SHADER =
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private static int sNextProgram = 1;

    private final String mVertexShader;
    private final String mFragmentShader;
    private final int mProgram;
    private final Map<Integer, Object> mUniforms = new HashMap<>();
    protected int mOutputWidth;
    protected int mOutputHeight;

    public GPUImageFilter() {
        this(PASS_THROUGH_VERTEX_SHADER, PASS_THROUGH_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        mProgram = sNextProgram++;
    }

    /** Hook for subclasses once the program exists; with no GL nothing is linked here. */
    public void onInit() {
    }

    public int getProgram() {
        return mProgram;
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    protected void setInteger(int location, int value) {
        mUniforms.put(location, value);
    }

    protected void setFloat(int location, float value) {
        mUniforms.put(location, value);
    }

    protected void setFloatVec2(int location, float[] value) {
        mUniforms.put(location, value.clone());
    }

    protected void setFloatVec4(int location, float[] value) {
        mUniforms.put(location, value.clone());
    }

    protected void setFloatArray(int location, float[] value) {
        mUniforms.put(location, value.clone());
    }
}
