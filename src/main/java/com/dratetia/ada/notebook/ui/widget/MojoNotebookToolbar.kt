package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.common.ActionButtonAccessibilityDelegate
import com.dratetia.ada.notebook.common.ViewUtils2
import com.dratetia.ada.notebook.model.Action
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.MojoFilterClickActionMode

/**
 * The Mojo notebook view has toolbar
 * Also have filter group, These option allow to select the filter at condition based on the
 * colors and chapters of the notecards.
 *
 * @property toolbarViewTablet It handles the tablet and phone view,
 * if the view from tablet then the export and create note buttons are shown in the toolbar
 * otherwise they are hidden in the toolbar.
 *
 */
class MojoNotebookToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var onActionListener: ((Action) -> Unit)? = null

    /**
     * The export progress value, used to know whether the export is running or not.
     * While it is between 0 and 100 the progress bar is visible and the export image
     * is not clickable, otherwise the progress bar is gone and the export image is clickable.
     */
    var exportProgress: Int = 0
        set(value) {
            // Repeating the same value is ignored, so calling this on every progress tick does not
            // re-apply visibility or clickability.
            if (field != value) {
                field = value
                // Only values strictly between 0 and 100 count as "running"; 0 and 100 (and
                // anything outside that range, such as 120 or -5) reset the bar to 0, hide it and
                // make the export icon clickable again.
                if (value < 100 && value != 0) {
                    toolbarExportProgressBar.visibility = View.VISIBLE
                    // The new value is already stored in the backing field, so reading
                    // exportProgress here returns the same number as value.
                    toolbarExportProgressBar.progress = exportProgress
                    exportStatusImage.isClickable = false
                } else {
                    toolbarExportProgressBar.progress = 0
                    toolbarExportProgressBar.visibility = View.GONE
                    exportStatusImage.isClickable = true
                }
            }
        }
    private var toolbarViewTablet: Boolean = false
    private var fullScreenView: Boolean = false

    /**
     * Applies the bisect layout when the value changes.
     */
    var bisectEnabled: Boolean = false
        set(value) {
            if (value != field) {
                field = value
                applyBisectLayout()
            }
        }
    private var onFilterClickListener: ((FilterType, MojoFilterClickActionMode) -> Unit)? = null
    var filterDropDownMode: Boolean = false

    /**
     * The count of selected chapter filters, shown in the chapter filter text.
     *  If the count is one then display in singular format,
     *  if the count is greater than one then display in plural format,
     *  if the count is zero or -1 then display non filter format.
     */
    var filterCount: Int = -1
        set(value) {
            field = value
            // The hint is computed from the current click state before the text is replaced. In
            // drop-down mode a clickable chapter filter gets the collapse hint and a non-clickable
            // one gets an empty hint; outside drop-down mode it always gets the expand hint.
            val chapterAccessibility = if (this.filterDropDownMode && this.chapterFilterView.isClickable()) {
                resources.getString(R.string.ally_notebook_filter_collapse)
            } else if (this.filterDropDownMode && !this.chapterFilterView.isClickable()) {
                ""
            } else {
                resources.getString(R.string.ally_notebook_filter_expand)
            }
            // Exactly 1 uses the singular string with the count, 0 and -1 share the unfiltered
            // label, and every other value, including negatives below -1, falls through to the
            // plural string with the count.
            if (value == 1) {
                chapterFilterView.text = resources.getString(R.string.mojo_notebook_filter_chapter_count, value)
            } else if (value == 0 || value == -1) {
                chapterFilterView.text = resources.getString(R.string.mojo_notebook_filter_chapter)
            } else {
                chapterFilterView.text = resources.getString(R.string.mojo_notebook_chapters_filter_count, value)
            }
            // The content description is rebuilt after the text changes so that it matches the new
            // count.
            updateChaptersAccessibility(chapterAccessibility, value)
        }

    /**
     * The count of selected color filters, shown in the colors filter text.
     *  If the count is one then display in singular format,
     *  if the count is greater than one then display in plural format,
     *  if the count is zero or -1 then display non filter format.
     */
    var filterColorsCount: Int = -1
        set(value) {
            field = value
            // Same rule as the chapter filter: collapse hint while in drop-down mode and
            // clickable, an empty hint while in drop-down mode and not clickable, and the expand
            // hint otherwise.
            val colorAccessibility = if (this.filterDropDownMode && this.colorsFilterView.isClickable()) {
                resources.getString(R.string.ally_notebook_filter_collapse)
            } else if (this.filterDropDownMode && !this.colorsFilterView.isClickable()) {
                ""
            } else {
                resources.getString(R.string.ally_notebook_filter_expand)
            }
            // 1 gives the singular string, 0 or -1 give the unfiltered label, and any other value
            // gives the plural string with the count.
            if (value == 1) {
                colorsFilterView.text = resources.getString(R.string.mojo_notebook_filter_color_count, value)
            } else if (value == 0 || value == -1) {

                colorsFilterView.text = resources.getString(R.string.mojo_notebook_filter_colors)
            } else {
                colorsFilterView.text = resources.getString(R.string.mojo_notebook_colors_filter_count, value)
            }
            updateColorsAccessibility(colorAccessibility, value)
        }
    var filterClickMode: MojoFilterClickActionMode = MojoFilterClickActionMode.DEFAULT
        set(value) {
            // Only the value is stored; a mode change triggers no layout or listener work.
            if (field != value) {
                field = value
            }
        }
    var selectedFilters = mutableListOf<FilterItem>()
    var allFilters = mutableListOf<FilterItem>()
    //endregion
    //region Private properties
    /**
     * The text view chapterFilterView shows the chapter filter of mojo toolbar
     */
    private var chapterFilterView: TextView

    /**
     * The text view colorsFilterView shows the colors filter of mojo toolbar
     */
    private var colorsFilterView: TextView

    /**
     * The Progress bar view used for the export
     */
    var toolbarExportProgressBar: CircularProgressBar

    /**
     * The image view export status image represent the icon of export feature
     */
    private var exportStatusImage: ImageView

    /**
     * The image view createNoteImage represent the icon of create note feature
     */
    private var createNoteImage: ImageView

    //endregion
    init {
        LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_toolbar, this, true)
        chapterFilterView = findViewById(R.id.txt_filter_chapter)
        colorsFilterView = findViewById(R.id.txt_filter_colors)
        toolbarExportProgressBar = findViewById(R.id.toolbar_circular_progress)
        exportStatusImage = findViewById(R.id.toolbar_export_status_image)
        createNoteImage = findViewById(R.id.toolbar_create_note)

        exportStatusImage.apply {
            // At construction exportProgress still holds its initial 0, so this branch is the one
            // taken and the Export click listener is attached here; the setter later changes only
            // clickability, not the listener.
            if (exportProgress == 0) {
                //progress bar not available only export image available
                Log.e("progressvalue", "" + exportProgress)
                isEnabled = true
                isClickable = true
                setOnClickListener {
                    onActionListener?.invoke(Action.Export)
                }
            } else {
                Log.e("progressvalueelse", "" + exportProgress)
                isEnabled = false
                isClickable = false
            }
            contentDescription = resources.getString(R.string.action_export)
            ViewCompat.setAccessibilityDelegate(
                this,
                ActionButtonAccessibilityDelegate(this)
            )
        }
        createNoteImage.apply {
            contentDescription = resources.getString(R.string.action_create)
            ViewCompat.setAccessibilityDelegate(
                this,
                ActionButtonAccessibilityDelegate(this)
            )
        }

        createNoteImage.setOnClickListener {
            onActionListener?.invoke(Action.Add)
        }
        // Show the export and create note buttons only in the tablet view
        if (toolbarViewTablet) {
            exportStatusImage.visibility = View.VISIBLE
            createNoteImage.visibility = View.VISIBLE
        } else {
            exportStatusImage.visibility = View.GONE
            createNoteImage.visibility = View.GONE
        }
        chapterFilterView.apply {
            // This is checked only once, when the view is built, using the clickability that comes
            // from the inflated layout.
            if (!isClickable) {
                chapterFilterView.contentDescription = resources.getString(
                    R.string.a11y_affiliate_message, chapterFilterView.text,
                    resources.getString(R.string.ally_notebook_filter_disabled))
            }
        }
        //Handle the click event on chapter filter as like  expand or collapse
        chapterFilterView.setOnClickListener {
            // The mode is recorded before the callback runs, so a listener that reads
            // filterClickMode sees CHAPTER.
            filterClickMode = MojoFilterClickActionMode.CHAPTER
            onFilterClickListener?.invoke(FilterType.CHAPTERS, filterClickMode)
        }

        colorsFilterView.apply {
            if (!isClickable) {
                colorsFilterView.contentDescription = resources.getString(
                    R.string.a11y_affiliate_message, colorsFilterView.text,
                    resources.getString(R.string.ally_notebook_filter_disabled)
                )
            }
        }
        //Handle the click event on color filter as like  expand or collapse
        colorsFilterView.setOnClickListener {
            // The mode is recorded before the callback runs, so a listener that reads
            // filterClickMode sees COLOR.
            filterClickMode = MojoFilterClickActionMode.COLOR
            onFilterClickListener?.invoke(FilterType.COLORS, filterClickMode)
        }

    }

    //region Private functions
    private fun hideColorsFilter() {
        colorsFilterView.visibility = View.GONE
    }

    private fun showColorsFilter() {
        colorsFilterView.visibility = View.VISIBLE
    }

    private fun applyFullScreenLayout() {
        val filterBorder: ConstraintLayout = this.findViewById(R.id.filter_border)
        val filterBorderId: Int = filterBorder.id
        val chapterFilterId: Int = chapterFilterView.id
        val colorsFilter: Int = colorsFilterView.id
        val exportStatusImageId: Int = exportStatusImage.id

        // The cast requires the filters and buttons to be direct children of this
        // ConstraintLayout; otherwise it throws ClassCastException.
        val chapterParams = chapterFilterView.layoutParams as ConstraintLayout.LayoutParams
        chapterParams.apply {
            startToStart = filterBorderId
            topToTop = filterBorderId
            bottomToBottom = filterBorderId
            // endToStart is cleared so that the chapter filter is anchored only at its start and
            // does not stretch toward the export icon as it does in the bisect layout.
            endToStart = ConstraintLayout.LayoutParams.UNSET
            // The width is 200dp converted with the system display density, e.g. 400 px at density
            // 2.0. It does not use this view's own resources.
            width = (200 * Resources.getSystem().displayMetrics.density).toInt()
        }
        chapterFilterView.layoutParams = chapterParams

        val colorsParams = colorsFilterView.layoutParams as ConstraintLayout.LayoutParams
        colorsParams.apply {
            startToEnd = chapterFilterId
            topToTop = filterBorderId
            bottomToBottom = filterBorderId
            endToStart = ConstraintLayout.LayoutParams.UNSET
            width = (200 * Resources.getSystem().displayMetrics.density).toInt()
        }
        colorsFilterView.layoutParams = colorsParams


        val exportStatusParams = exportStatusImage.layoutParams as ConstraintLayout.LayoutParams
        exportStatusParams.apply {
            startToEnd = colorsFilter
            topToTop = filterBorderId
            bottomToBottom = filterBorderId
            endToStart = ConstraintLayout.LayoutParams.UNSET
        }
        exportStatusImage.layoutParams = exportStatusParams

        val exportToolbarParams = toolbarExportProgressBar.layoutParams as ConstraintLayout.LayoutParams
        exportToolbarParams.apply {
            startToEnd = colorsFilter
            topToTop = filterBorderId
            bottomToBottom = filterBorderId
            endToStart = ConstraintLayout.LayoutParams.UNSET
            // The progress bar is circle-constrained to the export icon so the ring stays centred
            // on it wherever the icon moves.
            circleConstraint = exportStatusImageId
        }
        toolbarExportProgressBar.layoutParams = exportToolbarParams

        val createNoteImagePrams = createNoteImage.layoutParams as ConstraintLayout.LayoutParams
        createNoteImagePrams.apply {
            startToEnd = exportStatusImageId
            topToTop = filterBorderId
            bottomToBottom = filterBorderId
            endToEnd = ConstraintLayout.LayoutParams.UNSET
        }
        createNoteImage.layoutParams = createNoteImagePrams
    }

    private fun applyBisectLayout() {
         val filterBorder: ConstraintLayout = this.findViewById(R.id.filter_border)
        val filterBorderId: Int = filterBorder.id
        val chapterFilterId: Int = chapterFilterView.id
        val exportStatusImageId: Int = exportStatusImage.id
        val createNoteImagePrams = createNoteImage.id

        val filterParams = filterBorder.layoutParams
        // The !! throws if filter_border has no layout params yet, which is the case before it is
        // attached. WRAP_CONTENT lets the border grow to hold the two stacked filter rows.
        filterParams!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        filterBorder.layoutParams = filterParams


        val createNoteImageParams = createNoteImage.layoutParams as ConstraintLayout.LayoutParams
        createNoteImageParams.apply {
            topToTop = filterBorderId
            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            endToEnd = filterBorderId
        }
        createNoteImage.layoutParams = createNoteImageParams

        val exportImageParams = exportStatusImage.layoutParams as ConstraintLayout.LayoutParams
        exportImageParams.apply {
            startToEnd = ConstraintLayout.LayoutParams.UNSET
            topToTop = filterBorderId
            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            // Both the right and end edges point at the create note icon so that the export icon
            // sits just before it in either layout direction.
            rightToLeft = createNoteImagePrams
            endToStart = createNoteImagePrams
        }
        exportStatusImage.layoutParams = exportImageParams


        val exportToolbarParams = toolbarExportProgressBar.layoutParams as ConstraintLayout.LayoutParams
        exportToolbarParams.apply {
            startToEnd = ConstraintLayout.LayoutParams.UNSET
            topToTop = filterBorderId
            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            rightToLeft = createNoteImagePrams
            endToStart = createNoteImagePrams
            // The progress bar keeps its circle constraint on the export icon so the ring follows
            // it into the bisect position.
            circleConstraint = exportStatusImageId
        }
        toolbarExportProgressBar.layoutParams = exportToolbarParams

        val chapterParams = chapterFilterView.layoutParams as ConstraintLayout.LayoutParams
        chapterParams.apply {
            startToStart = filterBorderId
            topToTop = filterBorderId
            endToStart = exportStatusImageId
            // Each row is 47dp high. At density 2.0 that gives 94 px per row, plus a 20 px top
            // margin between the rows.
            height = (47 * Resources.getSystem().displayMetrics.density).toInt()
            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            marginEnd = (10 * Resources.getSystem().displayMetrics.density).toInt()
        }
        chapterFilterView.layoutParams = chapterParams

        val colorsParams = colorsFilterView.layoutParams as ConstraintLayout.LayoutParams
        colorsParams.apply {
            startToStart = filterBorderId
            // The colors filter goes below the chapter filter, which produces the stacked two-row
            // layout; both rows end before the export icon.
            topToBottom = chapterFilterId
            bottomToBottom = filterBorderId
            endToStart = exportStatusImageId
            height = (47 * Resources.getSystem().displayMetrics.density).toInt()
            // marginStart is reset to 0 so that a margin left from a previous layout does not
            // shift the second row sideways.
            marginStart = 0
            marginEnd = (10 * Resources.getSystem().displayMetrics.density).toInt()
            topMargin = (10 * Resources.getSystem().displayMetrics.density).toInt()
        }
        colorsFilterView.layoutParams = colorsParams
    }

    //endregion
    //region Public functions
    /**
     * The function that Handle the functionality of filter when one filter is expanded.
     * @param filterMode Name of the expanded mode, either "CHAPTER" or "COLOR"; it sets the up arrow
     * on the expanded filter and disables the other one.
     * @param filterSelectedSet This parameter holds the count of selected filters of the expanded mode.
     * @param correspondingMode The root view used to check for the tablet layout
     * before hiding the colors filter.
     */
    fun applyFilterMode(
        filterMode: String,
        filterSelectedSet: Int,
        correspondingMode: View
    ) {
        //region update the state of mojo notebook view respect to the filter
        // The chapter filter is open, and the colors filter section should be disabled.

        if (filterMode == MojoFilterClickActionMode.CHAPTER.name) {
            colorsFilterView.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group_disable)
            chapterFilterView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0, R.drawable.ic_mojo_notebook_filter_up_arrow_6dp, 0
            )
            chapterFilterView.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding))
            // The colors filter is made non-clickable, so while chapters are expanded only the
            // chapter filter can receive taps.
            colorsFilterView.isClickable = false
            exportStatusImage.setImageResource(R.drawable.ic_mojo_notebook_export_button_disable)
            createNoteImage.setImageResource(R.drawable.ic_mojo_notebook_plus_button_disable)

            val chapterNotSelected =
                resources.getString(R.string.ally_notebook_filter_collapse)
            updateChaptersAccessibility(chapterNotSelected, filterSelectedSet)
            colorsFilterView.contentDescription = resources.getString(
                R.string.a11y_affiliate_message,
                colorsFilterView.text,
                resources.getString(R.string.ally_notebook_filter_disabled)
            )
            // The colors filter is hidden only when the toolbar is flagged as a tablet layout but
            // ViewUtils2 reports the given view as not a tablet.
            if (toolbarViewTablet && !ViewUtils2.isTablet(context, correspondingMode)) {
                hideColorsFilter()

            }

        }
        //only the colors filter can be open, and the chapter filter section should be disabled.
        else if (filterMode == MojoFilterClickActionMode.COLOR.name) {
            chapterFilterView.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group_disable)
            colorsFilterView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0, R.drawable.ic_mojo_notebook_filter_up_arrow_6dp, 0
            )
            colorsFilterView.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding))
            // The chapter filter is made non-clickable, so while colors are expanded only the
            // colors filter can receive taps.
            chapterFilterView.isClickable = false
            exportStatusImage.setImageResource(R.drawable.ic_mojo_notebook_export_button_disable)
            createNoteImage.setImageResource(R.drawable.ic_mojo_notebook_plus_button_disable)

            val colorNotSelected =
                resources.getString(R.string.ally_notebook_filter_collapse)
            updateColorsAccessibility(colorNotSelected, filterSelectedSet)
            chapterFilterView.contentDescription = resources.getString(
                R.string.a11y_affiliate_message, chapterFilterView.text,
                resources.getString(R.string.ally_notebook_filter_disabled)
            )

        }
        //endregion
    }

    /**
     * The function that Handle the functionality of filter reset.
     * @param filterModes Name of the mode that was expanded; it restores the down arrow and
     * enables the filters again.
     */
    fun updateFilterStates(filterModes: String) {
        // Any string other than "CHAPTER", including "COLOR" and unknown values, is counted
        // against the COLORS filters here.
        val filterMode = if (filterModes == MojoFilterClickActionMode.CHAPTER.name) {
            FilterType.CHAPTERS
        } else {
            FilterType.COLORS
        }
        // The counts are recomputed from selectedFilters each time, so that list must be up to
        // date before this is called.
        val filterChapterList = selectedFilters.filter { it.type == filterMode }
        val filterSelectedSet = filterChapterList.size
        if (filterModes == MojoFilterClickActionMode.CHAPTER.name) {
            colorsFilterView.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group)
            exportStatusImage.setImageResource(R.drawable.ic_mojo_notebook_export_button_enable)
            createNoteImage.setImageResource(R.drawable.ic_mojo_notebook_plus_button_enable)
            chapterFilterView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0, R.drawable.ic_mojo_notebook_filter_down_arrow_6dp, 0
            )
            chapterFilterView.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding))
            colorsFilterView.isClickable = true
            val chapterNotSelected =
                resources.getString(R.string.ally_notebook_filter_expand)
            updateChaptersAccessibility(chapterNotSelected, filterSelectedSet)
            val filterSelectionColorList =
                selectedFilters.filter { it.type == FilterType.COLORS }
            val filterSelectedColorSet = filterSelectionColorList.size
            // Both filters get the expand hint after reset, each with its own count of selected
            // items.
            updateColorsAccessibility(chapterNotSelected, filterSelectedColorSet)
            // This restores the colors filter that applyFilterMode may have hidden on a non-tablet
            // view.
            showColorsFilter()
        } else if (filterModes == MojoFilterClickActionMode.COLOR.name) {

            chapterFilterView.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group)
            exportStatusImage.setImageResource(R.drawable.ic_mojo_notebook_export_button_enable)
            createNoteImage.setImageResource(R.drawable.ic_mojo_notebook_plus_button_enable)
            colorsFilterView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0, R.drawable.ic_mojo_notebook_filter_down_arrow_6dp, 0
            )
            colorsFilterView.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding))
            chapterFilterView.isClickable = true
            val colorNotSelected =
                resources.getString(R.string.ally_notebook_filter_expand)
            updateColorsAccessibility(colorNotSelected, filterSelectedSet)
            val filterChapterLists =
                selectedFilters.filter { it.type == FilterType.CHAPTERS }
            val filterSelectedChapterList = filterChapterLists.size
            updateChaptersAccessibility(colorNotSelected, filterSelectedChapterList)
        } else {
            chapterFilterView.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group)
            colorsFilterView.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group)
            exportStatusImage.setImageResource(R.drawable.ic_mojo_notebook_export_button_enable)
            createNoteImage.setImageResource(R.drawable.ic_mojo_notebook_plus_button_enable)
            chapterFilterView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0, R.drawable.ic_mojo_notebook_filter_down_arrow_6dp, 0
            )
            chapterFilterView.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding))

            colorsFilterView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0, R.drawable.ic_mojo_notebook_filter_down_arrow_6dp, 0
            )
            colorsFilterView.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding))
            chapterFilterView.isClickable = true
            colorsFilterView.isClickable = true
        }
    }

    /**
     * The function that Handle the functionality callback listening for filter on click for chapter and colour.
     * @param listener This holds the value to listen whether the mode selected is by chapter or by color,
     * it receives the filter type and the mode of type MojoFilterClickActionMode.
     */
    fun setOnFilterClickListener(listener: ((FilterType, MojoFilterClickActionMode) -> Unit)?) {
        onFilterClickListener = listener
    }

    /**
     * The function that Handle the functionality callback of export and plus button action on click.
     * @param action invoked with the Action of the clicked button
     */
    fun setOnActionListener(action: (Action) -> Unit) {
        onActionListener = action
    }

    /**
     * This function handles the fullscreen context used to know
     * if the view is in fullscreen or not.
     *
     * @param toolbarFullScreen It Says whether the full screen is enabled = true
     *
     * full screen applied layout visible.
     * the chapter view set to the start of toolbar,
     * the colour view set after the chapter filter.
     * the export/progress bar set after the colour filter.
     * the create note image view set after the export image view in toolbar.
     */
    fun setFullScreenView(toolbarFullScreen: Boolean) {
        // The layout is re-applied only when the flag changes. Turning it back to false applies
        // the bisect layout, the toolbar's other arrangement.
        if (toolbarFullScreen != fullScreenView) {
            fullScreenView = toolbarFullScreen
            if (fullScreenView) applyFullScreenLayout() else applyBisectLayout()
        }
    }

    fun setToolbarViewTablet(tabletToolbarView: Boolean) {
        // Visibility is updated only on a real change, so repeated calls with the same flag do
        // nothing.
        if (tabletToolbarView != toolbarViewTablet) {
            toolbarViewTablet = tabletToolbarView
            if (toolbarViewTablet) {
                exportStatusImage.visibility = View.VISIBLE
                createNoteImage.visibility = View.VISIBLE
            } else {
                exportStatusImage.visibility = View.GONE
                createNoteImage.visibility = View.GONE
            }
        }
    }

    fun updateChaptersAccessibility(chapterAccessibility: String, filterCount: Int) {
        // The descriptions follow the same buckets as filterCount: 1, then 0 or -1, then
        // everything else. The count is appended after the count label, e.g. with a count of 3 the
        // label is followed by "3".
        if (filterCount == 1) {
            chapterFilterView.contentDescription = resources.getString(
                R.string.a11y_affiliate_message_3,
                chapterAccessibility,
                resources.getString(R.string.mojo_notebook_chapter_count),
                resources.getString(R.string.ally_notebook_filter_count) + filterCount
            )
        } else if (filterCount == 0 || filterCount == -1) {
            chapterFilterView.contentDescription = resources.getString(
                R.string.a11y_affiliate_message, chapterAccessibility,
                resources.getString(R.string.mojo_notebook_filter_chapter)
            )
        } else {
            chapterFilterView.contentDescription = resources.getString(
                R.string.a11y_affiliate_message_3,
                chapterAccessibility,
                resources.getString(R.string.mojo_notebook_filter_chapter),
                resources.getString(R.string.ally_notebook_filter_count) + filterCount
            )
        }
        // The delegate is set again after each description change.
        ViewCompat.setAccessibilityDelegate(
            chapterFilterView,
            ActionButtonAccessibilityDelegate(chapterFilterView)
        )
    }

    fun updateColorsAccessibility(colorAccessibility: String, filterColors: Int) {
        // This uses the same bucketing as filterColorsCount: 1, then 0 or -1, then any other
        // value.
        if (filterColors == 1) {
            colorsFilterView.contentDescription = resources.getString(
                R.string.a11y_affiliate_message_3,
                colorAccessibility,
                resources.getString(R.string.mojo_notebook_color_text),
                resources.getString(R.string.ally_notebook_filter_count) + filterColors
            )
        } else if (filterColors == 0 || filterColors == -1) {
            colorsFilterView.contentDescription = resources.getString(
                R.string.a11y_affiliate_message, colorAccessibility,
                resources.getString(R.string.mojo_notebook_filter_colors)
            )
        } else {
            colorsFilterView.contentDescription = resources.getString(
                R.string.a11y_affiliate_message_3,
                colorAccessibility,
                resources.getString(R.string.mojo_notebook_filter_colors),
                resources.getString(R.string.ally_notebook_filter_count) + filterColors
            )
        }
        ViewCompat.setAccessibilityDelegate(
            colorsFilterView,
            ActionButtonAccessibilityDelegate(colorsFilterView)
        )
    }

}
