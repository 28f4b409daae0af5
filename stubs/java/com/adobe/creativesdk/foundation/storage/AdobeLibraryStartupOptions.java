// Stand-in for the Creative SDK's design library start-up options.
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;

import java.util.ArrayList;
import java.util.EnumSet;

public class AdobeLibraryStartupOptions {
    public AdobeLibraryDownloadPolicyType _autoDownloadPolicy;
    /** Folder holding one sub-folder per library; null means files/csdk/libraries. */
    public String _rootFolder;
    public boolean _syncOnCommit;
    public EnumSet<AdobeNetworkReachability.AdobeNetworkStatusCode> _syncAllowedByNetworkStatusMask;
    /** Element types the libraries show; null or empty shows all. */
    public ArrayList<String> _elementTypesFilter;
}
