// Stand-in for the Creative SDK's request callback (result, error, progress, cancellation).
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;

public interface IAdobeGenericRequestCallback<T, E> extends IAdobeGenericCompletionCallback<T>, IAdobeGenericErrorCallback<E> {
    void onProgress(double progress);

    void onCancellation();
}
