package com.adobe.creativeapps.shape.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * Extends the {@link PathsCanvasView} by adding selection functionality to the individual
 * path elements.
 */
public class SelectionCanvasView extends PathsCanvasView {
    /**
     * Path i is drawn in the hidden bitmap as ALPHA_OFFSET + i + 1, and plain opaque black is
     * background. Path 0 gives 0xff000001, path 2 gives 0xff000003. The low 24 bits hold index +
     * 1, so at most 16,777,215 paths can be told apart.
     */
    public static final int ALPHA_OFFSET = 0xff000000;
    /**
     * Values of selectionState: false selects, true deselects.
     */
    public static final boolean RETAIN = false;
    public static final boolean REMOVE = true;
    private static final int SELECTION_TASK_TIMEOUT = 60;
    /**
     * 8% of the shorter view side: a 1080 by 1920 view gives a radius of 86 pixels.
     */
    private static final float RADIUS_SCALE = 0.08f;
    private static final int SELECTED_GREEN_COLOR = 0xffa7cb2b;
    private static final int DESELECTED_WHITE_COLOR = 0xFFffffff;
    private static final int SELECTION_CIRCLE_COLOR = 0xdd121212;

    private static final Paint selectedPaint = new Paint() {
        {
            setAntiAlias(true);
            setStyle(Paint.Style.FILL);
            setColor(SELECTED_GREEN_COLOR);
        }
    };

    private static final Paint deselectedPaint = new Paint() {
        {
            setAntiAlias(true);
            setStyle(Paint.Style.FILL);
            setColor(DESELECTED_WHITE_COLOR);
        }
    };

    private static final Paint selectionCirclePaint = new Paint() {
        {
            setColor(SELECTION_CIRCLE_COLOR);
            setAntiAlias(true);
        }
    };

    // For the selection thread pool.
    private static final int NUM_OF_CORES = Runtime.getRuntime().availableProcessors();

