/*
 * Two-outcome callback; the file and PNG writers call exactly one method per operation.
 */
package com.adobe.creative.apps.shape.common.utils;

public abstract class SuccessErrorCallBack {

    public abstract void onSuccess();

    public abstract void onError();

}
