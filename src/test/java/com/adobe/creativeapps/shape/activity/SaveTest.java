/*
 * Robolectric tests for the save step after tracing. The save screen is built from the intent the
 * edit screen started, and the tests wait until smoothing enables saving, then type a name and
 * save into the current library. Other tests cover the written files, the first-save detour to the
 * library chooser, observer release on stop, closing when every edge is dropped, the stylesheet
 * service on a local port, and the curve fitter on a fixed square. State shared through singletons
 * (preferences, library manager, app model, notification center) carries over between helper
 * calls.
 */
package com.adobe.creativeapps.shape.activity;

import android.content.Intent;
import android.widget.EditText;

import com.adobe.creative.apps.shape.common.utils.Constants;
import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeAppPreferences;
import com.adobe.creativeapps.shape.ShapeTestBase;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativeapps.shape.internal.AppState;
import com.adobe.creativeapps.shape.service.DeletionCSSService;
import com.adobe.creativelib.AdobeCornucopiaLibrary;
import com.adobe.creativelib.CornucopiaBezierPathCollection;
import com.adobe.creativelib.shape.model.AGShape;
import com.adobe.creativelib.shape.model.ShapeAppModel;
import com.adobe.creativelib.shape.utils.LocalEventIDs;
import com.adobe.creativelib.shape.utils.LocalNotificationCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Observable;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

public class SaveTest extends ShapeTestBase
{
    /** A traced drawing, confirmed: the save screen, smoothed and ready to save. */
    static SaveActivity smoothed() throws Exception
    {
        // Confirming the traced edit screen records the next activity start, and that intent
        // becomes the save screen's intent.
        EditActivity edit = EditTest.traced(EditTest.captureDrawing());
        edit.findViewById(R.id.confirm_button).performClick();
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        // An enabled save button is the readiness signal, and waitFor polls until it holds.
        EditTest.waitFor(() -> save.findViewById(R.id.save_button).isEnabled());
        return save;
    }

    private static Intent typeAndSave(SaveActivity save, String typed)
    {
        EditText name = (EditText) save.findViewById(R.id.file_name);
        // Each character is appended as a separate edit, as typing would be. With "Bird/Wing" the
        // saved name is expected to be "BirdWing", so the slash does not survive.
        for (char c : typed.toCharArray())
        {
            name.append(String.valueOf(c));
        }
        save.findViewById(R.id.save_button).performClick();
        // Idling runs the save and the activity start it posts before the started intent is read.
        shadowOf(getMainLooper()).idle();
        return shadowOf(save).getNextStartedActivity();
    }

