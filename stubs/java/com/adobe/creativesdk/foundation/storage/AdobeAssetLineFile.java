// Stand-in for the Creative SDK's Line file (pages are the folder's images).
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetLinePage;

import java.io.File;

public class AdobeAssetLineFile extends AdobeAssetMultiPageFile {
    AdobeAssetLineFile(File folder) {
        super(folder, AdobeAssetLinePage::new);
    }
}
