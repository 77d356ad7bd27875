/*
 * Holds the study-prep screen state and sends its network calls: user and tenant settings, a
 * deck's questions, a recommended study session built from them, and deck and card edits. Setting
 * currentDeckId, or calling getRecommendations, pushes a deck id into termDefSetInputLiveData. A
 * switchMap then fetches the deck's questions, and a second switchMap turns each resulting
 * TermDefSet into a recommendation request. Observers registered in init copy both results into
 * termDefSetLiveData and recommendationsLiveData, and they are removed in onCleared. userInfo must
 * be set first, because it fills the lateinit tenantId, tenantKey, userId and baseUrl that every
 * request reads, and listener must be non-null before studyInterface is used.
 */
package com.dratetia.study.model.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.ui.callback.CardView2
import com.melvivik.flashcards.lib.ui.callback.DeckView
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.api.StudyPrepInterface
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckInfo
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyActivityType
import com.dratetia.study.model.enums.StudyEnvironmentType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.prep.Favourite
import com.dratetia.study.model.prep.LocationReference
import com.dratetia.study.model.prep.StudyHighlightLocation
import com.dratetia.study.model.prep.StudyPrepActivity
import com.dratetia.study.model.prep.StudyPrepActivityEvent
import com.dratetia.study.model.prep.StudyPrepActivityEventType
import com.dratetia.study.model.prep.StudyPrepCardFavourites
import com.dratetia.study.model.prep.StudyPrepDeck
import com.dratetia.study.model.prep.StudyPrepDeckActivities
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepProgress
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.model.prep.StudyPrepRecommendationRequest
import com.dratetia.study.model.prep.StudyPrepRecommendationResponse
import com.dratetia.study.network.NetworkResult
import com.dratetia.study.network.RetrofitServiceFactory
import com.dratetia.study.network.StudyServiceUrls
import com.dratetia.study.ui.fragments.StudyHostFragment
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps the Application in app so that studyInterface can build its Retrofit service from it.
 */
class StudyPrepViewModel(val app: Application) : AndroidViewModel(app) {
    var prepDeckList: ArrayList<StudyPrepDeck>? = null
    var isFromDeckScreen: Boolean = false;
    internal lateinit var tenantId: String
    internal lateinit var tenantKey: String
    internal lateinit var baseUrl: String
    var studyDeckInfo: StudyDeckInfo? = null
    var userInfo: StudyUserInfo? = null
        set(value) {
            if (value != null) {
                field = value
                userId = value.userId
                tenantId = value.tenantId
                tenantKey = value.tenantKey
                baseUrl = when (value.environment) {
                    StudyEnvironmentType.QA -> StudyServiceUrls.qa
                    StudyEnvironmentType.INT -> StudyServiceUrls.integration
                    StudyEnvironmentType.PRODUCTION -> StudyServiceUrls.production
                    else -> StudyServiceUrls.staging
                }
            }
        }

    internal lateinit var userId: String

    var highlightInfo: StudyHighlightLocation? = null
        set(value) {
            if (value != null) {
                field = value
            }
        }
    var currentDeckId: String? = null
        set(value) {
            field = value
            if (value != null) {
                termDefSetInputLiveData.value = value
            }
        }

    var currentDeck: StudyDeck? = null
    /**
     * Reset to 0 by createDeck and editDeck.
     */
    var newCardCountForCurrentDeck: Long = 0L
    var studyPrepFlashcardData: StudyPrepFlashCard? = null
    /**
     * Holds the card type chosen for the previous recommended card, so that prepareRecommendation
     * can return it to the pool. It is reset at the start of every prepareRecommendation call.
     */
    private var previousInteractive: String? = null
    var listener: StudyHostFragment.Listener? = null
    var keyTermsDeckInfo: MutableLiveData<StudyDeckList> = MutableLiveData()
    val studyPrepCardList: ArrayList<StudyPrepFlashCard> = ArrayList()
    private var currentInteractive: String? = null

