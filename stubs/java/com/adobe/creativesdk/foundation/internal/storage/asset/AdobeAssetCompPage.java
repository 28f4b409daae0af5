// Stand-in for the Creative SDK's page of a Comp file.
package com.adobe.creativesdk.foundation.internal.storage.asset;

import java.io.File;

public class AdobeAssetCompPage extends AdobeAssetPage {
    public AdobeAssetCompPage(File image) {
        super(image);
    }
}
