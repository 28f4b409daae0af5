package com.adobe.creativeapps.shape;

import com.adobe.creativeapps.shape.adapters.PopUpShapesLibraryListAdapter;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativeapps.shape.internal.AppState;
import com.adobe.creativeapps.shape.utils.UserProfileHandler;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

/**
 * All tests share one sandbox, so the process-wide singletons of the app and of the stand-ins
 * outlive a test; each test ends the "process" here, so the next one starts the app afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShapeTestBase
{
    /** The library switcher's adapter keeps the manager it found when its class loaded. */
    @Before
    public void startProcess()
    {
        setStaticField(PopUpShapesLibraryListAdapter.class, "libraryManager", ShapeLibraryManager.getSharedInstance());
    }

    @After
    public void endProcess()
    {
        ((Map<?, ?>) getField(AdobeLocalNotificationCenter.getDefaultNotificationCenter(), "observers")).clear();
        AdobeLibraryManager.getSharedLibraryManager().shutdown();
        setStaticField(ShapeAppPreferences.class, "mSharedInstance", null);
        setStaticField(ShapeLibraryManager.class, "mSharedInstance", null);
        setStaticField(UserProfileHandler.class, "sharedInstance", null);
        AppState.filteredBitmap = null;
        AppState.capturedImageData = null;
        AppState.pathCollection = null;
        AppState.cachedCloudList = null;
    }
}
