/*
 * Shows the current shape in an XWalk web view, smooths its paths, writes the result as SVG and
 * then PNG, and stores it in the shape library once both files exist and the user has asked to
 * save. onResume registers notification observers, builds the two path controllers and starts the
 * shape; the web-view-loaded observer applies deleted edges and starts smoothing, and the
 * smoothing-finished observer focuses the name field and calls createSVG. createSVG's callbacks
 * and the rendition observer feed saveAssetAndExit, whose three sticky flags decide when the save
 * runs. State is shared through AppState statics, ShapeAppModel's current shape and
 * ShapeAppPreferences, and observers are removed in onStop and added again on resume.
 */
package com.adobe.creativeapps.shape.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.creative.apps.shape.common.utils.BitmapUtils;
import com.adobe.creative.apps.shape.common.utils.Constants;
import com.adobe.creative.apps.shape.common.utils.FileUtils;
import com.adobe.creative.apps.shape.common.utils.KeyBoardUtils;
import com.adobe.creative.apps.shape.common.utils.LogUtils;
import com.adobe.creative.apps.shape.common.utils.RunUtils;
import com.adobe.creative.apps.shape.common.utils.SuccessErrorCallBack;
import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeAppPreferences;
import com.adobe.creativeapps.shape.activity.base.XWalkBaseActivity;
import com.adobe.creativeapps.shape.coachmarks.CoachMarks;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativeapps.shape.internal.AppState;
import com.adobe.creativeapps.shape.internal.ShapeSVGWebViewController;
import com.adobe.creativeapps.shape.service.DeletionCSSService;
import com.adobe.creativelib.shape.commands.ShapeToSVGCommand;
import com.adobe.creativelib.shape.cornu.ShapeSmoothPathsViewController;
import com.adobe.creativelib.shape.model.AGShape;
import com.adobe.creativelib.shape.model.ShapeAppModel;
import com.adobe.creativelib.shape.utils.LocalEventIDs;
import com.adobe.creativelib.shape.utils.LocalNotification;
import com.adobe.creativelib.shape.utils.LocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.storage.controllers.AdobeAssetViewUtils;

import java.io.File;
import java.util.Observer;

import org.xwalk.core.XWalkView;

public class SaveActivity extends XWalkBaseActivity
{
    /**
     * Duration passed to showToast for the save message that onResume shows while smoothing
     * starts.
     */
    private static final int SMOOTHING_TOAST_DURATION = 1200;
    /**
     * Used both as the toast duration and as the delay before finishing when no edges remain, so
     * the activity closes as the toast ends.
     */
    private static final int NO_EDGE_SELECTED_DELAY = 800;

    @Override
    public String getActivityName()
    {
        return getLocalClassName();
    }

    /**
     * EDITING is set only when smoothing finishes and the name field takes focus with the keyboard
     * shown; onPause and onBackPressed use it to hide the keyboard and then reset to NORMAL.
     */
    private enum State
    {
        EDITING,
        NORMAL
    }

    private State state = State.NORMAL;
    private Toolbar mToolBar;
    private View mCancelButton;
    private ImageView mSaveButton;
    private CoachMarks mCoachMarks;

    private EditText fileName;
    private ShapeLibraryManager shapeLibraryManager = ShapeLibraryManager.getSharedInstance();

    private String nameHint;
    private String shapeName;
    /**
     * True when the launching intent carries the EDIT_IMAGE key (its value is ignored); shapeId
     * then holds the SHAPE_ID extra used by updateShape.
     */
    boolean editShape = false;
    String shapeId = null;

    private ProgressBar _smoothCurvesConversionProgressBar;

    private static final int MAX_PROGRESS = 100;
    private static final int START_PROGRESS = 0;
    private static final String SMOOTH_VIEW_HTML_URL = "file:///android_asset/html/smoothview.html";

    private Observer _smoothWebViewLoadedObserver;
    private Observer _smoothenProcessFinishedObserver;
    private Observer _smoothenProcessProgressObserver;
    private Observer _renditionFinishedObserver;

    private ShapeSVGWebViewController _smoothPathWebViewController;
    private ShapeSmoothPathsViewController _shapeSmoothPathViewController;

