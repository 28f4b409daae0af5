// Stand-in for the Creative SDK's signed-in user's profile, read from the local account.
package com.adobe.creativesdk.foundation.auth;

public class AdobeAuthUserProfile {
    private final String adobeId;
    private final String email;
    private final boolean enterprise;

    public AdobeAuthUserProfile(String adobeId, String email, boolean enterprise) {
        this.adobeId = adobeId;
        this.email = email;
        this.enterprise = enterprise;
    }

    public String getAdobeID() {
        return adobeId;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEnterpriseUser() {
        return enterprise;
    }
}
