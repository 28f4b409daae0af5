// Stand-in for the Creative SDK's selection of one page of a multi-page file.
package com.adobe.creativesdk.foundation.storage;

public class AdobeSelectionSketchAsset extends AdobeSelection {
    private final AdobeAssetSketchbook item;
    private final int pageIndex;

    AdobeSelectionSketchAsset(AdobeAssetSketchbook item, int pageIndex) {
        this.item = item;
        this.pageIndex = pageIndex;
    }

    public AdobeAssetSketchbook getSelectedItem() {
        return item;
    }

    public int getSelectedPageIndex() {
        return pageIndex;
    }
}
