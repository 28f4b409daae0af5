// Stand-in for the Creative SDK's cloud: one entry of files/csdk/clouds.json (or the default public
// cloud), equal to another cloud with the same GUID.
package com.adobe.creativesdk.foundation.adobeinternal.cloud;

import com.adobe.creativesdk.foundation.internal.storage.model.services.AdobeStorageSession;

import java.net.MalformedURLException;
import java.net.URL;

public class AdobeCloud {
    private final String guid;
    private final String name;
    private final boolean privateCloud;
    private final String logoURL;

    AdobeCloud(String guid, String name, boolean privateCloud, String logoURL) {
        this.guid = guid;
        this.name = name;
        this.privateCloud = privateCloud;
        this.logoURL = logoURL;
    }

    public String getGUID() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public boolean isPrivateCloud() {
        return privateCloud;
    }

    public URL getLogoURL() {
        try {
            return logoURL != null ? new URL(logoURL) : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public AdobeStorageSession getSessionForService(AdobeCloudServiceType type) {
        return type == AdobeCloudServiceType.AdobeCloudServiceTypeStorage ? new AdobeStorageSession() : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdobeCloud && guid.equals(((AdobeCloud) o).guid);
    }

    @Override
    public int hashCode() {
        return guid.hashCode();
    }
}
