// Stand-in for the Creative SDK's library helpers.
package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;

public class AdobeDesignLibraryUtilsInternal {
    public static void renameElement(String newName, String elementId, AdobeLibraryComposite library) {
        library.renameElement(elementId, newName);
    }
}
