/*
 * Smooths an image along a direction field taken from the second texture, blending the centre
 * sample with four steps forward and four backward along the field using Gaussian weights. onInit
 * looks up the uniform locations and uploads the weights, and onOutputSizeChanged uploads the
 * texel size. The shader uses that texel size both to turn gl_FragCoord into texture coordinates
 * and as its step scale. setParams changes sigma and re-uploads the weights once onInit has run.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class GPUImageDOGSmooth8Filter extends GPUImageTwoInputFilter {
	/**
	 * The second texture stores the field's x and y packed into 0..1, and getDirectionAt maps them
	 * back to -1..1. move flips a new direction that points against the previous one, so the path
	 * keeps going one way even where the field's sign switches. The backward pass restarts at the
	 * centre with the negated starting direction.
	 */
	private static String FRAGMENT_SHADER = "//\n" +
			"//  DoGPass1 -- First pass of separable DoG, going in normal direction to tangent inputImageTexture2 field\n" +
			"//  GLSLProcessing\n" +
			"//\n" +
			"\n" +
			"// #version 110\n" +
			"precision highp float;\n" +
			"\n" +
			"uniform sampler2D inputImageTexture;\n" +
			"uniform sampler2D inputImageTexture2;\n" +
			"uniform float expos[40];\n" +
			"uniform float radius;\n" +
			"uniform vec4 screenSize; // [1/width, 1/height, width, height];\n" +
			"\n" +
			"vec2 getDirectionAt(vec2 pos)\n" +
			"{\n" +
			"vec2 dir = texture2D(inputImageTexture2,pos).xy;\n" +
			"return 2.0*dir - vec2(1.0);\n" +
			"}\n" +
			"\n" +
			"void move(inout vec2 pos, inout vec2 dir) {\n" +
			"vec2 mDir;\n" +
			"mDir = getDirectionAt(pos);\n" +
			"if (dot(mDir, dir) < 0.0) mDir = -mDir; // prevent loops\n" +
			"dir = mDir;\n" +
			"pos += screenSize.xy * mDir ; // do the actual move\n" +
			"}\n" +
			"\n" +
			"void main()\n" +
			"{\n" +
			"\n" +
			"vec2 uv = gl_FragCoord.xy * screenSize.xy;\n" +
			"   \n" +
			"vec4 srcRGBA = texture2D(inputImageTexture, uv);\n" +
			"vec4 c = expos[0] * srcRGBA; // initialize with central value\n" +
			"\n" +
			"vec2 pos, dir, org_dir;\n" +
			"org_dir = getDirectionAt(uv);\n" +
			"dir = org_dir; \n" +
			"\n" +
			"for(int i=0; i<2; ++i) // move forward first, then backward\n" +
			"{\n" +
			"   pos = uv; // start in center position\n" +
			"       move(pos, dir);  // move in the direction of the inputImageTexture2 field\n" +
			"       c += expos[1] * texture2D(inputImageTexture, pos);\n" +
			"       move(pos, dir);  // move in the direction of the inputImageTexture2 field\n" +
			"       c += expos[2] * texture2D(inputImageTexture, pos);\n" +
			"       move(pos, dir);  // move in the direction of the inputImageTexture2 field\n" +
			"       c += expos[3] * texture2D(inputImageTexture, pos);\n" +
			"       move(pos, dir);  // move in the direction of the inputImageTexture2 field\n" +
			"       c += expos[4] * texture2D(inputImageTexture, pos);\n" +
			"   dir = - org_dir;\n" +
			"} // forward and backward\n" +
			"\n" +
			"gl_FragColor = c;\n" +
			"}";

	private int mScreenSizeLocation = 0;
	private int mExposArrayLocation = 0;
	private int mRadiusLocation = 0;

	private float mSigma = 2.5f;
	/**
	 * Set by onInit; until then adjustParameters does nothing, because the uniform locations are
	 * not yet known.
	 */
	private boolean mIsInitialized = false;

	public GPUImageDOGSmooth8Filter() {
		// The vertex shader forwards both texture coordinates, but the fragment shader reads at
		// gl_FragCoord times screenSize.xy, so the output size decides where it samples.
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
				"}", FRAGMENT_SHADER);
	}

	@Override
	public void onInit() {
		super.onInit();

		mScreenSizeLocation = GLES20.glGetUniformLocation(getProgram(),
				"screenSize");
		mExposArrayLocation = GLES20.glGetUniformLocation(getProgram(),
				"expos");
		mRadiusLocation = GLES20.glGetUniformLocation(getProgram(),
				"radius");

		mIsInitialized = true;
		adjustParameters();
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);

		setFloatVec4(mScreenSizeLocation, new float[]{ 1.0f / mOutputWidth, 1.0f / mOutputHeight, mOutputWidth, mOutputHeight});
	}

	protected void adjustParameters() {
		if (mIsInitialized) {
			// The clamps keep maxR within 1..40, the length of expos. Example: sigma 2.5 gives
			// radius 5, fac -0.08 and weights 1, 0.923, 0.726, 0.487, 0.278. The shader samples
			// expos[0..4] only, so a larger radius adds no further weights to the sum.
			float radius = (float)Math.max(1,2.0 * mSigma);
			radius = Math.min(40.0f, radius);
			setFloat(mRadiusLocation, radius);

			int maxR = (int)Math.floor(radius);
			float fac = -1.0f/(2.0f * mSigma * mSigma);
			float sum = 1.0f; // initial central value of exponential; has to be sum of all
			float[] expos = new float[40];
			expos[0] = sum;
			// Each side weight is added twice because the shader applies it once forward and once
			// backward. Example: sigma 1 gives radius 2, maxR 2 and fac -0.5, so expos[1] = 0.607
			// and sum = 2.213, and the normalised weights 0.452 and 0.274 add up to 1 over the
			// three samples.
			for (int i=1; i < Math.min(maxR, 5); i++) {
				float v = (float)Math.exp(i*i*fac);
				expos[i] = v;
				sum += 2*v;
			}
			// With sigma below 0.5, maxR is 1, so expos[0] stays 1 and the output is the centre
			// sample alone.
			for (int i=0; i < maxR; i++) {
				expos[i] /= sum;
			}
			setFloatArray(mExposArrayLocation, expos);
		}
	}

	/**
	 * Before onInit this only stores sigma; the weights are uploaded when onInit runs.
	 */
	public void setParams(float sigma) {
		mSigma = sigma;
		adjustParameters();
	}

	public Float getEdgeCoherence() {
		return mSigma;
	}
}
