/*
 * A LinearLayout that inflates a feature bar and runs in one of two modes chosen by the is_tablet
 * boolean resource. On tablets it is a collapsible side panel with highlighted tool icons and a
 * separate scrubber container. On phones a menu container and a scrubber container swap places.
 * Tool taps go through toolClickListener and bar controls go through onClick, and both forward
 * choices to the ToolBarController passed to setSidePanelCallback. themeMode, set by applyTheme,
 * decides which icons and backgrounds resetIcons, applyThemeBackground and setPulseAnimationIcon
 * pick. updateAudioIcon, reached from most paths, redraws the audio icon from ReaderSdk sheet and
 * player states.
 */
package com.melvivik.vegareader.bar

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvivik.vegareader.R
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.scrubber.entry.ScrubMarker
import com.melvivik.vegareader.scrubber.entry.ScrubMarkerRegistry
import com.melvivik.vegareader.scrubber.listener.ScrubListener
import com.melvivik.vegareader.scrubber.widget.ScrubberView
import com.melvivik.vegareader.view.ToolLayoutView
import com.melvivik.vegareader.view.VegaReaderActivity

/**
 * FeatureBar
 * A single view that provides the ability to view hide drop down menu bars
 * and their menu items when using a mobile device, or a collapsible side panel
 * when using a tablet.
 *
 */
class FeatureBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * Null until setSidePanelCallback runs; every use goes through a safe call or a null check, so
     * the bar still draws and toggles without a controller, it just notifies no one.
     */
    private var sidePanelCallback: ToolBarController? = null //Callback/delegate interface for the class that implements the side panel
    // 1 = white, 2 = sepia, 3 = black
    private var themeMode: Int? = null

    /**
     * Shared by the five tool icons and the audio icon; it finds which one was tapped by comparing
     * against findViewById results. On tablets it marks that icon selected and calls
     * removeListener with its ToolOption; on phones it only calls addListener with that option.
     */
    private val toolClickListener = OnClickListener { v ->

        if (isTablet()) {
            // This runs before the visibility check below, so on a tablet any tool tap closes the
            // scrubber even when the controller reports not visible.
            closeScrubber()
        }

        // Don't do anything if this is deactivated.
        if (sidePanelCallback != null && !sidePanelCallback!!.isVisible()) {
            return@OnClickListener
        }

        // Reached when no controller is set or its isVisible returns true; with no controller, the
        // icon highlighting still happens and only the controller calls are skipped.
        if (v == findViewById<ImageView>(R.id.sidePanelToc)) {
            if (isTablet()) {
                // resetIcons puts every tool icon back to its unselected look with a transparent
                // background, so after the next two lines exactly one tool icon looks selected.
                resetIcons()
                findViewById<ImageView>(R.id.sidePanelToc).setImageResource(R.drawable.ic_side_panel_toc_selected)
                applyThemeBackground(findViewById<ImageView>(R.id.sidePanelToc))
                sidePanelCallback?.removeListener(ToolLayoutView.ToolOption.TABLE_OF_CONTENT)
            } else {
                sidePanelCallback?.addListener(ToolLayoutView.ToolOption.TABLE_OF_CONTENT)
            }
            // Passing the tapped option tells updateAudioIcon that audio is not the chosen tool,
            // so on a tablet it falls through to the pulse or plain headphones look instead of the
            // selected one.
            updateAudioIcon(toolOption = ToolLayoutView.ToolOption.TABLE_OF_CONTENT)
        } else if (v == findViewById<ImageView>(R.id.sidePanelSearch)) {
            if (isTablet()) {
                resetIcons()
                findViewById<ImageView>(R.id.sidePanelSearch).setImageResource(R.drawable.ic_side_panel_search_selected)
                applyThemeBackground(findViewById<ImageView>(R.id.sidePanelSearch))
                sidePanelCallback?.removeListener(ToolLayoutView.ToolOption.SEARCH)
            } else {
                sidePanelCallback?.addListener(ToolLayoutView.ToolOption.SEARCH)
            }
            updateAudioIcon(toolOption = ToolLayoutView.ToolOption.SEARCH)
        } else if (v == findViewById<ImageView>(R.id.sidePanelNotesPanel)) {
            if (isTablet()) {
                resetIcons()
                findViewById<ImageView>(R.id.sidePanelNotesPanel).setImageResource(R.drawable.ic_side_panel_notebook_selected)
                applyThemeBackground(findViewById<ImageView>(R.id.sidePanelNotesPanel))
                sidePanelCallback?.removeListener(ToolLayoutView.ToolOption.NOTES_PANEL)
            } else {
                sidePanelCallback?.addListener(ToolLayoutView.ToolOption.NOTES_PANEL)
            }
            updateAudioIcon(toolOption = ToolLayoutView.ToolOption.NOTES_PANEL)
            // Only the event type and the NAVIGATION launch method are given; every other field of
            // the notebook event is passed as null.
            AnalyticsTracker2.trackNotebookEvent(
                AnalyticsTracker2.NotebookEvent.LAUNCH_NOTEBOOK, null, null, null, AnalyticsTracker2.LaunchMethod.NAVIGATION,
                null, null, null, null, null, null
            )
        } else if (v == findViewById<ImageView>(R.id.sidePanelStudyGuide)) {
            if (isTablet()) {
                resetIcons()
                findViewById<ImageView>(R.id.sidePanelStudyGuide).setImageResource(R.drawable.ic_side_panel_study_tool_selected)
                applyThemeBackground(findViewById<ImageView>(R.id.sidePanelStudyGuide))
                sidePanelCallback?.removeListener(ToolLayoutView.ToolOption.STUDY_GUIDE)
            } else {
                sidePanelCallback?.addListener(ToolLayoutView.ToolOption.STUDY_GUIDE)
            }
            updateAudioIcon(toolOption = ToolLayoutView.ToolOption.STUDY_GUIDE)
        } else if (v == findViewById<ImageView>(R.id.sidePanelFontSettings)) {
            if (isTablet()) {
                resetIcons()
                findViewById<ImageView>(R.id.sidePanelFontSettings).setImageResource(R.drawable.ic_side_panel_font_settings_selected)
                applyThemeBackground(findViewById<ImageView>(R.id.sidePanelFontSettings))
                sidePanelCallback?.removeListener(ToolLayoutView.ToolOption.FONT_SETTINGS)
            } else {
                sidePanelCallback?.addListener(ToolLayoutView.ToolOption.FONT_SETTINGS)
            }
            updateAudioIcon(toolOption = ToolLayoutView.ToolOption.FONT_SETTINGS)
            // The icon's contentDescription is sent as the label of the display preference event,
            // so changing that text in the layout changes what analytics records.
            AnalyticsTracker2.trackDisplayPreference(AnalyticsTracker2.DisplayPreferenceAction.OPEN, findViewById<ImageView>(R.id.sidePanelFontSettings).contentDescription.toString(), "", null, null, null, null, null)
        } else if (v == findViewById(R.id.sidePanelAudio) as View) {
            // Audio does not follow the pattern above; selectAudio marks the icon and notifies the
            // controller without first calling resetIcons.
            selectAudio()
        }
    }

    /**
     * Views looked up with ?. are allowed to be missing from the inflated layout. The scrubber,
     * audio and five tool icons are dereferenced directly, so the layout must contain them or
     * construction throws.
     */
    init {
        inflate(context, R.layout.view_feature_bar, this)
        findViewById<ImageView>(R.id.hideScrubberView)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.scrubberContainerClose)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.sidePanelCollapseIcon)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.sidePanelScrubber).setOnClickListener(this)
        findViewById<ImageView>(R.id.sidePanelAudio).setOnClickListener(toolClickListener)
        // Home skips both click handlers and only asks the controller to hide.
        findViewById<ImageView>(R.id.sidePanelHome)?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                sidePanelCallback?.hide()
            }

        })
        findViewById<ImageView>(R.id.sidePanelMore)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.sidePanelMoreAudio)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.sidePanelToc).setOnClickListener(toolClickListener)
        findViewById<ImageView>(R.id.sidePanelSearch).setOnClickListener(toolClickListener)
        findViewById<ImageView>(R.id.sidePanelNotesPanel).setOnClickListener(toolClickListener)
        findViewById<ImageView>(R.id.sidePanelStudyGuide).setOnClickListener(toolClickListener)
        findViewById<ImageView>(R.id.sidePanelFontSettings).setOnClickListener(toolClickListener)
    }

    private fun isViewVisible(view: View): Boolean {
        return view.visibility == View.VISIBLE
    }

    /**
     * Visibility is set first so the collapse icon animation runs on a shown view; the audio icon
     * is then recomputed because sheet and player state may have changed while hidden.
     */
    fun showBar(animate: Boolean = false) {
        showView(this)
        if (animate) animateCollapseIcon(true)
        updateAudioIcon()
    }

    private fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    /**
     * Collapses the panel: hides the tool list, shows the more button and, on tablets, closes the
     * scrubber and shrinks the bar to wrap its content. With animate set, all of this waits until
     * the 350 ms animation ends.
     */
    fun setCollapsed(animate: Boolean = false) {
        if (animate) {
            // The fallback travel distance is 0 on tablets and 40dp on phones; for example at a
            // display density of 2.0, 40dp becomes 80 px, so the collapse icon moves from 0 to -80
            // px.
            val iconHeight = if (isTablet()) 0f else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40F, resources.displayMetrics)
            // The fallback is used only when no controller is set; otherwise the controller's
            // getAnimationProgress(false) supplies the distance.
            val distanceToTravel = sidePanelCallback?.getAnimationProgress(false) ?: iconHeight

            val fadeAnimation = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
            val rotationAnimation = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.sidePanelCollapseIcon), "rotation", 0f, 45f)
            val translateAnimation = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.sidePanelCollapseIcon), "translationY", 0f, -distanceToTravel)

            val animationSet = AnimatorSet()

            // Tablets leave the bar opaque and only move and rotate the icon; phones also fade the
            // whole bar from alpha 1 to 0.
            if (isTablet()) {
                animationSet.playTogether(translateAnimation, rotationAnimation)
            } else {
                animationSet.playTogether(fadeAnimation, translateAnimation, rotationAnimation)
            }

            animationSet.setDuration(350)
            animationSet.interpolator = LinearInterpolator()
            animationSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                // Layout changes are held back until here so the icon stays visible while it
                // moves.
                override fun onAnimationEnd(animation: Animator) {
                    resetIcons()

                    findViewById<ScrollView>(R.id.side_panel_too_container)?.let {
                        hideView(it)
                    }
                    findViewById<ImageView>(R.id.sidePanelMore)?.let {
                        showView(it)
                    }

                    if (isTablet()) {
                        closeScrubber()
                        findViewById<ImageView>(R.id.sidePanelCollapseIcon).let { hideView(it) }
                        // Wrap-content here is the inverse of the MATCH_PARENT heights that
                        // expandSidePanel sets, so both the bar and sidePanelContainer shrink to
                        // their contents when collapsed.
                        layoutParams.height = LayoutParams.WRAP_CONTENT
                        findViewById<RelativeLayout>(R.id.sidePanelContainer)?.layoutParams?.let {
                            it.height = LayoutParams.WRAP_CONTENT
                        }
                        // Both branches end by calling the controller's show; only tablets change
                        // layout before it.
                        sidePanelCallback?.show()
                    } else {
                        sidePanelCallback?.show()
                    }

                    // Must come after sidePanelMore is made visible, because updateMoreAudioIcon
                    // only shows the audio shortcut while that button is visible.
                    updateMoreAudioIcon()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            animationSet.start()
        } else {
            // Same end state as the animated branch, applied at once.
            resetIcons()

            findViewById<ScrollView>(R.id.side_panel_too_container)?.let { hideView(it) }
            findViewById<ImageView>(R.id.sidePanelMore)?.let {
                showView(it)
            }

            if (isTablet()) {
                closeScrubber()
                findViewById<ImageView>(R.id.sidePanelCollapseIcon).let { hideView(it) }
                layoutParams.height = LayoutParams.WRAP_CONTENT
                findViewById<RelativeLayout>(R.id.sidePanelContainer)?.layoutParams?.let {
                    it.height = LayoutParams.WRAP_CONTENT
                }
                sidePanelCallback?.show()
            } else {
                sidePanelCallback?.show()
            }
            updateMoreAudioIcon()
        }
    }

    /**
     * The scrubber flag wins over toolOption and behaves like a tap on the scrubber icon, so it
     * toggles rather than always opening. A null option with no flag does nothing.
     */
    fun selectTool(toolOption: ToolLayoutView.ToolOption? = null, scrubber: Boolean = false) {
        if (scrubber) {
            onClick(findViewById(R.id.sidePanelScrubber))
            return
        }else if(toolOption == null){
            return
        }
        // With no else branch this when covers every ToolOption, so each option maps to one icon.
        val selected: ImageView? = when(toolOption){
            ToolLayoutView.ToolOption.TABLE_OF_CONTENT ->  findViewById(R.id.sidePanelToc)
            ToolLayoutView.ToolOption.SEARCH ->  findViewById(R.id.sidePanelSearch)
            ToolLayoutView.ToolOption.NOTES_PANEL -> findViewById(R.id.sidePanelNotesPanel)
            ToolLayoutView.ToolOption.STUDY_GUIDE -> findViewById(R.id.sidePanelStudyGuide)
            ToolLayoutView.ToolOption.FONT_SETTINGS -> findViewById(R.id.sidePanelFontSettings )
            ToolLayoutView.ToolOption.AUDIO -> findViewById(R.id.sidePanelAudio )
        }
        // Going through the tap listener means the same rules apply as for a real tap: on tablets
        // the scrubber closes, and nothing happens when the controller reports not visible.
        toolClickListener.onClick(selected)
    }

    fun setScrubberEnabled(enabled: Boolean) {
        findViewById<ScrubberView>(R.id.verticalScrubber).setSliderEnabled(enabled)
    }

    /**
     * Does nothing on phones. On tablets it sets an add or delete animation as the background and
     * starts it; the cast means both drawables must inflate as AnimatedVectorDrawable.
     */
    fun animateNotesPanelIcon(add: Boolean) {

        if (isTablet()) {
            findViewById<ImageView>(R.id.addAnimationNotesPanel)?.let {

                if (add) {
                    it.background = ContextCompat.getDrawable(it.context, R.drawable.add_animation)
                } else {
                    it.background = ContextCompat.getDrawable(it.context, R.drawable.delete_animation)
                }
                (it.background as AnimatedVectorDrawable).start()
            }

        }
    }

    /**
     * Same as animateNotesPanelIcon but for the addAnimationStudy view.
     */
    fun animateStudyIcon(add: Boolean) {

        if (isTablet()) {
            findViewById<ImageView>(R.id.addAnimationStudy)?.let {

                if (add) {
                    it.background = ContextCompat.getDrawable(it.context, R.drawable.add_animation)
                } else {
                    it.background = ContextCompat.getDrawable(it.context, R.drawable.delete_animation)
                }
                (it.background as AnimatedVectorDrawable).start()
            }

        }
    }

    /**
     * Branches are tried in order and the first match wins. Example: on a phone with the sheet
     * HIDDEN and both player states at 0, the two collapsed-sheet branches fail, so the else
     * branch shows headphones with a clear background. The toolOption argument only matters on
     * tablets.
     */
    fun updateAudioIcon(forceRefresh: Boolean = false, toolOption: ToolLayoutView.ToolOption? = null) {

        if(ReaderSdk.getInstance().getRemoteAudioPlayerSheetState() == BottomSheetBehavior.STATE_DRAGGING || ReaderSdk.getInstance().getRemoteAudioPlayerSheetState() == BottomSheetBehavior.STATE_SETTLING) {
            // While the audio sheet is being dragged or is settling, the icon is left as is and
            // waits for a call once the sheet rests.
            return
        }

        // The icon depends on the audio sheet state and on the remote and local player state codes.
        findViewById<ImageView>(R.id.sidePanelAudio).post {

            // Posting to the audio icon defers the work to its message queue, so all the states
            // below are read when the runnable runs, not when this method was called.
            if(isTablet() && toolOption == ToolLayoutView.ToolOption.AUDIO ){
                findViewById<ImageView>(R.id.sidePanelAudio).setImageResource(R.drawable.ic_side_panel_audio_selected)
                applyThemeBackground(findViewById<ImageView>(R.id.sidePanelAudio))
            } else if (isTablet() && toolOption != ToolLayoutView.ToolOption.AUDIO
                &&( ReaderSdk.getInstance().getRemoteAudioPlayerState() == 6 || ReaderSdk.getInstance().getRemoteAudioPlayerState() == 3 ||
                        ReaderSdk.getInstance().getLocalAudioPlayerState() == 6 || ReaderSdk.getInstance().getLocalAudioPlayerState() == 3)) {
                setPulseAnimationIcon(findViewById<ImageView>(R.id.sidePanelAudio))
                clearIconBackground(findViewById<ImageView>(R.id.sidePanelAudio))
            } else if (!isTablet() &&
                (ReaderSdk.getInstance().getRemoteAudioPlayerSheetState() == BottomSheetBehavior.STATE_HALF_EXPANDED || ReaderSdk.getInstance().getRemoteAudioPlayerSheetState() == BottomSheetBehavior.STATE_EXPANDED)
            ) {
                findViewById<ImageView>(R.id.sidePanelAudio).setImageResource(R.drawable.ic_side_panel_audio_selected)
                applyThemeBackground(findViewById<ImageView>(R.id.sidePanelAudio))
            } else if (!isTablet() && (ReaderSdk.getInstance().getRemoteAudioPlayerSheetState() == BottomSheetBehavior.STATE_COLLAPSED || ReaderSdk.getInstance().getRemoteAudioPlayerSheetState() == BottomSheetBehavior.STATE_HIDDEN) &&
                ( ReaderSdk.getInstance().getRemoteAudioPlayerState() == 6 || ReaderSdk.getInstance().getRemoteAudioPlayerState() == 3 || ReaderSdk.getInstance().getLocalAudioPlayerState() == 6 || ReaderSdk.getInstance().getLocalAudioPlayerState() == 3)) {
                setPulseAnimationIcon(findViewById<ImageView>(R.id.sidePanelAudio))
                clearIconBackground(findViewById<ImageView>(R.id.sidePanelAudio))
            } else if (!isTablet() && (ReaderSdk.getInstance().getRemoteAudioPlayerSheetState() == BottomSheetBehavior.STATE_COLLAPSED) &&
                ( ReaderSdk.getInstance().getRemoteAudioPlayerState() == 0 || ReaderSdk.getInstance().getRemoteAudioPlayerState() == 2 || ReaderSdk.getInstance().getLocalAudioPlayerState() == 0 || ReaderSdk.getInstance().getLocalAudioPlayerState() == 2)) {
                findViewById<ImageView>(R.id.sidePanelAudio).setImageResource(R.drawable.ic_side_panel_audio_selected)
                applyThemeBackground(findViewById<ImageView>(R.id.sidePanelAudio))
            } else {
                // This reads DataManager.currentTheme rather than themeMode; theme 3 uses the
                // selected drawable as its normal look, matching how resetIcons draws the dark
                // theme.
                if (DataManager.currentTheme == 3) {
                    findViewById<ImageView>(R.id.sidePanelAudio).setImageResource(R.drawable.ic_side_panel_audio_selected)
                } else {
                    findViewById<ImageView>(R.id.sidePanelAudio).setImageResource(R.drawable.ic_side_panel_headphones)
                }
                clearIconBackground(findViewById<ImageView>(R.id.sidePanelAudio))

            }

            // Runs inside the posted block, after the audio icon is set, so the collapsed shortcut
            // follows the same player state.
            updateMoreAudioIcon()
        }

    }

    /**
     * Forwards to the scrubber's setSliderProgress; setScrubberProgress below forwards to
     * setSliderPosition instead.
     */
    fun setScrubberPosition(position: Int) {
        findViewById<ScrubberView>(R.id.verticalScrubber)?.setSliderProgress(position)
    }

    /**
     * The animate flag is passed straight to the scrubber's setSliderPosition.
     */
    fun setScrubberProgress(position: Int, animate: Boolean) {
        findViewById<ScrubberView>(R.id.verticalScrubber).setSliderPosition(position, animate)
    }

    fun setScrubberLabels(labels: ArrayList<String>?) {
        findViewById<ScrubberView>(R.id.verticalScrubber).setSliderLabels(labels)
    }

    fun setPageReadMarkers(pageReadMarkers: List<Int>) {
        findViewById<ScrubberView>(R.id.verticalScrubber)?.setPageReadMarkers(pageReadMarkers)
    }

    fun setScrubberPages(pages: List<ScrubMarker>) {
        findViewById<ScrubberView>(R.id.verticalScrubber)?.setPages(pages)
    }

    /**
     * Dereferences the scrubber directly, so it throws if verticalScrubber is absent from the
     * layout.
     */
    fun getHistoryLocation(): Int {
        return findViewById<ScrubberView>(R.id.verticalScrubber).historyLocation
    }

    /**
     * themeMode is stored first so the highlightTool call at the end, and everything it calls,
     * picks resources for the new theme. Value 2 selects sepia and 3 dark; every other value,
     * including 1, gets the default resources here.
     */
    fun applyTheme(theme: Int, toolOption: ToolLayoutView.ToolOption?) {
        themeMode = theme
        findViewById<ScrubberView>(R.id.verticalScrubber).applyTheme(theme)
        when (theme) {
            2 -> {
                // Tablets recolor the bar, both panel containers, the home, more and close icons
                // and the dividers; phones only swap the bar background.
                if (isTablet()) {
                    findViewById<RelativeLayout>(R.id.layoutFeatureBar)?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_sepia_theme))
                    findViewById<RelativeLayout>(R.id.sidePanelContainer)?.setBackgroundResource(R.drawable.tab_feature_bar_bg_sepia)
                    findViewById<RelativeLayout>(R.id.scrubberContainer)?.setBackgroundResource(R.drawable.tab_feature_bar_bg_sepia)
                    findViewById<ImageView>(R.id.sidePanelHome)?.setImageResource(R.drawable.ic_home_24)
                    findViewById<ImageView>(R.id.sidePanelMore)?.setImageResource(R.drawable.ic_side_drawer_add)
                    findViewById<ImageView>(R.id.scrubberContainerClose)?.setImageResource(R.drawable.tab_close_default_theme)
                    findViewById<ImageView>(R.id.home_divider)?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_home_divider_sepia_theme))
                    findViewById<ImageView>(R.id.scrubber_divider)?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_home_divider_sepia_theme))
                } else {
                    findViewById<RelativeLayout>(R.id.layoutFeatureBar)?.setBackgroundResource(R.drawable.feature_bar_bg_sepia)
                }
                // The menu dividers and collapse icon are themed on both device types.
                findViewById<View>(R.id.menuDivider1)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_sepia_theme))
                findViewById<View>(R.id.menuDivider2)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_sepia_theme))
                findViewById<ImageView>(R.id.sidePanelCollapseIcon).setImageResource(R.drawable.ic_side_drawer_close)
            }
            3 -> {
                if (isTablet()) {
                    findViewById<RelativeLayout>(R.id.layoutFeatureBar)?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_dark_theme))
                    findViewById<RelativeLayout>(R.id.sidePanelContainer)?.setBackgroundResource(R.drawable.tab_feature_bar_bg_night)
                    findViewById<RelativeLayout>(R.id.scrubberContainer)?.setBackgroundResource(R.drawable.tab_feature_bar_bg_night)
                    findViewById<ImageView>(R.id.sidePanelHome)?.setImageResource(R.drawable.ic_home_24_dark)
                    findViewById<ImageView>(R.id.sidePanelMore)?.setImageResource(R.drawable.ic_side_drawer_add_black)
                    findViewById<ImageView>(R.id.scrubberContainerClose)?.setImageResource(R.drawable.tab_close_dark_theme)
                    findViewById<ImageView>(R.id.home_divider)?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_home_divider_dark_theme))
                    findViewById<ImageView>(R.id.scrubber_divider)?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_home_divider_dark_theme))
                } else {
                    findViewById<RelativeLayout>(R.id.layoutFeatureBar)?.setBackgroundResource(R.drawable.feature_bar_bg_dark_theme)
                }
                findViewById<View>(R.id.menuDivider1)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_black_theme))
                findViewById<View>(R.id.menuDivider2)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_black_theme))
                findViewById<ImageView>(R.id.sidePanelCollapseIcon).setImageResource(R.drawable.ic_side_drawer_close_black)
            }
            else -> {
                if (isTablet()) {
                    findViewById<RelativeLayout>(R.id.layoutFeatureBar)?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_default_theme))
                    findViewById<RelativeLayout>(R.id.sidePanelContainer)?.setBackgroundResource(R.drawable.tab_feature_bar_bg_default)
                    findViewById<RelativeLayout>(R.id.scrubberContainer)?.setBackgroundResource(R.drawable.tab_feature_bar_bg_default)
                    findViewById<ImageView>(R.id.sidePanelHome)?.setImageResource(R.drawable.ic_home_24)
                    findViewById<ImageView>(R.id.sidePanelMore)?.setImageResource(R.drawable.ic_side_drawer_add)
                    findViewById<ImageView>(R.id.scrubberContainerClose)?.setImageResource(R.drawable.tab_close_default_theme)
                    findViewById<ImageView>(R.id.home_divider)?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_home_divider_default_theme))
                    findViewById<ImageView>(R.id.scrubber_divider)?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_home_divider_default_theme))
                } else {
                    findViewById<RelativeLayout>(R.id.layoutFeatureBar)?.setBackgroundResource(R.drawable.feature_bar_bg_default)
                }
                findViewById<View>(R.id.menuDivider1)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_white_theme))
                findViewById<View>(R.id.menuDivider2)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_white_theme))
                findViewById<ImageView>(R.id.sidePanelCollapseIcon).setImageResource(R.drawable.ic_side_drawer_close)
            }
        }

        // Recoloring leaves tool icons in their old state, so the selection is redrawn for the
        // given option.
        highlightTool(toolOption)

    }

    /**
     * Always starts from resetIcons. A non-null option marks its icon only on tablets, and on
     * phones the option has no effect. A null option re-marks the scrubber icon on a tablet when
     * the scrubber container is showing.
     */
    private fun highlightTool(toolOption: ToolLayoutView.ToolOption?) {
        resetIcons()
        if(toolOption != null) {
            when (toolOption) {
                ToolLayoutView.ToolOption.TABLE_OF_CONTENT -> {
                    if (isTablet()) {
                        findViewById<ImageView>(R.id.sidePanelToc).setImageResource(R.drawable.ic_side_panel_toc_selected)
                        applyThemeBackground(findViewById<ImageView>(R.id.sidePanelToc))
                        sidePanelCallback?.removeListener(ToolLayoutView.ToolOption.TABLE_OF_CONTENT)
                    }
                }
                ToolLayoutView.ToolOption.SEARCH -> {
                    if (isTablet()) {
                        findViewById<ImageView>(R.id.sidePanelSearch).setImageResource(R.drawable.ic_side_panel_search_selected)
                        applyThemeBackground(findViewById<ImageView>(R.id.sidePanelSearch))
                        sidePanelCallback?.removeListener(ToolLayoutView.ToolOption.SEARCH)
                    }
                }
                ToolLayoutView.ToolOption.NOTES_PANEL -> {
                    if (isTablet()) {
                        findViewById<ImageView>(R.id.sidePanelNotesPanel).setImageResource(R.drawable.ic_side_panel_notebook_selected)
                        applyThemeBackground(findViewById<ImageView>(R.id.sidePanelNotesPanel))
                        sidePanelCallback?.removeListener(ToolLayoutView.ToolOption.NOTES_PANEL)
                    }
                }
                // Unlike the tap listener, this path can mark AUDIO as well, using the same
                // removeListener call as the other tools.
                ToolLayoutView.ToolOption.AUDIO -> {
                    if (isTablet()) {
                        findViewById<ImageView>(R.id.sidePanelAudio).setImageResource(R.drawable.ic_side_panel_audio_selected)
                        applyThemeBackground(findViewById<ImageView>(R.id.sidePanelAudio))
                        sidePanelCallback?.removeListener(ToolLayoutView.ToolOption.AUDIO)
                    }
                }
                ToolLayoutView.ToolOption.STUDY_GUIDE -> {
                    if (isTablet()) {
                        findViewById<ImageView>(R.id.sidePanelStudyGuide).setImageResource(R.drawable.ic_side_panel_study_tool_selected)
                        applyThemeBackground(findViewById<ImageView>(R.id.sidePanelStudyGuide))
                        sidePanelCallback?.removeListener(ToolLayoutView.ToolOption.STUDY_GUIDE)
                    }
                }
                ToolLayoutView.ToolOption.FONT_SETTINGS -> {
                    if (isTablet()) {
                        findViewById<ImageView>(R.id.sidePanelFontSettings).setImageResource(R.drawable.ic_side_panel_font_settings_selected)
                        applyThemeBackground(findViewById<ImageView>(R.id.sidePanelFontSettings))
                        sidePanelCallback?.removeListener(ToolLayoutView.ToolOption.FONT_SETTINGS)
                    }
                }
            }
        }else{
            val visible = if (isTablet()) {
                // A missing scrubberContainer counts as not visible. The phone check looks at
                // verticalScrubber itself, while isScrubberOpen looks at mainScrubberContainer.
                findViewById<RelativeLayout>(R.id.scrubberContainer)?.let { isViewVisible(it) } ?:  false
            } else {
                isViewVisible(findViewById(R.id.verticalScrubber) as ScrubberView)
            }

            if (visible) {
                if (isTablet()) {
                    applyThemeBackground(findViewById(R.id.sidePanelScrubber) as ImageView)
                    findViewById<ImageView>(R.id.sidePanelScrubber).setImageResource(R.drawable.ic_side_panel_navigation_selected)
                }
            }
        }
    }

    /**
     * The argument must be a non-null ImageView; anything else fails the cast.
     */
    private fun clearIconBackground(v: View?) {
        (v as ImageView).setBackgroundResource(android.R.color.transparent)
    }

    /**
     * Any themeMode other than 1 or 2, including null before applyTheme runs, gets the black
     * highlight background.
     */
    private fun applyThemeBackground(v: View?) {
        val iconView = v as ImageView
        when (themeMode) {
            1 -> iconView.setBackgroundResource(R.drawable.theme_bg_white_side_panel)
            2 -> iconView.setBackgroundResource(R.drawable.theme_bg_sepia_side_panel)
            else -> iconView.setBackgroundResource(R.drawable.theme_bg_black_side_panel)
        }
    }

    /**
     * Loads a theme-matched animated pulse into the icon through Glide. It returns early when the
     * host VegaReaderActivity is destroyed, because Glide refuses loads for a destroyed activity.
     */
    private fun setPulseAnimationIcon(iconView: ImageView) {
        iconView.let {
            if (it.context != null) {
                if (it.context is VegaReaderActivity) {
                    if ((it.context as VegaReaderActivity).isDestroyed) return
                }
                // Only themeMode 3 picks the dark assets; null or any other value gets the light
                // ones.
                val animationId = if (themeMode != 3) R.drawable.audio_pulse_animation_light else R.drawable.audio_pulse_animation_dark
                val placeholderId = if (themeMode != 3) R.drawable.audio_pulse_placeholder_light else R.drawable.audio_pulse_placeholder_dark
                // The target is 28dp square; for example at a density of 3.0 that is 84 px on each
                // side.
                val sizeInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, it.resources.displayMetrics).toInt()
                com.bumptech.glide.Glide.with(it.context)
                    .load(animationId)
                    .apply {
                        override(sizeInPx, sizeInPx)
                        placeholder(placeholderId)
                        // dontAnimate turns off Glide's transition between placeholder and image;
                        // the request itself is started by into inside this apply block.
                        dontAnimate()
                        into(com.bumptech.glide.request.target.GlideDrawableImageViewTarget(it))
                    }
                (iconView.drawable as? Animatable)?.start()
            }
        }
    }

    private fun hideView(view: View) {
        view.visibility = View.GONE
    }

    /**
     * Read from resources on every call, so the value follows the resource qualifiers of the
     * current configuration.
     */
    private fun isTablet(): Boolean {
        return resources.getBoolean(R.bool.is_tablet)
    }

    /**
     * In theme 3 the unselected look uses the selected drawables, so in dark mode a selected tool
     * differs only by its background. Backgrounds are cleared for the five tool icons but not for
     * the scrubber icon, which closeScrubber clears.
     */
    fun resetIcons() {
        when (themeMode) {
            3 -> {
                findViewById<ImageView>(R.id.sidePanelScrubber).setImageResource(R.drawable.ic_side_panel_navigation_selected)
                findViewById<ImageView>(R.id.sidePanelSearch).setImageResource(R.drawable.ic_side_panel_search_selected)
                findViewById<ImageView>(R.id.sidePanelToc).setImageResource(R.drawable.ic_side_panel_toc_selected)
                findViewById<ImageView>(R.id.sidePanelNotesPanel).setImageResource(R.drawable.ic_side_panel_notebook_selected)
                findViewById<ImageView>(R.id.sidePanelStudyGuide).setImageResource(R.drawable.ic_side_panel_study_tool_selected)
                findViewById<ImageView>(R.id.sidePanelFontSettings).setImageResource(R.drawable.ic_side_panel_font_settings_selected)

                findViewById<ImageView>(R.id.hideScrubberView)?.setImageResource(R.drawable.ic_show_all_menu_dark_theme)

                findViewById<View>(R.id.menuDivider1)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_black_theme))
                findViewById<View>(R.id.menuDivider2)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_black_theme))
            }
            else -> {
                findViewById<ImageView>(R.id.sidePanelScrubber).setImageResource(R.drawable.ic_side_panel_navigation)
                findViewById<ImageView>(R.id.sidePanelSearch).setImageResource(R.drawable.ic_side_panel_search)
                findViewById<ImageView>(R.id.sidePanelToc).setImageResource(R.drawable.ic_side_panel_toc)
                findViewById<ImageView>(R.id.sidePanelNotesPanel).setImageResource(R.drawable.ic_side_panel_notebook)
                findViewById<ImageView>(R.id.sidePanelStudyGuide).setImageResource(R.drawable.ic_side_panel_study_tool)
                findViewById<ImageView>(R.id.sidePanelFontSettings).setImageResource(R.drawable.ic_side_panel_font_settings)

                findViewById<ImageView>(R.id.hideScrubberView)?.setImageResource(R.drawable.ic_show_all_menu_default_theme)
            }
        }
        clearIconBackground(findViewById<ImageView>(R.id.sidePanelToc))
        clearIconBackground(findViewById<ImageView>(R.id.sidePanelSearch))
        clearIconBackground(findViewById<ImageView>(R.id.sidePanelNotesPanel))
        clearIconBackground(findViewById<ImageView>(R.id.sidePanelStudyGuide))
        clearIconBackground(findViewById<ImageView>(R.id.sidePanelFontSettings))

        // The audio icon has its own rules, so it is recomputed rather than reset with the others.
        updateAudioIcon()
    }

    /**
     * closeScrubber also resets icons, so the bar is in a neutral state when shown again.
     */
    fun hideBar() {
        hideView(this)
        closeScrubber()
    }


    /**
     * Handles the bar's own controls; tool icons are routed to toolClickListener in init instead.
     */
    override fun onClick(v: View?) {


        if (v == findViewById<ImageView>(R.id.hideScrubberView)
            || v == findViewById<ImageView>(R.id.scrubberContainerClose)
        ) {
            closeScrubber()
        } else if (v == findViewById<ImageView>(R.id.sidePanelScrubber)) {
            var animate = false
            // animate ends up true only when closing, and isScrubberOpen is read again after the
            // toggle, so the controller receives the new open state.
            if (isScrubberOpen()) {
                closeScrubber()
                animate = true
            } else {
                openScrubber()
            }

            sidePanelCallback?.animateToggle(isScrubberOpen(), animate)
        } else if (v == findViewById<ImageView>(R.id.sidePanelCollapseIcon)) {
            // The collapsed flag is stored before the animation starts; expandSidePanel sets it
            // back to false.
            DataManager.isSideBarCollapsed = true
            setCollapsed(animate = true)
        } else if (v == findViewById<ImageView>(R.id.sidePanelMore)) {
            expandSidePanel(animate = true)
        } else if (v == findViewById<ImageView>(R.id.sidePanelMoreAudio)) {
            // The panel expands without animation first so the audio icon is visible when it is
            // marked selected.
            expandSidePanel()
            selectAudio()
        }
    }

    /**
     * Resets all icons, then on tablets marks the scrubber icon and shows its container beside the
     * panel; on phones the scrubber replaces the menu. Afterwards the scrubber is told to notify
     * its listener, a screen view is tracked and the coach mark flag is passed on.
     */
    private fun openScrubber() {
        resetIcons()
        updateAudioIcon()

        if (isTablet()) {
            applyThemeBackground(findViewById(R.id.sidePanelScrubber) as ImageView)
            findViewById<ImageView>(R.id.sidePanelScrubber).setImageResource(R.drawable.ic_side_panel_navigation_selected)

            findViewById<RelativeLayout>(R.id.scrubberContainer)?.apply {
                showView(this)
            }

        } else {
            findViewById<LinearLayout>(R.id.mainScrubberContainer)?.apply {
                showView(this)
            }
            findViewById<ScrollView>(R.id.mainMenuContainer)?.apply {
                hideView(this)
            }
        }

        findViewById<ScrubberView>(R.id.verticalScrubber)?.notifyScrubberListener()

        AnalyticsTracker2.trackScreenView("Scrubber")
        findViewById<ScrubberView>(R.id.verticalScrubber)?.updateCoachMarkState(DataManager.showCoachMark)
    }

    /**
     * Reverses the end state of setCollapsed: shows the tool list, hides both more buttons and
     * gives the bar and sidePanelContainer full height.
     */
    private fun expandSidePanel(animate: Boolean = false) {
        findViewById<ScrollView>(R.id.side_panel_too_container)?.apply {
            showView(this)
        }
        findViewById<ImageView>(R.id.sidePanelMore)?.apply {
            hideView(this)
        }
        findViewById<ImageView>(R.id.sidePanelMoreAudio)?.apply {
            hideView(this)
        }
        DataManager.isSideBarCollapsed = false
        layoutParams.height = LayoutParams.MATCH_PARENT
        findViewById<RelativeLayout>(R.id.sidePanelContainer)?.layoutParams?.let {
            it.height = LayoutParams.MATCH_PARENT
        }
        showView(findViewById<ImageView>(R.id.sidePanelCollapseIcon))
        if (animate) animateCollapseIcon(true)
        updateAudioIcon()
    }

    /**
     * Mirrors the setCollapsed animation in reverse, rotating from -45 to 0 and moving back from
     * -distance to 0. With no controller the distance is 0, so the icon only rotates, plus the
     * fade in on phones.
     */
    private fun animateCollapseIcon(expand: Boolean) {
        val distanceToTravel = sidePanelCallback?.getAnimationProgress(expand) ?: 0f

        val fadeAnimation = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        val rotationAnimation = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.sidePanelCollapseIcon), "rotation", -45f, 0f)
        val translateAnimation = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.sidePanelCollapseIcon), "translationY", -distanceToTravel, 0f)

        val animationSet = AnimatorSet()

        if (isTablet()) {
            animationSet.playTogether(translateAnimation, rotationAnimation)
        } else {
            animationSet.playTogether(fadeAnimation, translateAnimation, rotationAnimation)
        }

        animationSet.setDuration(350)
        animationSet.interpolator = LinearInterpolator()
        animationSet.start()
    }

    /**
     * On tablets the controller gets removeListener and on phones addListener, as with the other
     * tools. On phones the posted updateAudioIcon can replace this selected look depending on the
     * sheet state.
     */
    fun selectAudio() {
        findViewById<ImageView>(R.id.sidePanelAudio).setImageResource(R.drawable.ic_side_panel_audio_selected)
        applyThemeBackground(findViewById<ImageView>(R.id.sidePanelAudio))

        if(isTablet()){
            sidePanelCallback?.removeListener(ToolLayoutView.ToolOption.AUDIO)
        }else{
            sidePanelCallback?.addListener(ToolLayoutView.ToolOption.AUDIO)
        }
        updateAudioIcon(toolOption = ToolLayoutView.ToolOption.AUDIO)
    }

    /**
     * GONE rather than INVISIBLE, so the icon's space is released.
     */
    fun setAudioBookIconVisibility(visible: Boolean) {
        val audioIcon = findViewById<ImageView>(R.id.sidePanelAudio)
        if (visible) showView(audioIcon) else hideView(audioIcon)
    }

    fun setScrubberListener(scrubberListener: ScrubListener) {
        findViewById<ScrubberView>(R.id.verticalScrubber).scrubberListener = scrubberListener
    }

    /**
     * Safe to call repeatedly: on tablets the controller's animateToggle fires only when the
     * container was visible. Phones swap the menu back in place of the scrubber.
     */
    fun closeScrubber() {

        resetIcons()
        // resetIcons already calls updateAudioIcon, so the icon is recomputed twice; each call
        // posts its own update.
        updateAudioIcon()
        if (isTablet()) {
            findViewById<RelativeLayout>(R.id.scrubberContainer)?.apply {
                if (isViewVisible(this)) {
                    hideView(this)
                    sidePanelCallback?.animateToggle(false, true) // animate
                }
            }
            // Needed because resetIcons never clears the scrubber icon background that
            // openScrubber set.
            clearIconBackground(findViewById(R.id.sidePanelScrubber))

        } else {
            findViewById<LinearLayout>(R.id.mainScrubberContainer)?.apply {
                hideView(this)
            }
            findViewById<ScrollView>(R.id.mainMenuContainer)?.apply {
                showView(this)
            }
        }
    }

    fun setSidePanelCallback(sidePanelCallback: ToolBarController) {
        this.sidePanelCallback = sidePanelCallback
    }

    /**
     * Passes the index and registry straight to the scrubber.
     */
    fun setScrubberData(paragraphIndex: Int, scrubberData: ScrubMarkerRegistry) {
        findViewById<ScrubberView>(R.id.verticalScrubber).setScrubberData(paragraphIndex, scrubberData)
    }

    /**
     * Delegates to the scrubber's resetSlider.
     */
    fun refreshScrubber() {
        findViewById<ScrubberView>(R.id.verticalScrubber)?.resetSlider()
    }

    /**
     * Checks a different container per device type; a missing container counts as closed.
     */
    fun isScrubberOpen(): Boolean {
        return if (isTablet()) {
            findViewById<RelativeLayout>(R.id.scrubberContainer)?.let { isViewVisible(it) } ?: false
        } else {
            findViewById<LinearLayout>(R.id.mainScrubberContainer)?.let { isViewVisible(it) } ?: false
        }
    }

    /* Shows the animated audio shortcut next to the collapsed "more" button while a player reports state 3. */
    private fun updateMoreAudioIcon(){

        // A visible sidePanelMore stands for the collapsed panel, since setCollapsed shows it and
        // expandSidePanel hides it; in every other case the shortcut is hidden.
        if (findViewById<ImageView>(R.id.sidePanelMore)?.visibility == View.VISIBLE &&
            (ReaderSdk.getInstance().getRemoteAudioPlayerState() == 3 || ReaderSdk.getInstance().getLocalAudioPlayerState() == 3 )) {
            findViewById<ImageView>(R.id.sidePanelMoreAudio)?.let {
                setPulseAnimationIcon(it)
            }
            findViewById<ImageView>(R.id.sidePanelMoreAudio)?.apply {
                showView(this)
            }
        } else {
            findViewById<ImageView>(R.id.sidePanelMoreAudio)?.apply {
                hideView(this)
            }
        }
    }
}
