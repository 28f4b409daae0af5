// Stand-in for the Creative SDK's library download policies (everything is local here).
package com.adobe.creativesdk.foundation.storage;

public enum AdobeLibraryDownloadPolicyType {
    AdobeLibraryDownloadPolicyTypeManifestOnly
}
