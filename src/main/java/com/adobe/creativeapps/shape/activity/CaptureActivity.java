/*
 * Runs a capture screen that shows either a live camera feed or one loaded image (a Creative Cloud
 * asset, a gallery URI or a PNG file path) through a GPUImage filter on a GLSurfaceView, then
 * hands the last rendered frame to a preview screen. onCreate builds the views through
 * initializeMembers. Each onResume re-reads the launch type from the intent and either opens a
 * camera through the inner CameraLoader or loads and scales the image, falling back to the camera
 * if loading fails. Three shared flags pick the filter: camera or image source, edge highlight,
 * and average-luminance mode. Every filter change goes through switchFilterTo, which reapplies the
 * seek bar's current value.
 */
package com.adobe.creativeapps.shape.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.adobe.creative.apps.shape.common.utils.BitmapUtils;
import com.adobe.creative.apps.shape.common.utils.ShapeBundle;
import com.adobe.creativeapps.shape.GPUImageFilterTools;
import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeAppPreferences;
import com.adobe.creativeapps.shape.activity.base.ShapeBaseActivity;
import com.adobe.creativeapps.shape.coachmarks.CoachMarks;
import com.adobe.creativeapps.shape.internal.AppState;
import com.adobe.creativeapps.shape.utils.AdobeAssetUtils;
import com.adobe.creativeapps.shape.utils.CameraHelper;
import com.adobe.creativeapps.shape.utils.Navigator;
import com.adobe.creativesdk.foundation.storage.AdobeAssetImageDimensions;
import com.adobe.creativesdk.foundation.storage.AdobeSelection;
import com.adobe.creativesdk.foundation.storage.AdobeUXAssetBrowser;
import com.adobe.creativesdk.foundation.storage.IAdobeGenericRequestCallback;
import com.alertdialogpro.ProgressDialogPro;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Handles its own seek bar and the capture and camera-switch buttons; the other buttons get
 * lambdas in initializeMembers.
 */