    /** J9 + J19: smoothing writes the SVG and PNG; save puts the shape into the (new default) library. */
    @Test
    public void savedShapeLandsInTheCurrentLibrary() throws Exception
    {
        SignInTest.signedIn();
        // With the first-save flag false, the save goes straight to the library instead of the
        // chooser path tested below.
        ShapeAppPreferences.getSharedInstance().setPreference("FIRST_TIME_SHAPE_SAVE", false);
        SaveActivity save = smoothed();
        String svg = new String(java.nio.file.Files.readAllBytes(new File(Constants.getFinalShapeFilePath(save)).toPath()), "UTF-8");
        // " C" is the SVG path command for a cubic curve, so its presence shows smoothing wrote
        // curves.
        assertTrue(svg, svg.contains(" C"));
        assertTrue(new File(Constants.getFinalPngFilePath(save)).length() > 0);
        // The hint numbers shapes from 1 in an empty library. After one save, the next screen's
        // hint is Shape 2.
        assertEquals("Shape 1", ((EditText) save.findViewById(R.id.file_name)).getHint().toString());

        Intent list = typeAndSave(save, "Bird/Wing");
        assertEquals(ShapeImagesListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("BirdWing", list.getStringExtra("SHAPE_NAME"));
        ShapeLibraryManager libraries = ShapeLibraryManager.getSharedInstance();
        assertEquals(1, libraries.countShapesInCurrentLibrary());
        assertEquals("My Library", libraries.getCurrentLibrary().getName());
        // A one-element array lets the lambda store the fetched shape, since lambdas capture only
        // effectively final locals.
        AGShape[] stored = new AGShape[1];
        libraries.getShapeAtPosition(0, shape -> stored[0] = shape, error -> { });
        // getShapeAtPosition answers through a callback, so the test polls until it has run.
        EditTest.waitFor(() -> stored[0] != null);
        assertEquals("BirdWing", stored[0].get_shapeName());
        assertTrue(new File(stored[0].get_pngRenditionPathUrl()).length() > 0);

        assertEquals("Shape 2", ((EditText) smoothed().findViewById(R.id.file_name)).getHint().toString());
    }

    /** The very first save hands the shape to the library chooser instead of saving it. */
    @Test
    public void firstSaveGoesToTheLibraryChooser() throws Exception
    {
        SignInTest.signedIn();
        // Empty text is typed, so the name passed on comes from the hint, Shape 1. The first-save
        // flag is not touched here, unlike the previous test.
        Intent list = typeAndSave(smoothed(), "");
        assertEquals("FIRST_TIME_SHAPE_SAVE", list.getStringExtra("LAUNCH_TYPE"));
        assertEquals("Shape 1", list.getStringExtra("SHAPE_NAME"));
        assertEquals(0, ShapeLibraryManager.getSharedInstance().countShapesInCurrentLibrary());
    }

    /** A stopped save screen lets go of all its smoothing and rendition observers. */
    @Test
    public void stoppedSaveScreenHearsNoMoreSmoothing() throws Exception
    {
        SignInTest.signedIn();
        String[] ids = {LocalEventIDs.ShapeSmoothWebViewLoadFinished, LocalEventIDs.ShapePathsSmoothenProcessFinished,
                LocalEventIDs.ShapePathsSmoothenProgressUpdate, LocalEventIDs.ShapePathsRenditionProcessFinished};
        Map<String, Observable> observables = getField(LocalNotificationCenter.Instance(), "_observables");
        int[] before = new int[ids.length];
        for (int i = 0; i < ids.length; i++)
        {
            // An id with no observable yet counts as 0 observers, so a baseline exists before any
            // screen registers.
            before[i] = observables.containsKey(ids[i]) ? observables.get(ids[i]).countObservers() : 0;
        }
        SaveActivity save = smoothed();
        // Calling onStop through the instrumentation runs only the stop callback, without moving a
        // controller through other states.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(save);
        for (int i = 0; i < ids.length; i++)
        {
            // Each id's count must fall back to its baseline. Any observer the save screen added
            // and kept would raise it.
            assertEquals(ids[i], before[i], observables.get(ids[i]).countObservers());
        }
    }

    /** With every edge dropped there is nothing to save: the toast, then the screen closes. */
    @Test
    public void allEdgesDroppedClosesTheSaveScreen() throws Exception
    {
        SignInTest.signedIn();
        EditActivity edit = EditTest.traced(EditTest.captureDrawing());
        edit.findViewById(R.id.confirm_button).performClick();
        // Every edge is marked deleted before the save screen is built, so it starts with no edge
        // left.
        java.util.Arrays.fill(AppState.pathCollection.edgeDeletions, true);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        // 900 ms of looper time is what the test allows for the toast and the finish.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
        assertTrue(save.isFinishing());
    }

    /** The service, on the port its preference names, serves a rule hiding each dropped edge of the current shape. */
    @Test
    public void serviceServesTheDeletedEdgeStylesheet() throws Exception
    {
        EditTest.traced(EditTest.captureDrawing());
        AGShape shape = ShapeAppModel.getInstance().getCurrentShape();
        shape.edgeDeletions[1] = true;
        int port;
        // Port 0 asks the system for a free port. Closing the socket when the try ends frees the
        // port for the service to bind.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constants.PREF_SERVER_PORT, String.valueOf(port)).commit();
        // Only create is called, and the request follows directly, so the server must be listening
        // once onCreate returns.
        ServiceController<DeletionCSSService> service = Robolectric.buildService(DeletionCSSService.class).create();
        URLConnection css = new URL("http://127.0.0.1:" + port + "/deleted.css").openConnection();
        try (InputStream in = css.getInputStream())
        {
            assertEquals("text/css", css.getContentType());
            // The \A delimiter makes next() return the whole stream. Edge 1 was marked deleted
            // above, so exactly one rule, for #1, is expected.
            assertEquals("#1{display: none}", new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim());
        }
        finally
        {
            // Destroying the service in finally releases the port even when an assertion fails.
            service.destroy();
        }
    }

    /** The curve fitter closes a square outline with segments that meet at its corners. */
    @Test
    public void curveFitFollowsAKnownPolyline()
    {
        // The five points trace a closed square: (0,0), (10,0), (10,10), (0,10), and back to
        // (0,0).
        CornucopiaBezierPathCollection fit = AdobeCornucopiaLibrary.runFitCurve(
                new float[]{0, 10, 10, 0, 0}, new float[]{0, 0, 10, 10, 0});
        float[] x = fit.bezierPathsXCordsArray;
        float[] y = fit.bezierPathsYCordsArray;
        // 16 coordinates are 4 cubic segments of 4 control points each, one segment per side.
        assertEquals(16, x.length);
        for (int segment = 0; segment < 4; segment++)
        {
            // The end of segment k (index 4k+3) must equal the start of segment k+1 (index 4k+4).
            // For k = 3 the modulo turns 16 into 0, so the last segment must end where the first
            // begins.
            assertEquals(x[segment * 4 + 3], x[(segment * 4 + 4) % 16], 1e-4);
            assertEquals(y[segment * 4 + 3], y[(segment * 4 + 4) % 16], 1e-4);
        }
        assertArrayEquals(new float[]{0, 0}, new float[]{x[0], y[0]}, 1e-4f);
        // The first segment runs from (0,0) to (10,0), the square's first side.
        assertArrayEquals(new float[]{10, 0}, new float[]{x[3], y[3]}, 1e-4f);
    }
}
