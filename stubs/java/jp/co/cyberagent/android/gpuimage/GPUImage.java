// Stand-in for GPUImage (a GPU renderer; no GL here): a plain replacement that keeps the image it
// is given, or the last camera preview frame, and hands back from fetchLastRenderedOutput what the
// set filter chain stands for, computed per pixel in Java. Nothing is drawn on the preview.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class GPUImage {
    /** The light green that GPUImageEdgeHighlighterFilter paints edges with. */
    private static final int HIGHLIGHT = 0xffa7cb2b;

    public interface OnBitmapRenderedListener {
        void onBitmapRendered(Bitmap bitmap);
    }

    private GPUImageFilter mFilter;
    private Bitmap mImage;
    private Camera mCamera;
    private byte[] mFrame;
    private int mFrameWidth;
    private int mFrameHeight;
    private int mRotation;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;

    public GPUImage(Context context) {
    }

    /** Nothing is rendered, so the view is left as it is. */
    public void setGLSurfaceView(GLSurfaceView view) {
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
        sizeFilter();
    }

    public void requestRender() {
    }

    public void setImage(Bitmap bitmap) {
        destroyCameraResources();
        mImage = bitmap;
        sizeFilter();
    }

    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        mImage = null;
        mCamera = camera;
        mRotation = degrees;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        Camera.Size size = camera.getParameters().getPreviewSize();
        mFrameWidth = size.width;
        mFrameHeight = size.height;
        camera.setPreviewCallback((data, cam) -> mFrame = data);
        camera.startPreview();
        sizeFilter();
    }

    public void destroyCameraResources() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera = null;
        }
        mFrame = null;
    }

    /** Posts the current output (null when there is neither an image nor a frame) to the handler. */
    public void fetchLastRenderedOutput(Handler handler, OnBitmapRenderedListener listener) {
        Bitmap output = null;
        if (mImage != null) {
            output = render(mImage);
        } else if (mFrame != null) {
            output = render(frameToBitmap(mFrame));
        }
        final Bitmap result = output;
        handler.post(() -> listener.onBitmapRendered(result));
    }

    /**
     * The set chain's output: the edge-detection chain takes pixels darker than the middle grey as
     * ink; the average-luminance chain takes those whose inverted grey is below its threshold.
     * When the chain ends in the edge highlighter, ink is its light green over the grey image;
     * otherwise ink is black and the rest white. Any other filter leaves the image as it is.
     */
    private Bitmap render(Bitmap input) {
        List<GPUImageFilter> chain = new ArrayList<>();
        addFilters(mFilter, chain);
        GPUImageAverageLuminanceFilter luminance = null;
        boolean edges = false;
        for (GPUImageFilter filter : chain) {
            if (filter instanceof GPUImageAverageLuminanceFilter) {
                luminance = (GPUImageAverageLuminanceFilter) filter;
            }
            edges |= filter instanceof GPUImageXDOG8Filter;
        }
        if (luminance == null && !edges) {
            return input.copy(Bitmap.Config.ARGB_8888, true);
        }
        boolean highlight = chain.get(chain.size() - 1) instanceof GPUImageEdgeHighlighterFilter;
        int w = input.getWidth(), h = input.getHeight();
        int[] pixels = new int[w * h];
        input.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float grey = (0.2125f * ((c >> 16) & 0xff) + 0.7154f * ((c >> 8) & 0xff) + 0.0721f * (c & 0xff)) / 255f;
            boolean ink = luminance != null ? 1f - grey < luminance.mThreshHold : grey < 0.5f;
            int level = Math.round(grey * 255);
            pixels[i] = ink ? (highlight ? HIGHLIGHT : Color.BLACK)
                    : (highlight ? 0xff000000 | level << 16 | level << 8 | level : Color.WHITE);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** The filter, then the members of a group in their order, nested groups included. */
    private static void addFilters(GPUImageFilter filter, List<GPUImageFilter> chain) {
        if (filter == null) {
            return;
        }
        chain.add(filter);
        if (filter instanceof GPUImageFilterGroup) {
            for (GPUImageFilter member : ((GPUImageFilterGroup) filter).getFilters()) {
                addFilters(member, chain);
            }
        }
    }

    private void sizeFilter() {
        if (mFilter == null) {
            return;
        }
        if (mImage != null) {
            mFilter.onOutputSizeChanged(mImage.getWidth(), mImage.getHeight());
        } else if (mCamera != null) {
            boolean sideways = mRotation % 180 != 0;
            mFilter.onOutputSizeChanged(sideways ? mFrameHeight : mFrameWidth, sideways ? mFrameWidth : mFrameHeight);
        }
    }

    /** Converts an NV21 preview frame (BT.601) to ARGB, then rotates and flips it as set up. */
    private Bitmap frameToBitmap(byte[] nv21) {
        int w = mFrameWidth, h = mFrameHeight;
        int[] argb = new int[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int y = Math.max(0, (nv21[j * w + i] & 0xff) - 16) * 1192;
                int uv = w * h + (j >> 1) * w + (i & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp((y + 1634 * v) >> 10);
                int g = clamp((y - 833 * v - 400 * u) >> 10);
                int b = clamp((y + 2066 * u) >> 10);
                argb[j * w + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap frame = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.postRotate(mRotation);
        matrix.postScale(mFlipHorizontal ? -1 : 1, mFlipVertical ? -1 : 1);
        return Bitmap.createBitmap(frame, 0, 0, w, h, matrix, true);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
