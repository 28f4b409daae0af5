// Stand-in for the Creative SDK's Comp file (pages are the folder's images).
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetCompPage;

import java.io.File;

public class AdobeAssetCompFile extends AdobeAssetMultiPageFile {
    AdobeAssetCompFile(File folder) {
        super(folder, AdobeAssetCompPage::new);
    }
}
