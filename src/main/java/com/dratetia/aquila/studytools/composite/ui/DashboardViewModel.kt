/*
 * Keeps the loaded term set and exposes it as LiveData: all terms, starred terms, the list visible
 * in the current tab, and a stats summary. Assigning termDefSet copies its items, filters the
 * starred ones, defaults the view mode to all and recomputes stats. Setting viewMode or mastery
 * also recomputes stats. updateFavoriteState changes the star in both the set and the copies, then
 * posts the mode again so the visible list refreshes.
 */
package com.dratetia.aquila.studytools.composite.ui

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.studytools.StudyMode
import com.dratetia.aquila.studytools.composite.ui.dashboard.InputInfo

class DashboardViewModel : ViewModel() {

    var interactive = StudyMode.UNKNOWN

    /**
     * -1 means mastery is not set yet. The setter logs and recomputes stats only when the value
     * really changes.
     */
    var mastery = -1f
        set(value) {
            if (field != value) {
                Log.d(TAG, "Set mastery: $value (old: $field)")
                field = value
                updateStats()
            }
        }

    /**
     * Unlike mastery, this setter publishes on every assignment, even of the same value. Each
     * publish is what makes visibleTerms emit.
     */
    var viewMode = STATE_UNKNOWN
        set(value) {
            Log.d(TAG, "Set view mode: $value")
            field = value
            viewModeLiveData.value = value
            updateStats()
        }

    private val viewModeLiveData by lazy { MutableLiveData<Int>() }

    var termDefSet: TermDefSet? = null
        set(value) {
            field = value

            // Items are copied, so starring a copy leaves the set's own items unchanged, which is
            // why updateFavoriteState updates both. A null set gives empty lists.
            val termDefs = value?.items?.map { it.copy() }?.toCollection(ArrayList()) ?: ArrayList()
            val favs = ArrayList(termDefs.filter { it.isStarred })

            allLiveData.value = termDefs
            favoritesLiveData.value = favs

            // Keeps a mode that was already chosen. The assignment still fires viewModeLiveData,
            // so visibleTerms picks up the new lists.
            viewMode = if (viewMode == STATE_UNKNOWN) STATE_ALL else viewMode

            updateStats()
        }

    /**
     * Each mode emission builds a fresh LiveData holding the current list. It refreshes only when
     * the mode is set again, not when the lists change alone. STATE_UNKNOWN and STATE_ALL both
     * show all terms.
     */
    val visibleTerms: LiveData<ArrayList<TermDef>> = Transformations.switchMap(viewModeLiveData) { mode ->
        val visible = MutableLiveData<ArrayList<TermDef>>()
        visible.value = when (mode) {
            STATE_FAVORITES -> favoritesLiveData.value
            else -> allLiveData.value
        }
        return@switchMap visible
    }

    private val allLiveData by lazy { MutableLiveData<ArrayList<TermDef>>() }
    private val favoritesLiveData by lazy { MutableLiveData<ArrayList<TermDef>>() }
    private val statsLiveData by lazy { MutableLiveData<InputInfo>() }

    val stats : LiveData<InputInfo>
        get() = statsLiveData

    fun favorites(): LiveData<ArrayList<TermDef>> = favoritesLiveData

    fun updateFavoriteState(termDef : TermDef, newState : Boolean) {
        val td = termDefSet?.items?.firstOrNull { it.id == termDef.id }
        td?.isStarred = newState
        allLiveData.value?.let { items ->
            if (items.size > 0) {
                val td2 = items.firstOrNull { it.id == termDef.id }
                td2?.isStarred = newState

                val newFavs = items.filter { it.isStarred }
                favoritesLiveData.value = ArrayList(newFavs)
            }
        }

        // Posting the same mode again makes visibleTerms emit the rebuilt favorites.
        viewModeLiveData.value = viewMode
        updateStats()
    }

    private fun updateStats() {
        // Empty or unset lists count as zero, and an unset view mode is sent as STATE_UNKNOWN.
        val stats = InputInfo(allLiveData.value?.size ?: 0,
                favoritesLiveData.value?.size ?: 0, mastery, viewModeLiveData.value ?: STATE_UNKNOWN)
        statsLiveData.value = stats
    }

    companion object {
        const val STATE_UNKNOWN = -1
        const val STATE_ALL = 0
        const val STATE_FAVORITES = 1

        private const val TAG = "ViewModelInternal"
    }
}
