// The app's preview filters, normally generated from a RenderScript source that is missing:
// written in Java over the RenderScript stand-in, one per-pixel kernel each.
package com.adobe.creativeapps.shape.renderscript;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_preview_filters extends ScriptC {
    /** The edge highlight green (GPUImageEdgeHighlighterFilter, SelectionCanvasView). */
    private static final int GREEN = 0xffa7cb2b;
    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xffffffff;

    /** The highlight green minus its grey mean: the colour the highlighter adds to a grey pixel. */
    private static final float GREEN_MEAN = (((GREEN >> 16) & 0xff) + ((GREEN >> 8) & 0xff) + (GREEN & 0xff)) / 3f;
    private static final float CHROMA_R = ((GREEN >> 16) & 0xff) - GREEN_MEAN;
    private static final float CHROMA_G = ((GREEN >> 8) & 0xff) - GREEN_MEAN;
    private static final float CHROMA_B = (GREEN & 0xff) - GREEN_MEAN;
    private static final float CHROMA_SQ = CHROMA_R * CHROMA_R + CHROMA_G * CHROMA_G + CHROMA_B * CHROMA_B;
    /** Most colour (squared, per channel units) a highlighted pixel may have off the green. */
    private static final float OFF_GREEN_SQ = 32 * 32;

    public ScriptC_preview_filters(RenderScript rs) {
        super(rs);
    }

    /** Green edge pixels become opaque black, all others opaque white. */
    public void forEach_green_to_black_edges(Allocation ain, Allocation aout) {
        forEach(ain, aout, argb -> isGreenEdge(argb) ? BLACK : WHITE);
    }

    /** Green edge pixels are kept, all others become transparent. */
    public void forEach_remove_background(Allocation ain, Allocation aout) {
        forEach(ain, aout, argb -> isGreenEdge(argb) ? argb : 0);
    }

    /** Dark pixels (seen over white) become the highlight green, all others transparent. */
    public void forEach_black_to_green_edges(Allocation ain, Allocation aout) {
        forEach(ain, aout, argb -> luminance(onWhite(argb)) < 128 ? GREEN : 0);
    }

    /** Composites the pixel over white, so the result is opaque. */
    public void forEach_remove_transparency(Allocation ain, Allocation aout) {
        forEach(ain, aout, ScriptC_preview_filters::onWhite);
    }

    /**
     * The highlighter mixes the green into a grey pixel. A pixel is an edge when it is mostly
     * opaque and is a grey plus at least half the green's colour, with little other colour.
     */
    private static boolean isGreenEdge(int argb) {
        if ((argb >>> 24) < 128) {
            return false;
        }
        int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
        float mean = (r + g + b) / 3f;
        float cr = r - mean, cg = g - mean, cb = b - mean;
        float share = (cr * CHROMA_R + cg * CHROMA_G + cb * CHROMA_B) / CHROMA_SQ;
        float dr = cr - share * CHROMA_R, dg = cg - share * CHROMA_G, db = cb - share * CHROMA_B;
        return share >= 0.5f && dr * dr + dg * dg + db * db <= OFF_GREEN_SQ;
    }

    private static int onWhite(int argb) {
        int a = argb >>> 24;
        int r = (((argb >> 16) & 0xff) * a + 255 * (255 - a) + 127) / 255;
        int g = (((argb >> 8) & 0xff) * a + 255 * (255 - a) + 127) / 255;
        int b = ((argb & 0xff) * a + 255 * (255 - a) + 127) / 255;
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    private static int luminance(int argb) {
        return (299 * ((argb >> 16) & 0xff) + 587 * ((argb >> 8) & 0xff) + 114 * (argb & 0xff)) / 1000;
    }
}
