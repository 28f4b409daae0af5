/*
 * Applies one of four per-pixel kernels from the preview_filters RenderScript to a bitmap. Each
 * public method selects a filter and delegates to getBitmapWithFilter. That helper copies the
 * input, runs the chosen kernel from one allocation into another, copies the result into a new
 * bitmap of the same size and config, and then destroys every RenderScript object it created. The
 * input bitmap itself is never passed to RenderScript, only its copy.
 */
package com.adobe.creativeapps.shape.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

import com.adobe.creativeapps.shape.renderscript.ScriptC_preview_filters;

public class RenderscriptUtils {
    private enum RS_FILTER {
        GREEN_TO_BLACK_EDGES, REMOVE_BACKGROUND, BLACK_TO_GREEN_EDGES, REMOVE_TRANSPARENCY
    }

    /**
     * Output dimensions and config always match the input. A bitmap whose getConfig() returns null
     * would make copy and createBitmap fail.
     */
    private static Bitmap getBitmapWithFilter(Context context, Bitmap inputBitmap, RS_FILTER filterToApply) {
        // Create RS objects
        Bitmap inputBitmapCopy = inputBitmap.copy(inputBitmap.getConfig(), true);
        // A fresh output bitmap keeps the result separate from both the input and its copy.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), inputBitmap.getConfig());
        RenderScript rs = RenderScript.create(context);
        // The allocation is built from the mutable copy, without mipmaps and for script use only.
        // The output allocation reuses its type, so copyTo fills outputBitmap with matching
        // dimensions.
        Allocation allocInput = Allocation.createFromBitmap(rs, inputBitmapCopy,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Allocation allocOutput = Allocation.createTyped(rs, allocInput.getType());
        ScriptC_preview_filters scriptC_preview_filters = new ScriptC_preview_filters(rs);

        // Each case runs exactly one kernel over every element of allocInput, writing to the same
        // position in allocOutput.
        switch (filterToApply) {
            case GREEN_TO_BLACK_EDGES: {
                // Call RS method
                scriptC_preview_filters.forEach_green_to_black_edges(allocInput, allocOutput);
            }
            break;

            case REMOVE_BACKGROUND: {
                // Call RS method
                scriptC_preview_filters.forEach_remove_background(allocInput, allocOutput);
            }
            break;

            case BLACK_TO_GREEN_EDGES: {
                // Call RS method
                scriptC_preview_filters.forEach_black_to_green_edges(allocInput, allocOutput);
            }
            break;

            case REMOVE_TRANSPARENCY: {
                // Call RS method
                scriptC_preview_filters.forEach_remove_transparency(allocInput, allocOutput);
            }
            break;

            default: {
                // Do nothing
            }
        }

        // Get output
        allocOutput.copyTo(outputBitmap);
        // Destroying happens only after copyTo, because the copy needs allocOutput alive. The
        // script and context are released last, after the allocations they own.
        allocInput.destroy();
        allocOutput.destroy();
        scriptC_preview_filters.destroy();
        rs.destroy();
        // The caller owns this new bitmap. A RenderScript context is created on each call and
        // destroyed, with its allocations and script, once the output is copied out.
        return outputBitmap;
    }

    /**
     * Green edges from black ones, via BLACK_TO_GREEN_EDGES.
     */
    public static Bitmap getGreenLinesFromBlack(Context context, Bitmap inputBitmap) {
        return getBitmapWithFilter(context, inputBitmap, RS_FILTER.BLACK_TO_GREEN_EDGES);
    }

    /**
     * The inverse of getGreenLinesFromBlack, via GREEN_TO_BLACK_EDGES.
     */
    public static Bitmap getBlackLinesFromGreen(Context context, Bitmap inputBitmap) {
        return getBitmapWithFilter(context, inputBitmap, RS_FILTER.GREEN_TO_BLACK_EDGES);
    }

    /**
     * Runs the remove_background kernel and returns a new bitmap.
     */
    public static Bitmap getBackgroundRemoved(Context context, Bitmap inputBitmap) {
        return getBitmapWithFilter(context, inputBitmap, RS_FILTER.REMOVE_BACKGROUND);
    }

    /**
     * Runs the remove_transparency kernel and returns a new bitmap.
     */
    public static Bitmap getTransparencyRemoved(Context context, Bitmap inputBitmap) {
        return getBitmapWithFilter(context, inputBitmap, RS_FILTER.REMOVE_TRANSPARENCY);
    }
}
