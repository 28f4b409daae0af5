package com.adobe.creativelib.shape.model;

import com.adobe.creativelib.PathCollection;
import com.adobe.creativelib.shape.model.support.AGGraphicsCompositePath;
import com.adobe.creativelib.shape.model.support.AGGraphicsPointsPath;

import java.util.Arrays;

/**
 * A util class that calclates and build various object stuctures from the simple base shape model
 *
 */
public class ShapeModelUtil {
  /**
   * subPathCounts gives the sub-paths per path. subPathLengths gives the points per sub-path, and
   * the coordinate arrays hold all points back to back. For counts {2,0,1} and lengths {3,4,2},
   * path 0 takes points 0-2 and 3-6, and path 2 takes 7-8.
   */
  public static AGShape buildShapeFromPathCollection(PathCollection collection) {
    AGShape shape = new AGShape();
    // subPathsOffset is the running index into subPathLengths, and pointOffset is the running offset into the
    // coordinates.
    int subPathsOffset = 0;
    int pointOffset = 0;
    for (int i = 0; i < collection.subPathCounts.length; ++i) {
      if (collection.subPathCounts[i] == 0) { // skip paths without sub paths
        subPathsOffset += collection.subPathCounts[i];
        continue;
      }
      AGGraphicsCompositePath compositePath = new AGGraphicsCompositePath();
      for (int j = subPathsOffset; j < (collection.subPathCounts[i] + subPathsOffset); ++j) {
        float[] xvalues = Arrays.copyOfRange(collection.xCoOrdinates, pointOffset, pointOffset + collection.subPathLengths[j]);
        float[] yvalues = Arrays.copyOfRange(collection.yCoOrdinates, pointOffset, pointOffset + collection.subPathLengths[j]);

        pointOffset += collection.subPathLengths[j];
        AGGraphicsPointsPath pathComponentPath = new AGGraphicsPointsPath(xvalues, yvalues);
        compositePath.addPath(pathComponentPath);
      }
      AGPath aPath = new AGPath(compositePath);
      // The id is the collection index, not the position in the sorted list.
      aPath.setId(Integer.toString(i));
      shape.addPath(aPath);
      subPathsOffset += collection.subPathCounts[i];
    }
    shape.setWidth(collection.getWidth());
    shape.setHeight(collection.getHeight());
    shape.edgeDeletions = collection.edgeDeletions;
    // Reads shape.edgeDeletions on each call, so it needs an entry for every collection index. A
    // true entry excludes that path.
    shape.setSelectionFilterPredicate(agPath -> !shape.edgeDeletions[Integer.parseInt(agPath.getId())]);
    return shape;
  }

}
