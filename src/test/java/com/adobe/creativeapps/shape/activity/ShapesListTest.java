/*
 * Robolectric tests for the shapes list screen. Helpers save a named shape through the save
 * screen, open the list from the intent that save started, and lay out its grid so rows exist.
 * Tests cover listing saved shapes and opening one in the one-up view, the first-save trip through
 * the library chooser, and switching libraries by intent extra or popup. They also cover the
 * empty-library view, deleting and syncing libraries, and the gallery picker result. Library and
 * preference state lives in shared singletons, so the order of saves and library changes within a
 * test decides what each assertion sees.
 */
package com.adobe.creativeapps.shape.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeAppPreferences;
import com.adobe.creativeapps.shape.ShapeTestBase;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativesdk.foundation.internal.LocalStore;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

public class ShapesListTest extends ShapeTestBase
{
    /** A saved shape, named, and the list screen it leads to. */
    static Intent savedShape(String name) throws Exception
    {
        // Clearing the first-save flag sends the save straight into the current library rather
        // than toward the chooser.
        ShapeAppPreferences.getSharedInstance().setPreference("FIRST_TIME_SHAPE_SAVE", false);
        SaveActivity save = SaveTest.smoothed();
        ((EditText) save.findViewById(R.id.file_name)).setText(name);
        save.findViewById(R.id.save_button).performClick();
        shadowOf(getMainLooper()).idle();
        // Callers get the intent the save started, so they can open the list as the app would.
        return shadowOf(save).getNextStartedActivity();
    }

