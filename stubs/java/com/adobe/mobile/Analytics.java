// Stand-in for the Adobe Mobile analytics API: records every call in memory; tests read them with
// getRecordedCalls().
package com.adobe.mobile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Analytics {
    public static final class Call {
        public final String method;
        public final String name;
        public final Map<String, Object> data;

        Call(String method, String name, Map<String, Object> data) {
            this.method = method;
            this.name = name;
            this.data = data != null ? new HashMap<>(data) : null;
        }
    }

    private static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    public static List<Call> getRecordedCalls() {
        return calls;
    }

    public static void trackState(String state, Map<String, Object> data) {
        calls.add(new Call("trackState", state, data));
    }

    public static void trackAction(String action, Map<String, Object> data) {
        calls.add(new Call("trackAction", action, data));
    }

    public static void trackTimedActionStart(String action, Map<String, Object> data) {
        calls.add(new Call("trackTimedActionStart", action, data));
    }

    public static void trackTimedActionUpdate(String action, Map<String, Object> data) {
        calls.add(new Call("trackTimedActionUpdate", action, data));
    }
}
