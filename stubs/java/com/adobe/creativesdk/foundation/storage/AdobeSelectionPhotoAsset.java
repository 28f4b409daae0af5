// Stand-in for the Creative SDK's selection of one photo.
package com.adobe.creativesdk.foundation.storage;

public class AdobeSelectionPhotoAsset extends AdobeSelection {
    private final AdobePhotoAsset item;

    AdobeSelectionPhotoAsset(AdobePhotoAsset item) {
        this.item = item;
    }

    public AdobePhotoAsset getSelectedItem() {
        return item;
    }
}
