/*
 * Subclass of LineNumberTextView with only the two-argument constructor used when a view is
 * inflated from XML; both arguments go straight to the parent.
 */
package com.dratetia.altair.mmi.sdk.viewcontroller;

import android.content.Context;
import android.util.AttributeSet;

import com.dratetia.aquila.common.ui.widget.LineNumberTextView;

/**
 * Custom wrapper around the LineNumberTextView.
 */

public class CiteLineNumberTextView extends LineNumberTextView {
    public CiteLineNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
