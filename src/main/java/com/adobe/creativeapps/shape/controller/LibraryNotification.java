package com.adobe.creativeapps.shape.controller;

import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;

/**
 * A design library event passed to the observers of GeneralLibraryManager and ShapeLibraryManager.
 * notificationType is one of "syncStarted", "librarySyncIssue", "SyncCompleteNotification",
 * "libraryDeleted", "libraryChanged", "libraryAdded", "elementAdded", "elementRemoved" and
 * "elementUpdated"; library is the library concerned, or null for the sync events.
 */
public class LibraryNotification {
    public String notificationType;
    public AdobeLibraryComposite library;
}
