/*
 * Shows or hides the soft keyboard through the system InputMethodManager. Hiding can use the
 * activity's window or a given EditText, and showing can first give focus to an EditText.
 */
package com.adobe.creative.apps.shape.common.utils;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    public static void showKeyBoard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the state, so if the keyboard is already shown this call hides
        // it; SHOW_FORCED keeps a shown keyboard up until it is hidden explicitly.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void hideKeyBoard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides rather than toggles, so a keyboard already hidden stays hidden.
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity, EditText editText){
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the EditText's own window token instead of the decor view's.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyBoard(Activity activity, EditText editText){
        // The keyboard is toggled only if the EditText takes focus.
        if(editText.requestFocus()) {
            KeyBoardUtils.showKeyBoard(activity);
        }
    }
}
