// Stand-in for the Creative SDK's image item of a design library: its primary file and its rendition.
package com.adobe.creativesdk.foundation.storage;

public class AdobeAssetLibraryItemImage {
    private final String primaryComponentType;
    private final AdobeAssetFile image;
    private final AdobeAssetFile rendition;

    AdobeAssetLibraryItemImage(String primaryComponentType, AdobeAssetFile image, AdobeAssetFile rendition) {
        this.primaryComponentType = primaryComponentType;
        this.image = image;
        this.rendition = rendition;
    }

    public String getPrimaryComponentType() {
        return primaryComponentType;
    }

    public AdobeAssetFile getRendition() {
        return rendition;
    }

    public AdobeAssetFile getImage() {
        return image;
    }
}
