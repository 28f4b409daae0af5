/*
 * Gives GPUImageFilter a pass-through vertex shader and a fragment shader that turns bright pixels
 * white and keeps dark ones unchanged.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageAdaptiveThreshholdFilter extends GPUImageFilter {
    /**
     * Reads only the red channel x. step gives t=1 when x>=0.4, which makes the output 1;
     * otherwise the output is 1-(1-x)=x, so x=0.3 stays 0.3 and x=0.5 becomes white.
     */
    private static String FRAGMENT_SHADER = " varying highp vec2 textureCoordinate;\n \n uniform sampler2D inputImageTexture;\n \n void main()\n {\n     highp float finalOutput = texture2D(inputImageTexture, textureCoordinate).r;\n     highp float thresholdResult = step(0.4, finalOutput);\n     highp float invertedFinalOutput =  (1.0 - thresholdResult) * (1.0 - finalOutput); \n     \n     gl_FragColor = vec4(vec3(1.0-invertedFinalOutput), 1.0);\n }";

    public GPUImageAdaptiveThreshholdFilter(){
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
}
