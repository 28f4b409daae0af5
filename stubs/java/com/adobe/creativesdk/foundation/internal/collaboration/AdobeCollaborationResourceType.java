// Stand-in for the Creative SDK's kind of shared resource (no kind is named by the app).
package com.adobe.creativesdk.foundation.internal.collaboration;

public enum AdobeCollaborationResourceType {
}
