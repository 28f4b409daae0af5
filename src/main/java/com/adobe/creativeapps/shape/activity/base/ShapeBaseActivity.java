package com.adobe.creativeapps.shape.activity.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.creative.apps.shape.common.utils.Constants;
import com.adobe.creative.apps.shape.common.utils.ShapeBundle;
import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.analytics.AppAnalytics;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.nispok.snackbar.listeners.EventListener;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 *  A custom implementation of a Activity, to be used as
 *  a base for other activities within the app.<br/><br/>
 *
 *  Features/benefits a {@link ShapeBaseActivity} include:<br/>
 *  <li>Easy implementation of Calligraphy fonts
 *
 */
public abstract class ShapeBaseActivity extends AppCompatActivity
{
    /**
     * An enumeration of the possible launch styles
     */
    public enum LAUNCH_STYLE
    {
        SLIDE_FROM_TOP,
        SLIDE_FROM_BOTTOM
    }

    /**
     * Duration in milliseconds for subclasses' view animations.
     */
    protected static final int ANIMATION_DURATION = 600;

    /**
     * Maps each possible launch style to its respective Animation Resource Id
     */

    public static final HashMap<LAUNCH_STYLE, Pair<Integer, Integer>> AnimationMap = new HashMap<LAUNCH_STYLE, Pair<Integer, Integer>>
    (2)
    {
        {
            put(LAUNCH_STYLE.SLIDE_FROM_TOP, Pair.create(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom));
            put(LAUNCH_STYLE.SLIDE_FROM_BOTTOM, Pair.create(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top));
        }
    };

    private TextView toastText;

    private View toastLayout;

    private Toast toast = null;

    protected boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        enableStrictMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
    {
        super.onCreate(savedInstanceState, persistentState);
        enableStrictMode();
    }

    /**
     * Hook for StrictMode setup; currently does nothing.
     */
    private void enableStrictMode()
    {
    }

    /**
     * Adds Calligraphy to this {@link ShapeBaseActivity}
     * See {@link CalligraphyContextWrapper}
     * @param newBase   The base Context
     * {@inheritDoc}
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The name of this activity, reported to analytics when the view loads
     * (with any "activity." prefix removed)
     * @return a string representing the Activity name
     */
    public abstract String getActivityName();


    @Override
    protected void onResume()
    {
        paused = false;
        // Runs on every resume, not only on creation. Every "activity." is removed from the name,
        // so "activity.home" is reported as "home".
        AppAnalytics.trackViewLoadEvent(getActivityName().replace("activity.", ""));
        super.onResume();
        if (this.getIntent().getExtras() != null)
        {
            displaySnackBar(this.getIntent().getExtras());
        }
    }

    /**
     * Generates a Bundle (with the appropriate data) to be used when launching
     * this activity (and displaying a {@link com.nispok.snackbar.Snackbar})
     * @param message    The message to be displayed on the {@link com.nispok.snackbar.Snackbar}
     * @return a {@link Bundle} with all the necessary data for the {@link com.nispok.snackbar.Snackbar} to be displayed
     */
    protected Bundle generateMessageSnackBundle(final String message)
    {
        return new ShapeBundle(3) {
            {
                putString("DISPLAY_SNACK_BAR", "YES");
                putString("SNACK_BAR_TYPE", "MESSAGE_SNACK_BAR");
                putString("SNACK_BAR_MESSAGE", message);
            }
        }.getBundle();
    }

    /**
     * Generates a Bundle (with the appropriate data) to be used when launching
     * this activity (and displaying a {@link com.nispok.snackbar.Snackbar})
     * @param message   The message to be displayed on the {@link com.nispok.snackbar.Snackbar}
     * @param actionText    The text to be shown as Snackbar "label"
     * @param url   The url to open when clicking the snackbar "label"
     * @return a {@link Bundle} with all the necessary data for the {@link com.nispok.snackbar.Snackbar} to be displayed
     */
    protected Bundle generateUrlSnackBarBundle(final String message, final String actionText, final String url)
    {
        return new ShapeBundle(5) {
            {
                putString("DISPLAY_SNACK_BAR", "YES");
                putString("SNACK_BAR_TYPE", "URL_SNACK_BAR");
                putString("SNACK_BAR_MESSAGE", message);
                putString("SNACK_BAR_ACTION_TEXT", actionText);
                putString("SNACK_BAR_URL", url);
            }
        }.getBundle();
    }

