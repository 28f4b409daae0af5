/*
 * Records wall-clock timestamps for named actions in two static maps, one for starts and one for
 * ends, but only while time keeping is enabled. recordAction appends to these maps. generateReport
 * pairs the i-th start of an action with its i-th end, prints the max, min and average duration
 * per action to standard output, then empties both maps. Because pairing is by position, each
 * action's start and end calls must be balanced and in order. All state is static and shared by
 * every caller.
 */
package com.adobe.creativeapps.shape.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActionTimeKeeper {

    public static enum ActionType {
        kActionType_Start, kActionType_End
    }

    /**
     * Gates both recording and reporting. Disabling does not clear recorded times, so they stay
     * until a report runs while enabled.
     */
    private static boolean sTimeKeepingEnabled = false;
    /**
     * Keyed by action name, each list holds millisecond timestamps in call order; entries in
     * sStartTime line up by index with those in sEndTime.
     */
    private static Map<String, List<Long>> sStartTime = new HashMap<String, List<Long>>();
    private static Map<String, List<Long>> sEndTime = new HashMap<String, List<Long>>();
    private static final String TAG = ActionTimeKeeper.class.getSimpleName();

    public static void enableTimeKeeping() {
        sTimeKeepingEnabled = true;
    }

    public static void disableTimeKeeping() { sTimeKeepingEnabled = false; }

    /**
     * Appends System.currentTimeMillis() to the list for this name, creating the list on first
     * use. Calls made while disabled are dropped.
     */
    public static void recordAction(final String name, final ActionType type) {
        if(sTimeKeepingEnabled) {
            switch (type) {
                case kActionType_Start: {
                    if (sStartTime.get(name) == null) {
                        sStartTime.put(name, new LinkedList<Long>());
                    }
                    sStartTime.get(name).add(System.currentTimeMillis());
                    break;
                }

                case kActionType_End: {
                    if (sEndTime.get(name) == null) {
                        sEndTime.put(name, new LinkedList<Long>());
                    }
                    sEndTime.get(name).add(System.currentTimeMillis());
                    break;
                }
            }
        }
    }

    public static void generateReport() {
        if(sTimeKeepingEnabled) {
            System.out.println("*********************************************************************************************");
            System.out.println("*                                       Time Sheet                                          *");
            System.out.println("*********************************************************************************************");
            // Only names that have a start are reported, so ends recorded for a name that never
            // started are silently discarded by the clear below.
            for (String action : sStartTime.keySet()) {
                List<Long> actionStartTimes = sStartTime.get(action);
                List<Long> actionEndTimes = sEndTime.get(action);
                // An action with no ends, or with unequal counts, is skipped with an error line
                // rather than pairing the wrong entries.
                if (actionEndTimes == null || actionStartTimes.size() != actionEndTimes.size()) {
                    System.out.println(TAG + ": Error: Mismatch in the recorded start and end times for action = " + action);
                    continue;
                }

                // Example: starts [100, 300] and ends [150, 420] give durations [50, 120] and a
                // total of 170, so max 120, min 50 and Avg 85 by integer division.
                List<Long> timeTaken = new LinkedList<Long>();
                int size = actionEndTimes.size();
                int total = 0;
                for (int i = 0; i < size; i++) {
                    timeTaken.add(actionEndTimes.get(i) - actionStartTimes.get(i));
                    total += timeTaken.get(i);
                }

                // Sorting ascending puts the minimum at index 0 and the maximum at size - 1.
                Collections.sort(timeTaken);

                System.out.println(TAG + ": Action = " + action);
                System.out.println(TAG + ": Max = " + timeTaken.get(size - 1)
                        + ", Min = " + timeTaken.get(0) + " , Avg = " + total / size);
            }
            System.out.println("*********************************************************************************************");
            System.out.println("*                         Time Sheet END                                                    *");
            System.out.println("*********************************************************************************************");

            // Both maps are cleared, mismatched actions included, so the next report covers only
            // later calls.
            sStartTime.clear();
            sEndTime.clear();
        }
    }
}
