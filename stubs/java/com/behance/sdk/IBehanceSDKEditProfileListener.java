// Stand-in for the Behance SDK's edit-profile listener.
package com.behance.sdk;

public interface IBehanceSDKEditProfileListener {
    void onEditProfileSuccess();

    void onEditProfileFailure();
}
