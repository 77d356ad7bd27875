package com.melvivik.vegareader.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melvivik.vegareader.auth.DataManager

/**
 * The table of contents panel of the tool bar: tabs for the book's contents, its bookmarks and the
 * recently read pages. A page picked in any tab goes back through the IntentLauncher.
 */
class TableOfContentsFragment : Fragment() {

    /**
     * Both fields are set only by newInstance. A fragment the system recreates through the empty
     * constructor gets the defaults, null and false.
     */
    private var launcher: IntentLauncher? = null
    private var fullScreen: Boolean = false
    private var tocFragment: TocFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val tabs = TabLayout(context)
        // ViewPager2 needs a view id to save and restore its pages' state. A generated id avoids
        // clashing with the layout's ids.
        val pager = ViewPager2(context).apply { id = View.generateViewId() }

        val toc = TocFragment.newInstance(
            DataManager.bookType, DataManager.bookTitle, DataManager.productId,
            DataManager.bookAuthor, DataManager.bookthumbnailURL, launcher
        )
        tocFragment = toc
        // The tab order is Contents, then Bookmarks (only when bookmarks are enabled), then
        // Recent. Positions in items are the tab positions.
        val items = mutableListOf(PagerItem(toc, "Contents"))
        if (DataManager.isBookmarkEnabled) {
            items.add(PagerItem(BookmarksFragment().newInstance(DataManager.bookType, DataManager.productId, DataManager.bookTitle, launcher), "Bookmarks"))
        }
        items.add(PagerItem(RecentFragment().newInstance(DataManager.bookType, DataManager.productId, DataManager.bookTitle, launcher), "Recent"))
        pager.adapter = PagerFragmentAdapter(requireActivity(), items)
        // Tab titles are read by position, so items must keep the same order the adapter was
        // given.
        TabLayoutMediator(tabs, pager) { tab, position -> tab.text = items[position].title }.attach()

        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // A height of 0 with weight 1 makes the pager fill whatever height the tabs leave.
            addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    /**
     * Reloads the contents tab, for example after the book's table of contents arrived.
     */
    fun refreshContents() {
        // The refresh runs only while the contents fragment is attached. Before that, or after the
        // view is destroyed, the call does nothing.
        tocFragment?.takeIf { it.isAdded }?.refreshToc()
    }

    /**
     * Records whether the panel fills the screen, so the panel reopens the same way.
     */
    fun updateExpandIcon(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    override fun onDestroyView() {
        // The reference is dropped with the view, so refreshContents cannot reach a fragment whose
        // view is gone.
        tocFragment = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(launcher: IntentLauncher, fullScreen: Boolean): TableOfContentsFragment =
            TableOfContentsFragment().apply {
                this.launcher = launcher
                this.fullScreen = fullScreen
            }
    }
}