    /**
     * The three flags below are only ever set by OR-ing in saveAssetAndExit; the save runs only
     * when all three are true at once.
     */
    private boolean _svgCreated = false;
    private boolean _pngCreated = false;
    private boolean _saveClicked  = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The same intent is kept in httpServerIntent so onDestroy can stop this service.
        httpServerIntent = new Intent(this, DeletionCSSService.class);
        startService(httpServerIntent);

        setContentView(R.layout.save_activity);
        mCoachMarks = new CoachMarks(this, false);

        mToolBar = (Toolbar)findViewById(R.id.actionBar);
        mSaveButton = (ImageView)findViewById(R.id.save_button);
        // Stays disabled until both the SVG and PNG exist; the end of saveAssetAndExit enables it.
        mSaveButton.setEnabled(false);
        mCancelButton = findViewById(R.id.cancel_button);
        editShape = getIntent().getExtras().containsKey("EDIT_IMAGE");

        // getting name of shape
        fileName = (EditText) findViewById(R.id.file_name);
        // Default name from the library count: a library holding 4 shapes gives the hint "Shape
        // 5", which becomes the name if the field is left empty.
        nameHint = "Shape " +  (shapeLibraryManager.countShapesInCurrentLibrary() + 1);
        fileName.setHint(nameHint);

