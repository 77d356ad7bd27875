/*
 * Sets up the notebook filter screen. It reads the preselected filters and a book id from the
 * launching intent, creates an AnnotationFilterViewModel through an inline factory, and passes
 * each emitted FilterViewState to the base class's renderState.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.dratetia.ada.notebook.model.FilterViewState
import com.dratetia.ada.notebook.ui.BaseFilterActivity
import com.dratetia.ada.notebook.model.FilterItem

class NotebookFilterActivity : BaseFilterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only FilterItem entries survive the filterIsInstance call below, and a missing extra
        // passes null to the view model.
        val selectedFilters: ArrayList<Parcelable>? = (intent?.getParcelableArrayListExtra("FilterActivity.KEY_SELECTED_FILTERS"))
        // A missing book id becomes an empty string.
        val bookId = intent.getStringExtra("bookId")?: ""

        viewModel = ViewModelProviders.of(
            this,
            object: ViewModelProvider.Factory {
                // Ignores modelClass and always builds AnnotationFilterViewModel. The provider
                // reuses an existing instance for this activity, so this runs only when none
                // exists yet.
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return AnnotationFilterViewModel(application, selectedFilters?.filterIsInstance<FilterItem>(), bookId) as T
                }
            }
        ).get(AnnotationFilterViewModel::class.java)
        viewModel.stateLive().observe(
            this, object: Observer<FilterViewState> {
                override fun onChanged(state: FilterViewState) {
                    renderState(state)
                }
            }
        )
    }
}
