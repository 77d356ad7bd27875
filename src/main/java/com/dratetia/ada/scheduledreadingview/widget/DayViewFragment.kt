/*
 * Hosts a DayView and feeds it schedule data. newInstance puts the data and the row to scroll to
 * into the arguments Bundle and stores the callbacks in a companion field. onCreateView reads the
 * arguments back and passes them to DayView.setData, and showRow can later push a new row and data
 * set.
 */
package com.dratetia.ada.scheduledreadingview.widget

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dratetia.ada.scheduledreadingview.R
import com.dratetia.ada.scheduledreadingview.listeners.ItemClickListener
import com.dratetia.ada.scheduledreadingview.model.DayViewRowItem
import com.dratetia.ada.scheduledreadingview.model.ExpandableItemListCollection

class DayViewFragment : Fragment() {

    /**
     * Null until onCreateView finds it, so showRow called earlier has no effect.
     */
    private var dayView: DayView? = null

    /**
     * Works only while the fragment has a context and a created view; otherwise the call is
     * dropped.
     */
    fun showRow(dayViewRowItem: DayViewRowItem, expandableItemListCollections: ExpandableItemListCollection) {
        context?.let {
            dayView?.setData(it, expandableItemListCollections, sharedCallbacks, dayViewRowItem)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Held on the class, not in the Bundle, so each newInstance call replaces the callbacks
         * used by every DayViewFragment.
         */
        private var sharedCallbacks: ItemClickListener? = null

        fun newInstance(scheduledTocData: ExpandableItemListCollection?,
                        scrollTo: DayViewRowItem?,
                        callbacks: ItemClickListener?): DayViewFragment {
            return DayViewFragment().apply {
                arguments = Bundle()
                // These keys must match the ones read in onCreateView.
                arguments!!.putParcelable("ScheduleTocData", scheduledTocData)
                arguments!!.putParcelable("DayViewRowItem", scrollTo)
                sharedCallbacks = callbacks
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.frag_day, container, false)
        dayView = view.findViewById(R.id.ada_DayView)
        if (arguments != null) {
            // Either value may be null, because newInstance accepts nulls; null data is then
            // left for showRow.
            val scheduledTocData = arguments!!.getParcelable<Parcelable>("ScheduleTocData") as? ExpandableItemListCollection
            val scrollTo = arguments!!.getParcelable<Parcelable>("DayViewRowItem") as? DayViewRowItem
            if (scheduledTocData != null) {
                dayView?.setData(view.context, scheduledTocData, sharedCallbacks, scrollTo)
            }
        }
        return view
    }
}
