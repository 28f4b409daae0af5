// Stand-in for the Creative SDK's collaboration error.
package com.adobe.creativesdk.foundation.internal.collaboration;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

public class AdobeCollaborationException extends AdobeCSDKException {
    public AdobeCollaborationException(String message) {
        super(message);
    }
}
