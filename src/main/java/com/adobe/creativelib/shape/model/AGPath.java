/*
 * Holds one path of a shape: a selection flag, a string id, the raw vector path given at
 * construction and an optional smoothened version set later.
 */
package com.adobe.creativelib.shape.model;

import com.adobe.creativelib.shape.model.support.AGGraphicsPath;

/**
 * Class that represents a single path in a shape
 *
 */
public class AGPath {

  /* Variables */
  private boolean _isSelected;
  private String _pathId;

  /* Paths */
  private AGGraphicsPath _smoothenedPath;
  /**
   * getSize reads this path, so it must be non-null before getSize is called.
   */
  private AGGraphicsPath _rawVectorPath;

  /**
   * Base constructor
   *
   * @param rawVectorPath represents the vectorized version of the path
   */
  public AGPath(AGGraphicsPath rawVectorPath) {
    _rawVectorPath = rawVectorPath;
  }

  public boolean isSelected() {
    return _isSelected;
  }

  public void setSelected(boolean selected) {
    _isSelected = selected;
  }

  public String getId() {
    return _pathId;
  }

  public void setId(String id) {
    _pathId = id;
  }

  public AGGraphicsPath getRawVectorPath() {
    return _rawVectorPath;
  }

  public AGGraphicsPath getSmoothenedPath() {
    return _smoothenedPath;
  }

  public void setSmoothenedPath(AGGraphicsPath smoothenedPath) {
    _smoothenedPath = smoothenedPath;
  }

  public void setRawVectorPath(AGGraphicsPath rawVectorPath) {
    _rawVectorPath = rawVectorPath;
  }

  /**
   * True only after setSmoothenedPath has been given a non-null value; the raw path is not
   * affected.
   */
  public boolean hasSmoothPath() {
    return _smoothenedPath != null;
  }

  /**
   * The size comes from the raw path, not the smoothened one, so replacing the smoothened path
   * leaves the size unchanged.
   */
  public int getSize() {
    return _rawVectorPath.getSize();
  }

}
