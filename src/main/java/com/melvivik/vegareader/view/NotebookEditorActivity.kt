/*
 * Hosts the notebook note editor on top of a shared base activity and supplies the app's own
 * navigation: picking a chapter, editing tags, exporting or sharing a note, and opening a note's
 * media or reading location. Most paths either start another activity for a result or set a result
 * Intent and finish, with an integer under "NoteEditorActivity.KEY_ACTION" telling the caller what
 * to do next (4 returns the note for PDF export, 10 asks for navigation). The note passed in under
 * "keyAggregateData" is kept in a field during onCreate so that onActivityResult can hand it back
 * later.
 */
package com.melvivik.vegareader.view

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.util.Log
import com.melvivik.android.vegareader.model.NavigationData
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.utils.MediaLauncher
import com.melvivik.vegareader.utils.RepositoryProvider
import com.dratetia.ada.notebook.datasource.TagSuggestionProvider as TagProvider
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.CreatePdf
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.ada.notebook.model.TagWithCount
import com.dratetia.ada.notebook.ui.ExportBottomSheetFragment
import com.dratetia.ada.notebook.ui.NoteEditorBaseActivity

class NotebookEditorActivity : NoteEditorBaseActivity() {
    /**
     * Serves as the log tag for analytics output and as the fragment tag when the export sheet is
     * shown.
     */
    private val logTag = NoteEditorBaseActivity::class.java.simpleName
    /**
     * Built on first use through getTagProvider, after the activity exists, because it needs this
     * activity as its argument.
     */
    private val tagProvider by lazy { TagSuggestionProvider(this) }
    /**
     * Stays null if the launching intent had no "keyAggregateData" extra, and then the request-6
     * result carries a null note.
     */
    private var note: Note? = null

    /**
     * The given chapter is passed to the chapter list, and the pick comes back through
     * onActivityResult under the caller's request code.
     */
    override fun openChapterPicker(requestCode: Int, chapter: ChapterItem?) {
        val intent = ChapterListActivityImpl.intentBuilder.createIntent(this, chapter)
        startActivityForResult(intent, requestCode)
    }

    override fun exportNote(note: Note) {
        // Title and body joined by a newline, for example "Intro\nKey idea". The same text is the
        // sheet's content and the shared EXTRA_TEXT.
        val noteText = "${note.title}\n${note.note}"
        val bottomSheetFragment = ExportBottomSheetFragment.newInstance(noteText)
        // The callback gets either CreatePdf or ResolveInfo. Any other value falls through both
        // branches and only dismisses the sheet.
        bottomSheetFragment.setAction {
            if (it is CreatePdf) {
                // User picked PDF export: hand the note back to the caller
                logExportAnalytics(note, it.name)
                val resIntent = Intent()
                resIntent.putExtra("NoteEditorActivity.KEY_RESULT", note)
                // Action 4 matches the request-6 path in onActivityResult, so the caller handles
                // both the same way.
                resIntent.putExtra("NoteEditorActivity.KEY_ACTION", 4)
                setResult(RESULT_OK, resIntent)
                finish()
            }
            else if (it is ResolveInfo) {
                // User tapped another app. Share using that app
                val activityInfo = it.activityInfo
                val packageName = activityInfo.applicationInfo?.packageName
                // With no application info nothing is shared or logged, but the sheet is still
                // dismissed.
                if (packageName != null) {
                    val activityComponent = ComponentName(packageName, activityInfo.name)
                    // Log analytics
                    logExportAnalytics(note, packageName)
                    // Share
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.putExtra(Intent.EXTRA_TEXT, noteText)
                    shareIntent.component = activityComponent
                    shareIntent.type = "text/plain"
                    shareIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                    // The share target is launched from the fragment while it is still attached,
                    // before the dismiss below.
                    bottomSheetFragment.startActivity(shareIntent)
                }
            }

            // Runs after every branch, including after finish() in the PDF case.
            bottomSheetFragment.dismiss()
        }
        bottomSheetFragment.show(supportFragmentManager, logTag)
    }

    private fun logExportAnalytics(note: Note, packageName: String) {
        // The log write is moved onto the computation scheduler, and the completion result is not
        // observed.
        io.reactivex.Completable.fromAction {
            Log.d(logTag, "[Analytics] Export notes: (vcom.example.reader - 1 - - $packageName)")
        }.subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe()
    }

    override fun openTagEditor(requestCode: Int, tags: List<Tag>?, selected: List<Tag>?) {
        // Each tag is given a use count of 1, so three tags become three TagWithCount entries of
        // count 1. Null tags reach the editor as an empty list.
        var tagsUsedCount: ArrayList<TagWithCount>? = null
        if (tags != null) {
            tagsUsedCount = ArrayList(tags.size)
            tags.forEach {
                tagsUsedCount.add(TagWithCount(it, 1))
            }
        }

        val intent = AnnotationTagEditorActivity.intentBuilder.createIntent(
            this,
            1,
            false,
            tagsUsedCount ?: emptyList(),
            selected ?: emptyList(),
            filterNotes = true
        )

        startActivityForResult(intent, requestCode)
    }

    override fun openMedia(note: Note, type: String, location: String?) {
        // Image and mathml open the image viewer, and Video opens the video player, each titled
        // from the first highlight's image. Any other type returns the annotation's location
        // instead.
        when {
            type.equals("Image", true) ||
                    type.equals("mathml", true) -> MediaLauncher.openImage(this, location.orEmpty(), note.highlightContent?.get(0)?.highlightedImage?.title.orEmpty())
            type.equals("Video", true) -> MediaLauncher.openVideo(this, location.orEmpty(), "", note.highlightContent?.get(0)?.highlightedImage?.title.orEmpty())
            else -> {
                // Return the annotation's location to the caller
                var id: Long
                try {
                    // A note id that isn't numeric falls back to -1 before the lookup.
                    id = note.id.toLong()
                }
                catch (e: Exception) {
                    id = -1
                    e.printStackTrace()
                }

                val annotation = RepositoryProvider.createReadingStateStore(this).getAnnotationById(id)

                val resIntent = Intent()
                // If no annotation is found, the result is still RESULT_OK but the intent has no
                // extras.
                if (annotation != null) {
                    resIntent.putExtra("ROW_ID", id)
                    resIntent.putExtra("NoteEditorActivity.KEY_ACTION", 10)
                    // Book type 10 gets navigation data built from the highlight. Types 13 and 14
                    // get "id,colorName", e.g. "42,yellow". Other types get only ROW_ID and action
                    // 10.
                    when (DataManager.bookType) {
                        10 -> {
                            val highlight = Annotations.toHighlight(annotation)
                            resIntent.putExtra("nav_data", NavigationData.CREATOR.toNavigationData(highlight))
                        }
                        13, 14 -> {
                            resIntent.putExtra("SCROLLY", "${annotation.id}," + "${annotation.colorName}")
                        }
                    }
                }

                setResult(RESULT_OK, resIntent)
                finish()
            }
        }
    }

    override fun getTagProvider(): TagProvider = tagProvider

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful request 6 is handled here. It returns the stored note with action 4
        // and closes the editor.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                6 -> {
                    val resIntent = Intent()
                    resIntent.putExtra("NoteEditorActivity.KEY_RESULT", note)
                    resIntent.putExtra("NoteEditorActivity.KEY_ACTION", 4)
                    setResult(resultCode, resIntent)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Phones are locked to portrait, while tablets keep the default orientation.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // A missing extra leaves the field unchanged.
        intent?.getParcelableExtra<Note>("keyAggregateData")?.let { note = it }
    }
}
