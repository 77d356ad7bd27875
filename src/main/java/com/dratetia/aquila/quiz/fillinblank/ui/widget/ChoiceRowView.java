/*
 * Row for one choice that inflates view_fib_row_item into itself and keeps its text view, for
 * setting text and bold type.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;

public class ChoiceRowView extends LinearLayout {
	private MathMlTextView textView;
	/**
	 * Adapter position, stored so a click on the row can be mapped back to its choice.
	 */
	private int position;

	public ChoiceRowView(Context context) {
		// Delegates with no attributes and style 0. The layout is inflated there, so setText and
		// setBold work right after construction.
		this(context, null, 0);
	}
	
	private void findViews() {
		textView = (MathMlTextView) findViewById(R.id.choice_text);
	}
	
	protected void inflateLayout(Context context, int resId) {
		inflate(context, resId, this);
		findViews();
	}
	
	public ChoiceRowView setPosition(int position) {
		this.position = position;
		return this;
	}
	
	public void setBold() {
		textView.setTypeface(Typeface.DEFAULT_BOLD);
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setText(String text) {
		textView.setText(text);
	}

	public ChoiceRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context, R.layout.view_fib_row_item);
	}
}