        fileName.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Done, Next and Go always request a save, while a plain Enter key-down only does
                // so if the save button is enabled; either way saveAssetAndExit only records the
                // request until both renditions exist.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && mSaveButton.isEnabled()))
                {
                    saveAssetAndExit(false, false, true);
                    return true;
                }
                return false;
            }
        });

        InputFilter filter = new InputFilter()
        {
            // Characters rejected in the file name.
            final String DISALLOWED_SPECIAL = "*|\\/<>:\"?;&%.";

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                for (int i = start; i < end; i++)
                {
                    // Returning "" drops the whole inserted range if any one character is
                    // disallowed, so pasting "a/b" inserts nothing; returning null keeps the input
                    // unchanged.
                    if (DISALLOWED_SPECIAL.indexOf(Character.valueOf(source.charAt(i))) != -1)
                    {
                        return "";
                    }
                }
                return null;
            }
        };

        fileName.setFilters(new InputFilter[]{ filter });

        // checking whether it is called for editing an existing shape.
        if (editShape)
        {
            shapeId = getIntent().getExtras().getString("SHAPE_ID");
            shapeName = getIntent().getExtras().getString("SHAPE_NAME");
            // In edit mode the hint is the existing name, so an empty field keeps that name on
            // save.
            fileName.setHint(shapeName);
        }

        FrameLayout webContainer = (FrameLayout)findViewById(R.id.smooth_output_web_container);
        xWalkView = new XWalkView(this, this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // The web view is sized in pixels to the filtered bitmap, overriding MATCH_PARENT;
        // AppState.filteredBitmap must already be set.
        layoutParams.width = AppState.filteredBitmap.getWidth();
        layoutParams.height = AppState.filteredBitmap.getHeight();
        xWalkView.setLayoutParams(layoutParams);
        webContainer.addView(xWalkView);

        // The progress bar sits at the bottom of the toolbar and tracks smoothing progress.
        _smoothCurvesConversionProgressBar = createSmoothCurveConversionProgressBar();
        ((RelativeLayout) findViewById(R.id.toolbarView)).addView(_smoothCurvesConversionProgressBar);

        //Click listeners
        mSaveButton.setOnClickListener(view -> saveAssetAndExit(false, false, true));

        mCancelButton.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        ShapeAppPreferences preference = ShapeAppPreferences.getSharedInstance();
        // The coach mark shows only once: the preference defaults to true and is set false after
        // the first display.
        if (hasFocus && preference.getPreference("COACHMARK_SAVE_SCREEN", true))
        {
            mCoachMarks.showCoachMark(getString(R.string.save_coachmark_title), getString(R.string.save_coachmark_message), mToolBar, true);
            preference.setPreference("COACHMARK_SAVE_SCREEN", false);
        }
    }

    /**
     * Writes the current shape's smooth paths as SVG to fileName, then converts the final SVG file
     * to the final PNG path, reporting each success to saveAssetAndExit; failures are only logged,
     * so the save button stays disabled.
     */
    private void createSVG(String fileName)
    {
        ShapeToSVGCommand shapeToSVGCommand = new ShapeToSVGCommand(ShapeAppModel.getInstance().getCurrentShape(), ShapeToSVGCommand.PathType.kSmoothPath);
        shapeToSVGCommand.execute(fileName, "1.3", new SuccessErrorCallBack() {
            @Override
            public void onSuccess()
            {
                // SVG readiness is recorded before the PNG conversion starts, so a later PNG
                // success completes the pair.
                saveAssetAndExit(true, false, false);

                BitmapUtils.convertToPng(Constants.getFinalShapeFilePath(SaveActivity.this), Constants.getFinalPngFilePath(SaveActivity.this),
                        new SuccessErrorCallBack() {
                            @Override
                            public void onSuccess()
                            {
                                saveAssetAndExit(false, true, false);
                            }

                            @Override
                            public void onError()
                            {
                                LogUtils.logInfo(this, "creation of png failed");
                            }
                        });
            }

            @Override
            public void onError()
            {
                LogUtils.logInfo(this, "creation of svg failed");
            }
        });
    }

    // Saves the shape once the SVG and PNG exist and saving has been requested
    private synchronized void saveAssetAndExit(final boolean svgCreated, final boolean pngCreated, final boolean saveClicked)
    {
        // Flags are sticky: a click that arrives first (false, false, true) is remembered, and the
        // save then runs automatically when the PNG success call arrives; synchronized keeps these
        // read-modify-write steps from interleaving.
        _svgCreated = _svgCreated || svgCreated;
        _pngCreated = _pngCreated || pngCreated;
        _saveClicked = _saveClicked|| saveClicked;

        if (_svgCreated && _pngCreated && _saveClicked)
        {
            // Clearing the PNG and click flags stops a second PNG report (from convertToPng and
            // from the rendition observer) from saving again; the SVG flag stays set.
            _pngCreated = _saveClicked = false;

            String userInput = ((TextView)SaveActivity.this.findViewById(R.id.file_name)).getText().toString();
            // An empty field falls back to the hint, either "Shape N" or the existing shape's name
            // in edit mode.
            final String shapeName = userInput != null && !userInput.isEmpty() ? userInput : fileName.getHint().toString();
            final boolean launchFirstTime;

            // Editing updates the shape by id with the new name and paths; the SVG file is used as
            // both the primary and the SVG rendition.
            if (editShape)
            {
                launchFirstTime = false;
                shapeLibraryManager.updateShape(shapeId, new AGShape()
                {
                    {
                        set_shapeName(shapeName);
                        set_shapePrimaryRenditionPathUrl(Constants.getFinalShapeFilePath(SaveActivity.this.getApplicationContext()));
                        set_svgRenditionPathUrl(Constants.getFinalShapeFilePath(SaveActivity.this.getApplicationContext()));
                        set_pngRenditionPathUrl(Constants.getFinalPngFilePath(SaveActivity.this.getApplicationContext()));
                    }
                });
            } else
            {
                ShapeAppPreferences preference = ShapeAppPreferences.getSharedInstance();
                // On the first save of a new shape the preference is cleared and launchFirstTime
                // is set, which adds the LAUNCH_TYPE extra below; the library add and gallery copy
                // are in the else branch.
                if (preference.getPreference("FIRST_TIME_SHAPE_SAVE", true))
                {
                    launchFirstTime = true;
                    preference.setPreference("FIRST_TIME_SHAPE_SAVE", false);
                }
                else
                {
                    launchFirstTime = false;
                    shapeLibraryManager.addShapeToCurrentLibrary(new AGShape()
                    {
                        {
                            set_shapeName(shapeName);
                            set_shapePrimaryRenditionPathUrl(Constants.getFinalShapeFilePath(SaveActivity.this.getApplicationContext()));
                            set_svgRenditionPathUrl(Constants.getFinalShapeFilePath(SaveActivity.this.getApplicationContext()));
                            set_pngRenditionPathUrl(Constants.getFinalPngFilePath(SaveActivity.this.getApplicationContext()));
                        }
                    });

                    ShapeAppPreferences preferences = ShapeAppPreferences.getSharedInstance();
                    // The gallery copy needs the SAVE_TO_GALLERY preference (default false) and
                    // captured image bytes in AppState.
                    if (preferences.getPreference(ShapeAppPreferences.SAVE_TO_GALLERY, false) && AppState.capturedImageData != null)
                    {
                        saveImageToGallery(AppState.capturedImageData, shapeName);
                    }
                }
            }

            // The web view is torn down before the list activity replaces the whole back stack,
            // which receives the shape name as an extra.
            destroyXWalkView();
            startActivityClearStack(new Intent(this, ShapeImagesListActivity.class)
            {
                {
                    if (launchFirstTime)
                    {
                        putExtra("LAUNCH_TYPE", "FIRST_TIME_SHAPE_SAVE");
                    }
                    putExtra("SHAPE_NAME", shapeName);
                }
            });
        }

        // Re-enables the button and shows the done icon whenever both renditions are ready; after
        // a save reset the PNG flag is false, so this does not fire in the same call.
        if (_svgCreated && _pngCreated)
        {
            mSaveButton.setEnabled(true);
            mSaveButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_done_white_24dp));
        }
    }

    /**
     * Writes the captured image bytes into a folder named by a string resource under external
     * storage on a new thread, then registers the file with MediaStore as a JPEG; the captured
     * data is cleared on success and on error alike.
     */
    private void saveImageToGallery(final byte[] imgData, String givenName)
    {
        String imageDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.adobe_shape);
        File imageDir = new File(imageDirPath);
        if (!imageDir.exists())
        {
            imageDir.mkdirs();
        }

        // Generating unique file name
        String fileName = FileUtils.getUniqueFileName(imageDir, givenName);

        final String filePath = imageDirPath + File.separator + fileName;

        (new Thread(() -> FileUtils.writeToFile(filePath, imgData, new SuccessErrorCallBack()
        {
            @Override
            public void onSuccess()
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.DATA, new File(filePath).getAbsolutePath());

                // The DATA column carries the absolute path so the media store indexes this file.
                SaveActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                AppState.capturedImageData = null;
            }

            @Override
            public void onError()
            {
                AppState.capturedImageData = null;
            }
        }))).start();
    }

    private ProgressBar createSmoothCurveConversionProgressBar()
    {
        // Horizontal determinate bar 5dp high, aligned to the parent's bottom, with range
        // START_PROGRESS to MAX_PROGRESS.
        final ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.shape_smooth_curves_progress_bar));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.height = AdobeAssetViewUtils.convertDpToPx(5);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(START_PROGRESS);
        progressBar.setMax(MAX_PROGRESS);
        return progressBar;
    }

    /**
     * Controllers are created lazily so repeated onResume calls reuse them; the web view
     * controller must exist before it is set as the smooth paths controller's delegate, while the
     * HTML URL is set on the current shape on every call.
     */
    private void setUpControllers()
    {
        if (_smoothPathWebViewController == null)
        {
            _smoothPathWebViewController = new ShapeSVGWebViewController(xWalkView);
        }

        if (_shapeSmoothPathViewController == null)
        {
            _shapeSmoothPathViewController = new ShapeSmoothPathsViewController();
            _shapeSmoothPathViewController.setControllerDelegate(_smoothPathWebViewController);
        }

        ShapeAppModel.getInstance().getCurrentShape().setSmoothPathsHtmlUrl(SMOOTH_VIEW_HTML_URL);
    }

    private void cancelAnyOnGoingPathSmoothening()
    {
        // Does nothing until setUpControllers has created the controller.
        if (_shapeSmoothPathViewController != null)
        {
            _shapeSmoothPathViewController.cancelSmoothProcess();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The keyboard is only hidden if smoothing completion had focused the name field.
        if (state == State.EDITING)
        {
            KeyBoardUtils.hideKeyboard(this, fileName);
        }

        state = State.NORMAL;

        // Smoothing is cancelled before leaving, and the web view is destroyed after the back
        // handling.
        cancelAnyOnGoingPathSmoothening();
        super.onBackPressed();

        destroyXWalkView();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // With observers removed and smoothing cancelled while stopped, onResume re-registers them
        // and restarts from the current shape.
        unRegisterLocalNotifications();
        cancelAnyOnGoingPathSmoothening();
    }

    private void unRegisterLocalNotifications()
    {
        LocalNotificationCenter.Instance().removeObserver(LocalEventIDs.ShapeSmoothWebViewLoadFinished, _smoothWebViewLoadedObserver);
        LocalNotificationCenter.Instance().removeObserver(LocalEventIDs.ShapePathsSmoothenProcessFinished, _smoothenProcessFinishedObserver);
        LocalNotificationCenter.Instance().removeObserver(LocalEventIDs.ShapePathsSmoothenProgressUpdate, _smoothenProcessProgressObserver);
        LocalNotificationCenter.Instance().removeObserver(LocalEventIDs.ShapePathsRenditionProcessFinished, _renditionFinishedObserver);
    }

    private void registerLocalNotifications()
    {
        // Each observer is built once and kept in a field so removeObserver receives the same
        // instance that addObserver registered.
        if (_smoothWebViewLoadedObserver == null)
        {
            _smoothWebViewLoadedObserver = (observable, data) ->
            {
                // Once the smoothing page has loaded, the user's deleted edges are applied before
                // smoothing starts, then the progress bar is shown.
                _smoothPathWebViewController.deleteEdges(ShapeAppModel.getInstance().getCurrentShape().getDeletedEdges());
                _shapeSmoothPathViewController.startSmoothingCurrentShape();
                _smoothCurvesConversionProgressBar.setVisibility(View.VISIBLE);
            };
        }

        if (_smoothenProcessFinishedObserver == null)
        {
            _smoothenProcessFinishedObserver = ((observable, data) ->
            {
                // The keyboard is shown only if the field actually took focus; the SVG, and
                // through it the PNG, is then produced at the final path.
                if (fileName.requestFocus())
                {
                    KeyBoardUtils.showKeyBoard(SaveActivity.this, fileName);
                    state = State.EDITING;
                }
                createSVG(Constants.getFinalShapeFilePath(getApplicationContext()));
                _smoothCurvesConversionProgressBar.setVisibility(View.GONE);
            });
        }

        if (_smoothenProcessProgressObserver == null)
        {
            _smoothenProcessProgressObserver = ((observable, data) ->
            {
                LocalNotification notification = (LocalNotification) data;
                // The notification data is a fraction cast to double and scaled to the 0 to 100
                // bar range, e.g. 0.42 gives 42.
                int progress = (int) ((double) notification.getData() * 100);
                _smoothCurvesConversionProgressBar.setProgress(START_PROGRESS + progress);
            });
        }

        if (_renditionFinishedObserver == null)
        {
            _renditionFinishedObserver = ((observable, data) ->
            {
                // A finished rendition counts as the PNG being ready.
                SaveActivity.this.saveAssetAndExit(false, true, false);
            });
        }

        LocalNotificationCenter.Instance()
                .addObserver(LocalEventIDs.ShapeSmoothWebViewLoadFinished, _smoothWebViewLoadedObserver);
        LocalNotificationCenter.Instance().addObserver(LocalEventIDs.ShapePathsSmoothenProcessFinished,
                _smoothenProcessFinishedObserver);
        LocalNotificationCenter.Instance().addObserver(LocalEventIDs.ShapePathsSmoothenProgressUpdate,
                _smoothenProcessProgressObserver);
        LocalNotificationCenter.Instance().addObserver(LocalEventIDs.ShapePathsRenditionProcessFinished,
                _renditionFinishedObserver);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the service started in onCreate with the same intent.
        stopService(httpServerIntent);
    }

    private Intent httpServerIntent;

    @Override
    protected void onResume()
    {
        super.onResume();
        // With every edge removed there is nothing to save: a toast is shown and the activity
        // tears down the web view and finishes after the same delay.
        if (AppState.pathCollection.allEdgesRemoved())
        {
            runOnUiThread(() -> showToast(getString(R.string.no_edge_selected), NO_EDGE_SELECTED_DELAY));
            runOnUiThread(() -> RunUtils.runAfterDelay(() -> {
                destroyXWalkView();
                finish();
            }, NO_EDGE_SELECTED_DELAY));
        }
        else
        {
            showToast(getString(R.string.save_toast_message), SMOOTHING_TOAST_DURATION);
            // Observers are registered and the controllers built before startWithCurrentShape, so
            // the observers can use the controllers and no load or progress notification arrives
            // unheard.
            registerLocalNotifications();
            setUpControllers();
            _shapeSmoothPathViewController.startWithCurrentShape();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Leaving the screen hides a keyboard raised for the name field and returns to NORMAL.
        if (state == State.EDITING)
        {
            KeyBoardUtils.hideKeyboard(this, fileName);
        }

        state = State.NORMAL;
    }
}
