// Stand-in for the Creative SDK's design library as the asset browser shows it: its images by id.
package com.adobe.creativesdk.foundation.storage;

import java.util.HashMap;

public class AdobeAssetLibrary {
    private final HashMap<String, AdobeAssetLibraryItemImage> images = new HashMap<>();

    public HashMap<String, AdobeAssetLibraryItemImage> getImages() {
        return images;
    }
}
