/*
 * Holds the strings used as notification keys for shape path selection, smoothing progress and
 * rendition results. The fields are static but not final, so reassigning one changes the key that
 * every later reader sees.
 */
package com.adobe.creativelib.shape.utils;

public class LocalEventIDs {

    // notification keys
    public static String ShapePathSelectionChange = "pathselchange";
    public static String ShapePathSmoothenChange = "pathsmoothchange";
    public static String ShapeSmoothWebViewLoadFinished = "smoothwebviewloadfinished";
    public static String ShapePathsSmoothenProcessFinished = "shapepathsmoothenfinished";
    public static String ShapePathsSmoothenProgressUpdate = "shapepathsmoothenprogress";
    public static String ShapePathsRenditionProcessFinished = "shapepathsrenditionprocessfinished";
    public static String ShapePathsRenditionProcessFailed = "shapepathsrenditionprocessfailed";

}
