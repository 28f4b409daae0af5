// Stand-in for the Creative SDK's rendition formats.
package com.adobe.creativesdk.foundation.storage;

public enum AdobeAssetFileRenditionType {
    ADOBE_ASSET_FILE_RENDITION_TYPE_PNG
}
