// Stand-in for the Creative SDK's storage service session: the quota is the "quotaGB" setting and
// the used space is the bytes of the files the app keeps, both reported in GB.
package com.adobe.creativesdk.foundation.internal.storage.model.services;

import android.os.Handler;

import com.adobe.creativesdk.foundation.internal.LocalStore;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

public class AdobeStorageSession {

    public void getQuotaInformationOnCompletion(final IAdobeStorageSessionQuotaCallback callback, Handler handler) {
        LocalStore.post(handler, () -> {
            if (!LocalStore.isReachable()) {
                callback.onError(new AdobeCSDKException("Network not reachable"));
                return;
            }
            double total = LocalStore.settings().optDouble("quotaGB", 2);
            double used = LocalStore.sizeOf(LocalStore.context().getFilesDir()) / (1024.0 * 1024.0 * 1024.0);
            callback.onCompletion(used, Math.max(0, total - used), total);
        });
    }
}
