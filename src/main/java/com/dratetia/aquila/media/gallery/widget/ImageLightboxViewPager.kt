/*
 * A ViewPager that tolerates IllegalArgumentException during touch interception and finds the
 * current page's ImageLightboxView by tag.
 */
package com.dratetia.aquila.media.gallery.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

class ImageLightboxViewPager(context: Context, attrs: AttributeSet?): ViewPager(context, attrs) {
	override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
		return try {
			super.onInterceptTouchEvent(event)
		} catch (e: IllegalArgumentException) {
			e.printStackTrace()
			false
		}
	}

	fun getCurrentView(): ImageLightboxView? {
		// This works only if each page is tagged with its Int position.
		return findViewWithTag<View>(currentItem) as? ImageLightboxView
	}

	fun setCurrentView(view: ImageLightboxView?) {
		// Intentionally does nothing
	}
}
