// Stand-in for the Creative SDK's action bar helper: puts the title on the first Toolbar in the view tree.
package com.adobe.creativesdk.foundation.internal.utils;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

public class AdobeCSDKActionBarController {
    public static void setTitle(View rootView, String title) {
        if (rootView instanceof Toolbar) {
            ((Toolbar) rootView).setTitle(title);
        } else if (rootView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {
                setTitle(((ViewGroup) rootView).getChildAt(i), title);
            }
        }
    }
}
