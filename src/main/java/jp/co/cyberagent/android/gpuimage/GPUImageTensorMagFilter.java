/*
 * Turns the raw tensor from GPUImageStructureTensorFilter into a unit flow direction. The shader
 * finds the larger eigenvalue lambda1 of E = s.x, G = s.y, F = s.z and normalises (E - lambda1,
 * F), which is perpendicular to lambda1's eigenvector. It writes that vector unpacked, with
 * components in -1..1, z 0 and alpha 1. Here screenSize only turns gl_FragCoord into texture
 * coordinates.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class GPUImageTensorMagFilter extends GPUImageFilter {
	/**
	 * Example: E = 0, G = 1 and F = 0 give lambda1 = 1 and val = (-1, 0). Where val is zero, as
	 * for E = 1 and G = F = 0, the output falls back to (0, 1).
	 */
	private static String FRAGMENT_SHADER = "//\n" +
			"//  TensorMagnitude -- Computes the direction and strength of the structure tensor\n" +
			"//  GLSLProcessing\n" +
			"//\n" +
			"//  Created by Alex Example on 5/12/10.\n" +
			"//\n" +
			"\n" +
			"// #version 110\n" +
			"precision highp float;\n" +
			"\n" +
			"uniform sampler2D inputImageTexture;\n" +
			"uniform vec4 screenSize; // [1/width, 1/height, width, height];\n" +
			"void main()\n" +
			"{\n" +
			"vec2 uv = gl_FragCoord.xy * screenSize.xy; \n" +
			"vec4 s = texture2D(inputImageTexture, uv);\n" +
			"\n" +
			"float x_y = s.x - s.y;\n" +
			"float lambda1 = 0.5 * (s.x + s.y + sqrt (x_y * x_y + 4.0 * s.z*s.z));\n" +
			"vec2 val = vec2(s.x - lambda1, s.z);\n" +
			"\n" +
			"vec2 result;\n" +
			"if(dot(val,val)>0.0)\n" +
			"{\n" +
			"val = normalize(val);\n" +
			"result = val; // vec2(val.x,val.y,sqrt(lambda1),1.0);\n" +
			"}\n" +
			"else\n" +
			"result = vec2(0.0, 1.0);//, 0.0,1.0);  \n" +
			"\n" +
			"gl_FragColor = vec4(result.x,result.y,0,1);\n" +
			"//gl_FragColor.xy = 0.5*(result+vec2(1));\n" +
			"}";
	private int mScreenSizeLocation = 0;

	public GPUImageTensorMagFilter() {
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

		setFloatVec4(mScreenSizeLocation, new float[]{ 1.0f / mOutputWidth, 1.0f / mOutputHeight,mOutputWidth,mOutputHeight});
	}
}
