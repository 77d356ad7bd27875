package com.dratetia.aquila.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Utility class to help with the keyboard features of the Android SDK.
 */

public final class KeyboardUtils {

    /**
     * Hides the keyboard from the currently focused view of the activity.
     *
     * @param activity the activity whose focused view is associated with the window.
     */
    public static void hideKeyboard(Activity activity) {
        // A null activity, or one with no focused view, is ignored.
        View view = null;
        if (activity != null) {
            view = activity.getCurrentFocus();
        }
        if (view != null) {
            //if a view has focus, then we can hide the keyboard from the view.
            hideKeyboardFromView(view);
        }
    }

    /**
     * Hides the keyboard from the view
     *
     * @param view the view that is associated with the window being focused.
     */
    public static void hideKeyboardFromView(View view) {

        // Each lookup is guarded, so a null view, context or input service ends the call without
        // an exception.
        Context context = null;
        if (view != null) {
            context = view.getContext();
        }

        InputMethodManager imm = null;
        if (context != null) {
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (imm != null) {
            //Make sure the input method is not null to hide keyboard.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Show the keyboard for interaction
     *
     * @param activity the activity that has a view associated with the window being focus.
     */
    public static void showKeyboard(Activity activity) {
        // Showing needs a view that already has focus; without one nothing happens.
        View view = null;
        if (activity != null) {
            view = activity.getCurrentFocus();
        }

        InputMethodManager imm = null;
        if (view != null) {
            imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (imm != null) {
            //Make sure the input method is not null to show keyboard.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
