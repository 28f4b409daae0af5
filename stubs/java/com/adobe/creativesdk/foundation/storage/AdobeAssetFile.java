// Stand-in for the Creative SDK's cloud file: an image under files/csdk/cloudfiles, rendered from its bytes.
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.LocalStore;

import java.io.File;

public class AdobeAssetFile {
    final File file;

    AdobeAssetFile(File file) {
        this.file = file;
    }

    public void getRenditionWithType(AdobeAssetFileRenditionType type, AdobeAssetImageDimensions size, IAdobeGenericRequestCallback<byte[], AdobeAssetException> callback) {
        LocalStore.render(file, size, callback);
    }
}
