/*
 * Holds the open key-term deck and the study-guide session built over it, and turns the service's
 * answers into the StudyRecommendation that the screens observe. The deck arrives through
 * setTermDefSet. getRecommendations then fetches a session on an IO thread and publishes it on the
 * main thread. onQuizActivity reports each card event and publishes the refreshed session that the
 * service returns. Both paths go through toStudyRecommendation, which stores the raw response in
 * recommendation so that later calls can reuse its deck and session id.
 */
package com.melvivik.vegareader.studytools

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melvivik.vegareader.studytools.model.PlaActivity
import com.melvivik.vegareader.studytools.model.PlaActivityEvent
import com.melvivik.vegareader.studytools.model.PlaActivityEventType
import com.melvivik.vegareader.studytools.model.PlaActivityRequest
import com.melvivik.vegareader.studytools.model.PlaActivityResponse
import com.melvivik.vegareader.studytools.model.PlaRecommendation
import com.melvivik.vegareader.studytools.model.RecommendationRequest
import com.melvivik.vegareader.utils.ServiceLocator
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.enums.StudyActivityType
import com.dratetia.study.model.enums.StudyInteractive
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Study data of the reader's key-term decks (decks built from the book's glossary): the term set
 * of the open deck, the recommendation session served by the study-guide service and the
 * activities reported back to it.
 */
class StudyGuideViewModel : ViewModel() {

    /**
     * getRecommendations reads this value, so setTermDefSet must run first or the session comes
     * back empty.
     */
    private val termDefSetLiveData = MutableLiveData<TermDefSet>()
    /**
     * This is a var because updateTermDefSet swaps in a fresh instance when the deck changes, so
     * callers must observe the LiveData returned after that swap.
     */
    private var recommendationLiveData = MutableLiveData<StudyRecommendation>()
    /**
     * Holds the recommendation subscription so that onCleared can dispose it.
     */
    private val disposables = CompositeDisposable()

    private var chapterTitle: String? = null
    private var deckTags: List<String>? = null
    private var indexId: String = ""
    /**
     * The raw session last answered by the service. Its deck decides whether a cached session is
     * reused, and its session id tags reported activities.
     */
    private var recommendation: PlaRecommendation? = null
    /**
     * The favourites filter of the last request that reached the service, reused as context on
     * activity reports.
     */
    private var favoritesOnly = false

    fun setChapterTitle(title: String?) {
        chapterTitle = title
    }

    fun setDeckTags(tags: List<String>?) {
        deckTags = tags
    }

    fun setIndexId(id: String) {
        indexId = id
    }

    fun setTermDefSet(set: TermDefSet) {
        termDefSetLiveData.value = set
    }

    /**
     * A new deck drops the session of the previous one, so the next request starts a new session.
     */
    fun updateTermDefSet(set: TermDefSet) {
        // With no session yet the left side is null, so any non-null deck id resets the session.
        if (recommendation?.deck != set.id) {
            recommendation = null
            recommendationLiveData = MutableLiveData()
        }
    }

    fun getTermDefSet(): LiveData<TermDefSet> = termDefSetLiveData

