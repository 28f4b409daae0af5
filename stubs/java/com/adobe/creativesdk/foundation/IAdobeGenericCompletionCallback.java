// Stand-in for the Creative SDK's one-result completion callback.
package com.adobe.creativesdk.foundation;

public interface IAdobeGenericCompletionCallback<T> {
    void onCompletion(T result);
}
