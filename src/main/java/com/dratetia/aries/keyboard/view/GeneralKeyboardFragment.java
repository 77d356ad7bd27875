/*
 * Drives a framework Keyboard-based layout for plain text entry and turns its key events into
 * calls on the shared keyboardListener. bindViews builds three keyboards from the qwerty, symbols
 * and symbols_alternate XML layouts and shows qwerty first. setKeyboard swaps the active one and
 * re-registers this fragment as action listener. onKey handles backspace, shift and page switching
 * itself and forwards every other code as a symbol, upper-cased when shift is on.
 */
package com.dratetia.aries.keyboard.view;

import android.inputmethodservice.Keyboard;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.dratetia.aries.R;

/**
 * GeneralKeyboardFragment: This class inflates the general virtual keyboard view by extending BaseKeyboardFragment.
 */
public class GeneralKeyboardFragment extends BaseKeyboardFragment implements BaseKeyboardView.KeyboardActionListener {
	private GeneralKeyboardView keyboardView;
	/**
	 * Mirror of the view's shift state, flipped only by toggleShift, and it decides the shift
	 * key's tint.
	 */
	private boolean shifted;
	private XmlKeyboard qwertyKeyboard;
	private XmlKeyboard symbolsKeyboard;
	private XmlKeyboard symbolsAltKeyboard;

	// Toggles the shift state and tints the shift key icon to match it
	private void toggleShift() {
		if (keyboardView != null) {
			shifted = !shifted;
			keyboardView.setShifted(shifted);
			keyboardView.invalidateAllKeys();
			Keyboard.Key key = keyboardView.getKeyboard().getKeys()
					.get(keyboardView.getKeyboard().getShiftKeyIndex());
			// BlendModeColorFilter exists only from API 29, so older versions fall back to the
			// PorterDuff overload; the icon is black while shifted and key_space_color otherwise.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				key.icon.setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(getActivity(),
						shifted ? android.R.color.black : R.color.key_space_color),
						BlendMode.SRC_ATOP));
			} else {
				key.icon.setColorFilter(ContextCompat.getColor(getActivity(),
						shifted ? android.R.color.black : R.color.key_space_color), PorterDuff.Mode.SRC_IN);
			}
		}
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		// -5 deletes, -1 toggles shift, and -2 flips between qwerty and the symbol pages. -100
		// (sent by GeneralKeyboardView for code -3) flips between the two symbol pages, and from
		// qwerty it goes to symbols.
		if (primaryCode == -5) {
			if (keyboardListener != null) {
				keyboardListener.onBackspace();
			}
		} else if (primaryCode == -1) {
			toggleShift();
		} else if (keyboardView != null && primaryCode == -2) {
			if (keyboardView.getKeyboard() == symbolsKeyboard || keyboardView.getKeyboard() == symbolsAltKeyboard) {
				setKeyboard(qwertyKeyboard);
			} else {
				setKeyboard(symbolsKeyboard);
				symbolsKeyboard.setShifted(false);
			}
		} else if (keyboardView != null && primaryCode == -100) {
			if (keyboardView.getKeyboard() == symbolsKeyboard) {
				setKeyboard(symbolsAltKeyboard);
				symbolsAltKeyboard.setShifted(false);
			} else {
				setKeyboard(symbolsKeyboard);
				symbolsKeyboard.setShifted(false);
			}
		} else {
			// Shift is one-shot: the code is upper-cased, then toggleShift turns shift off, so
			// only the next character is affected; codes with no upper-case form pass through
			// unchanged.
			if (keyboardView != null && keyboardView.isShifted()) {
				primaryCode = Character.toUpperCase(primaryCode);
				toggleShift();
			}

			if (keyboardListener != null) {
				keyboardListener.onSymbolSelected(primaryCode);
			}
		}

	}

	/**
	 * This and the other empty callbacks are required by KeyboardActionListener; only onKey
	 * produces input.
	 */
	@Override
	public void onRelease(int code) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}

	@Override
	public void onPress(int code) {
	}

	public void bindViews(View view) {
		keyboardView = view.findViewById(R.id.generalKeyboardView);
		qwertyKeyboard = new XmlKeyboard(getActivity(), R.xml.qwerty);
		symbolsKeyboard = new XmlKeyboard(getActivity(), R.xml.symbols);
		symbolsAltKeyboard = new XmlKeyboard(getActivity(), R.xml.symbols_alternate);
		setKeyboard(qwertyKeyboard);
	}

	/**
	 * Needs keyboardView set and the fragment attached to an activity. Each switch re-applies
	 * preview off and the listener, and keeps the system soft keyboard hidden.
	 */
	public void setKeyboard(XmlKeyboard keyboard) {
		keyboardView.setKeyboard(keyboard);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(this);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.general_keyboard, container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}
}
