/*
 * ScrubberView inflates a vertical scrubber layout, loads bitmaps into its ScrubberBarV2 slider
 * and turns the slider's SeekListener callbacks into ScrubListener calls. Label callbacks from the
 * slider place three overlay icons (thumb, bookmark, history) at vertical offsets that are
 * recorded in the markers map. buildCoachMarks then turns the visible icons into a CoachMarkDialog
 * sequence, ordered from the top offset down. A SharedPreferences flag records that the sequence
 * was shown; coachMarkPending and the dismissal flags decide whether it is built again. Callers
 * feed data through setScrubberData and the setters, and applyTheme swaps icons and colors for the
 * sepia, night or default look.
 */
package com.melvivik.vegareader.scrubber.widget

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.melvivik.vegareader.scrubber.R
import com.melvivik.vegareader.scrubber.entry.ScrubMarker
import com.melvivik.vegareader.scrubber.entry.ScrubMarkerRegistry
import com.melvivik.vegareader.scrubber.listener.ScrubListener
import com.dratetia.coachmark.CoachMarkDialog
import com.dratetia.coachmark.model.ArrowOrientation
import com.dratetia.coachmark.model.CoachMark
import com.dratetia.coachmark.model.CoachMarkAction
import com.dratetia.coachmark.model.CoachMarkInfo
import com.dratetia.coachmark.model.OverlayShape

