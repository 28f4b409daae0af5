/*
 * Shows a tooltip-style coach mark in its own window over an activity, with a title and message
 * inside a CoachMarksFullScreenContainer. The constructor fixes one set of window parameters that
 * cover the whole screen from the top-left corner. showCoachMark turns a target view's position
 * into an anchor point and a tip direction. showCoachMarkWithFlags then adds the window, first
 * removing the one shown before. Tapping the window removes it.
 */
package com.adobe.creativeapps.shape.coachmarks;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeApplication;

public class CoachMarks {
    private AppCompatActivity activity;
    /**
     * Reused for every window that is added, so all coach marks share the flags set in the
     * constructor.
     */
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private WindowManager mWM;
    private View coachView;

    public CoachMarks(AppCompatActivity activity, boolean bFullScreen) {
        this.activity = activity;
        mWM = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mParams.x = 0;
        mParams.y = 0;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  // makes the other views outside this view touchable
                |   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; // keeps the screen on while the coach mark is shown
        // Full-screen mode also hides the activity's own status bar and action bar, and nothing
        // here restores them.
        if (bFullScreen) {
            mParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

            View w = activity.getWindow().getDecorView();
            if(w!= null) {
                w.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the resource
     * is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void showCoachMark(String title, String message, View v, boolean bAtCentre) {

        int statusBarHeight = getStatusBarHeight();
        int orientation = ShapeApplication.getOrientation();
        // Usable height below the status bar. absT below is measured from the same origin, so the
        // two compare on one scale.
        int screenH = (int)ScreenUtil.getHeightInPx(orientation)-statusBarHeight;

        int coord[] = new int[2];
        v.getLocationOnScreen(coord);

        int absL = coord[0];
        int absT = coord[1]- statusBarHeight;
        int vW = v.getWidth();
        int vH = v.getHeight();

        int cX = absL+vW/2;
        int cY;

        Boolean bUpwardTip;

        if (bAtCentre) {
            // The view's vertical centre, for example 100+25=125 for vH=50. The tip points up when
            // that point is in the top half.
            cY = absT+vH/2;
            bUpwardTip = cY < screenH/2;
        }
        else {
            // Anchors at the edge of the view that faces the larger free space. With screenH=1000
            // and vH=100, absT=700 leaves 200 below, so cY=700 (the top edge) and the tip points
            // down. absT=100 leaves 800 below, so cY=200 (the bottom edge) and the tip points up.
            if (absT > (screenH-absT-vH))
                cY = absT;
            else
                cY = absT+vH;

            bUpwardTip = absT <= (screenH-absT-vH);
        }

        showCoachMarkWithFlags(title, message, cX, cY, bUpwardTip);
    }

    /**
     * Places the mark at the raw X,Y with no status-bar adjustment and passes null as the tip
     * direction.
     */
    public void showCoachMarks(String title, String message, int X, int Y) {
        showCoachMarkWithFlags(title, message, X, Y, null);
    }

    /**
     * Every call adds a window in place of the one still shown; coachView keeps it.
     */
    public void showCoachMarkWithFlags(String title, String message, int X, int Y, Boolean bUpwardTip) {
        // A tip still on screen gives way to the next one, so the windows do not stack up.
        if (coachView != null && coachView.isAttachedToWindow()) {
            mWM.removeView(coachView);
        }
        final View mView = new CoachMarksFullScreenContainer(activity, X, Y, bUpwardTip);
        coachView = mView;
        TextView tv = (TextView)mView.findViewById(R.id.title_msg);
        TextView bv = (TextView)mView.findViewById(R.id.body_msg);
        tv.setText(title);
        bv.setText(message);
        // The listener captures mView, so a tap removes this window. coachView keeps its reference
        // after the removal, which the isAttachedToWindow check above allows for.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWM.removeView(mView);
            }
        });
        mWM.addView(mView, mParams);
    }

}
