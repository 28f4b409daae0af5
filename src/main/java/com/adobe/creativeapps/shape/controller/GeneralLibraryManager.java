package com.adobe.creativeapps.shape.controller;

import com.adobe.creativeapps.shape.ShapeAppPreferences;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElementFilter;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryManager;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryStartupOptions;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The app's layer over the SDK's design library manager. It starts the manager with the given
 * options, keeps the current library (restored from the LAST_USED_LIBRARY preference, else the
 * newest library, which also takes a deleted current library's place) and turns the manager's
 * delegate callbacks into LibraryNotification objects for its observers. The callbacks, and so
 * the notifications, arrive on the main thread.
 */
public class GeneralLibraryManager implements AdobeLibraryManager.IAdobeLibraryDelegate {
    public static final String DEFAULT_LIB_NAME = "My Library";

    private final AdobeLibraryManager libraryManager = AdobeLibraryManager.getSharedLibraryManager();
    private final NotifyingObservable observable = new NotifyingObservable();
    private AdobeLibraryElementFilter elementFilter;
    private AdobeLibraryComposite currentLibrary;
    private boolean syncStarted = false;
    private boolean firstSyncDone = false;

    private static class NotifyingObservable extends Observable {
        void post(LibraryNotification notification) {
            setChanged();
            notifyObservers(notification);
        }
    }

    public static GeneralLibraryManager getNewInstance(AdobeLibraryStartupOptions options, AdobeLibraryElementFilter filter) {
        GeneralLibraryManager manager = new GeneralLibraryManager();
        manager.elementFilter = filter;
        manager.libraryManager.startup(options, manager);
        manager.currentLibrary = manager.getLibraryById(ShapeAppPreferences.getSharedInstance().getPreference(ShapeAppPreferences.LAST_USED_LIBRARY, null));
        if (manager.currentLibrary == null) {
            manager.currentLibrary = manager.newestLibrary();
        }
        manager.libraryManager.sync();
        return manager;
    }

    public void addObserver(Observer observer) {
        observable.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        observable.deleteObserver(observer);
    }

    public void setElementTypesFilter(AdobeLibraryElementFilter filter) {
        elementFilter = filter;
    }

    public void shutDown() {
        libraryManager.shutdown();
        currentLibrary = null;
    }

    public void syncLibrary() {
        libraryManager.sync();
    }

    public AdobeLibraryComposite getCurrentLibrary() {
        return currentLibrary;
    }

    public void setCurrentLibrary(AdobeLibraryComposite library) {
        currentLibrary = library;
    }

    /**
     * A library created while none is current becomes the current one.
     */
    public AdobeLibraryComposite createLibraryWithName(String name) {
        AdobeLibraryComposite library = libraryManager.createLibraryWithName(name);
        if (currentLibrary == null) {
            currentLibrary = library;
        }
        return library;
    }

    public boolean deleteLibrary(String libraryId) {
        boolean deleted = libraryManager.deleteLibrary(libraryId);
        if (deleted && currentLibrary != null && currentLibrary.getLibraryId().equals(libraryId)) {
            switchToNewestLibrary();
        }
        return deleted;
    }

    /**
     * Returns the library's name after the rename.
     */
    public String renameLibrary(AdobeLibraryComposite library, String newName) {
        library.setName(newName);
        return library.getName();
    }

    public void deleteElement(AdobeLibraryComposite library, String elementId) {
        library.removeElement(elementId);
    }

    /**
     * The current library's elements that pass the element filter, oldest first.
     */
    public ArrayList<AdobeLibraryElement> getElements() {
        return currentLibrary != null ? currentLibrary.getElementsWithFilter(elementFilter) : new ArrayList<AdobeLibraryElement>();
    }

    /**
     * A new list each time, so callers may sort it.
     */
    public ArrayList<AdobeLibraryComposite> getLibraries() {
        return libraryManager.getLibraries();
    }

    public AdobeLibraryComposite getLibraryById(String libraryId) {
        return libraryId != null ? libraryManager.getLibraryWithId(libraryId) : null;
    }

    public boolean isCollaborated(AdobeLibraryComposite library) {
        return library.getCollaborationType() != null;
    }

    public boolean isCollaboratedWithYou(AdobeLibraryComposite library) {
        return "incoming".equals(library.getCollaborationType());
    }

    /**
     * No library (none is current yet) holds no assets.
     */
    public int countAssetsInLibrary(AdobeLibraryComposite library, AdobeLibraryElementFilter filter) {
        return library != null ? library.getElementsWithFilter(filter).size() : 0;
    }

    public int countAllAssetsInLibrary(AdobeLibraryComposite library) {
        return library.getElementsWithFilter(null).size();
    }

    public boolean isFirstSyncDone() {
        return firstSyncDone;
    }

    /**
     * True while a sync runs.
     */
    public boolean isSyncStarted() {
        return syncStarted;
    }

    @Override
    public void onLibraryEvent(AdobeLibraryManager.AdobeLibraryEvent event, AdobeLibraryComposite library, String elementId) {
        switch (event) {
            case SYNC_STARTED:
                syncStarted = true;
                post("syncStarted", null);
                break;
            case SYNC_UNAVAILABLE:
                syncStarted = false;
                post("librarySyncIssue", null);
                break;
            case SYNC_FINISHED:
                syncStarted = false;
                firstSyncDone = true;
                post("SyncCompleteNotification", null);
                break;
            case LIBRARY_DELETED:
                if (library == currentLibrary) {
                    switchToNewestLibrary();
                }
                post("libraryDeleted", library);
                break;
            case LIBRARY_CHANGED:
                post("libraryChanged", library);
                break;
            case LIBRARY_ADDED:
                // A first library becomes the current one, so the library events below always
                // find a current library.
                if (currentLibrary == null) {
                    currentLibrary = library;
                }
                post("libraryAdded", library);
                break;
            case ELEMENT_ADDED:
                postForCurrent("elementAdded", library);
                break;
            case ELEMENT_REMOVED:
                postForCurrent("elementRemoved", library);
                break;
            case ELEMENT_UPDATED:
                postForCurrent("elementUpdated", library);
                break;
        }
    }

    /**
     * ShapeLibraryManager compares element events with the current library, so they are passed on
     * only while there is one.
     */
    private void postForCurrent(String type, AdobeLibraryComposite library) {
        if (currentLibrary != null) {
            post(type, library);
        }
    }

    private void post(String type, AdobeLibraryComposite library) {
        LibraryNotification notification = new LibraryNotification();
        notification.notificationType = type;
        notification.library = library;
        observable.post(notification);
    }

    /**
     * The newest library becomes current the way the app switches libraries, through
     * ShapeLibraryManager, which resets its cached shapes and count and stores LAST_USED_LIBRARY.
     * With no library left, none is current.
     */
    private void switchToNewestLibrary() {
        currentLibrary = null;
        ShapeLibraryManager.getSharedInstance().setCurrentLibrary(newestLibrary());
    }

    private AdobeLibraryComposite newestLibrary() {
        AdobeLibraryComposite newest = null;
        for (AdobeLibraryComposite library : libraryManager.getLibraries()) {
            if (newest == null || library.getModified() > newest.getModified()) {
                newest = library;
            }
        }
        return newest;
    }
}
