package com.melvivik.android.gutenberg.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * {@link WebView} that reports scroll events to a listener and clears its focus when an
 * action mode ends.
 */

public class ReaderWebView extends
		WebView {

	/**
	 * Listener for the scroll events.
	 */
	public static interface ReaderWebviewScrollListener {
		/**
		 * Occurs when the user scrolls to the bottom of the page for the first
		 * time.
		 */
		void onScrollToBottom();

		/**
		 * Occurs when the user scrolls/swipes up after reaching the bottom of
		 * the page.
		 */
		void onScrollUp();

		/**
		 * Occurs when the reflowable page is displayed with a fixed height and
		 * the user scrolls/swipes up after reaching the actual bottom of the
		 * page.
		 */
		void onFixedHeight();
	}

	/**
	 * Null until setScrollChangeListener is called; onOverScrolled then reports nothing.
	 */
	ReaderWebviewScrollListener readerWebviewScrollListener;

	private int bottombarHeight;
	// For reporting Reflowables hitting the bottom.
	private boolean startedOverScrollingY;

	/**
	 * Last scroll offset at which vertical scrolling was clamped at the bottom, used as the bottom reference for
	 * the scroll up and fixed height checks.
	 */
	private int yMax;

	public ReaderWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public ReaderWebView(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public ReaderWebView(final Context context, AttributeSet attrs, int defStyleAttr,
			boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
	}

	public ReaderWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReaderWebView(Context context) {
		super(context);
	}

	/**
	 * Gets the scroll change listener currently attached to this instance.
	 *
	 * @return the attached listener, or null if none is set.
	 */
	public ReaderWebviewScrollListener getOnBottomReachedListener() {
		return readerWebviewScrollListener;
	}

	/**
	 * Reports reaching the bottom, scrolling up and fixed height overscrolls to the listener.
	 */
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

		// Records the clamped offset before the checks below, so they compare against the current
		// bottom.
		if(clampedY && scrollY > 0) {
			yMax = scrollY;
		}

		if (readerWebviewScrollListener != null) {
			// If scrolling down.
			if (scrollY > 0 && clampedY && !startedOverScrollingY) {
				// If it is the first time reporting that the bottom has been
				// reached - i.e. if we scrolled to the bottom but had not
				// overscrolled.
				startedOverScrollingY = true;
				// Fires once per reach of the bottom; startedOverScrollingY stays set until
				// onScrollChanged sees an upward scroll.
				readerWebviewScrollListener.onScrollToBottom();
			} else if (scrollY < yMax - bottombarHeight) {
				// If we've scrolled up a bit.
				if ((int)Math.floor(this.getContentHeight() *
						this.getResources().getDisplayMetrics().density) - this.getHeight() - 10 > 10 )
				readerWebviewScrollListener.onScrollUp();
			} else if (scrollY > 0 && scrollY > yMax - bottombarHeight) {
				// If we're scrolling up at the bottom of a fixed page.
				readerWebviewScrollListener.onFixedHeight();
			}
		}

		// Called after the listener so the default overscroll handling still runs.
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	/**
	 * Resets the bottom reached state when the view is scrolled up.
	 *
	 * @param newX - Current X position scrolled
	 * @param newY - Current Y position scrolled
	 * @param oldX - Old X position scrolled
	 * @param oldY - Old Y position scrolled
	 */
	@Override
	protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
		super.onScrollChanged(newX, newY, oldX, oldY);

		// Any upward movement re-arms the bottom reached report.
		if (newY < oldY)
			startedOverScrollingY = false;
	}



	/**
	 * Sets a listener to the web view in order to detect when it has overscrolled and reached the
	 * bottom
	 * 
	 * @param listener
	 *            the listener to report to when the bottom is reached
	 * @param pxDifferenceForScrollUpCallback
	 *            the amount of pixels that needs to be scrolled UP by the
	 *            user to trigger the callback {@link ReaderWebviewScrollListener#onScrollUp()}.
	 */
	public void setScrollChangeListener(ReaderWebviewScrollListener listener,
										int pxDifferenceForScrollUpCallback) {
		this.readerWebviewScrollListener = listener;
		// Used as the distance below yMax that scrollY must drop beneath before onScrollUp can
		// fire.
		bottombarHeight = pxDifferenceForScrollUpCallback;
	}

	/**
	 * Replaces the provided action mode callback with one that removes focus from the web view
	 * when the action mode ends.
	 */
	@Override
	public ActionMode startActionMode(final ActionMode.Callback callback) {
		// The caller's callback is ignored; the replacement menu does nothing except clear focus
		// when it ends.
		return super.startActionMode(new ActionMode.Callback() {

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Clear focus from the web view once the action mode has ended.
				clearFocus();
			}

		});
	}

	/**
	 * Replaces the provided floating action mode callback with one that removes focus from the
	 * web view when the action mode ends.
	 */
	@Override
	@TargetApi(23)
	public ActionMode startActionMode(final ActionMode.Callback callback, int type) {
		// Only floating modes are replaced; other types keep the caller's callback.
		if(type == ActionMode.TYPE_FLOATING){
			return super.startActionMode(new ActionMode.Callback2() {

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return true;
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					// Clear focus from the web view once the action mode has ended.
					clearFocus();
				}

			});
		}
		else{
			return super.startActionMode(callback, type);
		}
	}
}
