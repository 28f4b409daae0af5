/*
 * Single-method callback that receives a completion payload of type T.
 */
package com.adobe.creativelib.shape.utils;

public interface IShapeCompletionCallback<T> {
    void onCompletion(T completionData);
}
