package com.dratetia.ada.notebook.ui.widget

import android.view.View
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Action
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.MojoFilterClickActionMode
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookViewEffect
import com.dratetia.ada.notebook.model.NotesExport
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Pushes the export values into the export view when run, for example after being posted to the
 * view's queue.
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

    /**
     * The three filter lists are changed only if at least one filter of this type is selected. The
     * dropdown buttons are disabled and both callbacks run in every case.
     */
    override fun invoke() {

        val allFilters = this.view.getToolbar().getAllFilters()
        // The type is read through the shared ref when this runs, not when the object is built, so
        // the latest type set by the caller is used.
        val list = allFilters.filter { it.type == type.element && it.isSelected }
        val collection = list.toMutableList()
        if (collection.isNotEmpty()) {
            val size = allFilters.size
            for (i in 0 until size) {
                // Items are replaced with copies, not changed in place. Filters of other types
                // keep their selection.
                val item = if (allFilters[i].type == this.type.element) allFilters[i].copy(isSelected = false) else allFilters[i]
                allFilters[i] = item
            }
            val size2 = this.filterItems.size
            for (i in 0 until size2) {
                val item = if (this.filterItems[i].type == this.type.element) this.filterItems[i].copy(isSelected = false) else this.filterItems[i]
                this.filterItems[i] = item
            }
            // The toolbar's selected list is updated too, so all three lists agree that no filter
            // of this type is selected.
            val selectedFilters = this.view.getToolbar().getSelectedFilters()
            val size3 = selectedFilters.size
            for (i in 0 until size3) {
                val item = if (selectedFilters[i].type == this.type.element) selectedFilters[i].copy(isSelected = false) else selectedFilters[i]
                selectedFilters[i] = item
            }
            val filtered = allFilters.filter { it.type == this.type.element }
            // The dropdown gets only the filters of this type, all now unselected.
            this.dropdown.setItems(filtered.toMutableList())
        }
        this.dropdown.setEnableResetFilterButton(false)
        this.dropdown.setEnableApplyButton(false)
        // Reports the reset type and clears the busy flag, so the caller can reload the notes.
        this.view.getFilterTypeCallback()?.invoke(this.type.element)
        this.view.getExportingCallback()?.invoke(false)
    }
}

/**
 * Adapts a (View, String) listener to the view's header-click handler.
 */
private class HeaderItemClickHandler(
    private val receiver: MojoNotebookView
) : (View, String) -> Unit {

    override fun invoke(selectedView: View, chapterName: String) {
        this.dispatchHeaderItemClick(selectedView, chapterName)
    }

    fun dispatchHeaderItemClick(selectedView: View, chapterName: String) {
        receiver.onHeaderItemClick(selectedView, chapterName)
    }
}

/**
 * Adapts a long-press listener to the view's long-click handler. The note and its adapter position
 * are passed on unchanged.
 */
private class ItemLongClickHandler(
    private val receiver: MojoNotebookView
) : (View, Note, Int) -> Unit {

    override fun invoke(selectedView: View, note: Note, position: Int) {
        this.dispatchItemLongClick(selectedView, note, position)
    }

    fun dispatchItemLongClick(selectedView: View, note: Note, position: Int) {
        receiver.onItemLongClick(selectedView, note, position)
    }
}

/**
 * Does nothing for a null effect or an effect without an action. Each branch below tests the
 * action on its own, so only the branch whose action matches runs.
 */
