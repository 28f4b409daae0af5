/*
 * Groups child paths into one path whose size is the sum of the children's sizes. Its SVG joins
 * the children's component strings with spaces. The whole-path form and toSvg also put a move to
 * each child's start point before that child's string.
 */
package com.adobe.creativelib.shape.model.support;

import java.util.ArrayList;

public class AGGraphicsCompositePath extends AGGraphicsPath {

  /**
   * Running total that only addPath updates; children added through the list returned by
   * getChildPaths are not counted.
   */
  private int size = 0;
  private ArrayList<AGGraphicsPath> _childPathsList;

  public ArrayList<AGGraphicsPath> getChildPaths() {
    return _childPathsList;
  }

  public AGGraphicsCompositePath() {
    super();
    this._childPathsList = new ArrayList<>();
  }

  public void addPath(AGGraphicsPath pathToAdd) {
    _childPathsList.add(pathToAdd);
    size += pathToAdd.getSize();
  }

  @Override
  public void accept(IAGGraphicsPathVisitor visitor) {

  }

  @Override
  public AGGraphicsPoint getMoveToPoint() {
    return (_childPathsList.size() > 0 ? _childPathsList.get(0).getMoveToPoint() : new AGGraphicsPoint(0, 0));
  }

  @Override
  public String toSvg() {
    return "<path d='" + getSvgWithMode(0) + "' />";
  }

  private String getSvgWithMode(int mode) {
    StringBuilder svgComposite = new StringBuilder();

    for (int i = 0; i < _childPathsList.size(); i++) {
      AGGraphicsPath aPath = _childPathsList.get(i);

      // Mode 0 writes an M command at each child's start point before its component string; mode 1
      // only joins the component strings with spaces.
      if (mode == 0) {
        if (svgComposite.toString().length() > 0) {
          svgComposite.append(" ");
        }
        String moveToSvg = "M" + aPath.getMoveToPoint().getString();
        svgComposite.append(moveToSvg);
      }

      if (svgComposite.toString().length() > 0) {
        svgComposite.append(" " + aPath.getOnlyComponentSvg());
      } else {
        svgComposite.append(aPath.getOnlyComponentSvg());
      }

    }

    return svgComposite.toString();
  }

  @Override
  public String getOnlyComponentSvg() {
    return getSvgWithMode(1);
  }

  @Override
  public String getWholePath() {
    return getSvgWithMode(0);
  }

  @Override
  public int getSize() {
    return size;
  }

}
