/*
 * Builds a notebook screen: a paged list of notes grouped by chapter, plus a toolbar, a filter
 * dropdown, empty states, an export panel, a banner and a note popup. The host registers callbacks
 * and pushes each NotebookViewState through setViewState. That call sets visibility, hands filters
 * to the toolbar, renders the adapter and then passes one-shot effects through EffectHandler to
 * onNotebookEffect, which shows banners and clears the selection. Selection state lives in the
 * view, is copied into the adapter as id lists, survives recreation through SavedState and is
 * turned into callback arguments by handleSelectionAction. Small private classes route adapter
 * clicks and dropdown actions back to methods on the view.
 */
package com.dratetia.ada.notebook.ui.widget

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.common.SmoothScrollingLinearLayoutManager
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.common.ActionButtonAccessibilityDelegate
import com.dratetia.ada.notebook.common.HeadingAccessibilityDelegate
import com.dratetia.ada.notebook.common.ViewUtils2
import com.dratetia.ada.notebook.model.Action
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.MojoFilterClickActionMode
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NoteBookScreenState
import com.dratetia.ada.notebook.model.NoteItemViewModel
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.model.NotebookScreenInfoList
import com.dratetia.ada.notebook.model.NotebookViewEffect
import com.dratetia.ada.notebook.model.NotebookViewState
import com.dratetia.ada.notebook.model.NotesExport
import com.dratetia.ada.notebook.ui.KeyValueStore
import com.dratetia.ada.notebook.ui.NoteItemDialogView
import com.dratetia.ada.notebook.ui.tag.NotebookAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.android.parcel.Parcelize

/**
 * Holds an export view and an export, and applies the export to the view with setValues when run,
 * so the call can be queued as a Runnable.
 */
private class ExportValuesRunnable(
    private val view: MojoNotesExportView,
    notebookView: MojoNotebookView,
    private val export: NotesExport
) : Runnable {

    override fun run() {
        this.view.setValues(this.export)
    }
}

// Clears the selection of every filter of the given type and refreshes the dropdown with those filters.
private class FilterTypeReset(
    private val dropdown: MojoNoteFilterDropdownListView,
    private val filterItems: MutableList<FilterItem>,
    private val view: MojoNotebookView,
    private val type: Ref.ObjectRef<FilterType>,
    mode: MojoFilterClickActionMode
) : () -> Unit {

    override fun invoke() {

        // The toolbar's list is changed in place by index below, so it must be a mutable list that
        // the toolbar shares.
        val allFilters = this.view.toolbar.allFilters
        // The three lists are only rewritten when some filter of this type is still selected.
        // Either way, the buttons are disabled and the callbacks fire afterwards.
        val list = allFilters.filter { it.type == type.element && it.isSelected }
        val collection = list.toMutableList()
        if (collection.isNotEmpty()) {
            val size = allFilters.size
            for (i in 0 until size) {
                // Items are replaced with unselected copies, not removed. For example, with type
                // CHAPTERS, [chapter A selected, color red selected] becomes [chapter A
                // unselected, color red selected].
                val item = if (allFilters[i].type == this.type.element) allFilters[i].copy(isSelected = false) else allFilters[i]
                allFilters[i] = item
            }
            // filterItems is the same list instance that updateFilterDropdown gives to the
            // dropdown's selection handlers, so those handlers see the cleared flags.
            val size2 = this.filterItems.size
            for (i in 0 until size2) {
                val item = if (this.filterItems[i].type == this.type.element) this.filterItems[i].copy(isSelected = false) else this.filterItems[i]
                this.filterItems[i] = item
            }
            // Entries in selectedFilters stay in the list with isSelected set to false, so they
            // are still counted by the size checks in updateFilterDropdown.
            val selectedFilters = this.view.toolbar.selectedFilters
            val size3 = selectedFilters.size
            for (i in 0 until size3) {
                val item = if (selectedFilters[i].type == this.type.element) selectedFilters[i].copy(isSelected = false) else selectedFilters[i]
                selectedFilters[i] = item
            }
            // The dropdown is refilled from the toolbar's cleared list of this type, not from
            // filterItems.
            val filtered = allFilters.filter { it.type == this.type.element }
            this.dropdown.setItems(filtered.toMutableList())
        }
        this.dropdown.enableResetFilterButton = false
        this.dropdown.enableApplyButton = false
        // type is read through the shared ObjectRef when the reset runs, not when the handler is
        // built.
        this.view.filterTypeCallback?.invoke(this.type.element)
        this.view.exportingCallback?.invoke(false)
    }
}

/**
 * Adapts the adapter's chapter-header click lambda to updateFilterStates, which toggles the header
 * and every loaded note of that chapter.
 */
private class HeaderItemClickHandler(
    private val receiver: MojoNotebookView
) : (View, String) -> Unit {

    override fun invoke(selectedView: View, chapterName: String) {
        this.dispatchHeaderItemClick(selectedView, chapterName)
    }

    fun dispatchHeaderItemClick(selectedView: View, chapterName: String) {
        receiver.updateFilterStates(selectedView, chapterName)
    }
}

/**
 * Adapts the adapter's long-press lambda to showNoteInfo, which opens the note popup; position is
 * passed on but not used there.
 */
private class ItemLongClickHandler(
    private val receiver: MojoNotebookView
) : (View, Note, Int) -> Unit {

    override fun invoke(selectedView: View, note: Note, position: Int) {
        this.dispatchItemLongClick(selectedView, note, position)
    }

    fun dispatchItemLongClick(selectedView: View, note: Note, position: Int) {
        receiver.showNoteInfo(selectedView, note, position)
    }
}

/**
 * Reacts to one effect from a view state. A null effect or a null action does nothing. Delete,
 * InterimDelete, Edit, Tag and Add each show an optional banner and clear the selection. Filter
 * opens or closes the filter dropdown.
 */
