/*
 * Shows a delete confirmation for the selected notes and reports the user's choice to the host
 * activity. newInstance stores the selection count and two flags in arguments, and onViewCreated
 * reads them, asks the activity for screen item info and binds all four to the delete view. Its
 * delete and close actions are routed to NoteDeleteCallback, which the activity must implement,
 * since it is reached by a cast that throws ClassCastException otherwise.
 */
package com.dratetia.ada.notebook.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.NotebookScreenItemInfo
import com.dratetia.ada.notebook.ui.widget.MojoNotebookDeleteView

class NoteDeleteFragment : Fragment() {
    /**
     * These defaults apply only without arguments; with arguments, a missing key reads as 0 or
     * false, so enableNonMojo then becomes false.
     */
    private var selectedCount = 0
    private var allNotesSelected = false
    private var enableNonMojo = true
    private var notebookInfo: NotebookScreenItemInfo? = null

    interface NoteDeleteCallback {
        fun onDeleteCancelled()
        fun onDeleteConfirmed()
        fun getScreenItemInfo(): NotebookScreenItemInfo?
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProvider scoped to this fragment returns the same NoteDeleteViewModel instance
        // across configuration changes.
        val model = ViewModelProvider(this).get(NoteDeleteViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_note_delete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Extract params from arguments
        arguments?.let {
            selectedCount = it.getInt(KEY_SELECTED_NOTES)
            allNotesSelected = it.getBoolean(KEY_ALL_NOTES_SELECTED)
            enableNonMojo = it.getBoolean(KEY_ENABLE_NON_MOJO)
        }
        // Fetched from the activity each time the view is created; it may be null and is handed to
        // the view unchanged.
        notebookInfo = (activity as NoteDeleteCallback).getScreenItemInfo()
        val deleteLayout = view.findViewById<MojoNotebookDeleteView>(R.id.delete_layout)
        deleteLayout.bindItem(selectedCount, allNotesSelected, enableNonMojo, notebookInfo)
        deleteLayout.setOnDeleteAction { (activity as NoteDeleteCallback).onDeleteConfirmed() }
        deleteLayout.setOnCloseAction { (activity as NoteDeleteCallback).onDeleteCancelled() }
    }

    /**
     * Carries no state or members.
     */
    class NoteDeleteViewModel : ViewModel()

    companion object {
        /**
         * Declared to return Fragment, so callers must cast to reach NoteDeleteFragment members.
         */
        fun newInstance(
            selectedCount: Int,
            allNotesSelected: Boolean,
            enableNonMojo: Boolean
        ): Fragment {

            val fragment = NoteDeleteFragment()
            val args = Bundle()
            args.putInt(KEY_SELECTED_NOTES, selectedCount)
            args.putBoolean(KEY_ALL_NOTES_SELECTED, allNotesSelected)
            args.putBoolean(KEY_ENABLE_NON_MOJO, enableNonMojo)
            fragment.arguments = args
            return fragment
        }

        private const val KEY_SELECTED_NOTES = "NoteDeleteFragment.KEY_SELECTED_NOTES"
        private const val KEY_ALL_NOTES_SELECTED = "NoteDeleteFragment.KEY_ALL_NOTES_SELECTED"
        private const val KEY_ENABLE_NON_MOJO = "NoteDeleteFragment.KEY_ENABLE_NON_MOJO"
    }
}
