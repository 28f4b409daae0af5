// Stand-in for the Behance SDK's credentials interface.
package com.behance.sdk;

public interface IBehanceSDKUserCredentials {
    String getUserBehanceAccountId();

    String getClientId();
}
