// Stand-in for the Creative SDK's selection of one cloud file.
package com.adobe.creativesdk.foundation.storage;

public class AdobeSelectionAsset extends AdobeSelection {
    private final AdobeAssetFile item;

    AdobeSelectionAsset(AdobeAssetFile item) {
        this.item = item;
    }

    public AdobeAssetFile getSelectedItem() {
        return item;
    }
}