class ScrubberView
@JvmOverloads
constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(
    context,
    attributeSet,
    defStyleAttr,
) {
    // Every slider event is forwarded through safe calls, so while this is null the events are
    // silently dropped.
    var scrubberListener: ScrubListener? = null
    // Maps a truncated vertical offset from onDrawLabel to a label name ("Thumb", "Bookmarks" or
    // "History"); onDrawLabel skips names already present, so each name appears at most once, and
    // buildCoachMarks orders entries by this key.
    private var markers: HashMap<Int, String>
    // Holds the registry last passed to setScrubberData; the slider's page list is built from its
    // copyMarkers result.
    var data: ScrubMarkerRegistry? = null
    // Private preference file whose "COACH_MARK_SCRUBBER_VISIBILITY" boolean becomes true the
    // first time showCoachMark runs.
    private var preferences: SharedPreferences

    private var thumbIcon: ImageView
    private var bookmarkIcon: ImageView
    private var historyIcon: ImageView
    // Set true by buildCoachMarks and overwritten by updateCoachMarkState; while true,
    // onScrubbingChanged may build coach marks even after the preference flag is set.
    private var coachMarkPending: Boolean = false
    var view: View
// CoachmarkTheme
    private var theme:Int = 0
    var slider: ScrubberBarV2? = null
    var rootLayout: ConstraintLayout?=null

    // Integer codes that applyTheme compares its argument against; values other than 2 or 3 select
    // the default look.
    enum class Theme(val value:Int) {
        SEPIA(2),
        NIGHT(3)
    }

    // Orders (offset, label) pairs by ascending offset, so a mark at y=120 sorts before one at
    // y=300; buildCoachMarks relies on toMap keeping this order.
    internal class FirstValueComparator : Comparator<Pair<Int, String>> {
        override fun compare(o1: Pair<Int, String>, o2: Pair<Int, String>): Int {
            return compareValues(o1.first, o2.first)
        }
    }
    init {
        // Inflation attaches the layout to this view, so the findViewById lookups below resolve
        // inside the inflated hierarchy.
        view = LayoutInflater.from(context).inflate(R.layout.vertical_vegareader_scrubber, this@ScrubberView, true)
        thumbIcon = view.findViewById(R.id.scrubber_thumb)
        bookmarkIcon = view.findViewById(R.id.scrubber_bookmark)
        historyIcon = view.findViewById(R.id.scrubber_history)
        // Looked up but not stored or used afterwards in this class.
        var relativeLayout: RelativeLayout = view.findViewById(R.id.relativeLayout)
        preferences = context.getSharedPreferences("COACH_MARK_SCRUBBER", Context.MODE_PRIVATE)
        markers = HashMap()
        // Default theme code until applyTheme is called.
        theme = 1


        // slider must be assigned before the icon and listener calls below, which are all safe
        // calls and do nothing if the id is missing.
        slider = view.findViewById(R.id.scrubberSlider)
        rootLayout = view.findViewById(R.id.root_layout_scrubber)
        val historyDrawable: Bitmap? =
            AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_default)?.toBitmap()
        val scrollStateDrawable: Bitmap? =
            AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_default)?.toBitmap()
        val defaultThumb: Bitmap? =
            AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_thumb_default)?.toBitmap()
        val scrolledStateThumb: Bitmap? =
            AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_thumb_default)?.toBitmap()

        // The !! operators throw if any of the four drawables fails to load, so every resource
        // must exist.
        slider?.setIcons(historyDrawable!!, scrollStateDrawable!!, defaultThumb!!, scrolledStateThumb!!)
        // Sets the default bookmark marker bitmaps; applyTheme replaces them later.
        setInlineUpThumpIcons(R.drawable.ic_scrubber_v2_bookmark)
        val historyOverBM: Bitmap = AppCompatResources.getDrawable(
            context, R.drawable
                .ic_scrubber_v2_history_over_bookmark
        )?.toBitmap()!!
        val thumbOverBookmark: Bitmap = AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_thumb_over_bookmark)?.toBitmap()!!
        // Variants drawn when the history or thumb sits over a bookmark; the !! in both loads
        // above throws on a missing resource.
        slider?.setHighlightIcons(historyOverBM, thumbOverBookmark)

        slider?.setOnScrubberSeekBarChangeListener(object : ScrubberBarV2.SeekListener{
            override fun onScrubPreview(page: Int?) {
                // A null page is reported as 0, and the boolean true is passed along with it.
                scrubberListener?.setMarkerSelected(page ?: 0,true)
            }

            // A null stopPage becomes page 0, both for the slider selection and for the listener.
            override fun onSeekPositionChanged(bar: ScrubberBarV2, startPage: Int?, stopPage: Int?) {
                slider?.setSelectedPage(stopPage ?: 0)
                scrubberListener?.onMarkerTapped(stopPage ?: 0)
            }

            // Overlay visibility changes are ignored here.
            override fun onOverlayChanged(show: Boolean) {}

            // Reaching the end of a scrub is reported to the listener as onScrubEnd.
            override fun onScrubReset() {
                scrubberListener?.onScrubEnd()
            }

            override fun onHistoryTouched(bar: ScrubberBarV2, page: Int?) {
                // The !! throws a NullPointerException when the slider reports a null page.
                scrubberListener?.onMarkerRemoved(page!!)
            }

            // Returns the listener's label for the page; when there is no listener or the label is
            // null it returns an empty string.
            override fun pageTitle(page: Int): String? {
                scrubberListener?.apply {
                    getMarkerLabel(page)?.let { return@pageTitle it }
                }
                return ""
            }

            override fun onScrubMove(page: Int, rawX: Float, rawY: Float) {
                scrubberListener?.onScrubMove(page, rawX, rawY)
            }

            // y arrives as a pixel offset and is used directly as the icon's top margin. For
            // example "Thumb" at y=120.5 stores key 120, sets the thumb's top margin to 120 and,
            // while no History entry exists, sets lastPosition to 128.5.
            override fun onDrawLabel(y: Float, label: String) {
                val percent = y
                val scrubberViewName = label
                markers?.let { map ->
                    if (scrubberViewName == "Thumb") {
                        // Removes the earlier Thumb entry so the check below lets the thumb be
                        // repositioned on every call; the other labels are placed only once.
                        map.values.remove(scrubberViewName)
                    }
                    // A label already in the map is ignored, so a second "Bookmarks" call leaves
                    // the bookmark where it was.
                    if (!map.containsValue(scrubberViewName)) {
                        // toInt truncates, so two labels that fall on the same whole-pixel offset
                        // overwrite each other's entry.
                        map[percent.toInt()] = scrubberViewName
                        when (scrubberViewName) {
                            "History" -> {
                                // The history mark replaces the thumb and bookmark marks
                                lastPosition = percent + 8
                                thumbIcon.visibility = View.GONE
                                bookmarkIcon.visibility = View.GONE
                                map.clear()
                                map[percent.toInt()] = scrubberViewName
                                // Restarts the coach-mark sequence at its first entry, because the
                                // set of marks has just changed.
                                coachMarkIndex = 0
                                historyIcon.visibility = View.VISIBLE
                                (historyIcon.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, percent.toInt(), 0, 0)
                                // Assigning layoutParams back to the view requests a new layout,
                                // so the changed margin takes effect.
                                historyIcon.layoutParams = historyIcon.layoutParams
                            }
                            "Bookmarks" -> {
                                bookmarkIcon.visibility = View.VISIBLE
                                (bookmarkIcon.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, percent.toInt(), 0, 0)
                                bookmarkIcon.layoutParams = bookmarkIcon.layoutParams
                            }
                            "Thumb" -> {
                                thumbIcon.visibility = View.VISIBLE
                                (thumbIcon.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, percent.toInt(), 0, 0)
                                thumbIcon.layoutParams = thumbIcon.layoutParams
                                // lastPosition follows the thumb only until a History entry
                                // exists; after that it keeps the history's offset.
                                if (markers?.containsValue("History") == false) {
                                    lastPosition = percent + 8
                                }
                            }
                        }
                    }
                }
            }

            override fun onScrubbingChanged(isScrubbing: Boolean) {
                val thumbTouchedFirstTime = isScrubbing
                // Runs only when the sequence has never been shown or a build is still pending.
                if (!preferences.getBoolean("COACH_MARK_SCRUBBER_VISIBILITY", false) || coachMarkPending) {
                    // Because && binds tighter than ||, this reads (!coachMarkShowing &&
                    // !thumbCoachMarkDismissed) || (isScrubbing && !historyScrubbed &&
                    // !bookmarkCoachMarkDismissed). For example, after the first sequence is
                    // shown, only the first scrub that touches the thumb passes.
                    if ((!coachMarkShowing && !thumbCoachMarkDismissed) || thumbTouchedFirstTime
                        && !historyScrubbed && !bookmarkCoachMarkDismissed
                    ) {
                        // On that first scrub, the history icon replaces the thumb and bookmark at
                        // lastPosition, and setting historyScrubbed makes the second clause false
                        // afterwards.
                        if (thumbTouchedFirstTime) {
                            thumbIcon.visibility = View.GONE
                            bookmarkIcon.visibility = View.GONE
                            markers.clear()
                            markers.put(lastPosition.toInt(), "History")
                            coachMarkIndex = 0
                            historyIcon.visibility = View.VISIBLE
                            val startMargin: ViewGroup.MarginLayoutParams =
                                historyIcon.layoutParams as ViewGroup.MarginLayoutParams
                            startMargin.setMargins(0, lastPosition.toInt(), 0, 0)
                            historyIcon.layoutParams = startMargin
                            historyScrubbed = true
                        }
                        // Builds from the map as it is now, which after the first-scrub branch
                        // holds only the History entry.
                        buildCoachMarks()
                    }
                }
            }

        })
    }


    // Colors the tip dialog's views for theme code 2, 3 or anything else. The arguments are bound
    // by position, so the caller's argument order decides which view gets which color.
    private fun applyTipColors(context: Context, headText: TextView, higherSize: TextView, cmDesc: TextView, dismissText: Button, tipCard: RelativeLayout){
        when (theme) {
            2 /* SEPIA */ -> {
                tipCard.setBackgroundColor(ContextCompat.getColor(context, R.color.tip_background_color_sepia_theme))
                higherSize.setTextColor(ContextCompat.getColor(context, R.color.tip_title_color_sepia_theme))
                cmDesc.setTextColor(ContextCompat.getColor(context, R.color.tip_description_color_sepia_theme))
                headText.setTextColor(ContextCompat.getColor(context, R.color.show_tips_color_sepia_theme))

                dismissText.setTextColor(ContextCompat.getColor(context, R.color.tip_ok_color_sepia_theme))
                dismissText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_ok_background_sepia_theme))

            }
            3 /* NIGHT/DARK */ -> {

                tipCard.setBackgroundColor(ContextCompat.getColor(context, R.color.tip_background_color_dark_theme))
                higherSize.setTextColor(ContextCompat.getColor(context, R.color.tip_title_color_dark_theme))
                cmDesc.setTextColor(ContextCompat.getColor(context, R.color.tip_description_color_dark_theme))
                headText.setTextColor(ContextCompat.getColor(context, R.color.show_tips_color_dark_theme))

                dismissText.setTextColor(ContextCompat.getColor(context, R.color.tip_ok_color_default_theme))
                dismissText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_ok_background_dark_theme))

            }
            else /* DEFAULT */ -> {
                tipCard.setBackgroundColor(ContextCompat.getColor(context, R.color.tip_background_color_default_theme))
                higherSize.setTextColor(ContextCompat.getColor(context, R.color.tip_title_color_default_theme))
                cmDesc.setTextColor(ContextCompat.getColor(context, R.color.tip_description_color_default_theme))
                headText.setTextColor(ContextCompat.getColor(context, R.color.show_tips_color_default_theme))

                dismissText.setTextColor(ContextCompat.getColor(context, R.color.tip_ok_color_default_theme))
                dismissText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_ok_background_default_theme))

            }

        }
    }

    // Loads the white striped bitmap into the slider; the !! throws if the drawable is missing.
    private fun applyStripePattern() {
            slider?.apply {
                setStripePattern(AppCompatResources.getDrawable(this@ScrubberView.context, R.drawable.ic_striped_line_white)!!.toBitmap())
            }
    }

    // True from the moment showCoachMark first runs; no code in this class sets it back to false.
    private var coachMarkShowing: Boolean = false
    private var thumbCoachMarkDismissed: Boolean = false
    private var bookmarkCoachMarkDismissed: Boolean = false
    // Set once the first-scrub branch has swapped in the history icon; it also makes GOT_IT mark
    // the bookmark mark as dismissed.
    private var historyScrubbed: Boolean = false
    // Start position for the next sequence: it is reset to 0 when the history takes over and
    // advanced by dialog actions other than GOT_IT and SKIPPED.
    private var coachMarkIndex = 0

    // Walks markers in offset order and adds a mark for each visible icon; a visible History entry
    // clears the marks gathered so far. For example {50:"Thumb", 200:"History"} yields only the
    // history mark, while {50:"History", 200:"Bookmarks"} yields history then bookmark.
    private fun buildCoachMarks() {
        // Marked pending before the build, so onScrubbingChanged can still call buildCoachMarks
        // later even though showCoachMark sets the preference flag.
        coachMarkPending = true
        markers?.let { map ->
            val coachMarks = ArrayList<CoachMarkInfo>()
            for (entry in map.toList().sortedWith(FirstValueComparator()).toMap()) {
                when {
                    entry.value == "Thumb" -> {
                        if (thumbIcon.visibility == View.VISIBLE) {
                            coachMarks.add(CoachMarkInfo(context.getString(R.string.scrubber_thumb_title),
                                context.getString(R.string.scrubber_thumb_des),
                                thumbIcon, OverlayShape.CIRCLE))
                        }
                    }
                    entry.value == "Bookmarks" -> {
                        if (bookmarkIcon.visibility == View.VISIBLE) {
                            coachMarks.add(CoachMarkInfo(context.getString(R.string.scrubber_bookmark_title),
                                context.getString(R.string.scrubber_bookmark_des),
                                bookmarkIcon, OverlayShape.CIRCLE))
                        }
                    }
                    entry.value == "History" -> {
                        if (historyIcon.visibility == View.VISIBLE) {
                            coachMarks.clear()
                            coachMarks.add(CoachMarkInfo(context.getString(R.string.scrubber_history_title),
                                context.getString(R.string.scrubber_history_des),
                                historyIcon, OverlayShape.CIRCLE))

                        }
                    }
                }
            }
            // With no visible icons, no dialog is shown and the slider is only redrawn.
            if (coachMarks.size > 0) {
                val coachMark = CoachMark(coachMarks,ArrowOrientation.DEFAULT,theme = theme)
                showCoachMark(coachMark, coachMarkIndex)
            } else {
                slider?.invalidate()
            }
        }
    }

    // The preference flag is written with apply before the dialog appears, so the sequence counts
    // as shown even if the user never finishes it.
    private fun showCoachMark(coachMark: CoachMark, index: Int) {
        coachMarkShowing = true
        val edit = preferences.edit()
        edit.putBoolean("COACH_MARK_SCRUBBER_VISIBILITY", true)
        edit.apply()
        CoachMarkDialog.showInContext(context) {
            sequence = coachMark
            startIndex = index
            // GOT_IT records dismissals, hands drawing back to the slider and hides all three
            // icons; SKIPPED opens the tip dialog; any other action advances coachMarkIndex, so a
            // restore can resume from there.
            callback = { isEnding, type ->
                when (type) {
                    CoachMarkAction.COACH_MARK_GOT_IT -> {
                        if (coachMarkShowing)
                            thumbCoachMarkDismissed = true
                        if (historyScrubbed)
                            bookmarkCoachMarkDismissed = true
                        slider?.setDrawingDelegated(false)
                        bookmarkIcon.visibility = View.GONE
                        historyIcon.visibility = View.GONE
                        thumbIcon.visibility = View.GONE
                        slider?.invalidate()
                    }
                    CoachMarkAction.COACH_MARK_SKIPPED ->
                        // build the custom dialog view
                        showTipDialog(this.context, coachMark, isEnding)
                    else -> coachMarkIndex++
                }
            }
        }
    }

    // Opens a non-cancelable dialog that can be closed only by its two views: buttonOk ends the
    // tips and records dismissals, while showTips reopens the coach-mark sequence.
    private fun showTipDialog(context: Context, coachMark: CoachMark, index: Int) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_coachmark_tips)
        val dismissText = dialog.findViewById<TextView>(R.id.showTips)
        val higherSize = dialog.findViewById<TextView>(R.id.titleTips)
        val cmDesc = dialog.findViewById<TextView>(R.id.desDips)
        val headText = dialog.findViewById<Button>(R.id.buttonOk)
        val tipCard = dialog.findViewById<RelativeLayout>(R.id.rootCoachmarkTip)
            // The views are passed in an order that differs from applyTipColors' parameter names,
            // so each view gets the color of the parameter in its position.
            applyTipColors(context,dismissText,higherSize, cmDesc,headText,tipCard)
                headText.setOnClickListener(View.OnClickListener {
                    if (coachMarkShowing)
                        thumbCoachMarkDismissed = true
                    if (historyScrubbed)
                        bookmarkCoachMarkDismissed = true
                    // Gives drawing back to the slider, as GOT_IT does in showCoachMark.
                    slider?.setDrawingDelegated(false)
                    dialog.dismiss()
                })
                dismissText.setOnClickListener(View.OnClickListener {
                    dialog.dismiss()
                    // Reopens the same sequence, which writes the preference flag again and sets
                    // coachMarkShowing.
                    showCoachMark(coachMark, index)
                })

            dialog.show()

    }

    // Loads the same resource twice into two bitmaps, one for the plain bookmark marker and one
    // for its overlapping variant; the !! in the call below throws if the resource is missing.
    private fun setInlineUpThumpIcons(icon: Int){
        val drawableInlineThump: Bitmap? =
            AppCompatResources.getDrawable(context, icon)?.toBitmap()
        val overlappingThumb: Bitmap? =
            AppCompatResources.getDrawable(context, icon)?.toBitmap()
        slider?.setMarkerIcon(drawableInlineThump!!, overlappingThumb!!)
    }
    // Stores the theme code for later tip and coach-mark styling, then picks a full icon set,
    // stripe bitmap, highlight color and paint colors for sepia (2), night (3) or the default.
    fun applyTheme(theme_:Int) {
                theme = theme_
        val history_drawable: Bitmap?
        val scroll_history_drawable: Bitmap?
        val thumbDrawable: Bitmap?
        val scroll_thumbDrawable: Bitmap?
        val historyDrawableOverBookmark: Bitmap
        val thumbDrawableOverBookmark: Bitmap
        // Sepia keeps the default history and thumb icons and changes only the history
        // scroll-state icon, the background and the stripe.
        if(theme_ == Theme.SEPIA.value){ // Sepia theme
            val background_colour = ContextCompat.getColor(context, R.color.color_sepia_theme)
            rootLayout?.setBackgroundColor(background_colour)
           setInlineUpThumpIcons(R.drawable.ic_scrubber_v2_bookmark)
            history_drawable =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_default)?.toBitmap()
            scroll_history_drawable =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_scroll_state_sepia)?.toBitmap()
            thumbDrawable =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_thumb_default)?.toBitmap()
            scroll_thumbDrawable =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_thumb_default)?.toBitmap()
            historyDrawableOverBookmark =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_over_bookmark)?.toBitmap()!!
            thumbDrawableOverBookmark =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_thumb_over_bookmark)?.toBitmap()!!
            slider?.let { scrubber ->
                scrubber.setHighlightColor(background_colour)
                scrubber.setStripePattern(AppCompatResources.getDrawable(context, R.drawable.ic_striped_line_sepia)?.toBitmap()!!)
                scrubber.paint?.color = Color.parseColor("#9BA1AD")
                scrubber.pageReadPaint?.color = Color.parseColor("#4F5561")
            }

        }
        else if(theme_ == Theme.NIGHT.value){ // Dark theme
            val background_colour = ContextCompat.getColor(context, R.color.color_dark_theme)
            rootLayout?.setBackgroundColor(background_colour)
            setInlineUpThumpIcons(R.drawable.ic_scrubber_v2_bookmark_black)
            history_drawable =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_default_black)?.toBitmap()
            scroll_history_drawable =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_scroll_state_black)?.toBitmap()
            thumbDrawable =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_thumb_default_black)?.toBitmap()
            scroll_thumbDrawable =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_thumb_default_black)?.toBitmap()
            historyDrawableOverBookmark =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_over_bookmark_black)?.toBitmap()!!
            thumbDrawableOverBookmark =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_thumb_over_bookmark_black)?.toBitmap()!!
            slider?.let { scrubber ->
                scrubber.setHighlightColor(background_colour)
                scrubber.setStripePattern(AppCompatResources.getDrawable(context, R.drawable.ic_striped_line_dark)?.toBitmap()!!)
                scrubber.paint?.color = Color.parseColor("#E8EEFA")
                scrubber.pageReadPaint?.color = Color.parseColor("#E8EEFA")
            }

        }
        else{   // White(default) theme
            // The default branch leaves the root layout transparent but still uses the white theme
            // color as the slider's highlight color.
            val background_colour =
                ContextCompat.getColor(context, R.color.color_white_theme)
            rootLayout?.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
               setInlineUpThumpIcons(R.drawable.ic_scrubber_v2_bookmark)
            history_drawable =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_default)?.toBitmap()
            scroll_history_drawable =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_scroll_state_white)?.toBitmap()
            thumbDrawable =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_thumb_default)?.toBitmap()
            scroll_thumbDrawable =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_thumb_default)?.toBitmap()
            historyDrawableOverBookmark =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_history_over_bookmark)?.toBitmap()!!
            thumbDrawableOverBookmark =
                AppCompatResources.getDrawable(context, R.drawable.ic_scrubber_v2_thumb_over_bookmark)?.toBitmap()!!
            slider?.let { scrubber ->
                scrubber.setHighlightColor(background_colour)

                scrubber.setStripePattern(AppCompatResources.getDrawable(context, R.drawable.ic_striped_line_white)?.toBitmap()!!)
                scrubber.paint?.color = Color.parseColor("#9BA1AD")
                scrubber.pageReadPaint?.color = Color.parseColor("#4F5561")

            }
        }
        // Every branch assigns all six bitmaps, and the !! here throws if any of the four nullable
        // loads failed; invalidate redraws the slider with the new set.
        slider?.setIcons(history_drawable!!,scroll_history_drawable!!,thumbDrawable!!,scroll_thumbDrawable!!)
        slider?.setHighlightIcons( historyDrawableOverBookmark,thumbDrawableOverBookmark )
        slider?.invalidate()

    }

    // Delegates drawing to the slider when the sequence was never shown, or when drawing starts
    // while no coach mark is showing (&& binds first). Drawing is handed back only by GOT_IT or
    // the tip dialog's OK.
    fun updateCoachMarkState(isDrawing: Boolean) {
        if (!preferences.getBoolean("COACH_MARK_SCRUBBER_VISIBILITY", false) || isDrawing && !coachMarkShowing)
            slider?.setDrawingDelegated(true)
        // Overwrites any pending flag set by buildCoachMarks.
        coachMarkPending = isDrawing
    }

    // Stores the registry and resets the stripe to the white pattern; if copyMarkers returns null,
    // the slider's pages are left unchanged.
    fun setScrubberData(totalPageCount: Int, scrubberData: ScrubMarkerRegistry) {
        this.data = scrubberData
        applyStripePattern()
        this.data?.apply {
            val markers = copyMarkers()
            markers?.let {
                slider?.apply {
                    // Loads the page list before showPages and refresh, which take the same copied
                    // markers.
                    updatePageList(it)
                    showPages(totalPageCount, it)
                    refresh()
                }
            }
        }
    }

    // Only refreshes the slider; markers, icons and coach-mark flags stay as they are.
    fun resetSlider() {
        slider?.refresh()
    }

    fun setSliderEnabled(enabled: Boolean) {
        slider?.isEnabled = enabled
    }


    fun setSliderProgress(progress: Int) {
        slider?.setSelectedPage(progress)
    }
    // thumb is passed through to the slider's updateHistoryLocation unchanged.
    fun setSliderPosition(position: Int, thumb: Boolean){
        slider?.updateHistoryLocation(position, thumb)
    }
    fun setSliderLabels(images: ArrayList<String>?) {
        slider?.updatePageLabels(images)
    }

    fun setPageReadMarkers(pageReadMarkers: List<Int>) {
        slider?.setPageReadMarkers(pageReadMarkers)
    }

    fun setPages(pages: List<ScrubMarker>) {
        slider?.updatePages(pages)
    }

    // Returns -1 when there is no slider.
    val historyLocation get() = slider?.historyLocation ?: -1
    // Tells the listener that a scrub started; nothing on the slider is changed.
    fun notifyScrubberListener() {
        scrubberListener?.onScrubStart()
    }

    // 0 until the first Thumb or History label arrives through onDrawLabel.
    private var lastPosition = 0f
    // Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both must use the same
    // strings.
    val KEY_BOOKMARK_THUMB_COACH_MARK_ALREADY_SHOWN = "KEY_BOOKMARK_THUMB_COACH_MARK_ALREADY_SHOWN"
    val KEY_HISTORY_COACH_MARK_ALREADY_SHOWN = "KEY_HISTORY_COACH_MARK_ALREADY_SHOWN"
    val KEY_COACH_MARK_SEQUENCE_INDEX = "KEY_COACH_MARK_SEQUENCE_INDEX"
    // Restores only the two dismissal flags and the sequence index; coachMarkShowing,
    // historyScrubbed and coachMarkPending keep their default values. A state that is not a Bundle
    // is replaced with null before it reaches super.
    override fun onRestoreInstanceState(bundle: Parcelable?) {
        var bundle = bundle
        var thumbCoachMarkAlreadyShown = false
        if (bundle is Bundle) {
            thumbCoachMarkAlreadyShown = bundle.getBoolean(KEY_BOOKMARK_THUMB_COACH_MARK_ALREADY_SHOWN, false)
            val bookmarkThumbCoachMarkAlreadyShown = bundle.getBoolean(KEY_HISTORY_COACH_MARK_ALREADY_SHOWN, false)
            val coachMarkIndex = bundle.getInt(KEY_COACH_MARK_SEQUENCE_INDEX, 0)
            thumbCoachMarkDismissed = thumbCoachMarkAlreadyShown
            bookmarkCoachMarkDismissed = bookmarkThumbCoachMarkAlreadyShown
            this.coachMarkIndex = coachMarkIndex
            // Unwraps the parent's own state stored under "superState", so the superclass receives
            // the state it saved.
            bundle = bundle.getParcelable("superState")
        } else {
            bundle = null
        }
        super.onRestoreInstanceState(bundle)
    }

    // Wraps the superclass state under "superState" next to the coach-mark flags, which matches
    // how onRestoreInstanceState unpacks it.
    override fun onSaveInstanceState(): Parcelable ?{
        val bundle: Bundle = Bundle()
        bundle.putParcelable("superState", super.onSaveInstanceState())
        bundle.putBoolean(KEY_BOOKMARK_THUMB_COACH_MARK_ALREADY_SHOWN, thumbCoachMarkDismissed)
        bundle.putBoolean(KEY_HISTORY_COACH_MARK_ALREADY_SHOWN, bookmarkCoachMarkDismissed)
        bundle.putInt(KEY_COACH_MARK_SEQUENCE_INDEX, coachMarkIndex)
        return bundle
    }

}
