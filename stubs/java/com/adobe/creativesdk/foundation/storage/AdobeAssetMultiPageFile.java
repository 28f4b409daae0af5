// Stand-in for the Creative SDK's multi-page files: a folder whose image files are the pages.
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.IAdobeCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.internal.LocalStore;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Function;

public abstract class AdobeAssetMultiPageFile {
    private final File folder;
    private final ArrayList<AdobeAssetPage> pages = new ArrayList<>();

    AdobeAssetMultiPageFile(File folder, Function<File, AdobeAssetPage> pageMaker) {
        this.folder = folder;
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                pages.add(pageMaker.apply(f));
            }
        }
    }

    public ArrayList<AdobeAssetPage> getPages() {
        return pages;
    }

    public void loadMetadata(IAdobeCompletionCallback completion, IAdobeGenericErrorCallback<AdobeAssetException> error) {
        LocalStore.post(() -> {
            if (folder.isDirectory()) {
                completion.onCompletion();
            } else {
                error.onError(new AdobeAssetException("No file " + folder));
            }
        });
    }
}
