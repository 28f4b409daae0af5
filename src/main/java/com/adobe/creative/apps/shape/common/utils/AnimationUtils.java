/*
 * Plays the zoom_in_top and zoom_out_top animation resources on a view. zoomInTop makes the view
 * visible before animating and runs a callback when the animation ends. zoomOutTop sets the view
 * to GONE only when its animation ends. zoomInZoomOut chains the two: the view zooms in, stays
 * shown for a delay, then zooms out.
 */
package com.adobe.creative.apps.shape.common.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.adobe.creative.apps.shape.common.R;

public class AnimationUtils {

    public static void zoomInTop(Context context, final View view,
            final Runnable afterAnimation) {

        Animation zoomInAnimation = android.view.animation.AnimationUtils
                .loadAnimation(context, R.anim.zoom_in_top);

        // Visibility is set before the animation starts, so a view left GONE by zoomOutTop is
        // drawn while it zooms in.
        view.setVisibility(View.VISIBLE);

        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // afterAnimation is run without a null check, so callers must always pass a
                // Runnable.
                afterAnimation.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(zoomInAnimation);

    }

    public static void zoomOutTop(Context context, final View view) {

        Animation zoomOutAnimation = android.view.animation.AnimationUtils
                .loadAnimation(context, R.anim.zoom_out_top);

        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits for the end of the animation; setting GONE earlier would remove the
                // view before the zoom-out could be seen.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(zoomOutAnimation);

    }

    public static void zoomInZoomOut(final Context context,
            final View view, final int visibilityDuration) {

        zoomInTop(context, view, new Runnable() {
            @Override
            public void run() {
                // The delay counts from the end of the zoom-in, so the view stays fully shown for
                // visibilityDuration before zoomOutTop starts.
                RunUtils.runAfterDelay(new Runnable() {
                    @Override
                    public void run() {
                        zoomOutTop(context, view);
                    }
                }, visibilityDuration);
            }
        });

    }


}
