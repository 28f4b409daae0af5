/*
 * Displays a list of Paths, each filled with the Paint at the same index, and lets the user pinch
 * to zoom and drag with two fingers to move the zoomed content. Drawing applies centeringMatrix
 * and then scalingMatrix; touches run the two inverses in reverse order, so handleSelection
 * receives coordinates in path space. Gesture state lives in canvasState: a one-finger touch
 * reports positions for selection, a pinch zooms and translates, and lifting the last finger snaps
 * the zoomed content back to cover the view. Every change to scalingMatrix is followed by
 * recomputing scalingMatrixInverted so the two stay in step.
 */
package com.adobe.creativeapps.shape.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * Canvas view that displays the passed in {@link Path}s.
 * Allows for pan and scaling of the canvas and the contents.
 * This adds no concept of selection to the contents.
 */
public class PathsCanvasView extends View {
    protected ScaleGestureDetector scaleGestureDetector;
    /**
     * Zoom and two-finger translation applied to the paths; scalingMatrixInverted must be
     * recomputed as its inverse after each change.
     */
    protected Matrix scalingMatrix = new Matrix();
    protected Matrix scalingMatrixInverted = new Matrix();
    /**
     * Paired by index with pathPaintList; onDraw reads one paint per path, so the paint list must
     * be at least as long as the path list.
     */
    protected ArrayList<Path> pathList = new ArrayList<>();
    protected ArrayList<Paint> pathPaintList = new ArrayList<>();
    /**
     * Latest touch in raw view coordinates, before the inverse matrices are applied.
     */
    protected float curTouchX;
    protected float curTouchY;
    protected CanvasState canvasState = CanvasState.NONE;
    /**
     * View size from onSizeChanged, used on ACTION_UP to check the zoomed bounds.
     */
    protected int width;
    protected int height;
    protected Matrix centeringMatrix = new Matrix();
    protected Matrix centeringMatrixInverted = new Matrix();
    PointF startPoint = new PointF();
    /**
     * Previous primary-pointer position, used to compute the per-move delta while zooming.
     */
    PointF lastPoint = new PointF();

    public PathsCanvasView(Context context) {
        super(context);
        initialize();
    }

