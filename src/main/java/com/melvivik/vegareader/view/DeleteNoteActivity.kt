/*
 * Hosts the delete-confirmation fragment and turns its answer into an activity result. On confirm
 * it returns RESULT_OK, with the note under KEY_RESULT if one was supplied. On cancel it finishes
 * without a result. onCreate reads the selected count, the all-selected flag and the optional note
 * from saved state or the intent, and adds the fragment only on a fresh start. createIntent routes
 * to the tablet or phone subclass, which applies the theme.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookScreenItemInfo
import com.dratetia.ada.notebook.ui.fragments.NoteDeleteFragment
import com.dratetia.ada.notebook.ui.fragments.NoteDeleteFragment.NoteDeleteCallback

open class DeleteNoteActivity : AppCompatActivity(), NoteDeleteCallback {
    /**
     * Falls back to 1 when the launching intent lacks the extra.
     */
    private var selectedNoteCount: Int = 0
    private var allNotesSelected: Boolean = false
    open var themeMode: String? = null
    /**
     * Null when the caller passes no note; onDeleteConfirmed then adds no KEY_RESULT extra.
     */
    private var note:Note?=null

    /**
     * No setResult here, so the caller sees RESULT_CANCELED; CreateEditNoteActivity logs that as a
     * delete cancelled from the popup.
     */
    override fun onDeleteCancelled() {
        finish()
    }

    override fun onDeleteConfirmed() {
        val intent = Intent()
        note?.let {
            intent.putExtra(KEY_RESULT, it)
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_delete)

        // A saved bundle takes precedence. Bundle.getInt and getBoolean give 0 and false for
        // absent keys, so the defaults of 1 and false apply only on the intent path.
        selectedNoteCount = savedInstanceState?.getInt(KEY_SELECTED_NOTES) ?: intent?.getIntExtra(KEY_SELECTED_NOTES, 1) ?: 1
        allNotesSelected = savedInstanceState?.getBoolean(KEY_ALL_NOTES_SELECTED) ?: intent?.getBooleanExtra(KEY_ALL_NOTES_SELECTED, false) ?: false
        note=savedInstanceState?.getParcelable<Note>(KEY_NOTE)
            ?:intent?.getParcelableExtra<Note>(KEY_NOTE)
        // Only on a fresh start, because a recreated activity already has its fragment restored.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.activity_delete_container,
                    NoteDeleteFragment.newInstance(selectedNoteCount, allNotesSelected, DataManager.isIllustrationEnabled))
            }.commit()
        }
    }

    override fun getScreenItemInfo(): NotebookScreenItemInfo? {
        return null
    }

    companion object Launcher {
        const val KEY_SELECTED_NOTES = "DeleteNoteActivity.KEY_SELECTED_NOTES"
        const val KEY_ALL_NOTES_SELECTED = "DeleteNoteActivity.KEY_ALL_NOTES_SELECTED"
        const val KEY_THEME_MODE = "DeleteNoteActivity.KEY_THEME_MODE"
        const val KEY_NOTE = "DeleteNoteActivity.KEY_NOTE"
        const val KEY_RESULT = "DeleteNoteActivity.KEY_RESULT"

        /**
         * note defaults to null, so bulk deletes can omit it. themeMode must match a
         * NotebookThemeMode name for the subclass to pick a non-default style.
         */
        fun createIntent(context: Context, selectedNotes: Int, allNotesSelected: Boolean, themeMode: String,note :Note?=null): Intent {
            val activityClass = if (context.resources.getBoolean(R.bool.is_tablet)) {
                DeleteNoteTabActivity::class.java
            } else {
                DeleteNoteMobActivity::class.java
            }

            return Intent(context, activityClass).apply {
                putExtra(KEY_SELECTED_NOTES, selectedNotes)
                putExtra(KEY_ALL_NOTES_SELECTED, allNotesSelected)
                putExtra(KEY_THEME_MODE, themeMode)
                putExtra(KEY_NOTE,note)
            }
        }
    }
}
