// Stand-in for the support library's RenderScript (not served): a small replacement that runs
// kernels in Java. A context carries no state; Allocations hold the pixels.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Holds nothing native: the pixels go with the garbage collector. */
    public void destroy() {
    }
}
