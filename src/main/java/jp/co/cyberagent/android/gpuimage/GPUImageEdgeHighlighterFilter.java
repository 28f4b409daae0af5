/*
 * Colours edges light green: the first texture is the original image and the second an XDoG
 * result, whose red channel picks green at 0, the original colour at 1, and a blend between.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEdgeHighlighterFilter extends GPUImageTwoInputFilter {
	private static String FRAGMENT_SHADER =
			"precision highp float;\n" +
			"varying highp vec2 textureCoordinate;\n" +
			" uniform sampler2D inputImageTexture; //Original\n" +
			" uniform sampler2D inputImageTexture2; //XDoG\n" +
			" void main()\n" +
			" {\n" +
			"     vec4 dog = texture2D(inputImageTexture2, textureCoordinate);\n" +
			"     vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
			"     vec3 lightGreen = vec3(167.0/255.0, 203.0/255.0, 43.0/255.0);\n" +
			"     gl_FragColor.rgb = mix(lightGreen, base.rgb, dog.r);\n" +
			"}\n";

	public GPUImageEdgeHighlighterFilter() {
		super(FRAGMENT_SHADER);
	}
}
