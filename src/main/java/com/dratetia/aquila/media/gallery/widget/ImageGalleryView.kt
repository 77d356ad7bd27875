/*
 * Shows image items in a vertical RecyclerView and remembers which positions the user expanded.
 * The adapter reports clicks, which go to the listener set through setClickListener, and expand
 * toggles, which are stored in expandedStates by list position. That map is written to the saved
 * Bundle and read back on restore. setValues then copies it onto the items before submitting them,
 * so restored flags only take effect if setValues runs after restore.
 */
package com.dratetia.aquila.media.gallery.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem

internal class ImageGalleryView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val adapter: ImageGalleryAdapter = ImageGalleryAdapter()
    private val imageList: RecyclerView
    private var clickListener: ((Int) -> Unit)? = null
    /**
     * The key is the adapter position and the value is the expanded flag; a position that was
     * never toggled has no entry.
     */
    private var expandedStates: MutableMap<Int, Boolean> = mutableMapOf()

    init {
        // clickListener is read at click time, so a listener set later through setClickListener
        // still receives clicks.
        adapter.clickListener = { position ->
            clickListener?.invoke(position)
        }
        adapter.toggleListener = { position, value ->
            expandedStates[position] = value
        }
        adapter.setHasStableIds(true)

        LayoutInflater.from(context).inflate(R.layout.view_image_gallery, this, true)

        // This must run after inflation because it looks up R.id.image_list in the inflated
        // layout; the list stays GONE until setValues gets a non-empty list.
        imageList = setupImageList()
        imageList.visibility = View.GONE
        imageList.addItemDecoration(DividerDecoration(context))
    }

    private fun setupImageList(): RecyclerView {
        return findViewById<RecyclerView>(R.id.image_list).apply {
            setHasFixedSize(true)
            adapter = this@ImageGalleryView.adapter

            (itemAnimator as SimpleItemAnimator).apply {
                // With zero add and remove durations, inserted or removed rows appear and vanish
                // without animation.
                addDuration = 0
                removeDuration = 0
            }

            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }

    fun setClickListener(listener: ((Int) -> Unit)?) {
        clickListener = listener
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            val savedState = state.getParcelable<Parcelable>(ImageGalleryView::class.java.simpleName + ".PARENT_STATE")
            super.onRestoreInstanceState(savedState ?: BaseSavedState.EMPTY_STATE)

            val ids = state.getIntArray(ImageGalleryView::class.java.simpleName + ".TOGGLE_STATE_ID")
            val vals = state.getBooleanArray(ImageGalleryView::class.java.simpleName + ".KEY_TOGGLE_STATE_VAL")
            // Ids and flags are saved as parallel arrays, so index i in each describes the same
            // item. When no ids were saved, the current map is kept.
            val itemCount = ids?.size ?: 0

            if (itemCount > 0) {
                expandedStates = mutableMapOf()
                for (i in 0 until itemCount) {
                    val id = ids!![i]
                    val setValue: Boolean = vals!![i]
                    expandedStates[id] = setValue
                }
            }

        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            // The parent state is stored under its own key so onRestoreInstanceState can pass it
            // back to FrameLayout.
            putParcelable(ImageGalleryView::class.java.simpleName + ".PARENT_STATE", super.onSaveInstanceState())

            if (expandedStates.isEmpty().not()) {
                val ids: IntArray = IntArray(expandedStates.size)
                val vals: BooleanArray = BooleanArray(expandedStates.size)
                var i = 0
                // One pass over the keys fills both arrays, keeping ids[i] paired with vals[i].
                // For example, {2=true, 5=false} saves ids [2, 5] and vals [true, false].
                expandedStates.keys.forEach {
                    ids[i] = it
                    vals[i] = expandedStates[it]!!
                    i++
                }

                putIntArray(ImageGalleryView::class.java.simpleName + ".TOGGLE_STATE_ID", ids)
                putBooleanArray(ImageGalleryView::class.java.simpleName + ".KEY_TOGGLE_STATE_VAL", vals)
            }
        }
    }

    fun setValues(imageItemList: List<ImageItem>) {
        // Apply the saved expanded states to the items
        if (expandedStates.isEmpty().not()) {
            // Keys are list positions; saved positions outside the new list are skipped.
            expandedStates.keys.forEach {
                // The flag is set on the item object before submitList, so the adapter binds the
                // restored state.
                imageItemList.getOrNull(it)?.isExpanded =expandedStates[it]!!
            }
        }
        // Reset adapter
        adapter.submitList(imageItemList)
        // Show the list only when it has items
        imageList.visibility = if (imageItemList.isEmpty()) View.GONE else View.VISIBLE
    }
}
