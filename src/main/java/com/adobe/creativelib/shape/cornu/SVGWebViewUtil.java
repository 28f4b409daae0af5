/*
 * Supplies fixed style names for the web view and SVGPathStyle values for exported paths.
 */
package com.adobe.creativelib.shape.cornu;

import com.adobe.creativelib.shape.utils.SVGPathStyle;

public class SVGWebViewUtil {

	public static String getPathSmoothStyle() {
		return "adbShapeSmoothStyle";
	}
	
	public static String getPathSelectedStyle() {
		return "selected";
	}
	
	public static String getPathUnSelectedStyle() {
		return "unselected";
	}
	
	/**
	 * Each call returns a new object with black fill and stroke, width 1 and full opacity; the raw
	 * vector style below has identical values.
	 */
	public static SVGPathStyle getPathSVGSmoothStyle() {
		SVGPathStyle pathStyle = new SVGPathStyle();
		pathStyle.fillColorStr = "#000000";
		pathStyle.strokeColorStr = "#000000";
		pathStyle.strokeWidth = 1;
		pathStyle.fillOpacity = 1.0f;
		
		return pathStyle;
	}

	public static SVGPathStyle getPathSVGRawVectorStyle() {
		SVGPathStyle pathStyle = new SVGPathStyle();
		pathStyle.fillColorStr = "#000000";
		pathStyle.strokeColorStr = "#000000";
		pathStyle.strokeWidth = 1;
		pathStyle.fillOpacity = 1.0f;
		
		return pathStyle;
	}
}
