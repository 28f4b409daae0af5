/*
 * Routes string-keyed notifications to java.util.Observer instances through one Observable per ID,
 * which addObserver creates on first use. postNotification wraps the ID and payload in a
 * LocalNotification and hands it to the observers of that ID.
 */
package com.adobe.creativelib.shape.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class LocalNotificationCenter {
    private static LocalNotificationCenter _sInstance = null;
    Map<String, ObservableWrapper> _observables = null;

    public static LocalNotificationCenter Instance() {
        if (LocalNotificationCenter._sInstance == null) {
            LocalNotificationCenter._sInstance = new LocalNotificationCenter();
        }
        return _sInstance;
    }

    public LocalNotificationCenter() {
        _observables = new HashMap<String, ObservableWrapper>();
    }

    /**
     * setChanged is protected in Observable, so this subclass exposes it; without the changed
     * flag, notifyObservers delivers nothing.
     */
    private class ObservableWrapper extends Observable {
        public void markChanged() {
            super.setChanged();
        }
    }

    public synchronized void addObserver(String notificationID, Observer observer) {
        ObservableWrapper observable = _observables.get(notificationID);
        if (observable == null) {
            observable = new ObservableWrapper();
            _observables.put(notificationID, observable);
        }
        // Observable ignores an observer that is already registered, so adding the same one twice
        // still gives a single delivery.
        observable.addObserver(observer);
    }

    public synchronized void removeObserver(String notificationID, Observer observer) {
        ObservableWrapper observable = _observables.get(notificationID);
        if (observable != null) {
            observable.deleteObserver(observer);
        }
    }

    /**
     * Posting an ID that has no observers does nothing; observers run on the posting thread while
     * this center's lock is held.
     */
    public synchronized void postNotification(String notificationID, Object data) {
        ObservableWrapper observable = _observables.get(notificationID);
        if (observable != null) {
            observable.markChanged();
            observable.notifyObservers(new LocalNotification(notificationID, data));
        }
    }
}
