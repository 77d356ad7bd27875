/*
 * Shows a book's table of contents as an expandable list and turns a tapped or selected entry into
 * a navigation result for the host. Setup runs in a fixed order: onCreateView records the start
 * time, then onViewCreated paints the themed background, reads the arguments and view model,
 * builds and binds the tree, and on tablets starts observing the last page id. The
 * ExpandableListCallback methods choose an id, urn or basket child by book type and item type,
 * pass it to finishWithPage or finishWithBasket, then save history through the view model. On
 * phones those finishers end the activity with RESULT_OK; on tablets they hand the intent to the
 * IntentLauncher. refreshToc rebuilds the tree from DataManager's current book data.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.melvivik.android.vegareader.model.Children
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.expandablelistview.listener.ExpandableListCallback
import com.melvivik.vegareader.expandablelistview.model.ExpandableItem
import com.melvivik.vegareader.expandablelistview.model.ExpandableItemListCollection
import com.melvivik.vegareader.expandablelistview.model.ExpandableItemLocalization
import com.melvivik.vegareader.expandablelistview.model.HeaderItem
import com.melvivik.vegareader.expandablelistview.model.ItemType
import com.melvivik.vegareader.expandablelistview.widget.AdaExpandableItemListView
import com.melvivik.vegareader.reader.PageIdViewModel
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.RepositoryProvider
import java.util.Calendar
import java.util.HashMap

class TocFragment : ViewCacheFragment(), ExpandableListCallback{
    /**
     * Set in onCreateView and read in setupTocList, so the analytics value is the milliseconds
     * from inflation to the first bind.
     */
    private var loadStartTime: Long = 0L

    /**
     * Set only by newInstance and not kept in the arguments bundle. When it is null, the tablet
     * paths of the finishers send nothing.
     */
    private var resultListener: IntentLauncher? = null

    /**
     * Null until setupTocList or refreshToc runs; the tablet observer skips its rebuild while it
     * is null.
     */
    private var tocRoot: ExpandableItemListCollection? = null
    private var bookTitle: String = ""
    private var bookAuthor: String = ""
    private var bookId: String = ""
    private var thumbnailUrl: String = ""
    private var productId: String = ""
    /**
     * Stays -1 until readArguments runs. buildTocRoot maps -1 to a null item list.
     */
    private var bookType: Int = -1
    private lateinit var tocViewModel: PageIdViewModel

    private fun applyTocBackground() {
        val theme = DataManager.currentTheme
        val colorRes = BookDataHelper.getThemeColorRes(theme)
        // requireActivity and requireView throw if called before the view exists, so this may only
        // run from onViewCreated onward.
        val bgColor = ContextCompat.getColor(requireActivity(), colorRes)
        val tocView = requireView().findViewById<com.melvivik.vegareader.expandablelistview.widget.AdaExpandableItemListView>(R.id.toc_exp_list)
        tocView.setBackgroundColor(bgColor)
    }

    // Follows the first child, at most four levels down
    private fun findFirstLeaf(item: ExpandableItem): ExpandableItem {
        var current = item
        // Descends at most four levels. For example, root → A → B where B has no children returns
        // B, while a chain six levels deep stops at the node four levels below the item.
        for (level in 0 until 4) {
            // Also stops at an empty list, so a leaf passed in is returned unchanged.
            if (current.expandableSubItemList.isNullOrEmpty()) return current
            current = current.expandableSubItemList!![0]
        }
        return current
    }

    private fun observeToc() {
        // Only tablets observe the last page id. The observer is bound to the view's lifecycle,
        // not the activity's. The emitted value is not read: each emission rebuilds the list from the
        // stored tocRoot and does nothing while tocRoot is null.
        if (isTablet()) {
            tocViewModel.observeLastPageId(bookId).observe(viewLifecycleOwner) {
                tocRoot?.let {
                    view?.findViewById<com.melvivik.vegareader.expandablelistview.widget.AdaExpandableItemListView>(R.id.toc_exp_list)?.setItemExpanded(tocViewModel.buildExpandableItem(bookId, productId, bookType, it))
                }
            }
        }
    }

    private fun setupTocList() {
        // Uses the fields filled by readArguments, which must run first; tocViewModel is also
        // lateinit and would throw otherwise.
        tocRoot = buildTocRoot(bookTitle, bookAuthor, bookId, thumbnailUrl)
        val localization = ExpandableItemLocalization(getString(R.string.code_header_title), getString(R.string.code_filter_title), getString(R.string.code_expand_state), getString(R.string.code_collapse_state))
        tocRoot?.let { tocRoot ->
            requireView().findViewById<com.melvivik.vegareader.expandablelistview.widget.AdaExpandableItemListView>(R.id.toc_exp_list).bindData(requireContext(), this, tocRoot, localization, DataManager.currentTheme)
            requireView().findViewById<com.melvivik.vegareader.expandablelistview.widget.AdaExpandableItemListView>(R.id.toc_exp_list).setItemExpanded(tocViewModel.buildExpandableItem(bookId, productId, bookType, tocRoot))
            val endTime = Calendar.getInstance().timeInMillis
            // The first argument is the elapsed load time in milliseconds, passed as text.
            AnalyticsTracker.trackScreenView((endTime - loadStartTime).toString(), "Toc", "Toc view")
            AnalyticsTracker2.trackScreenView("TOC")
        }
    }

    private fun setResultListener(listener : IntentLauncher?) {
        resultListener = listener
    }

    private fun readArguments() {
        arguments?.let {
            // Missing string keys fall back to an empty string. A missing "book_type" reads as 0,
            // which buildTocRoot treats like any unknown type.
            bookTitle = it.getString("book_title", "")
            bookAuthor = it.getString("book_author", "")
            bookId = it.getString("book_id", "")
            thumbnailUrl = it.getString("book_thumbnail_url", "")
            bookType = it.getInt("book_type")
        }

        val app = activity?.application
        // If the fragment has no activity yet, the factory is null and ViewModelProviders falls
        // back to its default factory.
        val factory = app?.let { RepositoryProvider.createNoteController(app) }
        tocViewModel = ViewModelProviders.of(this, factory).get(PageIdViewModel::class.java)
    }

    private fun isTablet(): Boolean = resources.getBoolean(R.bool.is_tablet)

    private fun finishWithBasket(children: Children){
        val result = Intent()
        result.putExtra("has_custom_basket_item", true)
        result.putExtra("custom_basket_item", children)
        // On tablets the fragment stays open and the intent goes to the listener with request code
        // 10001; on phones the host activity gets the result and closes.
        if (isTablet()){
            resultListener?.startForResult(result, 10001)
        } else {
            activity?.setResult(Activity.RESULT_OK, result)
            activity?.finish()
        }
    }

    private fun finishWithPage(pageId: String?) {
        val result = Intent()
        // pageId may be null; it is put in the extra as it is.
        result.putExtra("page_number", pageId)
        result.putExtra("is_from_toc", true)
        if (isTablet()) {
            resultListener?.startForResult(result, 10001)
        } else {
            activity?.setResult(Activity.RESULT_OK, result)
            activity?.finish()
        }
    }

    /**
     * Returns the key unchanged, so the list shows media URLs as their own titles.
     */
    override fun getTitleForKey(mediaUrl: String): String {
        return mediaUrl
    }

    /**
     * Each filter event is logged as a NAVIGATE_TO_PAGE TOC action, with the filter text as the
     * label.
     */
    override fun setFilter(eventLabel: String) {
        AnalyticsTracker2.trackTocContent(AnalyticsTracker2.TocPageAction.NAVIGATE_TO_PAGE, eventLabel)
    }

    override fun headers(url: String): Map<String, String> {
        // Returns an empty mutable map each call, so no extra headers are added to any URL.
        return HashMap()
    }

    override fun onHeaderClicked(headerItem: HeaderItem) { }

    fun buildTocRoot(title: String, author: String, id: String, thumbnailUrl: String): ExpandableItemListCollection {
        var url = thumbnailUrl
        // An empty thumbnail becomes "N/A" so the header always gets a non-empty URL.
        if (url.isEmpty()) url = "N/A"
        val header = HeaderItem(title, author, url, null, null, false)
        // Type 10 always builds course items. Type 11 prefers DataManager.bookToc and falls back
        // to course items. Types 12–14 use bookToc or get a null list. Any other type also gives a
        // null list, and the header is still shown.
        val list = when (bookType){
            10 -> {
                BookDataHelper.getExpandableItemsForCourse(id, false)
            }
            11 -> {
                var tempBook = DataManager.bookToc
                tempBook?.let {
                    BookDataHelper.getExpandableItems(it)
                } ?: BookDataHelper.getExpandableItemsForCourse(id, false)
            }
            12, 13, 14 -> {
                var tempBook = DataManager.bookToc
                tempBook?.let {
                    BookDataHelper.getExpandableItems(it)
                }
            }
            else -> null
        }
        // The -1 index is passed to the collection for every type.
        return ExpandableItemListCollection(header, list, -1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order matters: readArguments sets the fields and the view model that setupTocList
        // and observeToc read.
        applyTocBackground()
        readArguments()
        setupTocList()
        observeToc()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val currentTime = Calendar.getInstance()
        loadStartTime = currentTime.timeInMillis

        val rootView = inflater.inflate(R.layout.fragment_toc, container,false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            (activity as? ComponentActivity)?.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onItemClicked(expandableItem: ExpandableItem) {
        // This checks DataManager.bookType, the global value, not the bookType field read from
        // this fragment's arguments.
        if (DataManager.bookType != 11) {
            finishWithPage(expandableItem.urn)
        } else {
            if (DataManager.bookToc != null) {
                // Section items navigate by id, other items open as a custom basket
                if (expandableItem.type == ItemType.SUBMODULE ||
                    expandableItem.type == ItemType.CHAPTER ||
                    expandableItem.type == ItemType.MODULE ||
                    expandableItem.type == ItemType.PART ||
                    expandableItem.type == ItemType.SLATE
                ) {
                    finishWithPage(expandableItem.id)
                } else {
                    var item = BookDataHelper.findChildForItem(expandableItem)
                    item?.let { finishWithBasket(it) } ?: throw NullPointerException()
                }

            } else {
                finishWithPage(expandableItem.urn)
            }
        }
        // Runs after the finisher has been called, so history is saved even when the phone path
        // has already asked the activity to finish.
        tocViewModel.saveBookHistory(expandableItem, bookId, productId)
    }

    override fun setItemSelected(expandableItem: ExpandableItem, isSelected: Boolean) {
        // Deselection does nothing: no navigation and no history.
        if (isSelected) {
            when (DataManager.bookType) {
                10 -> {
                    // A course item opens the urn of its first leaf, which is at most four levels
                    // below it.
                    finishWithPage(findFirstLeaf(expandableItem).urn)
                }
                11 -> {
                    if (DataManager.bookToc != null) {
                        // Section items navigate by id, other items open as a custom basket
                        if (expandableItem.type == ItemType.SUBMODULE ||
                            expandableItem.type == ItemType.CHAPTER ||
                            expandableItem.type == ItemType.MODULE ||
                            expandableItem.type == ItemType.PART ||
                            expandableItem.type == ItemType.SLATE
                        ) {
                            finishWithPage(expandableItem.id)
                        } else {
                            // Unlike onItemClicked, a non-section item first descends to its first
                            // leaf and then looks up the basket child for that leaf.
                            var item = BookDataHelper.findChildForItem(findFirstLeaf(expandableItem))
                            item?.let { finishWithBasket(it) } ?: throw NullPointerException()
                        }
                    } else {
                        finishWithPage(expandableItem.urn)
                    }

                }
                else -> {
                    // For other book types only section items navigate; any other item navigates
                    // nowhere, but history is still saved below.
                    if (expandableItem.type == ItemType.SUBMODULE ||
                        expandableItem.type == ItemType.CHAPTER ||
                        expandableItem.type == ItemType.MODULE ||
                        expandableItem.type == ItemType.PART ||
                        expandableItem.type == ItemType.SLATE
                    ) {
                        finishWithPage(findFirstLeaf(expandableItem).urn)
                    }
                }
            }
            tocViewModel.saveBookHistory(expandableItem, bookId, productId)
        }
    }

    fun refreshToc() {
        // Uses DataManager's current title, author, product id and thumbnail, but the item list is
        // still chosen by this fragment's bookType field.
        var newTocRoot = buildTocRoot(DataManager.bookTitle,
            DataManager.bookAuthor,
            DataManager.productId,
            DataManager.bookthumbnailURL)

        newTocRoot?.let{
            tocRoot = it
            // Before onViewCreated has run readArguments, only tocRoot is replaced and nothing is
            // bound, which avoids touching a view that may not exist yet.
            if (::tocViewModel.isInitialized){
                val localization = ExpandableItemLocalization(getString(R.string.code_header_title), getString(R.string.code_filter_title), getString(R.string.code_expand_state), getString(R.string.code_collapse_state))
                requireView().findViewById<com.melvivik.vegareader.expandablelistview.widget.AdaExpandableItemListView>(R.id.toc_exp_list).bindData(requireContext(), this, it, localization, DataManager.currentTheme)
                // Unlike setupTocList, this passes isTablet() to setItemExpanded as a second
                // argument.
                requireView().findViewById<com.melvivik.vegareader.expandablelistview.widget.AdaExpandableItemListView>(R.id.toc_exp_list)?.setItemExpanded(tocViewModel.buildExpandableItem(bookId, productId, bookType, it), isTablet())
            }
        }
    }

    fun getBookType(): Int {
        return bookType
    }

    fun getTocRoot(): ExpandableItemListCollection? = tocRoot

    companion object {
        @JvmStatic
        fun newInstance(bookType: Int, bookTitle: String, productId: String, bookAuthor: String?, bookThumbnailURL: String?, resultListener: IntentLauncher?) = TocFragment().apply {
            setResultListener(resultListener)

            arguments = Bundle().apply {
                putString("book_id", productId)
                putInt("book_type", bookType)
                putString("book_title", bookTitle)
                putString("book_author", bookAuthor)
                putString("book_thumbnail_url", bookThumbnailURL)
            }
        }
    }
}
