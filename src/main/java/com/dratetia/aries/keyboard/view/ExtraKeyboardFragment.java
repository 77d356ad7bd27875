/*
 * Inflates the trigonometry key layout through data binding and returns the binding's root view;
 * everything else the fragment does comes from BaseKeyboardFragment.
 */
package com.dratetia.aries.keyboard.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dratetia.aries.R;
import com.dratetia.aries.binding.MathKeysBinding2;

/**
 * The fifth keyboard page: trigonometric functions and angle keys (layout
 * trigonometry_keyboard_view).
 */
public class ExtraKeyboardFragment extends BaseKeyboardFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MathKeysBinding2 binding = DataBindingUtil.inflate(inflater, R.layout.trigonometry_keyboard_view, container, false);
        // The fragment itself is set as the layout's view model, so the layout's bindings call
        // into this fragment.
        binding.setViewModel(this);
        return binding.getRoot();
    }
}
