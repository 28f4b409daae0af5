// Stand-in for the Creative SDK's client-credentials interface, which the Application implements.
package com.adobe.creativesdk.foundation.auth;

public interface IAdobeAuthClientCredentials {
    String getClientID();

    String getClientSecret();
}
