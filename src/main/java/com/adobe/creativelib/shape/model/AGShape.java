package com.adobe.creativelib.shape.model;

import com.adobe.creativelib.shape.model.support.AGGraphicsPath;
import com.adobe.creativelib.shape.utils.LocalEventIDs;
import com.adobe.creativelib.shape.utils.LocalNotificationCenter;
import com.android.internal.util.Predicate;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Class that represents the entire shape
 *
 */
public class AGShape {

  /* Variables */

  private int _width;
  private int _height;

  // Represents each path in the shape, sorted by size
  private ArrayList<AGPath> _pathsList;

  // Location of the raw vectorized path data
  private String _rawVectorizedHtmlPathUrl;

  // Location of the smoothened path data
  private String _smoothPathsHtmlPathUrl;

  // Renditions of the shape
  private String _shapeRenditionPathUrl;
  private String _svgRenditionPathUrl;
  private String _pdfRenditionPathUrl;
  private String _pngRenditionPathUrl;
  private String _shapeName;
  private String _shapeId;
  /**
   * Decides which paths count as kept. It must be set before getPathsList or getDeletedEdges is
   * called.
   */
  private Predicate<AGPath> selectionFilterPredicate;
  public int repCount = 0;

  public boolean[] edgeDeletions;

  public void set_pngRenditionPathUrl(String pngRenditionPathUrl) {
    _pngRenditionPathUrl = pngRenditionPathUrl;
  }

  public void set_shapePrimaryRenditionPathUrl(String shapePrimaryRenditionPathUrl) {
    _shapeRenditionPathUrl = shapePrimaryRenditionPathUrl;
  }

  public String get_pdfRenditionPathUrl() {
    return _pdfRenditionPathUrl;
  }

  public void set_pdfRenditionPathUrl(String pdfRenditionPathUrl) {
    this._pdfRenditionPathUrl = pdfRenditionPathUrl;
  }

  public String get_svgRenditionPathUrl() {
    return _svgRenditionPathUrl;
  }

  public void set_svgRenditionPathUrl(String svgRenditionPathUrl) {
    this._svgRenditionPathUrl = svgRenditionPathUrl;
  }

  public String get_shapeId() {
    return _shapeId;
  }

  public void set_shapeId(String _shapeId) {
    this._shapeId = _shapeId;
  }

  public void set_shapeName(String shapeName) {
    this._shapeName = shapeName;
  }

  /* Constructors */

  public AGShape() {
    _pathsList = new ArrayList<>();
  }

  public ArrayList<AGPath> get_pathsList() {
    return _pathsList;
  }

  public String get_pngRenditionPathUrl() {
    return _pngRenditionPathUrl;
  }

  public String get_shapePrimaryRenditionPathUrl() {
    return _shapeRenditionPathUrl;
  }

  public String get_shapeName() {
    return _shapeName;
  }

  /**
   * Retrieves the paths that match the selection filter predicate. The last (largest) matching path is moved to the
   * front of the returned list.
   *
   * @return list of paths
   */
  public ArrayList<AGPath> getPathsList() {
    // Needs at least one path to pass the filter. With none, remove(-1) throws
    // IndexOutOfBoundsException. The list is ascending by size, so the last match is the largest.
    ArrayList<AGPath> slicedArray = new ArrayList<AGPath>();

    for (AGPath aPath : _pathsList) {
      if (selectionFilterPredicate.apply(aPath)) {
        slicedArray.add(aPath);
      }
    }
    AGPath mainPath = slicedArray.remove(slicedArray.size() - 1);
    slicedArray.add(0, mainPath);
    return slicedArray;
  }

  /**
   * Returns the ids of exactly the paths that getPathsList leaves out.
   */
  public ArrayList<String> getDeletedEdges() {
    ArrayList<String> deletedList = new ArrayList<String>();
    for (AGPath aPath : _pathsList) {
      if (!selectionFilterPredicate.apply(aPath)) {
        deletedList.add(aPath.getId());
      }
    }
    return deletedList;
  }

  /**
   * Generate the next identifier for the new valid path to be added to the list of paths. It is calculated by the
   * size() of the _pathsList.
   *
   * @return new identifier for path to be added to this shape object
   */
  private String generateNextId() {
    return Integer.toString(_pathsList.size());
  }

  public int getWidth() {
    return _width;
  }

  public int getHeight() {
    return _height;
  }

  public void setWidth(int _width) {
    this._width = _width;
  }

  public void setHeight(int _height) {
    this._height = _height;
  }

  /**
   * Binary insertion keeps _pathsList ascending by getSize(). Paths of equal size end up in no
   * fixed order.
   */
  public void addPath(AGPath path) {

    // Keep the list sorted by path size
    int loc = Collections.binarySearch(_pathsList, path, (lhs, rhs) -> new Integer(lhs.getSize()).compareTo(rhs.getSize()));

    // A miss returns -(insertionPoint) - 1. For sizes [2, 5, 9], adding 6 gives -3, so it is
    // inserted at index 2.
    if (loc < 0) {
      _pathsList.add(-loc - 1, path);
    } else {
      _pathsList.add(loc, path);
    }
  }

  /**
   * Method that deals with how to set and show the selected path. Send a refresh notify to update the UI
   *
   * @param pathId   id of the path which had its selection changed
   * @param selected whether or not the path is selected
   */
  public void markPathAsSelected(String pathId, boolean selected) {
    // The id is the collection index, not a position in the size-sorted list, so the path is
    // found by its id.
    for (AGPath aPath : _pathsList) {
      if (aPath.getId().equals(pathId)) {
        aPath.setSelected(selected);

        // Send a refresh notify to update the UI
        LocalNotificationCenter.Instance().postNotification(LocalEventIDs.ShapePathSelectionChange, aPath);
      }
    }
  }

  /**
   * Sets the smoothened curve on a specified path and sends a change notification
   *
   * @param path specified path
   * @param smoothenedPath smoothened version of the path
   */
  public void setSmoothCurveOnPath(AGPath path, AGGraphicsPath smoothenedPath) {
    path.setSmoothenedPath(smoothenedPath);
    LocalNotificationCenter.Instance().postNotification(LocalEventIDs.ShapePathSmoothenChange, path);
  }

  public void setRawVectorizedHtmlUrl(String urlPath) {
    _rawVectorizedHtmlPathUrl = urlPath;
  }

  public String getRawVectorizedHtmlUrl() {
    return _rawVectorizedHtmlPathUrl;
  }

  /* Getter / Setter methods */

  public void setSmoothPathsHtmlUrl(String urlPath) {
    _smoothPathsHtmlPathUrl = urlPath;
  }

  public String getSmoothPathsHtmlUrl() {
    return _smoothPathsHtmlPathUrl;
  }

  public void setSelectionFilterPredicate(Predicate<AGPath> selectionFilterPredicate) {
    this.selectionFilterPredicate = selectionFilterPredicate;
  }

  public Predicate<AGPath> getSelectionFilterPredicate() {
    return selectionFilterPredicate;
  }

}
