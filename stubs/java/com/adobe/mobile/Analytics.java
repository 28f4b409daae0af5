// Stand-in for the Adobe Mobile analytics API: records every call in memory (tests read them with
// getRecordedCalls()) and writes it to the log under the tag "Analytics", where a user can read it.
package com.adobe.mobile;

import android.util.Log;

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

    private static void record(Call call) {
        calls.add(call);
        Log.i("Analytics", call.method + " " + call.name + " " + call.data);
    }

    public static List<Call> getRecordedCalls() {
        return calls;
    }

    public static void trackState(String state, Map<String, Object> data) {
        record(new Call("trackState", state, data));
    }

    public static void trackAction(String action, Map<String, Object> data) {
        record(new Call("trackAction", action, data));
    }

    public static void trackTimedActionStart(String action, Map<String, Object> data) {
        record(new Call("trackTimedActionStart", action, data));
    }

    public static void trackTimedActionUpdate(String action, Map<String, Object> data) {
        record(new Call("trackTimedActionUpdate", action, data));
    }
}