    /**
     * Displays a {@link com.nispok.snackbar.Snackbar} based on the given {@link Bundle}.<br/>
     * As an example, if "DISPLAY_SNACK_BAR" is set to "YES" on the {@link Bundle}, a news item/snackbar will be displayed;
     * <br/><br/>
     * The following data is needed:<br/>
     * <li>DISPLAY_SNACK_BAR ("YES" or something else?)
     * <li>SNACK_BAR_TYPE ("URL_SNACK_BAR" for a URL-able {@link com.nispok.snackbar.Snackbar}; or "MESSAGE_SNACK_BAR" for
     * just a {@link com.nispok.snackbar.Snackbar} with a message)
     * <li>SNACK_BAR_MESSAGE (A {@link String} for the message displayed)
     * @param extras    The {@link Bundle} with the items needed for the news item/snackbar to be shown
     */
    protected void displaySnackBar(final Bundle extras)
    {
        // Only the exact value "YES" shows a snackbar. The generate*Bundle helpers write it
        // together with the type and message keys.
        if (extras.containsKey("DISPLAY_SNACK_BAR")
                && extras.getString("DISPLAY_SNACK_BAR").equals("YES"))
        {
            // The application context is used so the snackbar does not hold onto this activity.
            Snackbar snackbar = Snackbar.with(this.getApplicationContext())// context
                    .text(extras.getString("SNACK_BAR_MESSAGE")) // text to display
                    .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                    .textTypeface(Constants.getAdobeCleanFont(this))
                    .animation(true)
                    .dismissAnimation(true)
                    .swipeToDismiss(true)
                    .eventListener(
                            new EventListener() {
                                @Override
                                public void onShow(Snackbar snackbar) {
                                    // Passes the snackbar height so subclasses can shift their
                                    // views while it is visible and shift them back on dismiss.
                                    onSnackBarMessageShown(snackbar.getHeight());
                                }

                                @Override
                                public void onShowByReplace(Snackbar snackbar) {

                                }

                                @Override
                                public void onShown(Snackbar snackbar) {

                                }

                                @Override
                                public void onDismiss(Snackbar snackbar) {
                                    onSnackBarMessageDismissed(snackbar.getHeight());
                                }

                                @Override
                                public void onDismissByReplace(Snackbar snackbar) {

                                }

                                @Override
                                public void onDismissed(Snackbar snackbar) {

                                }
                            });

            // Any type other than "URL_SNACK_BAR" falls through to a plain message snackbar.
            switch (extras.getString("SNACK_BAR_TYPE"))
            {
                case "URL_SNACK_BAR":
                    snackbar = snackbar
                            .actionLabel(extras.getString("SNACK_BAR_ACTION_TEXT"))
                            .actionListener(
                                    new ActionClickListener() {
                                        @Override
                                        public void onActionClicked(Snackbar snackbar) {
                                            openUrl(extras.getString("SNACK_BAR_URL"));
                                        }
                                    });
                    break;
                case "MESSAGE_SNACK_BAR":
                default:
                    //No extra inits needed
                    break;
            }
            SnackbarManager.show(snackbar, this);
        }
        // Marks the message as consumed on the activity's own intent, whether or not a snackbar
        // was shown. Without this, every later onResume with the same intent would show it again.
        this.getIntent().putExtra("DISPLAY_SNACK_BAR", "NO");
    }

