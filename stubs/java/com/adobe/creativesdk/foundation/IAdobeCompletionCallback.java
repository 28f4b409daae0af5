// Stand-in for the Creative SDK's no-result completion callback.
package com.adobe.creativesdk.foundation;

public interface IAdobeCompletionCallback {
    void onCompletion();
}
