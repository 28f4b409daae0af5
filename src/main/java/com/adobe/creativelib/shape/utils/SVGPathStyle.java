/*
 * Plain holder for an SVG path's fill color, fill opacity, stroke color and stroke width.
 */
package com.adobe.creativelib.shape.utils;

public class SVGPathStyle {
    public String fillColorStr;
    public float fillOpacity;
    public String strokeColorStr;
    public int strokeWidth;
}
