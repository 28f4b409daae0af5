// Stand-in for the Creative SDK's base exception (unchecked here).
package com.adobe.creativesdk.foundation.internal.utils;

public class AdobeCSDKException extends RuntimeException {
    public AdobeCSDKException(String message) {
        super(message);
    }
}
