// Stand-in for the Creative SDK's page of a PSMix file.
package com.adobe.creativesdk.foundation.internal.storage.asset;

import java.io.File;

public class AdobeAssetPSMixPage extends AdobeAssetPage {
    public AdobeAssetPSMixPage(File image) {
        super(image);
    }
}
