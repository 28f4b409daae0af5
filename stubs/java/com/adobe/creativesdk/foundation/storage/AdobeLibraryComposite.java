// Stand-in for the Creative SDK's design library: a folder holding library.json and the
// representation files. Edits go between beginChanges and endChanges (or discardChanges); a commit
// writes the folder and reports the differences to the library manager's delegate.
package com.adobe.creativesdk.foundation.storage;

import android.os.Handler;

import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.internal.LocalStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdobeLibraryComposite {
    private final AdobeLibraryManager manager;
    final File folder;
    private String id;
    private String name;
    private String collaboration;
    private long modified;
    private final ArrayList<AdobeLibraryElement> elements = new ArrayList<>();
    /** The library as it was at beginChanges; null outside a change. */
    private JSONObject before;

    protected AdobeLibraryComposite(AdobeLibraryManager manager, File folder, JSONObject json) {
        this.manager = manager;
        this.folder = folder;
        load(json);
    }

    public String getLibraryId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getModified() {
        return modified;
    }

    /** Null for a private library, "outgoing" when you share it, "incoming" when it is shared with you. */
    public String getCollaborationType() {
        return collaboration;
    }

    /** The elements of the types the manager shows that pass the filter (all of them for a null filter). */
    public ArrayList<AdobeLibraryElement> getElementsWithFilter(AdobeLibraryElementFilter filter) {
        ArrayList<AdobeLibraryElement> result = new ArrayList<>();
        for (AdobeLibraryElement element : elements) {
            if (manager.showsType(element.type) && (filter == null || filter.matches(element))) {
                result.add(element);
            }
        }
        return result;
    }

    public ArrayList<AdobeLibraryRepresentation> getRepresentationsForElement(AdobeLibraryElement element) {
        AdobeLibraryElement mine = find(element.getElementId());
        return mine != null ? new ArrayList<>(mine.representations) : new ArrayList<AdobeLibraryRepresentation>();
    }

    public void getFilePathForRepresentation(AdobeLibraryRepresentation representation, final IAdobeGenericCompletionCallback<String> completion,
                                             final IAdobeGenericErrorCallback<AdobeLibraryException> error, Handler handler) {
        final File file = representation.file != null ? new File(folder, representation.file) : null;
        LocalStore.post(handler, () -> {
            if (file != null && file.isFile()) {
                completion.onCompletion(file.getPath());
            } else {
                error.onError(new AdobeLibraryException("No file for representation " + representation.id));
            }
        });
    }

    public void beginChanges() {
        if (before == null) {
            before = toJson();
        }
    }

    public AdobeLibraryElement addElement(AdobeLibraryElement element) {
        if (find(element.getElementId()) == null) {
            elements.add(element);
        }
        return element;
    }

    public void addRepresentation(AdobeLibraryRepresentation representation, AdobeLibraryElement element) {
        AdobeLibraryElement mine = find(element.getElementId());
        if (mine == null) {
            throw new AdobeLibraryException("Element " + element.getElementId() + " is not in library " + id);
        }
        mine.representations.add(representation);
    }

    public void endChanges() {
        if (before == null) {
            return;
        }
        for (AdobeLibraryElement element : elements) {
            for (AdobeLibraryRepresentation representation : element.representations) {
                if (representation.source != null) {
                    String source = representation.source;
                    int dot = source.lastIndexOf('.');
                    String path = element.id + "/" + representation.id + (dot > source.lastIndexOf('/') ? source.substring(dot) : "");
                    try {
                        LocalStore.copy(new File(source), new File(folder, path));
                    } catch (IOException e) {
                        throw new AdobeLibraryException("Cannot store " + source + ": " + e.getMessage());
                    }
                    representation.file = path;
                    representation.source = null;
                }
            }
        }
        JSONObject previous = before;
        before = null;
        if (!previous.toString().equals(toJson().toString())) {
            modified = System.currentTimeMillis();
            write();
            reportChanges(previous);
        }
        if (manager.syncsOnCommit()) {
            manager.sync();
        }
    }

    public void discardChanges() {
        if (before != null) {
            load(before);
            before = null;
        }
    }

    public void removeElement(String elementId) {
        beginChanges();
        elements.remove(find(elementId));
        endChanges();
    }

    public void renameElement(String elementId, String newName) {
        AdobeLibraryElement element = find(elementId);
        if (element == null) {
            throw new AdobeLibraryException("Element " + elementId + " is not in library " + id);
        }
        beginChanges();
        element.name = newName;
        endChanges();
    }

    public void setName(String newName) {
        beginChanges();
        name = newName;
        endChanges();
    }

    void write() {
        LocalStore.write(new File(folder, "library.json"), toJson());
    }

    /** Takes the library as found on disk (sync) and reports what differs. */
    void reload(JSONObject json) {
        JSONObject previous = toJson();
        load(json);
        if (!previous.toString().equals(toJson().toString())) {
            reportChanges(previous);
        }
    }

    private void reportChanges(JSONObject previous) {
        JSONObject now = toJson();
        if (!previous.optString("name").equals(now.optString("name")) || !previous.optString("collaboration").equals(now.optString("collaboration"))) {
            manager.report(AdobeLibraryManager.AdobeLibraryEvent.LIBRARY_CHANGED, this, null);
        }
        Map<String, String> old = elementsById(previous);
        for (Map.Entry<String, String> element : elementsById(now).entrySet()) {
            String was = old.remove(element.getKey());
            if (was == null) {
                manager.report(AdobeLibraryManager.AdobeLibraryEvent.ELEMENT_ADDED, this, element.getKey());
            } else if (!was.equals(element.getValue())) {
                manager.report(AdobeLibraryManager.AdobeLibraryEvent.ELEMENT_UPDATED, this, element.getKey());
            }
        }
        for (String removed : old.keySet()) {
            LocalStore.deleteTree(new File(folder, removed));
            manager.report(AdobeLibraryManager.AdobeLibraryEvent.ELEMENT_REMOVED, this, removed);
        }
    }

    private static Map<String, String> elementsById(JSONObject library) {
        Map<String, String> result = new LinkedHashMap<>();
        JSONArray list = library.optJSONArray("elements");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject element = list.optJSONObject(i);
            result.put(element.optString("id"), element.toString());
        }
        return result;
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        LocalStore.put(json, "id", id);
        LocalStore.put(json, "name", name);
        LocalStore.put(json, "modified", modified);
        LocalStore.put(json, "collaboration", collaboration);
        JSONArray list = new JSONArray();
        for (AdobeLibraryElement element : elements) {
            list.put(element.toJson());
        }
        LocalStore.put(json, "elements", list);
        return json;
    }

    private void load(JSONObject json) {
        id = json.optString("id", folder.getName());
        name = json.optString("name");
        modified = json.optLong("modified");
        collaboration = json.has("collaboration") ? json.optString("collaboration") : null;
        elements.clear();
        JSONArray list = json.optJSONArray("elements");
        for (int i = 0; list != null && i < list.length(); i++) {
            elements.add(AdobeLibraryElement.fromJson(list.optJSONObject(i)));
        }
    }

    private AdobeLibraryElement find(String elementId) {
        for (AdobeLibraryElement element : elements) {
            if (element.id.equals(elementId)) {
                return element;
            }
        }
        return null;
    }
}
