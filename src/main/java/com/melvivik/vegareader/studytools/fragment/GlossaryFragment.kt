/*
 * Shows the book's glossary in an AdaGlossaryView and reports how long the view took to build.
 * onCreateView loads the glossary for the current product from BookDataHelper and fills the view
 * either with containers or with items only. It then scrolls to a term passed in the arguments,
 * applies the current theme and sends two screen-view analytics events. Tap and scroll callbacks
 * go to a ReaderViewListener set through setReaderViewListener, and showGlossaryItem later narrows
 * the view's filter to one item found by id.
 */
package com.melvivik.vegareader.studytools.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.BookDataHelper
import com.dratetia.ada.glossary.callbacks.GlossaryItemListener
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.widget.AdaGlossaryView
import java.util.Calendar

/**
 * A simple [Fragment] subclass.
 */
class GlossaryFragment : Fragment(), GlossaryItemListener, AdaGlossaryView.GlossaryActionListener {
    private var rootView: View? = null
    private var readerViewListener: ReaderViewListener? = null
    private var startTimeMillis: Long = 0

    fun applyTheme(theme: Int) {
        rootView?.findViewById<AdaGlossaryView>(R.id.adaGlossaryView)?.setThemeMode(toThemeMode(theme))
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This is taken before inflation, so the reported duration covers inflating, loading the
        // glossary and filling the view.
        startTimeMillis = Calendar.getInstance().timeInMillis
        rootView = inflater.inflate(R.layout.cite_glossary_view, container, false)
        val args = arguments

        var glossaryTerm: String? = null
        if (args != null) {
            glossaryTerm = args.getString("GLOSSARY_TERM_URN")
        }

        val response = BookDataHelper.getGlossaryResponse(DataManager.productId)

        // Only a display mode of exactly "part" keeps the containers, any other mode lists the
        // items flat, and a null response leaves the view unfilled.
        if (response != null && "part" == response.glossarycontainerdisplay) {
            rootView?.findViewById<AdaGlossaryView>(R.id.adaGlossaryView)?.setContentWithListener(this, BookDataHelper.toGlossaryItems(response), response.containers, response.glossarycontainerdisplay, false, this)
        } else if (response != null) {
            rootView?.findViewById<AdaGlossaryView>(R.id.adaGlossaryView)?.setItemsOnly(this, BookDataHelper.toGlossaryItems(response), false, this)
        }

        // A null or empty term urn skips scrolling.
        if (glossaryTerm != null && !glossaryTerm.isEmpty()) {
            rootView?.findViewById<AdaGlossaryView>(R.id.adaGlossaryView)?.scrollToItemById(glossaryTerm)
        }
        rootView?.findViewById<AdaGlossaryView>(R.id.adaGlossaryView)?.setThemeMode(toThemeMode(DataManager.currentTheme))
        val endTimeMillis = Calendar.getInstance().timeInMillis
        // Example: a start at 1,000 ms and an end at 1,250 ms give 250, which is sent as the
        // string "250".
        val viewDuration = endTimeMillis - startTimeMillis

        AnalyticsTracker.trackScreenView(viewDuration.toString(), "Glossary", "Glossary view")
        AnalyticsTracker2.trackScreenView("Glossary")
        return rootView
    }

    override
    fun onClick() {
        readerViewListener?.onPageClicked(null)
    }

    override
    fun onScrollDown() {
        readerViewListener?.onPageScrollDown(null)
    }

    override
    fun onScrollUp() {
        readerViewListener?.onPageScrollUp(null)
    }

    fun setReaderViewListener(readerViewListener: ReaderViewListener) {
        this.readerViewListener = readerViewListener
    }

    // Maps the app theme to the glossary view's theme mode
    private fun toThemeMode(mode: Int): Int {
        // This is the same mapping as the footnote view: 2 goes to 4, 3 goes to 5, and anything
        // else goes to 1.
        return when (mode) {
            2 -> 4
            3 -> 5
            else -> 1
        }
    }

    private var viewCache: HashMap<Int?, View?>? = null

    /**
     * Clear the cached views.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    // Managing the glossary item tap response
    override fun onItemTapped(item: GlossaryItem) {

    }

    fun showGlossaryItem(glossaryId: String) {
        // The glossary is fetched again rather than kept from onCreateView, so the lookup uses the
        // current product id.
        val response = BookDataHelper.getGlossaryResponse(DataManager.productId)

        // Find the GlossaryItem object by id
        val item = GlossaryItemFinder.findById(BookDataHelper.toGlossaryItems(response), glossaryId)

        // If the item is found, update the filter
        item?.let {
            rootView?.findViewById<AdaGlossaryView>(R.id.adaGlossaryView)?.refresh()
            // The item's title content becomes the filter text after the view is refreshed, and
            // nothing changes when no item has the given id.
            rootView?.findViewById<AdaGlossaryView>(R.id.adaGlossaryView)?.updateFilter(it.title?.content, it)
        }
    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of GlossaryFragment.
         */
        fun newInstance(urn: String?): GlossaryFragment {
            val fragment = GlossaryFragment()
            val args = Bundle()
            // A null urn is stored as it is and is read back as null in onCreateView.
            args.putString("GLOSSARY_TERM_URN", urn)
            fragment.arguments = args
            return fragment
        }
    }
}
