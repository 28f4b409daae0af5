/*
 * Tests the single-shape screen: rename, delete, share, copy and edit. openedShape builds the
 * shared starting point. It signs in, saves a shape named "Kite" through ShapesListTest, waits
 * until the library manager holds it, clicks its grid cell and builds the one-up screen from the
 * intent the list recorded. menu fires a toolbar item and idles the main looper, and storedName
 * reads the name of the current library's first element. Each test calls openedShape first,
 * because that call sets the libraries and list fields.
 */
package com.adobe.creativeapps.shape.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeTestBase;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;

public class OneUpTest extends ShapeTestBase
{
    /**
     * Set by openedShape; null before it runs.
     */
    private ShapeLibraryManager libraries;
    private ShapeImagesListActivity list;

    /** Signed in with one saved shape, opened from the list as a user does. */
    private OneUpViewActivity openedShape() throws Exception
    {
        SignInTest.signedIn();
        list = ShapesListTest.list(ShapesListTest.savedShape("Kite"));
        libraries = ShapeLibraryManager.getSharedInstance();
        RecyclerView grid = ShapesListTest.grid(list);
        // The click below opens the first shape, so the test waits until the manager has loaded
        // it.
        EditTest.waitFor(() -> libraries.getShape(0) != null);
        grid.getChildAt(0).performClick();
        // The one-up screen is built from the intent the grid click recorded, as a user's tap
        // would open it.
        OneUpViewActivity oneUp = Robolectric.buildActivity(OneUpViewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        return oneUp;
    }

    private static void menu(OneUpViewActivity oneUp, int item)
    {
        ((Toolbar) oneUp.findViewById(R.id.actionBar)).getMenu().performIdentifierAction(item, 0);
        // Idling runs whatever the menu action posted before the test checks its result.
        shadowOf(getMainLooper()).idle();
    }

    private String storedName()
    {
        // With only the saved shape in the library, index 0 is the shape under test; an empty
        // library would throw here.
        AdobeLibraryElement element = libraries.getCurrentLibrary().getElementsWithFilter(null).get(0);
        return element.getName();
    }

    /** Rename drops the disallowed characters and renames the element in the library, also right after the shape cache was emptied. */
    @Test
    public void renameRenamesTheElement() throws Exception
    {
        OneUpViewActivity oneUp = openedShape();
        assertEquals("Kite", ((TextView) oneUp.findViewById(R.id.shape_title)).getText().toString());
        menu(oneUp, R.id.action_rename);
        assertEquals(View.VISIBLE, oneUp.findViewById(R.id.editor_actionbar).getVisibility());
        EditText name = (EditText) oneUp.findViewById(R.id.shape_edit);
        name.setText("");
        // Typing one character at a time lets the field reject the colon as it arrives, so
        // "Red:Kite" becomes "RedKite".
        for (char c : "Red:Kite".toCharArray())
        {
            name.append(String.valueOf(c));
        }
        oneUp.findViewById(R.id.rename_shape_done).performClick();
        assertEquals("RedKite", ((TextView) oneUp.findViewById(R.id.shape_title)).getText().toString());
        assertEquals("RedKite", storedName());

        menu(oneUp, R.id.action_rename);
        name.setText("Hawk");
        // Calling the private resetCurrentLibInfo by reflection empties the manager's shape cache,
        // so this second rename must work without it.
        callInstanceMethod(libraries, "resetCurrentLibInfo");
        oneUp.findViewById(R.id.rename_shape_done).performClick();
        assertEquals("Hawk", storedName());
    }

    /** An empty name is refused: nothing is renamed and the rename bar stays. */
    @Test
    public void emptyNameIsRefused() throws Exception
    {
        OneUpViewActivity oneUp = openedShape();
        menu(oneUp, R.id.action_rename);
        ((EditText) oneUp.findViewById(R.id.shape_edit)).setText("");
        // Pressing done with an empty name must leave the rename bar open and the stored name as
        // "Kite".
        oneUp.findViewById(R.id.rename_shape_done).performClick();
        assertEquals(View.VISIBLE, oneUp.findViewById(R.id.editor_actionbar).getVisibility());
        assertEquals("Kite", storedName());
    }

    /** Delete, once confirmed, removes the element and returns to the list with the snackbar text. */
    @Test
    public void deleteRemovesTheElement() throws Exception
    {
        OneUpViewActivity oneUp = openedShape();
        menu(oneUp, R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the confirm button lets the deletion and the return to the list finish.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, libraries.getCurrentLibrary().getElementsWithFilter(null).size());
        Intent back = shadowOf(oneUp).getNextStartedActivity();
        assertEquals(ShapeImagesListActivity.class.getName(), back.getComponent().getClassName());
        // The list is started with the deletion message in the "SNACK_BAR_MESSAGE" extra, for its
        // snackbar.
        assertEquals(oneUp.getString(R.string.shape_deleted), back.getStringExtra("SNACK_BAR_MESSAGE"));
    }

    /** Share lists the targets that take a PNG and sends the chosen one the file's content URI. */
    @Test
    public void shareSendsThePngToTheChosenTarget() throws Exception
    {
        OneUpViewActivity oneUp = openedShape();
        // A fake share target that takes PNG images is registered, so the chooser has exactly one
        // entry to list.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "org.example.mail";
        target.activityInfo.name = "org.example.mail.ComposeActivity";
        target.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "org.example.mail";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), target);

