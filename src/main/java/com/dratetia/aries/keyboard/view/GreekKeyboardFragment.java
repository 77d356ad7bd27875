/*
 * Supplies a Greek-symbol keyboard screen whose layout is inflated through data binding, with the
 * fragment itself set as the view model. Once the view exists, three keys are looked up and handed
 * to the base class for long-press handling. A long press on one of them passes that key's
 * parallel arrays of label resources, integer tags and types, plus a gravity, to showKeyPopup.
 */
package com.dratetia.aries.keyboard.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.dratetia.aries.R;
import com.dratetia.aries.binding.GreekKeyboardViewBinding;

public class GreekKeyboardFragment extends BaseKeyboardFragment {

    private TextView phiKey;
    private TextView dotKey;
    private TextView equalKey;

    /**
     * Must run after inflation, because it looks up ids in the inflated root; onViewCreated calls
     * it for that reason.
     */
    private void bindViews(View rootView) {
        this.phiKey = rootView.findViewById(R.id.keyPhi);
        this.dotKey = rootView.findViewById(R.id.keyDot);
        this.equalKey = rootView.findViewById(R.id.keyEqual);

        /**
         * keys which will pop upward popup window on long click action.
         */
        super.setUpLongClickKeys(this.phiKey, this.dotKey, this.equalKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GreekKeyboardViewBinding binding = DataBindingUtil.inflate(inflater, R.layout.greek_keyboard_view, container, false);
        binding.setViewModel(this);
        return binding.getRoot();
    }


    /**
     * Builds all three sets of arrays on every call. Within a set, index i of the label, tag and
     * type arrays describes one popup entry, so the three arrays must keep the same length.
     */
    @Override
    public boolean onLongClick(View view) {

        /*
        values for greek key phi
        */
        final int[] keyPhiVal = new int[]{ R.string.key_greek_phi, R.string.key_greek_small_phi };
        final int[] keyPhiTag = new int[]{966, 981};
        final int[] keyPhiType = new int[]{1, 1};

        /*
        values for dot key
        */
        final int[] keyDotVal = new int[]{ R.string.key_dot, R.string.key_midline_ellipse, R.string.key_comma };
        final int[] keyDotTag = new int[]{46, 8230, 44};
        final int[] keyDotType = new int[]{1, 1, 1};


        /*
        values for equal key
        */
        final int[] keyEqualVal = new int[]{R.string.key_equal, R.string.key_not_equal};
        final int[] keyEqualTag = new int[]{61, 8800};
        final int[] keyEqualType = new int[]{1, 1};


        // Matches the pressed view by reference against the bound keys. Each key gets its own
        // gravity (centre, end or start), which picks how the popup is aligned.
        if (view == this.phiKey) {
            showKeyPopup( view, keyPhiVal, keyPhiTag, keyPhiType, Gravity.CENTER, true);
        } else if (view == this.dotKey) {
            showKeyPopup( view, keyDotVal, keyDotTag, keyDotType, Gravity.END, true);
        } else if (view == this.equalKey) {
            showKeyPopup( view, keyEqualVal, keyEqualTag, keyEqualType, Gravity.START, true);
        } else {
            // Any other view is left unhandled, so the long press is not consumed here.
            return false;
        }
        return true;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base implementation runs first, and only then are the keys looked up in the created
        // view.
        super.onViewCreated(view, savedInstanceState);

        this.bindViews(view);
    }
}
