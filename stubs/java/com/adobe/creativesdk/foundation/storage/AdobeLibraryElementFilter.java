// Stand-in for the Creative SDK's element filter: by element type and by representation content types.
package com.adobe.creativesdk.foundation.storage;

import java.util.ArrayList;

public class AdobeLibraryElementFilter {
    private String type;
    private ArrayList<String> contentTypes;
    private boolean matchAny;

    public void setType(String type) {
        this.type = type;
    }

    public void setContentTypes(ArrayList<String> contentTypes) {
        this.contentTypes = contentTypes;
    }

    public void setMatchAny(boolean matchAny) {
        this.matchAny = matchAny;
    }

    boolean matches(AdobeLibraryElement element) {
        if (type != null && !type.equals(element.type)) {
            return false;
        }
        if (contentTypes == null || contentTypes.isEmpty()) {
            return true;
        }
        int found = 0;
        for (String contentType : contentTypes) {
            for (AdobeLibraryRepresentation representation : element.representations) {
                if (contentType.equals(representation.type)) {
                    found++;
                    break;
                }
            }
        }
        return matchAny ? found > 0 : found == contentTypes.size();
    }
}
