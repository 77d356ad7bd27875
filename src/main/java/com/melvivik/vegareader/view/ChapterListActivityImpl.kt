/*
 * Opens a chapter selection screen with an optional chapter already chosen. The builder stores
 * that chapter under one key, and onCreate reads it back into selectedChapter. onCreate then
 * builds TocChapterViewModel from it and hands every emitted state to the base class's
 * renderState.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.ui.ChapterSelectActivity

class ChapterListActivityImpl : ChapterSelectActivity() {
    companion object {
        private const val KEY_SELECTEDCHAPTER = "SelectedChapter"

        @JvmField
        val intentBuilder = IntentBuilder()
    }

    class IntentBuilder internal constructor() {
        fun createIntent(context: Context, selectedChapter: ChapterItem?): Intent {
            return Intent(context, ChapterListActivityImpl::class.java).apply {
                putExtra(KEY_SELECTEDCHAPTER, selectedChapter)
            }
        }
    }

    private var selectedChapter: ChapterItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The result is null when the extra is absent, including when createIntent was given null.
        selectedChapter = intent.getParcelableExtra(KEY_SELECTEDCHAPTER)

        // The factory runs only while no view model exists for this activity. On recreation the
        // chapter from the first launch stays in use.
        chapterListViewModel = ViewModelProviders.of(this, object: ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return TocChapterViewModel(application,
                    selectedChapter
                ) as T
            }
        })
            .get(TocChapterViewModel::class.java)


        chapterListViewModel.stateLive().observe(this, Observer { state ->
            timber.log.Timber.d("==> $state")
            // The !! throws if the view model ever emits a null state.
            renderState(state!!)
        })
    }
}
