// Stand-in for GPUImage (a GPU renderer; no GL here): a plain replacement that keeps the image it
// is given, or the last camera preview frame, and hands it back unfiltered from
// fetchLastRenderedOutput. The filter set on it only gets the output size; nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;

public class GPUImage {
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
            output = mImage.copy(Bitmap.Config.ARGB_8888, true);
        } else if (mFrame != null) {
            output = frameToBitmap(mFrame);
        }
        final Bitmap result = output;
        handler.post(() -> listener.onBitmapRendered(result));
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
