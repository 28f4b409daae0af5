/*
 * Pairs a notification ID with any payload object; both are set once in the constructor and
 * exposed only through final getters.
 */
package com.adobe.creativelib.shape.utils;

public class LocalNotification {

    private String _notificationID = null;
    private Object _info = null;

    public LocalNotification(String notificationID, Object data) {
        this._notificationID = notificationID;
        this._info = data;
    }

    final public String getId() {
        return this._notificationID;
    }

    final public Object getData() {
        return _info;
    }
}
