// Stand-in for the Creative SDK's PSMix file (pages are the folder's images).
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetPSMixPage;

import java.io.File;

public class AdobeAssetPSMixFile extends AdobeAssetMultiPageFile {
    AdobeAssetPSMixFile(File folder) {
        super(folder, AdobeAssetPSMixPage::new);
    }
}
