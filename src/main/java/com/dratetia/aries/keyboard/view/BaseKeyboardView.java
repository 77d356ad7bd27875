package com.dratetia.aries.keyboard.view;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * Keyboard view for the letter and symbol pages defined in the Keyboard XML files. A subclass can
 * take over a key in handleKey before the key code reaches the action listener.
 */
public class BaseKeyboardView extends KeyboardView {

    public interface KeyboardActionListener extends KeyboardView.OnKeyboardActionListener {
    }

    public BaseKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnKeyboardActionListener(final OnKeyboardActionListener listener) {
        // Every callback is forwarded unchanged except onKey. The listener is called without a
        // null check, so it must not be null.
        super.setOnKeyboardActionListener(new OnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {
                listener.onPress(primaryCode);
            }

            @Override
            public void onRelease(int primaryCode) {
                listener.onRelease(primaryCode);
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                Keyboard.Key key = findKey(primaryCode);
                // Codes that match no key on the current keyboard always reach the listener.
                if (key == null || !handleKey(key)) {
                    listener.onKey(primaryCode, keyCodes);
                }
            }

            @Override
            public void onText(CharSequence text) {
                listener.onText(text);
            }

            @Override
            public void swipeLeft() {
                listener.swipeLeft();
            }

            @Override
            public void swipeRight() {
                listener.swipeRight();
            }

            @Override
            public void swipeDown() {
                listener.swipeDown();
            }

            @Override
            public void swipeUp() {
                listener.swipeUp();
            }
        });
    }

    private Keyboard.Key findKey(int code) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return null;
        }
        for (Keyboard.Key key : keyboard.getKeys()) {
            // Only a key's first code is compared and keys without codes are skipped. When keys
            // share a first code, the first in keyboard order is used.
            if (key.codes != null && key.codes.length > 0 && key.codes[0] == code) {
                return key;
            }
        }
        return null;
    }

    /**
     * Returns true when the key was handled here; false lets the key code go to the listener.
     */
    protected boolean handleKey(Keyboard.Key key) {
        return false;
    }
}
