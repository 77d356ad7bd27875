/*
 * Fragment replacement with optional slide or fade animations and back-stack handling,
 * accessibility detection, and action bar title and home-button setup. replaceFragment and
 * replaceFragmentInternal both route into replaceFragmentWithAnimation, which does nothing unless
 * the activity is an AppCompatActivity.
 */
package com.dratetia.assessment.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.assessment.R;

import java.util.List;

public class UiUtils {
    public static final String TAG = "c";

    /**
     * Calls with animation off and addToBackStack true, so the transaction joins the back stack
     * whenever the container already holds a fragment.
     */
    public static void replaceFragment(Activity activity, Fragment fragment, int layoutToReplace) {
        replaceFragmentInternal(activity, fragment, false, layoutToReplace);
    }

    /**
     * Type 1 slides in from the right, type 2 slides up with fades, and type 3 slides in from the
     * left. Any other type, or animate false, applies no animation.
     */
    public static void replaceFragmentWithAnimation(Activity activity, Fragment fragment, String tag, boolean animate, boolean addToBackStack,
                                                    int type, int layoutToReplace) {

        if (activity instanceof AppCompatActivity) {
            FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (animate) {
                switch (type) {
                    case 1:
                        transaction.setCustomAnimations(R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left,
                                R.anim.slide_out_right);
                        break;
                    case 2:
                        transaction.setCustomAnimations(R.anim.slide_up,
                                R.anim.fade_out,
                                R.anim.fade_in,
                                R.anim.slide_down);
                        break;
                    case 3:
                        transaction.setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_right,
                                R.anim.slide_in_right,
                                R.anim.slide_out_left);
                        break;
                }
            }
            // The container is checked after replace is queued but before commit, so it still
            // reports the fragment from before this transaction.
            transaction.replace(layoutToReplace, fragment, tag);

            // Only goes on the back stack when the container already held a fragment
            boolean addtoBackStack = (fragmentManager.findFragmentById(layoutToReplace) == null);
            if (addtoBackStack) {
                addtoBackStack = false;
            } else {
                addtoBackStack = addToBackStack;
            }
            if (addtoBackStack) {
                transaction.addToBackStack(null);
            }
            transaction.commit();
        }
    }

    /**
     * Type 1 is passed but has no effect when animate is false.
     */
    public static void replaceFragmentInternal(Activity activity, Fragment fragment, boolean animate, int layoutToReplace) {
        replaceFragmentWithAnimation(activity, fragment, null, animate, true, 1, layoutToReplace);
    }

    /**
     * Returns true only when accessibility is on and at least one enabled service gives spoken
     * feedback. A null context, a missing manager, or an exception gives false.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        boolean isAccessibilityEnabled = false;

        if (context != null) {
            try {
                final AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (manager != null && manager.isEnabled()) {
                    List<AccessibilityServiceInfo> service = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
                    isAccessibilityEnabled = !service.isEmpty();
                }
            } catch (Exception e) {
                Log2.logError(TAG, e.getMessage());
            }
        }

        return isAccessibilityEnabled;
    }

    /**
     * The options menu is invalidated before the home button is changed, so the menu is rebuilt
     * for the new state.
     */
    public static void setActionBarHomeEnabled(Activity activity, boolean enabled) {
        if (activity != null && activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                activity.invalidateOptionsMenu();
                actionBar.setHomeButtonEnabled(enabled);
                actionBar.setDisplayHomeAsUpEnabled(enabled);
            }
        }
    }

    /**
     * A hidden action bar is shown first, and a null title is shown as an empty string.
     */
    public static void setActionBarTitle(Activity activity, @Nullable String title) {
        if (activity != null && activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                if (!actionBar.isShowing()) {
                    actionBar.show();
                }
                actionBar.setTitle(title == null ? "" : title);
            }
        }
    }
}
