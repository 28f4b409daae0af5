// Stand-in for the Creative SDK's photo: an image file rendered at its own size.
package com.adobe.creativesdk.foundation.storage;

import java.io.File;

public class AdobePhotoAsset extends AdobeAssetFile {
    AdobePhotoAsset(File file) {
        super(file);
    }
}
