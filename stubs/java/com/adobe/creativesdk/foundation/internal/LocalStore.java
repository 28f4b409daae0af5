// Stand-in support for the Creative SDK: the one place that keeps the local account, the clouds,
// the settings and the sign-in state on disk, with the small file, JSON and main-thread helpers the
// other stand-in classes share.
//
// Everything lives in the app's files dir, under files/csdk/:
//   settings.json       {"reachable": true, "quotaGB": 2, "imsPort": 8960,
//                        "imsHost": "http://127.0.0.1:<imsPort>"}  (every key optional; these are the defaults)
//   account.json        {"adobeId", "firstName", "lastName", "email", "enterprise", "entitled", "avatar",
//                        "occupation", "company", "city", "state", "country"}; absent keys fall back to
//                        localuser@AdobeID, "Local", "User", localuser@example.com, false, true, none
//   clouds.json         [{"guid", "name", "private", "logoURL"}]; absent: one public cloud "Creative Cloud";
//                        an empty list means the account has no cloud access
//   cloudfiles/         the images the asset browser offers
//   notifications.json  {"invitations": [{"id", "sender", "resourceName", "libraryId", "state"}],
//                        "activities": [{"id", "type": "comment"|"accepted_other"|"accepted_self", "adobeId",
//                        "displayName", "resourceName", "region", "resourceURL", "time", "read"}]}
//   avatars/<adobeId>.png   pictures of the other users named in notifications
//   libraries/          design libraries when the app names no root folder (each library a folder holding
//                       library.json and its representation files)
// The sign-in state (signed in, access token, default cloud GUID) is kept in the SharedPreferences
// file "csdk_state", so it lasts across screens and app restarts.
package com.adobe.creativesdk.foundation.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetImageDimensions;
import com.adobe.creativesdk.foundation.storage.IAdobeGenericRequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

public final class LocalStore {
    private static Context context;
    private static Boolean lastReachable;

    private LocalStore() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        lastReachable = null;
    }

    public static Context context() {
        return context;
    }

    /** A file or folder under files/csdk/. */
    public static File file(String name) {
        File dir = new File(context.getFilesDir(), "csdk");
        dir.mkdirs();
        return new File(dir, name);
    }

    public static SharedPreferences state() {
        return context.getSharedPreferences("csdk_state", Context.MODE_PRIVATE);
    }

    public static JSONObject settings() {
        return readObject("settings.json");
    }

    /** Changes one setting in settings.json; a change of "reachable" posts the network notification. */
    public static void setSetting(String key, Object value) {
        JSONObject settings = settings();
        put(settings, key, value);
        write("settings.json", settings);
        isReachable();
    }

    /** The "reachable" setting; a value different from the last one seen posts AdobeNetworkStatusChangeNotification. */
    public static boolean isReachable() {
        final boolean reachable = settings().optBoolean("reachable", true);
        if (lastReachable != null && lastReachable != reachable) {
            post(() -> AdobeLocalNotificationCenter.getDefaultNotificationCenter().postNotification(
                    new AdobeNotification(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification,
                            Collections.<String, Object>singletonMap(AdobeNetworkReachability.AdobeNetworkReachabilityStatusKey,
                                    new AdobeNetworkReachability.AdobeNetworkStatus(networkStatus())))));
        }
        lastReachable = reachable;
        return reachable;
    }

    public static AdobeNetworkReachability.AdobeNetworkStatusCode networkStatus() {
        return settings().optBoolean("reachable", true) ? AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaWiFi
                : AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkNotReachable;
    }

    /** A value of account.json, or its default. */
    public static String account(String key) {
        JSONObject account = readObject("account.json");
        if (account.has(key)) {
            return account.optString(key);
        }
        switch (key) {
            case "adobeId": return "localuser@AdobeID";
            case "firstName": return "Local";
            case "lastName": return "User";
            case "email": return "localuser@example.com";
            default: return null;
        }
    }

    public static boolean accountFlag(String key, boolean defaultValue) {
        return readObject("account.json").optBoolean(key, defaultValue);
    }

    public static JSONObject readObject(String name) {
        String text = read(file(name));
        try {
            return text != null ? new JSONObject(text) : new JSONObject();
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The array in the file, or null when the file is absent or unreadable. */
    public static JSONArray readArray(String name) {
        String text = read(file(name));
        try {
            return text != null ? new JSONArray(text) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public static String read(File f) {
        try {
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's bytes, or none when it cannot be read. */
    public static byte[] readBytes(File f) {
        try {
            return f != null && f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
        } catch (IOException e) {
            return new byte[0];
        }
    }

    public static void write(String name, Object json) {
        write(file(name), json);
    }

    public static void write(File f, Object json) {
        try {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + f, e);
        }
    }

    public static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void copy(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static long sizeOf(File f) {
        long size = f.isFile() ? f.length() : 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        f.delete();
    }

    /** Runs r later on the given handler, or on the main thread when it is null. */
    public static void post(Handler handler, Runnable r) {
        (handler != null ? handler : new Handler(Looper.getMainLooper())).post(r);
    }

    public static void post(Runnable r) {
        post(null, r);
    }

    /** Answers later on the main thread with a PNG of the image file, scaled down to fit the size. */
    public static void render(final File file, final AdobeAssetImageDimensions size, final IAdobeGenericRequestCallback<byte[], AdobeAssetException> callback) {
        post(() -> {
            byte[] bytes = readBytes(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (options.outWidth <= 0) {
                callback.onError(new AdobeAssetException("No image in " + file));
                return;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= size.width && options.outHeight / (options.inSampleSize * 2) >= size.height) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            float scale = Math.min(1f, Math.min(size.width / bitmap.getWidth(), size.height / bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            callback.onCompletion(out.toByteArray());
        });
    }
}
