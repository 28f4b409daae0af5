// Stand-in for the Creative SDK's network reachability types (the status is the "reachable" setting).
package com.adobe.creativesdk.foundation.adobeinternal.net;

public class AdobeNetworkReachability {
    public static final String AdobeNetworkReachabilityStatusKey = "AdobeNetworkReachabilityStatusKey";

    public enum AdobeNetworkStatusCode {
        AdobeNetworkNotReachable,
        AdobeNetworkReachableViaWiFi,
        AdobeNetworkReachableViaMobileData
    }

    public static class AdobeNetworkStatus {
        public AdobeNetworkStatusCode networkStatusCode;

        public AdobeNetworkStatus(AdobeNetworkStatusCode code) {
            networkStatusCode = code;
        }
    }
}
