package com.dratetia.aries.keyboard.view;

import android.inputmethodservice.Keyboard;
import android.content.Context;
import android.util.AttributeSet;

/**
 * GeneralKeyboardView: Custom virtual general keyboard view built on the BaseKeyboardView class.
 */
public class GeneralKeyboardView extends BaseKeyboardView {

	public GeneralKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Code -3 is rewritten to -100 before reaching the listener; every other key goes through the
	 * base handling.
	 */
	@Override
	protected boolean handleKey(Keyboard.Key key) {
		// Key code -3 is reported to the listener as -100, which switches between the symbol pages
		if (key.codes[0] == -3) {
			getOnKeyboardActionListener().onKey(-100, null);
			return true;
		}
		return super.handleKey(key);
	}

}
