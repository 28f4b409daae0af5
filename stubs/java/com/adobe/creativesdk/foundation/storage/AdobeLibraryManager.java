// Stand-in for the Creative SDK's design library manager: the libraries are folders (library.json
// plus representation files) under the root folder of the start-up options. Sync re-reads that
// folder, joins the libraries of accepted invitations (files/csdk/notifications.json) and reports
// every difference; all changes reach the delegate later on the main thread.
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryCompositeInternal;
import com.adobe.creativesdk.foundation.internal.LocalStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Libraries here live only in local folders and sync never contacts a server, whereas the Creative
 * SDK's library manager keeps design libraries in step with Creative Cloud storage.
 */
public class AdobeLibraryManager {
    public enum AdobeLibraryEvent {
        SYNC_STARTED, SYNC_UNAVAILABLE, SYNC_FINISHED,
        LIBRARY_ADDED, LIBRARY_DELETED, LIBRARY_CHANGED,
        ELEMENT_ADDED, ELEMENT_REMOVED, ELEMENT_UPDATED
    }

    public interface IAdobeLibraryDelegate {
        void onLibraryEvent(AdobeLibraryEvent event, AdobeLibraryComposite library, String elementId);
    }

    private static final AdobeLibraryManager sharedManager = new AdobeLibraryManager();
    private final ArrayList<AdobeLibraryComposite> libraries = new ArrayList<>();
    private AdobeLibraryStartupOptions options = new AdobeLibraryStartupOptions();
    private IAdobeLibraryDelegate delegate;
    private File root;

    public static AdobeLibraryManager getSharedLibraryManager() {
        return sharedManager;
    }

    public void startup(AdobeLibraryStartupOptions startupOptions, IAdobeLibraryDelegate libraryDelegate) {
        options = startupOptions;
        delegate = libraryDelegate;
        root = options._rootFolder != null ? new File(options._rootFolder) : LocalStore.file("libraries");
        root.mkdirs();
        libraries.clear();
        for (Map.Entry<File, JSONObject> found : readRoot().entrySet()) {
            libraries.add(new AdobeLibraryCompositeInternal(this, found.getKey(), found.getValue()));
        }
    }

    public void shutdown() {
        delegate = null;
        libraries.clear();
    }

    public ArrayList<AdobeLibraryComposite> getLibraries() {
        return new ArrayList<>(libraries);
    }

    public AdobeLibraryComposite getLibraryWithId(String libraryId) {
        for (AdobeLibraryComposite library : libraries) {
            if (library.getLibraryId().equals(libraryId)) {
                return library;
            }
        }
        return null;
    }

    public AdobeLibraryComposite createLibraryWithName(String name) {
        String id = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        LocalStore.put(json, "id", id);
        LocalStore.put(json, "name", name);
        LocalStore.put(json, "modified", System.currentTimeMillis());
        AdobeLibraryComposite library = new AdobeLibraryCompositeInternal(this, new File(root, id), json);
        library.write();
        libraries.add(library);
        report(AdobeLibraryEvent.LIBRARY_ADDED, library, null);
        return library;
    }

    public boolean deleteLibrary(String libraryId) {
        AdobeLibraryComposite library = getLibraryWithId(libraryId);
        if (library == null) {
            return false;
        }
        LocalStore.deleteTree(library.folder);
        libraries.remove(library);
        report(AdobeLibraryEvent.LIBRARY_DELETED, library, null);
        return true;
    }

    public void sync() {
        final IAdobeLibraryDelegate syncing = delegate;
        if (syncing == null) {
            return;
        }
        report(AdobeLibraryEvent.SYNC_STARTED, null, null);
        LocalStore.post(() -> {
            if (delegate != syncing) {
                return;
            }
            if (!LocalStore.isReachable() || (options._syncAllowedByNetworkStatusMask != null && !options._syncAllowedByNetworkStatusMask.contains(LocalStore.networkStatus()))) {
                report(AdobeLibraryEvent.SYNC_UNAVAILABLE, null, null);
                return;
            }
            joinAcceptedInvitations();
            Map<File, JSONObject> onDisk = readRoot();
            for (AdobeLibraryComposite library : new ArrayList<>(libraries)) {
                JSONObject json = onDisk.remove(library.folder);
                if (json == null) {
                    libraries.remove(library);
                    report(AdobeLibraryEvent.LIBRARY_DELETED, library, null);
                } else {
                    library.reload(json);
                }
            }
            for (Map.Entry<File, JSONObject> added : onDisk.entrySet()) {
                AdobeLibraryComposite library = new AdobeLibraryCompositeInternal(this, added.getKey(), added.getValue());
                libraries.add(library);
                report(AdobeLibraryEvent.LIBRARY_ADDED, library, null);
            }
            report(AdobeLibraryEvent.SYNC_FINISHED, null, null);
        });
    }

    boolean showsType(String type) {
        return options._elementTypesFilter == null || options._elementTypesFilter.isEmpty() || options._elementTypesFilter.contains(type);
    }

    boolean syncsOnCommit() {
        return options._syncOnCommit;
    }

    void report(final AdobeLibraryEvent event, final AdobeLibraryComposite library, final String elementId) {
        final IAdobeLibraryDelegate target = delegate;
        if (target != null) {
            LocalStore.post(() -> {
                if (delegate == target) {
                    target.onLibraryEvent(event, library, elementId);
                }
            });
        }
    }

    private Map<File, JSONObject> readRoot() {
        Map<File, JSONObject> found = new LinkedHashMap<>();
        File[] folders = root.listFiles(File::isDirectory);
        for (int i = 0; folders != null && i < folders.length; i++) {
            String text = LocalStore.read(new File(folders[i], "library.json"));
            if (text != null) {
                found.put(folders[i], LocalStore.parse(text));
            }
        }
        return found;
    }

    /** An accepted invitation becomes a library shared with you, once. */
    private void joinAcceptedInvitations() {
        JSONObject notifications = LocalStore.readObject("notifications.json");
        JSONArray invitations = notifications.optJSONArray("invitations");
        boolean joined = false;
        for (int i = 0; invitations != null && i < invitations.length(); i++) {
            JSONObject invitation = invitations.optJSONObject(i);
            if (invitation != null && "accepted".equals(invitation.optString("state"))) {
                String libraryId = invitation.optString("libraryId", invitation.optString("id"));
                File libraryFile = new File(new File(root, libraryId), "library.json");
                if (!libraryFile.isFile()) {
                    JSONObject json = new JSONObject();
                    LocalStore.put(json, "id", libraryId);
                    LocalStore.put(json, "name", invitation.optString("resourceName"));
                    LocalStore.put(json, "modified", System.currentTimeMillis());
                    LocalStore.put(json, "collaboration", "incoming");
                    LocalStore.write(libraryFile, json);
                }
                LocalStore.put(invitation, "state", "joined");
                joined = true;
            }
        }
        if (joined) {
            LocalStore.write("notifications.json", notifications);
        }
    }
}
