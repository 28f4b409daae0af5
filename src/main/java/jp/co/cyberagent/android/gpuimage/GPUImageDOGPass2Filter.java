/*
 * Turns a two-channel centre/surround texture into a grayscale edge map by a soft threshold on
 * their weighted difference. Sensitivity, steepness and offset are held in fields and written to
 * shader uniforms by adjustParameters, which does nothing until onInit has found the uniform
 * locations. setParams stores values first, so calls made before init are applied when onInit
 * runs.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class GPUImageDOGPass2Filter extends GPUImageFilter {
    /**
     * With SINGLE_CHANNEL set and #if(1), only the scalar branch is compiled: src = (x -
     * sensitivity*y) - offset, taken from the red and green channels. A positive src gives white;
     * otherwise edge = 2*smoothstep(-2, 2, steepness*src), which is 1 at src = 0 and falls to 0
     * once steepness*src reaches -2.
     */
    private static String FRAGMENT_SHADER = "//  DogPass2 -- Second pass of DoG filtering to be done after LIC'ing the first pass\n" +
            "//  GLSLProcessing\n" +
            "//\n" +
            "\n" +
            "// NOTE: MUST CHECK OUT IF IT IS CHEAPER TO DO THREE PASSES OF THIS AS OPPOSED TO ONE PASS DOING ALL THREE CHANNELS IN PARALLEL\n" +
            "\n" +
            "// #version 110\n" +
            "precision highp float;\n" +
            "\n" +
            "vec3 L2Gray(vec3 L)\n" +
            "{\n" +
            "// L = L*100.0; // scale into traditional L range\n" +
            "L = (L+vec3(16.0))/vec3(116.0); // XYZ transformation step\n" +
            "// x=y=z= L^3\n" +
            "// so the matrix multiply becomes R = m00*x+m01*x+.. = x * (m00+m01+..)\n" +
            "// and since all rows add up to 1, it is just x that remains\n" +
            "return L*L*L;  \n" +
            "}\n" +
            "\n" +
            "#define CHANNEL0 0x1\n" +
            "#define CHANNEL1 0x2\n" +
            "#define CHANNEL2 0x4\n" +
            "\n" +
            "#define SINGLE_CHANNEL 1\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform vec4 screenSize; // [1/width, 1/height, width, height];\n" +
            "//uniform int outChannel; // which channel(s) to compute \n" +
            "#if(SINGLE_CHANNEL)\n" +
            "uniform float sensitivity; \n" +
            "uniform float steepness; \n" +
            "uniform float offset; \n" +
            "#else\n" +
            "uniform vec3 sensitivity; \n" +
            "uniform vec3 steepness; \n" +
            "uniform vec3 offset; \n" +
            "#endif\n" +
            "void main()\n" +
            "{\n" +
            "vec2 pos = textureCoordinate;\n" +
            "vec4 pSrc = texture2D(inputImageTexture,pos); // hi-bits of center surround stored in xy, low-bits in zw\n" +
            "\n" +
            "//float sensitivity.x = mix(0.97,0.99,sensitivity.x);\n" +
            "#if(1)\n" +
            "float src = (pSrc.x - sensitivity * pSrc.y) - offset;\n" +
            "float edge = ( src > 0.0)? 1.0 : 2.0 * smoothstep(-2.0, 2.0, steepness * src );\n" +
            "gl_FragColor = vec4(edge,edge,edge,1.0);\n" +
            "//gl_FragColor.rgb = pSrc; \n" +
            "\n" +
            "#else\n" +
            "vec3 src = (vec3(pSrc.x) - sensitivity * vec3(pSrc.y)) - offset;\n" +
            "// the following is supposedly the vector form of:\n" +
            "// float edge = ( src > 0.0f)? 1.0f : 2.0f * smoothStep(-2.0f, 2.0f, steepness* src );\n" +
            "//vec3 test = vec3(src.x>0.0 ? 0.0 : 1.0, src.y>0.0 ? 0.0 : 1.0, src.z>0.0 ? 0.0 : 1.0);  // greaterThan( src, vec3(0.0));\n" +
            "//for some reason this mix overload doesn't seem to work... Grrrrrr... ok... doing it manually\n" +
            "//vec3 edge = mix(vec3(2.0) * smoothstep(vec3(-2.0), vec3(2.0), steepness * src ), vec3(1.0), test);\n" +
            "//vec3 val = vec3(2.0) * smoothstep(vec3(-2.0), vec3(2.0), steepness * src );\n" +
            "//vec3 edge = mix(val,1.0,test);\n" +
            "vec3 edge;\n" +
            "//if(outChannel & CHANNEL0)\n" +
            "edge[0]= ( src[0] > 0.0)? 1.0 : 2.0 * smoothstep(-2.0, 2.0, steepness[0] * src[0] );\n" +
            "//if(outChannel & CHANNEL1)\n" +
            "edge[1]= ( src[1] > 0.0)? 1.0 : 2.0 * smoothstep(-2.0, 2.0, steepness[1] * src[1] );\n" +
            "//if(outChannel & CHANNEL2)\n" +
            "edge[2]= ( src[2] > 0.0)? 1.0 : 2.0 * smoothstep(-2.0, 2.0, steepness[2] * src[2] );\n" +
            "\n" +
            "gl_FragColor.xyz = edge;\n" +
            "#endif\n" +
            "}";

    private int mScreenSizeLocation = 0;
    private int mSensitivityLocation = 0;
    private int mSteepnessLocation = 0;
    private int mOffsetLocation = 0;

    /**
     * Scale applied to the surround value before it is subtracted from the centre.
     */
    private float mSensitivity = 0.987f;
    /**
     * Sets how fast the edge darkens below zero: at 20, any src of -0.1 or less gives black.
     */
    private float mSteepness = 20.0f;
    /**
     * Shifts the point where the difference switches from white to the smooth ramp.
     */
    private float mOffset = 0.0f;
    /**
     * False until onInit runs, so setParams before init only stores values.
     */
    private boolean mIsInitialized = false;

    public GPUImageDOGPass2Filter() {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        // Uniform lookups need the program created by super.onInit.
        super.onInit();

        mScreenSizeLocation = GLES20.glGetUniformLocation(getProgram(), "screenSize");
        mSensitivityLocation = GLES20.glGetUniformLocation(getProgram(), "sensitivity");
        mSteepnessLocation = GLES20.glGetUniformLocation(getProgram(), "steepness");
        mOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "offset");

        mIsInitialized = true;
        adjustParameters();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        // Same [1/w, 1/h, w, h] layout as the first pass, taken from the size stored by the super
        // call.
        setFloatVec4(mScreenSizeLocation, new float[]{1.0f / mOutputWidth, 1.0f / mOutputHeight, mOutputWidth, mOutputHeight});
    }

    private void adjustParameters() {
        if (mIsInitialized) {
            // With the defaults pushed here, centre 0.5 and surround 0.52 give src = 0.5 -
            // 0.987*0.52 ≈ -0.0132, steepness*src ≈ -0.265 and smoothstep ≈ 0.401, so edge ≈ 0.80,
            // a light gray.
            setFloat(mSensitivityLocation, mSensitivity);
            setFloat(mSteepnessLocation, mSteepness);
            setFloat(mOffsetLocation, mOffset);
        }
    }

    /**
     * Arguments come in the order steepness, sensitivity, offset, which differs from the field
     * order; all three are replaced together before one upload.
     */
    public void setParams(float steepness, float sensitivity, float offset) {
        this.mSteepness = steepness;
        this.mSensitivity = sensitivity;
        this.mOffset = offset;
        adjustParameters();
    }

    /**
     * Each getter returns its stored value boxed, whether or not it has reached the shader yet.
     */
    public Float getEdgeSteepness() {
        return this.mSteepness;
    }

    public Float getEdgeSensitivity() {
        return this.mSensitivity;
    }

    public Float getEdgeOffset() {
        return this.mOffset;
    }
}
