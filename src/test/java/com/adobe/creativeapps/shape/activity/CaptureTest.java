/*
 * Robolectric tests of the capture screen. Before each test, two cameras are registered with
 * ShadowCamera. The helpers launch the activity with a launch type and one optional extra, write
 * white PNG files, tap capture and return the next started intent, and read the text of the custom
 * toast. The tests cover handing a preview frame to the edit screen, keeping picture bytes for the
 * gallery, the filter, slider, camera and close controls, scaling gallery and file pictures, a
 * camera that cannot be opened, and a file picked in the asset browser. Results are read straight
 * from AppState.
 */
package com.adobe.creativeapps.shape.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeAppPreferences;
import com.adobe.creativeapps.shape.ShapeTestBase;
import com.adobe.creativeapps.shape.coachmarks.CoachMarks;
import com.adobe.creativeapps.shape.coachmarks.CoachMarksFullScreenContainer;
import com.adobe.creativeapps.shape.internal.AppState;
import com.adobe.creativeapps.shape.utils.CameraHelper;
import com.adobe.creativesdk.foundation.storage.AdobeUXAssetBrowser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageAverageLuminanceFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageEdgeDetectionFilter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/**
 * Extends ShapeTestBase so that AppState and the singletons are reset after each test; these tests
 * read AppState directly.
 */
