/*
 * Tests the notification screen by writing notifications.json under the app's files directory,
 * opening the screen and reading the text of its rows. oneOfEach writes two invitations and three
 * activities whose times are set relative to the current time, so their newest-first order is
 * known. Each test signs in first and then opens the screen with open, which also idles the main
 * looper. rows lays the list out tall enough that every row is attached. texts flattens a view
 * tree into "|"-separated text, and rowNaming uses that text to find a row.
 */
package com.adobe.creativeapps.shape.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeTestBase;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativesdk.foundation.internal.PushNotification.AdobeNotificationManager;
import com.adobe.creativesdk.foundation.internal.storage.controllers.notification.AdobeAssetViewNotificationV2Activity;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends ShapeTestBase
{
    /**
     * The list id comes from the library's own R class, which is why the name is written out in
     * full.
     */
    private static final int ASSETS_ID_LIST = com.adobe.creativesdk.foundation.assets.R.id.adobe_assetbrowser_notification_list;

    private static File notificationsFile()
    {
        // The file each test writes, and some tests read back to check what the screen stored.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "csdk/notifications.json");
    }

    private static void writeNotifications(String text) throws Exception
    {
        // mkdirs creates the missing "csdk" directory so the first write succeeds; if the
        // directory already exists it does nothing.
        notificationsFile().getParentFile().mkdirs();
        Files.write(notificationsFile().toPath(), text.getBytes("UTF-8"));
    }

    /** Two invitations and one of each activity, the comment newest. */
    private static void oneOfEach() throws Exception
    {
        // The comment is one minute old, accepted_other two hours (7,200,000 ms) and accepted_self
        // three days (86,400,000 × 3 = 259,200,000 ms), so newest first is Kite, Rivers, Hills.
        long now = System.currentTimeMillis();
        writeNotifications("{\"invitations\": ["
                + "{\"id\": \"i1\", \"sender\": \"Ana\", \"resourceName\": \"Trees\", \"libraryId\": \"lib-trees\"},"
                + "{\"id\": \"i2\", \"sender\": \"Ben\", \"resourceName\": \"Clouds\", \"libraryId\": \"lib-clouds\"}],"
                + "\"activities\": ["
                + "{\"id\": \"a1\", \"type\": \"accepted_other\", \"adobeId\": \"cara@AdobeID\", \"displayName\": \"Cara\", \"resourceName\": \"Rivers\", \"time\": " + (now - 7200000) + "},"
                + "{\"id\": \"a2\", \"type\": \"comment\", \"adobeId\": \"dan@AdobeID\", \"displayName\": \"Dan\", \"resourceName\": \"Kite\", \"time\": " + (now - 60000) + "},"
                + "{\"id\": \"a3\", \"type\": \"accepted_self\", \"displayName\": \"Local User\", \"resourceName\": \"Hills\", \"time\": " + (now - 86400000L * 3) + "}]}");
    }

    private static ActivityController<AdobeAssetViewNotificationV2Activity> open()
    {
        ActivityController<AdobeAssetViewNotificationV2Activity> screen = Robolectric.buildActivity(AdobeAssetViewNotificationV2Activity.class).setup();
        // Idling lets the screen's posted loading run before any test reads its views.
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    private static RecyclerView rows(Activity screen)
    {
        RecyclerView rows = (RecyclerView) screen.findViewById(ASSETS_ID_LIST);
        rows.measure(0, 0);
        // The 2000 px height is enough for every row to be laid out as a child; texts and
        // rowNaming see only attached children.
        rows.layout(0, 0, 320, 2000);
        return rows;
    }

    /**
     * Depth-first: a TextView gives its text plus "|", a ViewGroup joins its children in order,
     * and any other view gives "". A row showing "Dan" and "Kite" gives "Dan|Kite|". The trailing
     * "|" lets a check match text that ends exactly at the end of a TextView.
     */
    private static String texts(View view)
    {
        if (view instanceof TextView)
        {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++)
        {
            all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Returns the first laid-out row whose flattened text contains the given text; throwing
     * AssertionError fails the test with a readable message when no row matches.
     */
    private static View rowNaming(RecyclerView rows, String text)
    {
        for (int i = 0; i < rows.getChildCount(); i++)
        {
            if (texts(rows.getChildAt(i)).contains(text))
            {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row names " + text);
    }

    /** J14: every kind is listed, activities newest first; accepting adds the library, shared with you. */
    @Test
    public void acceptedInvitationJoinsTheLibraries() throws Exception
    {
        SignInTest.signedIn();
        oneOfEach();
        AdobeAssetViewNotificationV2Activity screen = open().get();
        RecyclerView rows = rows(screen);
        String all = texts(rows);
        // Positions in the flattened text reflect row order, so Kite before Rivers before Hills
        // means newest first.
        assertTrue(all, all.indexOf("Kite") < all.indexOf("Rivers") && all.indexOf("Rivers") < all.indexOf("Hills"));
        assertTrue(all, all.contains("Trees") && all.contains("Clouds") && all.contains("Dan"));

        // The accept button is looked up inside the Trees row, so it answers that invitation only.
        rowNaming(rows, "Trees").findViewById(com.adobe.creativesdk.foundation.assets.R.id.adobe_notification_accept).performClick();
        // rows(screen) lays the list out again on each check, so a removed row drops out of the
        // text.
        EditTest.waitFor(() -> !texts(rows(screen)).contains("Trees"));
        AdobeLibraryComposite joined = (AdobeLibraryComposite) ShapeLibraryManager.getSharedInstance().getLibraryById("lib-trees");
        assertEquals("Trees", joined.getName());
        assertTrue(ShapeLibraryManager.getSharedInstance().isCollaboratedWithYou(joined));
    }

    /** Rejecting removes the invitation, joins nothing, and the banner says it was answered. */
    @Test
    public void rejectedInvitationIsGone() throws Exception
    {
        SignInTest.signedIn();
        oneOfEach();
        AdobeAssetViewNotificationV2Activity screen = open().get();
        rowNaming(rows(screen), "Clouds").findViewById(com.adobe.creativesdk.foundation.assets.R.id.adobe_notification_reject).performClick();
        EditTest.waitFor(() -> !texts(rows(screen)).contains("Clouds"));
        assertEquals(null, ShapeLibraryManager.getSharedInstance().getLibraryById("lib-clouds"));
        assertTrue(new String(Files.readAllBytes(notificationsFile().toPath()), "UTF-8").contains("rejected"));
        // The banner is searched from the window's decor view; the "|" requires that whole
        // TextView to end with the answered text.
        EditTest.waitFor(() -> texts(screen.getWindow().getDecorView()).contains("1 invitation answered|"));
    }

    /** No notifications, or none that can be read: the empty view, and the spinner gone. */
    @Test
    public void emptyOrUnreadableFileShowsTheEmptyView() throws Exception
    {
        SignInTest.signedIn();
        // Both an empty object and text that is not JSON must end in the empty view; a fresh
        // screen is opened for each.
        for (String notifications : new String[]{"{}", "not json"})
        {
            writeNotifications(notifications);
            AdobeAssetViewNotificationV2Activity screen = open().get();
            assertEquals(View.VISIBLE, screen.findViewById(com.adobe.creativesdk.foundation.assets.R.id.adobe_asset_browser_no_notification).getVisibility());
            assertEquals(View.GONE, screen.findViewById(com.adobe.creativesdk.foundation.assets.R.id.notification_waiting_progress_view).getVisibility());
        }
    }

    /** A refresh after new notifications that fails ends the spinner and keeps the rows. */
    @Test
    public void failedRefreshEndsTheSpinnerAndKeepsTheRows() throws Exception
    {
        SignInTest.signedIn();
        oneOfEach();
        AdobeAssetViewNotificationV2Activity screen = open().get();
        // Making the file unreadable before the refresh makes that refresh fail while rows are
        // already shown.
        writeNotifications("not json");
        AdobeNotificationManager.refreshNotificationCount();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(com.adobe.creativesdk.foundation.assets.R.id.notification_waiting_progress_view).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(com.adobe.creativesdk.foundation.assets.R.id.notification_data_view).getVisibility());
    }

    /** Closing (back) marks the new activities shown as read, and the screen ends. */
    @Test
    public void shownActivitiesAreMarkedRead() throws Exception
    {
        SignInTest.signedIn();
        oneOfEach();
        ActivityController<AdobeAssetViewNotificationV2Activity> screen = open();
        // Laying out the rows counts the activities as shown before back is pressed.
        rows(screen.get());
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        JSONArray activities = new JSONObject(new String(Files.readAllBytes(notificationsFile().toPath()), "UTF-8")).getJSONArray("activities");
        for (int i = 0; i < activities.length(); i++)
        {
            // optBoolean gives false when "read" is absent, so every activity entry must hold read
            // set to true; the invitations are not checked.
            assertTrue(activities.getJSONObject(i).toString(), activities.getJSONObject(i).optBoolean("read"));
        }
    }
}