fun MojoNotebookView.onNotebookEffect(effect: NotebookViewEffect?) {
    effect?.let {
        if (effect.action != null) {
            this.setLastAction(effect.action)
            // Once the snackbar goes away, the notebook is no longer marked as busy.
            val dismissActionLambda: () -> Unit = { getExportingCallback()?.invoke(false) }
            if (effect.action == Action.Delete || effect.action == Action.InterimDelete) {
                val deleteMessage = context.getString(R.string.mojo_notebook_toast_message_delete)
                val snackBarView = getSnackBarView()

                // The selection is reset whether or not the banner is shown. Only the snackbar and
                // the busy flag depend on isShowBanner().
                if (this.isShowBanner()) {
                    val snackBar = MojoNotebookSnackBarView.createSnackBar(
                        getCreateNoteText(),
                        deleteMessage,
                        snackBarView.getContext().getString(R.string.mojo_notebook_toast_message_notes_snackbar),
                        TimeUnit.SECONDS.toMillis(3L).toInt()
                    )
                    snackBar.show()
                    // The notebook is marked busy only if the snackbar really became visible after
                    // show(). Otherwise nothing would later clear the flag.
                    if(snackBar.isShown){
                        getExportingCallback()?.invoke(true)
                    }
                    // The close button dismisses the snackbar and clears the busy flag itself. The
                    // dismiss action clears it again when the snackbar goes away by timeout.
                    var snackbarActionLambda: () -> Unit = {
                        snackBar.dismiss()
                        getExportingCallback()?.invoke(false)
                    }
                    MojoNotebookSnackBarView.setCloseAction(snackbarActionLambda)
                    MojoNotebookSnackBarView.setDismissAction(dismissActionLambda)
                }
                resetNotebookSelection(true)
                if (this.hasNotes()) {
                    this.getEmptyStateLayout().visibility = View.GONE
                }
            }
            if (effect.action == Action.Edit || effect.action == Action.Tag) {
                val snackBarView = getSnackBarView()
                if (this.isShowBanner()) {
                    val lifecycleScope = MojoNotebookSnackBarView.createSnackBar(
                        getCreateNoteText(),
                        snackBarView.getContext().getString(R.string.mojo_notebook_note_toast_update),
                        null,
                        TimeUnit.SECONDS.toMillis(3L).toInt()
                    )
                    lifecycleScope.show()
                    if (lifecycleScope.isShown()) {
                        getExportingCallback()?.invoke(true)
                    }
                    val snackbarActionLambda: () -> Unit = {
                        lifecycleScope.dismiss()
                        getExportingCallback()?.invoke(false)
                    }
                    MojoNotebookSnackBarView.setCloseAction(snackbarActionLambda)
                    MojoNotebookSnackBarView.setDismissAction(dismissActionLambda)
                }
                resetNotebookSelection(true)
                // Filters are re-applied only when hasEmptyFilter() holds. The edited or tagged
                // note may now match, or stop matching, the current filters.
                if (hasEmptyFilter()) {
                    val applyCallback = getFilterApplyCallback()
                    if (applyCallback != null) {
                        // Assumes filters are set whenever an apply callback is registered. A null
                        // here throws.
                        val fil = getFilters()!!
                        applyCallback.invoke(fil, true)
                    }
                    if (hasNotes()) {
                        getEmptyStateLayout().setVisibility(8)
                        // The whole list is rebound because re-filtering may have changed which
                        // notes are shown.
                        getAdapter().notifyDataSetChanged()
                    }
                }
            }
            if (effect.action == Action.Add) {
                val snackBarView2 = getSnackBarView()
                if (this.isShowBanner()) {
                    val saved = MojoNotebookSnackBarView.createSnackBar(
                        getCreateNoteText(),
                        snackBarView2.getContext().getString(R.string.mojo_notebook_notes_saved),
                        null,
                        TimeUnit.SECONDS.toMillis(3L).toInt()
                    )
                    saved.show()
                    if (saved.isShown()) {
                        getExportingCallback()?.invoke(true)
                    }

                    MojoNotebookSnackBarView.setCloseAction({
                        saved.dismiss()
                        getExportingCallback()?.invoke(false)
                    })
                    MojoNotebookSnackBarView.setDismissAction(dismissActionLambda)
                }
                resetNotebookSelection(true)
            }
            if (effect.action == Action.Filter) {
                if (hasNotes()) {
                    getEmptyStateLayout().setVisibility(View.GONE)
                }
                // Re-applies the filter in the current click mode so the list matches the new
                // filter state.
                applyFilterMode(getFilterClickMode())
            }
        }
    }
}

/**
 * Adapts the view's effect handling into a function that can be passed as an observer. Null
 * effects are passed on and ignored there.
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
 * Adapts a tap listener to the view's single-click handler. The note and its position are passed
 * on unchanged.
 */
private class ItemSingleClickHandler(
    private val receiver: MojoNotebookView
) : (View, Note, Int) -> Unit {

    override fun invoke(selectedView: View, note: Note, position: Int) {
        this.dispatchItemSingleClick(selectedView, note, position)
    }

    fun dispatchItemSingleClick(selectedView: View, note: Note, position: Int) {
        receiver.onItemSingleClick(selectedView, note, position)
    }
}