    public PathsCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PathsCanvasView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PathsCanvasView(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    protected void initialize() {
        // Every touch event is also fed to this detector, whose listener updates scalingMatrix and
        // canvasState.
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        scalingMatrix.reset();
        scalingMatrixInverted.reset();
        //turn hardware acceleration off
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @UiThread
    public void setPaths(@Nonnull final ArrayList<Path> pathList) {
        setPaths(pathList, Color.BLACK);
    }

    @UiThread
    public void setPaths(@Nonnull final ArrayList<Path> pathList, final int pathColor) {
        final Paint pathPaint = new Paint() {
            {
                setAntiAlias(true);
                setStyle(Paint.Style.FILL);
                setColor(pathColor);
            }
        };
        // One entry per path, all the same Paint object, so the index pairing holds.
        setPaths(pathList, new ArrayList<Paint>() {
            {
                for (int i = 0; i < pathList.size(); i++) {
                    add(pathPaint);
                }
            }
        });

    }

    @UiThread
    public void setPaths(@Nonnull ArrayList<Path> pathList, @Nonnull ArrayList<Paint> pathPaintList) {
        // Stores the given lists themselves, so later changes to them show up on the next draw.
        this.pathList = pathList;
        this.pathPaintList = pathPaintList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Save and restore wrap the transforms, so onPostDrawPaths draws in plain view
        // coordinates, matching curTouchX and curTouchY.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        //apply centering and then the scaling across
        canvas.concat(centeringMatrix);
        canvas.concat(scalingMatrix);
        for (int pathIndex = 0; pathIndex < pathList.size(); pathIndex++) {
            canvas.drawPath(pathList.get(pathIndex), pathPaintList.get(pathIndex));
        }
        canvas.restore();
        this.onPostDrawPaths(canvas);
    }

    protected void onPostDrawPaths(Canvas canvas){}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        centeringMatrix.invert(centeringMatrixInverted);
    }

    /**
     * Handles the touch event detected on the canvas view.
     * Transforms the touch information based on the respective centering and scaling matrices.
     *
     * @param touchX touch x on the canvas view in native screen coordinates
     * @param touchY touch y on the canvas view in native screen coordinates
     */
    private void handleTouch(float touchX, float touchY) {
        curTouchX = touchX;
        curTouchY = touchY;
        // Undone in reverse order of onDraw: centering was applied outermost, so it is removed
        // first. Example: with identity centering and a 2x zoom about the origin, touch (100, 60)
        // maps to (50, 30).
        float touchPoints[] = new float[]{touchX, touchY};
        //undo centering
        centeringMatrixInverted.mapPoints(touchPoints);
        //undo scaling
        scalingMatrixInverted.mapPoints(touchPoints);
        //notify the subclasses of the invalidation
        handleSelection(Math.round(touchPoints[0]), Math.round(touchPoints[1]));
    }

    @UiThread
    protected void handleSelection(int touchX, int touchY) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs before the switch so that onScaleBegin can set ZOOM before this event's move is
        // handled.
        scaleGestureDetector.onTouchEvent(event);

        float touchX = event.getX();
        float touchY = event.getY();
        PointF currentPoint = new PointF(event.getX(), event.getY());

        // getAction keeps the pointer index bits for secondary-pointer down and up events, so
        // those fall to default and only the first down and the final up reach these cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canvasState = CanvasState.PAN;
                startPoint.set(currentPoint);
                lastPoint.set(currentPoint);
                handleTouch(touchX, touchY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the primary pointer from (100, 100) to (110, 95) shifts the content by
                // (10, -5) in screen space.
                if (canvasState == CanvasState.ZOOM && event.getPointerCount() > 1) {
                    float dx = currentPoint.x - lastPoint.x;
                    float dy = currentPoint.y - lastPoint.y;
                    scalingMatrix.postTranslate(dx, dy);
                    scalingMatrix.invert(scalingMatrixInverted);
                    lastPoint.set(currentPoint.x, currentPoint.y);
                    invalidate();
                } else if (canvasState == CanvasState.PAN) {
                    handleTouch(touchX, touchY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Maps the view rectangle through scalingMatrix to find where the zoomed content
                // lies on screen.
                RectF canvasBounds = new RectF(0, 0, width, height);
                scalingMatrix.mapRect(canvasBounds);
                //see if the canvas bounds are now smaller than the drawing surface size
                if (canvasBounds.width() < width || canvasBounds.height() < height) {
                    // Zoomed out below the view size on either axis, so the zoom is dropped
                    // entirely.
                    scalingMatrix.reset();
                    scalingMatrixInverted.reset();
                } else {
                    // Otherwise each edge that leaves a gap is pulled flush. Example: width 1000
                    // and bounds from 50 to 2050 shift by -50, giving 0 to 2000.
                    if (canvasBounds.top > 0) {
                        scalingMatrix.postTranslate(0, -canvasBounds.top);
                    }
                    if (canvasBounds.left > 0) {
                        scalingMatrix.postTranslate(-canvasBounds.left, 0);
                    }
                    if (canvasBounds.right < width) {
                        scalingMatrix.postTranslate(width - canvasBounds.right, 0);
                    }
                    if (canvasBounds.bottom < height) {
                        scalingMatrix.postTranslate(0, height - canvasBounds.bottom);
                    }
                    scalingMatrix.invert(scalingMatrixInverted);
                }
                invalidate();
                // Resetting to NONE also stops SelectionCanvasView drawing its selection circle.
                canvasState = CanvasState.NONE;
                break;
            default:
                break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    @UiThread
    public void replacePath(int pathIndex, Path path) {
        pathList.set(pathIndex, path);
    }

    /**
     * NONE when idle, ZOOM while a pinch is in progress, PAN while a finger is down outside a
     * pinch.
     */
    protected enum CanvasState {
        NONE,
        ZOOM,
        PAN
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            canvasState = CanvasState.ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();

            // Only centering is undone, because postScale pivots in the space just outside
            // scalingMatrix. With identity centering, a factor of 1.1 about focus (200, 300) keeps
            // that screen point fixed.
            float focusPoints[] = new float[]{detector.getFocusX(), detector.getFocusY()};
            //undo centering
            centeringMatrixInverted.mapPoints(focusPoints);

            scalingMatrix.postScale(scaleFactor, scaleFactor, focusPoints[0], focusPoints[1]);
            scalingMatrix.invert(scalingMatrixInverted);
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Any finger still down neither zooms nor reports touches until a new ACTION_DOWN.
            canvasState = CanvasState.NONE;
        }
    }

}
