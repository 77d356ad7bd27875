/*
 * Hosts a FilterView and forwards each checkbox change to the view model; the subclass supplies
 * viewModel and pushes states to renderState. The order of setup matters: viewModel must be
 * assigned in the subclass's onCreate, because onPostCreate reads it and reading an unassigned
 * lateinit throws. Home and apply both close the screen. Apply first collects the selected filter
 * items from the current state into the result Intent.
 */
package com.dratetia.ada.notebook.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterViewModel
import com.dratetia.ada.notebook.model.FilterViewState
import com.dratetia.ada.notebook.ui.widget.FilterView

/**
 * Screen listing the notebook filters (chapters, tags, colors) to check. Subclasses create the
 * view model in onCreate and pass its states to renderState; "apply" returns the checked filters
 * under "FilterActivity.KEY_RESULT".
 */
abstract class BaseFilterActivity : AppCompatActivity() {

    lateinit var viewModel: FilterViewModel

    private lateinit var filterView: FilterView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        filterView = FilterView(this)
        setContentView(filterView)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        // The lambda reads viewModel only when a box is checked, so it may still be unassigned at
        // this point.
        filterView.setOnItemCheckedListener { item, isChecked ->
            viewModel.onSelectionStateChange(item, isChecked)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The subclass has created the view model by now; a restored screen keeps its state.
        if (viewModel.state() == null) {
            viewModel.fetchFilters()
        }
    }

    fun renderState(state: FilterViewState) {
        filterView.setState(state)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_notebook_filter, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.apply_filter -> {
                // Only rows of type 1 whose payload is a selected FilterItem count; a null state
                // gives an empty list, so apply still returns RESULT_OK with no filters.
                val selected = viewModel.state()?.items
                    ?.filter { it.type == 1 }
                    ?.mapNotNull { it.payload as? FilterItem }
                    ?.filter { it.isSelected }
                    ?: emptyList()
                // The list is wrapped in ArrayList because putParcelableArrayListExtra takes that
                // type.
                setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("FilterActivity.KEY_RESULT", ArrayList(selected)))
                finish()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks home and apply as handled.
        return true
    }
}
