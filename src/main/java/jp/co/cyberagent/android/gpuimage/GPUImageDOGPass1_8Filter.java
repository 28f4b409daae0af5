/*
 * Runs the first pass of a separable difference-of-Gaussians filter on the GPU, blurring a
 * luminance texture across a direction field taken from the second input. adjustParameters turns
 * the single sigma into weight tables for the centre and surround Gaussians and uploads them. It
 * writes nothing until onInit has looked up the uniform locations, so a sigma set earlier is
 * stored and pushed at that point. onOutputSizeChanged supplies the pixel-to-texture scale the
 * shader uses for its sample positions.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class GPUImageDOGPass1_8Filter extends GPUImageTwoInputFilter {
    /**
     * For each fragment, converts gl_FragCoord to texture coordinates with screenSize.xy and
     * unpacks the direction from [0,1] to [-1,1]. It then steps along the direction's normal,
     * scaled to one texel, and sums the centre sample with five symmetric pairs at 1 to 5 texels.
     * Each sample is weighted by expos_e and expos_r, and the two sums go to red and green.
     */
    private static String FRAGMENT_SHADER = "//\n" +
            "//  DoGPass1 -- First pass of separable DoG, going in normal direction to tangent inputImageTexture2 field\n" +
            "//  GLSLProcessing\n" +
            "//\n" +
            "\n" +
            "// #version 110\n" +
            "   precision highp float;\n" +
            "\n" +
            "   uniform sampler2D inputImageTexture;\n" +
            "   uniform sampler2D inputImageTexture2;\n" +
            "   uniform vec4 screenSize; // [1/width, 1/height, width, height];\n" +
            "\n" +
            "   vec2 getDirectionAt(vec2 pos)\n" +
            "   {\n" +
            "       vec2 dir = texture2D(inputImageTexture2,pos).xy;\n" +
            "       return 2.0*dir - vec2(1.0);\n" +
            "   }\n" +
            "\n" +
            "   uniform float radius;\n" +
            "   uniform float expos_r[40];\n" +
            "   uniform float expos_e[40];\n" +
            "\n" +
            "   void main()\n" +
            "   {\n" +
            "       vec2 pos = vec2(gl_FragCoord.x * screenSize.x,  gl_FragCoord.y*screenSize.y);\n" +
            "\n" +
            "       vec2 dir = getDirectionAt(pos); // Get inputImageTexture2 direction, but make sure to unpack before using it\n" +
            "       vec2 n = vec2(dir.y * screenSize.x, -dir.x * screenSize.y);           // normal to inputImageTexture2\n" +
            "\n" +
            "       float src = texture2D(inputImageTexture, pos).x; // L channel\n" +
            "       vec2 sum = vec2(expos_e[0], expos_r[0]) * vec2(src); //sampleLinear( src, uv ).xx;\n" +
            "\n" +
            "          vec2 offset = n; // move radially outwards\n" +
            "\n" +
            "          float lr = texture2D(inputImageTexture, pos-offset).x + texture2D(inputImageTexture, pos+offset).x; // left and right contributions\n" +
            "          sum += vec2(expos_e[1], expos_r[1]) * vec2(lr); \n" +
            "          offset = 2.0 * n; // move radially outwards\n" +
            "\n" +
            "          lr = texture2D(inputImageTexture, pos-offset).x + texture2D(inputImageTexture, pos+offset).x; // left and right contributions\n" +
            "          sum += vec2(expos_e[2], expos_r[2]) * vec2(lr); \n" +
            "          offset = 3.0 * n; // move radially outwards\n" +
            "\n" +
            "          lr = texture2D(inputImageTexture, pos-offset).x + texture2D(inputImageTexture, pos+offset).x; // left and right contributions\n" +
            "          sum += vec2(expos_e[3], expos_r[3]) * vec2(lr); \n" +
            "          offset = 4.0 * n; // move radially outwards\n" +
            "\n" +
            "          lr = texture2D(inputImageTexture, pos-offset).x + texture2D(inputImageTexture, pos+offset).x; // left and right contributions\n" +
            "          sum += vec2(expos_e[4], expos_r[4]) * vec2(lr); \n" +
            "          offset = 5.0 * n; // move radially outwards\n" +
            "\n" +
            "          lr = texture2D(inputImageTexture, pos-offset).x + texture2D(inputImageTexture, pos+offset).x; // left and right contributions\n" +
            "          sum += vec2(expos_e[5], expos_r[5]) * vec2(lr); \n" +
            "       gl_FragColor.xy = sum;\n" +
            "   }";

    /**
     * Uniform locations, filled in by onInit once the program exists.
     */
    private int mScreenSizeLocation = 0;
    private int mExposRArrayLocation = 0;
    private int mExposEArrayLocation = 0;
    private int mRadiusLocation = 0;
    /**
     * Centre sigma; the surround sigma is derived as 1.6 times this value.
     */
    private float mSigma = 2.0f;
    /**
     * Guards adjustParameters so that no uniform is written before onInit has found its location.
     */
    private boolean mIsInitialized = false;

    public GPUImageDOGPass1_8Filter() {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "attribute vec4 inputTextureCoordinate2;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "}",
                FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();

        // Location lookup needs the linked program, so it comes after super.onInit.
        mScreenSizeLocation = GLES20.glGetUniformLocation(getProgram(), "screenSize");
        mExposRArrayLocation = GLES20.glGetUniformLocation(getProgram(), "expos_r");
        mExposEArrayLocation = GLES20.glGetUniformLocation(getProgram(), "expos_e");
        mRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");


        mIsInitialized = true;
        // Pushes the weights for any sigma stored by setParams before initialization.
        adjustParameters();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        // Reads mOutputWidth and mOutputHeight as set by the super call, so that call must come
        // first; 640x480 gives [1/640, 1/480, 640, 480].
        setFloatVec4(mScreenSizeLocation, new float[]{1.0f / mOutputWidth, 1.0f / mOutputHeight, mOutputWidth, mOutputHeight});
    }

    protected void adjustParameters() {
        if(mIsInitialized) {
            final float sigma_e = mSigma; //The sigma for the positive center of the DoG
            final float sigma_r = 1.6f * mSigma; // The sigma for the negative surround of the DoG
            // With sigma 2, sigma_r is 3.2, radius is max(1, 6.4) = 6.4, and maxR below becomes 6.
            float radius = (float) Math.max(1.0, 2.0 * sigma_r); //The filter radius is twice the surround sigma
            // Capping at 40 keeps maxR within the 40-entry Java arrays and the shader's uniform
            // arrays.
            radius = Math.min(40.0f, radius);
            setFloat(mRadiusLocation, radius);

            int maxR = (int) Math.floor(radius);
            // Both sums start at 1 for the index-0 weight; every later weight counts twice because
            // the shader samples it on both sides.
            float sum_e = 1.0f, sum_r = 1.0f;
            final float fac_e = (float) (-1.0 / (2.0 * sigma_e * sigma_e));
            final float fac_r = (float) (-1.0 / (2.0 * sigma_r * sigma_r));
            float[] expos_r = new float[40]; // Negative surround
            float[] expos_e = new float[40]; // Positive centre
            float v;

            expos_e[0] = sum_e;
            expos_r[0] = sum_r;

            // With sigma 2, fac_e is -0.125, so expos_e[1..5] are about 0.882, 0.607, 0.325, 0.135
            // and 0.044, and sum_e ends near 4.99.
            for (int i = 1; i < maxR; ++i) {
                v = (float) Math.exp(i * i * fac_e);
                expos_e[i] = v;
                sum_e += 2 * v;

                v = (float) Math.exp(i * i * fac_r);
                expos_r[i] = v;
                sum_r += 2 * v;
            }

            // Dividing by the sums makes the centre weight plus twice each side weight equal 1;
            // for sigma 2, expos_e[0] becomes about 0.20. With sigma 0.5, radius is 1.6 and maxR
            // is 1, so the first loop does not run and only index 0 holds a weight, equal to 1.
            for (int i = 0; i < maxR; ++i) {
                expos_e[i] /= sum_e;
                expos_r[i] /= sum_r;
            }

            // Entries at maxR and above keep the 0 they got when the arrays were allocated.
            setFloatArray(mExposRArrayLocation, expos_r);
            setFloatArray(mExposEArrayLocation, expos_e);
        }
    }

    /**
     * Takes effect at once after initialization; before that the value is only stored.
     */
    public void setParams(float sigma) {
        this.mSigma = sigma;
        adjustParameters();
    }

    /**
     * Returns sigma boxed as a Float.
     */
    public Float getEdgeWidth()
    {
        return this.mSigma;
    }
}
