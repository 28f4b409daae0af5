// Stand-in for the Behance SDK's "user not entitled" error.
package com.behance.sdk.exception;

public class BehanceSDKUserNotEntitledException extends Exception {
    public BehanceSDKUserNotEntitledException(String message) {
        super(message);
    }
}
