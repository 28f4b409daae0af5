package com.adobe.creativelib;

/**
 * Static class that acts as interface to the native vectorize library.
 * 
 */
public class AdobeVectorizeLibrary {
	
	static{
		// Runs on first use of the class, before any native method can be called.
		System.loadLibrary("AdobeVectorize");
	}

    /**
     * Receives the raw pixel bytes, row by row; width and height must describe that buffer.
     */
    public static native PathCollection pathsFromRGBAData(byte[] imageRGBAData,
    		                                              int width, 
    		                                              int height,
    		                                              String outPutFile);
}