public class CaptureActivity extends ShapeBaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Holds the opened Camera; its mCameraInstance is null while no camera is held, and
     * toggleFlash and onPause check for that.
     */
    protected CameraLoader mCamera;
    protected CameraHelper mCameraHelper;
    /**
     * Parameters of the camera opened most recently, read fresh in setUpCamera; toggleFlash edits
     * them and writes them back to mCameraInstance.
     */
    protected Camera.Parameters parameters;
    /**
     * When false, onCreate skips inflating the layout and initializeMembers, so every
     * view-dependent field stays null.
     */
    protected boolean setContent = true;
    private GPUImage mGPUImage;
    private SeekBar mSeekBar;
    /**
     * Current filter; onResume, switchCamera and showScaledBitmap pass it to switchFilterTo again
     * to reinstall it on GPUImage.
     */
    private GPUImageFilter mFilter;
    /**
     * Rebuilt on each switchFilterTo, so seek bar changes always drive whichever filter is active.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private Handler handler;
    /**
     * Set once a Creative Cloud load starts and never cleared afterwards, so from then on it also
     * suppresses the coach mark in onWindowFocusChanged.
     */
    private ProgressDialogPro mProgressDialog;
    private String mCaptureType;
    private CoachMarks mCoachMarks;
    private Activity mActivity = this;
    private AdobeAssetImageDimensions mDefaultAssetDimensions;
    /**
     * True for camera launches and false for the three image launch types; detectIfCameraImage
     * recomputes it from the intent in both initializeMembers and onResume.
     */
    private boolean mCameraImage = true;
    /**
     * Together with mCameraImage and isAvgLuminance this picks one of eight filter types; tapping
     * the surface flips it.
     */
    private boolean mHasEdgeHighLight = true;
    private boolean isFlashOn = false;
    /**
     * Chooses the filter family: average luminance when true, edge detection when false.
     */
    private boolean isAvgLuminance = false;
    /**
     * Only decides which toggle icon is shown; the camera that actually opens comes from
     * CameraLoader's mCurrentCameraId.
     */
    private boolean isCameraRear = true;
    private ImageView flashToggleButton;
    private ImageView cameraToggleButton;

    /**
     * Duration given to every showToast call in this class.
     */
    private int DEFAULT_TOAST_DURATION = 1200;

    /**
     * AdobeUXAssetBrowser result provider.
     */
    AdobeUXAssetBrowser.ResultProvider mAssetBrowserResult = null;
    /**
     * The adobe asset that has been selected in the browser.
     */
    AdobeSelection mSelectedAsset = null;

    /*
     * Returns the class name of the Activity.
     * @return
     *   The name of the Activity.
     * */
    @Override
    public String getActivityName() {
        return getLocalClassName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the setContent check, so a CoachMarks instance exists even when the
        // layout is skipped.
        mCoachMarks = new CoachMarks(this, true);
        if (setContent) {
            setContentView(R.layout.capture_activity);
            initializeMembers();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ShapeAppPreferences preference = ShapeAppPreferences.getSharedInstance();
        // The coach mark appears only while the preference is still at its default of true, and
        // the preference is set to false right after it is shown.
        if (hasFocus && preference.getPreference("COACHMARK_CAPTURE_SCREEN", true) && mProgressDialog == null) {
            mCoachMarks.showCoachMark(getString(R.string.capture_coachmark_title), getString(R.string.capture_coachmark_message), mSeekBar, true);
            preference.setPreference("COACHMARK_CAPTURE_SCREEN", false);
        }
    }

    /*
    Initialize capture screen and prepare camera and preview.
     */
    protected void initializeMembers() {

        // Bound to the main looper, so seek bar updates run on the UI thread no matter where they
        // are posted from.
        handler = new Handler(Looper.getMainLooper());

        // Detect if camera intent or library intent
        detectIfCameraImage();

        // Set up filter adjustment seek bar
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        // The activity itself receives progress changes, which feed mFilterAdjuster.
        mSeekBar.setOnSeekBarChangeListener(this);


        // Capture clicks reach onClick, which calls acceptPicture.
        findViewById(R.id.button_capture).setOnClickListener(this);

        // Set up GPU runtime camera
        mGPUImage = new GPUImage(this);
        GLSurfaceView glView = (GLSurfaceView) findViewById(R.id.surfaceView);
        // GPUImage draws into this surface; the camera frames or the loaded bitmap are attached
        // later, in onResume or in the fallback paths.
        mGPUImage.setGLSurfaceView(glView);
        // Asks GLSurfaceView to keep its EGL context across onPause, so the GL state can survive a
        // pause and resume.
        glView.setPreserveEGLContextOnPause(true);

        // Set up CameraLoader
        mCameraHelper = new CameraHelper(this);
        // Only builds the loader; no camera is opened until onResume or an image-load fallback
        // calls setUpCamera.
        mCamera = new CameraLoader();

        View cameraSwitchView = findViewById(R.id.camera_toggle_button);
        //Without both front and back cameras, or when showing an image, hide the camera and flash toggles
        if (!(mCameraHelper.hasFrontCamera() && mCameraHelper.hasBackCamera()) || !mCameraImage) {
            cameraSwitchView.setVisibility(View.GONE);
            findViewById(R.id.flash_toggle_button).setVisibility(View.GONE);
        } else {
            // Flash gets its own lambda here; setUpCamera replaces that listener again depending
            // on whether the opened camera supports torch mode.
            cameraSwitchView.setOnClickListener(this);
            findViewById(R.id.flash_toggle_button).setOnClickListener(view -> {
                toggleFlash();
            });
        }

        // Set default preview filter
        if (mCameraImage) {
            // The starting filter matches the defaults (highlight on, luminance off), so it is the
            // same type setXDoGFilter would choose for this source.
            switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.EDGEDETECTION_WITH_PREVIEW_HIGHLIGHT));
        } else {
            switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.EDGEDETECTION_NO_PREVIEW_HIGHLIGHT));
        }

        //Return to the images list on close
        findViewById(R.id.button_close).setOnClickListener(view -> {
            // Opens ShapeImagesListActivity through the base class's clear-stack helper.
            startActivityClearStack(new Intent(this, ShapeImagesListActivity.class));
        });

        // Tapping the preview flips the edge highlight and rebuilds the filter in the current
        // family.
        findViewById(R.id.surfaceView).setOnClickListener(view -> {
            resetFilter(true);
        });

        // Switches between the average-luminance and edge-detection filter families.
        findViewById(R.id.button_toggle_fill).setOnClickListener(view -> {
            toggleFilter();
        });

        findViewById(R.id.topBar).setOnClickListener(view -> {
            //Prevent clicks on toolbar from leaking through
        });

        findViewById(R.id.bottomBar).setOnClickListener(view -> {
            //Prevent clicks on toolbar from leaking through
        });

        // Caches the capture area size for Creative Cloud fetches; it uses only display metrics
        // and dimension resources, so the views need not be measured yet.
        updateAssetFetchDimensions();
    }

    private void toggleFlash() {
        // Needs the camera opened by setUpCamera, since parameters and mCameraInstance come from
        // it. A camera that could not be opened has no flash to toggle.
        if (mCamera.mCameraInstance == null) {
            return;
        }
        // Torch mode keeps the light on during the preview, not only while a picture is being
        // taken.
        if (isFlashOn) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            ((ImageView) findViewById(R.id.flash_toggle_button)).setImageResource(R.drawable.ic_flash_off_white_24dp);
        } else {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            ((ImageView) findViewById(R.id.flash_toggle_button)).setImageResource(R.drawable.ic_flash_on_white_24dp);

        }
        // Flipped after the mode is chosen, so the flag matches what is written to the camera on
        // the next line.
        isFlashOn = !isFlashOn;
        mCamera.mCameraInstance.setParameters(parameters);
    }

    /**
     * Flips the family and keeps the current source and highlight settings; the button icon and
     * toast show which background the shape is meant for.
     */
    private void toggleFilter() {
        if (!isAvgLuminance) {
            isAvgLuminance = true;
            setAvgLuminanceFilter();
            ((ImageView) findViewById(R.id.button_toggle_fill)).setImageDrawable(getResources().getDrawable(R.drawable.ic_toggle_shape_inverse_white_24dp));
            showToast(getString(R.string.shape_dark_background), DEFAULT_TOAST_DURATION);
        } else {
            isAvgLuminance = false;
            setXDoGFilter();
            ((ImageView) findViewById(R.id.button_toggle_fill)).setImageDrawable(getResources().getDrawable(R.drawable.ic_toggle_shape_white_24dp));
            showToast(getString(R.string.shape_light_background), DEFAULT_TOAST_DURATION);
        }
    }

    /**
     * Chooses among four average-luminance types. For example, a gallery image with the highlight
     * off gets AVG_LUMINANCE_NO_PREVIEW_NO_HIGHLIGHT.
     */
    private void setAvgLuminanceFilter() {
        if (mCameraImage) {
            if (mHasEdgeHighLight) {
                switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.AVG_LUMINANCE_WITH_PREVIEW_HIGHLIGHT));
            } else {
                switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.AVG_LUMINANCE_WITH_PREVIEW_NO_HIGHLIGHT));
            }
        } else {
            if (mHasEdgeHighLight) {
                switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.AVG_LUMINANCE_NO_PREVIEW_HIGHLIGHT));

            } else {
                switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.AVG_LUMINANCE_NO_PREVIEW_NO_HIGHLIGHT));
            }
        }
    }

    /**
     * Chooses among four edge-detection types in the same way. For example, the camera with the
     * highlight on gets EDGEDETECTION_WITH_PREVIEW_HIGHLIGHT.
     */
    private void setXDoGFilter() {
        if (mCameraImage) {
            if (mHasEdgeHighLight) {
                switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.EDGEDETECTION_WITH_PREVIEW_HIGHLIGHT));
            } else {
                switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.EDGEDETECTION_WITH_PREVIEW_NO_HIGHLIGHT));
            }
        } else {
            if (mHasEdgeHighLight) {
                switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.EDGEDETECTION_NO_PREVIEW_HIGHLIGHT));
            } else {
                switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.EDGEDETECTION_NO_PREVIEW_NO_HIGHLIGHT));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the next onResume read the new launch type and extras
        // instead of those the activity started with.
        setIntent(intent);
    }

    /**
     * Check if image intent is being used or direct camera intent
     */
    private boolean detectIfCameraImage() {
        // Any launch type other than the three image types counts as a camera launch.
        mCaptureType = getIntent().getExtras().getString("LAUNCH_TYPE");
        if (mCaptureType.equals("CREATIVE_CLOUD_IMAGE") ||
                mCaptureType.equals("GALLERY_IMAGE") ||
                mCaptureType.equals("PNG_IMAGE")) {
            mCameraImage = false;
            // Image sources drop any camera bytes left in AppState by an earlier capture.
            AppState.capturedImageData = null;
        } else {
            mCameraImage = true;
        }
        return mCameraImage;
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((GLSurfaceView) findViewById(R.id.surfaceView)).onResume();

        //Detect if camera or image intent, then load appropriate image
        detectIfCameraImage();
        if (mCameraImage) {
            mCamera.onResume();
        } else if (mCaptureType.equals("CREATIVE_CLOUD_IMAGE")) {
            // The Creative Cloud path loads asynchronously; the gallery and PNG paths decode right
            // away on this thread.
            showCreativeCloudImage();
        } else if (mCaptureType.equals("GALLERY_IMAGE")) {
            showImage(Uri.parse(getIntent().getStringExtra("URI")));
        } else if (mCaptureType.equals("PNG_IMAGE")) {
            showImage(getIntent().getStringExtra("SHAPE_PNG_PATH"));
        }

        // For image sources the flash and camera toggles are disabled and their icons cleared on
        // every resume.
        if (!mCameraImage) {
            flashToggleButton = (ImageView) findViewById(R.id.flash_toggle_button);
            cameraToggleButton = (ImageView) findViewById(R.id.camera_toggle_button);
            flashToggleButton.setEnabled(false);
            cameraToggleButton.setEnabled(false);
            flashToggleButton.setImageDrawable(null);
            cameraToggleButton.setImageDrawable(null);
        }

        // Runs after the camera or image is attached, so the current filter and slider value are
        // installed on the renderer again.
        switchFilterTo(mFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();

        ((GLSurfaceView) findViewById(R.id.surfaceView)).onPause();

        if (mCameraImage || mCamera.mCameraInstance != null) {
            // The camera is held for camera sources, and for an image source that fell back to
            // it after a load error, so only then is it released.
            mCamera.onPause();
        }
    }

    @Override
    public void onClick(View v) {
        // Flash clicks never come here; they go to the lambda set in initializeMembers or
        // setUpCamera.
        switch (v.getId()) {
            case R.id.camera_toggle_button:
                switchCamera();
                break;
            case R.id.button_capture:
                acceptPicture();
                break;
        }
    }

    private void switchCamera() {
        // Updates the icon for the facing that comes next; CameraLoader.switchCamera then moves to
        // the next camera id.
        if (!isCameraRear) {
            isCameraRear = true;
            ((ImageView) findViewById(R.id.camera_toggle_button)).setImageResource(R.drawable.ic_camera_rear_white_24dp);
        } else {
            isCameraRear = false;
            ((ImageView) findViewById(R.id.camera_toggle_button)).setImageResource(R.drawable.ic_camera_front_white_24dp);
        }
        mCamera.switchCamera();
    }

    private void acceptPicture() {
        // With SAVE_TO_GALLERY on, a takePicture runs first and its JPEG bytes go to
        // AppState.capturedImageData. Otherwise the preview stops at once. Either way, what goes
        // on to the preview screen is GPUImage's last rendered frame.
        if (mCameraImage) {
            ShapeAppPreferences preferences = ShapeAppPreferences.getSharedInstance();
            if (preferences.getPreference(ShapeAppPreferences.SAVE_TO_GALLERY, false)) {
                mCamera.mCameraInstance.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        AppState.capturedImageData = data;
                        // Stops further camera frames before the rendered output is read.
                        mCamera.stopPreview();
                        handleLastCapturedImage();
                    }
                });
            } else {
                mCamera.stopPreview();
                handleLastCapturedImage();
            }
        } else {
            // Image sources have no camera to stop, so the filtered image is taken as it is.
            handleLastCapturedImage();
        }
    }

    private void handleLastCapturedImage() {
        // Created on the calling thread's looper and passed to fetchLastRenderedOutput together
        // with the callback that forwards the bitmap.
        Handler handler = new Handler();
        mGPUImage.fetchLastRenderedOutput(handler, bitmap -> {
            passCapturedImageToPreview(bitmap);
        });
    }

    private void passCapturedImageToPreview(Bitmap bitmap) {
        // The frame goes to the preview screen through static AppState, not the bundle, and
        // clearing pathCollection drops paths from an earlier shape. The bundle marks the launch
        // as a gallery image and carries the slider value as LINE_SIZE and the highlight flag.
        AppState.filteredBitmap = bitmap;
        AppState.pathCollection = null;
        Navigator.goToPreviewActivity(this, new ShapeBundle(3) {{
            putString("LAUNCH_TYPE", "GALLERY_IMAGE");
            putInt("LINE_SIZE", ((SeekBar) findViewById(R.id.seekBar)).getProgress());
            putBoolean("HAS_EDGE_COLOR", mHasEdgeHighLight);
        }}.getBundle());
    }

    /**
     * Every filter change goes through here: the filter is installed on GPUImage, a new adjuster
     * is bound to it, and the slider's current progress is applied so the new filter takes on the
     * user's setting.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        mFilter = filter;
        mGPUImage.setFilter(mFilter);
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        int progress = ((SeekBar) findViewById(R.id.seekBar)).getProgress();
        mFilterAdjuster.adjust(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on the main looper. The null check covers progress events that arrive before any
        // filter is set, and requestRender asks for a redraw so the new value shows.
        handler.post(() -> {
            if (mFilterAdjuster != null) {
                mFilterAdjuster.adjust(progress);
            }
            mGPUImage.requestRender();
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Base for Creative SDK request callbacks; it ignores progress and cancellation and leaves
     * completion and errors to subclasses.
     */
    private abstract class ShapeRequestCallback<T, ET> implements IAdobeGenericRequestCallback<T, ET> {

        /**
         * The Callback onProgress which notifies the current progress.
         *
         * @param progress - progress of the asynchronous operation.
         */
        @Override
        public void onProgress(double progress) {

        }

        /**
         * The Callback onCancellation will be called - upon user cancel.
         */
        @Override
        public void onCancellation() {

        }
    }

    /**
     * Creative Cloud Image
     */

    private void showCreativeCloudImage() {
        // The selection is read from the intent only on the first resume, and only its first asset
        // is used; later resumes reuse mSelectedAsset.
        if (mAssetBrowserResult == null) {
            mAssetBrowserResult = new AdobeUXAssetBrowser.ResultProvider(this.getIntent());
            mSelectedAsset = (AdobeSelection) mAssetBrowserResult.getSelectionAssetArray().get(0);
        }
        mProgressDialog = ProgressDialogPro.show(mActivity, getString(R.string.cc_loading_title), getString(R.string.cc_loading_message));

        // mDefaultAssetDimensions is set at the end of initializeMembers, which runs before the
        // first onResume.
        AdobeAssetUtils.processSelection(mSelectedAsset, mDefaultAssetDimensions, new AdobeAssetUtils.OnBitmapHandler() {
            @Override
            public void onBitmapArrived(Bitmap bitmap) {
                // The bitmap is scaled to the capture area before it is shown, because the
                // dimensions requested for the fetch need not match exactly.
                showBitmapImage(bitmap);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onBitmapError() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                showToast(getResources().getString(R.string.cc_asset_load_error), DEFAULT_TOAST_DURATION);
                // On failure the screen falls back to the live camera. mCameraImage stays false,
                // so onPause releases the camera through its instance check.
                mCamera.setUpCamera(mCamera.mCurrentCameraId);
            }

        });
    }

    /**
     * Gallery Image
     */

    private void showImage(Uri uri) {
        try {
            // Decodes the URI scaled to the capture area. Any exception shows an error toast and
            // falls back to the camera, as in the Creative Cloud path.
            showScaledBitmap(BitmapUtils.getScaledBitmap(uri, this, getCaptureScreenDimensions()));
        } catch (Exception e) {
            showToast(getResources().getString(R.string.error_loading_image), DEFAULT_TOAST_DURATION);
            mCamera.setUpCamera(mCamera.mCurrentCameraId);
        }
    }

    /**
     * PNG Image
     */

    private void showImage(String filePath) {
        try {
            // Wraps the path as a file URI. The inner showImage already catches decode errors, so
            // this catch handles failures while building the URI, such as a null path.
            showImage(Uri.fromFile(new File(filePath)));
        } catch (Exception e) {
            showToast(getResources().getString(R.string.error_loading_image), DEFAULT_TOAST_DURATION);
            mCamera.setUpCamera(mCamera.mCurrentCameraId);
        }
    }

    /**
     * Get Dimensions of the Screen for Capture.
     *
     * @return pair of width and height dimensions
     */
    Pair<Integer, Integer> getCaptureScreenDimensions() {
        // The capture area is the full display width by the display height minus both bar heights,
        // truncated to int. For example, 1080x1920 with bars of 168 and 252 px gives 1080x1500.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        float captureTopBarHeight = getResources().getDimension(R.dimen.capture_top_bar_height);
        float captureBottomBarHeight = getResources().getDimension(R.dimen.capture_bottom_bar_height);

        float width = displayMetrics.widthPixels;
        float height = displayMetrics.heightPixels - captureTopBarHeight - captureBottomBarHeight;
        return Pair.create((int) width, (int) height);

    }

    /**
     * Update Dimensions that CC API should fetch given screen dimensions
     */
    void updateAssetFetchDimensions() {
        Pair<Integer, Integer> dimensions = getCaptureScreenDimensions();
        // Size used by showCreativeCloudImage when it requests an asset.
        mDefaultAssetDimensions = new AdobeAssetImageDimensions(dimensions.first, dimensions.second);
    }

    /**
     * Display an External Image from AdobeAssets, file paths etc.
     * The image is scaled to fit the capture area before displaying.
     *
     * @param image the Image
     */
    private void showBitmapImage(Bitmap image) {

        Pair<Integer, Integer> dimensions = getCaptureScreenDimensions();
        float screenWidth = dimensions.first;
        float screenHeight = dimensions.second;
        // Using the smaller of the two scales fits the image inside the area and keeps its aspect
        // ratio. For example, a 2000x1000 image in 1080x1500 gives xScale 0.54 and yScale 1.5, so
        // it is scaled by 0.54 to 1080x540. A scale above 1 enlarges small images.
        float xScale = screenWidth / image.getWidth();
        float yScale = screenHeight  / image.getHeight();
        Bitmap scaledBitmap = BitmapUtils.getScaledBitmap(image, Math.min(yScale,xScale));
        showScaledBitmap(scaledBitmap);
    }

    private void showScaledBitmap(Bitmap scaledBitmap) {
        GLSurfaceView surfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        // The GL surface is resized to the bitmap's exact size, so the rendered area matches the
        // image.
        params.width = scaledBitmap.getWidth();
        params.height = scaledBitmap.getHeight();
        surfaceView.setLayoutParams(params);
        surfaceView.requestLayout();
        mGPUImage.setImage(scaledBitmap);
        switchFilterTo(mFilter);
        // Picks the filter type again from the current flags without flipping the highlight.
        resetFilter(false);
    }

    /**
     * Restore the Filter
     *
     * @param invertHighlights whether to toggle the edge highlight first.
     */
    private void resetFilter(boolean invertHighlights) {
        if (invertHighlights) {
            // Each tap flips the highlight; the toast names the mode just entered.
            mHasEdgeHighLight = !mHasEdgeHighLight;

            if (mHasEdgeHighLight) {
                showToast(getString(R.string.live_preview), DEFAULT_TOAST_DURATION);
            } else {
                showToast(getString(R.string.shape_preview), DEFAULT_TOAST_DURATION);
            }
        }

        // Keeps the current family and rebuilds it with the updated highlight flag.
        if (!isAvgLuminance) {
            setXDoGFilter();
        } else {
            setAvgLuminanceFilter();
        }

    }


    /**
     * Error Image
     */

    private void showErrorImage() {
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Dismisses a Creative Cloud loading dialog that is still open when the screen stops.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Camera loading
     */

    public class CameraLoader {
        /**
         * Public so the activity can read it directly; it is null whenever no camera is open.
         */
        public Camera mCameraInstance;
        /**
         * Index of the camera to open; 0 is the first camera that CameraHelper reports.
         */
        public int mCurrentCameraId = 0;

        public void onResume() {
            setUpCamera(mCurrentCameraId);
        }

        public void onPause() {
            // The preview is stopped before the camera is released.
            stopPreview();
            releaseCamera();
        }

        public void switchCamera() {
            stopPreview();
            releaseCamera();
            // Cycles through camera ids; with two cameras the id goes 0, 1, 0 and so on.
            mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            setUpCamera(mCurrentCameraId);
            // Reinstalls the current filter after GPUImage is given the new camera.
            switchFilterTo(mFilter);
        }

        public void stopPreview() {
            if (mCameraInstance != null) {
                mCameraInstance.stopPreview();
                // Clearing the callback stops frames from being delivered once the preview is
                // stopped.
                mCameraInstance.setPreviewCallback(null);
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void setUpCamera(final int id) {
            // Null when opening fails. In that case only the toast below runs, and parameters keep
            // the values of any earlier camera.
            mCameraInstance = getCameraInstance(id);
            if (mCameraInstance != null) {
                parameters = mCameraInstance.getParameters();
                // A torch-capable camera gets a working flash listener; any other camera gets a
                // no-op listener and a blank icon. So moving to a camera without torch turns the
                // flash button off.
                if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    findViewById(R.id.flash_toggle_button).setOnClickListener(view -> {
                        toggleFlash();
                    });
                    ((ImageView) findViewById(R.id.flash_toggle_button)).setImageResource(R.drawable.ic_flash_off_white_24dp);
                    // A newly opened camera starts with its torch off, as the icon shows.
                    isFlashOn = false;
                } else {
                    findViewById(R.id.flash_toggle_button).setOnClickListener(view -> {
                    });
                    ((ImageView) findViewById(R.id.flash_toggle_button)).setImageResource(0);
                }
                // Continuous-picture focus is set only when the camera lists it as supported.
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                // Pick the smallest preview size of at least 600x600 pixels, else the largest below it
                TreeMap<Integer, Camera.Size> sizes = new TreeMap<>();
                for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
                    // Keyed by pixel count, so sizes with the same area collapse to the one listed
                    // last. For example, with 640x480 (307200) and 800x600 (480000), the ceiling
                    // of 360000 picks 800x600; with only 640x480 and 320x240, the floor gives
                    // 640x480.
                    sizes.put(s.width * s.height, s);
                }
                Map.Entry<Integer, Camera.Size> ceiling = sizes.ceilingEntry(600 * 600);
                if (ceiling == null) {
                    ceiling = sizes.floorEntry(600 * 600);
                }
                parameters.setPreviewSize(ceiling.getValue().width, ceiling.getValue().height);
                mCameraInstance.setParameters(parameters);

                // GPUImage uses the display rotation and the facing to rotate the preview and
                // mirror it horizontally for a front camera; it is never flipped vertically.
                int orientation = mCameraHelper.getCameraDisplayOrientation(CaptureActivity.this,
                        mCurrentCameraId);
                CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
                mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
                boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                mGPUImage.setUpCamera(mCameraInstance, orientation, flipHorizontal, false);
            } else {
                showToast(getString(R.string.camera_error), DEFAULT_TOAST_DURATION);
            }
        }

        /**
         * A safe way to get an instance of the Camera object.
         */
        private Camera getCameraInstance(final int id) {
            Camera c = null;
            try {
                // Any exception while opening is logged and turned into null, which setUpCamera
                // reports with a camera error toast.
                c = mCameraHelper.openCamera(id);
            } catch (Exception e) {
                // Camera is not available (in use or does not exist)
                e.printStackTrace();
            }
            return c; // returns null if camera is unavailable
        }

        private void releaseCamera() {
            // GPUImage's camera resources are released even when no camera is held. Setting
            // mCameraInstance to null is what lets onPause and toggleFlash see that no camera is
            // held.
            mGPUImage.destroyCameraResources();
            if (mCameraInstance != null) {
                mCameraInstance.release(); // release the camera for other applications
                mCameraInstance = null;
            }
        }

        public void startPreview() {
            mCameraInstance.startPreview();
        }

    }

}
