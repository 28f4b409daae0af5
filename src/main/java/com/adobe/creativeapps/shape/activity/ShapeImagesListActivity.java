/*
 * Hosts the shape grid and, in the same content area, the fragments that the drawer opens; the
 * fragment container's visibility decides which of the two, and the empty-library text, is on
 * show. It observes the shape library manager only between onStart and onStop, and each resume
 * first acts on the launch intent's extras and then redraws the title, grid and drawer. The grid
 * adapter reports the shape count back through checkEmptyLibrary, and that count drives both the
 * empty view and the second coach mark. Gallery and cloud picks come back through onActivityResult
 * and are passed to CaptureActivity.
 */
package com.adobe.creativeapps.shape.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adobe.creative.apps.shape.common.utils.Constants;
import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeAppPreferences;
import com.adobe.creativeapps.shape.activity.base.ShapeBaseActivity;
import com.adobe.creativeapps.shape.adapters.DrawerOptionAdapter;
import com.adobe.creativeapps.shape.adapters.PopUpShapesLibraryListAdapter;
import com.adobe.creativeapps.shape.adapters.ShapeImagesAdapter;
import com.adobe.creativeapps.shape.coachmarks.CoachMarks;
import com.adobe.creativeapps.shape.controller.LibraryNotification;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativeapps.shape.fragment.AboutAppFragment;
import com.adobe.creativeapps.shape.fragment.PreferencesFragment;
import com.adobe.creativeapps.shape.fragment.ProfileFragment;
import com.adobe.creativeapps.shape.utils.Navigator;
import com.adobe.creativelib.shape.model.AGShape;
import com.adobe.creativesdk.foundation.internal.storage.controllers.notification.AdobeAssetViewNotificationV2Activity;
import com.adobe.creativesdk.foundation.storage.AdobeUXAssetBrowser;
import com.alertdialogpro.AlertDialogPro;

import java.util.Observable;
import java.util.Observer;

/**
 * The home screen: the current library's shapes, the ways to make a new one, the library
 * switcher, and a drawer whose profile, about and settings rows show their fragments in this
 * screen's content area.
 */
