/*
 * Loads the AdobeCornucopia native library, exposing a curve fit over x/y arrays.
 */
package com.adobe.creativelib;

public class AdobeCornucopiaLibrary {
	static {
		System.loadLibrary("AdobeCornucopia");
	}
    
    public static native CornucopiaBezierPathCollection runFitCurve(
            float[] flatPointsXCordArray, float[] flatPointsYCordArray);
}