    /**
     * Custom animation to move a given {@link View}.  The particular {@link View} will move
     * {@param xDestination} on the x axis and {@param yDestination} on the y axis, for a
     * a total of {@param time} milliseconds
     *
     * @param view  The {@link View} to animate
     * @param xDestination  The target horizontal offset/displacement for the {@link View}
     * @param yDestination  The target vertical offset/displacement for the {@link View}
     * @param time  The total time it takes to animate the {@link View}, in milliseconds
     */
    protected void animateView(final View view, final float xDestination, final float yDestination, final int time)
    {
        TranslateAnimation animation = new TranslateAnimation(0.0f, xDestination, 0.0f, yDestination);
        animation.setDuration(time);
        // The animation only draws the offset and does not move the view. When it ends, moveView
        // shifts the real layout by the same amount so the view stays at its destination instead
        // of snapping back.
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                view.clearAnimation();
                moveView(view, xDestination, yDestination);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * The layout params must be MarginLayoutParams. A positive displacement shrinks the bottom and
     * right margins. The float result is truncated back to int, so a bottomMargin of 100 with
     * yDisplacement 40.5 becomes 59.
     */
    protected void moveView(final View view, final float xDisplacement, final float yDisplacement)
    {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin -= yDisplacement;
        params.rightMargin -= xDisplacement;
        view.setLayoutParams(params);
    }

    /**
     * Shows a rounded/thin toast with a given {@param message}, which will last for
     * {@param durationInMillis} milliseconds
     * Reuses its resources to avoid allocating all of the {@link TextView}/others each time providing
     * framerate issues
     * @param message    The message to be shown on the {@link Toast}
     * @param durationInMillis  Milliseconds that the {@link Toast} should stay up
     */
    protected void showToast(final String message, final int durationInMillis)
    {
        // The shared layout is reused for every toast, so the previous toast is cancelled before
        // the view is attached to a new one.
        if (toast != null)
            toast.cancel();

        if (toastLayout == null)
            toastLayout = getLayoutInflater().inflate(R.layout.rounded_toast_layout, null);

        if (toastText == null)
            toastText = (TextView) toastLayout.findViewById(R.id.toast_text);

        toastText.setText(message);

        toast = new Toast(this.getApplicationContext()) {{
            setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            // The toast is created as LENGTH_LONG and cut short by the timer below. A
            // durationInMillis longer than the system's long-toast time gives no extra display
            // time.
            setDuration(Toast.LENGTH_LONG);
            setView(toastLayout);
        }};

        toast.show();
        // The timer cancels the toast it was started for, not a newer one in the field.
        final Toast shown = toast;

        // The tick interval equals the duration, so only onFinish matters.
        new CountDownTimer(durationInMillis, durationInMillis) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                shown.cancel();
            }
        }.start();
    }

    /**
     * Callback that gets fired when the {@link com.nispok.snackbar.Snackbar} is dismissed
     * @param snackBarHeight    The height of the {@link com.nispok.snackbar.Snackbar}
     */
    protected void onSnackBarMessageDismissed(final int snackBarHeight) {
    }

    /**
     * Callback that gets called when the {@link com.nispok.snackbar.Snackbar} is finally shown
     * @param snackBarHeight    The height of the {@link com.nispok.snackbar.Snackbar}
     */
    protected void onSnackBarMessageShown(final int snackBarHeight) {
    }

    /**
     * Utility method that just opens a given URL in the default system Browser
     * @param url   The URL to open in the Browser
     * @see {@link Intent#ACTION_VIEW}
     */
    protected void openUrl(final String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // onResume reads getIntent(), so the new intent has to be stored here. Otherwise a
        // snackbar bundle sent to an existing instance would never appear.
        this.setIntent(intent);
    }

    @Override
    protected void onStop() {
        // Cancelling here keeps a pending toast from staying over the next screen.
        if (toast != null)
            toast.cancel();
        super.onStop();
    }

    protected void startActivity(@NonNull final Intent intent, @NonNull final LAUNCH_STYLE launchStyle)
    {
        final Pair<Integer, Integer> launchStyleAnimPair = AnimationMap.get(launchStyle);
        this.startActivity(intent);
        // overridePendingTransition must follow the startActivity call directly to apply to that
        // transition.
        this.overridePendingTransition(launchStyleAnimPair.first, launchStyleAnimPair.second);
    }

    protected void startActivityClearStack(@NonNull final Intent intent)
    {
        // setFlags replaces any flags already set on the intent rather than adding to them.
        // CLEAR_TASK takes effect only together with NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    protected Drawable getDrawableById(final int drawableId)
    {
        return getResources().getDrawable(drawableId);
    }

    protected void startActivityForResult(Intent intent, int requestCode, LAUNCH_STYLE launchStyle)
    {
        final Pair<Integer, Integer> launchStyleAnimPair = AnimationMap.get(launchStyle);
        this.startActivityForResult(intent, requestCode);
        // Same transition handling as startActivity(Intent, LAUNCH_STYLE), applied to a request
        // for a result.
        this.overridePendingTransition(launchStyleAnimPair.first, launchStyleAnimPair.second);
    }

    @Override
    protected void onPause()
    {
        paused = true;
        super.onPause();
    }
}