    static ShapeImagesListActivity list(Intent intent)
    {
        ShapeImagesListActivity list = Robolectric.buildActivity(ShapeImagesListActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return list;
    }

    static RecyclerView grid(Activity list)
    {
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.shapes_grid);
        // Zero specs mean unspecified mode. The fixed 320 by 400 layout then gives the grid
        // bounds, so it creates the child views that getChildAt reads.
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 400);
        return grid;
    }

    /** J10: the library's saved shapes are listed; a click opens the shape with its four extras. */
    @Test
    public void savedShapesAreListedAndOpen() throws Exception
    {
        SignInTest.signedIn();
        // The first save's intent is dropped. The list opened from the second save must still show
        // both shapes.
        savedShape("Leaf");
        ShapeImagesListActivity list = list(savedShape("Kite"));
        assertEquals("My Library", ((TextView) list.findViewById(R.id.shapes_toolbar_title)).getText().toString());
        RecyclerView grid = grid(list);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 0 becomes available only later, so the test waits before comparing SHAPE_ID.
        EditTest.waitFor(() -> ShapeLibraryManager.getSharedInstance().getShape(0) != null);

        grid.getChildAt(0).performClick();
        Intent oneUp = shadowOf(list).getNextStartedActivity();
        assertEquals(OneUpViewActivity.class.getName(), oneUp.getComponent().getClassName());
        String name = oneUp.getStringExtra("SHAPE_NAME");
        assertEquals(ShapeLibraryManager.getSharedInstance().getShape(0).get_shapeId(), oneUp.getStringExtra("SHAPE_ID"));
        assertNotNull(name);
        assertNotNull(oneUp.getStringExtra("SHAPE_PNG_PATH"));
        assertNotNull(oneUp.getStringExtra("SHAPE_SVG_PATH"));
    }

    /** The first save goes through the library chooser; a new library there gets the shape. */
    @Test
    public void firstSaveRoundTripPutsTheShapeInTheChosenLibrary() throws Exception
    {
        SignInTest.signedIn();
        SaveActivity save = SaveTest.smoothed();
        // The first-save flag is left alone, so this save goes through the chooser.
        save.findViewById(R.id.save_button).performClick();
        shadowOf(getMainLooper()).idle();
        // The list opened from the save's intent itself starts the chooser, which is read next.
        ShapeImagesListActivity list = list(shadowOf(save).getNextStartedActivity());
        Intent chooserIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ShapeLibraryListActivity.class.getName(), chooserIntent.getComponent().getClassName());

        ShapeLibraryListActivity chooser = Robolectric.buildActivity(ShapeLibraryListActivity.class, chooserIntent).setup().get();
        chooser.findViewById(R.id.library_list_add_button).performClick();
        // The add button opens a naming dialog, whose text field is filled before confirming.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("Birds");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        Intent back = shadowOf(chooser).getNextStartedActivity();
        // Opening the list with this SAVE_SHAPE intent is what stores the shape into the new
        // library, as the count of 1 below shows.
        assertEquals("SAVE_SHAPE", back.getStringExtra("LAUNCH_TYPE"));
        Robolectric.buildActivity(ShapeImagesListActivity.class, back).setup();
        shadowOf(getMainLooper()).idle();
        ShapeLibraryManager libraries = ShapeLibraryManager.getSharedInstance();
        assertEquals("Birds", libraries.getCurrentLibrary().getName());
        assertEquals(1, libraries.countShapesInCurrentLibrary());
    }

    /** LIBRARY_ID in the intent makes that library current. */
    @Test
    public void libraryIdSwitchesTheCurrentLibrary()
    {
        SignInTest.signedIn();
        ShapeLibraryManager libraries = ShapeLibraryManager.getSharedInstance();
        AdobeLibraryComposite first = libraries.createLibraryWithName("First");
        // First is made current, so the intent, not creation order, has to select Second.
        libraries.setCurrentLibrary(first);
        AdobeLibraryComposite second = libraries.createLibraryWithName("Second");
        ShapeImagesListActivity list = list(new Intent().putExtra("LIBRARY_ID", second.getLibraryId()));
        assertEquals(second.getLibraryId(), libraries.getCurrentLibrary().getLibraryId());
        assertEquals("Second", ((TextView) list.findViewById(R.id.shapes_toolbar_title)).getText().toString());
    }

    private static void assertShows(ShapeImagesListActivity list, String title, int shapes)
    {
        // Idling before each read lets adapter updates and the title change posted on the main
        // looper apply.
        shadowOf(getMainLooper()).idle();
        assertEquals(shapes, grid(list).getAdapter().getItemCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(title, ((TextView) list.findViewById(R.id.shapes_toolbar_title)).getText().toString());
        View empty = list.findViewById(R.id.empty_library_view);
        // The empty view counts as shown only when it is visible and laid out with a width. That
        // must hold exactly when the library has no shapes.
        assertEquals(shapes == 0, empty.getVisibility() == View.VISIBLE && empty.getWidth() > 0);
    }

    /** J10, J12, J19: after each library change the list shows the current library's own shapes, or the empty text. */
    @Test
    public void libraryChangesShowTheNewLibrarysShapesOrTheEmptyText() throws Exception
    {
        SignInTest.signedIn();
        ShapeImagesListActivity list = list(savedShape("Kite"));
        ShapeLibraryManager libraries = ShapeLibraryManager.getSharedInstance();
        // Robolectric's SystemClock.sleep advances the simulated clock, so Empty is created 5 ms
        // after My Library.
        SystemClock.sleep(5);
        AdobeLibraryComposite empty = libraries.createLibraryWithName("Empty");
        list.findViewById(R.id.shapes_toolbar_title).performClick();
        // Tapping the title opens the popup, and a row is then chosen by index. As the assertions
        // show, index 0 is Empty and index 1 is My Library.
        list.onPopupLibraryClicked(null, 0);
        assertShows(list, "Empty", 0);
        list.findViewById(R.id.shapes_toolbar_title).performClick();
        list.onPopupLibraryClicked(null, 1);
        assertShows(list, "My Library", 1);

        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_library));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once My Library is deleted, the current library becomes Empty and its id is stored as
        // the last used library.
        assertShows(list, "Empty", 0);
        assertEquals(empty.getLibraryId(), ShapeAppPreferences.getSharedInstance().getPreference("LAST_USED_LIBRARY", null));

        // The new save lands in Empty, now current, and the open list goes from 0 to 1 shapes
        // without being rebuilt.
        savedShape("Moon");
        assertShows(list, "Empty", 1);
        libraries.deleteShapeFromCurrentLibrary(libraries.getShape(0).get_shapeId());
        assertShows(list, "Empty", 0);

        AdobeLibraryComposite birds = libraries.createLibraryWithName("Birds");
        // Empty's folder is private, so it is read by reflection, then deleted from local storage
        // while Empty is still current.
        LocalStore.deleteTree((File) getField(empty, "folder"));
        AdobeLibraryManager.getSharedLibraryManager().sync();
        // After the sync the current library does not change at once, so the test polls until it
        // is Birds.
        EditTest.waitFor(() -> libraries.getCurrentLibrary() == birds);
        assertShows(list, "Birds", 0);
        assertEquals(birds.getLibraryId(), ShapeAppPreferences.getSharedInstance().getPreference("LAST_USED_LIBRARY", null));
    }

    /** A picture picked in the gallery opens the capture screen with its URI. */
    @Test
    public void galleryResultOpensCaptureWithTheUri()
    {
        SignInTest.signedIn();
        ShapeImagesListActivity list = list(new Intent());
        list.findViewById(R.id.new_from_gallery).performClick();
        Intent picker = shadowOf(list).getNextStartedActivity();
        // receiveResult hands the picker's result back to the list as if the gallery had returned
        // this content URI.
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picture/7")));
        Intent capture = shadowOf(list).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals("GALLERY_IMAGE", capture.getStringExtra("LAUNCH_TYPE"));
        // The URI travels as a string extra, not as the intent's data.
        assertEquals("content://media/picture/7", capture.getStringExtra("URI"));
    }
}
