// Stand-in for the Creative SDK's selection of one page of a multi-page file.
package com.adobe.creativesdk.foundation.storage;

public class AdobeSelectionDrawAsset extends AdobeSelection {
    private final AdobeAssetDrawFile item;
    private final int pageIndex;

    AdobeSelectionDrawAsset(AdobeAssetDrawFile item, int pageIndex) {
        this.item = item;
        this.pageIndex = pageIndex;
    }

    public AdobeAssetDrawFile getSelectedItem() {
        return item;
    }

    public int getSelectedPageIndex() {
        return pageIndex;
    }
}
