// Stand-in for the Creative SDK's editable design library (the editing members are on AdobeLibraryComposite).
package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryManager;

import org.json.JSONObject;

import java.io.File;

public class AdobeLibraryCompositeInternal extends AdobeLibraryComposite {
    public AdobeLibraryCompositeInternal(AdobeLibraryManager manager, File folder, JSONObject json) {
        super(manager, folder, json);
    }
}
