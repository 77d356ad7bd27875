package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.dratetia.aquila.common.KeyboardUtils;

/**
 * This {@link EditText} adds support for key events when editing
 */
class PreImeEditText extends AppCompatEditText {
    public PreImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Support for setting the edittext view to non-focus while it is editing.
        // When back key pressed while focusing on the edittext, the keyboard should be hidden, and also set focus to false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
            // Only the key-up of the back press is consumed, so the key-down still reaches the IME
            // and the release both drops focus and hides the keyboard.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                clearFocus();
                KeyboardUtils.hideKeyboardFromView(this);
                return true;
            }
        }
        // Any other key, or a back event with a null event, goes through the normal pre-IME
        // handling.
        return super.onKeyPreIme(keyCode, event);
    }
}
