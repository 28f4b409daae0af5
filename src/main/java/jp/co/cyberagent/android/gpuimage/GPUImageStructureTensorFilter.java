/*
 * Computes the raw structure tensor from 3x3 Sobel gradients for GPUImageTensorMagFilter to read.
 * For each colour channel the shader forms the horizontal gradient u and the vertical gradient v,
 * divides both by 4, and scales the first channel's gradients by 101/254. It writes u·u, v·v and
 * u·v without packing, so the third value may be negative. onOutputSizeChanged fills screenSize
 * with the texel size used to locate the pixel and its neighbours.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class GPUImageStructureTensorFilter extends GPUImageFilter {

	/**
	 * Example: black on the left and white on the right gives u = (1,1,1), which becomes
	 * (0.398,1,1) after scaling, so u·u = 2.158 while v·v and u·v are 0.
	 */
	private static String FRAGMENT_SHADER = "//\n" +
			"//  StructureTensor -- compute tensor structure, based on Sobel filter in X&Y directions\n" +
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
			"vec2 pos = gl_FragCoord.xy * screenSize.xy; //vec2(gl_FragCoord.x * screenSize.x,  gl_FragCoord.y*screenSize.y);\n" +
			"float dx = screenSize.x;\n" +
			"float dy = screenSize.y;\n" +
			"\n" +
			"vec3 m00 =  texture2D(inputImageTexture, pos + vec2(-dx,-dy)).rgb;\n" +
			"vec3 m01 =  texture2D(inputImageTexture, pos + vec2(0,-dy)).rgb;\n" +
			"vec3 m02 =  texture2D(inputImageTexture, pos + vec2(dx,-dy)).rgb;\n" +
			"\n" +
			"vec3 m10 =  texture2D(inputImageTexture, pos + vec2(-dx,0)).rgb;\n" +
			"vec3 m12 =  texture2D(inputImageTexture, pos + vec2(dx,0)).rgb;\n" +
			"\n" +
			"vec3 m20 =  texture2D(inputImageTexture, pos + vec2(-dx,dy)).rgb;\n" +
			"vec3 m21 =  texture2D(inputImageTexture, pos + vec2(0,dy)).rgb;\n" +
			"vec3 m22 =  texture2D(inputImageTexture, pos + vec2(dx,dy)).rgb;\n" +
			"\n" +
			"vec3 u = (\n" +
			"-1.0 * m00 + \n" +
			"-2.0 * m10 + \n" +
			"-1.0 * m20 + \n" +
			" 1.0 * m02 + \n" +
			" 2.0 * m12 + \n" +
			" 1.0 * m22  \n" +
			") / 4.0;\n" +
			"\n" +
			"vec3 v = (\n" +
			"-1.0 * m00 + \n" +
			"-2.0 * m01 + \n" +
			"-1.0 * m02 + \n" +
			" 1.0 * m20 + \n" +
			" 2.0 * m21 + \n" +
			" 1.0 * m22  \n" +
			") / 4.0;\n" +
			"\n" +
			"// adjust L,ab scale difference when computing flow field strength\n" +
			"u.x *= 101.0 / 254.0;\n" +
			"v.x *= 101.0 / 254.0;\n" +
			"\n" +
			"vec3 s = vec3(\n" +
			"dot(u, u),  // guaranteed to be positive \n" +
			"dot(v, v),  // guaranteed to be positive \n" +
			"dot(u, v)// may be negative\n" +
			");\n" +
			"// Using Normalize vs. not using it has an interesting effect on the final output (in areas\n" +
			"// where there is no strong directional correclation)\n" +
			"gl_FragColor.rgb = s;// normalize(s);\n" +
			"}";

	private int mScreenSizeLocation;

	public GPUImageStructureTensorFilter() {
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
		mScreenSizeLocation = 0;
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

		// Only the first two values are read by this shader, but the vec4 layout matches its
		// declaration.
		setFloatVec4(mScreenSizeLocation, new float[]{ 1.0f / mOutputWidth, 1.0f / mOutputHeight,mOutputWidth,mOutputHeight});
	}

}
