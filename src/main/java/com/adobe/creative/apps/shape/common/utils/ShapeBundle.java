/*
 * Wraps one Bundle created with an initial capacity and adds to it through typed puts or a merge.
 * getBundle returns that same instance, so later puts still show in a Bundle already handed out.
 */
package com.adobe.creative.apps.shape.common.utils;

import android.os.Bundle;

public class ShapeBundle {

    private Bundle bundle;

    public ShapeBundle(int capacity){
        bundle = new Bundle(capacity);
    }

    /**
     * putAll overwrites keys already present with the values from toMergeBundle.
     */
    public void putBundle(Bundle toMergeBundle){
        bundle.putAll(toMergeBundle);
    }

    public void putString(String key, String value){
        bundle.putString(key, value);
    }

    public void putInt(String key, int value){
        bundle.putInt(key, value);
    }

    public void putBoolean(String key, boolean value){
        bundle.putBoolean(key, value);
    }

    public Bundle getBundle(){
        return this.bundle;
    }
}