    /**
     * Written by termDefSetObserver, by prepareRecommendation through postValue, and by clear.
     */
    val termDefSetLiveData = MutableLiveData<TermDefSet>()
    /**
     * Filled by recommendationObserver and set to null by getRecommendations on refresh.
     * prepareRecommendation reads it for the mastery change, and onQuizActivity reads it for the
     * session.
     */
    internal val recommendationsLiveData by lazy { MutableLiveData<StudyRecommendation>() }
    private val termDefSetInputLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    private val favRecommendationInputLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * Each new deck id swaps in a fresh fetchQuestionsByDeck LiveData, so results from an older
     * fetch stop being forwarded.
     */
    private val termDefSetLiveDataInternal = Transformations.switchMap(termDefSetInputLiveData) {
        fetchQuestionsByDeck(it)
    }

    /**
     * Every emitted TermDefSet starts a recommendation request. A failed fetch emits EMPTY, which
     * becomes a null recommendation.
     */
    private val recommendationsLiveDataInternal = Transformations.switchMap(termDefSetLiveDataInternal) {
        createRecommendationLiveData(it)
    }

    /**
     * Driven only by getRecommendations with favoritesOnly set. No observer is registered for it
     * here, so it computes only while a caller observes the returned LiveData.
     */
    private val favRecommendationsLiveDataInternal = Transformations.switchMap(favRecommendationInputLiveData) {
        createFavoriteRecommendationLiveData(it)
    }

    companion object {
        const val TAG = "StudyPrepViewModel"
        private const val contentType = "application/json"
        /**
         * The format is built on first use and writes UTC time as ISO-8601 with milliseconds and a
         * literal Z suffix.
         */
        private val activityDateTimeFormat: SimpleDateFormat by lazy { createActivityDateTimeFormat() }

        private fun createActivityDateTimeFormat(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        }
    }

    val termDefSet: LiveData<TermDefSet>
        get() {
            return termDefSetLiveData
        }

    val favorites: StudyRecommendation?
        get() {
            return favRecommendationsLiveDataInternal.value
        }

