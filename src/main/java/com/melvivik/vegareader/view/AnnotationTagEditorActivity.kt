/*
 * Opens a tag editor screen for annotations and feeds it the tags to work with. IntentBuilder
 * packs a selection count, three tag lists and a filter flag into intent extras under fixed keys.
 * onCreate reads them back with the same keys and builds AnnotationTagEditorViewModel from them
 * through a custom factory. That view model passes everything to the base TagEditorViewModel and
 * supplies the tag suggestion provider. The activity then renders each state the view model emits,
 * and phones are held in portrait while tablets may rotate.
 */
package com.melvivik.vegareader.view

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melvivik.vegareader.R
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.ada.notebook.model.TagEditorViewModel
import com.dratetia.ada.notebook.model.TagWithCount
import com.dratetia.ada.notebook.datasource.TagSuggestionProvider as TagProvider
import com.dratetia.ada.notebook.ui.BaseTagEditorActivity
import java.util.ArrayList

class AnnotationTagEditorActivity : BaseTagEditorActivity() {

    companion object {
        private const val TAG = "AnnotationTagEditor"

        @JvmField
        val intentBuilder = IntentBuilder()
    }

    /**
     * The constructor is internal, so code outside this module has to go through the shared
     * intentBuilder instance.
     */
    class IntentBuilder internal constructor() {
        /**
         * Create an `Intent` that launches the `AnnotationTagEditorActivity`.
         *
         * @param context Context
         *
         * @return `Intent`
         */
        fun createIntent(
            context: Context,
            selectionCount: Int = 0,
            showSelectionCount: Boolean = true,
            tags: List<TagWithCount> = listOf(),
            initialTags: List<Tag> = listOf(),
            excludeTags: List<TagWithCount> = listOf(),
            filterNotes: Boolean = false
        ): Intent {
            // Each key string must match the one read in onCreate exactly, or that value silently
            // falls back to its default there. The lists are copied into ArrayList because
            // putParcelableArrayListExtra accepts only that type.
            return Intent(context, AnnotationTagEditorActivity::class.java).apply {
                putExtra("TagEditorActivity.KEY_SELECTION_COUNT", selectionCount)
                putExtra("TagEditorActivity.KEY_SHOW_SELECTION_COUNT", showSelectionCount)
                putParcelableArrayListExtra("TagEditorActivity.KEY_TAGS_FROM_SELECTION", ArrayList(tags))
                putParcelableArrayListExtra("TagEditorActivity.KEY_TAGS_FROM_NOTES_INITIAL", ArrayList(initialTags))
                putParcelableArrayListExtra("TagEditorActivity.KEY_TAGS_FROM_EXCLUDE", ArrayList(excludeTags))
                putExtra("TagEditorActivity.KEY_TAGS_FROM_FILTER_NOTES", filterNotes)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // is_tablet is a boolean resource, so the portrait lock depends on the device's resource
        // qualifiers.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        // Each read falls back when the extra is missing or the intent is null. Missing values
        // become 0, an empty list or false.
        val selectionCount = intent?.getIntExtra("TagEditorActivity.KEY_SELECTION_COUNT", 0) ?: 0
        val tagsFromSelection = intent?.getParcelableArrayListExtra<TagWithCount>("TagEditorActivity.KEY_TAGS_FROM_SELECTION") ?: listOf()
        val tagsFromNotesInitial = intent?.getParcelableArrayListExtra<Tag>("TagEditorActivity.KEY_TAGS_FROM_NOTES_INITIAL") ?: listOf()
        val tagsFromExclude = intent?.getParcelableArrayListExtra<TagWithCount>("TagEditorActivity.KEY_TAGS_FROM_EXCLUDE") ?: listOf()
        val filterNotes = intent?.getBooleanExtra("TagEditorActivity.KEY_TAGS_FROM_FILTER_NOTES", false)
            ?: false

        // ViewModelProviders calls this factory only when no view model exists yet for this
        // activity. After a rotation the existing view model is reused, keeping the values from
        // the first launch. The factory ignores modelClass and always returns
        // AnnotationTagEditorViewModel through an unchecked cast.
        viewModel = ViewModelProviders.of(this, object: ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return AnnotationTagEditorViewModel(
                    application = application,
                    selectionCount = selectionCount,
                    tagsFromSelection = tagsFromSelection,
                    tagsFromNotesInitial = tagsFromNotesInitial,
                    tagsFromExclusion = tagsFromExclude,
                    filterNotes = filterNotes
                ) as T
            }
        })
        .get(AnnotationTagEditorViewModel::class.java)

        // The observer is tied to this activity's lifecycle, so states are delivered only while it
        // is started. Each state is logged before it is rendered.
        viewModel.stateLive().observe(this, Observer { state ->
            Log.d(TAG, "==> $state")
            renderState(state)
        })
    }

    /**
     * This view model holds only the application context, so it outlives no activity.
     */
    @SuppressLint("StaticFieldLeak")
    class AnnotationTagEditorViewModel(
        application: Application,
        selectionCount: Int,
        tagsFromSelection: List<TagWithCount>,
        tagsFromNotesInitial: List<Tag>,
        tagsFromExclusion: List<TagWithCount>,
        filterNotes: Boolean
    ) : TagEditorViewModel(
        application,
        selectionCount,
        tagsFromSelection,
        tagsFromNotesInitial,
        tagsFromExclusion,
        filterNotes) {

        // A getter, not a stored value: the base class asks for the provider while it is still
        // being built, before a field of this class would be set.
        private val appContext: Context get() = getApplication()

        /**
         * A new suggestion provider is built on each call, bound to the application context.
         */
        override fun provider(): TagProvider {
            // The unqualified TagSuggestionProvider resolves to this package's class, because the
            // imported class of that name is only reachable as TagProvider. It must therefore be a
            // TagProvider subtype.
            return TagSuggestionProvider(appContext)
        }
    }
}
