/*
 * Detects soft-keyboard visibility for an activity. On each global layout of the content view's
 * first child, it checks how much of the root view's height lies outside the visible window frame.
 * A static map keeps one monitor per listener: register replaces any monitor the listener already
 * has, and unregister or unregisterAll detach the layout listener and drop the monitors. Until
 * then, the map keeps each monitor and its view reachable.
 */
package com.dratetia.assessment.common.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Set;

public class KeyboardVisibilityMonitor implements ViewTreeObserver.OnGlobalLayoutListener  {
    private View contentView;
    private float density;
    private Boolean lastVisible = null;
    private KeyboardVisibilityListener listener;
    private static HashMap<KeyboardVisibilityListener, KeyboardVisibilityMonitor> monitors = new HashMap<>();

    public static void register(Activity activity, KeyboardVisibilityListener listener) {
        unregister(listener);
        monitors.put(listener, new KeyboardVisibilityMonitor(activity, listener));
    }

    public static void unregisterAll() {
        Set<KeyboardVisibilityListener> keys = monitors.keySet();
        KeyboardVisibilityMonitor monitor;

        // The keys are iterated without removing anything, and the map is cleared only afterwards,
        // so detaching cannot disturb the iteration.
        for (KeyboardVisibilityListener key : keys) {
            if ((monitor = monitors.get(key)) != null) {
                monitor.detach();
            }
        }

        if (monitors.size() > 0) {
            monitors.clear();
        }
    }

    public static void unregister(KeyboardVisibilityListener listener) {
        if (monitors.containsKey(listener)) {
            KeyboardVisibilityMonitor monitor = monitors.get(listener);
            if (null != monitor) {
                monitor.detach();
            }
            monitors.remove(listener);
        }
    }

    /**
     * Requires the activity's content layout to have at least one child, because that first child
     * is the view observed.
     */
    private KeyboardVisibilityMonitor(Activity activity, KeyboardVisibilityListener listener) {
        this.listener = listener;
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        density = activity.getResources().getDisplayMetrics().density;
    }

    private void detach() {
        this.listener = null;
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int screenHeight = contentView.getRootView().getHeight();
        //r.bottom is the position above soft keypad or device button.
        //if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - (r.bottom - r.top);
        // The keyboard counts as shown when the hidden height exceeds 200 dp. For example, at
        // density 3, a 1920 px root with a 1100 px visible frame leaves 820 px, about 273 dp, so
        // it counts as visible.
        boolean visible = (keypadHeight / density) > 200;

        // Reports the first layout and then only changes, and never after detach, since detach
        // nulls the listener.
        if (listener != null && (lastVisible == null || visible != lastVisible)) {
            lastVisible = visible;
            listener.onVisibilityChanged(visible);
        }
    }

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
