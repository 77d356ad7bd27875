/*
 * Shows the footnotes of one page in an AdaFootnoteView. The page urn comes from the arguments
 * bundle built by newInstance and is read in onCreateView. onViewCreated then uses it to load the
 * page's file text, parse it with Gson and pass the items, containers and display mode to the view
 * along with the current theme. Tap and scroll callbacks from the view go to a ReaderViewListener
 * set through setReaderViewListener, and applyTheme can restyle the view later.
 */
package com.melvivik.vegareader.studytools.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.BookDataHelper
import com.dratetia.ada.footnoteview.model.FootnoteResponse
import com.dratetia.ada.footnoteview.widget.AdaFootnoteView

class FootnoteFragment : Fragment(), AdaFootnoteView.FootnoteListener {
    private var rootView: View? = null
    private var readerViewListener: ReaderViewListener? = null
    private var pageUrn: String? = null

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_footnotes, container, false)
        val args = arguments
        if (args != null) {
            // onViewCreated requires this to be non-null, so the fragment must be created through
            // newInstance.
            pageUrn = args.getString(PAGE_URN_KEY)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rawResponse = BookDataHelper.readFileText(pageUrn!!)
        // Any parse failure is swallowed and leaves response null, so the view then receives an
        // empty item list and null containers.
        val response = try {
            Gson().fromJson(rawResponse, FootnoteResponse::class.java)
        } catch (e: Exception) {
            null
        }

        // A null file text yields an empty list and no containers.
        val items: ArrayList<FootnoteResponse.Items> = if (rawResponse != null) (try {
            // A parsed response without items also falls back to an empty list rather than null.
            response?.items ?: ArrayList<FootnoteResponse.Items>()
        } catch (e: Exception) {
            ArrayList<FootnoteResponse.Items>()
        }) as ArrayList<FootnoteResponse.Items> else ArrayList()

        rootView?.findViewById<AdaFootnoteView>(R.id.adaFootnoteView)?.load(items, response?.containers, response?.footnotecontainerdisplay, this)
        rootView?.findViewById<AdaFootnoteView>(R.id.adaFootnoteView)?.setThemeMode(toThemeMode(DataManager.currentTheme))
    }

    override
    fun onClick() {
        // The view passes no page data, so null is forwarded, and nothing happens until a listener
        // has been set.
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

    fun applyTheme(theme: Int) {
        rootView?.findViewById<AdaFootnoteView>(R.id.adaFootnoteView)?.setThemeMode(toThemeMode(theme))
    }

    // Maps the app theme to the footnote view's theme mode
    private fun toThemeMode(mode: Int): Int {
        // For example, app theme 2 becomes mode 4 and 3 becomes 5, while every other value,
        // including 0 and 1, becomes mode 1.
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

    override
    fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        private const val PAGE_URN_KEY = "pageUrn"
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of FootnoteFragment.
         */
        fun newInstance(urn: String): FootnoteFragment {
            // The urn is kept in arguments rather than a field, so it survives the system
            // recreating the fragment.
            val fragment = FootnoteFragment()
            val args = Bundle()
            args.putString(PAGE_URN_KEY, urn)
            fragment.arguments = args
            return fragment
        }
    }
}
