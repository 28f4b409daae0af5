/*
 * Decodes the tensor packed by GPUImageStructureTensor8Filter by squaring x and y and by unpacking
 * z to -1..1 and squaring it with its sign kept. It then finds the larger eigenvalue lambda1 of E
 * = s.x, G = s.y, F = s.z; (E - lambda1, F) is perpendicular to lambda1's eigenvector, so
 * normalised it points along the least change. Its xy are packed into 0..1, the form
 * getDirectionAt in the DoG smooth filter unpacks, and z holds sqrt(lambda1).
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class GPUImageTensorMag8Filter extends GPUImageFilter {
	/**
	 * Example: E = 1 and G = F = 0 give lambda1 = 1 and a zero vector, so the fallback (0, 1) is
	 * used, stored as (0.5, 1.0) with strength 0.
	 */
	private static String FRAGMENT_SHADER = "precision highp float;\n" +
			"\n" +
			"uniform sampler2D inputImageTexture;\n" +
			"uniform vec4 screenSize; // [1/width, 1/height, width, height];\n" +
			"void main()\n" +
			"{\n" +
			"vec2 uv = gl_FragCoord.xy * screenSize.xy; \n" +
			"vec4 s = texture2D(inputImageTexture, uv);\n" +
			"s.z = 2.0*s.z - 1.0;\n" +
			"s.z = (s.z < 0.0) ? -(s.z*s.z) : (s.z*s.z);\n" +
			"s.xy = s.xy*s.xy;\n" +
			"\n" +
			"\n" +
			"float x_y = s.x - s.y;\n" +
			"float lambda1 = 0.5 * (s.x + s.y + sqrt (x_y * x_y + 4.0 * s.z*s.z));\n" +
			"vec2 val = vec2(s.x - lambda1, s.z);\n" +
			"\n" +
			"vec3 result;\n" +
			"if(dot(val,val)>0.0)\n" +
			"{\n" +
			"val = normalize(val);\n" +
			"result = vec3(val.x,val.y,sqrt(lambda1));\n" +
			"}\n" +
			"else\n" +
			"result = vec3(0.0, 1.0, 0.0);//, 0.0,1.0);  \n" +
			"\n" +
			"gl_FragColor.xy = 0.5*(result.xy+vec2(1.0)); // pack into positive numbers for XY components\n" +
			"gl_FragColor.z = result.z;\n" +
			"}";

	private int mScreenSizeLocation = 0;

	public GPUImageTensorMag8Filter() {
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
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);

		setFloatVec4(mScreenSizeLocation, new float[]{ 1.0f / mOutputWidth, 1.0f / mOutputHeight, mOutputWidth, mOutputHeight});
	}
}
