/*
 * Base fragment that drives the activity's assessment toolbar in one of three setups: a progress
 * bar only, custom previous, next, help and dark-mode buttons, or nothing extra when the toolbar
 * is hidden or in simple mode. onViewCreated finds the activity's toolbar and hands it to
 * configureToolbar, which binds the button and title views according to the mode flags. Each later
 * menu preparation re-reads the enabled flags to tint inflated menu items or to swap drawables on
 * the custom buttons. The mode flags must be set before the view is created, because
 * configureToolbar reads them only once. findCachedView keeps an id-to-view cache that is emptied
 * when the view is destroyed.
 */
package com.dratetia.assessment.common.view.base

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.dratetia.assessment.R
import com.dratetia.assessment.activity.BackPressHandler
import com.dratetia.assessment.common.widget.KeyboardVisibilityMonitor
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.models.Assessment
import com.dratetia.assessment.utils.DeviceUtils
import com.dratetia.assessment.utils.ReaderTheme
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.assessment.utils.ViewUtils2

/**
 * Open base whose onClick, onBackPressed and bindAssessment do nothing here, so subclasses supply
 * navigation and back handling.
 */
open class ToolbarFragment : Fragment(), BackPressHandler,
    View.OnClickListener {
    /**
     * Navigation state read on every onPrepareOptionsMenu; the defaults leave previous and help
     * disabled and next enabled.
     */
    var prevEnabled = false
    var nextEnabled = true
    var helpEnabled = false
    /**
     * When false, menu_assessments is inflated and its items are styled; when true, the custom
     * ImageView buttons are styled instead.
     */
    var menuHidden = false
    /**
     * Either this or simpleMode skips binding the custom buttons and all styling in
     * onPrepareOptionsMenu.
     */
    var toolbarHidden = false
    var simpleMode = false
    /**
     * Checked first in configureToolbar; it returns early, so the button and title fields stay
     * null in this mode.
     */
    var progressMode = false

    /**
     * Bound only by configureToolbar in full mode; otherwise null, which makes setTitle and
     * announceTitle do nothing.
     */
    private var titleView: TextView? = null
    private var nextButton: ImageView? = null
    private var prevButton: ImageView? = null
    private var helpButton: ImageView? = null
    private var darkModeButton: ImageView? = null

    /**
     * Set only in progress mode, so setProgress does nothing in the other modes.
     */
    private var progressBar: ProgressBar? = null
    /**
     * Created lazily by findCachedView; a lookup that finds nothing stores null, so later calls
     * search again.
     */
    private var viewCache: HashMap<Int, View?>? = null

    protected fun setCloseAction(closeListener: DialogInterface.OnClickListener) {}
    open fun bindAssessment(assessment: Assessment) {}

    /**
     * The host must be an AppCompatActivity, or the cast throws. The title is hidden on the action
     * bar, so titles go through setTitle on the custom title view.
     */
    open fun configureToolbar(toolbar: Toolbar) {
        val activity: AppCompatActivity = this.activity as AppCompatActivity
        val supporActionBar = activity.supportActionBar
        if (supporActionBar != null) {
            supporActionBar.setDisplayHomeAsUpEnabled(true)
            supporActionBar.setDisplayShowHomeEnabled(true)
            supporActionBar.setHomeAsUpIndicator(R.drawable.ic_close_24dp)
            supporActionBar.setHomeActionContentDescription(getString(R.string.a11y_back))
            supporActionBar.setDisplayShowTitleEnabled(false)
        }
        
        val title_toolbar = toolbar.findViewById<RelativeLayout>(R.id.assessment_custom_options)
        // Hides both the custom options area and the media toolbar, then returns before any button
        // is bound or given a listener.
        if (progressMode) {
            val media_title = toolbar.findViewById<RelativeLayout>(R.id.media_audio_toolbar)
            progressBar = toolbar.findViewById(R.id.rapidViewQuestionProgressBar)
            title_toolbar.visibility = RelativeLayout.GONE
            media_title.visibility = RelativeLayout.GONE
            progressBar?.visibility = ProgressBar.VISIBLE
            return
        }
        if (!toolbarHidden && !simpleMode) {
            prevButton = toolbar.findViewById(R.id.prev_page)
            nextButton = toolbar.findViewById(R.id.next_page)
            helpButton = toolbar.findViewById(R.id.help_me_solve_this)
            darkModeButton = toolbar.findViewById(R.id.light_dark_mode)
            titleView = toolbar.findViewById(R.id.text_assessment_toolbar_title)
            val titleHolder = toolbar.findViewById<LinearLayout>(R.id.title_holder)
            // leftMargin = minWidth/2 - navWidth/2 - startPadding. For example, 360 - 120 - 16
            // gives 180 - 60 - 16 = 104. The nav-width half is integer division, and a fractional
            // screen half is truncated.
            val minWidth: Float = DeviceUtils.getMinScreenDimension(context)
            val ssTitleStartPadding = resources
                .getDimensionPixelSize(R.dimen.assessment_toolbar_home_padding_start)
            var leftMargin = (minWidth / 2).toInt() - resources
                .getDimensionPixelSize(R.dimen.assessment_toolbar_header_nav_width) / 2 - ssTitleStartPadding
            // Fresh MATCH_PARENT params replace any params from the layout, so only the computed
            // left margin positions the title holder.
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.leftMargin = leftMargin
            titleHolder.layoutParams = layoutParams
            title_toolbar.visibility = RelativeLayout.VISIBLE
            // All four buttons route to this fragment's onClick, which a subclass must override to
            // react.
            nextButton?.setOnClickListener(this)
            prevButton?.setOnClickListener(this)
            helpButton?.setOnClickListener(this)
            darkModeButton?.setOnClickListener(this)
        }
    }

    /**
     * The content description turns "/" into "of" with no added spaces, so "3/10" becomes "3of10".
     */
    fun setTitle(title: String) {
        if (titleView != null) {
            titleView!!.text = title
            titleView!!.contentDescription =
                title.replace("/", "of")
        }
    }

    /**
     * Sends a focus event so accessibility services pick up the title; does nothing when no title
     * view is bound.
     */
    fun announceTitle() {
        titleView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Retaining the instance keeps the flags and fields across configuration changes.
     * setHasOptionsMenu is required for the menu callbacks below to run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (!menuHidden) {
            inflater.inflate(R.menu.menu_assessments, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home is consumed without any action here; every other item returns false so other
        // handlers can take it.
        if (item.itemId == android.R.id.home) {
            return true
        }
        return false
    }

    /**
     * Runs on every menu invalidation, for example after setupActionBar calls
     * invalidateOptionsMenu.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        // Dismiss the keyboard and the text entry before the menu is refreshed.
        ViewUtils2.hideKeyboard(activity)
        ViewUtils2.hideView(
            findCachedView(R.id.simpleTextEntryLayout)
        )
        KeyboardVisibilityMonitor.unregisterAll()

        if (!menuHidden && !toolbarHidden && !simpleMode) {
            // Full-toolbar path with the menu shown; context!! throws if the fragment is detached.
            val context: Context = this.context!!
            val themeColorNext =
                if (nextEnabled) android.R.color.black else R.color.mcq_navigation_disabled
            val nextColor = ContextCompat.getColor(context, themeColorNext)
            val themeColorPrev =
                if (prevEnabled) android.R.color.black else R.color.mcq_navigation_disabled
            val prevColor = ContextCompat.getColor(context, themeColorPrev)
            // The condition is inverted compared with next and previous, but it still maps enabled
            // to black and disabled to the disabled colour.
            val themeColorHelp =
                if (!helpEnabled) R.color.mcq_navigation_disabled else android.R.color.black
            val helpColor = ContextCompat.getColor(context, themeColorHelp)

            val nextItem = menu.findItem(R.id.action_next)
            val prevItem = menu.findItem(R.id.action_previous)
            val helpItem = menu.findItem(R.id.action_help)
            // Change the color of the next/prev arrows based on enabled
            if (nextItem != null) {
                val nextItemIcon = nextItem.icon
                nextItemIcon.setColorFilter(nextColor, PorterDuff.Mode.SRC_IN)
                nextItem.isEnabled = nextEnabled
                nextItem.icon = nextItemIcon
            }
            if (prevItem != null) {
                val prevItemIcon = prevItem.icon
                prevItemIcon.setColorFilter(prevColor, PorterDuff.Mode.SRC_IN)
                prevItem.isEnabled = prevEnabled
                prevItem.icon = prevItemIcon
            }
            if (helpItem != null) {
                val helpItemIcon = helpItem.icon
                helpItemIcon.setColorFilter(helpColor, PorterDuff.Mode.SRC_IN)
                helpItem.isEnabled = helpEnabled
            }
        }  else if (menuHidden && !toolbarHidden && !simpleMode) {
            if (nextButton != null){
                nextButton!!.isEnabled = nextEnabled
                nextButton!!.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity!!, if (nextEnabled)
                            R.drawable.ic_toolbar_next_enabled else R.drawable.ic_toolbar_next_disabled
                    )
                )
                nextButton!!.visibility = RelativeLayout.VISIBLE
            }

            if (prevButton != null){
                prevButton!!.isEnabled = prevEnabled
                prevButton!!.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity!!, if (prevEnabled)
                            R.drawable.ic_toolbar_prev_enabled else R.drawable.ic_toolbar_prev_disabled
                    )
                )
                prevButton!!.visibility = RelativeLayout.VISIBLE
            }

            // Unlike the arrows, a disabled help button is removed from the layout with GONE
            // rather than shown greyed out.
            if (helpButton != null){
                helpButton!!.isEnabled = helpEnabled
                helpButton!!.visibility =
                    if (helpEnabled) RelativeLayout.VISIBLE else RelativeLayout.GONE
            }
        }

        super.onPrepareOptionsMenu(menu)
    }

    override fun onClick(v: View) {}

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar is looked up in the activity, not the fragment's view. If it is absent,
        // configureToolbar never runs and all button fields stay null.
        val toolbar = activity?.findViewById<Toolbar>(R.id.assessment_toolbar_layout)
        if (toolbar != null) {
            configureToolbar(toolbar)
        }
    }

    /**
     * Does nothing for a null or non-AppCompat activity. Colours and the close icon are resolved
     * through a theme wrapper built from the current theme's style.
     */
    fun setupActionBar(activity: Activity?, title: String, showLeft: Boolean) {
        val cssStyle: Int =
            ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme)
        val theme = ContextThemeWrapper(activity, cssStyle)
        if (activity is AppCompatActivity) {
            val actionBar = (activity as AppCompatActivity?)!!.supportActionBar
            if (actionBar != null) {
                activity.invalidateOptionsMenu()
                actionBar.setDisplayHomeAsUpEnabled(showLeft)
                actionBar.setDisplayShowHomeEnabled(showLeft)
                actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(theme, R.drawable.ic_close_24dp))
                actionBar.title = title
                // Set background of the toolbar
                if (java.lang.Boolean.TRUE == ReaderTheme.DARK.name
                        .equals(ThemeSettings.currentTheme, ignoreCase = true)
                ) {
                    actionBar.setBackgroundDrawable(
                        ColorDrawable(
                            ContextCompat.getColor(
                                theme,
                                R.color.mojo_assessment_summary_bg_start_color_dark
                            )
                        )
                    )
                } else {
                    actionBar.setBackgroundDrawable(
                        ColorDrawable(
                            ContextCompat.getColor(theme, R.color.mojo_assessment_summary_bg_start_color)
                        )
                    )
                }
            }
        }
    }

    /**
     * max is set before progress, so a value above the old max is not clamped; for example, with
     * the old max at 100, value 150 and max 200 end as 150.
     */
    fun setProgress(value: Int, max: Int) {
        if (progressBar != null) {
            progressBar!!.max = max
            progressBar!!.progress = value
        }
    }

    override fun isBackBlocked(): Boolean {
        return false
    }

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * When the fragment has no view yet, this returns null without caching anything.
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * The retained fragment outlives its views, so the cache is cleared here; otherwise it would
     * keep returning views from the destroyed layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
