package com.adobe.creativeapps.shape.controller;

import android.content.Context;

/**
 * Holds the application context for the shared code that has no activity at hand.
 */
public class ShapeAppCommonApplicationContextHolder
{
    private static final ShapeAppCommonApplicationContextHolder sharedInstance = new ShapeAppCommonApplicationContextHolder();

    private Context applicationContext;

    public static ShapeAppCommonApplicationContextHolder getSharedApplicationContextHolder()
    {
        return sharedInstance;
    }

    public void setApplicationContext(Context context)
    {
        applicationContext = context;
    }

    public Context getApplicationContext()
    {
        return applicationContext;
    }
}
