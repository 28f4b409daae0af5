/*
 * Tests the library list and the library collaboration screen. twoLibraries builds the shared
 * fixture: it signs in and creates "Birds" holding one shape backed by files on disk. It then
 * creates "Fish", rewrites Fish's library.json so it counts as shared, and forces a sync. The
 * collaboration tests also start a local jump-token server on a free port and store that port in a
 * setting, and the @After method stops the server. rows lays out the RecyclerView so its row views
 * exist before they are read or clicked.
 */
package com.adobe.creativeapps.shape.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.creative.apps.shape.common.utils.Constants;
import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeTestBase;
import com.adobe.creativeapps.shape.controller.ShapeLibraryManager;
import com.adobe.creativelib.shape.model.AGShape;
import com.adobe.creativesdk.foundation.internal.LocalStore;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;

import org.apache.http.impl.bootstrap.HttpServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import ims.JumpTokenServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibrariesTest extends ShapeTestBase
{
    /**
     * Set only by twoLibraries; tests read it after calling that method.
     */
    private ShapeLibraryManager libraries;

    /** Signed in, with "Birds" (one shape) and "Fish", marked shared in its library file. */
    private AdobeLibraryComposite[] twoLibraries() throws Exception
    {
        // The user is signed in before the library manager is fetched and used.
        SignInTest.signedIn();
        libraries = ShapeLibraryManager.getSharedInstance();
        AdobeLibraryComposite birds = libraries.createLibraryWithName("Birds");
        Context context = RuntimeEnvironment.getApplication();
        // These writes put content at the paths the shape's renditions point to: SVG text at the
        // shape path and a single byte at the PNG path.
        Files.write(new File(Constants.getFinalShapeFilePath(context)).toPath(), "<svg/>".getBytes("UTF-8"));
        Files.write(new File(Constants.getFinalPngFilePath(context)).toPath(), new byte[]{1});
        // An anonymous subclass with an instance initializer sets the shape's name and rendition
        // paths in place.
        libraries.addShapeToCurrentLibrary(new AGShape()
        {
            {
                set_shapeName("Robin");
                set_shapePrimaryRenditionPathUrl(Constants.getFinalShapeFilePath(context));
                set_svgRenditionPathUrl(Constants.getFinalShapeFilePath(context));
                set_pngRenditionPathUrl(Constants.getFinalPngFilePath(context));
            }
        });
        // The short sleep gives the two libraries different creation times, which the newest-first
        // order checked in librariesAreListedAndChosen relies on.
        Thread.sleep(5);
        AdobeLibraryComposite fish = libraries.createLibraryWithName("Fish");
        // The shared mark is written into the library file before forceSync, and the idle
        // afterwards delivers whatever the sync posted to the main thread.
        markShared(fish.getLibraryId());
        libraries.forceSync();
        shadowOf(getMainLooper()).idle();
        return new AdobeLibraryComposite[]{birds, fish};
    }

    /**
     * Walks every file under the app's files directory and, in each library.json whose "id" equals
     * libraryId, sets "collaboration" to "outgoing" and writes the file back. Files for other ids
     * are left as they are, and no match means no change. getString throws if a library.json has
     * no "id".
     */
    private static void markShared(String libraryId) throws Exception
    {
        // try-with-resources closes the directory handles that Files.walk holds open.
        try (Stream<Path> files = Files.walk(RuntimeEnvironment.getApplication().getFilesDir().toPath()))
        {
            // Casting the method reference to Iterable lets a for-each loop run over the filtered
            // stream.
            for (Path file : (Iterable<Path>) files.filter(p -> p.endsWith("library.json"))::iterator)
            {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(file), "UTF-8"));
                if (json.getString("id").equals(libraryId))
                {
                    Files.write(file, json.put("collaboration", "outgoing").toString().getBytes("UTF-8"));
                }
            }
        }
    }

    private static RecyclerView rows(ShapeLibraryListActivity activity)
    {
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.library_listView);
        // A RecyclerView creates row views only during layout; in 400 px, getChildAt(i) matches
        // adapter position i only while every row fits, as both of these rows do.
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 400);
        return rows;
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** J12: the libraries, newest first, with their counts and shared marks; a choice opens that library. */
    @Test
    public void librariesAreListedAndChosen() throws Exception
    {
        AdobeLibraryComposite[] made = twoLibraries();
        ShapeLibraryListActivity list = Robolectric.buildActivity(ShapeLibraryListActivity.class).setup().get();
        RecyclerView rows = rows(list);
        // Fish comes first because it was created later. The meta text uses "shape" for a count of
        // one, and the shared mark of an unshared library is INVISIBLE, not GONE.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Fish", text(rows.getChildAt(0), R.id.library_name));
        assertEquals("0 shapes, 0 others", text(rows.getChildAt(0), R.id.library_meta_info));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.shared_lib_mark).getVisibility());
        assertEquals("Birds", text(rows.getChildAt(1), R.id.library_name));
        assertEquals("1 shape, 0 others", text(rows.getChildAt(1), R.id.library_meta_info));
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.shared_lib_mark).getVisibility());

        rows.getChildAt(0).performClick();
        // The opened intent carries the chosen library's id in the "LIBRARY_ID" extra.
        assertEquals(made[1].getLibraryId(), shadowOf(list).getNextStartedActivity().getStringExtra("LIBRARY_ID"));
    }

    /** A blank name creates nothing; it only raises the toast. */
    @Test
    public void blankLibraryNameIsRefused() throws Exception
    {
        twoLibraries();
        ShapeLibraryListActivity list = Robolectric.buildActivity(ShapeLibraryListActivity.class).setup().get();
        list.findViewById(R.id.library_list_add_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("   ");
        // The dialog's field was set to three spaces, which must count as a blank name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the posted toast be shown before its text is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(list.getString(R.string.empty_library_string), ShadowToast.getTextOfLatestToast());
        assertEquals(2, libraries.getLibraries().size());
    }

    /**
     * Handle to the jump-token server; it stays null unless imsRunning ran, which is why stopIms
     * checks it.
     */
    private HttpServer ims;

    /** The jump-token server on a free loopback port, which the IMS host setting names. */
    private void imsRunning() throws Exception
    {
        int port;
        // Binding to port 0 makes the system choose a free port; the socket is closed so the token
        // server can bind that port next.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        ims = JumpTokenServer.start(port);
        // The "imsPort" setting is how the code under test finds the local server.
        LocalStore.setSetting("imsPort", port);
    }

    @After
    public void stopIms()
    {
        if (ims != null)
        {
            // Waits at most one second for the server to stop.
            ims.shutdown(1, TimeUnit.SECONDS);
        }
    }

    private static LibraryCollaborationActivity collaboration(AdobeLibraryComposite library)
    {
        // The LIBRARY_ID extra chooses which library the collaboration screen opens.
        return Robolectric.buildActivity(LibraryCollaborationActivity.class,
                new Intent().putExtra(LibraryCollaborationActivity.LIBRARY_ID, library.getLibraryId())).setup().get();
    }

    /** J13: the jump URL for the library comes from the IMS host and loads in the page. */
    @Test
    public void collaborationLoadsTheJumpUrl() throws Exception
    {
        AdobeLibraryComposite birds = twoLibraries()[0];
        imsRunning();
        WebView web = (WebView) collaboration(birds).findViewById(R.id.CollaborateView);
        // The URL loads only after a token request to the local server, so the test waits for it
        // instead of asserting at once.
        EditTest.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is the assertion message, so a failure shows what was actually loaded.
        assertTrue(url, url.contains("/libraries/" + birds.getLibraryId()));
        assertTrue(url, url.endsWith("?feature_set=f9ofvktxnw&dialog=collaborateEmbedded#"));
    }

    /** Offline the screen shows its offline view; reachable again, it fetches the page; a failed token request shows the view again. */
    @Test
    public void offlineViewUntilTheNetworkComesBack() throws Exception
    {
        AdobeLibraryComposite birds = twoLibraries()[0];
        imsRunning();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline when the screen starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LibraryCollaborationActivity page = collaboration(birds);
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_network_view).getVisibility());
        WebView web = (WebView) page.findViewById(R.id.CollaborateView);
        assertNull(shadowOf(web).getLastLoadedUrl());

        // Reachability is set false and then true, so the screen sees a change back to reachable.
        LocalStore.setSetting("reachable", false);
        LocalStore.setSetting("reachable", true);
        shadowOf(getMainLooper()).idle();
        assertFalse(page.findViewById(R.id.no_network_view).getVisibility() == View.VISIBLE);
        EditTest.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

        // With the server stopped, the next token request fails.
        ims.shutdown(1, TimeUnit.SECONDS);
        LocalStore.setSetting("reachable", false);
        LocalStore.setSetting("reachable", true);
        EditTest.waitFor(() -> page.findViewById(R.id.no_network_view).getVisibility() == View.VISIBLE);
        // After the failure the offline view is shown again and the progress bar is GONE, not just
        // hidden.
        assertEquals(View.GONE, page.findViewById(R.id.collaborate_progress_bar).getVisibility());
    }
}
