package com.adobe.creativeapps.shape.activity.base;

import android.content.Intent;
import android.os.Bundle;

import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionHelper;

/**
 * Base for the screens that follow the sign-in state. The subclass assigns
 * {@link #mStatusCallback} before calling super.onCreate; the session helper built here
 * reports the sign-in status to it, and receives the lifecycle and the sign-in result.
 */
public abstract class BaseAuthenticationActivity extends ShapeBaseActivity
{
    protected AdobeAuthSessionHelper.IAdobeAuthStatusCallback mStatusCallback;

    private AdobeAuthSessionHelper mAuthSessionHelper;

    @Override
    public String getActivityName()
    {
        return getLocalClassName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mAuthSessionHelper = new AdobeAuthSessionHelper(mStatusCallback);
        mAuthSessionHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mAuthSessionHelper.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mAuthSessionHelper.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        mAuthSessionHelper.onStop();
    }

    @Override
    protected void onDestroy()
    {
        mAuthSessionHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        mAuthSessionHelper.onActivityResult(requestCode, resultCode, data);
    }
}
