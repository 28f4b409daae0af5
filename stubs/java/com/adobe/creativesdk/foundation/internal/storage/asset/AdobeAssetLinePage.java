// Stand-in for the Creative SDK's page of a Line file.
package com.adobe.creativesdk.foundation.internal.storage.asset;

import java.io.File;

public class AdobeAssetLinePage extends AdobeAssetPage {
    public AdobeAssetLinePage(File image) {
        super(image);
    }
}
