/*
 * Shows a note either read-only in a viewer or in an editor, switched by an integer mode, and
 * hands the edited note plus its tag changes back to the caller as an activity result. Subclasses
 * supply the tag editor, chapter picker, export, media opening and tag suggestions, and the first
 * two report back through onActivityResult with request codes 1 and 2. onCreate only sets the
 * layout and toolbar. onPostCreate wires both views, loads the note, mode, tour flag and chapter
 * from saved state or the launching intent, and then calls setupToolbar and showMode. Every mode
 * change is a showMode call followed by invalidateOptionsMenu, so the menu and save button follow
 * the visible view.
 */
package com.dratetia.ada.notebook.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.MenuItemCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dratetia.ada.common.tag.TagScanner
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.datasource.TagSuggestionProvider
import com.dratetia.ada.notebook.model.Action
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.ada.notebook.model.TagEditorResult
import com.dratetia.ada.notebook.model.isEmpty
import com.dratetia.ada.notebook.ui.widget.MojoNoteEditorView
import com.dratetia.ada.notebook.ui.widget.NoteViewerView

/**
 * Launch through newIntent with a concrete subclass; the extras it writes are the same keys
 * onPostCreate reads back.
 */
abstract class NoteEditorBaseActivity : AppCompatActivity() {

    /**
     * Assigned in onPostCreate; any use before then throws UninitializedPropertyAccessException.
     */
    private lateinit var editorView: MojoNoteEditorView
    private lateinit var viewer: NoteViewerView
    /**
     * The only view assigned in onCreate.
     */
    private lateinit var toolbar: Toolbar

    /**
     * Loaded in onPostCreate and replaced by the editor output in saveNote; it is the copy
     * compared against in onPrepareOptionsMenu and written to saved state.
     */
    private lateinit var note: Note
    /**
     * 0 shows the viewer; 1 and 2 show the editor. On save or home, mode 2 finishes the activity,
     * while mode 1 returns to mode 0.
     */
    private var mode: Int = 0
    /**
     * Passed to the editor on each bind, forces mode 2 after a tag result, and is returned in the
     * save result.
     */
    private var showTourPopup: Boolean = false
    /**
     * Null until restored from saved state or picked; showMode fills it from the note's chapter
     * when it is still null.
     */
    private var chapterItem: ChapterItem? = null

