/*
 * Shows the vectorized outline of the captured bitmap held in AppState and lets the user confirm
 * it. onCreate binds the views, sizes the canvas to the bitmap, then starts a worker thread that
 * builds AppState.pathCollection once, guarded by a lock on AppState.class. If there is no bitmap,
 * or the result has no sub-paths, the worker shows a message and closes the screen. Otherwise it
 * stores the paths as the current shape and posts UI updates that hand the paths to the canvas and
 * unlock the controls. The confirm button saves the canvas's path states into the collection,
 * rebuilds the shape and moves on to the save screen.
 */
package com.adobe.creativeapps.shape.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adobe.creative.apps.shape.common.utils.RunUtils;
import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeAppPreferences;
import com.adobe.creativeapps.shape.activity.base.ShapeBaseActivity;
import com.adobe.creativeapps.shape.coachmarks.CoachMarks;
import com.adobe.creativeapps.shape.internal.AppState;
import com.adobe.creativeapps.shape.utils.Navigator;
import com.adobe.creativeapps.shape.utils.RenderscriptUtils;
import com.adobe.creativeapps.shape.views.SelectionCanvasView;
import com.adobe.creativelib.PathCollection;
import com.adobe.creativelib.shape.model.AGShape;
import com.adobe.creativelib.shape.model.ShapeAppModel;
import com.adobe.creativelib.shape.model.ShapeModelUtil;

public class EditActivity extends ShapeBaseActivity {

    /**
     * Duration passed to showToast for the message shown on every resume.
     */
    private static final int VECTORIZATION_TOAST_DURATION = 1200;

    /**
     * Passed to showToast for the no-shape message, and also used as the delay before finish(), so
     * the screen closes about 800 ms later.
     */
    private static final int BLANK_SHAPE_TOAST_DELAY = 800;
    private static final String PREVIEW_HTML_URL = "file:///android_asset/html/preview.html";

    private ImageView confirmButton;

    private CoachMarks coachMarks;
    private ImageView selectionPreview;
    SelectionCanvasView selectionCanvasView;
    private SwitchCompat selectionEdgeToggle;
    private RelativeLayout canvasContainerView;
    /**
     * Read from the intent in initializeMembers; it chooses both the preview rendering and the
     * bitmap given to vectorization.
     */
    boolean hasEdgeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // initializeMembers must run before the worker starts, because it sets hasEdgeColor, which
        // the worker reads.
        initializeMembers();
        setupListeners();

        // The canvas takes the bitmap's pixel size, so paths in bitmap coordinates line up with
        // the preview image under them. Without a bitmap the worker below shows the message and
        // closes the screen.
        if (null != AppState.filteredBitmap) {
            selectionCanvasView.setDimensions(AppState.filteredBitmap.getWidth(), AppState.filteredBitmap.getHeight());
            selectionCanvasView.requestLayout();
        }

