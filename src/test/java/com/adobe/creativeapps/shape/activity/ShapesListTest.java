package com.adobe.creativeapps.shape.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeAppPreferences;
import com.adobe.creativeapps.shape.ShapeTestBase;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ShapesListTest extends ShapeTestBase
{
    /** A saved shape, named, and the list screen it leads to. */
    static Intent savedShape(String name) throws Exception
    {
        ShapeAppPreferences.getSharedInstance().setPreference("FIRST_TIME_SHAPE_SAVE", false);
        SaveActivity save = SaveTest.smoothed();
        ((EditText) save.findViewById(R.id.file_name)).setText(name);
        save.findViewById(R.id.save_button).performClick();
        shadowOf(getMainLooper()).idle();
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
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 400);
        return grid;
    }

    /** J10: the library's saved shapes are listed; a click opens the shape with its four extras. */
    @Test
    public void savedShapesAreListedAndOpen() throws Exception
    {
        SignInTest.signedIn();
        savedShape("Leaf");
        ShapeImagesListActivity list = list(savedShape("Kite"));
        assertEquals("My Library", ((TextView) list.findViewById(R.id.shapes_toolbar_title)).getText().toString());
        RecyclerView grid = grid(list);
        assertEquals(2, grid.getAdapter().getItemCount());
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
        save.findViewById(R.id.save_button).performClick();
        shadowOf(getMainLooper()).idle();
        ShapeImagesListActivity list = list(shadowOf(save).getNextStartedActivity());
        Intent chooserIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ShapeLibraryListActivity.class.getName(), chooserIntent.getComponent().getClassName());

        ShapeLibraryListActivity chooser = Robolectric.buildActivity(ShapeLibraryListActivity.class, chooserIntent).setup().get();
        chooser.findViewById(R.id.library_list_add_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("Birds");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        Intent back = shadowOf(chooser).getNextStartedActivity();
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
        libraries.setCurrentLibrary(first);
        AdobeLibraryComposite second = libraries.createLibraryWithName("Second");
        ShapeImagesListActivity list = list(new Intent().putExtra("LIBRARY_ID", second.getLibraryId()));
        assertEquals(second.getLibraryId(), libraries.getCurrentLibrary().getLibraryId());
        assertEquals("Second", ((TextView) list.findViewById(R.id.shapes_toolbar_title)).getText().toString());
    }

    /** A picture picked in the gallery opens the capture screen with its URI. */
    @Test
    public void galleryResultOpensCaptureWithTheUri()
    {
        SignInTest.signedIn();
        ShapeImagesListActivity list = list(new Intent());
        list.findViewById(R.id.new_from_gallery).performClick();
        Intent picker = shadowOf(list).getNextStartedActivity();
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picture/7")));
        Intent capture = shadowOf(list).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals("GALLERY_IMAGE", capture.getStringExtra("LAUNCH_TYPE"));
        assertEquals("content://media/picture/7", capture.getStringExtra("URI"));
    }
}
