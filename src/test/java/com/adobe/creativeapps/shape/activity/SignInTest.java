/*
 * Robolectric tests of the sign-in and cloud-choice flow from the login tour, the splash and the
 * cloud picker to the camera screen, plus the no-cloud and unreadable-list cases that sign the
 * user out. Each test writes the cloud list file the cloud manager reads, then builds an activity
 * and clicks its views. Sign-in status and cloud refreshes answer through posts to the main
 * looper, so each check on a started screen or on sign-in state comes after idling that looper.
 */
package com.adobe.creativeapps.shape.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeTestBase;
import com.adobe.creativeapps.shape.adapters.CloudListAdapter;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends ShapeTestBase
{
    /**
     * Overwrites any list an earlier call wrote; mkdirs is needed because Files.write does not
     * create the csdk folder.
     */
    static void writeCloudFile(String content) throws Exception
    {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "csdk/clouds.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
    }

    /**
     * Two entries, so a refresh does not make either one the default, and the flows reach the
     * picker; the second row is "Studio Cloud" with GUID c2.
     */
    static final String TWO_CLOUDS = "[{\"guid\":\"c1\",\"name\":\"Creative Cloud\"},{\"guid\":\"c2\",\"name\":\"Studio Cloud\",\"private\":true}]";

    /** A returning user: signed in, with the one cloud as the default. */
    static void signedIn()
    {
        AdobeUXAuthManager.getSharedAuthManager().login(null);
        // The refresh answers through the given handler, so the idle below is what runs it; only
        // when the list holds a single cloud does that refresh make it the default.
        AdobeCloudManager.getSharedCloudManager().refreshClouds(clouds -> { }, error -> { }, new android.os.Handler());
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Idles first so that starts posted by click handlers have happened; throws a
     * NullPointerException when no activity was started, since getNextStartedActivity then gives
     * null.
     */
    private static String startedClass(Activity activity)
    {
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** J3: "Sign in" on the tour signs the local account in; with one cloud it opens the camera. */
    @Test
    public void signInFromTheTourReachesCapture()
    {
        LoginActivity tour = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tour.findViewById(R.id.tourActivityLoginBtn).performClick();
        // Runs the posted login and cloud refresh; this test writes no list file, so there is one
        // public cloud, which becomes the default and lets the tour skip the picker.
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(tour).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CAMERA_IMAGE", next.getStringExtra("LAUNCH_TYPE"));
        assertTrue(AdobeUXAuthManager.getSharedAuthManager().isAuthenticated());
        assertEquals("localuser@AdobeID", AdobeUXAuthManager.getSharedAuthManager().getUserProfile().getAdobeID());
    }

    /** J3 sign-up with several clouds: the clouds are cached and the picker opens. */
    @Test
    public void signUpWithSeveralCloudsOpensThePicker() throws Exception
    {
        writeCloudFile(TWO_CLOUDS);
        LoginActivity tour = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tour.findViewById(R.id.tourActivitySignUpBtn).performClick();
        assertEquals(CloudPickerActivity.class.getName(), startedClass(tour));
        assertEquals(2, com.adobe.creativeapps.shape.internal.AppState.cachedCloudList.size());
    }

    /** J2 + J4: signed in with two clouds, the splash opens the picker; the chosen cloud becomes the default. */
    @Test
    public void splashRoutesToThePickerWhichSetsTheDefaultCloud() throws Exception
    {
        writeCloudFile(TWO_CLOUDS);
        AdobeUXAuthManager.getSharedAuthManager().login(null);
        // Clears any list a previous test left in the static field, so the splash's routing rests
        // on this test's file.
        com.adobe.creativeapps.shape.internal.AppState.cachedCloudList = null;
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock ahead 2.1 seconds so that posts the splash delayed by up
        // to that long run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent toPicker = shadowOf(splash).getNextStartedActivity();
        assertEquals(CloudPickerActivity.class.getName(), toPicker.getComponent().getClassName());

        CloudPickerActivity picker = Robolectric.buildActivity(CloudPickerActivity.class, toPicker).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.clouds_listView);
        // Without a measure and layout pass the RecyclerView attaches no rows and getChildAt
        // returns null; 320 by 400 leaves room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Studio Cloud", ((TextView) list.getChildAt(1).findViewById(R.id.cloud_name)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals("c2", AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getGUID());
        assertEquals(CaptureActivity.class.getName(), startedClass(picker));
    }

    /** J4: a private cloud's logo download that ends after its row was rebound leaves the new row's icon alone. */
    @Test
    public void lateLogoStaysOffARecycledRow() throws Exception
    {
        File logo = CaptureTest.pngFile(8, 8);
        // The GUID carries the temp file's name, so the key in the logo map is unique to this run;
        // the logo URL is the PNG's file URI.
        writeCloudFile("[{\"guid\":\"c1\",\"name\":\"Creative Cloud\"},{\"guid\":\"logo-" + logo.getName()
                + "\",\"name\":\"Studio Cloud\",\"private\":true,\"logoURL\":\"" + logo.toURI() + "\"}]");
        signedIn();
        CloudPickerActivity picker = Robolectric.buildActivity(CloudPickerActivity.class, new Intent()).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.clouds_listView);
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        Map<String, Bitmap> logos = com.adobe.creativeapps.shape.internal.AppState.mCloudLogoBitmaps;
        // The first layout bound the private row and started its download; waiting for it and then
        // removing the entry makes the next bind download again.
        EditTest.waitFor(() -> logos.containsKey("logo-" + logo.getName()));
        logos.remove("logo-" + logo.getName());
        CloudListAdapter adapter = (CloudListAdapter) list.getAdapter();
        CloudListAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        // Binding row 1 starts a logo download for the private cloud; rebinding the same holder to
        // the public row 0 before that download ends is the recycled-row case.
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 0);
        EditTest.waitFor(() -> logos.containsKey("logo-" + logo.getName()));
        // ic_cc_24 is what row 0 bound; the late logo would have replaced it if the download wrote
        // into a holder that now shows another cloud.
        assertEquals(R.drawable.ic_cc_24, shadowOf(holder.getCloudIconView().getDrawable()).getCreatedFromResId());
    }

    /** J2: no cloud means no access: the dialog's button signs out and returns to login. */
    @Test
    public void noCloudShowsAccessRequiredThenSignsOut() throws Exception
    {
        // A JSON array with no entries; unlike a missing file, which yields one default cloud,
        // this leaves the signed-in user with no cloud.
        writeCloudFile("[]");
        AdobeUXAuthManager.getSharedAuthManager().login(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.no_cloud_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(AdobeUXAuthManager.getSharedAuthManager().isAuthenticated());
        assertEquals(LoginActivity.class.getName(), startedClass(splash));
    }

    /** J2: a cloud list that cannot be read fails the refresh, which signs the user out. */
    @Test
    public void cloudRefreshErrorSignsOut() throws Exception
    {
        // The file exists but holds no JSON array, which the cloud manager treats as a failed
        // refresh instead of using its single default cloud.
        writeCloudFile("not a list");
        LoginActivity tour = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tour.findViewById(R.id.tourActivityLoginBtn).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(AdobeUXAuthManager.getSharedAuthManager().isAuthenticated());
        assertEquals(null, shadowOf(tour).getNextStartedActivity());
    }
}