    /**
     * Reads whatever TermDefSet is loaded at call time. With none loaded (null or EMPTY), it
     * returns StudyRecommendation.EMPTY at once and makes no request. Otherwise it asks for the
     * deck's FAVORITE/PREFERENCE session. An exception is only printed, and the LiveData then
     * never gets a value.
     */
    private fun createFavoriteRecommendationLiveData(deckId: String): LiveData<StudyRecommendation> {
        Log.d(TAG, "createFavoriteRecommendationLiveData: $deckId")
        val set = termDefSetLiveData.value ?: TermDefSet.EMPTY
        if (set != TermDefSet.EMPTY) {
            val recommendationLiveData = MutableLiveData<StudyRecommendation>()
            viewModelScope.launch(Dispatchers.Main) {
                try {
                    val response = studyInterface.fetchStudyPrepRecommendation(
                        StudyPrepRecommendationRequest(
                            deck = deckId,
                            person = userId,
                            context = "FAVORITE",
                            contextType = "PREFERENCE"
                        )
                    )
                    when (response) {
                        is NetworkResult.Success -> recommendationLiveData.value = prepareRecommendation(set, response.data!!)
                        is NetworkResult.Failure -> recommendationLiveData.value = StudyRecommendation.EMPTY
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return recommendationLiveData
        } else {
            return MutableLiveData<StudyRecommendation>().also { it.value = StudyRecommendation.EMPTY }
        }
    }

    /**
     * Builds an activity holding a single event, where start, end and event time are all the same
     * current timestamp. Activity types other than the four mapped ones get an empty event label.
     * attempts is sent as the score, and a card with no type is reported as a flashcard.
     */
    private fun createPlaActivity(
        sessionId: String,
        termDef: TermDef,
        type: StudyActivityType,
        attempts: Int): StudyPrepActivity {
        val currentTimeInIsoFormat = activityDateTimeFormat.format(Date())
        val event = when (type) {
            StudyActivityType.FAVORITE -> StudyPrepActivityEventType.FAVORITE.label
            StudyActivityType.UN_FAVORITE -> StudyPrepActivityEventType.UN_FAVORITE.label
            StudyActivityType.ANSWER -> StudyPrepActivityEventType.ANSWERED.label
            StudyActivityType.SKIP -> StudyPrepActivityEventType.SKIPPED.label
            else -> ""
        }
        return StudyPrepActivity(
            activityId = UUID.randomUUID().toString(),
            cardId = termDef.id,
            cardType = termDef.cardType ?: StudyInteractive.FLASHCARDS.type,
            sessionId = sessionId,
            startTime = currentTimeInIsoFormat,
            endTime = currentTimeInIsoFormat,
            events = listOf(
                StudyPrepActivityEvent(
                    eventType = event,
                    eventTime = currentTimeInIsoFormat,
                    score = attempts
                )
            )
        )
    }

    /**
     * The recommendations chain calls this without favoritesOnly, so context and contextType go
     * out as null on that path. An EMPTY set yields null without any request.
     */
    private fun createRecommendationLiveData(
        set: TermDefSet,
        favoritesOnly: Boolean = false): LiveData<StudyRecommendation?> {
        Log.d(TAG, "createRecommendationLiveData: ${set.id}")

        if (set == TermDefSet.EMPTY) {
            return MutableLiveData<StudyRecommendation?>().also { it.value = null }
        }

        val recommendationLiveData = MutableLiveData<StudyRecommendation?>()
        viewModelScope.launch(Dispatchers.Main) {
            try {
                // The deck id is read from currentDeckId when the request is built, not taken from
                // set.
                val response = studyInterface.fetchStudyPrepRecommendation(
                    StudyPrepRecommendationRequest(
                        deck = currentDeckId!!,
                        person = userId,
                        context = if (favoritesOnly) "FAVORITE" else null,
                        contextType = if (favoritesOnly) "PREFERENCE" else null)
                )
                when (response) {
                    is NetworkResult.Success -> recommendationLiveData.value = prepareRecommendation(set, response.data!!)
                    is NetworkResult.Failure -> recommendationLiveData.value = StudyRecommendation.EMPTY
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return recommendationLiveData
    }

    /**
     * Builds the URL by substituting the id into the {id} placeholder. On success it keeps the
     * whole response in studyPrepFlashcardData, which prepareRecommendation later reads for
     * practice answers, and emits the transformed set. On failure it emits EMPTY. On an exception
     * it emits nothing, so the recommendation step for this id never runs.
     */
    private fun fetchQuestionsByDeck(id: String): LiveData<TermDefSet> {
        val termDefSetLiveData = MutableLiveData<TermDefSet>()
        viewModelScope.launch(Dispatchers.Main) {
            try {
                val response = studyInterface.fetchQuestionsByDeck(
                    "${baseUrl}aggregation/api/v2/questions?deckId={id}".replace("{id}", id),
                    tenantId,
                    tenantKey)
                when (response) {
                    is NetworkResult.Success -> {
                        studyPrepFlashcardData = response.data
                        termDefSetLiveData.value = studyPrepFlashcardData?.transform(currentDeckId!!)!!

                    }
                    is NetworkResult.Failure -> termDefSetLiveData.value = TermDefSet.EMPTY
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return termDefSetLiveData
    }

    /**
     * Asks RetrofitServiceFactory for a service on every access, using the current baseUrl and the
     * listener.
     */
    internal val studyInterface: StudyPrepInterface get() {
        return RetrofitServiceFactory.getInstance(app).createService(
            StudyPrepInterface::class.java,
            baseUrl,
            listener!!
        )
    }

    /**
     * Only MCQ cards get choices. It takes the first `distractions` terms of the deck and makes
     * sure the card itself is among them. For example, with 10 terms and 4 distractions, terms 0
     * to 3 are taken. If the card is term 7, term 0 is dropped, the card is appended, and the four
     * are shuffled. If the card is already among the first four, they keep deck order.
     */
    private fun prepareDistractions(set: TermDefSet, termDef: TermDef, distractions: Int): List<String>? {
        if (termDef.cardType != StudyInteractive.MCQ.type) {
            return null
        }
        return subset(set.items as ArrayList<TermDef?>, distractions)?.also { list ->
            if (!list.contains(termDef)) {
                list.removeAt(0)
                list.add(termDef)
                list.shuffle()
            }
        }?.map {
            it?.term.toString()
        }
    }

    /**
     * Copies each session card id into a typed TermDef, marks starred cards on the set from the
     * response preferences, and wraps the result with session metadata. With refreshCards set, the
     * updated set is also posted to termDefSetLiveData.
     */
    internal fun prepareRecommendation(
        set: TermDefSet,
        response: StudyPrepRecommendationResponse,
        refreshCards: Boolean = true): StudyRecommendation {

        currentInteractive = null
        previousInteractive = null

        // The type just used is taken out of the pool and the one before it put back, so two cards in a row never share a type
        val interactiveList = mutableListOf(
            StudyInteractive.FLASHCARDS.type,
            StudyInteractive.MCQ.type,
            StudyInteractive.TEXT_INPUT.type)
        // With only two types in this pool, the remove-and-return step makes practice cards
        // strictly alternate after the first random pick. For example, [F, M] gives F, then only M
        // is left, then F is returned and picked, and so on.
        val interactivePracticeList = mutableListOf(
            StudyInteractive.FLASHCARDS.type,
            StudyInteractive.MCQ.type)

        val metadata = StudyRecommendation.Metadata(
            deckId = response.deck,
            sessionId = response.session.sessionId,
            mastery = response.mastery,
            changeInMastery = (recommendationsLiveData.value?.metadata?.let {
                    current -> response.mastery - current.mastery
            } ?: 0f))

        val items = ArrayList<TermDef>()
        // The random source is created only once a session card matches a term.
        val random by lazy { RandomFactory.create() }
        // Session cards are ids, and ids missing from the set are dropped, so items can be shorter
        // than the session.
        response.session.cards?.forEach {
            val matchingTermDef = set.items.find { item -> item.id == it }
            if (matchingTermDef != null) {
                if(currentDeck?.deckType== DeckType.PRACTICE) {
                    // Practice MCQ options come from the server's stored answers for this
                    // question, not from other terms. If the question isn't found, the options
                    // list is empty.
                    val cardDetails=studyPrepFlashcardData?.questions?.find { question -> question.id == matchingTermDef.id}

                    previousInteractive = currentInteractive
                    currentInteractive = interactivePracticeList[random.nextInt(interactivePracticeList.size)]
                    interactivePracticeList.remove(currentInteractive!!)
                    if (previousInteractive != null) {
                        interactivePracticeList.add(previousInteractive!!)
                    }
                    if (currentInteractive == StudyInteractive.MCQ.type) {
                        var choices = ArrayList<Content>()
                        // Each answer's text, type and correct flag is copied into a Content
                        // option.
                        cardDetails?.answers?.forEach {
                            var content = Content()
                            content.text=it.value
                            content.type=it.type
                            content.correct=it.correct
                            choices.add(content)
                        }
                        var copyItem = matchingTermDef.copy(cardType = StudyInteractive.MCQ.type, expertChoices = choices)
                        items.add(copyItem)
                    } else {
                        items.add(matchingTermDef.copy(cardType = StudyInteractive.FLASHCARDS.type))
                    }
                }else{
                    previousInteractive = currentInteractive
                    // Picks from three types. After the first card, the type just used is out of
                    // the pool, so two cards in a row never share a type.
                    currentInteractive = interactiveList[random.nextInt(interactiveList.size)]
                    val copyItem = matchingTermDef.copy(cardType = currentInteractive)
                    interactiveList.remove(currentInteractive!!)


                    if (previousInteractive != null) {
                        interactiveList.add(previousInteractive!!)
                    }

                    // Four terms are taken as options. Flashcard and text-input cards get null
                    // choices, because prepareDistractions returns null for them.
                    val distractions = prepareDistractions(set, copyItem, 4)
                    copyItem.choices = distractions
                    items.add(copyItem)
                }
            }
        }
        // The starred flag is set on the set's own TermDef objects, which observers of
        // termDefSetLiveData then receive.
        response.cards?.forEach {
            card ->
            val matchingTermDef = set.items.find { item -> item.id == card.cardId }
            val isFavorite = card.preferences?.contains(StudyPrepActivityEventType.FAVORITE.label) ?: false
            if (matchingTermDef != null)
                matchingTermDef.isStarred = isFavorite
        }
        if (refreshCards) {
            // Posting to termDefSetLiveData does not restart the fetch chain, which listens only
            // to termDefSetInputLiveData.
            termDefSetLiveData.postValue(set)
        }
        return StudyRecommendation(metadata, items)
    }

    /**
     * When the list has at most size entries, the very list passed in is returned. Otherwise a new
     * list holds its first size entries, so 3 items with size 4 returns the input itself.
     */
    private fun subset(list: ArrayList<TermDef?>, size: Int): ArrayList<TermDef?>? {
        return if (list.size <= size) {
            list

        } else {
            ArrayList<TermDef?>(size).apply {
                for (i in 0 until size) {
                    add(list[i])
                }
            }
        }
    }

    fun clear() {
        // Replaces the loaded cards with a new set for the current deck, which must be non-null.
        // No fetch is started.
        termDefSetLiveData.value = TermDefSet(currentDeckId!!)
    }

    /**
     * Like the other edit calls below, this starts work on the IO dispatcher and returns its
     * LiveData at once. The helper coroutine fills it in later.
     */
    fun createDeck(deckName:String,deckCallback: DeckView,createDeck:Boolean=false):MutableLiveData<StudyDeck>{
        newCardCountForCurrentDeck = 0L
        val createDeckLiveData: MutableLiveData<StudyDeck> = MutableLiveData<StudyDeck>()
        viewModelScope.launch(Dispatchers.IO) {
            createDeckCoroutine(deckName, createDeckLiveData, deckCallback)
        }
        return createDeckLiveData
    }

    fun createFlashCard(deckId: String, question: String, answer: String,cardCallback: CardView2,isNote:Boolean=true): MutableLiveData<List<StudyPrepFlashCard>> {
        val createFlashCardLiveData: MutableLiveData<List<StudyPrepFlashCard>> = MutableLiveData<List<StudyPrepFlashCard>>()
        viewModelScope.launch(Dispatchers.IO) {
            createFlashCardCoroutine(answer, question, deckId, isNote, createFlashCardLiveData, cardCallback)
        }

        return createFlashCardLiveData
    }

    fun createNoteViaFlashCard(deckId: String, question: String, answer: String,locationReference: LocationReference,cardCallback: CardView2): MutableLiveData<StudyPrepFlashCard> {
        val createFlashCardLiveData: MutableLiveData<StudyPrepFlashCard> = MutableLiveData<StudyPrepFlashCard>()
        viewModelScope.launch(Dispatchers.IO) {
            createNoteViaFlashCardCoroutine(answer, locationReference, question, deckId, createFlashCardLiveData, cardCallback)
        }

        return createFlashCardLiveData
    }

    fun deleteCard(termDef: TermDef,cardCallback: CardView2): MutableLiveData<StudyPrepFlashCard> {
        val deleteFlashCardLiveData: MutableLiveData<StudyPrepFlashCard> = MutableLiveData<StudyPrepFlashCard>()
        viewModelScope.launch(Dispatchers.IO) {
            deleteCardCoroutine(termDef, deleteFlashCardLiveData, cardCallback)
        }
        return deleteFlashCardLiveData
    }

    /**
     * The result LiveData is passed on to deleteDeckCoroutine, which is the one that sets it.
     */
    fun deleteDeck(deck: Deck,deckCallback: DeckView):MutableLiveData<Boolean>{
        val deleteFlashLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
        viewModelScope.launch(Dispatchers.IO) {
            deleteDeckCoroutine(deck, deckCallback, deleteFlashLiveData)
        }
        return deleteFlashLiveData
    }

    fun editDeck(deck: Deck,deckCallback: DeckView):MutableLiveData<StudyDeck>{
        newCardCountForCurrentDeck = 0L
        val editFlashCardLiveData: MutableLiveData<StudyDeck> = MutableLiveData<StudyDeck>()
        viewModelScope.launch(Dispatchers.IO) {
            editDeckCoroutine(deck, editFlashCardLiveData, deckCallback)
        }
        return editFlashCardLiveData
    }

    fun editFlashcard(termDef: TermDef, isNote: Boolean,cardCallback: CardView2):MutableLiveData<StudyPrepFlashCard>{
        val editFlashCardLiveData: MutableLiveData<StudyPrepFlashCard> = MutableLiveData<StudyPrepFlashCard>()
        viewModelScope.launch(Dispatchers.IO) {
            editFlashcardCoroutine(termDef, isNote, editFlashCardLiveData, cardCallback)
        }
        return editFlashCardLiveData
    }

    fun editNoteViaFlashCard(deckId: String, termDef: TermDef,cardCallback: CardView2):MutableLiveData<StudyPrepQuestion>{
        val editFlashCardLiveData: MutableLiveData<StudyPrepQuestion> = MutableLiveData<StudyPrepQuestion>()
        viewModelScope.launch(Dispatchers.IO) {
            // The task gets this view model, so it can read the tenant settings and
            // studyInterface.
            EditNoteFlashCardTask(this@StudyPrepViewModel, termDef, deckId, editFlashCardLiveData, cardCallback).run()
        }
        return editFlashCardLiveData
    }

    /**
     * Asks for recent activity of the one deck for the current user. The result is posted from the
     * IO thread, and null is posted on failure, so observers must handle null. An exception leaves
     * the LiveData without a value.
     */
    fun fetchDeckActivities(deckId: String):MutableLiveData<StudyPrepDeckActivities>{
        val result: MutableLiveData<StudyPrepDeckActivities> = MutableLiveData()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = studyInterface.fetchDeckActivities(tenantId, tenantKey, contentType,
                    StudyPrepProgress(arrayListOf(deckId), includeRecent = true, studentId = userId))
                when (response) {
                    is NetworkResult.Success ->
                    {
                        result.postValue(response.data!!)
                    }
                    is NetworkResult.Failure -> {
                        result.postValue(null)
                        Log.e("Response", response.data.toString())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    fun fetchDecks(deckId:String?=null):MutableLiveData<ArrayList<StudyPrepDeck>>{
        val fetchDecksLiveData: MutableLiveData<ArrayList<StudyPrepDeck>> = MutableLiveData()
        viewModelScope.launch(Dispatchers.IO) {
            // The task receives the view model and the LiveData and fills the deck list itself.
            FetchDecksTask(this@StudyPrepViewModel, fetchDecksLiveData).run()
        }
        return fetchDecksLiveData
    }

    fun fetchquestionbyQuestionID(questionId: String): MutableLiveData<StudyPrepQuestion> {
        val result: MutableLiveData<StudyPrepQuestion> =
            MutableLiveData()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Builds the path straight from baseUrl with the id substituted, and posts null on
                // failure.
                val response = studyInterface.fetchQuestionsByQuestionID(
                    "${baseUrl}api/v2/questions/{questionId}".replace("{questionId}", questionId),
                    tenantId, tenantKey
                )

                when (response) {
                    is NetworkResult.Success -> {
                        result.postValue(response.data!!)
                        Log.e("Response", response.data.toString())
                    }
                    is NetworkResult.Failure -> {
                        result.postValue(null)
                        Log.e("Response", response.data.toString())
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return result
    }

    /**
     * Both paths need currentDeckId to be non-null and must run on the main thread. The favorites
     * path restarts only on refresh or on the first call, then returns the favorites mediator. The
     * main path, when it restarts, sets the same deck id again, which still re-triggers the
     * question fetch because setValue always dispatches. It then clears the current
     * recommendation, so observers see null before the new one arrives. Without refresh, the held
     * value is returned as is.
     */
    fun getRecommendations(favoritesOnly: Boolean = false, refresh: Boolean = false): LiveData<StudyRecommendation> {
        Log.d(TAG, "getRecommendations - favoritesOnly: $favoritesOnly, refresh: $refresh")
        if (favoritesOnly) {
            if (refresh || favRecommendationInputLiveData.value == null) {
                favRecommendationInputLiveData.value = currentDeckId!!
            }
            return favRecommendationsLiveDataInternal
        } else {
            if (refresh || termDefSetInputLiveData.value == null) {
                termDefSetInputLiveData.value = currentDeckId!!
                recommendationsLiveData.value = null
            }
            return recommendationsLiveData
        }
    }

    /**
     * Copies the chain's output into the public LiveData. Because it is attached with
     * observeForever, the chain stays active without any lifecycle owner.
     */
    private val termDefSetObserver = Observer<TermDefSet> {
        termDefSetLiveData.value = it
    }

    private val recommendationObserver = Observer<StudyRecommendation?> {
        recommendationsLiveData.value = it
    }

    init {
        // Runs after the observer properties above, which Kotlin initializes in source order, so
        // both observers already exist here.
        termDefSetLiveDataInternal.observeForever(termDefSetObserver)
        recommendationsLiveDataInternal.observeForever(recommendationObserver)
    }

    override fun onCleared() {
        super.onCleared()
        // Detaches the forever observers so the switchMap chain no longer holds on to this view
        // model.
        termDefSetLiveDataInternal.removeObserver(termDefSetObserver)
        recommendationsLiveDataInternal.removeObserver(recommendationObserver)
    }

    fun onQuizActivity(termDef: TermDef, activityType: StudyActivityType, attempts: Int) {
        // UNKNOWN activities are skipped, and so are activities when no recommendation with
        // metadata is held. The session and deck ids come from that recommendation.
        if (activityType != StudyActivityType.UNKNOWN) {
            recommendationsLiveData.value?.run {
                if (metadata != null) {
                    val sessionId = metadata.sessionId
                    val deckId = metadata.deckId
                    val activity = createPlaActivity(sessionId, termDef, activityType, attempts)
                    viewModelScope.launch(Dispatchers.Main) {
                        // The third argument is always true here, since UNKNOWN was already ruled
                        // out. The current recommendation is passed in as this@run.
                        QuizActivitySubmitTask(deckId,activity, activityType != StudyActivityType.UNKNOWN, this@StudyPrepViewModel, this@run, termDef, activityType, attempts).run()
                    }
                }
            }
        }

    }

    /**
     * Sends one favourite flag for the card in the current deck. The outcome is only logged, and
     * isStarred is left unchanged here.
     */
    fun updateFlashcardFavorite(termDef: TermDef, favorited: Boolean){
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = studyInterface.editFlashCardFavorite("${baseUrl}api/favourite",tenantId, tenantKey,
                    contentType, StudyPrepCardFavourites(listOf(Favourite(termDef.id, favourite = favorited)),
                        currentDeckId!!,
                        userId
                    )
                )
                when (response) {
                    is NetworkResult.Success ->Log.d(TAG, "Submitted favorite!")
                    is NetworkResult.Failure -> Log.d(TAG, "Favorite failure!")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

}
