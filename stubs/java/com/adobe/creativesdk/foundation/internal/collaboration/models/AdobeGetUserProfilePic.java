// Stand-in for the Creative SDK's profile picture loader: pictures are local image files (a path or
// file: URL, or files/csdk/avatars/<adobeId>.png), decoded and answered on the main thread.
package com.adobe.creativesdk.foundation.internal.collaboration.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.adobe.creativesdk.foundation.internal.LocalStore;

import java.io.File;

public class AdobeGetUserProfilePic {
    public static void getAvatarFromURL(String url, IAdobeProfilePicCallback callback) {
        answer(url == null ? null : new File(url.startsWith("file:") ? Uri.parse(url).getPath() : url), callback);
    }

    public static void getAvatarFromUserID(String adobeId, IAdobeProfilePicCallback callback) {
        answer(adobeId == null ? null : LocalStore.file("avatars/" + adobeId + ".png"), callback);
    }

    private static void answer(final File file, final IAdobeProfilePicCallback callback) {
        LocalStore.post(() -> {
            byte[] bytes = LocalStore.readBytes(file);
            Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (image != null) {
                callback.onComplete(image);
            } else {
                callback.onError();
            }
        });
    }
}
