// Stand-in for the Creative SDK's page of a Draw file.
package com.adobe.creativesdk.foundation.internal.storage.asset;

import java.io.File;

public class AdobeAssetDrawPage extends AdobeAssetPage {
    public AdobeAssetDrawPage(File image) {
        super(image);
    }
}
