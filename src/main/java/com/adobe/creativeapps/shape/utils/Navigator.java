/*
 * Starts the app's screens from a given activity. Most helpers go through one private
 * launchActivity, which builds an explicit Intent, can clear the back stack, attaches extras and,
 * if asked, applies a slide transition and finishes the caller. The gallery picker instead starts
 * a system chooser for a result. The cloud picker builds its own intent carrying one boolean
 * extra. AnimationMap supplies the enter and exit animation resources for each launch style.
 */
package com.adobe.creativeapps.shape.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.Pair;

import com.adobe.creative.apps.shape.common.utils.Constants;
import com.adobe.creative.apps.shape.common.utils.ShapeBundle;
import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.activity.CaptureActivity;
import com.adobe.creativeapps.shape.activity.CloudPickerActivity;
import com.adobe.creativeapps.shape.activity.EditActivity;
import com.adobe.creativeapps.shape.activity.LoginActivity;
import com.adobe.creativeapps.shape.activity.SaveActivity;
import com.adobe.creativeapps.shape.activity.ShapeImagesListActivity;
import com.adobe.creativeapps.shape.activity.SplashActivity;

import java.util.HashMap;

public class Navigator {

    public static enum LAUNCH_STYLE {
        SLIDE_FROM_TOP,
        SLIDE_FROM_BOTTOM
    };

    /**
     * For each LAUNCH_STYLE, `first` is the animation for the incoming activity and `second` is
     * the one for the outgoing activity, in the order overridePendingTransition expects.
     */
    public static final HashMap<LAUNCH_STYLE, Pair<Integer, Integer>> AnimationMap = new HashMap<LAUNCH_STYLE, Pair<Integer, Integer>>(2) {
        {
            put(LAUNCH_STYLE.SLIDE_FROM_TOP, Pair.create(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom));
            put(LAUNCH_STYLE.SLIDE_FROM_BOTTOM, Pair.create(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top));
        }
    };

    /**
     * Shared launch path. The steps are ordered so that extras are attached before starting, the
     * transition override follows startActivity, and the caller is finished last.
     */
    private static void launchActivity(Activity currentActivity, Class<?> launchActivityClass,
                                       Bundle bundle, boolean bClearHistoryStack, LAUNCH_STYLE launchStyle, boolean killCurrent) {
        Intent intentToLaunch = new Intent(currentActivity, launchActivityClass);

        if(bClearHistoryStack) {
            // Add flag to clear all previous activities; CLEAR_TASK takes effect only with NEW_TASK
            intentToLaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // A null bundle means the launched activity gets no extras.
        if(bundle != null)
            intentToLaunch.putExtras(bundle);

        currentActivity.startActivity(intentToLaunch);

        // overridePendingTransition applies to the transition just requested, so it must come
        // after startActivity. A null style keeps the platform's default animation.
        if(launchStyle != null) {
            Pair<Integer, Integer> launchStyleAnimPair = AnimationMap.get(launchStyle);
            currentActivity.overridePendingTransition(launchStyleAnimPair.first, launchStyleAnimPair.second);
        }

        // Finishing removes the caller from the back stack, so Back from the new screen does not
        // return to it.
        if(killCurrent) {
            currentActivity.finish();
        }
    }

    /**
     * Plain launch with no extras, the stack kept, the default animation, and the caller left
     * running.
     */
    private static void launchActivity(Activity currentActivity, Class<?> launchActivityClass) {
        launchActivity(currentActivity, launchActivityClass, null, false, null, false);
    }


    /**
     * TargetApi allows the KitKat-only action to be referenced inside the version check. The
     * result reaches the caller's onActivityResult with request code 200.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void launchGalleryImagePicker(Activity currentActivity) {
        Intent photoPickerIntent;
        // Before KitKat, ACTION_GET_CONTENT is used. From KitKat on, ACTION_OPEN_DOCUMENT with
        // CATEGORY_OPENABLE offers only documents whose content can be opened as a stream.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setType(Constants.IMAGE_MIME_TYPE_ANY);
        }
        else {
            photoPickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
            photoPickerIntent.setType(Constants.IMAGE_MIME_TYPE_ANY);
        }
        // Wrapping the intent in a chooser titled by R.string.image_picker_title makes the system
        // show a picker.
        currentActivity.startActivityForResult(Intent.createChooser(photoPickerIntent, currentActivity.getString(R.string.image_picker_title)),
                200);
    }

    public static void goToSplashActivity(Activity currentActivity) {
        launchActivity(currentActivity, SplashActivity.class);
    }

    /**
     * The capture screen receives LAUNCH_TYPE set to "CAMERA_IMAGE". When clearStack is true, it
     * becomes the root of a fresh task.
     */
    public static void goToCaptureActivity(Activity currentActivity, boolean clearStack) {
        Bundle bundle = new ShapeBundle(1) {
            {
                putString("LAUNCH_TYPE", "CAMERA_IMAGE");
            }
        }.getBundle();

        launchActivity(currentActivity, CaptureActivity.class, bundle, clearStack, null, false);
    }

    /**
     * The preview step opens EditActivity and forwards the caller's params unchanged as extras.
     */
    public static void goToPreviewActivity(Activity currentActivity, Bundle previewActivityParams) {
        launchActivity(currentActivity, EditActivity.class, previewActivityParams, false, null, false);
    }

    public static void goToSaveActivity(Activity currentActivity, Bundle saveActivityParams) {
        launchActivity(currentActivity, SaveActivity.class, saveActivityParams, false, null, false);
    }

    public static void goToShapeImagesListActivity(Activity currentActivity) {
        launchActivity(currentActivity, ShapeImagesListActivity.class);
    }

    public static void goToLoginActivity(Activity callerActivity) {
        launchActivity(callerActivity, LoginActivity.class);
    }

    /**
     * Same as the one-argument overload, except that clearStack true also wipes the back stack, so
     * login becomes the only screen.
     */
    public static void goToLoginActivity(Activity callerActivity, boolean clearStack) {
        launchActivity(callerActivity, LoginActivity.class, null, clearStack, null, false);
    }

    /**
     * Bypasses launchActivity, so no flags or transition are applied. The flag travels under the
     * extra key "SpecialCase".
     */
    public static void goToCloudPickerActivity(Activity activity, boolean bSpecialCase) {
        Intent intent = new Intent(activity, CloudPickerActivity.class);
        intent.putExtra("SpecialCase", bSpecialCase);
        activity.startActivity(intent);
    }
}
