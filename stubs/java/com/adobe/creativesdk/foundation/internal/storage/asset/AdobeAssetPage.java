// Stand-in for the Creative SDK's page of a multi-page file: one image, rendered from its bytes.
package com.adobe.creativesdk.foundation.internal.storage.asset;

import com.adobe.creativesdk.foundation.internal.LocalStore;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetImageDimensions;
import com.adobe.creativesdk.foundation.storage.IAdobeGenericRequestCallback;

import java.io.File;

public abstract class AdobeAssetPage {
    private final File image;

    protected AdobeAssetPage(File image) {
        this.image = image;
    }

    /**
     * Ignores type, unlike the Creative SDK, which renders the rendition in the requested format.
     */
    public void getRenditionWithType(AdobeAssetFileRenditionType type, AdobeAssetImageDimensions size, IAdobeGenericRequestCallback<byte[], AdobeAssetException> callback) {
        LocalStore.render(image, size, callback);
    }
}
