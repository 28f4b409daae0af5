// Stand-in for the Creative SDK's path helpers.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

public class AdobeDCXUtils {
    public static String stringByAppendingLastPathComponent(String path, String component) {
        return path.endsWith("/") ? path + component : path + "/" + component;
    }

    public static String stringByAppendingLastPathComponentAndLastPathComponentIsDir(String path, String component) {
        return stringByAppendingLastPathComponent(path, component) + "/";
    }
}
