// Stand-in for the Creative SDK's new representation: a file to copy into the library on commit.
package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

import com.adobe.creativesdk.foundation.internal.LocalStore;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryRepresentation;

import java.io.File;

public class AdobeLibraryMutableRepresentation extends AdobeLibraryRepresentation {
    private AdobeLibraryMutableRepresentation(String path, String contentType, String relationship) {
        super(path, contentType, relationship);
    }

    /** Null when there is no file at the path. */
    public static AdobeLibraryMutableRepresentation createRepresentationWithFilePath(String path, String contentType, String relationship) {
        return path != null && new File(path).isFile() ? new AdobeLibraryMutableRepresentation(path, contentType, relationship) : null;
    }

    public void setValue(Object value, String key, String namespace) {
        LocalStore.put(values, namespace + "#" + key, value);
    }
}
