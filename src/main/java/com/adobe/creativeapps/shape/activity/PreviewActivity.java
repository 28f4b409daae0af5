package com.adobe.creativeapps.shape.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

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

/**
 * Shows the vectorized outline of AppState.filteredBitmap and lets the user toggle edges before
 * confirming. The filtered bitmap must already be set when this activity starts.
 */
public class PreviewActivity extends ShapeBaseActivity {

    private static final String PREVIEW_HTML_URL = "file:///android_asset/html/preview.html";
    private static final int VECTORIZATION_TOAST_DURATION = 1200;
    private static final int BLANK_SHAPE_TOAST_DELAY = 800;
    SelectionCanvasView selectionCanvasView;
    boolean hasEdgeColor;
    private CoachMarks coachMarks;
    private ImageView confirmButton;
    private SwitchCompat selectionEdgeToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preivew);
        initializeMembers();
        setupListeners();
        selectionCanvasView = (SelectionCanvasView) findViewById(R.id.shape_preview);
        // The canvas needs the bitmap size before the paths arrive so it can lay them out at the
        // right scale.
        selectionCanvasView.setDimensions(AppState.filteredBitmap.getWidth(), AppState.filteredBitmap
                .getHeight());
        selectionCanvasView.requestLayout();

        // Vectorization runs off the UI thread. Every view update below is posted back with
        // runOnUiThread.
        new Thread(() -> {
            // A path collection that already exists is reused, so vectorization runs at most once
            // per AppState.
            synchronized (AppState.class) {
                if (AppState.pathCollection == null) {
                    if (hasEdgeColor) {
                        AppState.pathCollection =
                                PathCollection.getPathCollection(RenderscriptUtils
                                                .getBlackLinesFromGreen(PreviewActivity.this,
                                                        AppState.filteredBitmap),
                                        getSvgFilePath());
                    } else {
                        AppState.pathCollection = PathCollection.getPathCollection
                                (RenderscriptUtils.getTransparencyRemoved
                                                (PreviewActivity.this, AppState.filteredBitmap),
                                        getSvgFilePath());
                    }
                }
            }
            // A single empty sub-path means nothing was captured
            if (AppState.pathCollection.subPathCounts
                    .length == 1 && AppState.pathCollection.subPathCounts[0] ==
                    0) {
                // The toast and the finish share the same 800 ms delay, so the message appears
                // before the screen closes.
                runOnUiThread(() -> showToast(getString(R.string.no_shape_captured),
                        BLANK_SHAPE_TOAST_DELAY));
                runOnUiThread(() -> RunUtils.runAfterDelay(() -> finish(),
                        BLANK_SHAPE_TOAST_DELAY));
            } else {
                // The shape is built here on the worker thread, before the buttons are enabled.
                setPathCollectionAsCurrentShape();
                runOnUiThread(() -> enableButtons());
                runOnUiThread(() -> selectionCanvasView.setPaths
                        (AppState.pathCollection.toPathList()));
                runOnUiThread(() -> selectionCanvasView.invalidate());
            }
        }).start();
    }

    @Override
    public String getActivityName() {
        return getLocalClassName();
    }

    protected void enableButtons() {
        confirmButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_done_green));
        confirmButton.setEnabled(true);
        selectionEdgeToggle.setEnabled(true);
    }

    protected Bitmap getBitmap() {
        return hasEdgeColor ? RenderscriptUtils.getBackgroundRemoved(this, AppState
                        .filteredBitmap) :
                RenderscriptUtils.getGreenLinesFromBlack
                        (this, AppState.filteredBitmap);
    }

    protected void initializeMembers() {
        confirmButton = (ImageView) findViewById(R.id.confirm_button);
        // Both controls stay disabled until vectorization succeeds and enableButtons runs.
        confirmButton.setEnabled(false);

        selectionEdgeToggle = (SwitchCompat) findViewById(R.id.selection_toggle_button);
        selectionEdgeToggle.setEnabled(false);

        coachMarks = new CoachMarks(this, false);
        hasEdgeColor = (getIntent().getBooleanExtra("HAS_EDGE_COLOR", false));
    }

    protected void setupListeners() {
        confirmButton.setOnClickListener((View v) -> {
            // The canvas edge deletions are copied in before the shape is rebuilt, so the saved
            // shape includes the user's removals.
            AppState.pathCollection.edgeDeletions = selectionCanvasView.pathStates;
            setPathCollectionAsCurrentShape();
            Navigator.goToSaveActivity(PreviewActivity.this, getIntent().getExtras());
        });

        selectionEdgeToggle.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked) {
				selectionEdgeToggle.setThumbDrawable(getDrawableById(R.drawable.toggle_plus));
            } else {
                selectionEdgeToggle.setThumbDrawable(getDrawableById(R.drawable.toggle_minus));
            }
            // This flips the canvas mode whatever isChecked says, so the switch and the canvas
            // must start in the same state.
            selectionCanvasView.toggleSelection();
        });

    }

    private void setPathCollectionAsCurrentShape() {
        AGShape shapeModel = ShapeModelUtil.buildShapeFromPathCollection
                (AppState.pathCollection);
        shapeModel.setRawVectorizedHtmlUrl(PREVIEW_HTML_URL);
        ShapeAppModel.getInstance().setCurrentShape(shapeModel);
    }

    private String getSvgFilePath() {
        // The same cache file is used on every run.
        return getApplicationContext().getCacheDir() + "/selection-svg.html";
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ShapeAppPreferences preference = ShapeAppPreferences.getSharedInstance();
        // The coach mark appears only once: the flag defaults to true and is cleared after the
        // first showing.
        if (hasFocus && preference.getPreference("COACHMARK_PREVIEW_SCREEN", true)) {
            coachMarks.showCoachMark(getString(R.string
                            .preview_coachmark_title), getString(R.string
                            .preview_coachmark_message),
                    selectionEdgeToggle, false);
            preference.setPreference("COACHMARK_PREVIEW_SCREEN", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on the first launch.
        showToast(getString(R.string.vectorizing_toast_message), VECTORIZATION_TOAST_DURATION);
    }
}
