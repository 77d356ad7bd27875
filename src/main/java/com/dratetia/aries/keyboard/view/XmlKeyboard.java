/*
 * Package-private Keyboard subclass that only loads its keys from the given XML layout resource.
 */
package com.dratetia.aries.keyboard.view;

import android.content.Context;
import android.inputmethodservice.Keyboard;

class XmlKeyboard extends Keyboard {
	XmlKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
	}
}
