// Stand-in for the Creative SDK's error callback.
package com.adobe.creativesdk.foundation;

public interface IAdobeGenericErrorCallback<T> {
    void onError(T error);
}
