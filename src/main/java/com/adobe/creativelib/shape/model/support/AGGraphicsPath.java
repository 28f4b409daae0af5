/*
 * Base type for renderable path parts; subclasses supply size and visitor handling and may
 * override the SVG, start-point and whole-path methods, which default to empty strings or the
 * origin.
 */
package com.adobe.creativelib.shape.model.support;

public abstract class AGGraphicsPath {

  public static final String BLANK = "";
  public static final String BLANK_PATH = "<path d='M0.0 0.0 ' />";

  public static boolean isBlankPath(String pathToCheck) {
    return pathToCheck.equals(BLANK_PATH) || pathToCheck.equals(BLANK);
  }

  public abstract void accept(IAGGraphicsPathVisitor visitor);

  public String toSvg() {
    return "";
  }

  public AGGraphicsPoint getMoveToPoint() {
    return new AGGraphicsPoint(0, 0);
  }

  public String getOnlyComponentSvg() {
    return "";
  }

  public abstract int getSize();

  public String getWholePath() {
    return "";
  }


}
