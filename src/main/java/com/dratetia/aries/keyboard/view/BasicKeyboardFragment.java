/*
 * Builds the basic math key page from a data-bound layout and attaches long-press popups of
 * alternative symbols to its keys. onViewCreated calls bindViews, which finds each key by id,
 * keeps the long-press keys in fields, and registers them with the base class's operator,
 * long-click and image-key helpers. onLongClick later compares the pressed view against those
 * fields and opens a popup from that key's resource, code and type tables.
 */
package com.dratetia.aries.keyboard.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.dratetia.aries.R;
import com.dratetia.aries.binding.KeypadBindingBase;

/**
 * BasicKeyboardFragment: This class inflates the basic keyboard view by extending BaseKeyboardFragment.
 */
public class BasicKeyboardFragment extends BaseKeyboardFragment {
	/**
	 * Compared by reference in onLongClick to pick the popup; these are null until bindViews runs
	 * after the view is created.
	 */
	private ImageView fractionKey, exponentKey, squareRootKey;
	private TextView openBracketKey, closeBracketKey, lesserKey, greaterKey, divisionKey, multiplyKey,
			dotKey, equalKey, cartesianKey, alphaKey;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses KeypadBindingBase for basic_keyboard_view, and the layout's bound handlers resolve
		// to this fragment through setViewModel.
		KeypadBindingBase bindingView = DataBindingUtil.inflate(inflater, R.layout.basic_keyboard_view, container, false);
		bindingView.setViewModel(this);
		return bindingView.getRoot();
	}

	/**
	 * Plus and minus are locals because they get only operator setup and no popup. Division and
	 * multiply appear in both the operator list and the long-click list.
	 */
	private void bindViews(View view) {
		openBracketKey = view.findViewById(R.id.keyOpenBracket);
		closeBracketKey = view.findViewById(R.id.keyCloseBracket);

		fractionKey = view.findViewById(R.id.keyFraction);

		lesserKey = view.findViewById(R.id.keyLesser);
		greaterKey = view.findViewById(R.id.keyGreater);
		divisionKey = view.findViewById(R.id.keyDivision);
		exponentKey = view.findViewById(R.id.keyExponent);
		multiplyKey = view.findViewById(R.id.keyMultiply);
		squareRootKey = view.findViewById(R.id.keySquareRoot);
		TextView plusKey = view.findViewById(R.id.keyPlus);
		TextView minusKey = view.findViewById(R.id.keyMinus);

		dotKey = view.findViewById(R.id.keyDot);
		equalKey = view.findViewById(R.id.keyEqual);
		cartesianKey = view.findViewById(R.id.keyCartesian);
		alphaKey = view.findViewById(R.id.keyAlpha);

		setUpOperatorKeys(divisionKey, multiplyKey, plusKey, minusKey);
		setUpLongClickKeys(openBracketKey, closeBracketKey, fractionKey,
				lesserKey, greaterKey, divisionKey,
				exponentKey, multiplyKey, squareRootKey,
				dotKey, equalKey, cartesianKey, alphaKey);
		// Only the three ImageView keys are registered as image keys, and each of them has
		// drawable-only popups with type 0 for both choices.
		setUpImageKeys(fractionKey, exponentKey, squareRootKey);

	}

	/**
	 * Returns true after opening a popup for a recognised key, which consumes the long press, and
	 * false for any other view. All tables are rebuilt on each call.
	 */
	@Override
	public boolean onLongClick(View view) {
		// For each key the resource, code and type tables line up by index; for example the open
		// bracket's third choice pairs key_open_curly_bracket with code -123 and type 1. A change
		// to one table needs the same change at the same position in the other two.
		final int[] openBracketResourceId = {R.string.key_open_bracket, R.string.key_open_square_bracket, R.string.key_open_curly_bracket};
		final int[] closeBracketResourceId = {R.string.key_close_bracket, R.string.key_close_square_bracket, R.string.key_close_curly_bracket};
		final int[] fractionResourceId = {R.drawable.ic_fraction, R.drawable.ic_mixed_number_fraction};
		final int[] lesserResourceId = {R.string.key_lesser, R.string.key_lesser_equal};
		final int[] greaterResourceId = {R.string.key_greater, R.string.key_greater_equal};
		final int[] divisionResourceId = {R.string.key_division, R.string.key_slash};
		final int[] exponentResourceId = {R.drawable.ic_superscript, R.drawable.ic_subscript};
		final int[] multiplyResourceId = {R.string.key_multiply, R.string.key_bullet};
		final int[] squareRootResourceId = {R.drawable.ic_square_root, R.drawable.ic_nth_root};
		final int[] dotResourceId = {R.string.key_dot, R.string.key_midline_ellipse, R.string.key_comma};
		final int[] equalResourceId = {R.string.key_equal, R.string.key_not_equal};
		final int[] cartesianResourceId = {R.string.key_cartesian, R.string.key_y, R.string.key_z, R.string.key_n, R.string.key_t};
		final int[] alphaResourceId = {R.string.key_a, R.string.key_b, R.string.key_c, R.string.key_d, R.string.key_g};


		// Bracket, fraction, exponent and square-root choices use negative codes, while
		// comparison, operator, dot, equal and letter choices use positive ones.
		final int[] openBracketKeyCodes = {-40, -91, -123};
		final int[] closeBracketKeyCodes = {-41, -93, -125};
		final int[] fractionKeyCodes = {-1, -2};
		final int[] lesserKeyCodes = {0x3c, 0x2264};
		final int[] greaterKeyCodes = {0x3e, 0x2265};
		final int[] divisionKeyCodes = {0xf7, 0x2f};
		final int[] exponentKeyCodes = {-17, -18};
		final int[] multiplyKeyCodes = {0xd7, 0x2022};
		final int[] squareRootKeyCodes = {-3, -4};
		final int[] dotKeyCodes = {0x2e, 0x2026, 0x2c};
		final int[] equalKeyCodes = {0x3d, 0x2260};
		final int[] cartesianKeyCodes = {0x78, 0x79, 0x7a, 0x6e, 0x74};
		final int[] alphaKeyCodes = {0x61, 0x62, 0x63, 0x64, 0x67};

		// Type 0 marks the drawable choices (fraction, exponent, square root) and type 1 the
		// string ones, matching each resource table.
		final int[] openBracketKeyType = {1, 1, 1};
		final int[] closeBracketKeyType = {1, 1, 1};
		final int[] fractionKeyType = {0, 0};
		final int[] lesserKeyType = {1, 1};
		final int[] greaterKeyType = {1, 1};
		final int[] divisionKeyType = {1, 1};
		final int[] exponentKeyType = {0, 0};
		final int[] multiplyKeyType = {1, 1};
		final int[] squareRootKeyType = {0, 0};
		final int[] dotKeyType = {1, 1, 1};
		final int[] equalKeyType = {1, 1};
		final int[] cartesianKeyType = {1, 1, 1, 1, 1};
		final int[] alphaKeyType = {1, 1, 1, 1, 1};


		// Only division, multiply, dot, equal, cartesian and alpha pass true as the last argument;
		// close bracket, cartesian and alpha use CENTER gravity, dot uses END, and the rest use
		// START.
		if (view == openBracketKey) {
			showKeyPopup(view, openBracketResourceId, openBracketKeyCodes, openBracketKeyType, Gravity.START, false);
		} else if (view == closeBracketKey) {
			showKeyPopup(view, closeBracketResourceId, closeBracketKeyCodes, closeBracketKeyType, Gravity.CENTER, false);
		} else if (view == fractionKey) {
			showKeyPopup(view, fractionResourceId, fractionKeyCodes, fractionKeyType, Gravity.START, false);
		} else if (view == lesserKey) {
			showKeyPopup(view, lesserResourceId, lesserKeyCodes, lesserKeyType, Gravity.START, false);
		} else if (view == greaterKey) {
			showKeyPopup(view, greaterResourceId, greaterKeyCodes, greaterKeyType, Gravity.START, false);
		} else if (view == divisionKey) {
			showKeyPopup(view, divisionResourceId, divisionKeyCodes, divisionKeyType, Gravity.START, true);
		} else if (view == exponentKey) {
			showKeyPopup(view, exponentResourceId, exponentKeyCodes, exponentKeyType, Gravity.START, false);
		} else if (view == multiplyKey) {
			showKeyPopup(view, multiplyResourceId, multiplyKeyCodes, multiplyKeyType, Gravity.START, true);
		} else if (view == squareRootKey) {
			showKeyPopup(view, squareRootResourceId, squareRootKeyCodes, squareRootKeyType, Gravity.START, false);
		} else if (view == dotKey) {
			showKeyPopup(view, dotResourceId, dotKeyCodes, dotKeyType, Gravity.END, true);
		} else if (view == equalKey) {
			showKeyPopup(view, equalResourceId, equalKeyCodes, equalKeyType, Gravity.START, true);
		} else if (view == cartesianKey) {
			showKeyPopup(view, cartesianResourceId, cartesianKeyCodes, cartesianKeyType, Gravity.CENTER, true);
		} else if (view == alphaKey) {
			showKeyPopup(view, alphaResourceId, alphaKeyCodes, alphaKeyType, Gravity.CENTER, true);
		} else {
			return false;
		}
		return true;

	}


	/**
	 * Key lookup waits until the view from onCreateView exists and the superclass callback has
	 * run.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}

}
