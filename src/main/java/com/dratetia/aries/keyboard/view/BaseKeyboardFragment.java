package com.dratetia.aries.keyboard.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import android.content.res.ColorStateList;

import com.dratetia.aries.R;
import com.dratetia.aries.callback.KeyboardListener;
import com.dratetia.aries.callback.ViewCallback;

/**
 * Base of the math keyboard pages. A tap on a key reports the key code stored in the key's tag to
 * the KeyboardListener; keys registered for long press open a popup of alternative symbols.
 */
public class BaseKeyboardFragment extends Fragment implements ViewCallback, View.OnLongClickListener {

    protected KeyboardListener keyboardListener;

    private View parentView;

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    /**
     * The view whose window hosts the symbol popups; without one the pressed key's window is used.
     */
    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    @Override
    public void onViewClicked(View v) {
        Object tag = v.getTag();
        if (tag != null && keyboardListener != null) {
            // The tag must hold an integer, optionally padded with spaces; any other text throws
            // NumberFormatException. Untagged keys, and taps before a listener is set, are
            // ignored.
            keyboardListener.onSymbolSelected(Integer.parseInt(tag.toString().trim()));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed, so the key's normal click still
        // follows it.
        return false;
    }

    /**
     * Operator keys are drawn in the key colour of the keyboard.
     */
    protected void setUpOperatorKeys(TextView... keys) {
        for (TextView key : keys) {
            // Null entries are skipped, so callers may pass keys that a layout does not have.
            if (key != null) {
                key.setTextColor(ContextCompat.getColor(key.getContext(), R.color.key_space_color));
            }
        }
    }

    protected void setUpLongClickKeys(View... keys) {
        for (View key : keys) {
            if (key != null) {
                key.setOnLongClickListener(this);
            }
        }
    }

    /**
     * Image keys are tinted in the key colour of the keyboard.
     */
    protected void setUpImageKeys(ImageView... keys) {
        for (ImageView key : keys) {
            if (key != null) {
                ImageViewCompat.setImageTintList(key, ColorStateList.valueOf(
                        ContextCompat.getColor(key.getContext(), R.color.key_space_color)));
            }
        }
    }

    /**
     * Opens the popup of alternative symbols above the pressed key; a tap in it reports the chosen
     * code to the KeyboardListener.
     */
    protected void showKeyPopup(View anchor, int[] keyLabels, int[] keyCodes, int[] keyTypes, int gravity,
                                boolean numeric) {
        // There is one shared popup: dismissing it first closes one still open for another key
        // before it is reconfigured.
        KeyPopup popup = KeyPopup.getInstance();
        popup.dismissPopup();
        popup.setAnchor(anchor);
        popup.setKeyLabels(keyLabels);
        popup.setKeyTags(keyCodes);
        popup.setKeyTypes(keyTypes);
        popup.setGravity(gravity);
        popup.setNumeric(numeric);
        // Choices in the popup go straight to the keyboard listener, not through onViewClicked.
        popup.setListener(keyboardListener);
        popup.createView(anchor.getContext());
        popup.show(parentView != null ? parentView : anchor);
    }
}
