// Stand-in for the support library's RenderScript ScriptC: the base of Java-written scripts,
// which run a per-pixel kernel (ARGB int in, ARGB int out) from one Allocation into another.
package android.support.v8.renderscript;

import java.util.function.IntUnaryOperator;

public class ScriptC {
    protected ScriptC(RenderScript rs) {
    }

    protected void forEach(Allocation in, Allocation out, IntUnaryOperator kernel) {
        for (int i = 0; i < in.pixels.length; i++) {
            out.pixels[i] = kernel.applyAsInt(in.pixels[i]);
        }
    }

    /** Holds nothing native: the pixels go with the garbage collector. */
    public void destroy() {
    }
}
