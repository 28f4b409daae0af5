// Stand-in for the Creative SDK's selection of one page of a multi-page file.
package com.adobe.creativesdk.foundation.storage;

public class AdobeSelectionLineAsset extends AdobeSelection {
    private final AdobeAssetLineFile item;
    private final int pageIndex;

    AdobeSelectionLineAsset(AdobeAssetLineFile item, int pageIndex) {
        this.item = item;
        this.pageIndex = pageIndex;
    }

    public AdobeAssetLineFile getSelectedItem() {
        return item;
    }

    public int getSelectedPageIndex() {
        return pageIndex;
    }
}
