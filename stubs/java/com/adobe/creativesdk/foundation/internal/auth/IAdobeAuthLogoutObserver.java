// Stand-in for the Creative SDK's logout observer.
package com.adobe.creativesdk.foundation.internal.auth;

import com.adobe.creativesdk.foundation.auth.AdobeAuthException;

public interface IAdobeAuthLogoutObserver {
    void onSuccess();

    void onError(AdobeAuthException e);
}
