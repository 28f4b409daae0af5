// Stand-in for the Behance SDK's place of a profile (city, state or country).
package com.behance.sdk;

public class BehanceSDKLocation {
    private final String displayName;

    BehanceSDKLocation(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
