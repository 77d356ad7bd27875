package com.dratetia.aquila.media.gallery.widget

import android.os.Bundle
import androidx.fragment.app.Fragment

open class GalleryFragment: Fragment() {

	/**
	 * Callback interface to let us know when a gallery item was triggered.
	 */
	interface ItemClickListener {
		fun onItemSelected(position: Int)
	}

	private var listener: ItemClickListener? = null
	/**
	 * Cleared, not dropped, by clearState; nothing here fills it.
	 */
	private var stateMap: HashMap<*, *>? = null

	protected fun getListener(): ItemClickListener? {
		return this.listener
	}

	override fun onActivityCreated(savedState: Bundle?) {
		super.onActivityCreated(savedState)
		// The listener exists only when the hosting activity implements ItemClickListener;
		// otherwise it stays null.
		listener = activity as? ItemClickListener
	}

	open fun clearState() {
		stateMap?.clear()
	}

	/**
	 * Handle back button pressed
     * @return true if your fragment handles backPressed, false if not.
	 */
	fun onBackPressed(): Boolean {
		return false
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// State is cleared whenever the view is destroyed, so it does not outlive the view.
		clearState()
	}




}
