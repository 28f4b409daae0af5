// Stand-in for the Creative SDK's selection of items of a design library.
package com.adobe.creativesdk.foundation.storage;

import java.util.ArrayList;

public class AdobeSelectionLibraryAsset extends AdobeSelection {
    private final AdobeAssetLibrary library;
    private final ArrayList<String> imageIDs;

    AdobeSelectionLibraryAsset(AdobeAssetLibrary library, ArrayList<String> imageIDs) {
        this.library = library;
        this.imageIDs = imageIDs;
    }

    public AdobeAssetLibrary getSelectedItem() {
        return library;
    }

    /** Only images are offered, so no colors are selected. */
    public ArrayList<String> getSelectedColorIDs() {
        return null;
    }

    public ArrayList<String> getSelectedColorThemeIDs() {
        return null;
    }

    public ArrayList<String> getSelectedImageIDs() {
        return imageIDs;
    }
}