        oneUp.findViewById(R.id.share_button).performClick();
        shadowOf(getMainLooper()).idle();
        // findList finds the chooser's list inside the latest dialog's view tree.
        AbsListView targets = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(1, targets.getAdapter().getCount());
        // The click uses a row view made by the adapter for position 0, the only target.
        targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);
        shadowOf(getMainLooper()).idle();

        Intent share = shadowOf(oneUp).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("org.example.mail.ComposeActivity", share.getComponent().getClassName());
        Uri png = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The PNG is passed as a content URI under the app's file provider authority, not as a
        // file path.
        assertEquals("com.adobe.creativeapps.shape.fileprovider", png.getAuthority());
        assertTrue(png.getPath(), png.getPath().endsWith(".png"));
    }

    /**
     * Depth-first over children in order: returns the first AbsListView found, or null if the tree
     * has none.
     */
    private static AbsListView findList(View view)
    {
        if (view instanceof AbsListView)
        {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                AbsListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** Copy: the chosen library gets the element, and its list opens. */
    @Test
    public void copyPutsTheShapeIntoTheChosenLibrary() throws Exception
    {
        OneUpViewActivity oneUp = openedShape();
        AdobeLibraryComposite other = libraries.createLibraryWithName("Other");
        oneUp.findViewById(R.id.copy_button).performClick();
        Intent choose = shadowOf(oneUp).getNextStartedActivity();
        // The "COPY_SHAPE" launch type opens the library list as a chooser instead of a browser.
        assertEquals("COPY_SHAPE", choose.getStringExtra("LAUNCH_TYPE"));
        ShapeLibraryListActivity chooser = Robolectric.buildActivity(ShapeLibraryListActivity.class, choose).setup().get();
        // The row to click is found from the manager's sorted library order, which the list is
        // expected to follow.
        int position = libraries.getSortedLibraries().indexOf(other);
        RecyclerView rows = (RecyclerView) chooser.findViewById(R.id.library_listView);
        // Layout makes the row views exist so the chosen row can be clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 400);
        rows.getChildAt(position).performClick();

        assertEquals(1, other.getElementsWithFilter(null).size());
        assertEquals("Kite", other.getElementsWithFilter(null).get(0).getName());
        // After the copy, the chooser opens the target library's list, named by its id in
        // LIBRARY_ID.
        assertEquals(other.getLibraryId(), shadowOf(chooser).getNextStartedActivity().getStringExtra("LIBRARY_ID"));
    }

    /** Edit: the shape's picture is traced again and saving replaces the element, name kept. */
    @Test
    public void editAndSaveUpdatesTheElement() throws Exception
    {
        OneUpViewActivity oneUp = openedShape();
        // The old element id is kept to show later that saving put a new element in its place.
        String oldId = libraries.getShape(0).get_shapeId();
        menu(oneUp, R.id.action_editShape);
        Intent editIntent = shadowOf(oneUp).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editIntent.getComponent().getClassName());
        EditActivity edit = EditTest.traced(editIntent);
        edit.findViewById(R.id.confirm_button).performClick();
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        // Save stays disabled until the screen is ready, so the test waits for it to be enabled
        // before clicking.
        EditTest.waitFor(() -> save.findViewById(R.id.save_button).isEnabled());
        save.findViewById(R.id.save_button).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(1, libraries.getCurrentLibrary().getElementsWithFilter(null).size());
        AdobeLibraryElement element = libraries.getCurrentLibrary().getElementsWithFilter(null).get(0);
        assertEquals("Kite", element.getName());
        // One element with the same name but a different id: the edit replaced the element and did
        // not add a second one.
        assertTrue(!oldId.equals(element.getElementId()));
    }
}
