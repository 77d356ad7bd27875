package view.lifecycle.detach;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Releases what a view hierarchy still holds when it leaves the window: the image loads of its
 * image views are cancelled and their bitmaps given back.
 */
public final class DetachHelper {
    private DetachHelper() {
    }

    public static void release(View view) {
        // Only image views and view groups are handled; any other view is left as it is.
        if (view instanceof ImageView) {
            // Cancels the pending Glide load for this view and releases the bitmap it holds.
            Glide.clear(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Recurses once per nesting level of the hierarchy.
                release(group.getChildAt(i));
            }
        }
    }
}
