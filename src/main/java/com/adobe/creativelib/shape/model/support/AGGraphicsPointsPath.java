/*
 * Holds a polyline as parallel x and y arrays and renders it as SVG: the first point, then an L
 * command for each later point.
 */
package com.adobe.creativelib.shape.model.support;

import java.util.Locale;

public class AGGraphicsPointsPath extends AGGraphicsPath {

  private final String kSVG_PATH_NORMAL_TEMPLATE = "<path d='%s' />";

  /**
   * Size and iteration use the x array's length, so the y array must be at least as long, and
   * index 0 must exist for the start point.
   */
  private float[] _xPtsArray;
  private float[] _yPtsArray;

  public AGGraphicsPointsPath(float[] ptsXArray, float[] ptsYArray) {
    super();

    _xPtsArray = ptsXArray;
    _yPtsArray = ptsYArray;
  }

  @Override
  public String toSvg() {
    // getOnlyComponentSvg leaves out the move command, so it is added here.
    return String.format(Locale.ENGLISH, kSVG_PATH_NORMAL_TEMPLATE, "M" + getOnlyComponentSvg());
  }

  @Override
  public AGGraphicsPoint getMoveToPoint() {
    return new AGGraphicsPoint(_xPtsArray[0], _yPtsArray[0]);
  }

  @Override
  public void accept(IAGGraphicsPathVisitor visitor) {

  }

  @Override
  public String getOnlyComponentSvg() {
    AGGraphicsPoint movePt = new AGGraphicsPoint(_xPtsArray[0], _yPtsArray[0]);
    StringBuilder lineToStringbuilder = new StringBuilder(77);
    lineToStringbuilder.append(movePt.getString());
    // Starts at 1 because the first point is already written without an L command; a single point
    // gives just that point.
    for (int i = 1; i < _xPtsArray.length; ++i) {
      AGGraphicsPoint lineToPt = new AGGraphicsPoint(_xPtsArray[i], _yPtsArray[i]);
      String lineToStr = " L" + lineToPt.getString();
      lineToStringbuilder.append(lineToStr);
    }

    return lineToStringbuilder.toString();
  }

  @Override
  public int getSize() {
    return _xPtsArray.length;
  }

  public float[] getXCords() {
    return _xPtsArray;
  }

  public float[] getYCords() {
    return _yPtsArray;
  }

}
