/*
 * Holds the state of a study session: the term list, a starred-only list derived from it, and the
 * display settings the study screens read and write. Assigning termDefSet copies its items into
 * the full list, rebuilds the starred list and sets unset modes to 0. The dashboard input follows
 * dashboardViewMode, serving the starred list for mode 1 and the full list otherwise. Starring
 * changes go through updateFavoriteState, and clear resets the lists and the mode stream to null.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.enums.StudyThemeMode

class StudyViewModelInternal : ViewModel() {
    private val allLiveData: MutableLiveData<ArrayList<TermDef>?> by lazy {
        MutableLiveData<ArrayList<TermDef>?>()
    }
    private val favoritesLiveData: MutableLiveData<ArrayList<TermDef>?> by lazy {
        MutableLiveData<ArrayList<TermDef>?>()
    }
    private val dashboardViewModeLiveData: MutableLiveData<Int?> by lazy {
        MutableLiveData<Int?>()
    }

    /**
     * Each mode emission builds a fresh LiveData holding the lists' values at that moment, so
     * later list changes reach the dashboard only when the mode is emitted again; for example, 1
     * gives favorites and 0 gives all.
     */
    private val dashboardInputLiveData: LiveData<ArrayList<TermDef>?> = Transformations.switchMap(dashboardViewModeLiveData) { viewMode ->
        MutableLiveData<ArrayList<TermDef>?>().apply {
            value = if (viewMode == 1) favoritesLiveData.value else allLiveData.value
        }
    }

    var termDefSet: TermDefSet? = null
        set(value) {
            field = value
            // The items are copied, so the set's own items and the published list hold separate
            // objects, and updateFavoriteState has to star both.
            val termDefs = value?.items?.map { it.copy() }?.toCollection(ArrayList()) ?: arrayListOf()
            val favorites = arrayListOf<TermDef>()
            termDefs.forEach { if (it.isStarred) favorites.add(it) }
            // Both lists are published before the mode is assigned below, so the dashboard
            // snapshot sees the new lists.
            allLiveData.value = termDefs
            favoritesLiveData.value = favorites
            if (viewMode == -1) viewMode = 0
            // Assigning the mode even when it is unchanged runs its setter, which re-emits it and
            // rebuilds the dashboard input.
            dashboardViewMode = if (dashboardViewMode != -1) dashboardViewMode else 0
        }

    var cardCount: Int = 0
    var isTablet: Boolean = false
    var studyThemeStyle: Int = 0
    var studyPrepThemeStyle: Int = 0
    var studyCardHeaderInfo: StudyCardHeaderInfo? = null
    var enableClose = false
    var enableDropDown = false
    var mastery: Float = 0f
    var isCardAddOrDeleted = false
    var chapterTitle = ""
    var chapterId = ""
    var lastLocationInfo: StudyLastLocation? = null
    var expandMode: StudyExpandMode = StudyExpandMode.COLLAPSE
    var isIllustrationEnabled: Boolean = true
    var themeMode: String = StudyThemeMode.LIGHT.name
    /**
     * Here -1 means unset; the termDefSet setter turns it into 0.
     */
    var viewMode: Int = -1
    var matchsummaryViewMode: Int = -1
    var dashboardViewMode: Int = -1
        set(value) {
            field = value
            dashboardViewModeLiveData.value = value
        }
    var isShuffle = false
    var isFirstLaunch: Boolean = false
    var deckType: DeckType = DeckType.KEY_TERMS
    var feedbackMap: MutableMap<String, StudyFeedback> = mutableMapOf()
    var currentInteractive = StudyInteractive.UNKNOWN
    var recommendationList: List<TermDef>? = null

    fun all(): LiveData<ArrayList<TermDef>?> = allLiveData
    fun dashboardInput() = dashboardInputLiveData
    fun favorites(): LiveData<ArrayList<TermDef>?> = favoritesLiveData

    fun updateFavoriteState(termDef: TermDef, starred: Boolean) {
        termDefSet?.items?.find { it.id == termDef.id }?.apply { isStarred = starred }
        recommendationList?.find { it.id == termDef.id }?.apply { isStarred = starred }
        allLiveData.value?.let { all ->
            if (all.isNotEmpty()) {
                all.find { it.id == termDef.id }?.apply { isStarred = starred }
                favoritesLiveData.value = ArrayList(all.filter { it.isStarred })
            }
        }
        // Re-emit the current mode so the dashboard input picks up the updated lists
        dashboardViewModeLiveData.value = dashboardViewMode
    }

    /**
     * The lists are set to null after termDefSet, overriding the empty lists its setter publishes
     * on null.
     */
    fun clear() {
        termDefSet = null
        allLiveData.value = null
        favoritesLiveData.value = null
        dashboardViewModeLiveData.value = null
        recommendationList = null
    }

    companion object {
        private const val TAG = "StudyViewModelInternal"
    }
}
