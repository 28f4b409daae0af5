/*
 * Computes a per-pixel structure tensor from 3x3 Sobel gradients and packs it for
 * GPUImageTensorMag8Filter, which squares and unpacks it again. For each colour channel the shader
 * forms the horizontal gradient u and the vertical gradient v, each divided by 4. It then writes
 * the square roots of u·u and v·v, plus a signed square root of u·v shifted from -1..1 into 0..1.
 * onOutputSizeChanged fills screenSize with the texel size used to locate the pixel and reach its
 * neighbours.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class GPUImageStructureTensor8Filter extends GPUImageFilter {

	/**
	 * Example: black on the left and white on the right gives u = (1,1,1) and v = 0, so x is
	 * sqrt(3) = 1.732, y is 0 and z is stored as 0.5.
	 */
	private static String FRAGMENT_SHADER = "\n" +
			" //\n" +
			" //  StructureTensor -- compute tensor structure, based on Sobel filter in X&Y directions\n" +
			" //  GLSLProcessing\n" +
			" //\n" +
			" //  Created by Alex Example on 5/12/10.\n" +
			" //\n" +
			"\n" +
			" // #version 110\n" +
			" precision highp float;\n" +
			" uniform sampler2D inputImageTexture;\n" +
			" uniform vec2 screenSize;\n" +
			"\n" +
			" void main()\n" +
			" {\n" +
			"     vec2 pos = gl_FragCoord.xy * screenSize;\n" +
			"     float dx = screenSize.x;\n" +
			"     float dy = screenSize.y;\n" +
			"     \n" +
			"     vec3 m00 =  texture2D(inputImageTexture, pos + vec2(-dx,-dy)).rgb;\n" +
			"     vec3 m01 =  texture2D(inputImageTexture, pos + vec2(0,-dy)).rgb;\n" +
			"     vec3 m02 =  texture2D(inputImageTexture, pos + vec2(dx,-dy)).rgb;\n" +
			"     \n" +
			"     vec3 m10 =  texture2D(inputImageTexture, pos + vec2(-dx,0)).rgb;\n" +
			"     vec3 m12 =  texture2D(inputImageTexture, pos + vec2(dx,0)).rgb;\n" +
			"     \n" +
			"     vec3 m20 =  texture2D(inputImageTexture, pos + vec2(-dx,dy)).rgb;\n" +
			"     vec3 m21 =  texture2D(inputImageTexture, pos + vec2(0,dy)).rgb;\n" +
			"     vec3 m22 =  texture2D(inputImageTexture, pos + vec2(dx,dy)).rgb;\n" +
			"     \n" +
			"     vec3 u = (\n" +
			"               -1.0 * m00 +\n" +
			"               -2.0 * m10 +\n" +
			"               -1.0 * m20 +\n" +
			"               1.0 * m02 +\n" +
			"               2.0 * m12 +\n" +
			"               1.0 * m22\n" +
			"               ) / 4.0;\n" +
			"     \n" +
			"     vec3 v = (\n" +
			"               -1.0 * m00 +\n" +
			"               -2.0 * m01 +\n" +
			"               -1.0 * m02 +\n" +
			"               1.0 * m20 +\n" +
			"               2.0 * m21 +\n" +
			"               1.0 * m22\n" +
			"               ) / 4.0;\n" +
			"     \n" +
			"     vec3 dst = vec3(\n" +
			"                     dot(u, u),  // guaranteed to be positive\n" +
			"                     dot(v, v),  // guaranteed to be positive \n" +
			"                     dot(u, v)\t// may be negative\n" +
			"                     );\n" +
			"     dst.xy = sqrt(dst.xy);\n" +
			"     dst.z = (dst.z < 0.0) ? -sqrt(-dst.z) : sqrt(dst.z);\n" +
			"     dst.z = 0.5*(dst.z+1.0);\n" +
			"     gl_FragColor.xyz = dst;\n" +
			" }\n";

	/**
	 * The shader declares screenSize as a vec2, so it is set with setFloatVec2 rather than with
	 * four values as in the other filters.
	 */
	private int mScreenSizeLocation;

	public GPUImageStructureTensor8Filter() {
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

		setFloatVec2(mScreenSizeLocation, new float[]{ 1.0f / mOutputWidth, 1.0f / mOutputHeight});
	}

}
