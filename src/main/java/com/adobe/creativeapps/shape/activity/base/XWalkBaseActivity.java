package com.adobe.creativeapps.shape.activity.base;

import org.xwalk.core.XWalkView;

/**
 * Base for the screens that show a page in a Crosswalk view. The subclass creates
 * {@link #xWalkView}; this class tears it down once, whichever path gets there first.
 */
public abstract class XWalkBaseActivity extends ShapeBaseActivity
{
    protected XWalkView xWalkView;

    protected void destroyXWalkView()
    {
        if (xWalkView != null)
        {
            xWalkView.onDestroy();
            xWalkView = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        destroyXWalkView();
        super.onDestroy();
    }
}
