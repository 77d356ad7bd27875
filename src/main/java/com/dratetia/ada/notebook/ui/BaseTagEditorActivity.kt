/*
 * Hosts a tag editor screen: a TagEditorView shows the tags, and a view model supplied by a
 * subclass holds their selection state. The first add or check copies the view model's selection
 * map. Each later edit compares the live map with that copy a moment later to enable or disable
 * the Save menu item. Save turns the live map and the copy into lists of newly selected and
 * deselected tags, returned as the activity result. Back and close return OK with no extras.
 */
package com.dratetia.ada.notebook.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuItemCompat
import com.dratetia.ada.common.ui.widget.TriStateCheckbox
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.ada.notebook.model.TagEditorResult
import com.dratetia.ada.notebook.model.TagEditorViewModel
import com.dratetia.ada.notebook.model.TagEditorViewState
import com.dratetia.ada.notebook.ui.widget.TagEditorView

abstract class BaseTagEditorActivity : AppCompatActivity() {

    /**
     * Must be assigned by the subclass before onPostCreate; that method and every editor listener
     * read it, and reading it unassigned throws UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: TagEditorViewModel

    private lateinit var tagEditorView: TagEditorView

    /**
     * Copy of the selection map taken at the first edit and null until then, so Save before any
     * edit reports no deselected tags.
     */
    private var originalSelection: java.util.HashMap<Tag, TriStateCheckbox.State2>? = null

    /**
     * Only checkSelectionChanged sets this, and onPrepareOptionsMenu uses it to enable Save.
     */
    private var selectionChanged = false

    /**
     * Only on extra-large screens, each non-empty title is rewrapped in a span drawing it at 1.3
     * times its size; other screens keep titles as inflated.
     */
    private fun enlargeMenuTitles(menu: Menu) {
        for (i in 0 until menu.size()) {
            menu.getItem(i)?.let {
                val screenLayout = resources.configuration.screenLayout
                if (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    val title = it.title?.toString()
                    if (!title.isNullOrEmpty()) {
                        val nonSeparatedTitle = SpannableString(title)
                        nonSeparatedTitle.setSpan(
                            RelativeSizeSpan(1.3f),
                            0,
                            nonSeparatedTitle.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        it.title = nonSeparatedTitle
                    }
                }
            }
        }
    }


    /**
     * Posting with a 100 ms delay makes the comparison run after the current listener returns; map
     * equality sets the flag, and invalidateOptionsMenu makes onPrepareOptionsMenu run again. For
     * example, if checking then unchecking a tag leaves the map equal to the copy, Save is
     * disabled again.
     */
    private fun checkSelectionChanged() {
        // Compare the current selection with the snapshot taken before the first edit
        Handler().postDelayed({
            selectionChanged = originalSelection != viewModel.state()!!.tagSelectionState
            invalidateOptionsMenu()
        }, 100)
    }

    fun renderState(state: TagEditorViewState) {
        tagEditorView.bindState(state)
    }

    /**
     * Hides the soft keyboard from the focused view, then finishes with RESULT_OK and an intent
     * with no extras, so the caller gets no tag result; the close button does the same.
     */
    override fun onBackPressed() {

        val currentFocusedView = currentFocus
        currentFocusedView?.let {
            val imm =
                it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

        }

        val resultIntent = Intent()
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag_editor)
        // A missing intent or extra leaves the count hidden.
        val showCount = intent?.getBooleanExtra("TagEditorActivity.KEY_SHOW_SELECTION_COUNT", false) ?: false
        supportActionBar?.apply {
            setTitle(getString(R.string.note_tags))
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_round_close_white_24dp)
            setHomeActionContentDescription(R.string.a11y_close)
        }
        tagEditorView = findViewById(R.id.tagEditorView)
        tagEditorView.showCount = showCount
        with(tagEditorView) {
            // search/filter
            setOnSubmitListener { q ->
                viewModel.filter(q.toString())
            }

            // add tag
            setOnTextChangedListener { newT ->
                if (originalSelection == null) {
                    // Taken before the view model changes, so the copy holds the selection as it
                    // was when editing began.
                    originalSelection = HashMap(viewModel.state()!!.tagSelectionState)
                }
                // The added tag is then written into the copy as Unchecked, so it counts as a
                // change only if the view model's state for it differs from Unchecked.
                viewModel.add(newT.toString())

                //not pretty but only compare add selection if we have state to compare
                // against
                originalSelection?.set(
                    Tag(tagName = newT.toString()),
                    TriStateCheckbox.State2.Unchecked
                )
                checkSelectionChanged()
            }

            setOnTagCheckedListener { t, s ->
                if (originalSelection == null) {
                    originalSelection = HashMap(viewModel.state()!!.tagSelectionState)
                }

                viewModel.onSelectionStateChange(t, s)
                checkSelectionChanged()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_notebook_tag_editor, menu)
        enlargeMenuTitles(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled = when (item.itemId) {
            android.R.id.home -> {
                val currentFocusedView = currentFocus
                currentFocusedView?.let {
                    val imm =
                        it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        it.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }

                val resultIntent = Intent()
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
                true
            }
            R.id.action_save -> {
                // If the state or its tag list is null, no result is set here, but the activity
                // still finishes.
                viewModel.state()?.let { state ->
                    state.tags?.let { tags ->
                        val tagsSelected = ArrayList<Tag>()
                        val tagsUnselected = ArrayList<Tag>()

                        // Tags with no entry in the live map are skipped. Every Checked tag is
                        // reported as selected, even if it was checked before editing. An
                        // Unchecked tag is reported as deselected only when the copy held it in
                        // another state, and other states are ignored. Example: copy {A: Checked,
                        // B: Unchecked} and live {A: Unchecked, B: Checked, C: Checked} give
                        // selected [B, C] and deselected [A].
                        tags.forEach { tag ->
                            val selected = state.tagSelectionState[tag] ?: return@forEach
                            when (selected) {
                                TriStateCheckbox.State2.Checked -> tagsSelected.add(tag)
                                TriStateCheckbox.State2.Unchecked -> {
                                    originalSelection?.get(tag)?.let {
                                        if (it != TriStateCheckbox.State2.Unchecked) {
                                            tagsUnselected.add(tag)
                                        }
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                        // The extra key must match what the caller reads back.
                        val data = Intent()
                        data.putExtra("TagEditorActivity.KEY_RESULT", TagEditorResult(tagsSelected, tagsUnselected))
                        setResult(Activity.RESULT_OK, data)
                    }
                }
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
        return handled
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        viewModel.fetchTags()
    }

    /**
     * MenuItem.setContentDescription exists only from API 26, so older versions go through
     * MenuItemCompat; the description is a formatted string built from the apply and action-button
     * labels.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.action_save)?.let {
            it.isEnabled = selectionChanged
            val applyString = resources.getString(R.string.action_apply)
            val a11yActionButton = resources.getString(R.string.a11y_action_button)
            val accessibilityText = resources.getString(
                R.string.a11y_affiliate_message,
                applyString, a11yActionButton
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                it.contentDescription = accessibilityText
            } else {
                MenuItemCompat.setContentDescription(it, accessibilityText)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

}
