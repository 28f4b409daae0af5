/*
 * Supplies the Creative SDK client id and secret as fixed constants through two getters.
 */
package com.adobe.creativeapps.shape.internal;

public class ApplicationCredentials {

    private static final String creativeSDKClientId = "YOUR_CLIENT_ID";
    private static final String creativeSDKClientProdSecret = "YOUR_CLIENT_SECRET";


    /**
     * Returns the same constant string on each call.
     */
    public String getClientID() {
        return creativeSDKClientId;
    }

    public String getClientSecret() {
        return creativeSDKClientProdSecret;
    }
}
