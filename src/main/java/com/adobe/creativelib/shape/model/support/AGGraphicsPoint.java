/*
 * Holds a float x and y and renders them as two formatted numbers separated by a space.
 */
package com.adobe.creativelib.shape.model.support;

import com.adobe.creativelib.shape.utils.DoubleFormatter;

import java.util.Locale;

public class AGGraphicsPoint {

  float x, y;

  public AGGraphicsPoint(float x, float y) {
    super();
    this.x = x;
    this.y = y;
  }

  public String getString() {
    return String.format(Locale.ENGLISH, "%s %s", DoubleFormatter.format(x), DoubleFormatter.format(y));
  }

}
