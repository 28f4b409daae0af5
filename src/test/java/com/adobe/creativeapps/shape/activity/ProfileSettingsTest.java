/*
 * Robolectric tests that open the profile, settings and about screens in two forms: as the
 * fragment a drawer row of the shapes list shows, and as a standalone activity. Each form is
 * checked by one shared helper against its root view, so both forms must carry the same view ids.
 * Helpers first build the state the screens read: sign-in, a cloud list, a quota setting and a
 * file of known size. Sign-out cases press the positive button of the latest dialog, then advance
 * the main looper clock to land before or after the sync wait.
 */
package com.adobe.creativeapps.shape.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeAppPreferences;
import com.adobe.creativeapps.shape.ShapeApplication;
import com.adobe.creativeapps.shape.ShapeTestBase;
import com.adobe.creativeapps.shape.analytics.AppAnalytics;
import com.adobe.creativeapps.shape.controller.LibraryNotification;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.LocalStore;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryManager;
import com.adobe.mobile.Analytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;

public class ProfileSettingsTest extends ShapeTestBase
{
    /** The shapes list with a drawer row's fragment shown, as a user opens it. */
    private static ShapeImagesListActivity drawerRow(int row)
    {
        // The list starts with an empty intent, so no library id or launch type steers it.
        ShapeImagesListActivity list = ShapesListTest.list(new Intent());
        // The row handler is not public, so it is called through reflection with an int parameter.
        // As the tests using it show, row 0 gives the profile, 2 the about screen and 3 the
        // settings.
        callInstanceMethod(list, "onDrawerRowTapped", from(int.class, row));
        // Idling runs the fragment transaction and anything else posted to the main looper, so the
        // container holds the new fragment when this returns.
        shadowOf(getMainLooper()).idle();
        return list;
    }

