package com.adobe.creativeapps.shape.coachmarks;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.adobe.creativeapps.shape.R;

/**
 * Full-screen dimmed layer that holds a coach-mark bubble (title_msg, body_msg). The bubble is
 * placed below the point (x, y) when the tip points up, above it when the tip points down, and
 * centred on it when no direction is given.
 */
public class CoachMarksFullScreenContainer extends FrameLayout
{
    private static final int DIM_COLOR = Color.argb(0x99, 0, 0, 0);

    private final int tipX;
    private final int tipY;
    private final Boolean upwardTip;
    private final View bubble;

    public CoachMarksFullScreenContainer(AppCompatActivity activity, int x, int y, Boolean upwardTip)
    {
        super(activity);
        this.tipX = x;
        this.tipY = y;
        this.upwardTip = upwardTip;
        setBackgroundColor(DIM_COLOR);
        bubble = inflate(activity, R.layout.coach_mark_container, null);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        int w = bubble.getMeasuredWidth();
        int h = bubble.getMeasuredHeight();
        int x = Math.max(0, Math.min(tipX - w / 2, (right - left) - w));
        int y = upwardTip == null ? tipY - h / 2 : (upwardTip ? tipY : tipY - h);
        y = Math.max(0, Math.min(y, (bottom - top) - h));
        bubble.layout(x, y, x + w, y + h);
    }
}
