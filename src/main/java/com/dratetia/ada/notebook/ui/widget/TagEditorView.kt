/*
 * Lets the user mark tags through a list of tri-state checkboxes, with a count of selected notes,
 * a loading indicator and an input for new tags. bindState pushes a TagEditorViewState into the
 * views. The selection-state map goes to the adapter first, then the tag list is submitted for
 * diffing, after which the list may scroll to the top and the input is flagged as saving. Each row
 * holder keeps the tag it last bound and reports checkbox changes through the adapter's
 * onTagChecked callback, which the outer listener setter fills in.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.common.ui.widget.TriStateCheckbox
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.ada.notebook.model.TagEditorViewState
import java.util.Locale
import kotlin.math.max

class TagEditorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Controls both the count text and its divider; bindState still hides the count when nothing
     * is selected, even while this is true.
     */
    var showCount = true
        set(value) {
            field = value
            selectionCountView.isVisible = value

            selectionDivider.isVisible = value
        }

    /**
     * Lazy so the tagList initializer can use it; stable ids are set inside the lazy block, which
     * runs before the adapter is attached, as RecyclerView requires.
     */
    private val tagAdapter by lazy {
        TagAdapter()
                .apply {
                    setHasStableIds(true)
                }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_tag_editor, this, true)
    }

    /**
     * A fixed size tells RecyclerView that content changes do not alter this view's own size.
     */
    private val tagList: RecyclerView = findViewById<RecyclerView>(R.id.tagList).apply {
        setHasFixedSize(true)
        adapter = tagAdapter
        layoutManager = LinearLayoutManager(context)
    }

    private val progressBar: ProgressBar = findViewById(R.id.progressBarView)
    private val selectionCountView: TextView = findViewById(R.id.noteSelectionCount)
    private val selectionDivider: View = findViewById(R.id.noteSelectionDivider)
    private val newTagInput: NewTagInputView = findViewById(R.id.newTagInput)

    private var state: TagEditorViewState? = null

    fun setOnTextChangedListener(l: ((CharSequence) -> Unit)?) {
        newTagInput.setOnSaveListener(l)
    }

    fun setOnTagCheckedListener(p: ((Tag, TriStateCheckbox.State2) -> Unit)?) {
        tagAdapter.onTagChecked = p
    }

    fun setOnSubmitListener(l: ((CharSequence) -> Unit)?) {
        newTagInput.setOnTextChangeListener(l)
    }

    /**
     * viewState must not be null, since the non-null assertion throws otherwise. The item count is
     * read before submitList so the old and new sizes can be compared.
     */
    fun bindState(viewState: TagEditorViewState?, addTopOnNewTags: Boolean = true) {
        state = viewState
        progressBar.isVisible = viewState!!.isLoading
        val currentTagCount = tagAdapter.itemCount
        val selectionCount = viewState.selectionCount

        // Selection states go in before the list, so rows bound from the new list read the current
        // states.
        tagAdapter.setTagSelectionStates(viewState.tagSelectionState)

        selectionCountView.text = context.resources
                .getQuantityString(R.plurals.note_selection_count, selectionCount, selectionCount)
        // Visible only with at least one selected note and showCount on; zero selections hides it
        // regardless.
        selectionCountView.isVisible = selectionCount > 0 && showCount
        tagAdapter.submitList(viewState.tagsToShow)
        val newTagCount = viewState.tagsToShow?.size ?: 0
        // Scrolls to the top when a non-empty list changes size, e.g. 5 tags becoming 6; the first
        // fill from empty never scrolls. Posting defers the scroll until after the current
        // message.
        if (currentTagCount > 0 && currentTagCount != newTagCount && addTopOnNewTags) {
            tagList.post {
                tagList.smoothScrollToPosition(0)
            }
        }
        // Marks saving in progress once a shown tag matches the typed text lowercased with
        // root-locale rules, e.g. typing "Work" matches a tag named "work"; a null list counts as
        // no match.
        val saveInProgress = viewState.tagsToShow?.any {
            it.tagName == newTagInput.getText().toLowerCase(Locale.ROOT)
        } ?: false
        newTagInput.setSaveInProgress(saveInProgress)
    }

    class TagAdapter : ListAdapter<Tag, RecyclerView.ViewHolder>(diffCallback) {
        private var tagSelectionStates: Map<Tag, TriStateCheckbox.State2>? = null
        var onTagChecked: ((Tag, TriStateCheckbox.State2) -> Unit)? = null
        /**
         * Reads onTagChecked at call time, so holders created earlier still reach a callback
         * assigned later.
         */
        private val checkedListener = fun (tag: Tag, checkedState: TriStateCheckbox.State2) {
            onTagChecked?.invoke(tag, checkedState)
        }

        fun setTagSelectionStates(tagSelectionStates: Map<Tag, TriStateCheckbox.State2>?) {
            // The states are not part of the list the diff compares, so rows are rebound here
            // when they change.
            if (this.tagSelectionStates != tagSelectionStates) {
                this.tagSelectionStates = tagSelectionStates
                notifyDataSetChanged()
            }
        }

        /**
         * Ids come from the tag's hashCode, so an id stays stable only while that hash does; a
         * null item maps to 0.
         */
        override fun getItemId(position: Int): Long = (getItem(position)?.hashCode() ?: 0).toLong()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return TagViewHolder.create(parent, checkedListener)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)
            // A tag absent from the map, or a null map, yields null, which bind shows as
            // Unchecked.
            val triState = tagSelectionStates?.get(item)
            (holder as TagViewHolder).bind(item, triState)
        }
    }

    /**
     * One holder per row; its checkbox listener is set once at creation and reports for whichever
     * tag was bound last.
     */
    class TagViewHolder(
            private val container: LinearLayout,
            private val onCheckedChange: ((Tag, TriStateCheckbox.State2) -> Unit)?) : RecyclerView.ViewHolder(container),
            CompoundButton.OnCheckedChangeListener {

        companion object Factory {
            fun create(parent: ViewGroup, onTagChecked: ((Tag, TriStateCheckbox.State2) -> Unit)?): TagViewHolder {
                val container: LinearLayout = LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.view_tag_editor_item, parent, false) as LinearLayout
                val checkbox = container.findViewById<TriStateCheckbox>(R.id.triStateCheckbox)
                val holder = TagViewHolder(container, onCheckedChange = onTagChecked)
                checkbox.setOnCheckedChangeListener(holder)
                return holder
            }
        }

        /**
         * Null until the first bind, and checkbox changes before then are ignored.
         */
        private var tag: Tag? = null

        fun bind(tag: Tag?, triState: TriStateCheckbox.State2?) {
            val checkbox = container.findViewById<TriStateCheckbox>(R.id.triStateCheckbox)
            val tagCount = container.findViewById<TextView>(R.id.tagCount)
            this.tag = tag
            checkbox.setState(triState ?: TriStateCheckbox.State2.Unchecked)
            checkbox.text = tag?.tagName ?: ""
            // Negative counts are clamped, e.g. -2 shows as 0 notes.
            val count = max(0, tag?.count ?: 0)
            tagCount.text = itemView.context.resources.getQuantityString(R.plurals.notebook_notes_count, count, count)
        }

        /**
         * Maps the boolean to Checked or Unchecked only; no other state is reported from here.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
            tag?.let {
                val isChecked = if (checked) TriStateCheckbox.State2.Checked else TriStateCheckbox.State2.Unchecked
                onCheckedChange?.invoke(it, isChecked)
            }
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Tag>() {
            // Identity compares tagName only; contents compare the count too, so a change in a
            // tag's count rebinds its row.
            override fun areItemsTheSame(oldItem: Tag, newItem: Tag): Boolean =
                    oldItem.tagName == newItem.tagName

            override fun areContentsTheSame(oldItem: Tag, newItem: Tag): Boolean =
                    oldItem.tagName == newItem.tagName && oldItem.count == newItem.count
        }
    }
}
