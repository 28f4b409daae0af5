/*
 * Stores one cubic Bezier segment as a start point, two control points and an end point. It
 * renders the segment as an SVG C command, with or without a leading move to the start point.
 */
package com.adobe.creativelib.shape.model.support;

import java.util.Locale;

public class AGGraphicsCubicBezierPath extends AGGraphicsPath {

  // <path d="M0 0 C10 10 10 10 10 0"></path>
  private final String kSVG_PATH_CUBIC_BEZIER_FULL_TEMPLATE = "<path d='M%s C%s %s %s' />";
  private final String kSVG_PATH_CUBIC_BEZIER_COMPONENT_TEMPLATE = "C%s %s %s";

  AGGraphicsPoint _mPt;
  AGGraphicsPoint _c1;
  AGGraphicsPoint _c2;
  AGGraphicsPoint _ePt;

  public AGGraphicsCubicBezierPath(AGGraphicsPoint mPt, AGGraphicsPoint c1, AGGraphicsPoint c2, AGGraphicsPoint ePt) {
    super();
    _mPt = mPt;
    _c1 = c1;
    _c2 = c2;
    _ePt = ePt;
  }

  /**
   * Reads the first four entries of each array in order: start, first control, second control,
   * end. Shorter arrays throw ArrayIndexOutOfBoundsException.
   */
  public AGGraphicsCubicBezierPath(float[] xCords, float[] yCords) {
    super();
    _mPt = new AGGraphicsPoint(xCords[0], yCords[0]);
    _c1 = new AGGraphicsPoint(xCords[1], yCords[1]);
    _c2 = new AGGraphicsPoint(xCords[2], yCords[2]);
    _ePt = new AGGraphicsPoint(xCords[3], yCords[3]);
  }

  @Override
  public void accept(IAGGraphicsPathVisitor visitor) {

  }

  @Override
  public String toSvg() {
    return String.format(Locale.ENGLISH, kSVG_PATH_CUBIC_BEZIER_FULL_TEMPLATE, _mPt.getString(),
            _c1.getString(), _c2.getString(), _ePt.getString());
  }

  @Override
  public String getOnlyComponentSvg() {
    return String.format(Locale.ENGLISH, kSVG_PATH_CUBIC_BEZIER_COMPONENT_TEMPLATE,
            _c1.getString(), _c2.getString(), _ePt.getString());
  }

  /**
   * Reports zero, so adding this segment to a composite leaves the composite's size unchanged.
   */
  @Override
  public int getSize() {
    return 0;
  }

  @Override
  public AGGraphicsPoint getMoveToPoint() {
    return _mPt;
  }

}