public class ShapeImagesListActivity extends ShapeBaseActivity implements ShapeImagesAdapter.ImageClickListener,
        PopUpShapesLibraryListAdapter.LibraryClickListener, Observer
{
    /**
     * The request code Navigator.launchGalleryImagePicker starts the picker with.
     */
    private static final int GALLERY_REQUEST_CODE = 200;

    /**
     * Adapter positions in the drawer list, as onDrawerRowTapped receives them; position 4 has no
     * constant, so it falls to the default case and leaves the drawer open.
     */
    private static final int PROFILE_ROW = 0;
    private static final int MY_SHAPES_ROW = 1;
    private static final int ABOUT_ROW = 2;
    private static final int SETTINGS_ROW = 3;
    private static final int FEEDBACK_ROW = 5;

    private ShapeLibraryManager libraryManager;
    private ShapeImagesAdapter shapesAdapter;
    private DrawerOptionAdapter drawerAdapter;
    private DrawerLayout drawerLayout;
    private TextView titleView;
    private View emptyView;
    private View fragmentContainer;
    private CoachMarks coachMarks;
    private PopupWindow libraryPopup;
    /**
     * The last count given to checkEmptyLibrary; the posted empty-view check and
     * onWindowFocusChanged both read it, and it starts at 0, so the shape coach mark cannot show
     * before a count arrives.
     */
    private int shapeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_images_list);
        libraryManager = ShapeLibraryManager.getSharedInstance();
        coachMarks = new CoachMarks(this, false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.shapes_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title stays hidden because titleView shows the library name and opens
        // the library popup when tapped.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar.setNavigationOnClickListener(view -> drawerLayout.openDrawer(GravityCompat.START));
        titleView = (TextView) findViewById(R.id.shapes_toolbar_title);
        titleView.setOnClickListener(view -> showLibraryPopup());
        emptyView = findViewById(R.id.empty_library_view);
        fragmentContainer = findViewById(R.id.fragment_container);

        RecyclerView grid = (RecyclerView) findViewById(R.id.shapes_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        shapesAdapter = new ShapeImagesAdapter(this);
        shapesAdapter.setImageClickListener(this);
        grid.setAdapter(shapesAdapter);

        findViewById(R.id.new_from_camera).setOnClickListener(view -> Navigator.goToCaptureActivity(this, false));
        findViewById(R.id.new_from_gallery).setOnClickListener(view -> Navigator.launchGalleryImagePicker(this));
        findViewById(R.id.new_from_cloud).setOnClickListener(view -> AdobeUXAssetBrowser.open(this, Constants.REQUEST_CODE_CC));

        RecyclerView drawerList = (RecyclerView) findViewById(R.id.drawer_list);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerAdapter = new DrawerOptionAdapter(getResources().getStringArray(R.array.drawer_options), this);
        drawerList.setAdapter(drawerAdapter);
        // The adapter's rows consume their own touches, so taps are read before they reach them.
        final GestureDetector tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                // Returning true makes tapDetector.onTouchEvent return true on the up event of a
                // single tap, so a row is acted on once per tap and not on down or scroll events.
                return true;
            }
        });
        drawerList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener()
        {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent event)
            {
                View row = list.findChildViewUnder(event.getX(), event.getY());
                if (row != null && tapDetector.onTouchEvent(event))
                {
                    // A row with no adapter position yields RecyclerView.NO_POSITION (-1), which
                    // matches no case and does nothing.
                    onDrawerRowTapped(list.getChildAdapterPosition(row));
                }
                // False lets the touch go on to the row, so the tap is read here without being
                // consumed.
                return false;
            }
        });
    }

    @Override
    public String getActivityName()
    {
        return getLocalClassName();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Registered from onStart to onStop only; notifications that arrive while stopped are
        // missed, and the refresh in onResume, which follows onStart, catches up.
        libraryManager.addObserver(this);
    }

    @Override
    protected void onStop()
    {
        libraryManager.removeObserver(this);
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Extras are handled before refresh so that a library picked through LIBRARY_ID is already
        // current when the title is set.
        handleLaunchExtras();
        refresh();
    }

    /**
     * Acts once on what the launching intent asks: make a library current, send a first save to
     * the library chooser, or add the pending shape that the chooser came back with.
     */
    private void handleLaunchExtras()
    {
        Intent intent = getIntent();
        String libraryId = intent.getStringExtra("LIBRARY_ID");
        String launchType = intent.getStringExtra("LAUNCH_TYPE");
        final String shapeName = intent.getStringExtra("SHAPE_NAME");
        // Removing the extras makes them act once: without this, every later resume of the same
        // intent would add the same pending shape again. SHAPE_NAME stays, but it is only read
        // alongside LAUNCH_TYPE.
        intent.removeExtra("LIBRARY_ID");
        intent.removeExtra("LAUNCH_TYPE");
        if (libraryId != null)
        {
            libraryManager.setCurrentLibrary(libraryManager.getLibraryById(libraryId));
        }
        if ("FIRST_TIME_SHAPE_SAVE".equals(launchType))
        {
            startActivity(new Intent(this, ShapeLibraryListActivity.class)
                    .putExtra("LAUNCH_TYPE", launchType)
                    .putExtra("SHAPE_NAME", shapeName));
        }
        else if ("SAVE_SHAPE".equals(launchType))
        {
            // The shape is built with an anonymous subclass and an instance initializer; its
            // primary and SVG renditions point at the same final shape file, and its PNG rendition
            // points at a separate PNG file.
            libraryManager.addShapeToCurrentLibrary(new AGShape()
            {
                {
                    set_shapeName(shapeName);
                    set_shapePrimaryRenditionPathUrl(Constants.getFinalShapeFilePath(getApplicationContext()));
                    set_svgRenditionPathUrl(Constants.getFinalShapeFilePath(getApplicationContext()));
                    set_pngRenditionPathUrl(Constants.getFinalPngFilePath(getApplicationContext()));
                }
            });
        }
    }

    private void refresh()
    {
        String libraryName = libraryManager.getCurrentLibraryName();
        // An empty library name shows the my_shapes string instead, e.g. "" becomes that string,
        // while "Logos" is shown as is.
        titleView.setText(libraryName.isEmpty() ? getString(R.string.my_shapes) : libraryName);
        if (libraryManager.getCurrentLibrary() == null)
        {
            // With no current library the count is set to zero here, so the empty view can show
            // even if no count is ever reported.
            checkEmptyLibrary(0);
        }
        shapesAdapter.notifyDataSetChanged();
        drawerAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(Observable observable, Object data)
    {
        if (data instanceof LibraryNotification)
        {
            // runOnUiThread runs the refresh at once when already on the UI thread and posts it
            // otherwise; data that is not a LibraryNotification is ignored.
            runOnUiThread(this::refresh);
        }
    }

    @Override
    public void onImageClicked(View view, int position)
    {
        // The grid position must index the manager's shape list in the same order that the adapter
        // shows it.
        final AGShape shape = libraryManager.getShape(position);
        startActivity(new Intent(this, OneUpViewActivity.class)
                .putExtra("SHAPE_ID", shape.get_shapeId())
                .putExtra("SHAPE_NAME", shape.get_shapeName())
                .putExtra("SHAPE_PNG_PATH", shape.get_pngRenditionPathUrl())
                .putExtra("SHAPE_SVG_PATH", shape.get_svgRenditionPathUrl()));
    }

    @Override
    public void checkEmptyLibrary(int count)
    {
        shapeCount = count;
        // The adapter reports the count while the grid is laid out, so the text is shown after that pass.
        emptyView.post(() -> emptyView.setVisibility(shapeCount == 0 && fragmentContainer.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no intent does nothing, since both branches read from
        // data.
        if (resultCode != Activity.RESULT_OK || data == null)
        {
            return;
        }
        if (requestCode == GALLERY_REQUEST_CODE)
        {
            // The picked image's URI is passed as a string under URI.
            startActivity(new Intent(this, CaptureActivity.class)
                    .putExtra("LAUNCH_TYPE", "GALLERY_IMAGE")
                    .putExtra("URI", data.getData().toString()));
        }
        else if (requestCode == Constants.REQUEST_CODE_CC)
        {
            // All of the asset browser's result extras are copied first, so the LAUNCH_TYPE put
            // afterwards wins over any extra with the same key.
            startActivity(new Intent(this, CaptureActivity.class)
                    .putExtras(data)
                    .putExtra("LAUNCH_TYPE", "CREATIVE_CLOUD_IMAGE"));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        ShapeAppPreferences preferences = ShapeAppPreferences.getSharedInstance();
        // One tip at a time: first how to make a shape, then, once there are shapes, how to open one.
        if (hasFocus && preferences.getPreference(ShapeAppPreferences.COACHMARK_LIBRARY_SCREEN, true))
        {
            coachMarks.showCoachMark(getString(R.string.library_coachmark_title), getString(R.string.library_coachmark_message),
                    findViewById(R.id.new_from_camera), false);
            preferences.setPreference(ShapeAppPreferences.COACHMARK_LIBRARY_SCREEN, false);
        }
        else if (hasFocus && shapeCount > 0 && preferences.getPreference(ShapeAppPreferences.COACHMARK_LIBRARY_SCREEN_SHAPE_CREATED, true))
        {
            coachMarks.showCoachMark(getString(R.string.shape_created_coachmark_title), getString(R.string.shape_created_coachmark_message),
                    findViewById(R.id.shapes_grid), true);
            preferences.setPreference(ShapeAppPreferences.COACHMARK_LIBRARY_SCREEN_SHAPE_CREATED, false);
        }
    }

    private void showLibraryPopup()
    {
        PopUpShapesLibraryListAdapter adapter = new PopUpShapesLibraryListAdapter(this);
        adapter.setLibraryClickListener(this);
        RecyclerView libraries = new RecyclerView(this);
        libraries.setLayoutManager(new LinearLayoutManager(this));
        libraries.setAdapter(adapter);
        // Each tap builds a new popup and replaces the field, so onPopupLibraryClicked dismisses
        // the most recent one.
        libraryPopup = new PopupWindow(libraries, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        libraryPopup.showAsDropDown(titleView);
    }

    @Override
    public void onPopupLibraryClicked(View view, int position)
    {
        // The popup position must index getSortedLibraries in the same order that
        // PopUpShapesLibraryListAdapter lists them.
        libraryManager.setCurrentLibrary(libraryManager.getSortedLibraries().get(position));
        libraryPopup.dismiss();
        refresh();
    }

    private void onDrawerRowTapped(int row)
    {
        switch (row)
        {
            case PROFILE_ROW:
                showFragment(new ProfileFragment(), row);
                break;
            case MY_SHAPES_ROW:
                showShapes();
                break;
            case ABOUT_ROW:
                showFragment(new AboutAppFragment(), row);
                break;
            case SETTINGS_ROW:
                showFragment(new PreferencesFragment(), row);
                break;
            case FEEDBACK_ROW:
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)))
                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)));
                break;
            default:
                return;
        }
        // Reached only after a handled row, because the default case returns before this.
        drawerLayout.closeDrawers();
    }

    private void showFragment(Fragment fragment, int row)
    {
        // replace drops whatever fragment the container held, so switching from profile to
        // settings leaves only the settings fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        fragmentContainer.setVisibility(View.VISIBLE);
        // Hidden directly because the fragment now covers the grid; checkEmptyLibrary would also
        // keep it hidden while the container is visible.
        emptyView.setVisibility(View.GONE);
        // Marks the tapped row as active, and the notify redraws the drawer with that highlight.
        drawerAdapter.setActiveRowIndex(row);
        drawerAdapter.notifyDataSetChanged();
    }

    private void showShapes()
    {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (shown != null)
        {
            // The shown fragment is removed rather than only hidden, so the next drawer tap starts
            // from an empty container.
            getSupportFragmentManager().beginTransaction().remove(shown).commit();
        }
        // The container is hidden before refresh so that any empty-view check posted after this
        // sees the grid as uncovered.
        fragmentContainer.setVisibility(View.GONE);
        drawerAdapter.setActiveRowIndex(MY_SHAPES_ROW);
        // Rebuilds the options menu for the shapes screen.
        supportInvalidateOptionsMenu();
        refresh();
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes the drawer, then leaves an open fragment for the grid, and only then
        // falls through to the default behaviour.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawers();
        }
        else if (fragmentContainer.getVisibility() == View.VISIBLE)
        {
            showShapes();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_shapes_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_libraries:
                startActivity(new Intent(this, ShapeLibraryListActivity.class));
                return true;
            case R.id.action_collaborate:
                startActivity(new Intent(this, LibraryCollaborationActivity.class)
                        .putExtra(LibraryCollaborationActivity.LIBRARY_ID, libraryManager.getCurrentLibrary().getLibraryId()));
                return true;
            case R.id.action_notifications:
                startActivity(new Intent(this, AdobeAssetViewNotificationV2Activity.class));
                return true;
            case R.id.action_rename_library:
                showRenameLibraryDialog();
                return true;
            case R.id.action_delete_library:
                new AlertDialogPro.Builder(this)
                        .setTitle(R.string.delete_library_title)
                        .setMessage(R.string.delete_library_message)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // Deletes whichever library is current at the time the user confirms;
                            // refresh then redraws the title and grid for whichever library the
                            // manager now holds.
                            libraryManager.deleteLibrary(libraryManager.getCurrentLibrary().getLibraryId());
                            refresh();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showRenameLibraryDialog()
    {
        // Inflated with no parent because the dialog takes the view through setView.
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_create_library, null);
        final EditText nameField = (EditText) dialogView.findViewById(R.id.editText);
        nameField.setText(libraryManager.getCurrentLibraryName());
        new AlertDialogPro.Builder(this)
                .setTitle(R.string.action_rename_library)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The name is trimmed, and a blank result leaves the library unchanged: "
                    // Logos " becomes "Logos", while "   " is ignored, yet the dialog still
                    // closes.
                    String name = nameField.getText().toString().trim();
                    if (!name.isEmpty())
                    {
                        libraryManager.renameLibrary(libraryManager.getCurrentLibrary(), name);
                        refresh();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
