package com.adobe.creativelib.shape.model;

/**
 * Class that represents the entire app's reference to the data composition app and other aspects
 *
 */
public class ShapeAppModel {

  /* Variables */
  private static ShapeAppModel _sInstance; // Represents the singleton instance
  // of this class

  private AGShape _currentShape;

  /**
   * Method used to return the singleton instance when it is needed. This model object should be
   * a singleton.
   *
   * @return ShapeAppModel instance
   */
  public static ShapeAppModel getInstance() {
    // Created lazily on the first call and shared afterwards.
    if (_sInstance == null) {
      _sInstance = new ShapeAppModel();
    }
    return _sInstance;
  }

  /* Getters / Setters */

  public AGShape getCurrentShape() {
    return _currentShape;
  }

  public void setCurrentShape(AGShape currentShape) {

    this._currentShape = currentShape;
  }

}