    // One thread per processor on the device.
    private final ThreadPoolExecutor selectionThreadPoolExecutor = new ThreadPoolExecutor(
            NUM_OF_CORES,
            NUM_OF_CORES,
            SELECTION_TASK_TIMEOUT, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    {
        // Idle threads end after the timeout, so a discarded view leaves none behind.
        selectionThreadPoolExecutor.allowCoreThreadTimeOut(true);
    }
    /**
     * Indexed like pathList and reallocated, all false, on every setPaths.
     */
    public boolean[] pathStates = new boolean[0];
    private Bitmap colorBitmap;
    private int selectionCircleRadius;
    /**
     * Bumped by toggleSelection; results tagged with an older id are ignored on the UI thread.
     */
    private int transactionId = 0;
    boolean selectionState = REMOVE;
    /**
     * Bound to the looper of the thread that constructs the view, where posted results then run.
     */
    private Handler uiThreadHandler = new Handler();

    public SelectionCanvasView(Context context) {
        super(context);
    }

    public SelectionCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelectionCanvasView(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reads width and height set by the super call, so that call must come first.
        selectionCircleRadius = (int) (Math.min(width, height) * RADIUS_SCALE);
    }

    public void setDimensions(int width, int height) {
        // Must be called before setPaths, which draws the id colors into this bitmap. Hit tests
        // read it at path-space coordinates.
        colorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void setPaths(@Nonnull final ArrayList<Path> pathList) {
        // Every path starts drawn as selected, matching the all-false pathStates.
        super.setPaths(pathList, new ArrayList<Paint>() {
            {
                for (int i = 0; i < pathList.size(); i++) {
                    add(SelectionCanvasView.selectedPaint);
                }
            }
        });

        Canvas offlineCanvas = new Canvas(colorBitmap);
        offlineCanvas.drawColor(Color.BLACK); //background is default ALPHA_OFFSET
        pathStates = new boolean[pathList.size()];
        Paint pathPaint = new Paint() {
            {
                // Dithering and anti-aliasing are off so edge pixels keep an exact id color; a
                // blended pixel would decode to a wrong or out-of-range id.
                setDither(false);
                setStyle(Paint.Style.FILL);
                setAntiAlias(false);
            }
        };

        int pathIndex = 0;
        while (pathIndex < pathList.size()) {
            //paths are non-anti-aliased and are shaded upward from 0xff000001
            int pathColor = ALPHA_OFFSET + pathIndex + 1; //skip ALPHA_OFFSET, which is the background color
            pathPaint.setColor(pathColor);
            // A later path overwrites earlier ones where they overlap, so each pixel yields only
            // the topmost path.
            offlineCanvas.drawPath(pathList.get(pathIndex), pathPaint);
            pathIndex++;
        }
    }

    /**
     * Draw the selection circle at the current touch point.
     *
     * @param canvas
     */
    @Override
    protected void onPostDrawPaths(Canvas canvas) {

        // Only draw the selection circle when just panning.
        if (canvasState == CanvasState.PAN) {
            // Drawn after the restore in view coordinates, so the circle keeps its size at any
            // zoom.
            canvas.drawCircle(curTouchX, curTouchY, selectionCircleRadius, selectionCirclePaint);
        }
    }

    /**
     * Scales the radius from the natural pixel space to the current configuration of the view.
     * Can also achieve the same thing by multiplying the radius with the overall scale of the
     * scaling and centering matrix.
     *
     * @param centerMatrixInvert
     * @param scaleMatrixInverted
     * @param radius              in natural pixel space
     * @return scaled radius.
     */
    static protected int scaleRadius(Matrix centerMatrixInvert,
                                     Matrix scaleMatrixInverted,
                                     int radius) {
        // Maps (0,0) and (r,r) through both inverses and takes the x difference, which cancels
        // translation. At 2x zoom a radius of 86 becomes 43 in path space.
        float originPoints[] = new float[]{0, 0};
        float radiusPoints[] = new float[]{radius, radius};
        centerMatrixInvert.mapPoints(originPoints);
        scaleMatrixInverted.mapPoints(originPoints);

        centerMatrixInvert.mapPoints(radiusPoints);
        scaleMatrixInverted.mapPoints(radiusPoints);

        return (int) (radiusPoints[0] - originPoints[0]);
    }

    @Override
    protected void handleSelection(final int touchX, final int touchY) {
        super.handleSelection(touchX, touchY);
        // The pool has one thread per core and an unbounded queue, so touches wait rather than
        // being rejected. Matrices, selectionState and transactionId are read when the task runs,
        // not when it is queued.
        selectionThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                selectPaths(touchX,
                        touchY,
                        scaleRadius(centeringMatrixInverted, scalingMatrixInverted, selectionCircleRadius),
                        selectionState,
                        transactionId,
                        pathList.size());
            }
        });
    }

    /**
     * Collects the paths under the selection circle and hands them to the UI thread.
     * Must be called from the worker thread.
     *
     * @param touchX           touch x in native pixel space
     * @param touchY           touch y in native pixel space
     * @param selectionRadius  selection radius in native pixel space
     * @param selectionMode    {@code true}: deselect, {@code false}: select.
     * @param transactionId    transactionId to validate if selection is still valid.
     * @param numberOfElements is the number of paths; pixels outside this range are ignored.
     */
    @WorkerThread
    private void selectPaths(int touchX,
                             int touchY,
                             int selectionRadius,
                             boolean selectionMode,
                             int transactionId,
                             int numberOfElements) {
        // The sorted set collapses the many pixels of one path into one id.
        SortedSet<Integer> selectedPaths = new TreeSet<>();
        // Scans the square around the touch, clipped to the bitmap with exclusive upper bounds.
        // For r = 10 at (5,5), x runs from 0 to 14.
        for (int x = Math.max(0, touchX - selectionRadius); x < Math.min(touchX + selectionRadius, colorBitmap.getWidth()); x++) {
            for (int y = Math.max(0, touchY - selectionRadius); y < Math.min(touchY + selectionRadius, colorBitmap.getHeight()); y++) {
                // Decodes the id color: 0xff000003 gives path 2, the background gives -1, and
                // out-of-range values are skipped.
                int pathId = colorBitmap.getPixel(x, y) - ALPHA_OFFSET - 1;
                if (pathId >= 0 && pathId < numberOfElements) {
                    selectedPaths.add(pathId);
                }
            }
        }
        // Results go to the UI thread, which owns pathPaintList and invalidate.
        final int selectionTransId = transactionId;
        // Call on the UI thread.
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                handleSelection(selectionTransId, selectedPaths, selectionMode);
            }
        });
    }

    /**
     * Handles the selection update on the UI thread.
     *
     * @param selectionTransactionId
     * @param pathIds
     * @param selectionMode          {@code true}: deselect, {@code false}: select.
     */
    @UiThread
    private void handleSelection(int selectionTransactionId, SortedSet<Integer> pathIds, boolean selectionMode) {
        // A stale transaction id skips every entry, but the view is still invalidated.
        for (Integer pathId : pathIds) {
            // Only set those that are within range and belong to the current transaction
            if (selectionTransactionId == transactionId && pathId >= 0 && pathId < pathList.size()
                    && pathStates[pathId] != selectionMode) {
                pathStates[pathId] = selectionMode;
                // Mode true paints deselected white; false paints selected green.
                pathPaintList.set(pathId, (selectionMode) ? deselectedPaint : selectedPaint);
            }
        }
        invalidate();
    }

    /**
     * Flips between select and deselect and bumps the id, so results still in flight for the old
     * mode are ignored.
     */
    public synchronized void toggleSelection() {
        transactionId++;
        selectionState = !selectionState;
    }
}
