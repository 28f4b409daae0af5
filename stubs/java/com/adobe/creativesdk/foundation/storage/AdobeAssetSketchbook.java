// Stand-in for the Creative SDK's Sketchbook file (pages are the folder's images).
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetSketchbookPage;

import java.io.File;

public class AdobeAssetSketchbook extends AdobeAssetMultiPageFile {
    AdobeAssetSketchbook(File folder) {
        super(folder, AdobeAssetSketchbookPage::new);
    }
}
