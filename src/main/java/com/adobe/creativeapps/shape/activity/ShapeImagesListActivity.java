package com.adobe.creativeapps.shape.activity;

import android.os.Bundle;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.activity.base.ShapeBaseActivity;

/**
 * The home screen: the shapes of the current library.
 */
public class ShapeImagesListActivity extends ShapeBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_images_list);
    }

    @Override
    public String getActivityName()
    {
        return getLocalClassName();
    }
}
