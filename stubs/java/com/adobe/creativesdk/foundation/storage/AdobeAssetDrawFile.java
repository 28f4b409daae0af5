// Stand-in for the Creative SDK's Draw file (pages are the folder's images).
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetDrawPage;

import java.io.File;

public class AdobeAssetDrawFile extends AdobeAssetMultiPageFile {
    AdobeAssetDrawFile(File folder) {
        super(folder, AdobeAssetDrawPage::new);
    }
}
