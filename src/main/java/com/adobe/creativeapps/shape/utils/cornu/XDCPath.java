/*
 * Base for path shapes that render themselves as an SVG d attribute.
 */
package com.adobe.creativeapps.shape.utils.cornu;

public abstract class XDCPath {
    static public final int INVALID_PATH_ID = -1;
    public abstract String toSvg();
}