    private static Fragment shown(ShapeImagesListActivity list)
    {
        return list.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void checkProfile(Activity host, View root)
    {
        // The usage text follows from signedInWithQuota: 512 * 1024 bytes kept are 0.5MB, and the
        // quota setting of 3 shows as 3GB.
        assertEquals("Local User", text(root, R.id.profileNameTextView));
        assertEquals("0.5MB / 3GB", text(root, R.id.cloud_info_usage));
        root.findViewById(R.id.cloud_selection_text).performClick();
        // getNextStartedActivity pops the oldest recorded start, so an earlier unconsumed start
        // would be returned here instead.
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(CloudPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The default passed is true, so this passes only when the extra is present and false.
        assertFalse(picker.getBooleanExtra("SpecialCase", true));
    }

    private static void confirmSignOut()
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the button's click handler, and whatever it posts, run before the caller
        // checks state.
        shadowOf(getMainLooper()).idle();
    }

    /** Signed in with two clouds (so the cloud switch shows), a 3 GB quota and half a megabyte kept. */
    private static void signedInWithQuota() throws Exception
    {
        SignInTest.writeCloudFile(SignInTest.TWO_CLOUDS);
        SignInTest.signedIn();
        AdobeCloudManager clouds = AdobeCloudManager.getSharedCloudManager();
        // The success callback makes the first refreshed cloud the default. The error callback
        // does nothing.
        clouds.refreshClouds(list -> clouds.setDefaultCloud(list.get(0)), error -> { }, new android.os.Handler());
        // The Handler is bound to the test thread's looper, the main looper here, so idling
        // delivers the refresh callbacks.
        shadowOf(getMainLooper()).idle();
        LocalStore.setSetting("quotaGB", 3);
        // 512 * 1024 zero bytes are exactly half a mebibyte, the amount the profile must show.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "kept.bin").toPath(), new byte[512 * 1024]);
    }

    /** J15 from the drawer: the user, the quota, switching cloud; sign-out waits for the sync, then the tour. */
    @Test
    public void profileFragmentSignsOutAfterTheLibrarySync() throws Exception
    {
        signedInWithQuota();
        ShapeImagesListActivity list = drawerRow(0);
        Fragment profile = shown(list);
        checkProfile(list, profile.getView());

        // The logout item goes straight to the fragment's handler, not through a menu.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        confirmSignOut();
        // Unlike the timeout tests, the library manager is not shut down here. The user must
        // already be signed out after the idle in confirmSignOut, with no clock advanced.
        assertFalse(AdobeUXAuthManager.getSharedAuthManager().isAuthenticated());
        Intent login = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking keeps other flags out of the comparison, and equality then needs both flags set.
        // For example, NEW_TASK alone would fail.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** Cancel on the sync dialog keeps the user signed in, also once the wait would have timed out. */
    @Test
    public void cancelledSignOutKeepsTheUserSignedIn() throws Exception
    {
        SignInTest.signedIn();
        Fragment profile = shown(drawerRow(0));
        // Shutting the library manager down before logout makes the sign-out wait instead of
        // finishing at once, which the later assertions rely on.
        AdobeLibraryManager.getSharedLibraryManager().shutdown();
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        confirmSignOut();
        // The second call presses the positive button of the newest dialog, the one that appeared
        // after the first confirmation.
        confirmSignOut();
        // 31 seconds is past the point where profileActivitySignsOutWhenTheSyncTimesOut sees its
        // sign-out, so staying signed in shows the ended wait no longer acts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(AdobeUXAuthManager.getSharedAuthManager().isAuthenticated());
    }

    /** J15, the other version: same checks; a sync that never answers signs out when the wait times out. */
    @Test
    public void profileActivitySignsOutWhenTheSyncTimesOut() throws Exception
    {
        signedInWithQuota();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // android.R.id.content is the activity's content root, so the same ids the fragment uses
        // are looked up under it.
        checkProfile(profile, profile.findViewById(android.R.id.content));

        AdobeLibraryManager.getSharedLibraryManager().shutdown();
        ((Toolbar) profile.findViewById(R.id.profile_toolbar)).getMenu().performIdentifierAction(R.id.action_logout, 0);
        confirmSignOut();
        // Two clock steps bound the wait. The user is still signed in at 29 seconds and signed out
        // by 31, so the timeout falls after 29 and no later than 31 seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(AdobeUXAuthManager.getSharedAuthManager().isAuthenticated());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(AdobeUXAuthManager.getSharedAuthManager().isAuthenticated());
        // This path ends on the splash activity. The fragment path instead starts the login
        // activity with a cleared task.
        assertEquals(SplashActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    /** A sign-out waiting for the sync ends with the profile screen: a later sync notice signs nobody out. */
    @Test
    public void closedProfileHearsNoLaterSyncNotice() throws Exception
    {
        SignInTest.signedIn();
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        AdobeLibraryManager.getSharedLibraryManager().shutdown();
        ((Toolbar) controller.get().findViewById(R.id.profile_toolbar)).getMenu().performIdentifierAction(R.id.action_logout, 0);
        confirmSignOut();
        // The activity goes through pause, stop and destroy while the sign-out still waits, before
        // any notice is posted.
        controller.pause().stop().destroy();
        LibraryNotification done = new LibraryNotification();
        done.notificationType = "SyncCompleteNotification";
        // A sync-complete notice is built by hand and posted through the shared manager only after
        // the screen is gone.
        ShapeLibraryManager.getSharedInstance().postNotification(done);
        assertTrue(AdobeUXAuthManager.getSharedAuthManager().isAuthenticated());
    }

    private static void checkSettings(View root)
    {
        SwitchCompat gallery = (SwitchCompat) root.findViewById(R.id.saveToAlbumSwitch);
        // The switch must start unchecked, which is why the caller resets the preference before
        // checking the second form.
        assertFalse(gallery.isChecked());
        gallery.performClick();
        // The default passed is false, so true can only come from the click having stored the
        // preference.
        assertTrue(ShapeAppPreferences.getSharedInstance().getPreference(ShapeAppPreferences.SAVE_TO_GALLERY, false));
        // Setting the flag to false first means only the reset can turn it back to true.
        ShapeAppPreferences.getSharedInstance().setPreference("COACHMARK_CAPTURE_SCREEN", false);
        root.findViewById(R.id.resetCoachMarks).performClick();
        assertTrue(ShapeAppPreferences.getSharedInstance().getPreference("COACHMARK_CAPTURE_SCREEN", false));
        assertEquals(root.getContext().getString(R.string.coachmarks_reset_message), ShadowToast.getTextOfLatestToast());
    }

    /** J16, both versions: the save-to-gallery switch and resetting the coach marks. */
    @Test
    public void settingsSwitchAndResetCoachMarks()
    {
        SignInTest.signedIn();
        checkSettings(shown(drawerRow(3)).getView());
        // The first check left SAVE_TO_GALLERY true. Without this reset the activity's switch
        // would start checked.
        ShapeAppPreferences.getSharedInstance().setPreference(ShapeAppPreferences.SAVE_TO_GALLERY, false);
        checkSettings(Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(android.R.id.content));
    }

    private static void checkAbout(Activity host, View root)
    {
        LinearLayout features = (LinearLayout) root.findViewById(R.id.featuresView);
        // With count feature strings, the layout must hold 2 * count - 1 children; for example, 4
        // features give 7.
        int count = host.getResources().getStringArray(R.array.list_of_features).length;
        assertEquals(2 * count - 1, features.getChildCount());
        TextView learnMore = (TextView) root.findViewById(R.id.usageReportLearnMore);
        // The learn-more link is a span inside the text, not a view of its own, so it is reached
        // through the Spanned text and clicked through its onClick.
        ClickableSpan link = ((Spanned) learnMore.getText()).getSpans(0, learnMore.length(), ClickableSpan.class)[0];
        int[] urls = {R.string.url_learnMore, R.string.url_termsOfUse, R.string.url_privacyPolicy, R.string.url_thirdPartyNotices};
        // 0 marks the span, which has no view id. Resource ids are never 0, so it cannot clash.
        // Entries pair with urls by index.
        int[] links = {0, R.id.termsOfUse, R.id.privacyPolicy, R.id.thirdPartyNotices};
        for (int i = 0; i < links.length; i++)
        {
            if (links[i] == 0)
            {
                link.onClick(learnMore);
            }
            else
            {
                root.findViewById(links[i]).performClick();
            }
            // Each click must start one VIEW intent carrying the matching URL, read in the same
            // order as the clicks.
            Intent view = shadowOf(host).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(host.getString(urls[i]), view.getDataString());
        }
    }

    /** J17 + J18: the about screen's switch turns analytics off, and after a restart no view is recorded. */
    @Test
    public void analyticsOptOutHoldsAcrossARestart()
    {
        SignInTest.signedIn();
        // Clearing first means any call recorded afterwards comes from opening the about row.
        Analytics.getRecordedCalls().clear();
        ShapeImagesListActivity list = drawerRow(2);
        assertFalse(Analytics.getRecordedCalls().isEmpty());
        View about = shown(list).getView();
        checkAbout(list, about);
        ((SwitchCompat) about.findViewById(R.id.sendUsageReportsSwitch)).performClick();
        // SendUserReports reads the stored opt-out, so false shows the switch changed it.
        assertFalse(AppAnalytics.SendUserReports());

        ((ShapeApplication) RuntimeEnvironment.getApplication()).onCreate();
        // Calling the application's onCreate again stands in for a restart. Clearing after it
        // leaves only calls made by the settings screen below.
        Analytics.getRecordedCalls().clear();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertTrue(Analytics.getRecordedCalls().isEmpty());
        assertFalse(AppAnalytics.SendUserReports());
        AboutAppActivity aboutActivity = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        checkAbout(aboutActivity, aboutActivity.findViewById(android.R.id.content));
        // A freshly built about activity shows the stored opt-out on its switch.
        assertFalse(((SwitchCompat) aboutActivity.findViewById(R.id.sendUsageReportsSwitch)).isChecked());
    }
}
