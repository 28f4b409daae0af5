// Stand-in for the Creative SDK's cloud service kinds.
package com.adobe.creativesdk.foundation.adobeinternal.cloud;

public enum AdobeCloudServiceType {
    AdobeCloudServiceTypeStorage
}
