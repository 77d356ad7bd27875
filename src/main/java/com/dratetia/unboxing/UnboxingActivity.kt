/*
 * Hosts an unboxing walkthrough in which a subclass supplies the content through createUnboxing
 * and receives the outcome through onUnboxingAction. onCreate must build unboxing first, because
 * each later step and listener reads it. It then draws the window behind a transparent status bar,
 * styles the background, skip text and action button, and gives a ViewPager one page per unboxing
 * item. PageChangeListener and NextButtonListener keep the button's label and accessibility text
 * in step with the page, switching to closeText on the last page, where skip is hidden. Skip
 * reports SKIPPED; back reports EXPLORED on the last page and SKIPPED elsewhere, and the button
 * reports EXPLORED when pressed on the last page.
 */
package com.dratetia.unboxing

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dratetia.unboxing.h.UnboxingAction
import com.dratetia.unboxing.h.UnboxingAction.UNBOXING_EXPLORED
import com.dratetia.unboxing.h.UnboxingAction.UNBOXING_SKIPPED
import com.dratetia.unboxing.h.Unboxing
import com.dratetia.unboxing.widget.CirclePageIndicator

abstract class UnboxingActivity : AppCompatActivity() {

    /**
     * Set in onCreate; any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var unboxing: Unboxing

    abstract fun onUnboxingAction(position: Int, title: String, action: UnboxingAction)

    abstract fun createUnboxing(): Unboxing

    /**
     * super runs first, so the activity may already be finishing when the callback fires. With 4
     * items, pressing back on index 3 reports EXPLORED; on index 2 it reports SKIPPED.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val viewPager = findViewById<ViewPager>(R.id.viewPagerMojo)
        val currentItem = viewPager.currentItem
        val title = unboxing.unboxingItems[currentItem].title
        onUnboxingAction(currentItem, title, if (currentItem == unboxing.unboxingItems.size - 1) UNBOXING_EXPLORED else UNBOXING_SKIPPED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unboxing_mojo)
        unboxing = createUnboxing()

        //Making status bar transparent
        val window = window
        // Clearing translucent status and enabling system bar backgrounds lets the transparent
        // statusBarColor below take effect; LAYOUT_FULLSCREEN lets the content extend under the
        // status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT

        //Root- Layout
        val rootLayout = findViewById<ConstraintLayout>(R.id.rootLayout)
        rootLayout.setBackgroundResource(unboxing.backgroundImage)

        //Skip Action
        val skipAction = findViewById<AppCompatTextView>(R.id.unboxingAction_skip)
        skipAction.text = unboxing.skipText
        skipAction.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The position and title are read at click time, so they reflect whichever
                    // page is showing.
                    val title = unboxing.unboxingItems[findViewById<ViewPager>(R.id.viewPagerMojo).currentItem].title
                    onUnboxingAction(findViewById<ViewPager>(R.id.viewPagerMojo).currentItem, title, UNBOXING_SKIPPED)
                }
            }
        )

        //ViewPager to display Slider Information
        val viewPagerMojo = findViewById<ViewPager>(R.id.viewPagerMojo)
        // The listener is added after the adapter is set; it is not called for the initial page,
        // only on later selections.
        viewPagerMojo.adapter = UnboxingPagerAdapter(supportFragmentManager, unboxing)
        viewPagerMojo.addOnPageChangeListener(PageChangeListener(viewPagerMojo, this))

        //Final- Action - Done
        val unboxingAction = findViewById<AppCompatTextView>(R.id.unboxingAction_mojo)
        // The initial accessibility text is built from the button's layout text, since
        // onPageSelected has not run for page 0.
        unboxingAction.contentDescription = unboxingAction.resources.getString(R.string.unboxing_next_ally, unboxingAction.text, unboxingAction.resources.getString(R.string.unboxing_button_ally))
        unboxingAction.setOnClickListener(NextButtonListener(unboxingAction, this))
        unboxingAction.setBackgroundDrawable(getDrawable(unboxing.actionBackground))

        //View Pager Dot Indicator
        val indicator = findViewById<CirclePageIndicator>(R.id.circlePageIndicatorMojo)
        // The indicator is optional in the layout; when present it follows the pager and takes its
        // colors from unboxing.
        indicator?.let {
            indicator.pager = viewPagerMojo
            indicator.selectedColor = unboxing.primaryColor
            indicator.unselectedColor = unboxing.secondaryColor
            indicator.refresh()
        }
    }

    //View Pager Adapter
    class UnboxingPagerAdapter(manager: FragmentManager, private val unboxing: Unboxing) : FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * One page per unboxing item; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible
         * page's fragment is moved to resumed.
         */
        override fun getCount(): Int {
            return unboxing.unboxingItems.size
        }

        /**
         * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
         * position yet.
         */
        override fun getItem(position: Int): Fragment = UnboxingMojoFragment.newInstance(unboxing, position)
    }

    //Page Change Listener
    class PageChangeListener(private val pager: ViewPager, private val activity: UnboxingActivity) : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(p0: Int) {
        }

        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
        }

        override fun onPageSelected(position: Int) {

            // With 3 items, position 2 is the last page: skip disappears and the button shows
            // closeText.
            val lastPage = position == activity.unboxing.unboxingItems.size - 1
            activity.findViewById<TextView>(R.id.unboxingAction_skip).visibility = if (lastPage) View.GONE else View.VISIBLE
            val title = if (lastPage) {
                activity.unboxing.closeText
            } else {
                pager.resources.getString(R.string.unboxing_action_next)
            }
            activity.findViewById<AppCompatTextView>(R.id.unboxingAction_mojo).run {
                text = title
                // The accessibility text combines the current label with the button description
                // string, so screen readers announce the label the button now shows.
                contentDescription = pager.resources.getString(R.string.unboxing_next_ally, title, pager.resources.getString(R.string.unboxing_button_ally))
            }
        }
    }

    //Next Button Click Listener
    private class NextButtonListener(private val nextButton: AppCompatTextView, private val activity: UnboxingActivity) : View.OnClickListener {

        override fun onClick(view: View) {
            // position is the page after the current one; lastPage is true when the current page
            // is already the last. With count 3 and current 2, position 3 exceeds 2.
            val position = activity.findViewById<ViewPager>(R.id.viewPagerMojo).currentItem + 1
            val lastPage = position > activity.findViewById<ViewPager>(R.id.viewPagerMojo).adapter!!.count - 1
            // The label is set before the pager moves; onPageSelected sets it again once the new
            // page is selected.
            nextButton.text = if (lastPage) {
                activity.unboxing.closeText
            } else {
                nextButton.resources.getString(R.string.unboxing_action_next)
            }
            if (!lastPage) {
                activity.findViewById<ViewPager>(R.id.viewPagerMojo).setCurrentItem(position, true)
            } else {
                // On the last page the pager stays put and the current item is reported as
                // EXPLORED.
                val title = activity.unboxing.unboxingItems[activity.findViewById<ViewPager>(R.id.viewPagerMojo).currentItem].title
                activity.onUnboxingAction(activity.findViewById<ViewPager>(R.id.viewPagerMojo).currentItem, title, UNBOXING_EXPLORED)
            }
        }
    }
}
