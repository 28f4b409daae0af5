// Stand-in for the Creative SDK's asset browser selection.
package com.adobe.creativesdk.foundation.storage;

public abstract class AdobeSelection {
}
