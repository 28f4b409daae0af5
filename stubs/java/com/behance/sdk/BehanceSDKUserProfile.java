// Stand-in for the Behance SDK's user profile, filled from the local account (files/csdk/account.json).
package com.behance.sdk;

import com.adobe.creativesdk.foundation.internal.LocalStore;

import java.io.File;

public class BehanceSDKUserProfile {

    public String getFirstName() {
        return LocalStore.account("firstName");
    }

    public String getLastName() {
        return LocalStore.account("lastName");
    }

    public String getOccupation() {
        return LocalStore.account("occupation");
    }

    public String getCompany() {
        return LocalStore.account("company");
    }

    /** The "avatar" image: an absolute path, or a file name under files/csdk/. */
    public String getProfileImageUrl() {
        String avatar = LocalStore.account("avatar");
        return avatar == null || new File(avatar).isAbsolute() ? avatar : LocalStore.file(avatar).getPath();
    }

    public BehanceSDKLocation getCity() {
        return place("city");
    }

    public BehanceSDKLocation getState() {
        return place("state");
    }

    public BehanceSDKLocation getCountry() {
        return place("country");
    }

    private static BehanceSDKLocation place(String key) {
        String name = LocalStore.account(key);
        return name != null ? new BehanceSDKLocation(name) : null;
    }
}
