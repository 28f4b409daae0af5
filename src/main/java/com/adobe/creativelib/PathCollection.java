/*
 * Holds vector paths in flat parallel arrays and per-edge deletion flags, obtains an instance from
 * a bitmap through the native vectorizer, and rebuilds android Path objects from the arrays. Width
 * and height are fixed at construction, and the public arrays start empty until filled.
 */
package com.adobe.creativelib;

import android.graphics.Bitmap;
import android.graphics.Path;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PathCollection {
	
	private int mWidth;
	private int mHeight;
	
	public PathCollection(int width, int height){
		mWidth = width;
		mHeight = height;
	}
	
	public int getWidth(){
		return mWidth;
	}
	public int getHeight(){
		return mHeight;
	}
	
    public float[] strokeColors = new float[]{};
    public float[] fillColors =  new float[]{};
    public float[] strokeWidths = new float[]{};
    public float[] xCoOrdinates = new float[]{};
    public float[] yCoOrdinates = new float[]{};
    public int[] subPathCounts = new int[]{};
    public int[] subPathLengths = new int[]{};
    public boolean[] edgeDeletions = new boolean[]{};
    
    /**
     * Copies the bitmap's pixels, in its own config layout, into a heap buffer sized getByteCount.
     * It then hands the backing array, with the dimensions and file name, to the native call.
     */
    public static PathCollection getPathCollection(Bitmap selectedBitmap, String graphicsFileName) {
		ByteBuffer buf = ByteBuffer.allocate(selectedBitmap.getByteCount());
		selectedBitmap.copyPixelsToBuffer(buf);
		
		return AdobeVectorizeLibrary.pathsFromRGBAData(
				buf.array(), selectedBitmap.getWidth(), selectedBitmap.getHeight(),
				graphicsFileName);
	}
    
    public void deselectEdge(int edgeSelectIndex){
    	edgeDeletions[edgeSelectIndex] = false;
    }
    
    public void selectEdge(int edgeSelectIndex){
    	edgeDeletions[edgeSelectIndex] = true;
    }
    
    /**
     * Returns true only if every flag is set; an empty array gives true.
     */
    public boolean allEdgesRemoved(){
    	boolean allRemoved = true;
    	for (boolean edgeDeletion : edgeDeletions) {
    		allRemoved &= edgeDeletion;
    	}
    	return allRemoved;
    }
    
    /**
     * Layout: subPathCounts holds one count per path, subPathLengths holds one point count per
     * sub-path, and the coordinate arrays hold every point in order. E.g. counts {2} and lengths
     * {3,2}: sub-path 0 moves to point 0 and lines to points 1 and 2, then sub-path 1 moves to
     * point 3 and lines to point 4.
     */
    public ArrayList<Path> toPathList(){
    	ArrayList<Path> paths = new ArrayList<Path>();
    	
    	int subPathsOffset = 0;
    	int pathLengthsOffset = 0;
    	
    	for (int pathNum = 0; pathNum < subPathCounts.length; pathNum++) {
    		// Adding zero leaves the offset unchanged. A path with no sub-paths adds no Path, so
    		// list indices may not match path numbers.
    		if(subPathCounts[pathNum] == 0){
    			// Paths without sub paths are skipped
    			subPathsOffset += subPathCounts[pathNum];
    			continue;
    		}
    		
    		Path currentPath = new Path();
    		
    		for (int subPathNum = subPathsOffset; subPathNum < subPathCounts[pathNum] + subPathsOffset; subPathNum++) {
    			if(subPathLengths[subPathNum] > 0){
    				currentPath.moveTo(xCoOrdinates[pathLengthsOffset], yCoOrdinates[pathLengthsOffset]);
    			}
        		for (int xyIndex = pathLengthsOffset+1; xyIndex < subPathLengths[subPathNum] + pathLengthsOffset; xyIndex++) {
					currentPath.lineTo(xCoOrdinates[xyIndex], yCoOrdinates[xyIndex]);
				}
        		pathLengthsOffset += subPathLengths[subPathNum];
			}
    		paths.add(currentPath);
    		subPathsOffset += subPathCounts[pathNum];
		}
    	
    	return paths;
    }
}
