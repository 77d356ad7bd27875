/*
 * Shows a dialog with a card item's title, a scrolling list of its detail entries, a close control
 * and a delete button. The companion's show and newInstance put the item and listener into plain
 * fields before the fragment is shown. onCreateView then inflates the layout, and
 * onActivityCreated fills the views from those fields. updateDeleteButton lets a caller re-check
 * the delete button's visibility while the dialog is on screen, using the same rule as the first
 * setup.
 */
package com.dratetia.ada.carditemsview.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.carditemsview.adapter.InfoAdapter
import com.dratetia.ada.carditemsview.util.ifNotEmpty
import com.dratetia.ada.carditemsview.listener.CardActionListener
import com.dratetia.ada.carditemsview.mojo.R
import com.dratetia.ada.carditemsview.model.CardDetail
import com.dratetia.ada.carditemsview.model.CardItem

class MojoCardInfoFragment : BaseDialogFragment() {
    private var cardItem: CardItem? = null
    private var listener: CardActionListener? = null

    /**
     * Does nothing unless a dialog exists and is showing; otherwise the delete button is hidden
     * when the item shows an action icon or has non-empty action icon text, e.g. showActionIcon
     * false with actionIconText "" makes it VISIBLE.
     */
    fun updateDeleteButton(cardItem: CardItem) {
        dialog?.apply {
            if (isShowing) {
                requireView().findViewById<TextView>(R.id.bookInfoDeleteButton).visibility =
                    if (cardItem.showActionIcon
                        || !cardItem.actionIconText.isNullOrEmpty()
                    ) View.GONE else View.VISIBLE
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Copying the field to a local lets the null check smart-cast it for the rest of the
        // method.
        val item = cardItem
        // With no item set, the dialog is cancelled and dismissed, and the method returns before
        // any view lookup.
        if (item == null) {
            dialog?.cancel()
            dismiss()
            return
        }
        requireView().findViewById<TextView>(R.id.bookInfoTitle).text = item.title
        ifNotEmpty(item.cardItemInfo?.infoMap) { items ->
            val infoAdapter = context?.let {
                InfoAdapter(
                    items as ArrayList<CardDetail>,
                    it
                )
            }
            requireView().findViewById<RecyclerView>(R.id.bookInfoRecyclerView).apply {
                layoutManager = LinearLayoutManager(this@MojoCardInfoFragment.context)
                isNestedScrollingEnabled = true
                adapter = infoAdapter
            }
        }
        requireView().findViewById<ImageView>(R.id.dragDownView).setOnClickListener {
            dismiss()
        }
        // The click reads the field, not the local copy; with a null listener a tap does nothing.
        requireView().findViewById<TextView>(R.id.bookInfoDeleteButton).setOnClickListener {
            listener?.onDeleteClick(cardItem!!)
        }
        // Same visibility rule as updateDeleteButton, applied once on creation.
        requireView().findViewById<TextView>(R.id.bookInfoDeleteButton).visibility =
            if (item.showActionIcon
                || !item.actionIconText.isNullOrEmpty()
            ) View.GONE else View.VISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog fragment places the returned view itself.
        return inflater.inflate(R.layout.mojo_card_info, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Item and listener are set directly on the instance rather than passed through arguments.
         */
        fun newInstance(cardItem: CardItem, listener: CardActionListener?): MojoCardInfoFragment {
            return MojoCardInfoFragment().also {
                it.cardItem = cardItem
                it.listener = listener
            }
        }

        fun show(fragmentManager: FragmentManager, cardItem: CardItem,  listener:CardActionListener?): MojoCardInfoFragment {
            val fragment = newInstance(cardItem,listener)
            // The tag passed here is the name the fragment manager records this dialog under.
            fragment.show(fragmentManager, "MojoCardInfoFragment")
            return fragment
        }
    }
}
