// Stand-in for the Creative SDK's local notification center: delivers each posted notification, on
// the posting thread, to every observer registered for its name.
package com.adobe.creativesdk.foundation.internal.notification;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

public class AdobeLocalNotificationCenter {
    private static final AdobeLocalNotificationCenter defaultCenter = new AdobeLocalNotificationCenter();
    private final Map<AdobeInternalNotificationID, List<Observer>> observers = new EnumMap<>(AdobeInternalNotificationID.class);

    public static AdobeLocalNotificationCenter getDefaultNotificationCenter() {
        return defaultCenter;
    }

    public synchronized void addObserver(AdobeInternalNotificationID id, Observer observer) {
        List<Observer> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(AdobeInternalNotificationID id, Observer observer) {
        List<Observer> list = observers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void postNotification(AdobeNotification notification) {
        List<Observer> list;
        synchronized (this) {
            List<Observer> registered = observers.get(notification.getId());
            list = registered != null ? new ArrayList<>(registered) : new ArrayList<Observer>();
        }
        for (Observer observer : list) {
            observer.update(null, notification);
        }
    }
}
