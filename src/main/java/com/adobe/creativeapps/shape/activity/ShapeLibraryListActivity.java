/*
 * Shows the user's shape libraries and decides, from the LAUNCH_TYPE extra of the current intent,
 * what picking or creating a library does: copy a shape into it, continue a first-time shape save,
 * or just open it. Each path ends by starting ShapeImagesListActivity with the chosen library's
 * ID, and the save path also finishes this screen. While started, the activity observes the shared
 * ShapeLibraryManager and refreshes its adapter on any change, so the add call in onStart and the
 * remove call in onStop must stay paired. The intent is replaced in onNewIntent, so later reads of
 * the launch type see the newest extras.
 */
package com.adobe.creativeapps.shape.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.adapters.GenericLibraryListAdapter;
import com.adobe.creativeapps.shape.adapters.ShapesLibraryListAdapter;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativelib.shape.model.AGShape;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;

import java.util.Observable;
import java.util.Observer;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This activity is responsible for displaying different library composites of type SHAPES
 */
public class ShapeLibraryListActivity extends GenericLibraryListActivity implements Observer {

    private ShapesLibraryListAdapter shapesAdapter;
    private ShapeLibraryManager shapesLibraryManager = ShapeLibraryManager.getSharedInstance();

    @Override
    public String getActivityName() {
        return getLocalClassName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so getAdapter() already returns it if the base class asks
        // for the adapter during its own setup.
        shapesAdapter = new ShapesLibraryListAdapter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent() would keep returning the first intent, and the launch type,
        // shape ID and toolbar title would come from stale extras.
        setIntent(intent);
    }

    /**
     * Returns "NONE" when the intent has no extras or no LAUNCH_TYPE key, so callers can compare
     * with equals without a null check.
     */
    private String getLaunchType() {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("LAUNCH_TYPE")) {
            return getIntent().getStringExtra("LAUNCH_TYPE");
        }
        return "NONE";
    }

    /**
     * Expects extras to be present; it is called only on the COPY_SHAPE paths, where SHAPE_ID is
     * read and resolved through the manager.
     */
    private AGShape getShape() {
        Bundle bundle = getIntent().getExtras();
        String shapeId = bundle.getString("SHAPE_ID");
        return shapesLibraryManager.getShapeById(shapeId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        shapesLibraryManager.addObserver(this);
    }

    @Override
    public GenericLibraryListAdapter getAdapter() {
        return shapesAdapter;
    }

    @Override
    public void createLibraryWithName(String libraryName) {
        final AdobeLibraryComposite destinationLibrary = shapesLibraryManager.createLibraryWithName(libraryName);
        if (getLaunchType().equals("COPY_SHAPE")) {
            shapesLibraryManager.copyShape(destinationLibrary, getShape());
            startActivity(new Intent(ShapeLibraryListActivity.this, ShapeImagesListActivity.class) {{
                // The snack bundle carries a message built from the destination library's name.
                putExtras(generateMessageSnackBundle(getString(R.string.shape_copied_to_library, destinationLibrary.getName())));
                putExtra("LIBRARY_ID", destinationLibrary.getLibraryId());
            }});
        } else if (isFirstTimeShapeSave()) {
            // A first-time save forwards SHAPE_NAME and a launch type of SAVE_SHAPE, then finishes
            // so that pressing back from the images list does not return here.
            final Bundle bundle = getIntent().getExtras();
            startActivity(new Intent(ShapeLibraryListActivity.this, ShapeImagesListActivity.class) {{
                if (getLaunchType().equals("FIRST_TIME_SHAPE_SAVE")) {
                    putExtra("LAUNCH_TYPE", "SAVE_SHAPE");
                } else {
                    putExtra("LAUNCH_TYPE", bundle.getString("LAUNCH_TYPE"));
                }
                putExtra("LIBRARY_ID", destinationLibrary.getLibraryId());
                putExtra("SHAPE_NAME", bundle.getString("SHAPE_NAME"));
            }});
            finish();
        } else {
            startActivity(new Intent(ShapeLibraryListActivity.this, ShapeImagesListActivity.class) {{
                putExtra("LIBRARY_ID", destinationLibrary.getLibraryId());
            }});
        }
    }

    @Override
    public void onLibraryClicked(View view, final int position) {
        if (getLaunchType().equals("COPY_SHAPE")) {
            final AdobeLibraryComposite destinationLibrary = shapesLibraryManager.getSortedLibraries().get(position);
            shapesLibraryManager.copyShape(destinationLibrary, getShape());
            startActivity(new Intent(ShapeLibraryListActivity.this, ShapeImagesListActivity.class) {{
                putExtra("LIBRARY_ID", destinationLibrary.getLibraryId());
                putExtras(generateMessageSnackBundle(getString(R.string.shape_copied_to_library, destinationLibrary.getName())));
            }});
        } else if (isFirstTimeShapeSave()) {
            final Bundle bundle = getIntent().getExtras();
            startActivity(new Intent(ShapeLibraryListActivity.this, ShapeImagesListActivity.class){{
                if (getLaunchType().equals("FIRST_TIME_SHAPE_SAVE")) {
                    putExtra("LAUNCH_TYPE", "SAVE_SHAPE");
                } else {
                    putExtra("LAUNCH_TYPE", bundle.getString("LAUNCH_TYPE"));
                }
                putExtra("LIBRARY_ID", shapesLibraryManager.getSortedLibraries().get(position).getLibraryId());
                putExtra("SHAPE_NAME", bundle.getString("SHAPE_NAME"));

            }});
            finish();
        } else {
            startActivity(new Intent(ShapeLibraryListActivity.this, ShapeImagesListActivity.class) {{
                putExtra("LIBRARY_ID", shapesLibraryManager.getSortedLibraries().get(position).getLibraryId());
            }});
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observer callbacks may arrive on a background thread, so the adapter refresh is posted
        // to the UI thread.
        runOnUiThread(() -> shapesAdapter.notifyDataSetChanged());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title changes only for the copy and first-time save modes; in any other mode the
        // layout's own text stays.
        TextView toolBarTitle = (TextView) findViewById(R.id.library_list_toolbar_title);
        if(getLaunchType().equals("COPY_SHAPE")) {
            toolBarTitle.setText(getString(R.string.copyToLibrary));
        }
        else if(isFirstTimeShapeSave()){
            toolBarTitle.setText(getString(R.string.saveToLibrary));
        }
    }

    protected boolean isFirstTimeShapeSave() {
        // Also guards against a null intent; true only when LAUNCH_TYPE is exactly
        // FIRST_TIME_SHAPE_SAVE.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("LAUNCH_TYPE")) {
            return getIntent().getStringExtra("LAUNCH_TYPE").equals("FIRST_TIME_SHAPE_SAVE");
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        shapesLibraryManager.removeObserver(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
