// Stand-in for the Creative SDK's photo source: a photo's rendition is the PNG of its image at full size.
package com.adobe.creativesdk.foundation.internal.storage;

import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetImageDimensions;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;
import com.adobe.creativesdk.foundation.storage.IAdobeGenericRequestCallback;

public class AdobePhotoAssetsDataSource {
    public static void getRenditionForAsset(AdobePhotoAsset photo, IAdobeGenericRequestCallback<byte[], AdobeAssetException> callback) {
        photo.getRenditionWithType(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, new AdobeAssetImageDimensions(Float.MAX_VALUE, Float.MAX_VALUE), callback);
    }
}
