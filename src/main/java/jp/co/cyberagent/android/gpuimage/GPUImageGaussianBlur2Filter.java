/*
 * Blurs the image in one direction: the shader sums the centre and four samples on each side, one
 * texel apart, along x when direction is 1 and along y when it is 0. adjustParameters turns sigma
 * into normalised weights and uploads them with the direction once onInit has found the uniform
 * locations. onOutputSizeChanged supplies the texel size used for both the sample position and the
 * step.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class GPUImageGaussianBlur2Filter extends GPUImageFilter {
	private static String FRAGMENT_SHADER = "precision highp float; \n" +
			"uniform sampler2D inputImageTexture; // Input texture... any name you want\n" +
			"uniform vec4 screenSize; // [1/width, 1/height, width, height]; // This one MUST be defined... Could do this implicitly by inserting this into code\n" +
			"uniform float expos [40]; // dependent storing the exponentials\n" +
			"uniform int radius;// dependent specifying the radius of the kernel... derived from sigma\n" +
			"uniform float direction;\n" +
			"void main()\n" +
			"{\n" +
			"vec2 pos = gl_FragCoord.xy * screenSize.xy; \n" +
			"vec4 val =  expos[0] * texture2D(inputImageTexture, pos);\n" +
			"vec2 dir = vec2(direction,1.0-direction) * screenSize.xy;\n" +
			"vec2 offset = float(1) * dir;\n" +
			"val += expos[1] * (texture2D(inputImageTexture, pos-offset) + texture2D(inputImageTexture, pos+offset));\n" +
			"offset = float(2) * dir;\n" +
			"val += expos[2] * (texture2D(inputImageTexture, pos-offset) + texture2D(inputImageTexture, pos+offset));\n" +
			"offset = float(3) * dir;\n" +
			"val += expos[3] * (texture2D(inputImageTexture, pos-offset) + texture2D(inputImageTexture, pos+offset));\n" +
			"offset = float(4) * dir;\n" +
			"val += expos[4] * (texture2D(inputImageTexture, pos-offset) + texture2D(inputImageTexture, pos+offset));\n" +
			"gl_FragColor = val;\n" +
			"}";

	private int mScreenSizeLocation = 0;
	private int mExposArrayLocation = 0;
	private int mRadiusLocation = 0;
	private int mDirectionLocation = 0;

	private float mSigma = 4.0f;
	/**
	 * Values between 0 and 1 step diagonally, since the shader builds its step from (direction, 1
	 * - direction).
	 */
	private float mDirection = 1.0f;
	private boolean mIsInitialized = false;

	public GPUImageGaussianBlur2Filter() {
		super("attribute vec4 position;\n" +
				"attribute vec4 inputTextureCoordinate;\n" +
				" \n" +
				"varying vec2 textureCoordinate;\n" +
				" \n" +
				"void main()\n" +
				"{\n" +
				"    gl_Position = position;\n" +
				"    textureCoordinate = inputTextureCoordinate.xy;\n" +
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
		mDirectionLocation = GLES20.glGetUniformLocation(getProgram(),
				"direction");

		mIsInitialized = true;
		adjustParameters();
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);

		setFloatVec4(mScreenSizeLocation, new float[]{ 1.0f / mOutputWidth, 1.0f / mOutputHeight, mOutputWidth, mOutputHeight});
	}

	private void adjustParameters() {
		if (mIsInitialized) {
			// With sigma below 0.5 maxR is 0, so fac becomes negative infinity by float division,
			// neither loop runs, and only the centre sample counts, with weight 1.
			int maxR = (int)Math.floor(2.0f * mSigma);
			setInteger(mRadiusLocation,maxR);
			// The falloff is set by maxR, not sigma. Sigma 4 gives maxR 8, fac -1/64 and expos[1]
			// = exp(-1/64), about 0.984. The shader samples expos[0..4] only, so only those
			// weights are summed.
			float fac = -1.0f/(maxR * maxR);
			float sum = 1.0f; // initial central value of exponential; has to be sum of all
			float[] expos = new float[40];
			expos[0] = 1.0f;
			// Example: sigma 1.5 gives maxR 3 and fac -1/9, so expos[1] = 0.895, expos[2] = 0.641
			// and sum = 4.072. The normalised weights 0.246, 0.220 and 0.157 then add up to 1 with
			// the side weights counted twice.
			for (int i=1; i < Math.min(maxR, 5); i++) {
				float v = (float)Math.exp(i*i*fac);
				expos[i] = v;
				sum += 2*v;
			}
			for (int i=0; i < maxR; i++) {
				expos[i] /= sum;
			}
			setFloatArray(mExposArrayLocation, expos);
			// The direction is only sent here, so a new value reaches the shader through
			// setParams.
			setFloat(mDirectionLocation, mDirection);
		}
	}

	public Float getStructureCoherence() {
		return mSigma;
	}

	public void setParams(float sigma, float direction) {
		mSigma = sigma;
		mDirection = direction;
		adjustParameters();
	}
}
