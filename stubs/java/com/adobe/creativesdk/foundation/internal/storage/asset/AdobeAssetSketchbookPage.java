// Stand-in for the Creative SDK's page of a Sketchbook file.
package com.adobe.creativesdk.foundation.internal.storage.asset;

import java.io.File;

public class AdobeAssetSketchbookPage extends AdobeAssetPage {
    public AdobeAssetSketchbookPage(File image) {
        super(image);
    }
}
