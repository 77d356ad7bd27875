/*
 * A composite view that inflates its own layout with left, right and delete keys above a tabbed
 * pager of keyboard pages, and routes all input to an attached MathEditor. Pages report symbols
 * and backspaces through the listener set on the adapter, and these land in onSymbolSelected and
 * onBackspace; cursor and delete keys arrive through onClick. Every editing path does nothing
 * until setEditor supplies an editor.
 */
package com.dratetia.aries.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.dratetia.aries.R;
import com.dratetia.aries.common.widget.MathEditorKeyboard;
import com.dratetia.aries.mathlib.widget.MathEditor;
import com.dratetia.aries.pager.KeyboardPagerAdapter;
import com.dratetia.aries.callback.KeyboardListener;
import com.dratetia.aries.keyside.KeySide;
import com.dratetia.aries.keyside.ViewCapture;

/**
 * MathKeyboard: Math keyboard layout with cursor and delete keys and tabbed keyboard pages, built on RelativeLayout.
 */
public class MathKeyboard extends RelativeLayout implements View.OnClickListener, KeyboardListener {

	private ImageView leftKey;
	private ImageView rightKey;
	private ImageView deleteKey;
	private MathEditor editor;
	private WrapContentHeightViewPager keyboardPager;
	/**
	 * Optional; it is told the tab position each time a tab is selected.
	 */
	private MathEditorKeyboard.CompletionListener completionListener;


	public MathKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);

		setUp(context);

	}

	private void setUp(Context context) {
		RelativeLayout.inflate(context, R.layout.math_keyboard, this);

		leftKey = findViewById(R.id.keyCodeLeft);
		rightKey = findViewById(R.id.keyCodeRight);
		deleteKey = findViewById(R.id.keyCodeDelete);

		TabLayout tabLayout = findViewById(R.id.sliding_tabs);

		leftKey.setOnClickListener(this);
		rightKey.setOnClickListener(this);
		deleteKey.setOnClickListener(this);

		TabLayout.Tab tab = tabLayout.newTab();
		tab.setText(getResources().getString(R.string.keyboard_abc));
		tabLayout.addTab(tab);

		TabLayout.Tab tab1 = tabLayout.newTab();
		tab1.setText(getResources().getString(R.string.keyboard_basic));
		tabLayout.addTab(tab1);

		keyboardPager = findViewById(R.id.keyboardPager);

		keyboardPager.initialize();

		// The pager adapter needs a support fragment manager, so the context must resolve through
		// ViewCapture.findActivity to a FragmentActivity.
		FragmentActivity activity = ViewCapture.findActivity(context);


		// The page count comes from the tab count, two here, so tab position and page index match:
		// 0 is keyboard_abc and 1 is keyboard_basic.
		final KeyboardPagerAdapter adapter = new KeyboardPagerAdapter(activity.getSupportFragmentManager(), tabLayout.getTabCount());
		keyboardPager.setAdapter(adapter);
		// Pager swipes update the selected tab and the tab listener below moves the pager, which
		// keeps both in step; the pager starts on page 1.
		keyboardPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		keyboardPager.setCurrentItem(1);

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab selectedTab) {
				keyboardPager.setCurrentItem(selectedTab.getPosition());
				if (completionListener != null) {
					completionListener.onKeyCode(selectedTab.getPosition());
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab unselectedTab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab reselectedTab) {
			}
		});

		adapter.setListener(this);

	}

	@Override
	public void onSymbolSelected(int unicode) {
		if (editor != null) {
			editor.insertCode(unicode);
			editor.reset();
		}

	}

	@Override
	public void onBackspace() {
		if (editor != null) {
			editor.deleteBackward();
		}
	}


	public void setEditor(MathEditor edit) {
		editor = edit;
	}

	/**
	 * Does nothing before setUp has created the pager or when page 1 is already shown.
	 */
	public void showBasicPage() {
		if (keyboardPager != null) {
			if (keyboardPager.getCurrentItem() != 1) {
				keyboardPager.setCurrentItem(1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// While the editor reports isLeadingSpecial, all three keys are ignored and reset is
		// skipped. Otherwise reset runs after the action, even for an unmatched view.
		if (editor != null && editor.isLeadingSpecial()) {
			return;
		}
		if (v == leftKey) {
			if (editor != null) {
				editor.moveCursor(KeySide.LEFT);
			}
		} else if (v == rightKey) {
			if (editor != null) {
				editor.moveCursor(KeySide.RIGHT);

			}
		} else if (v == deleteKey) {
			if (editor != null) {
				editor.deleteBackward();
			}
		}
		if (editor != null) {
			editor.reset();
		}
	}

	public void setOnCompletionListener(MathEditorKeyboard.CompletionListener completionListener) {
		this.completionListener = completionListener;
	}
}
