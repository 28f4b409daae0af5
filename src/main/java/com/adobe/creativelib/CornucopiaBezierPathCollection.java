package com.adobe.creativelib;

public class CornucopiaBezierPathCollection {
	
	// All the paths location for x & y cordinates are stored as a flat float[]. 
	// Each bezier path has 4 cooridinates for stared, end starting ctrl point,
	// and ending ctrl point. 
	public float[] bezierPathsXCordsArray = null;
	/**
	 * Both stay null unless filled natively; readers treat a null X array as "no curves".
	 */
	public float[] bezierPathsYCordsArray = null;
	
}
