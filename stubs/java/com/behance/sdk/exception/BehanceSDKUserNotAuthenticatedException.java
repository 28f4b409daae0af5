// Stand-in for the Behance SDK's "no signed-in user" error.
package com.behance.sdk.exception;

public class BehanceSDKUserNotAuthenticatedException extends Exception {
    public BehanceSDKUserNotAuthenticatedException(String message) {
        super(message);
    }
}
