// Stand-in for the Creative SDK's text view (a plain TextView here).
package com.adobe.creativesdk.foundation.internal.utils;

import android.content.Context;
import android.widget.TextView;

public class CreativeSDKTextView extends TextView {
    public CreativeSDKTextView(Context context) {
        super(context);
    }
}