        // Vectorize the filtered bitmap off the UI thread
        new Thread(() -> {
            if (null == AppState.filteredBitmap) {
                runOnUiThread(() -> showToast(getString(R.string.no_shape_captured), BLANK_SHAPE_TOAST_DELAY));
                // Posted together with the toast, so the message is on screen before the delayed
                // finish() closes the activity.
                runOnUiThread(() -> RunUtils.runAfterDelay(() -> finish(), BLANK_SHAPE_TOAST_DELAY));
                return;
            }
            // The check and the assignment share one lock, so two workers never both build the
            // collection, and an existing collection is reused as it is.
            synchronized (AppState.class) {
                if (null == AppState.pathCollection) {
                    if (hasEdgeColor) {
                        AppState.pathCollection = PathCollection.getPathCollection(RenderscriptUtils.getBlackLinesFromGreen(this, AppState.filteredBitmap), getSvgFilePath());

                    } else {
                        AppState.pathCollection = PathCollection.getPathCollection(RenderscriptUtils.getTransparencyRemoved(this, AppState.filteredBitmap), getSvgFilePath());
                    }
                }
            }
            // A single sub-path count of 0 means vectorization found nothing, which is handled the
            // same way as a missing bitmap.
            if (AppState.pathCollection.subPathCounts.length == 1 && AppState.pathCollection.subPathCounts[0] == 0) {
                runOnUiThread(() -> showToast(getString(R.string.no_shape_captured), BLANK_SHAPE_TOAST_DELAY));
                runOnUiThread(() -> RunUtils.runAfterDelay(() -> finish(), BLANK_SHAPE_TOAST_DELAY));
            } else {
                // Runs on the worker thread; only the view updates below are posted to the UI
                // thread.
                setPathCollectionAsCurrentShape();
                runOnUiThread(() -> enableButtons());
                runOnUiThread(() -> selectionCanvasView.setPaths(AppState.pathCollection.toPathList()));
                runOnUiThread(() -> selectionCanvasView.invalidate());

                // The static preview image is hidden once the canvas has paths to draw in its
                // place.
                runOnUiThread(() -> selectionPreview.setVisibility(View.GONE));
                runOnUiThread(() -> selectionCanvasView.invalidate());
            }
        }).start();
    }

    /**
     * Called only after vectorization succeeds, so confirm can't be pressed while
     * AppState.pathCollection is still unset.
     */
    protected void enableButtons() {
        confirmButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_done_green));
        confirmButton.setEnabled(true);
        selectionEdgeToggle.setEnabled(true);
    }

    /**
     * Only called when AppState.filteredBitmap is non-null and hasEdgeColor is already set; the
     * flag picks which RenderscriptUtils conversion renders the preview.
     */
    protected Bitmap getBitmap() {
        return hasEdgeColor ? RenderscriptUtils.getBackgroundRemoved(this, AppState.filteredBitmap) : RenderscriptUtils.getGreenLinesFromBlack(this, AppState.filteredBitmap);
    }

    /**
     * Initialize and bind views and controls to member variables.
     */
    protected void initializeMembers() {
        confirmButton = (ImageView) findViewById(R.id.confirm_button);
        confirmButton.setEnabled(false);

        selectionEdgeToggle = (SwitchCompat) findViewById(R.id.selection_toggle_button);
        selectionEdgeToggle.setEnabled(false);

        coachMarks = new CoachMarks(this, false);

        // Defaults to false when the extra is absent; it must be read before getBitmap is called
        // two lines below.
        hasEdgeColor = getIntent().getBooleanExtra("HAS_EDGE_COLOR", false);
        selectionPreview = (ImageView) findViewById(R.id.selection_preview);
        selectionPreview.setImageBitmap(null == AppState.filteredBitmap ? null : getBitmap());
        selectionPreview.requestLayout();
        selectionCanvasView = (SelectionCanvasView) findViewById(R.id.shape_preview);
        canvasContainerView = (RelativeLayout) findViewById(R.id.canvas_container);

        // The container takes the bitmap's pixel size, matching the canvas dimensions set in
        // onCreate.
        if (null != AppState.filteredBitmap) {
            RelativeLayout.LayoutParams canvasContainerLayoutParams = (RelativeLayout.LayoutParams) canvasContainerView.getLayoutParams();
            canvasContainerLayoutParams.width = AppState.filteredBitmap.getWidth();
            canvasContainerLayoutParams.height = AppState.filteredBitmap.getHeight();
            canvasContainerView.setLayoutParams(canvasContainerLayoutParams);
        }
    }

    /**
     * Install all event listeners.
     */
    protected void setupListeners() {
        confirmButton.setOnClickListener((view) -> {
            // The canvas's path states are copied in before the shape is rebuilt, so the confirmed
            // shape includes the user's edits and not just the raw vectorization.
            AppState.pathCollection.edgeDeletions = selectionCanvasView.pathStates;
            setPathCollectionAsCurrentShape();
            // The incoming extras are passed on unchanged to the save screen.
            Navigator.goToSaveActivity(this, this.getIntent().getExtras());
        });

        selectionEdgeToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectionEdgeToggle.setThumbDrawable(getDrawableById(R.drawable.toggle_plus));
            } else {
                selectionEdgeToggle.setThumbDrawable(getDrawableById(R.drawable.toggle_minus));
            }
            // The thumb icon shows the mode, plus when checked and minus when unchecked, and the
            // canvas flips its selection mode on every change.
            selectionCanvasView.toggleSelection();
        });
    }

    /*
     * Build a shape from the current path collection and set it as the current shape of ShapeAppModel
     */
    private void setPathCollectionAsCurrentShape() {
        // Called once after vectorization and again on confirm; each call replaces the model's
        // current shape.
        AGShape shapeModel = ShapeModelUtil.buildShapeFromPathCollection(AppState.pathCollection);
        shapeModel.setRawVectorizedHtmlUrl(PREVIEW_HTML_URL);
        ShapeAppModel.getInstance().setCurrentShape(shapeModel);
    }

    private String getSvgFilePath() {
        // The file name is fixed, so each vectorization writes to the same file in the app cache.
        return getApplicationContext().getCacheDir() + "/selection-svg.html";
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ShapeAppPreferences preference = ShapeAppPreferences.getSharedInstance();
        // The flag defaults to true and is cleared right after the coach mark is shown, so later
        // focus gains skip it.
        if (hasFocus && preference.getPreference("COACHMARK_PREVIEW_SCREEN", true)) {
            coachMarks.showCoachMark(getString(R.string.preview_coachmark_title),
                    getString(R.string.preview_coachmark_message),
                    selectionEdgeToggle,
                    false);
            preference.setPreference("COACHMARK_PREVIEW_SCREEN", false);
        }
    }

    /**
     * Show toast message
     */
    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, including when the user returns to this screen.
        showToast(getString(R.string.vectorizing_toast_message), VECTORIZATION_TOAST_DURATION);
    }

    @Override
    public String getActivityName() {
        // Returns the class name relative to the application package.
        return this.getLocalClassName();
    }

}
