/*
 * Abstract activity that shows a chapter list and returns one selected chapter to its caller.
 * chapterListViewModel is lateinit and not assigned here, so a subclass must set it before
 * onPostCreate calls fetchChapters and before any chapter is clicked. Each ChapterViewState passed
 * to renderState is pushed to the list view, and the first state that has items records which
 * chapter was selected at the start. Chapter clicks go to the view model and then re-check whether
 * Apply should be enabled. invalidateOptionsMenu leads to onPrepareOptionsMenu, which enables and
 * highlights Apply; pressing Apply returns the selected item under "SelectedChapter" with
 * RESULT_OK.
 */
package com.dratetia.ada.notebook.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.ChapterListViewModel
import com.dratetia.ada.notebook.model.ChapterViewState
import com.dratetia.ada.notebook.ui.widget.ChapterListView

abstract class ChapterSelectActivity : AppCompatActivity() {
    /**
     * The selected chapter from the first state that had items, or null if none was selected;
     * renderState records it once, guarded by initialChapterSet.
     */
    private var initialChapter: ChapterItem? = null
    private var initialChapterSet = false
    /**
     * Read by onPrepareOptionsMenu to enable and highlight the Apply item; written only by
     * renderState and updateApplyState.
     */
    private var applyEnabled = false

    protected lateinit var chapterListViewModel: ChapterListViewModel
    private lateinit var toolbar: Toolbar
    private lateinit var chapterList: ChapterListView

    /**
     * Scale the title in the menu based on screen size
     */
    private fun Menu.applyTitleScale() {
        (0 until size()).iterator().forEach {
            val mi = getItem(it)
            // Keeps only the size bits of screenLayout, so titles are enlarged only on extra-large
            // screens; on any other size the loop leaves every item unchanged.
            if ((resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                val title = mi.title?.toString()
                if (!title.isNullOrEmpty()) {
                    // The span covers the whole title, from 0 to its length, and the spanned copy
                    // replaces the plain title.
                    SpannableString(title).apply {
                        setSpan(RelativeSizeSpan(1.3f), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        mi.title = this
                    }
                }
            }
        }
    }

    /**
     * Prepare the toolbar for display
     */
    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            // The title is shown in a custom TextView inside the toolbar, which is why the default
            // action bar title is turned off next.
            toolbar.findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.create_note_title_select_chapter)
            setDisplayShowTitleEnabled(false)
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_round_close_black_24dp)
            setHomeActionContentDescription(R.string.ally_notebook_navigate_close)
        }
    }

    /**
     * Enable the apply button if the actually selected item is different from the cached item
     */
    private fun updateApplyState(newSelectedItem: ChapterItem) {
        // Runs 100 ms later. Items are compared by title only: if the initial chapter is "Intro"
        // and "Basics" is clicked, Apply turns on; clicking "Intro" again turns it off. A null
        // initialChapter enables Apply for any click.
        Handler().postDelayed({
            applyEnabled = initialChapter?.title != newSelectedItem.title
            invalidateOptionsMenu()
        }, 100)
    }

    /**
     * Update the UI
     */
    fun renderState(state: ChapterViewState) {
        chapterList.setState(state)

        state.items?.let {
            // Null when no item in the state is marked selected.
            val unChanged = it.find { it.isSelected }
            if (!initialChapterSet) {
                initialChapterSet = true
                initialChapter = unChanged
                // Compares the view model's current selection with the initially selected item by
                // title; equal titles, or both null, leave Apply disabled.
                applyEnabled = chapterListViewModel.selectedChapterItem?.title != unChanged?.title
                invalidateOptionsMenu()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notebook_chapter_list)
        toolbar = findViewById(R.id.toolbar)
        setupToolbar()

        // TOC List
        chapterList = findViewById<ChapterListView>(R.id.section_view).apply {
            // The view model is updated first, so the later Apply check and the Apply action both
            // see the new selection.
            setOnChapterClickListener { chapterSection, enabled ->
                chapterListViewModel.onChapterSelectionStateChange(chapterSection, enabled)
                updateApplyState(chapterSection)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_notebook_filter, menu)
        // Titles are scaled once, at inflation; onPrepareOptionsMenu replaces the Apply title
        // again whenever Apply is enabled.
        menu?.apply { applyTitleScale() }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        // When R.id.home (the (<-) button) is pressed, hide the keyboard and close the activity
        android.R.id.home -> {
            // Hides the soft keyboard from the focused view, if there is one, before the activity
            // closes.
            val focusedView = currentFocus
            if (focusedView != null) {
                val inputMethodManager = focusedView.context.getSystemService(
                        Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
            }
            // No setResult call is made here, so the caller gets Android's default result,
            // RESULT_CANCELED.
            finish()
            true
        }
        // When R.id.apply_filter is pressed, return the selected chapter and finish the activity
        R.id.apply_filter -> {
            setResult(Activity.RESULT_OK, Intent().apply {
                // Reads the selection from the current view-model state rather than from
                // initialChapter; it is null when no item is selected.
                val newSelectedItem = chapterListViewModel.state()?.items?.find { it.isSelected }
                putExtra("SelectedChapter", newSelectedItem)
            })
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Fetch chapters to be displayed once the activity has been created
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate, so chapterList exists before any state is rendered into it.
        chapterListViewModel.fetchChapters()
    }

    /**
     * Action to perform before showing the menu options
     * If the Apply button is enabled, highlight its title
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.apply_filter)?.apply { isEnabled = applyEnabled }
        if (applyEnabled) {
            SpannableString(resources.getString(R.string.action_apply)).apply {
                // Colours the whole Apply label; the 1.3x size span is added only on extra-large
                // screens, matching applyTitleScale.
                setSpan(ForegroundColorSpan(resources.getColor(R.color.notebook_chapter_selected_state)),
                        0, length, 0)
                if ((resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK)
                        == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    setSpan(RelativeSizeSpan(1.3f), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                menu.findItem(R.id.apply_filter)?.also { mi ->
                    mi.title = this

                    // Builds the spoken description from a format string that combines the Apply
                    // label with the action-button wording.
                    val contentDescription = resources.getString(R.string.a11y_affiliate_message,
                            resources.getString(R.string.action_apply),
                            resources.getString(R.string.a11y_action_button))

                    // MenuItem.setContentDescription exists only from API 26; older devices go
                    // through MenuItemCompat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mi.contentDescription = contentDescription
                    } else {
                        MenuItemCompat.setContentDescription(mi, contentDescription)
                    }
                }
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }
}
