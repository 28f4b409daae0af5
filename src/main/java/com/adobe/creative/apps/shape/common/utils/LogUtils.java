/*
 * Sends info and error messages to the Android log under Constants.TAG. Each message is prefixed
 * with the runtime class name of the object passed in. toString formats a Bundle as braces around
 * one "key: value" line per entry, and the Bundle overload of logError logs that text.
 */
package com.adobe.creative.apps.shape.common.utils;

import android.os.Bundle;
import android.util.Log;

public class LogUtils {

    private static final String OPEN = "{\n";
    private static final Character CLOSE = '}';
    private static final String SEPARATOR = ": ";
    private static final Character TAB = '\t';
    private static final Character NEWLINE = '\n';

    /**
     * A bundle holding only A=1 gives "{\n\tA: 1\n}"; a null value throws NullPointerException at
     * toString.
     */
    public static String toString(Bundle bundle){

        StringBuilder builder = new StringBuilder();

        builder.append(OPEN);
        for (String key: bundle.keySet()) {
            builder.append(TAB).append(key);
            builder.append(SEPARATOR);
            builder.append(bundle.get(key).toString());
            builder.append(NEWLINE);
        }
        builder.append(CLOSE);
        return builder.toString();
    }

    public static void logError(Object loggingObject, Bundle bundle){
        String message = toString(bundle);
        logError(loggingObject, message);
    }

    /**
     * String.format uses the default locale, and a format that does not match args throws.
     */
    public static void logInfo(Object loggingObject, String format, Object... args){
        logInfo(loggingObject, String.format(format, args));
    }

    public static void logInfo(Object loggingObject, String message){
        // getName gives the fully qualified runtime class, so a subclass logs under its own name.
        Log.i(Constants.TAG, loggingObject.getClass().getName() + " " + message);
    }

    public static void logError(Object loggingObject, String format, Object... args){
        logError(loggingObject, String.format(format, args));
    }

    public static void logError(Object loggingObject, String message){
        Log.e(Constants.TAG, loggingObject.getClass().getName() + " " + message);
    }

}
