// Stand-in for the Creative SDK's new library element, given a fresh id.
package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

import java.util.UUID;

public class AdobeLibraryMutableElement extends AdobeLibraryElement {
    private AdobeLibraryMutableElement(String name, String type) {
        super(UUID.randomUUID().toString(), name, type);
    }

    public static AdobeLibraryMutableElement createElementWithName(String name, String elementType) {
        return new AdobeLibraryMutableElement(name, elementType);
    }
}
