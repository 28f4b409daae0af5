/*
 * Wraps the static android.hardware.Camera calls: counting and opening cameras, copying facing and
 * orientation into its own CameraInfo2 holder, and working out the preview rotation.
 * hasFrontCamera and hasBackCamera scan every camera id through getCameraInfo.
 * getCameraDisplayOrientation combines a camera's mounted orientation with the display rotation.
 * The constructor does not keep its context.
 */
package com.adobe.creativeapps.shape.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Camera look-ups for the capture screen, over {@link android.hardware.Camera}.
 */
public class CameraHelper
{
    public CameraHelper(Context context)
    {
    }

    public int getNumberOfCameras()
    {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int cameraId)
    {
        return Camera.open(cameraId);
    }

    public boolean hasFrontCamera()
    {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera()
    {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private boolean hasCamera(int facing)
    {
        CameraInfo2 info = new CameraInfo2();
        // The count is asked for on each pass; with no cameras the loop never runs and the result
        // is false.
        for (int id = 0; id < getNumberOfCameras(); id++)
        {
            getCameraInfo(id, info);
            if (info.facing == facing)
            {
                return true;
            }
        }
        return false;
    }

    public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo)
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    /**
     * The rotation, in degrees, that turns the camera's frames upright on the activity's display.
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId)
    {
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation())
        {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            // Front cameras are mirrored, so the sum is negated: orientation 270 on a display
            // rotated 90 gives (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: orientation 90 on a display rotated 270 gives (90 - 270 + 360) % 360 = 180;
        // adding 360 keeps the left operand of % non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    public static class CameraInfo2
    {
        public int facing;
        public int orientation;
    }
}
