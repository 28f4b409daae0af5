// Stand-in for the Creative SDK's invitation answer callback.
package com.adobe.creativesdk.foundation.internal.collaboration;

public interface IAdobeCollaborationAcceptOrRejectInviteCallBack {
    void onComplete();

    void onError(AdobeCollaborationException e);
}
