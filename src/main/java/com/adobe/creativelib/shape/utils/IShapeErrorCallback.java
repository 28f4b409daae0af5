/*
 * Single-method callback that receives an error payload of type ET.
 */
package com.adobe.creativelib.shape.utils;

public interface IShapeErrorCallback<ET> {
    void onError(ET errorData);
}
