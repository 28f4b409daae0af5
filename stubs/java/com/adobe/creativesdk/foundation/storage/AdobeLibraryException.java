// Stand-in for the Creative SDK's design library error.
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

public class AdobeLibraryException extends AdobeCSDKException {
    public AdobeLibraryException(String message) {
        super(message);
    }
}
