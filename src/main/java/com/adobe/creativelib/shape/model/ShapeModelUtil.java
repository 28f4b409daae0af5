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
    // This is the running index into subPathLengths, and epsilon is the running offset into the
    // coordinates.
    int pathSublengthCounts = 0;
    int epsilon = 0;
    for (int i = 0; i < collection.subPathCounts.length; ++i) {
      if (collection.subPathCounts[i] == 0) { // skip paths without sub paths
        pathSublengthCounts += collection.subPathCounts[i];
        continue;
      }
      AGGraphicsCompositePath compositePath = new AGGraphicsCompositePath();
      for (int j = pathSublengthCounts; j < (collection.subPathCounts[i] + pathSublengthCounts); ++j) {
        float[] xvalues = Arrays.copyOfRange(collection.xCoOrdinates, epsilon, epsilon + collection.subPathLengths[j]);
        float[] yvalues = Arrays.copyOfRange(collection.yCoOrdinates, epsilon, epsilon + collection.subPathLengths[j]);

        epsilon += collection.subPathLengths[j];
        AGGraphicsPointsPath pathComponentPath = new AGGraphicsPointsPath(xvalues, yvalues);
        compositePath.addPath(pathComponentPath);
      }
      AGPath aPath = new AGPath(compositePath);
      // The id is the collection index, not the position in the sorted list.
      aPath.setId(Integer.toString(i));
      shape.addPath(aPath);
      pathSublengthCounts += collection.subPathCounts[i];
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
