package com.adobe.creative.apps.shape.common.utils;

import android.os.Handler;
import android.os.Looper;

public class RunUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on the main thread once the delay (in milliseconds) has passed.
     */
    public static void runAfterDelay(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }
}