    /**
     * Asks the study-guide service for a session over the open deck. The last session is kept and
     * returned as it is unless [forceRefresh] is set; [includeFavorites] limits the session to the
     * starred cards. A failed request gives an empty recommendation.
     */
    fun getRecommendations(forceRefresh: Boolean, includeFavorites: Boolean): LiveData<StudyRecommendation> {
        val set = termDefSetLiveData.value
        // With nothing to study, the empty recommendation is answered at once, without a request.
        if (set == null || set == TermDefSet.EMPTY) {
            recommendationLiveData.value = StudyRecommendation.EMPTY
            return recommendationLiveData
        }
        // This is a cache hit only when the stored session belongs to this deck and a value was
        // already published. includeFavorites is not compared, so a changed filter needs
        // forceRefresh.
        if (!forceRefresh && recommendation?.deck == set.id && recommendationLiveData.value != null) {
            return recommendationLiveData
        }
        val api = ServiceLocator.bearerStudyGuideApi
        val single = api?.getRecommendations(
            "mmi",
            RecommendationRequest(
                deck = set.id,
                context = if (includeFavorites) "FAVORITE" else null,
                contextType = if (includeFavorites) "PREFERENCE" else null
            )
        )
        // No api is available, so the empty recommendation is published synchronously.
        if (single == null) {
            recommendationLiveData.value = StudyRecommendation.EMPTY
            return recommendationLiveData
        }
        // This is recorded only once a request is really made, so onQuizActivity reports with the
        // filter of the session in flight.
        favoritesOnly = includeFavorites
        // The network call runs on the IO scheduler and results arrive on the main thread, which
        // is why setting value directly works here.
        disposables.add(single
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response != null) {
                    recommendationLiveData.value = toStudyRecommendation(set, response)
                } else {
                    recommendationLiveData.value = StudyRecommendation.EMPTY
                }
            }, { error ->
                Log.e(TAG, "recommendation request failed", error)
                // Errors also end in EMPTY, so an observer still gets a value after a failure.
                recommendationLiveData.value = StudyRecommendation.EMPTY
            }))
        return recommendationLiveData
    }

    /**
     * Reports one answer, skip or favourite change on a card of the current session. The
     * service answers with the refreshed session, which replaces the current one. Without a
     * session nothing is sent.
     */
    fun onQuizActivity(termDef: TermDef, type: StudyActivityType, score: Int) {
        // Without a session there is no session id to report against.
        val current = recommendation ?: return
        val set = termDefSetLiveData.value ?: return
        // Only the four mapped types are reported; any other type returns without sending.
        val eventType = when (type) {
            StudyActivityType.FAVORITE -> PlaActivityEventType.FAVORITE.label
            StudyActivityType.UN_FAVORITE -> PlaActivityEventType.UN_FAVORITE.label
            StudyActivityType.ANSWER -> PlaActivityEventType.ANSWERED.label
            StudyActivityType.SKIP -> PlaActivityEventType.SKIPPED.label
            else -> return
        }
        // This is a UTC timestamp with milliseconds and a literal Z. The same instant serves as
        // start, end and event time, so the activity has zero length.
        val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        // Each report gets a fresh random activity id, and cards without a type are reported as
        // flashcards.
        val activity = PlaActivity(
            activityId = UUID.randomUUID().toString(),
            cardId = termDef.id,
            cardType = termDef.cardType ?: StudyInteractive.FLASHCARDS.type,
            sessionId = current.session.sessionId,
            startTime = now,
            endTime = now,
            events = listOf(PlaActivityEvent(eventType, now, score))
        )
        // refreshDeck asks for the updated session in the response, which onResponse then
        // publishes.
        val request = PlaActivityRequest(
            deck = current.deck,
            activities = listOf(activity),
            context = if (favoritesOnly) "FAVORITE" else null,
            contextType = if (favoritesOnly) "PREFERENCE" else null,
            refreshDeck = true
        )
        ServiceLocator.bearerStudyGuideApi?.submitActivities("mmi", request)
            ?.enqueue(object : Callback<PlaActivityResponse> {
                override fun onResponse(call: Call<PlaActivityResponse>, response: Response<PlaActivityResponse>) {
                    // A non-2xx response or a body without a recommendation leaves the current
                    // session as it is.
                    val refreshed = response.body()?.recommendation
                    if (response.isSuccessful && refreshed != null) {
                        // postValue is used because it accepts values from any thread.
                        recommendationLiveData.postValue(toStudyRecommendation(set, refreshed))
                    }
                }

                override fun onFailure(call: Call<PlaActivityResponse>, t: Throwable) {
                    // Failures are only logged, and the session on screen stays.
                    Log.e(TAG, "activity submit failed", t)
                }
            })
    }

    /**
     * Session cards are looked up in the deck by id; ids the deck does not hold are dropped. Each
     * card keeps the type the service chose for it, and multiple-choice cards get up to three
     * other terms of the deck as choices.
     */
    private fun toStudyRecommendation(set: TermDefSet, response: PlaRecommendation): StudyRecommendation {
        // This is read before the new value is published, so changeInMastery compares against the
        // session published last.
        val previousMastery = recommendationLiveData.value?.metadata?.mastery
        // Every published session passes through here, which keeps the cache and the activity
        // reports in step.
        recommendation = response
        // Syncs the star flag of the deck's own items in place from the service preferences. Cards
        // listed without preferences become unstarred.
        response.cards?.forEach { card ->
            set.items.find { it.id == card.cardId }?.isStarred =
                card.preferences?.contains(PlaActivityEventType.FAVORITE.label) ?: false
        }
        val items = ArrayList<TermDef>()
        // Keeps the service's session order. For example, session ids [a, x, b] with x not in the
        // deck give items [a, b].
        response.session.cards?.forEach { cardId ->
            val termDef = set.items.find { it.id == cardId } ?: return@forEach
            val cardType = response.cards?.find { it.cardId == cardId }?.cardType
                ?: StudyInteractive.FLASHCARDS.type
            // The card type and choices land on the copy, not on the deck item.
            val item = termDef.copy(cardType = cardType)
            if (cardType == StudyInteractive.MCQ.type) {
                // In a deck of three terms only two others exist, giving three choices. The
                // correct term is shuffled in among them.
                val others = set.items.filter { it.id != termDef.id }.shuffled().take(3)
                item.choices = (others + termDef).shuffled().map { it.term.toString() }
            }
            items.add(item)
        }
        val metadata = StudyRecommendation.Metadata(
            deckId = response.deck,
            sessionId = response.session.sessionId,
            context = response.context,
            contextType = response.contextType,
            mastery = response.mastery,
            changeInMastery = if (previousMastery != null) response.mastery - previousMastery else 0f
        )
        return StudyRecommendation(metadata, items)
    }

    override fun onCleared() {
        // Disposes the pending recommendation request so its subscriber does not write LiveData
        // after the ViewModel is gone.
        disposables.clear()
        super.onCleared()
    }

    companion object {
        private const val TAG = "StudyGuideViewModel"
    }
}
