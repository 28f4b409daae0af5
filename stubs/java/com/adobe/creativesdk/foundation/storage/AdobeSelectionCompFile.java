// Stand-in for the Creative SDK's selection of one page of a multi-page file.
package com.adobe.creativesdk.foundation.storage;

public class AdobeSelectionCompFile extends AdobeSelection {
    private final AdobeAssetCompFile item;
    private final int pageIndex;

    AdobeSelectionCompFile(AdobeAssetCompFile item, int pageIndex) {
        this.item = item;
        this.pageIndex = pageIndex;
    }

    public AdobeAssetCompFile getSelectedItem() {
        return item;
    }

    public int getSelectedPageIndex() {
        return pageIndex;
    }
}
