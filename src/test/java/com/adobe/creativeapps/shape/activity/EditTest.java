/*
 * Robolectric tests of the edit screen and of the code it relies on. Helpers draw a test picture
 * into a PNG and push it through the capture screen from CaptureTest to get the edit screen's
 * intent. They then poll the main looper until the confirm button turns on. The tests cover
 * tracing, dropping a tapped edge, the fill toggle, pictures with nothing to trace, the four
 * per-pixel preview kernels and a PathCollection with an empty path. Results are read from
 * AppState, so the base class must reset it between tests.
 */
package com.adobe.creativeapps.shape.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeTestBase;
import com.adobe.creativeapps.shape.internal.AppState;
import com.adobe.creativeapps.shape.utils.RenderscriptUtils;
import com.adobe.creativeapps.shape.views.SelectionCanvasView;
import com.adobe.creativelib.PathCollection;
import com.adobe.creativelib.shape.model.ShapeAppModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditTest extends ShapeTestBase
{
    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 10 ms on each pass, so work
     * finishing elsewhere can post back. The final assert fails the test when time runs out.
     */
    static void waitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            shadowOf(getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Shapes in one colour on paper of another, as a PNG: a filled square and a ring. */
    static File drawing(int paper, int shapes) throws Exception
    {
        // The picture is 100x100. It holds a solid square from 10 to 40 and a square from 60 to 95
        // with a paper-coloured hole from 70 to 85, which makes the ring.
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(paper);
        Paint ink = new Paint();
        ink.setColor(shapes);
        canvas.drawRect(10, 10, 40, 40, ink);
        canvas.drawRect(60, 60, 95, 95, ink);
        ink.setColor(paper);
        canvas.drawRect(70, 70, 85, 85, ink);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drawing.png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** From the capture screen, with its settings as they come, black shapes on white go to the edit screen. */
    static Intent captureDrawing() throws Exception
    {
        return capture(CaptureTest.capture("PNG_IMAGE", "SHAPE_PNG_PATH", drawing(Color.WHITE, Color.BLACK).getPath()));
    }

    private static Intent capture(CaptureActivity capture)
    {
        capture.findViewById(R.id.button_capture).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(capture).getNextStartedActivity();
    }

    static EditActivity traced(Intent intent)
    {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The confirm button is used as the sign that tracing has finished.
        waitFor(() -> edit.findViewById(R.id.confirm_button).isEnabled());
        return edit;
    }

    /** J8: the drawing is traced into two paths (the ring with its hole); a tapped edge is dropped and recorded. */
    @Test
    public void tracedEdgesCanBeDroppedAndConfirmed() throws Exception
    {
        EditActivity edit = traced(captureDrawing());
        // The square has one sub-path; the ring has two, its outer edge and its hole.
        assertArrayEquals(new int[]{1, 2}, AppState.pathCollection.subPathCounts);
        SelectionCanvasView canvas = (SelectionCanvasView) edit.findViewById(R.id.shape_preview);
        assertEquals(2, canvas.pathStates.length);

        // Pixel 25 of the 100-pixel drawing is the centre of the filled square; scaled to the
        // filtered bitmap's width, the same value serves for x and y.
        float x = 25 * AppState.filteredBitmap.getWidth() / 100f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place make a tap.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, x, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, x, 0));
        // The selection is waited for rather than asserted at once: only the first path must
        // become marked.
        waitFor(() -> canvas.pathStates[0]);
        assertEquals(false, canvas.pathStates[1]);

        edit.findViewById(R.id.confirm_button).performClick();
        Intent save = shadowOf(edit).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(true, save.getBooleanExtra("HAS_EDGE_COLOR", false));
        // The drop is carried into the path collection and into the current shape as deleted edge
        // index 0.
        assertArrayEquals(new boolean[]{true, false}, AppState.pathCollection.edgeDeletions);
        assertEquals("[0]", ShapeAppModel.getInstance().getCurrentShape().getDeletedEdges().toString());
    }

    /** J6, J8: after the fill toggle, light shapes on a dark background trace, highlight on or off. */
    @Test
    public void fillToggleTracesLightShapesOnDark() throws Exception
    {
        for (boolean highlight : new boolean[]{true, false})
        {
            // Light shapes on dark grey need the fill toggle. On the second pass the preview is
            // also tapped, turning the highlight off before capture.
            CaptureActivity capture = CaptureTest.capture("PNG_IMAGE", "SHAPE_PNG_PATH", drawing(Color.DKGRAY, Color.WHITE).getPath());
            capture.findViewById(R.id.button_toggle_fill).performClick();
            if (!highlight)
            {
                capture.findViewById(R.id.surfaceView).performClick();
            }
            traced(capture(capture));
            assertArrayEquals(new int[]{1, 2}, AppState.pathCollection.subPathCounts);
        }
    }

    /** J8: a blank picture traces to nothing, and a screen started with no picture has nothing to trace: the toast shows and the screen closes. */
    @Test
    public void blankOrMissingPictureClosesWithAToast() throws Exception
    {
        // An all-white picture has no edges to trace.
        CaptureActivity capture = CaptureTest.capture("PNG_IMAGE", "SHAPE_PNG_PATH", CaptureTest.pngFile(50, 50).getPath());
        Intent intent = capture(capture);
        String noShape = capture.getString(R.string.no_shape_captured);
        for (boolean missing : new boolean[]{false, true})
        {
            if (missing)
            {
                // On the second pass, clearing AppState and the toasts gives an edit screen that
                // starts with no picture.
                AppState.filteredBitmap = null;
                AppState.pathCollection = null;
                ShadowToast.reset();
            }
            EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
            waitFor(() -> ShadowToast.getLatestToast() != null
                    && noShape.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString()));
            // Advances the looper clock so the close can run after the toast.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
            assertTrue(edit.isFinishing());
        }
    }

    /** The four kernels, pixel by pixel: highlight green, dark lines, background and transparency. */
    @Test
    public void filterKernelsTreatEachPixelByItsColour()
    {
        int green = 0xffa7cb2b;
        // One row of pixels: highlight green, white, black and fully transparent.
        Bitmap in = Bitmap.createBitmap(new int[]{green, Color.WHITE, Color.BLACK, 0x00000000}, 4, 1, Bitmap.Config.ARGB_8888);
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Only the green counts as a green edge, so it turns black and the other three turn white.
        assertPixels(RenderscriptUtils.getBlackLinesFromGreen(context, in), Color.BLACK, Color.WHITE, Color.WHITE, Color.WHITE);
        assertPixels(RenderscriptUtils.getBackgroundRemoved(context, in), green, 0, 0, 0);
        // Black over white has luminance 0 < 128 and turns green. White has 255, and transparent
        // composites to white, so both become 0.
        assertPixels(RenderscriptUtils.getGreenLinesFromBlack(context, in), 0, 0, green, 0);
        // Opaque pixels stay as they are. Transparent black over white gives (0 + 255 * 255 + 127)
        // / 255 = 255 per channel, so it becomes white.
        assertPixels(RenderscriptUtils.getTransparencyRemoved(context, in), green, Color.WHITE, Color.BLACK, Color.WHITE);
    }

    private static void assertPixels(Bitmap out, int... expected)
    {
        for (int i = 0; i < expected.length; i++)
        {
            int pixel = out.getPixel(i, 0);
            // For a transparent expected pixel only the alpha byte is compared, since its colour
            // channels carry no meaning. Hex strings make a failure readable.
            assertEquals("pixel " + i, Integer.toHexString(expected[i]), Integer.toHexString(Color.alpha(expected[i]) == 0 ? pixel & 0xff000000 : pixel));
        }
    }

    /** A path with no sub-paths is skipped without shifting the points of the next one. */
    @Test
    public void pathListSkipsEmptyPathsKeepingOffsets()
    {
        // Three paths with 1, 0 and 1 sub-paths; the two sub-paths have 2 and 3 points.
        PathCollection collection = new PathCollection(10, 10);
        collection.subPathCounts = new int[]{1, 0, 1};
        collection.subPathLengths = new int[]{2, 3};
        collection.xCoOrdinates = new float[]{0, 1, 5, 6, 7};
        collection.yCoOrdinates = new float[]{0, 1, 5, 9, 5};
        ArrayList<Path> paths = collection.toPathList();
        assertEquals(2, paths.size());
        RectF bounds = new RectF();
        paths.get(1).computeBounds(bounds, true);
        // The second path must use points 2 to 4, (5,5), (6,9) and (7,5), giving bounds 5..7 by
        // 5..9; shifted offsets would give other bounds.
        assertEquals(new RectF(5, 5, 7, 9), bounds);
    }
}
