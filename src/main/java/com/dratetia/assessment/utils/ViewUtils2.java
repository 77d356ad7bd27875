/*
 * Static helpers for views and an Activity's window: they show or hide one or several views,
 * skipping nulls, show or hide the soft keyboard for the focused view, and block touch input on
 * the whole window with FLAG_NOT_TOUCHABLE. clearWindowFlags undoes setWindowFlags.
 */
package com.dratetia.assessment.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils2 {

    public static void hideView(View view) {
        if (view == null) return;
        // GONE also removes the view from layout, unlike INVISIBLE.
        view.setVisibility(View.GONE);
    }

    public static void hideViews(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    public static void showView(View view) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
    }

    public static void showViews(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view, nothing happens and the keyboard stays as it is.
        View view = activity != null ? activity.getCurrentFocus() : null;
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setWindowFlags(Activity activity) {
        if (activity != null) {
            // The window receives no touch events until clearWindowFlags runs.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public static void clearWindowFlags(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public static void showKeyboard(Activity activity) {
        // Unlike hideKeyboard, this requires a non-null activity.
        View view = activity.getWindow().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks the request as implicit, so the system may decline to show the
            // keyboard.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
