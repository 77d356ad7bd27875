/*
 * Gets the ChromeUnboxing from the subclass in onCreate and uses it to fill the background, the
 * pager, the action button and the page indicator. The unboxing field must be set before any of
 * these run. The action text follows the selected page: it is set once for the first page and
 * again on every page change. Each end of the walkthrough is reported through recordAction with
 * the page index and that item's title.
 */
package com.dratetia.unboxing

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dratetia.unboxing.h.ChromeUnboxing
import com.dratetia.unboxing.h.UnboxingAction
import com.dratetia.unboxing.widget.CirclePageIndicator

/**
 * Chromebook walkthrough: the first page is laid out by ChromebookOneFragment, the others by
 * ChromebookTwoFragment. The action button moves to the next page and, on the last page, shows
 * closeText and ends the walkthrough (EXPLORED); back ends it early (SKIPPED).
 */
abstract class ChromebookUnboxingActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; updateAction and onBackPressed both read it, so they depend on
     * onCreate having run first.
     */
    private lateinit var unboxing: ChromeUnboxing

    abstract fun createChromeUnboxing(): ChromeUnboxing

    /** Receives the page index, that page's title and how the walkthrough ended. */
    abstract fun recordAction(position: Int, title: String, type: UnboxingAction)

    /**
     * Every view lookup goes through this, so a subclass can return views from its own cache. The
     * casts below expect the layout to provide these views.
     */
    open fun getCachedView(viewId: Int): View? = findViewById(viewId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unboxing_mojo)
        unboxing = createChromeUnboxing()

        getCachedView(R.id.rootLayout)?.let { (it as ConstraintLayout).setBackgroundResource(unboxing.backgroundImage) }
        // The skip control is hidden, so this screen reports SKIPPED only when back is pressed.
        getCachedView(R.id.unboxingAction_skip)?.visibility = View.GONE

        val pager = getCachedView(R.id.viewPagerMojo) as ViewPager
        pager.adapter = ChromebookPagerAdapter(supportFragmentManager, unboxing)

        val action = getCachedView(R.id.unboxingAction_mojo) as AppCompatTextView
        action.setBackgroundResource(unboxing.actionBackground)
        updateAction(action, pager.currentItem)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateAction(action, position)
            }
        })
        action.setOnClickListener {
            val position = pager.currentItem
            // With 3 items, pages 0 and 1 move on to the next page, and page 2 records EXPLORED.
            // The activity is not finished here.
            if (position < unboxing.chromeUnboxingItems.size - 1) {
                pager.setCurrentItem(position + 1, true)
            } else {
                recordAction(position, unboxing.chromeUnboxingItems[position].title, UnboxingAction.UNBOXING_EXPLORED)
            }
        }

        (getCachedView(R.id.circlePageIndicatorMojo) as? CirclePageIndicator)?.let {
            it.pager = pager
            it.selectedColor = unboxing.primaryColor
            it.unselectedColor = unboxing.secondaryColor
            it.refresh()
        }
    }

    private fun updateAction(action: AppCompatTextView, position: Int) {
        action.text = if (position == unboxing.chromeUnboxingItems.size - 1) {
            unboxing.closeText
        } else {
            getString(R.string.unboxing_action_next)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The pager is read after super.onBackPressed, so the position is the page that was
        // showing when back was pressed.
        val position = (getCachedView(R.id.viewPagerMojo) as ViewPager).currentItem
        recordAction(position, unboxing.chromeUnboxingItems[position].title, UnboxingAction.UNBOXING_SKIPPED)
    }

    private class ChromebookPagerAdapter(manager: FragmentManager, private val unboxing: ChromeUnboxing) :
        FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = unboxing.chromeUnboxingItems.size

        /**
         * Only page 0 uses ChromebookOneFragment. Both fragment types receive the same unboxing
         * and their own index.
         */
        override fun getItem(position: Int): Fragment =
            if (position == 0) ChromebookOneFragment.create(unboxing, position)
            else ChromebookTwoFragment.create(unboxing, position)
    }
}
