// Stand-in for the support library's RenderScript Allocation: a small replacement that keeps a
// 2D image as ARGB ints (not premultiplied, as Bitmap.getPixels gives them).
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    public static final int USAGE_SCRIPT = 1;

    public enum MipmapControl { MIPMAP_NONE }

    private final Type type;
    final int[] pixels;

    private Allocation(Type type) {
        this.type = type;
        this.pixels = new int[type.getX() * type.getY()];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Allocation allocation = new Allocation(new Type(w, h));
        bitmap.getPixels(allocation.pixels, 0, w, 0, 0, w, h);
        return allocation;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return type;
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, type.getX(), 0, 0, type.getX(), type.getY());
    }

    /** Holds nothing native: the pixels go with the garbage collector. */
    public void destroy() {
    }
}