fun MojoNotebookView.onNotebookEffect(effect: NotebookViewEffect?) {
    effect?.let {
        if (effect.action != null) {
            // Kept so that onSaveInstanceState can drop the selection after an InterimDelete.
            this.lastAction = effect.action
            // Once the snackbar goes away, the notebook is no longer marked as busy.
            val dismissActionLambda: () -> Unit = { exportingCallback?.invoke(false) }
            if (effect.action == Action.Delete || effect.action == Action.InterimDelete) {
                val deleteMessage = context.getString(R.string.mojo_notebook_toast_message_delete)
                val snackBarView = snackBarView

                if (this.showBanner) {
                    // The duration TimeUnit.SECONDS.toMillis(3L).toInt() works out to 3000 ms.
                    // createButton is passed in as the first argument, and the third argument
                    // supplies the action text that only the delete banner has.
                    val snackBar = MojoNotebookSnackBarView.createSnackBar(
                        createButton,
                        deleteMessage,
                        snackBarView.getContext().getString(R.string.mojo_notebook_toast_message_notes_snackbar),
                        TimeUnit.SECONDS.toMillis(3L).toInt()
                    )
                    snackBar.show()
                    // The busy flag is raised only if the banner already reports itself as shown
                    // right after show().
                    if(snackBar.isShown){
                        exportingCallback?.invoke(true)
                    }
                    // The close action both dismisses the banner and lowers the busy flag. Both
                    // actions are registered through MojoNotebookSnackBarView rather than on this
                    // banner instance.
                    var snackbarActionLambda: () -> Unit = {
                        snackBar.dismiss()
                        exportingCallback?.invoke(false)
                    }
                    MojoNotebookSnackBarView.setCloseAction(snackbarActionLambda)
                    MojoNotebookSnackBarView.setDismissAction(dismissActionLambda)
                }
                // Clears every selection and redraws the list, so the deleted notes no longer show
                // as checked.
                resetViewState(true)
                // hasNotes still reflects the state that delivered this effect, because
                // setViewState consumes effects after it has updated that flag.
                if (this.hasNotes) {
                    this.emptyStateLayout.visibility = View.GONE
                }
            }
            if (effect.action == Action.Edit || effect.action == Action.Tag) {
                val snackBarView = snackBarView
                if (this.showBanner) {
                    val lifecycleScope = MojoNotebookSnackBarView.createSnackBar(
                        createButton,
                        snackBarView.getContext().getString(R.string.mojo_notebook_note_toast_update),
                        null,
                        TimeUnit.SECONDS.toMillis(3L).toInt()
                    )
                    lifecycleScope.show()
                    if (lifecycleScope.isShown()) {
                        exportingCallback?.invoke(true)
                    }
                    val snackbarActionLambda: () -> Unit = {
                        lifecycleScope.dismiss()
                        exportingCallback?.invoke(false)
                    }
                    MojoNotebookSnackBarView.setCloseAction(snackbarActionLambda)
                    MojoNotebookSnackBarView.setDismissAction(dismissActionLambda)
                }
                resetViewState(true)
                // Filters are re-applied only when hasEmptyFilter holds. The edited or tagged
                // note may now match, or stop matching, the current filters.
                if (hasEmptyFilter) {
                    // filters is non-null here: hasEmptyFilter is only true when setViewState saw
                    // a non-empty filter list, and setFilters stored that list.
                    val applyCallback = filterApplyCallback
                    if (applyCallback != null) {
                        applyCallback.invoke(filters!!, true)
                    }
                    if (hasNotes) {
                        emptyStateLayout.setVisibility(View.GONE)
                        notebookAdapter.notifyDataSetChanged()
                    }
                }
            }
            // The Add branch differs from Edit/Tag only in its message and in not re-applying
            // filters.
            if (effect.action == Action.Add) {
                val snackBarView2 = snackBarView
                if (this.showBanner) {
                    val saved = MojoNotebookSnackBarView.createSnackBar(
                        createButton,
                        snackBarView2.getContext().getString(R.string.mojo_notebook_notes_saved),
                        null,
                        TimeUnit.SECONDS.toMillis(3L).toInt()
                    )
                    saved.show()
                    if (saved.isShown()) {
                        exportingCallback?.invoke(true)
                    }

                    MojoNotebookSnackBarView.setCloseAction({
                        saved.dismiss()
                        exportingCallback?.invoke(false)
                    })
                    MojoNotebookSnackBarView.setDismissAction(dismissActionLambda)
                }
                resetViewState(true)
            }
            // The dropdown mode comes from the view's filterClickMode, not from the effect.
            if (effect.action == Action.Filter) {
                if (hasNotes) {
                    emptyStateLayout.setVisibility(View.GONE)
                }
                // updateFilterDropdown works as a toggle, so a second Filter effect closes a
                // dropdown that is already open.
                updateFilterDropdown(filterClickMode)
            }
        }
    }
}

/**
 * Passed to viewEffects.consume in setViewState, and forwards each consumed effect to
 * onNotebookEffect.
 */
private class EffectHandler(
    private val `view`: MojoNotebookView
) : (NotebookViewEffect?) -> Unit {

    override fun invoke(effect: NotebookViewEffect?) {
        handleEffect(effect)
    }

    fun handleEffect(effect: NotebookViewEffect?) {
        view.onNotebookEffect(effect)
    }
}

/**
 * Adapts the adapter's tap lambda to launchNoteEdit, which asks the host to open the note in EDIT
 * mode.
 */
private class ItemSingleClickHandler(
    private val receiver: MojoNotebookView
) : (View, Note, Int) -> Unit {

    override fun invoke(selectedView: View, note: Note, position: Int) {
        this.dispatchItemSingleClick(selectedView, note, position)
    }

    fun dispatchItemSingleClick(selectedView: View, note: Note, position: Int) {
        receiver.launchNoteEdit(selectedView, note, position)
    }
}



/**
 * A FrameLayout that inflates the whole notebook layout into itself and keeps the selection and
 * filter state. Hosts talk to it through the setters and callbacks declared below.
 */
class MojoNotebookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created lazily, on first access from init when the RecyclerView adapter is set. The three
     * handlers keep a reference to this view.
     */
    internal val notebookAdapter by lazy {
        NotebookAdapter(ItemSingleClickHandler(this), ItemLongClickHandler(this), HeaderItemClickHandler(this))
    }

    internal val createButton: AppCompatTextView
    internal val emptyStateLayout: ConstraintLayout
    private val notebookList: RecyclerView
    private val filterEmptyStateLayout: ConstraintLayout
    private val exportView: MojoNotesExportView

    private val titleView: TextView
    internal val exportIcon: ImageView
    internal val createIcon: ImageView
    private val clearFilterButton: AppCompatTextView
    private val closeIcon: AppCompatImageView
    private val dropDownIcon: AppCompatImageView
    private val emptyFilterImg: AppCompatImageView
    internal val snackBarView: MojoNotebookSnackBarView
    internal val dividerView: View
    private val progressBar: ProgressBar
    internal val toolbar: MojoNotebookToolbar
    internal val filterView: MojoNoteFilterDropdownListView
    private val circularProgress: CircularProgressBar
    private val noteDialog: NoteItemDialogView
    private val rootLayout: CoordinatorLayout
    private val scrollListener: RecyclerView.OnScrollListener

    internal var noteLaunchCallback: ((Note, NotebookLaunchMode) -> Unit)? = null
    internal var noteCallback: ((Note) -> Unit)? = null
    internal var filterApplyCallback: ((List<FilterItem>, Boolean) -> Unit)? = null
    internal var selectionCallback: ((
            selectedNoteIds: List<String>?,
            chapterIds: List<String>?,
            chapterTitles: List<String>?,
            tagTitles: List<String>?,
            colorsTitles: List<String>?,
            allSelectedNoteIds: List<String>?
    ) -> Unit)? = null
    private var chapterCallback: ((String) -> Unit)? = null
    internal var filterCallback: ((List<FilterItem>, FilterType, Boolean) -> Unit)? = null
    internal var filterTypeCallback: ((FilterType) -> Unit)? = null
    private var clearFilterCallback: ((FilterType) -> Unit)? = null
    internal var filterTypeSelectCallback: ((FilterType) -> Unit)? = null
    internal var exportingCallback: ((Boolean) -> Unit)? = null
    private var scrollBottomCallback: ((Boolean) -> Unit)? = null
    private var closeCallback: (() -> Unit)? = null
    private var dropDownCallback: (() -> Unit)? = null
    private var tagAlertCloseCallback: (() -> Unit)? = null
    internal var createNoteCallback: (() -> Unit)? = null

    /**
     * The latest paged notes from setViewState. It is read when computing select-all exclusions,
     * so selecting all needs a prior state.
     */
    private var noteItems: PagedList<NoteItemViewModel>? = null
    private var exporting = false
    /**
     * Copied from state.total and used to work out the export count when every note is selected.
     */
    private var totalNoteCount = 0
    internal var lastAction: Action? = null
    internal var hasNotes = false
    /**
     * True when filters exist but no notes match and nothing is loading; it drives the
     * filter-empty layout.
     */
    internal var hasEmptyFilter = false
    private var scrollable = true
    private var firstVisiblePosition = 0
    internal var popupNote: Note? = null
    /**
     * Looked up by NoteBookScreenState. When an entry for a state is missing, the illustration
     * checks fall back to illustrationEnabled or hideEmptyStateIllustration.
     */
    private var notebookScreenInfoList: NotebookScreenInfoList = NotebookScreenInfoList(mutableListOf())
    internal var filters: List<FilterItem>? = null
    /**
     * Entries compare by note and position, so the same note at another index counts as a
     * different entry.
     */
    private var selectedNotes: MutableList<NoteWithPosition> = ArrayList()
    /**
     * Notes excluded while select-all is on; the scroll listener leaves them out when it rebuilds
     * the selection.
     */
    private var deselectedNotes: MutableList<NoteWithPosition> = ArrayList()
    /**
     * Keys are chapter titles. When it is not empty, the scroll listener extends the selection
     * with the loaded notes of those chapters.
     */
    private var selectedChapters = HashMap<String, CheckState>()
    private var selectAllEnabled = false
    private var filterEnabled = false
    private var snackbar: Snackbar? = null
    /**
     * Picks which filter type updateFilterDropdown shows: CHAPTER maps to chapters, COLOR to
     * colors, and anything else to chapters.
     */
    internal var filterClickMode: MojoFilterClickActionMode = MojoFilterClickActionMode.DEFAULT

    /**
     * Only read by refreshEmptyState. Setting it does not redraw, so the change shows on the next
     * refreshEmptyState call.
     */
    var hideEmptyStateIllustration = false
        set(value) {
            if (field != value) {
                field = value
            }
        }

    /**
     * Unlike most setters here, this one refreshes the empty state even when the value is
     * unchanged.
     */
    var illustrationEnabled = false
        set(value) {
            field = value
            refreshEmptyState()
        }

    /**
     * The onboarding dialog opens only on a change from false to true; setting false does not
     * close an open dialog.
     */
    var showTagAlert = false
        set(value) {
            if (value != field) {
                field = value
                if (value) {
                    showOnboardingTagAlert()
                }
            }
        }

    /**
     * Tablet mode hides the export and create icons, and setViewState keeps them hidden while
     * tablet is true.
     */
    var tablet = false
        set(value) {
            if (value != field) {
                field = value
                if (value) {
                    exportIcon.visibility = View.GONE
                    createIcon.visibility = View.GONE
                    toolbar.setToolbarViewTablet(value)
                } else {
                    exportIcon.visibility = View.VISIBLE
                    createIcon.visibility = View.VISIBLE
                    toolbar.setToolbarViewTablet(value)
                }
            }
        }

    /**
     * Besides showing or hiding the banner view, this flag gates every banner that
     * onNotebookEffect creates.
     */
    var showBanner = false
        set(value) {
            if (value != field) {
                field = value
                snackBarView.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    /**
     * Values from 1 to 99 show the ring and block export clicks; 0, 100 or more, and negatives
     * hide the ring and unblock it. For example, 42 shows the ring at 42, then 100 resets it to 0
     * and hides it.
     */
    var exportProgress = 0
        set(value) {
            if (field != value) {
                field = value
                if (value < 100 && value != 0) {
                    circularProgress.visibility = View.VISIBLE
                    circularProgress.progress = value
                    exportIcon.isClickable = false
                } else {
                    circularProgress.progress = 0
                    circularProgress.visibility = View.GONE
                    exportIcon.isClickable = true
                }
            }
        }

    var enableClose = false
        set(value) {
            if (value != field) {
                field = value
                closeIcon.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    var enableDropDown = false
        set(value) {
            if (value != field) {
                field = value
                dropDownIcon.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    init {
        // Inflating with attachToRoot true makes this FrameLayout the parent, so every
        // findViewById below searches the inflated tree.
        LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook, this, true)

        progressBar = findViewById(R.id.notebook_progressbar)

        emptyStateLayout = findViewById(R.id.emptyStateLayoutMojo)

        createButton = emptyStateLayout.findViewById(R.id.imgCreateNote)
        val titleAndDivider: AppBarLayout = findViewById(R.id.appBarLayout)
        filterEmptyStateLayout = findViewById(R.id.filter_mojo_emptyStateLayout)
        exportView = findViewById(R.id.export_view)
        val titleText: TextView = findViewById(R.id.txt_filter_title)

        notebookList = findViewById(R.id.notebookListView)
        snackBarView = findViewById(R.id.snackbarView)

        toolbar = findViewById(R.id.notesToolbar)
        filterView = findViewById(R.id.filter_view)

        titleView = findViewById(R.id.title)
        dropDownIcon = findViewById(R.id.img_down)
        closeIcon = findViewById(R.id.closeIcon)
        closeIcon.visibility = if (enableClose) View.VISIBLE else View.GONE
        dropDownIcon.visibility = if (enableDropDown) View.VISIBLE else View.GONE

        exportIcon = findViewById(R.id.notebook_export_status_image)
        createIcon = findViewById(R.id.notebook_create_note)
        dividerView = findViewById(R.id.dividerToolbar)
        circularProgress = findViewById(R.id.circularProgress)
        clearFilterButton = filterEmptyStateLayout.findViewById(R.id.imgClearFilter)
        emptyFilterImg = filterEmptyStateLayout.findViewById(R.id.emptyFilter)

        val emptyPlaceholder: AppCompatImageView = emptyStateLayout.findViewById(R.id.emptyPlaceholder)
        val nonMojoPlaceholder: AppCompatImageView = emptyStateLayout.findViewById(R.id.emptyNonMojoPlaceholder)

        noteDialog = findViewById<NoteItemDialogView>(R.id.noteItemDialogView).apply {
            isVisible = false
        }
        rootLayout = findViewById(R.id.root)

        // Property initializers run before init, so tablet is still false here and the phone setup
        // applies; the tablet setter redoes it later.
        if (tablet) {
            exportIcon.visibility = View.GONE
            createIcon.visibility = View.GONE
            findViewById<ImageView>(R.id.closeIcon)?.let { it.isVisible = true }
        } else {
            exportIcon.visibility = View.VISIBLE
            createIcon.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.closeIcon)?.let { it.isVisible = false }
        }

        // illustrationEnabled still holds its default here, so the filter illustration starts
        // hidden until the setter calls refreshEmptyState.
        emptyFilterImg.visibility = if (illustrationEnabled) View.VISIBLE else View.GONE

        toolbar.run {
            setToolbarViewTablet(tablet)

            // Each toolbar action is recorded in lastAction before it is handled. SelectAll only
            // turns on select-all, and DeSelectAll clears all selection state.
            setOnActionListener { action ->
                lastAction = action
                when (action) {
                    Action.SelectAll -> setSelectAllEnabled(true)
                    Action.DeSelectAll -> resetViewState()
                    else -> ToolbarActionHandler(this, this@MojoNotebookView).invoke(action)
                }
            }

            setOnFilterClickListener(FilterClickHandler(this, this@MojoNotebookView))
        }
        findViewById<ImageView>(R.id.closeIcon).run {
            contentDescription = resources.getString(R.string.ally_notebook_navigate_close)
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))
        }

        findViewById<ImageView>(R.id.closeIcon).setOnClickListener {
            closeCallback?.invoke()
        }

        dropDownIcon.run {
            contentDescription = resources.getString(R.string.ally_notebook_navigate_close)
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))
        }

        dropDownIcon.setOnClickListener {
            dropDownCallback?.invoke()
        }

        clearFilterButton.run {
            contentDescription = resources.getString(R.string.notebook_clear_filter_text)
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))
        }

        clearFilterButton.setOnClickListener { clearFilterCallback?.invoke(FilterType.ALL) }

        exportIcon.run {
            // exportProgress is 0 during init, so the click listener is always attached; later the
            // exportProgress setter toggles clickability.
            if (exportProgress == 0) {
                isEnabled = true
                isClickable = true
                setOnClickListener {
                    // The selection is reported through selectionCallback before resetViewState
                    // clears it; reversing the order would report an empty selection.
                    handleSelectionAction(chapters = selectionCallback)
                    resetViewState()
                }
            } else {
                isEnabled = false
                isClickable = false
            }
            contentDescription = resources.getString(R.string.action_export)
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))
        }

        createIcon.run {
            contentDescription = resources.getString(R.string.action_create)
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))

            setOnClickListener {
                createNoteCallback?.invoke()
            }
        }

        titleView.run {
            // Android P and later support isAccessibilityHeading directly; older versions get the
            // heading role from a delegate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isAccessibilityHeading = true
            } else {
                ViewCompat.setAccessibilityDelegate(this, HeadingAccessibilityDelegate())
            }
            contentDescription = this.resources.getString(R.string.mojo_notobook_title)
        }

        // Created but never attached to the list
        object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }

        // Keeps the selection in step with the paged list. When scrolling stops, it extends
        // select-all or chapter selections to items that have loaded since they were made.
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE && selectAllEnabled) {
                    // Only notes count, because header rows have a null note.
                    val notes = notebookAdapter.currentList?.filter { it.note != null }
                    // The selection is rebuilt whenever the loaded note count differs from the
                    // selection size. For example, with 25 loaded notes and 2 deselected,
                    // selectedNotes becomes the other 23.
                    if (notes == null || notes.size != selectedNotes.size) {
                        val visibleNotes = ArrayList<NoteWithPosition>()
                        notebookAdapter.currentList?.forEachIndexed { index, model ->
                            if (model.note != null && !deselectedNotes.contains(NoteWithPosition(model.note, index))) {
                                visibleNotes.add(NoteWithPosition(model.note, index))
                            }
                        }
                        setSelectedNotes(visibleNotes)
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && selectedChapters.isNotEmpty()) {
                    for ((chapterTitle, _) in selectedChapters) {
                        val selectedChapterNotes = selectedNotes
                            .filter { it.note.chapterTitle == chapterTitle }
                            .map { it.note }
                        val chapterNotes = notebookAdapter.currentList
                            ?.filter { it.note?.chapterTitle == chapterTitle }
                            ?.map { it.note!! }
                        // currentList must be non-null here. List subtraction removes the notes
                        // that are already selected, by equality.
                        val unselectedNotes = chapterNotes!! - selectedChapterNotes
                        val chapterSelection = ArrayList<NoteWithPosition>()
                        if (unselectedNotes.isNotEmpty()) {
                            for (note in unselectedNotes) {
                                val position = notebookAdapter.currentList
                                    ?.indexOfLast { it.note != null && it.note == note } ?: -1
                                if (position != -1 && !deselectedNotes.contains(NoteWithPosition(note, position))) {
                                    chapterSelection.add(NoteWithPosition(note, position))
                                }
                            }
                            // setSelectedNotes replaces the whole selection with chapterSelection,
                            // and it does so once for each chapter in the loop.
                            setSelectedNotes(chapterSelection)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The cast relies on the layout manager set below being a LinearLayoutManager.
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager

                firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
                scrollable = recyclerView.canScrollVertically(1)

                // true is reported only when the first item is visible and the list can still
                // scroll down; every other scroll reports false.
                if (scrollable && firstVisiblePosition == 0) {
                    scrollBottomCallback?.invoke(true)
                    return
                }
                scrollBottomCallback?.invoke(false)
            }
        }

        // Hidden until setViewState reports notes.
        notebookList.visibility = View.GONE
        notebookList.run {
            layoutManager = SmoothScrollingLinearLayoutManager(context)
            adapter = notebookAdapter
            addOnScrollListener(scrollListener)
            setHasFixedSize(true)
        }

        createButton.run {
            contentDescription = resources.getString(R.string.action_create)
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))
            setOnClickListener {
                createNoteCallback?.invoke()
            }
        }

        // Each popup action is wired to a handler that holds both the dialog and this view.
        noteDialog.run {
            setEditAction(PopupNoteLaunchAction(this, this@MojoNotebookView))

            setDeleteAction(HideDialogAndNotifyNote(this, this@MojoNotebookView))

            setViewInContentAction(HideDialogAndEditNote(this, this@MojoNotebookView))

            setDismissAction(HideDialogAction(this))
        }
    }

    /**
     * Builds and shows a modal dialog each time it is called. Its texts and image come from the
     * EXPORT_TAG screen info when that entry exists.
     */
    private fun showOnboardingTagAlert() {

        // This searches the subtree of this view, so it may be null. inflate then builds the view
        // without a parent for layout params.
        val activityView: ViewGroup? = findViewById(android.R.id.content)

        val inflater = LayoutInflater.from(this.context)
        val view: View = inflater.inflate(R.layout.view_mojo_notebook_onboarding_tag_alert, activityView, false)

        val dialog = Dialog(view.context)
        dialog.setContentView(view)

        val tagInfo = notebookScreenInfoList.notebookScreenItemInfoList.firstOrNull {
            it.noteBookScreenState == NoteBookScreenState.EXPORT_TAG
        }

        // The layout's default title and description stay in place unless the screen info supplies
        // text.
        if (tagInfo?.title != null) {
            view.findViewById<AppCompatTextView>(R.id.onBoardingTagTitle).text = tagInfo.title
        }
        if (tagInfo?.description != null) {
            view.findViewById<AppCompatTextView>(R.id.onBoardingTagDescription).text = tagInfo.description
        }

        view.findViewById<AppCompatImageView>(R.id.onBoardingTagClose).run {
            contentDescription = this.resources.getString(R.string.ally_notebook_navigate_close)
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))
        }

        view.findViewById<AppCompatImageView>(R.id.onBoardingTagClose).setOnClickListener {
            dialog.dismiss()
            tagAlertCloseCallback?.invoke()
        }

        view.findViewById<AppCompatTextView>(R.id.onDialogTagExport).run {
            contentDescription = resources.getString(R.string.action_export)
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))
            // Unlike the toolbar's export icon, this path sends the selection without calling
            // resetViewState afterwards.
            setOnClickListener {
                dialog.dismiss()
                handleSelectionAction(chapters = selectionCallback)
            }
        }

        val onDialogImg = view.findViewById<AppCompatImageView>(R.id.onDialogTagImage)

        // -1 means no illustration resource, and the layout's own background stays.
        if (tagInfo != null && tagInfo.illustration != -1) {
            onDialogImg.setBackgroundResource(tagInfo.illustration)
        }

        // With no screen info entry, the image follows illustrationEnabled. With an entry, it
        // follows that entry's own flag.
        onDialogImg.visibility = if ((tagInfo?.isIllustrationEnabled == true) || (tagInfo == null && illustrationEnabled)) View.VISIBLE else View.GONE

        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Chooses which empty-state illustrations are visible. For example, with no info entries and
     * illustrationEnabled true, emptyPlaceholder and emptyFilterImg are shown and the other
     * placeholder is hidden. With both flags false, only the non-Mojo placeholder is shown.
     */
    fun refreshEmptyState() {

        val emptySection = notebookScreenInfoList.notebookScreenItemInfoList.firstOrNull {
            it.noteBookScreenState == NoteBookScreenState.EMPTY
        }
        val filterEmptySection = notebookScreenInfoList.notebookScreenItemInfoList.firstOrNull {
            it.noteBookScreenState == NoteBookScreenState.FILTER_EMPTY
        }

        val showEmptyIllustration =
            (emptySection?.isIllustrationEnabled == true) || (emptySection == null && illustrationEnabled)
        val showNonMojoIllustration =
            (emptySection?.isIllustrationEnabled == true) || (emptySection == null && !hideEmptyStateIllustration)
        val showFilterIllustration =
            (filterEmptySection?.isIllustrationEnabled == true) || (filterEmptySection == null && illustrationEnabled)

        emptyStateLayout.run {
            // Only one of the two empty placeholders can be visible; illustrationEnabled picks
            // which one is considered.
            if (!illustrationEnabled) {
                val nonMojoPlaceholder: AppCompatImageView = findViewById(R.id.emptyNonMojoPlaceholder)
                nonMojoPlaceholder.visibility = if (showNonMojoIllustration) View.VISIBLE else View.GONE
                val emptyPlaceholder: AppCompatImageView = findViewById(R.id.emptyPlaceholder)
                emptyPlaceholder.visibility = View.GONE
            } else {
                val emptyPlaceholder: AppCompatImageView = findViewById(R.id.emptyPlaceholder)
                emptyPlaceholder.visibility = if (showEmptyIllustration) View.VISIBLE else View.GONE
                val nonMojoPlaceholder: AppCompatImageView = findViewById(R.id.emptyNonMojoPlaceholder)
                nonMojoPlaceholder.visibility = View.GONE
            }
        }

        emptyFilterImg.visibility = if (showFilterIllustration) View.VISIBLE else View.GONE
    }

    fun hideNoteDialog() {
        noteDialog.visibility = View.GONE
    }

    fun isNoteDialogShowing(): Boolean {
        return noteDialog.visibility == View.VISIBLE
    }

    /**
     * Set note action callback
     *
     * @param noteAction - The note action callback
     */
    fun setNoteAction(noteAction: (Note) -> Unit) {
        this.noteCallback = noteAction
    }

    /**
     * Only dismisses the snackbar, which also clears the selected and deselected notes if it was
     * showing.
     */
    fun clearSnackbarOnNote(noteAction: (Note) -> Unit) {
        dismissSnackbar()
    }

    /**
     * Set note launch callback
     *
     * @param  noteLaunch - Note launch action callback
     */
    fun setNoteLaunchCallback(noteLaunch: (Note, NotebookLaunchMode) -> Unit) {
        noteLaunchCallback = noteLaunch
    }

    /**
     * Set export/selection callback
     *
     * @param selectionAction - The selection callback
     */
    fun setSelectionCallback(selectionAction:
                                     ((selectedNoteIds: List<String>?,
                                      chapterIds: List<String>?,
                                      chapterTitles: List<String>?,
                                      tagTitles: List<String>?,
                                      colorTitles: List<String>?,
                                      allSelectedNoteIds: List<String>?) -> Unit)?) {
        this.selectionCallback = selectionAction
    }

    /**
     * Set export/selection callback
     *
     * @param selectionAction - The selection callback
     */
    fun setSelectionListener(selectionAction:
                                     ((selectedNoteIds: List<String>?,
                                      chapterIds: List<String>?,
                                      chapterTitles: List<String>?,
                                      tagTitles: List<String>?,
                                      colorTitles: List<String>?,
                                      allSelectedNoteIds: List<String>?) -> Unit)?) {
        this.selectionCallback = selectionAction
    }

    fun setFilterCallback(filterCallback: ((List<FilterItem>, FilterType, Boolean) -> Unit)?) {
        this.filterCallback = filterCallback
    }

    fun setChapterCallback(chapterCallback: ((String) -> Unit)?) {
        this.chapterCallback = chapterCallback
    }

    /**
     * The callback receives the filter type that FilterTypeReset has just cleared in the dropdown.
     */
    fun setFilterTypeCallback(chapterCallback: ((FilterType) -> Unit)?) {
        this.filterTypeCallback = chapterCallback
    }

    fun setFilterTypeSelectCallback(chapterCallback: ((FilterType) -> Unit)?) {
        this.filterTypeSelectCallback = chapterCallback
    }

    /**
     * Set close action callback
     *
     * @param closeAction - The close action callback
     */
    fun setCloseAction(closeAction: (() -> Unit)?) {
        this.closeCallback = closeAction
    }

    /**
     * Set filter clear action callback
     *
     * @param clearFilter - The clearFilter action callback
     */
    fun setClearFilterCallback(clearFilter: ((FilterType) -> Unit)?) {
        this.clearFilterCallback = clearFilter
    }

    /**
     * Set drop down action callback
     *
     * @param dropDown - The drop down action callback
     */
    fun setDropDownCallback(dropDown: (() -> Unit)?) {
        this.dropDownCallback = dropDown
    }

    /**
     * Any showing snackbar is dismissed, with its selection cleared, before the callback is
     * stored.
     */
    fun setCreateNoteAction(createNoteAction: () -> Unit) {
        dismissSnackbar()
        this.createNoteCallback = createNoteAction
    }

    /**
     * The cast throws if the state was not produced by onSaveInstanceState. Deselections and the
     * select-all flag are restored before the selection, and a saved popup note reopens the
     * dialog.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.parentState)

        setDeselectedNotes(savedState.deselectedNoteList)
        setSelectAllEnabled(savedState.selectAllEnabled)
        setSelectedNotes(savedState.selectedNoteList)
        setFilterEnabledInternal(savedState.filterEnabled)
        setPopupNote(savedState.popupNote)
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()!!

        // After an InterimDelete the selection is saved as empty, so a recreated view does not
        // reselect those notes.
        val selectedNoteList: MutableList<NoteWithPosition> = if (lastAction == Action.InterimDelete) {
            ArrayList()
        } else {
            selectedNotes
        }

        return SavedState(superState, selectedNoteList, selectAllEnabled, deselectedNotes, filterEnabled, popupNote)
    }

    /**
     * Display an export dialog for the given export
     *
     * @param notesExport : container for a list of notes to export
     */
    fun showExport(notesExport: NotesExport) {
        exportView.run {
            visibility = View.VISIBLE
            notesExport.status == context.getString(R.string.notebook_export_status_message)
            exportingCallback?.invoke(true)

            post {
                exporting = true
                setValues(notesExport)
            }

            setDownloadListener { url ->
                exporting = false
                chapterCallback?.invoke(url)
                exportingCallback?.invoke(false)
            }
            setProgressListener { progress ->
                if (this@MojoNotebookView.tablet) {
                    toolbar.exportProgress = progress
                } else {
                    this@MojoNotebookView.exportProgress = progress
                }
            }
        }
    }

    fun setExportListener(exportListener: ((Int, Boolean) -> Unit)?) {
    }

    fun setExportSelectionCallback(exportNotes: ((
            selectedNoteIds: List<String>?,
            chapterIds: List<String>?,
            chapterTitles: List<String>?,
            tagTitles: List<String>?,
            colorTitles: List<String>?,
            allSelectedNoteIds: Boolean) -> Unit)?) {
    }

    /**
     * Passes through to the adapter's keyValueStore, so a getter call returns whatever
     * setNotebookMediaCallback last stored.
     */
    fun getNotebookMediaCallback() = notebookAdapter.keyValueStore

    fun setNotebookMediaCallback(onBind: KeyValueStore?) {
        notebookAdapter.keyValueStore = onBind
    }

    /**
     * Clears select-all, the selected and deselected notes and the chapter selections, and empties
     * the adapter's copies of them. onlyUnselect decides whether the list redraws right away.
     */
    internal fun resetViewState(onlyUnselect: Boolean = true) {
        setSelectAllEnabled(false)
        deselectedNotes.clear()
        selectedNotes.clear()
        selectedChapters.clear()
        notebookAdapter.apply {
            selectedIds = emptyList()
            deselectedIds = emptyList()
            chapterSelection = emptyMap()
            if (onlyUnselect)
                notifyDataSetChanged()
        }
    }

    /**
     * Builds filter lists from the current filters and calls only the first non-null callback, in
     * the order notes, chapters, export. Each list stays null, not empty, when no filter of its
     * type exists.
     */
    internal fun handleSelectionAction(notes: ((
            selectedNoteIds: List<String>?,
            chapterIds: List<String>?,
            tagTitles: List<String>?,
            colorTitles: List<String>?,
            allSelectedIds: List<String>?,
            allSelected: Boolean) -> Unit)? = null,
                                      chapters: ((
                                              selectedNoteIds: List<String>?,
                                              chapterIds: List<String>?,
                                              chapterTitles: List<String>?,
                                              tagTitles: List<String>?,
                                              colorTitles: List<String>?,
                                              allSelectedIds: List<String>?) -> Unit)? = null,
                                      export: ((allNotes: List<Note>?,
                                                chapterIds: List<String>?,
                                                tagTitles: List<String>?,
                                                colorTitles: List<String>?,
                                                allSelectedNotes: List<Note>?,
                                                selectedCount: Int) -> Unit)? = null
    ) {
        var selectedChapterIds: MutableList<String>? = null
        var selectedChapterTitles: MutableList<String>? = null
        filters?.let { list ->
            list.filter { it.type == FilterType.CHAPTERS }.forEach { item ->
                if (selectedChapterIds == null) {
                    selectedChapterIds = ArrayList()
                }
                // Chapter filters must carry an id, or this assertion throws.
                selectedChapterIds?.add(item.id!!)
                if (selectedChapterTitles == null) {
                    selectedChapterTitles = ArrayList()
                }
                selectedChapterTitles?.add(item.title)
            }
        }

        var selectedTagTitles: MutableList<String>? = null
        filters?.let { list ->
            list.filter { it.type == FilterType.TAGS }.forEach { item ->
                if (selectedTagTitles == null) {
                    selectedTagTitles = ArrayList()
                }
                selectedTagTitles?.add(item.title)
            }
        }

        var selectedColorTitles: MutableList<String>? = null
        filters?.let { list ->
            list.filter { it.type == FilterType.COLORS }.forEach { item ->
                if (selectedColorTitles == null) {
                    selectedColorTitles = ArrayList()
                }
                selectedColorTitles?.add(item.title)
            }
        }

        // With select all enabled, the notes that are not in the current selection are collected
        var allSelectedNotes: MutableList<Note>? = null
        if (selectAllEnabled) {
            // noteItems must be set when select-all is on, or this assertion throws. Only loaded
            // notes are checked, and they are matched against selectedNotes by id.
            noteItems?.filter { it.note != null }!!
                .filter { model -> model.note != null && !selectedNotes.any { it.note.id == model.note.id } }
                .forEach { model ->
                    if (model.note != null) {
                        if (allSelectedNotes == null) {
                            allSelectedNotes = ArrayList()
                        }
                        allSelectedNotes?.add(model.note)
                    }
                }
        }

        when {
            notes != null -> {
                if (selectAllEnabled) {
                    notes(null, selectedChapterIds, selectedTagTitles, selectedColorTitles, allSelectedNotes?.map { it.id }, true)
                } else {
                    // Only editable selected notes are passed. For example, three selected notes
                    // with one read-only give a list of two ids.
                    val editableNoteIds = selectedNotes.filter { it.note.editable }.map { it.note.id }
                    notes(editableNoteIds, null, null, null, null, true)
                }
            }
            // When select-all is off, all selected ids are passed without the editable check, and
            // the filter lists are still included.
            chapters != null -> chapters(if (selectAllEnabled) null else selectedNotes.map { it.note.id }, selectedChapterIds, selectedChapterTitles, selectedTagTitles, selectedColorTitles, allSelectedNotes?.map { it.id })
            export != null -> if (selectAllEnabled) {
                // The count is the total minus the excluded notes. For example, with a total of 50
                // and 3 excluded loaded notes, the export receives 47 and a null note list.
                export(null, selectedChapterIds, selectedTagTitles, selectedColorTitles, allSelectedNotes, totalNoteCount - (allSelectedNotes?.size ?: 0))
            } else {
                val editableNotes = selectedNotes.filter { it.note.editable }.map { it.note }
                export(editableNotes, null, null, null, null, editableNotes.size)
            }
        }
    }

    /**
     * A null note is ignored, so the previous popupNote stays and the dialog is left as it is.
     */
    private fun setPopupNote(popupNote: Note?) {
        if (popupNote != null) {
            this.popupNote = popupNote
            showNoteDialog(popupNote)
        }
    }

    /**
     * Checks or unchecks the header view if it is Checkable, then toggles every loaded note of
     * that chapter.
     */
    internal fun updateFilterStates(buttonView: View, name: String) {
        if (buttonView is Checkable) {
            buttonView.toggle()
        }
        toggleChapterSelectionItem(name)

        notebookAdapter.notifyDataSetChanged()
    }

    private fun toggleChapterSelectionItem(name: String) {
        notebookAdapter.currentList?.forEachIndexed { index, model ->
            if (model.note != null) {
                val otherNotes = noteItems?.filter {
                    it.note?.chapterTitle?.isEmpty() == true && it.note?.color == "Nocolor"
                }
                otherNotes?.size
                Log.d("chapterTitleListKey", "$name")
                // The literal "Other Notes" also matches notes with an empty chapterTitle. For
                // example, a note with chapterTitle "" is toggled when name is "Other Notes".
                val chapterTitle = if (name == "Other Notes") {
                    if (model.note.chapterTitle.isEmpty()) name else model.note.chapterTitle
                } else {
                    model.note.chapterTitle
                }
                if (chapterTitle == name) {
                    val item = NoteWithPosition(model.note, index)
                    // Toggling works by removal: an entry that is already selected is removed,
                    // otherwise it is added. Matching needs the same note and the same index.
                    if (!selectedNotes.remove(item)) {
                        selectedNotes.add(item)
                    }
                }
            }
        }

        notebookAdapter.selectedIds = getSelectedNotes()
        notebookAdapter.allSelected = selectAllEnabled
        // An empty selection turns select-all off, which also updates the adapter's allSelected.
        if (selectedNotes.size == 0) {
            setSelectAllEnabled(false)
        }
        notebookAdapter.notifyDataSetChanged()
    }

    /**
     * Applies a full state. The notebook counts as empty when notes is an empty list, no filters
     * are set and nothing is loading, or whenever error is set. A null notes list with no error
     * hides the title, both empty layouts and the list. Effects are consumed last, so handlers see
     * the updated flags and filters.
     */
    fun setViewState(state: NotebookViewState) {
        val isLoading = state.isLoading

        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        noteItems = state.notes
        setFilters(state.filter)
        setAllFilters(state.allFilter)
        hasNotes = state.notes?.isNotEmpty() ?: false

        hasEmptyFilter = (state.notes?.isEmpty() ?: false) && (state.filter?.isNotEmpty() ?: false) && !state.isLoading

        val notebookEmpty = (state.notes?.isEmpty() ?: false) && (state.filter?.isEmpty() ?: true) &&
                !state.isLoading || state.error != null

        val notebookHasNotes = hasNotes or hasEmptyFilter

        dividerView.visibility = if (notebookHasNotes) View.VISIBLE else View.GONE
        toolbar.visibility = if (notebookHasNotes) View.VISIBLE else View.GONE

        // The title stays visible in the empty, filter-empty and has-notes cases, and is hidden
        // while notes are still null.
        findViewById<ConstraintLayout>(R.id.title_layout).visibility = if (!hasNotes && !hasEmptyFilter && !notebookEmpty) View.GONE else View.VISIBLE
        filterEmptyStateLayout.visibility = if (hasEmptyFilter) View.VISIBLE else View.GONE
        notebookList.visibility = if (hasNotes) View.VISIBLE else View.GONE
        if (!notebookEmpty && !tablet) {
            exportIcon.visibility = View.VISIBLE
            createIcon.visibility = View.VISIBLE
            exportIcon.isEnabled = true
            createIcon.isEnabled = true
        } else {
            exportIcon.visibility = View.GONE
            createIcon.visibility = View.GONE
        }
        emptyStateLayout.visibility = if (notebookEmpty) View.VISIBLE else View.GONE

        // Tells the toolbar whether the filter dropdown is currently open.
        toolbar.filterDropDownMode = filterView.visibility == View.VISIBLE

        // Only chapter and color filters are counted; a null filter list gives 0.
        toolbar.filterCount = state.filter?.filter { it.type == FilterType.CHAPTERS }?.count() ?: 0

        toolbar.filterColorsCount = state.filter?.filter { it.type == FilterType.COLORS }?.count() ?: 0
        totalNoteCount = state.total

        state.notes?.let {
            if (hasNotes) {
                emptyStateLayout.visibility = View.GONE
            }
            notebookAdapter.render(state)
            notebookAdapter.notifyDataSetChanged()
        }

        state.viewEffects?.consume(EffectHandler(this))
        // In tablet mode, the toolbar goes full screen when ViewUtils2.isTablet reports true for
        // rootLayout, and bisectEnabled is set otherwise.
        if (tablet) {
            if (ViewUtils2.isTablet(context, rootLayout)) {
                toolbar.setFullScreenView(true)
            } else {
                toolbar.bisectEnabled = true
            }
        }
    }

    /**
     * Lists compare by content, so an equal new list leaves everything unchanged. The toolbar gets
     * a mutable copy, and null becomes an empty list.
     */
    private fun setFilters(list: List<FilterItem>?) {
        if (list != filters) {
            filters = list
            val safeFilters = list?.toMutableList() ?: emptyList<FilterItem>().toMutableList()
            toolbar.selectedFilters = safeFilters
        }
    }

    /**
     * A null list leaves the toolbar's current allFilters as they are.
     */
    private fun setAllFilters(list: List<FilterItem>?) {
        if (list != null) {
            toolbar.allFilters = list.toMutableList()
        }
    }

    /**
     * The list instance itself is stored, so later edits to deselectedNotes also change the
     * caller's list.
     */
    private fun setDeselectedNotes(list: MutableList<NoteWithPosition>) {
        if (list != deselectedNotes) {
            deselectedNotes = list
            notebookAdapter.deselectedIds = getDeSelectedNotes()
        }
    }

    private fun setFilterEnabledInternal(filterEnabled: Boolean) {
        if (this.filterEnabled != filterEnabled) {
            this.filterEnabled = filterEnabled
        }
    }

    /**
     * The list instance itself is stored and the adapter gets its ids; a list with equal content
     * is ignored.
     */
    private fun setSelectedNotes(list: MutableList<NoteWithPosition>) {
        if (list != selectedNotes) {
            selectedNotes = list
            notebookAdapter.selectedIds = getSelectedNotes()
        }
    }

    private fun setSelectedChapters(list: HashMap<String, CheckState>) {
        if (list != selectedChapters) {
            selectedChapters = list
            notebookAdapter.chapterSelection = selectedChapters
        }
    }

    /**
     * The adapter is only updated when the flag actually changes.
     */
    private fun setSelectAllEnabled(selectAllEnabled: Boolean) {
        if (selectAllEnabled != this.selectAllEnabled) {
            this.selectAllEnabled = selectAllEnabled
            notebookAdapter.allSelected = selectAllEnabled
        }
    }

    private fun getSelectedNotes(): List<String> {
        return selectedNotes.map { it.note.id }
    }

    private fun getDeSelectedNotes(): List<String> {
        return deselectedNotes.map { it.note.id }
    }

    /**
     * A null note is ignored. Otherwise the dialog becomes visible, gets the note and takes focus.
     */
    private fun showNoteDialog(note: Note?) {
        if (note != null) {
            noteDialog.run {
                visibility = View.VISIBLE
                this.note = note
                requestFocus()
            }
        }
    }

    /**
     * Only the note and EDIT mode reach the host; the view and position are dropped.
     */
    internal fun launchNoteEdit(view: View, model: Note, position: Int) {
        noteLaunchCallback?.invoke(model, NotebookLaunchMode.EDIT)
    }

    internal fun showNoteInfo(view: View, model: Note, position: Int) {
        setPopupNote(model)
    }

    /**
     * Works as a toggle for the filter dropdown. If it is open, this closes it and tells the
     * toolbar. If it is closed, it disables the export and create icons and fills the dropdown
     * with that type's filters, marked by the current selection. It does nothing further when the
     * toolbar has no allFilters.
     */
    internal fun updateFilterDropdown(filterClickMode: MojoFilterClickActionMode) {

        // Modes are compared by name. Any mode other than CHAPTER or COLOR falls back to chapter
        // filters.
        val chapterTitle = when (filterClickMode.name) {
            MojoFilterClickActionMode.CHAPTER.name -> FilterType.CHAPTERS
            MojoFilterClickActionMode.COLOR.name -> FilterType.COLORS
            else -> FilterType.CHAPTERS
        }

        if (filterView.visibility == View.VISIBLE) {
            filterView.visibility = View.GONE
            toolbar.updateFilterStates(filterClickMode.name)
            return
        }
        val allFilters = toolbar.allFilters ?: return

        dividerView.visibility = View.GONE
        exportIcon.isEnabled = false
        createIcon.isEnabled = false

        createIcon.setImageResource(R.drawable.ic_mojo_notebook_plus_button_disable)
        exportIcon.setImageResource(R.drawable.ic_mojo_notebook_export_button_disable)

        val filterItems = allFilters.filter { it.type == chapterTitle }.toMutableList()

        if (filterItems.size != 0) {
            filterView.visibility = View.VISIBLE
            val filterItemsSelected = toolbar.selectedFilters.filter { it.type == chapterTitle }
            toolbar.applyFilterMode(filterClickMode.name, filterItemsSelected.size, rootLayout)

            val selectedList = toolbar.selectedFilters.filter { it.type == chapterTitle }.toMutableList()
            // An item is marked selected when an equal item exists among the toolbar's selected
            // filters of the same type.
            filterItems.forEachIndexed { i, filterItem ->
                filterItems[i] = filterItem.copy(isSelected = selectedList.any { it == filterItem })
            }
            val filtersChapterItems = selectedList.filter { it.isSelected }.map { it }

            filterView.setItems(filterItems)

            // Apply and reset start enabled only when at least one selected entry of this type is
            // still flagged as selected.
            filterView.enableApplyButton = filtersChapterItems.isNotEmpty()
            filterView.enableResetFilterButton = filtersChapterItems.isNotEmpty()
            // Selection edits are written back into the toolbar's filters and the local
            // filterItems copy; apply reports the selection through filterCallback and reset
            // clears the filters of this type.
            val type = Ref.ObjectRef<FilterType>().apply { element = chapterTitle }
            filterView.setChapterSelectedListener(
                FilterItemSelectionHandler(filterView, filterItems, this, { type.element }, filterClickMode))
            filterView.setColorSelectedListener(
                FilterItemSelectionSyncHandler(filterView, filterItems, this, { type.element }, filterClickMode))
            filterView.setOnApplyListener(FilterApplyAction(filterView, this, { type.element }, filterClickMode))
            filterView.setOnResetFilterListener(FilterTypeReset(filterView, filterItems, this, type, filterClickMode))
            return
        }
        when (chapterTitle) {
            // With no color filters, the color count is set to -1 and the dropdown stays closed.
            FilterType.COLORS -> toolbar.filterColorsCount = -1
            else -> {
            }
        }
    }

    /**
     * The selection is cleared only when the snackbar exists and is showing; otherwise nothing
     * changes.
     */
    private fun dismissSnackbar() {
        snackbar?.let {
            if (it.isShown) {
                it.dismiss()
                selectedNotes.clear()
                deselectedNotes.clear()
            }
        }
    }

    /**
     * A data class, so equality covers both the note and its index. This is what the contains and
     * remove checks on the selection lists rely on.
     */
    @Parcelize
    data class NoteWithPosition(val note: Note,
                                val position: Int) : Parcelable

    /**
     * Parcelize writes the listed properties. parentState is passed on to BaseSavedState and given
     * back to super in onRestoreInstanceState.
     */
    @Parcelize
    private class SavedState(
        val parentState: Parcelable,
        val selectedNoteList: MutableList<NoteWithPosition>,
        val selectAllEnabled: Boolean,
        val deselectedNoteList: MutableList<NoteWithPosition>,
        val filterEnabled: Boolean,
        val popupNote: Note?
    ) : View.BaseSavedState(parentState), Parcelable
}