    /**
     * Marks the host as a heading on platforms below API 28, which lack isAccessibilityHeading.
     */
    private class HeadingAccessibilityDelegate : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.isHeading = true
        }
    }

    /**
     * For XLarge screens, increases the font size for action bar menu titles.
     */
    private fun enlargeMenuTitles(menu: Menu) {
        // Each title on an XLarge screen gets a span of 1.3 over its full length, so text that
        // would be 16sp shows at 20.8sp; other sizes keep their titles unchanged.
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            val screenLayoutSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            if (screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                // Null or empty titles are left as they are.
                item?.title?.toString()?.let { strTitle ->
                    if (strTitle.isNotEmpty()) {
                        val spanString = SpannableString(strTitle)
                        spanString.setSpan(RelativeSizeSpan(1.3f), 0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        item.title = spanString
                    }
                }
            }
        }
    }

    /**
     * Reads note.title, so it must run after onPostCreate has loaded the note.
     */
    private fun setupToolbar() {
        setSupportActionBar(toolbar)

        val ab = supportActionBar
        if (ab != null) {
            val toolbarTitle = toolbar.findViewById<TextView>(R.id.toolbarTitle)

            // Set toolbar title accessibility information
            val title = note.title
            // A blank title shows the hint string; the action bar's own title is turned off below,
            // so only this custom text view is visible.
            toolbarTitle.text =
                if (title == null || title.isBlank()) getString(R.string.create_note_title_hint)
                else note.title

            if (Build.VERSION.SDK_INT >= 28) {
                toolbarTitle.isAccessibilityHeading = true
            } else {
                ViewCompat.setAccessibilityDelegate(toolbarTitle, HeadingAccessibilityDelegate())
            }

            ab.setDisplayShowTitleEnabled(false)
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setHomeButtonEnabled(true)
            ab.setHomeActionContentDescription(R.string.a11y_back)
        }
    }

    /**
     * The views and the note are set up later in onPostCreate, not here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_note_editor)

        toolbar = findViewById(R.id.toolbar)
    }

    /**
     * Modes 1 and 2 share the edit-mode menu; any other value gets the view-mode menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuId =
            if (mode == 1 || mode == 2) R.menu.menu_notebook_editor_editmode
            else R.menu.menu_notebook_editor_viewmode
        menuInflater.inflate(menuId, menu)
        menu?.let { enlargeMenuTitles(it) }
        return true
    }

    /**
     * Opens the tag editor to allow the user to edit tags.
     */
    abstract fun openTagEditor(requestCode: Int, selectedTags: List<Tag>?, allUniqueTags: List<Tag>?)

    /**
     * Opens chapter picker.
     */
    abstract fun openChapterPicker(requestCode: Int, item: ChapterItem?)

    abstract fun exportNote(note: Note)

    abstract fun getTagProvider(): TagSuggestionProvider

    /**
     * Starts from the tags currently in the editor, removes the unselected ones and then adds the
     * selected ones, so a tag in both lists ends up present. Example: input {a,b}, unselected
     * {b,c}, selected {c} gives {a,c}. The set drops duplicates by Tag equality.
     */
    private fun applyTagResult(result: TagEditorResult) {
        val newTags = editorView.buildNoteFromInput().tags?.toMutableSet() ?: mutableSetOf()
        newTags.removeAll(result.unselectedTags ?: emptyList())
        newTags.addAll(result.selectedTags ?: emptyList())
        // The editor is rebound with its own input and the new tags; rebinding clears its chapter,
        // so the picked chapter is set again.
        editorView.bindNote(editorView.buildNoteFromInput().copy(tags = newTags.toList()))
        editorView.setChapterItem(chapterItem)

        // Lets the save button re-evaluate against the new tags.
        invalidateOptionsMenu()

        // Collects the labels of tags found in the current note text; an unselected tag whose name
        // appears there is copied with isSelected set to true.
        val scanResults = TagScanner.scan(editorView.buildNoteFromInput().note ?: "", false).map { it.label }

        val newUnselectedTags = mutableListOf<Tag>()

        result.unselectedTags?.forEach { t: Tag ->
            if (scanResults.contains(t.tagName)) {
                newUnselectedTags.add(t.copy(isSelected = true))
            } else {
                newUnselectedTags.add(t)
            }
        }
    }

    /**
     * Hides the keyboard, rebuilds the note from the editor, works out which tags were added and
     * removed, and sets the OK result before leaving edit mode.
     */
    private fun saveNote() {
        // Hide keyboard if it is open
        currentFocus?.let {
            val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }

        // Update the note to build the latest changes
        val oldTagsList = note.tags?.toList()
        note = editorView.buildNoteFromInput()
        val newTagsList = note.tags?.toList()

        val addedTags: ArrayList<Tag> = ArrayList()

        // A new tag counts as added when no old tag equals it. Example: old [a,b], new [b,c] gives
        // added [c] and removed [a]. A null old list makes every new tag count as added.
        newTagsList?.forEach { newTag ->
            var found = false
            oldTagsList?.forEach { oldTag ->
                if (oldTag == newTag) {
                    found = true
                }
            }
            if (!found) {
                addedTags.add(newTag)
            }
        }

        val removedTags: ArrayList<Tag> = ArrayList()

        oldTagsList?.forEach { oldTag ->
            var found = false
            newTagsList?.forEach { newTag ->
                if (newTag == oldTag) {
                    found = true
                }
            }

            if (!found) {
                removedTags.add(oldTag)
            }
        }

        // True only when exactly one highlight has type "Image", "mathml" or "Video"; two such
        // highlights give false, and null content counts as 0.
        val showMultimediaEula = (note.highlightContent?.count {
            it.highlightedImage?.type.equals("Image") ||
                it.highlightedImage?.type.equals("mathml") ||
                it.highlightedImage?.type.equals("Video")
        } ?: 0) == 1

        // Return the updated note and the tag changes to the caller
        val data = Intent()
        // The caller reads these keys from the returned Intent.
        data.putExtra("NoteEditorActivity.KEY_RESULT", note)
        data.putParcelableArrayListExtra("NoteEditorActivity.KEY_ADDED_TAGS", ArrayList(addedTags))
        data.putParcelableArrayListExtra("NoteEditorActivity.KEY_REMOVED_TAGS", ArrayList(removedTags))
        data.putExtra("NoteEditorActivity.KEY_POPUP_FLAG", showTourPopup)
        data.putExtra("NoteEditorActivity.KEY_MULTIMEDIA_FLAG", showMultimediaEula)
        setResult(Activity.RESULT_OK, data)

        // Mode 2 ends here. Otherwise the viewer is shown with the just-saved note.
        if (mode == 2) {
            finish()
        } else {
            mode = 0
            showMode(note, mode, true)
            invalidateOptionsMenu()
        }
    }

    /**
     * Called immediately before the options menu is shown.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Don't show edit option if not editable
        menu?.findItem(R.id.action_edit)?.let {
            // Non-editable notes hide the edit item; the same rule hides delete below.
            it.isVisible = note.editable
        }

        // Enable or disable save
        menu?.findItem(R.id.action_save)?.let { menuItemSave ->
            val newNote = editorView.buildNoteFromInput()
            // Empty editor tags against null stored tags count as unchanged. Otherwise the tags
            // are compared as sets, so [a,b] and [b,a] are equal.
            val addedTag = if (newNote.tags!!.isEmpty() && note.tags == null) {
                false
            } else {
                newNote.tags?.toMutableSet() != note.tags?.toMutableSet()
            }
            // The stored text and title are trimmed before comparison, so trailing spaces in the
            // stored note alone do not enable save.
            val addedText = (newNote.note != note.note?.trim())
            val titleChanged = (newNote.title != note.title?.trim())
            // Compares the stored chapter title with the currently picked chapter.
            val chapterChanged = note.chapterTitle != chapterItem?.title

            // Since && binds tighter than ||, notes with an editable title need body text, while
            // other notes need highlight content.
            val canEditOrSave = newNote.titleEditable && newNote.note.isNullOrEmpty().not() ||
                (newNote.titleEditable.not() && newNote.highlightContent.isNullOrEmpty().not())
            // Mode 2 needs content to save, and mode 1 needs some change. Disabled icons drop to
            // alpha 128 of 255, about half opacity.
            if (mode == 2 && canEditOrSave) {
                // Enabling the save button
                menuItemSave.isEnabled = true
                menuItemSave.icon.alpha = 255
            } else if (mode == 1 && (titleChanged || addedText || addedTag || chapterChanged)) {
                // Enabling the save button
                menuItemSave.isEnabled = true
                menuItemSave.icon.alpha = 255
            } else {
                // Disabling the save button
                menuItemSave.isEnabled = false
                menuItemSave.icon.alpha = 128/* low opacity */
            }

            // Set Action Button Accessibility Message
            val actionType = resources.getString(R.string.action_save)
            // The description is formatted from the save label and the button label, and is
            // applied through the compat helper below API 26.
            val affiliateMessage = resources.getString(R.string.a11y_affiliate_message, actionType, resources.getString(R.string.a11y_action_button))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                menuItemSave.contentDescription = affiliateMessage
            } else {
                MenuItemCompat.setContentDescription(menuItemSave, affiliateMessage)
            }
        }

        // Don't show delete option if not editable
        menu?.findItem(R.id.action_delete)?.let {
            it.isVisible = note.editable
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Listeners that use editorView only run after it is assigned below, so wiring them before
     * that assignment is safe.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val editor = findViewById<MojoNoteEditorView>(R.id.editor)
        editor.tagProvider = getTagProvider()
        editor.setActionListener {
            when (it) {
                Action.Tag -> {
                    editorView.setFromNotebookTour(false)
                    // Request 1 is the tag editor; it gets the editor's current tags as selected
                    // and the stored note's tags as the full list.
                    openTagEditor(1, editorView.buildNoteFromInput().tags, note.tags)
                }
                else -> {}
            }
        }
        // Keeps the custom toolbar title in step with typing and refreshes the save button's
        // state.
        editor.setTitleChangedListener {
            if (supportActionBar != null) {
                val toolbarTitle = toolbar.findViewById<TextView>(R.id.toolbarTitle)
                toolbarTitle.text =
                    if (it.isBlank()) getString(R.string.create_note_title_hint)
                    else it
            }

            invalidateOptionsMenu()
        }
        // Request 2 is the chapter picker, opened with the chapter currently chosen.
        editor.setEditorShownListener {
            // Hide the keyboard since something else was selected
            (editor.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(editor.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

            editorView.setFromNotebookTour(false)
            openChapterPicker(2, chapterItem)
        }
        // Loading returns nothing; a save opens media for the stored note, using "Undefined" when
        // no type is given.
        editor.mediaCallback = object : KeyValueStore {
            override fun load(url: String): Map<String, String> {
                return emptyMap()
            }

            override fun save(type: String?, file: String?) {
                editorView.setFromNotebookTour(false)
                openMedia(note, type ?: "Undefined", file)
            }
        }

        editorView = editor

        // Opens the same tag editor as the Tag action.
        editor.setEditorHiddenListener {
            editorView.setFromNotebookTour(false)
            openTagEditor(1, editorView.buildNoteFromInput().tags, note.tags)
        }
        editor.setTourNextListener {}
        // Finishing the tour saves as if save had been pressed.
        editor.setTourDoneListener {
            saveNote()
        }

        val vw = findViewById<NoteViewerView>(R.id.viewer)
        vw.setHighlightClickListener { openMedia(it) }
        // Only editable notes switch to mode 1.
        vw.setEditRequestListener({
            if (note.editable) {
                // Go into edit mode
                mode = 1
                showMode(note, mode, true)
                invalidateOptionsMenu()
            }
        })
        // Passes the stored tags both as the selection and as the full list.
        vw.setTagRequestListener({
            if (note.editable) {
                // Request tagging immediately
                openTagEditor(1, note.tags, note.tags)
            }
        })
        vw.setMediaCallback(object : KeyValueStore {
            override fun load(url: String): Map<String, String> {
                return emptyMap()
            }

            override fun save(type: String?, file: String?) {
                openMedia(note, type ?: "Undefined", file)
            }
        })
        viewer = vw

        // Load up the arguments
        note = savedInstanceState?.getParcelable("NoteEditorActivity.KEY_NOTE") ?: (intent?.getParcelableExtra("NoteEditorActivity.KEY_NOTE"))
                ?: throw IllegalStateException("Note cannot be null")
        mode = savedInstanceState?.getInt("NoteEditorActivity.KEY_MODE") ?: (intent?.getIntExtra("NoteEditorActivity.KEY_MODE", 0) ?: 0)
        showTourPopup = savedInstanceState?.getBoolean("NoteEditorActivity.KEY_TOUR_POPUP")
                ?: (intent?.getBooleanExtra("NoteEditorActivity.KEY_TOUR_POPUP", false) ?: false)
        // Only saved state carries a chapter, so a fresh launch leaves it null for showMode to
        // derive.
        chapterItem = savedInstanceState?.getParcelable("NoteEditorActivity.SELECTED_CHAPTER")

        setupToolbar()
        // Views are bound from the note only on a fresh start, not on recreation.
        showMode(note, mode, savedInstanceState == null)
    }

    /**
     * Results other than RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    // An empty stored note or an active tour goes to mode 2, otherwise mode 1. The
                    // editor's own input is kept unless it is empty, in which case the stored note
                    // is shown.
                    mode = if (note.isEmpty()) 2 else 1
                    if (showTourPopup) {
                        mode = 2
                    }
                    val newNote = if (editorView.buildNoteFromInput().isEmpty()) note else editorView.buildNoteFromInput()
                    showMode(newNote, mode, true)
                    if (showTourPopup) { // reset flag for popup
                        editorView.setFromNotebookTour(false)
                    }
                    invalidateOptionsMenu()
                    // Applied after showMode, so the tag merge works on the rebound editor.
                    if (data?.getParcelableExtra<Parcelable>("TagEditorActivity.KEY_RESULT") != null) {
                        val result = data.getParcelableExtra<Parcelable>("TagEditorActivity.KEY_RESULT") as? TagEditorResult
                        result?.let { applyTagResult(it) }
                    }
                }
                2 -> {
                    // In view mode the chapter is only stored; it reaches the editor on the next
                    // showMode.
                    chapterItem = data?.getParcelableExtra("SelectedChapter")
                    invalidateOptionsMenu()
                    if (mode == 1 || mode == 2) { // editor
                        editorView.setChapterItem(chapterItem)
                    }
                }
            }
        }
    }

    /**
     * Callers may omit the type and location; the type then defaults to "Undefined".
     */
    abstract fun openMedia(note: Note, type: String = "Undefined", location: String? = null)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Hide keyboard if it is open
                currentFocus?.let {
                    val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }

                // From mode 1, home rebinds the viewer with the stored note, so unsaved editor
                // input is not carried into it.
                if (mode != 1) {
                    finish()
                } else {
                    mode = 0
                    showMode(note, mode, true)
                    invalidateOptionsMenu()
                }
            }

            R.id.action_edit -> {
                mode = 1
                showMode(note, mode, true)
                invalidateOptionsMenu()
            }

            R.id.action_save -> {
                saveNote()
            }

            R.id.action_delete -> {
                // Hide keyboard if it is open
                currentFocus?.let {
                    val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }

                // Delete returns the stored note with action 3 and finishes.
                val data = Intent()
                data.putExtra("NoteEditorActivity.KEY_RESULT", note)
                data.putExtra("NoteEditorActivity.KEY_ACTION", 3)
                setResult(Activity.RESULT_OK, data)
                finish()
            }

            R.id.action_export -> {
                // Hide keyboard if it is open
                currentFocus?.let {
                    val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }

                // Exports the stored note, not the editor's current input.
                exportNote(note)
            }
        }

        // Reports every item as handled, including ids not listed above.
        return true
    }

    /**
     * Holds the four values that onPostCreate prefers over the intent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("NoteEditorActivity.KEY_MODE", mode)
        outState.putParcelable("NoteEditorActivity.KEY_NOTE", note)
        outState.putParcelable("NoteEditorActivity.SELECTED_CHAPTER", chapterItem)
        outState.putBoolean("NoteEditorActivity.KEY_TOUR_POPUP", showTourPopup)
    }

    /**
     * Mode 0 gets a back icon and label; modes 1 and 2 get a close icon.
     */
    private fun showMode(nt: Note, md: Int, fromUser: Boolean) {
        val toolbarIcon =
            if (md == 0) R.drawable.ic_navigate_back_black_24dp
            else R.drawable.ic_round_close_black_24dp
        val toolbarText =
            if (md == 0) R.string.back
            else R.string.close
        supportActionBar?.let {
            it.setHomeAsUpIndicator(toolbarIcon)
            it.setHomeActionContentDescription(toolbarText)
        }

        if (md == 1 || md == 2) {
            viewer.visibility = View.GONE
            editorView.visibility = View.VISIBLE

            // When fromUser is false, the views keep their current content instead of being
            // rebound.
            if (fromUser) {
                editorView.setFromNotebookTour(showTourPopup)
                editorView.bindNote(nt)
            }

            // A chapter title of "Blank" or an empty title gives a selected "No chapter" item;
            // otherwise the note's id and title are used, e.g. "Intro" gives
            // ChapterItem(chapterId, "Intro").
            if (chapterItem == null) {
                chapterItem = when {
                    nt.chapterTitle != "Blank" ->
                        nt.chapterTitle.takeIf { it.isNotEmpty() }?.let {
                            ChapterItem(nt.chapterId, nt.chapterTitle)
                        } ?: ChapterItem(title = "No chapter", isSelected = true)

                    else ->
                        // No chapter
                        ChapterItem(title = "No chapter", isSelected = true)
                }
            }

            editorView.setChapterItem(chapterItem)
        } else {
            editorView.visibility = View.GONE
            viewer.visibility = View.VISIBLE

            if (fromUser) {
                viewer.bindNote(nt)
            }
        }
    }

    companion object {

        /**
         * Callers pass the concrete subclass as impl; mode and the tour flag default to 0 and
         * false.
         */
        fun newIntent(
            context: Context,
            note: Note,
            mode: Int = 0,
            impl: Class<out NoteEditorBaseActivity> = NoteEditorBaseActivity::class.java,
            fromNotebookTour: Boolean = false
        ): Intent {
            return Intent(context, impl).apply {
                putExtra("NoteEditorActivity.KEY_NOTE", note)
                putExtra("NoteEditorActivity.KEY_MODE", mode)
                putExtra("NoteEditorActivity.KEY_TOUR_POPUP", fromNotebookTour)
            }
        }
    }
}
