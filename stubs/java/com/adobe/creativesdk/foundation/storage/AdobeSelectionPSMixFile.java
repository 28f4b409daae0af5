// Stand-in for the Creative SDK's selection of one page of a multi-page file.
package com.adobe.creativesdk.foundation.storage;

public class AdobeSelectionPSMixFile extends AdobeSelection {
    private final AdobeAssetPSMixFile item;
    private final int pageIndex;

    AdobeSelectionPSMixFile(AdobeAssetPSMixFile item, int pageIndex) {
        this.item = item;
        this.pageIndex = pageIndex;
    }

    public AdobeAssetPSMixFile getSelectedItem() {
        return item;
    }

    public int getSelectedPageIndex() {
        return pageIndex;
    }
}
