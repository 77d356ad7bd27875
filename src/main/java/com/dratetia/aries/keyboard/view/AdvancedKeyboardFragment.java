/*
 * Builds the advanced math key page from a data-bound layout and gives its keys long-press popups
 * of related symbols. After the view exists, onViewCreated runs bindViews, which looks up every
 * key by id, keeps the keys that onLongClick must recognise in fields, and hands them to the base
 * class's helpers for operator, long-click and image keys. A long press then reaches onLongClick,
 * which matches the pressed view by identity against those fields and passes that key's choice
 * tables to showKeyPopup.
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
import com.dratetia.aries.binding.LayoutBindingBase;

/**
 * AdvancedKeyboardFragment: This class inflates the advanced keyboard view by extending BaseKeyboardFragment.
 */
public class AdvancedKeyboardFragment extends BaseKeyboardFragment {
	/**
	 * Kept as fields, not locals, because onLongClick identifies the pressed key by comparing view
	 * references against them; they stay null until bindViews runs.
	 */
	private ImageView primeKey, matrixKey, unitVectorKey, superSubKey;
	private TextView elementKey, integralKey, sigmaKey, tildeKey, dotKey, equalKey, cartesianKey, alphaKey,
			divisionKey, multiplyKey, eulerKey, imaginaryKey;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container, because the fragment framework adds the
		// returned root itself; the binding's view model is this fragment, so the layout's bound
		// handlers call into it.
		LayoutBindingBase bindingView = DataBindingUtil.inflate(inflater, R.layout.advanced_keyboard_view, container, false);
		bindingView.setViewModel(this);
		return bindingView.getRoot();
	}

	/**
	 * Plus, minus and parentheses stay local because they get setup but no long-press popup.
	 * Division and multiply are registered both as operator keys and as long-click keys.
	 */
	private void bindViews(View view) {
		primeKey = view.findViewById(R.id.keyPrime);
		matrixKey = view.findViewById(R.id.keyMatrix);
		unitVectorKey = view.findViewById(R.id.keyUnitVector);
		superSubKey = view.findViewById(R.id.keySuperSubScript);

		elementKey = view.findViewById(R.id.keyElement);

		integralKey = view.findViewById(R.id.keyIntegral);
		sigmaKey = view.findViewById(R.id.keySigma);
		tildeKey = view.findViewById(R.id.keyTilde);
		dotKey = view.findViewById(R.id.keyDot);

		equalKey = view.findViewById(R.id.keyEqual);
		cartesianKey = view.findViewById(R.id.keyCartesian);
		alphaKey = view.findViewById(R.id.keyAlpha);

		divisionKey = view.findViewById(R.id.keyDivision);
		multiplyKey = view.findViewById(R.id.keyMultiply);
		TextView plusKey = view.findViewById(R.id.keyPlus);
		TextView minusKey = view.findViewById(R.id.keyMinus);

		eulerKey = view.findViewById(R.id.keyEulerNumber);
		imaginaryKey = view.findViewById(R.id.keyImaginary);
		ImageView parenthesesKey = view.findViewById(R.id.keyParentheses);

		setUpOperatorKeys(divisionKey, multiplyKey, plusKey, minusKey);
		setUpLongClickKeys(primeKey, matrixKey, unitVectorKey, superSubKey, elementKey,
				integralKey, sigmaKey, tildeKey, dotKey,
				equalKey, cartesianKey, alphaKey, divisionKey,
				multiplyKey, eulerKey, imaginaryKey);
		// The image-key list holds every ImageView key on this page, parentheses included, and no
		// TextView keys.
		setUpImageKeys(matrixKey, unitVectorKey, primeKey, superSubKey, parenthesesKey);

	}

	/**
	 * Returns true only when the pressed view is one of the popup keys, which consumes the long
	 * press; any other view returns false and the event stays unhandled. All the choice tables are
	 * rebuilt on every call.
	 */
	@Override
	public boolean onLongClick(View view) {
		// Each key has three tables in the same order and length: display resources, key codes and
		// key types. Entry i of each describes one popup choice, so adding or removing a choice
		// means editing all three at the same position; for example the integral key's second
		// choice is a drawable with code -14 and type 0.
		final int[] primeResourceId = {R.drawable.prime, R.drawable.double_prime, R.drawable.ic_triple_prime};
		final int[] matrixResourceId = {R.drawable.ic_matrix, R.drawable.ic_determinant};
		final int[] vectorResourceId = {R.drawable.ic_unit_vector, R.drawable.ic_vector_overbar, R.drawable.ic_double_vector_overbar};
		final int[] superResourceId = {R.drawable.ic_superscript_subscript, R.drawable.ic_double_subscript};
		final int[] elementResourceId = {R.string.key_element, R.string.key_not_an_element, R.string.key_subset_equal, R.string.key_subset_not_equal,
				R.string.key_subset, R.string.key_not_subset};
		final int[] integralResourceId = {R.string.key_integral, R.drawable.ic_intergral_with_limits};
		final int[] sigmaResourceId = {R.string.key_sigma, R.drawable.ic_summation_with_limits};
		final int[] tildeResourceId = {R.string.key_tilde, R.string.key_and, R.string.key_or, R.string.key_not, R.string.key_right_arrow, R.string.key_left_arrow, R.string.key_biconditional};
		final int[] dotResourceId = {R.string.key_dot, R.string.key_midline_ellipse, R.string.key_comma};
		final int[] equalResourceId = {R.string.key_equal, R.string.key_not_equal};
		final int[] cartesianResourceId = {R.string.key_cartesian, R.string.key_y, R.string.key_z, R.string.key_n, R.string.key_t};
		final int[] alphaResourceId = {R.string.key_a, R.string.key_b, R.string.key_c, R.string.key_d, R.string.key_g};
		final int[] divisionResourceId = {R.string.key_division, R.string.key_slash};
		final int[] multiplyResourceId = {R.string.key_multiply, R.string.key_bullet};
		final int[] eulerResourceId = {R.string.key_euler_number, R.string.key_square_ln};
		final int[] imaginaryResourceId = {R.string.key_i, R.string.key_l};

		// Negative codes appear only on the prime, matrix, vector, superscript, integral and sigma
		// keys; every other key uses positive values.
		final int[] primeKeyCodes = {-6, -7, -8};
		final int[] matrixKeyCodes = {-9, -5};
		final int[] vectorKeyCodes = {-12, -10, -11};
		final int[] superKeyCodes = {-20, -19};
		final int[] elementKeyCodes = {8712, 8713, 8838, 8840, 8834, 8836};
		final int[] integralKeyCodes = {-13, -14};
		final int[] sigmaKeyCodes = {-15, -16};
		final int[] tildeKeyCodes = {0x7e, 0x2227, 0x2228, 0x00ac, 0x2192, 0x2190, 0x2194};
		final int[] dotKeyCodes = {0x2e, 0x2026, 0x2c};
		final int[] equalKeyCodes = {0x3d, 0x2260};
		final int[] cartesianKeyCodes = {0x78, 0x79, 0x7a, 0x6e, 0x74};
		final int[] alphaKeyCodes = {0x61, 0x62, 0x63, 0x64, 0x67};
		final int[] divisionKeyCodes = {0xf7, 0x2f};
		final int[] multiplyKeyCodes = {0xd7, 0x2022};
		final int[] eulerKeyCodes = {0x212f, 0x33d1};
		final int[] imaginaryKeyCodes = {0x69, 0x6c};

		// Type 0 sits exactly where the matching resource is a drawable and 1 where it is a
		// string, as in the integral key's {1, 0} against {string, drawable}; a new choice should
		// keep that pairing.
		final int[] primeKeyTypes = {0, 0, 0};
		final int[] matrixKeyTypes = {0, 0};
		final int[] vectorKeyTypes = {0, 0, 0};
		final int[] superKeyTypes = {0, 0};
		final int[] elementTypes = {1, 1, 1, 1, 1, 1};
		final int[] integralKeyTypes = {1, 0};
		final int[] sigmaKeyTypes = {1, 0};
		final int[] tildeKeyTypes = {1, 1, 1, 1, 1, 1, 1};
		final int[] dotKeyTypes = {1, 1, 1};
		final int[] equalKeyTypes = {1, 1};
		final int[] cartesianKeyTypes = {1, 1, 1, 1, 1};
		final int[] alphaKeyTypes = {1, 1, 1, 1, 1};
		final int[] divisionKeyTypes = {1, 1};
		final int[] multiplyKeyTypes = {1, 1};
		final int[] eulerKeyTypes = {1, 1};
		final int[] imaginaryKeyTypes = {1, 1};


		// Keys up to tildeKey pass false as the last argument and keys from dotKey onward pass
		// true; gravity is START for most keys, CENTER for element, tilde, cartesian and alpha,
		// and END only for dot.
		if (view == primeKey) {
			showKeyPopup(view, primeResourceId, primeKeyCodes, primeKeyTypes, Gravity.START, false);
		} else if (view == matrixKey) {
			showKeyPopup(view, matrixResourceId, matrixKeyCodes, matrixKeyTypes, Gravity.START, false);
		} else if (view == unitVectorKey) {
			showKeyPopup(view, vectorResourceId, vectorKeyCodes, vectorKeyTypes, Gravity.START, false);
		} else if (view == superSubKey) {
			showKeyPopup(view, superResourceId, superKeyCodes, superKeyTypes, Gravity.START, false);
		} else if (view == elementKey) {
			showKeyPopup(view, elementResourceId, elementKeyCodes, elementTypes, Gravity.CENTER, false);
		} else if (view == integralKey) {
			showKeyPopup(view, integralResourceId, integralKeyCodes, integralKeyTypes, Gravity.START, false);
		} else if (view == sigmaKey) {
			showKeyPopup(view, sigmaResourceId, sigmaKeyCodes, sigmaKeyTypes, Gravity.START, false);
		} else if (view == tildeKey) {
			showKeyPopup(view, tildeResourceId, tildeKeyCodes, tildeKeyTypes, Gravity.CENTER, false);
		} else if (view == dotKey) {
			showKeyPopup(view, dotResourceId, dotKeyCodes, dotKeyTypes, Gravity.END, true);
		} else if (view == equalKey) {
			showKeyPopup(view, equalResourceId, equalKeyCodes, equalKeyTypes, Gravity.START, true);
		} else if (view == cartesianKey) {
			showKeyPopup(view, cartesianResourceId, cartesianKeyCodes, cartesianKeyTypes, Gravity.CENTER, true);
		} else if (view == alphaKey) {
			showKeyPopup(view, alphaResourceId, alphaKeyCodes, alphaKeyTypes, Gravity.CENTER, true);
		} else if (view == divisionKey) {
			showKeyPopup(view, divisionResourceId, divisionKeyCodes, divisionKeyTypes, Gravity.START, true);
		} else if (view == multiplyKey) {
			showKeyPopup(view, multiplyResourceId, multiplyKeyCodes, multiplyKeyTypes, Gravity.START, true);
		} else if (view == eulerKey) {
			showKeyPopup(view, eulerResourceId, eulerKeyCodes, eulerKeyTypes, Gravity.START, true);
		} else if (view == imaginaryKey) {
			showKeyPopup(view, imaginaryResourceId, imaginaryKeyCodes, imaginaryKeyTypes, Gravity.START, true);
		} else {
			return false;
		}
		return true;
	}


	/**
	 * Keys are looked up in the view returned by onCreateView, after the superclass callback has
	 * run.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}

}