public class CaptureTest extends ShapeTestBase
{
    /**
     * Registers a back camera as id 0 and a front camera as id 1 before every test, so switching
     * cameras has a second camera to open.
     */
    @Before
    public void twoCameras()
    {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * Also used by EditTest. setup runs create, start, resume and visible; window focus is then
     * given and the main looper idled, so posted work has run before the test reads the activity.
     */
    static CaptureActivity capture(String launchType, String key, String value)
    {
        Intent intent = new Intent().putExtra("LAUNCH_TYPE", launchType);
        if (key != null)
        {
            intent.putExtra(key, value);
        }
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().windowFocusChanged(true).get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Writes an opaque white PNG of the given size into the app's cache dir. createTempFile gives
     * each call a unique name, so one test can make several files.
     */
    static File pngFile(int width, int height) throws Exception
    {
        File file = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file))
        {
            Bitmap blank = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            blank.eraseColor(android.graphics.Color.WHITE);
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Clicks capture and lets posted work finish. It returns the intent the activity started next,
     * or null if it started none.
     */
    private static Intent tapCapture(Activity activity)
    {
        activity.findViewById(R.id.button_capture).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The toast uses a custom view, so its text is read from the toast_text child. If no toast was
     * shown, getLatestToast is null and this throws.
     */
    private static String lastToast()
    {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** J5: the camera opens at the coded preview size; capture hands the last frame to the edit screen. */
    @Test
    public void cameraCaptureHandsTheLastFrameToEdit()
    {
        CaptureActivity activity = capture("CAMERA_IMAGE", null, null);
        // mCameraInstance is the opened android.hardware.Camera, read from the activity's field.
        Camera camera = activity.mCamera.mCameraInstance;
        Camera.Size size = camera.getParameters().getPreviewSize();
        assertEquals(640, size.width);
        assertEquals(480, size.height);
        // A YUV 4:2:0 frame needs width * height * 3 / 2 bytes: 640 * 480 * 3 / 2 = 460800. With
        // every byte 128 the frame is a uniform mid-grey.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // Delivers the frame as if the camera had produced it, so the activity has a last frame
        // before capture is tapped.
        shadowOf(camera).invokePreviewCallback(frame);

        Intent edit = tapCapture(activity);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("HAS_EDGE_COLOR", false));
        // The line size extra must equal the slider's current position, whatever that default is.
        assertEquals(((SeekBar) activity.findViewById(R.id.seekBar)).getProgress(), edit.getIntExtra("LINE_SIZE", -1));
        assertEquals(640, AppState.filteredBitmap.getWidth());
        assertEquals(480, AppState.filteredBitmap.getHeight());
        // Save-to-gallery is not turned on in this test, and no picture bytes are kept in
        // AppState.
        assertEquals(null, AppState.capturedImageData);
    }

    /** J5 with save-to-gallery on: the camera's JPEG bytes are kept first. */
    @Test
    public void saveToGalleryKeepsThePictureBytes()
    {
        CaptureActivity first = capture("CAMERA_IMAGE", null, null);
        // The preference changes after the activity has started, so the test relies on it being
        // read when capture is tapped.
        ShapeAppPreferences.getSharedInstance().setPreference(ShapeAppPreferences.SAVE_TO_GALLERY, true);
        // An all-zero frame of the right size; its content is not checked here.
        shadowOf(first.mCamera.mCameraInstance).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        tapCapture(first);
        assertNotNull(AppState.capturedImageData);
        assertNotNull(AppState.filteredBitmap);
    }

    /** J6: fill toggle, highlight tap, slider, camera switch, close and the one-time coach mark. */
    @Test
    public void captureControlsSwitchFiltersAndCameras()
    {
        CaptureActivity activity = capture("CAMERA_IMAGE", null, null);
        // The preference reads false right after launch, meaning the capture coach mark has
        // already been shown once.
        assertFalse(ShapeAppPreferences.getSharedInstance().getPreference("COACHMARK_CAPTURE_SCREEN", true));
        CoachMarks coachMarks = getField(activity, "mCoachMarks");
        View slider = activity.findViewById(R.id.seekBar);
        int[] at = new int[2];
        slider.getLocationOnScreen(at);
        // The tip points at the slider's vertical centre in window terms: its screen top, minus
        // the status bar height, plus half its height.
        assertEquals(at[1] - coachMarks.getStatusBarHeight() + slider.getHeight() / 2, (int) getField(getField(coachMarks, "coachView"), "tipY"));
        // Asking for a coach mark a second time must not add another container: exactly one
        // CoachMarksFullScreenContainer is among the window manager's views.
        coachMarks.showCoachMark("Again", "Once more", slider, true);
        long tips = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews().stream().filter(v -> v instanceof CoachMarksFullScreenContainer).count();
        assertEquals(1, tips);

        assertTrue(getField(activity, "mFilter") instanceof GPUImageEdgeDetectionFilter);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(50);
        shadowOf(getMainLooper()).idle();
        // Slider progress 50 must give an edge offset of 0.015 on the edge filter's nested
        // xDOGFilter, within 1e-6.
        assertEquals(0.015f, (float) getField(getField(getField(activity, "mFilter"), "xDOGFilter"), "mEdgeOffset"), 1e-6);

        // The fill toggle swaps the edge filter for the luminance group, which has threshold 0.495
        // and four filters.
        activity.findViewById(R.id.button_toggle_fill).performClick();
        assertEquals(activity.getString(R.string.shape_dark_background), lastToast());
        Object luminance = getField(activity, "mFilter");
        assertTrue(luminance instanceof GPUImageAverageLuminanceFilterGroup);
        assertEquals(0.495f, (float) getField(getField(luminance, "gpuImageAverageLuminanceFilter"), "mThreshHold"), 1e-6);
        assertEquals(4, ((java.util.List<?>) getField(luminance, "mFilters")).size());

        // Tapping the preview turns the highlight off and leaves three filters in the group, one
        // fewer than before.
        activity.findViewById(R.id.surfaceView).performClick();
        assertEquals(activity.getString(R.string.shape_preview), lastToast());
        assertEquals(3, ((java.util.List<?>) getField(getField(activity, "mFilter"), "mFilters")).size());

        // With ids 0 and 1 registered, the toggle opens the front camera, id 1.
        activity.findViewById(R.id.camera_toggle_button).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // Close returns to the image list as a fresh task. Both NEW_TASK and CLEAR_TASK must be
        // set; other flags are masked off before comparing.
        activity.findViewById(R.id.button_close).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShapeImagesListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, list.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** J7: gallery and PNG pictures are scaled to the capture area; an unreadable file falls back to the camera. */
    @Test
    public void picturesAreScaledToTheCaptureAreaAndBadFilesFallBack() throws Exception
    {
        // A 100x50 picture comes out 320x160 on the capture area, keeping its 2:1 ratio.
        File png = pngFile(100, 50);
        CaptureActivity gallery = capture("GALLERY_IMAGE", "URI", Uri.fromFile(png).toString());
        tapCapture(gallery);
        assertEquals(320, AppState.filteredBitmap.getWidth());
        assertEquals(160, AppState.filteredBitmap.getHeight());

        // This path names a file that does not exist, so the error toast shows and a camera is
        // opened instead.
        CaptureActivity missing = capture("PNG_IMAGE", "SHAPE_PNG_PATH", new File(png.getParent(), "none.png").getPath());
        assertEquals(missing.getString(R.string.error_loading_image), lastToast());
        Camera fallback = missing.mCamera.mCameraInstance;
        assertNotNull(fallback);
        // Pausing the activity must release that fallback camera.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(missing);
        assertTrue(shadowOf(fallback).isReleased());
    }

    /** A camera held by another app: the error toast, and the flash toggle has nothing to switch. */
    @Test
    public void cameraInUseShowsTheErrorAndLeavesTheFlashAlone()
    {
        // Only create runs here, so the camera helper can be replaced before start and resume try
        // to open a camera.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class,
                new Intent().putExtra("LAUNCH_TYPE", "CAMERA_IMAGE")).create();
        controller.get().mCameraHelper = new CameraHelper(controller.get())
        {
            @Override
            public Camera openCamera(int cameraId)
            {
                // Every attempt to open a camera throws, as it does when another app holds the
                // camera.
                throw new RuntimeException("Fail to connect to camera service");
            }
        };
        CaptureActivity activity = controller.start().resume().get();
        assertEquals(activity.getString(R.string.camera_error), lastToast());
        activity.findViewById(R.id.flash_toggle_button).performClick();
        // No camera was opened, so the flash click must leave mCameraInstance null and not throw.
        assertEquals(null, activity.mCamera.mCameraInstance);
    }

    /** J7: a cloud file chosen in the asset browser is fetched at the capture area's size. */
    @Test
    public void cloudFileFromTheAssetBrowserIsShown() throws Exception
    {
        // circle.png, a 50x50 white PNG, is placed in this folder for the asset browser to list.
        File cloudFiles = new File(RuntimeEnvironment.getApplication().getFilesDir(), "csdk/cloudfiles");
        cloudFiles.mkdirs();
        pngFile(50, 50).renameTo(new File(cloudFiles, "circle.png"));
        ResultRecorder caller = Robolectric.buildActivity(ResultRecorder.class).setup().get();
        // Request code 100. Picking the first item of the browser's list dialog returns a result
        // to the recording activity.
        AdobeUXAssetBrowser.open(caller, 100);
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(list).performItemClick(0);
        shadowOf(getMainLooper()).idle();

        // The returned intent's extras are copied and the launch type is added, so the capture
        // screen opens the picked file.
        Intent intent = new Intent(caller.result).putExtra("LAUNCH_TYPE", "CREATIVE_CLOUD_IMAGE");
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        tapCapture(activity);
        // Only the longer side is checked, 294 pixels, so the result does not depend on which side
        // is longer.
        assertEquals(294, Math.max(AppState.filteredBitmap.getWidth(), AppState.filteredBitmap.getHeight()));
    }

    /**
     * A minimal activity that keeps the last result intent it received, so the test can build the
     * capture screen's intent from it.
     */
    public static class ResultRecorder extends Activity
    {
        Intent result;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            result = data;
        }
    }
}
