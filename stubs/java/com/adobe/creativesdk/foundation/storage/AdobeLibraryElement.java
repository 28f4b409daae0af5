// Stand-in for the Creative SDK's library element: id, name, type and its representations.
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.LocalStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class AdobeLibraryElement {
    final String id;
    String name;
    final String type;
    final ArrayList<AdobeLibraryRepresentation> representations = new ArrayList<>();

    protected AdobeLibraryElement(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getElementId() {
        return id;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        LocalStore.put(json, "id", id);
        LocalStore.put(json, "name", name);
        LocalStore.put(json, "type", type);
        JSONArray list = new JSONArray();
        for (AdobeLibraryRepresentation representation : representations) {
            list.put(representation.toJson());
        }
        LocalStore.put(json, "representations", list);
        return json;
    }

    static AdobeLibraryElement fromJson(JSONObject json) {
        AdobeLibraryElement element = new AdobeLibraryElement(json.optString("id"), json.optString("name"), json.optString("type"));
        JSONArray list = json.optJSONArray("representations");
        for (int i = 0; list != null && i < list.length(); i++) {
            element.representations.add(AdobeLibraryRepresentation.fromJson(list.optJSONObject(i)));
        }
        return element;
    }
}
