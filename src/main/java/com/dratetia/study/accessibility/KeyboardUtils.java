package com.dratetia.study.accessibility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Utility class to perform operations related to SoftKeyboard
 */
public final class KeyboardUtils {

    /**
     * method used to hide the keyboard.
     *
     * @param activity the activity in which the keyboard is present.
     */
    public static void hideKeyboard(final Activity activity) {
        // Only the currently focused view is used; if nothing in the activity has focus, or the
        // activity is null, the call does nothing.
        View view = activity != null ? activity.getCurrentFocus() : null;
        if (view != null) {
            Context context = view.getContext();
            InputMethodManager inputManager = context != null ?
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE) :
                    null;
            if (inputManager != null) {
                // The window token ties the request to the focused view's window; flag 0 hides the
                // keyboard whether it was shown explicitly or implicitly.
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
