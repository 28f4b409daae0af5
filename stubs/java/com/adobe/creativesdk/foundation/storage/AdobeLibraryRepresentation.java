// Stand-in for the Creative SDK's representation of a library element: a content type, a
// relationship, values and a file in the library's folder.
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.LocalStore;

import org.json.JSONObject;

import java.util.UUID;

public class AdobeLibraryRepresentation {
    final String id;
    final String type;
    final String relationship;
    /** Path relative to the library folder, once committed. */
    String file;
    /** File copied into the library on commit. */
    String source;
    protected final JSONObject values;

    protected AdobeLibraryRepresentation(String source, String type, String relationship) {
        this(UUID.randomUUID().toString(), type, relationship, null, new JSONObject());
        this.source = source;
    }

    private AdobeLibraryRepresentation(String id, String type, String relationship, String file, JSONObject values) {
        this.id = id;
        this.type = type;
        this.relationship = relationship;
        this.file = file;
        this.values = values;
    }

    public String getType() {
        return type;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        LocalStore.put(json, "id", id);
        LocalStore.put(json, "type", type);
        LocalStore.put(json, "relationship", relationship);
        LocalStore.put(json, "file", file);
        LocalStore.put(json, "values", values);
        return json;
    }

    static AdobeLibraryRepresentation fromJson(JSONObject json) {
        JSONObject values = json.optJSONObject("values");
        return new AdobeLibraryRepresentation(json.optString("id"), json.optString("type"), json.optString("relationship"),
                json.has("file") ? json.optString("file") : null, values != null ? values : new JSONObject());
    }
}
