/*
 * Tests the app's launch path with Robolectric. The first test resolves the launcher intent from
 * the manifest, builds the end-of-life screen from it and clicks its two buttons; each click's
 * outcome is read back from the intents the shadow activity recorded. The second test lets the
 * splash screen's delayed step run by advancing the main looper clock. It then drives the tour
 * pager and recreates the tour activity to check that the page fragments come back with their
 * text.
 */
package com.adobe.creativeapps.shape.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeTestBase;
import com.adobe.creativeapps.shape.switchToCapture.GatherSubAppsEOLActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends ShapeTestBase
{
    /** J1: the launcher from the manifest; "No thanks" opens the splash, the store image the market page if a store is there. */
    @Test
    public void launcherOffersTheStoreOrGoesOn()
    {
        // Asking the package manager for the launch intent checks the manifest's launcher entry
        // itself, not a class chosen by the test.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(GatherSubAppsEOLActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist and
        // accept clicks.
        Activity eol = Robolectric.buildActivity(GatherSubAppsEOLActivity.class, launch).setup().get();

        eol.findViewById(R.id.noThanksButton).performClick();
        // getNextStartedActivity removes the intent it returns, so the store click below is
        // checked against its own intent and not the splash one.
        assertEquals(SplashActivity.class.getName(), shadowOf(eol).getNextStartedActivity().getComponent().getClassName());

        eol.findViewById(R.id.playStoreImg).performClick();
        Intent store = shadowOf(eol).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.adobe.creativeapps.gather", store.getDataString());

        // A device without a store app: the tap opens nothing and the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, starting an intent that no registered activity resolves fails
        // instead of being recorded, and nothing here handles the market URI; the null below shows
        // the click recorded no start and did not end the test.
        eol.findViewById(R.id.playStoreImg).performClick();
        assertNull(shadowOf(eol).getNextStartedActivity());
    }

    /** J2 signed out: the splash waits, then opens the tour, whose indicators follow the page; a recreated tour keeps each page's text. */
    @Test
    public void signedOutSplashOpensTheTour()
    {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idle() runs only tasks already due, so the splash's delayed step has not fired yet; the
        // null on the next line proves there is a wait.
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Moving the paused looper clock 2100 ms ahead runs tasks posted with delays up to that
        // length, which must include the splash's transition.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The controller is kept so the same activity can be recreated further down.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, next).setup();
        LoginActivity tour = controller.get();
        ViewPager pager = (ViewPager) tour.findViewById(R.id.shapeAppTourPager);
        assertEquals(2, pager.getAdapter().getCount());
        // Moving to page index 1 should swap the indicators: the first shows the off drawable and
        // the second the on drawable.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.tour_icon_paging_off, indicator(tour, R.id.tourFirstPageIndicator));
        assertEquals(R.drawable.tour_icon_paging_on, indicator(tour, R.id.tourSecondPageIndicator));

        // recreate() destroys and rebuilds the activity through saved state, so the fragments
        // listed next are the restored ones. The set ignores page order, but two pages with the
        // same header would shrink to one entry and fail the comparison.
        tour = controller.recreate().get();
        Set<String> headers = new HashSet<>();
        for (Fragment page : tour.getSupportFragmentManager().getFragments())
        {
            headers.add(((TextView) page.getView().findViewById(R.id.tourHeader)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList(tour.getString(R.string.app_tour_page_one_header), tour.getString(R.string.app_tour_page_two_header))), headers);
    }

    private static int indicator(Activity activity, int id)
    {
        // The shadow records the resource id each drawable was created from, so indicators are
        // compared by drawable id rather than by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
