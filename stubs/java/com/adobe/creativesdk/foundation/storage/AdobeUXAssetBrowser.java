// Stand-in for the Creative SDK's asset browser: a dialog over the calling activity lists the images
// in files/csdk/cloudfiles; the choice (or cancel) is answered to that activity's onActivityResult
// with the request code it gave, and ResultProvider turns the answer back into a selection.
package com.adobe.creativesdk.foundation.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.adobe.creativesdk.foundation.internal.LocalStore;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The browser here offers only the local files of one folder in a plain dialog, whereas the
 * Creative SDK's asset browser shows the user's Creative Cloud files.
 */
public class AdobeUXAssetBrowser {
    private static final String SELECTED_PATHS = "com.adobe.creativesdk.foundation.storage.SELECTED_PATHS";

    public static void open(final Activity activity, final int requestCode) {
        File[] found = LocalStore.file("cloudfiles").listFiles(File::isFile);
        final File[] files = found != null ? found : new File[0];
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle("Creative Cloud files")
                .setItems(names, (dialog, which) -> {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(files[which].getPath());
                    answer(activity, requestCode, Activity.RESULT_OK, new Intent().putStringArrayListExtra(SELECTED_PATHS, paths));
                })
                .setOnCancelListener(dialog -> answer(activity, requestCode, Activity.RESULT_CANCELED, null))
                .show();
    }

    private static void answer(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class ResultProvider {
        private final ArrayList<AdobeSelection> selections = new ArrayList<>();

        public ResultProvider(Intent data) {
            ArrayList<String> paths = data != null ? data.getStringArrayListExtra(SELECTED_PATHS) : null;
            if (paths != null) {
                for (String path : paths) {
                    selections.add(new AdobeSelectionAsset(new AdobeAssetFile(new File(path))));
                }
            }
        }

        public ArrayList<AdobeSelection> getSelectionAssetArray() {
            return selections;
        }
    }
}
