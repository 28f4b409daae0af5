/*
 * Lazily opens one private SharedPreferences file and offers typed string and boolean get and set
 * on it, plus key names for profile fields, gallery saving, the last library and first-run
 * coachmarks. getSharedInstance must run after ShapeApplication.onCreate has set its static
 * context, because the file is opened from that context. The file and its single editor are
 * static, so every caller reads and writes the same store.
 */
package com.adobe.creativeapps.shape;

import android.content.Context;
import android.content.SharedPreferences;

public class ShapeAppPreferences {

    private static volatile ShapeAppPreferences mSharedInstance = null;
    private static SharedPreferences mSharedPreference = null;
    private static SharedPreferences.Editor mEditor = null;

    /**
     * These keys carry a %s placeholder, so they are format templates that must be filled before
     * use, not finished keys.
     */
    public static String ID_PROFILE_FIRST_NAME = "%s_PROFILE_FIRST_NAME";
    public static String ID_PROFILE_LAST_NAME = "%s_PROFILE_LAST_NAME";
    public static String ID_PROFILE_OCCUPATION = "%s_PROFILE_OCCUPATION";
    public static String ID_PROFILE_COMPANY = "%s_PROFILE_COMPANY";
    public static String ID_PROFILE_ADDRESS = "%s_PROFILE_ADDRESS";
    public static String SAVE_TO_GALLERY = "SAVE_TO_GALLERY";

    public static final String COACHMARK_CAPTURE_SCREEN = "COACHMARK_CAPTURE_SCREEN";
    public static final String COACHMARK_LIBRARY_SCREEN = "COACHMARK_LIBRARY_SCREEN";
    public static final String COACHMARK_PREVIEW_SCREEN = "COACHMARK_PREVIEW_SCREEN";
    public static final String COACHMARK_SAVE_SCREEN = "COACHMARK_SAVE_SCREEN";
    public static final String LAST_USED_LIBRARY = "LAST_USED_LIBRARY";
    /**
     * The stored key text differs from the constant's name; changing the value would make flags
     * saved under the old text unreadable.
     */
    public static final String COACHMARK_FIRST_TIME_SAVE = "FIRST_TIME_SHAPE_SAVE";
    public static final String COACHMARK_LIBRARY_SCREEN_SHAPE_CREATED = "COACHMARK_LIBRARY_SCREEN_SHAPE_CREATED";

    public static ShapeAppPreferences getSharedInstance() {
        if (mSharedInstance == null) {
            synchronized (ShapeAppPreferences.class) {
                if (mSharedInstance == null) {
                    // Set last, so a thread that sees the instance also sees its preferences.
                    mSharedPreference = ShapeApplication.mContext.getSharedPreferences("Shape_UserPreferences", Context.MODE_PRIVATE);
                    mEditor = mSharedPreference.edit();
                    mSharedInstance = new ShapeAppPreferences();
                }
            }
        }

        return mSharedInstance;
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background; the one
     * shared editor serves every write.
     */
    public void setPreference(final String preference, final String value) {
        mEditor.putString(preference, value).apply();
    }

    /**
     * Returns defaultValue when the key is absent; a key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public String getPreference(final String preference, final String defaultValue) {
        return mSharedPreference.getString(preference, defaultValue);
    }


    public void setPreference(final String preference, final boolean value) {
        mEditor.putBoolean(preference, value).apply();
    }

    public boolean getPreference(final String preference, final boolean defaultValue) {
        return mSharedPreference.getBoolean(preference, defaultValue);
    }

    /**
     * Sets all six coachmark flags back to true; LAST_USED_LIBRARY, SAVE_TO_GALLERY and the
     * profile keys are left as they are.
     */
    public void resetCoachMarks() {
        this.setPreference(COACHMARK_CAPTURE_SCREEN, true);
        this.setPreference(COACHMARK_LIBRARY_SCREEN, true);
        this.setPreference(COACHMARK_LIBRARY_SCREEN_SHAPE_CREATED, true);
        this.setPreference(COACHMARK_PREVIEW_SCREEN, true);
        this.setPreference(COACHMARK_SAVE_SCREEN, true);
        this.setPreference(COACHMARK_FIRST_TIME_SAVE, true);
    }
}
