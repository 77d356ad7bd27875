/*
 * Hosts the study panel: builds key-term decks for the current book and answers the callbacks of
 * the StudyHostFragment base. When the view is created it reads the book from its arguments. For
 * book types 11 and 12, GlossaryListViewModel parses study-guide JSON from disk into glossary
 * items; for types 13 and 14, GlossaryLoader later delivers term definition sets through
 * onTermDefSetsLoaded. Either way the fragment derives deck ids, fetches per-deck progress over
 * the network on a GlobalScope coroutine, merges it into StudyDeck entries and passes the list to
 * setDeckInfo. Later callbacks (getTermDefs, getKeyTermsProgress, onStudyClosed) read the loaded
 * glossaryItems or termDefSets, so they have nothing to act on until loading has finished.
 */
package com.melvivik.vegareader.study

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.GlossaryItem
import com.melvivik.vegareader.model.MediaItem
import com.melvivik.vegareader.model.MediaList
import com.melvivik.vegareader.studytools.StudyGuideViewModel
import com.melvivik.vegareader.studytools.model.KeyTermDeckActivityRequest
import com.melvivik.vegareader.studytools.model.StudyGuideBook
import com.melvivik.vegareader.studytools.model.StudyGuideResponse
import com.melvivik.vegareader.sync.SyncManager
import com.melvivik.vegareader.utils.AppSettings
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.ServiceLocator
import com.melvivik.vegareader.view.StudyPanelListener
import com.melvivik.vegareader.view.exists
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyActivityType
import com.dratetia.study.model.enums.StudyEnvironmentType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.StudyThemeMode
import com.dratetia.study.model.prep.DeckActivity
import com.dratetia.study.model.prep.StudyPrepDeckActivities
import com.dratetia.study.ui.fragments.StudyHostFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Serves as its own StudyHostFragment.Listener, assigned in onCreate, and as the
 * GlossaryLoader.StudyLauncher that receives onTermDefSetsLoaded.
 */
class StudyFragment : StudyHostFragment(),
    StudyHostFragment.Listener,
    GlossaryLoader.StudyLauncher
{
    // Assigned in onViewCreated only when the BOOK_OBJECT argument is present, and
    // configureForBookType is only reached after that assignment, so the lateinit read there is
    // always initialised.
    private lateinit var studyGuideBook : StudyGuideBook

    // Set only by newInstance and never stored in the arguments, so a fragment recreated by the
    // system has it null and every studyCallback?. call becomes a no-op.
    private var studyCallback: StudyPanelListener? = null

    // One LiveData instance is returned by every getKeyTermsProgress call, so observers see
    // whichever deck's progress was posted most recently.
    private val progressLiveData = MutableLiveData<StudyPrepDeckActivities>()

    // Created only when a book object exists. A fragment started without one never initialises it.
    private lateinit var viewModel : GlossaryListViewModel

    // Reads the study guide and its optional media list from files and publishes the resulting
    // glossary items through a LiveData that the fragment observes.
    class GlossaryListViewModel () : ViewModel() {

        private val glossaryLiveData = MutableLiveData<ArrayList<GlossaryItem>>()

        fun getGlossaryLiveData(): MutableLiveData<ArrayList<GlossaryItem>> {
            return glossaryLiveData
        }

        /**
         * Nothing is posted when the guide path is null, the file does not exist or its text reads
         * as null, so the observer in configureForBookType then never fires. postValue is used, so
         * the method may run on any thread.
         */
        fun loadStudyGuide (studyGuideBook : StudyGuideBook) {

            var studyGuideMediaList : MediaList? = null

            if (studyGuideBook.studyGuidePath != null &&
                studyGuideBook.studyGuidePath?.exists() == true
            ){
                val json = BookDataHelper.readFileText(studyGuideBook.studyGuidePath)

                if (json != null) {
                    // The anonymous TypeToken subclass gives Gson the full target type to
                    // deserialise into.
                    val studyGuide = Gson().fromJson<StudyGuideResponse>(
                        json,
                        object : TypeToken<StudyGuideResponse>() {}.type
                    )

                    // The media file is optional. When it is absent or unreadable,
                    // studyGuideMediaList stays null and every item gets a null mediaCount and
                    // chapterUrn.
                    if (studyGuideBook.studyGuideMediaPath != null &&
                        studyGuideBook.studyGuideMediaPath?.exists() == true) {
                        val mediaJson =
                            BookDataHelper.readFileText(studyGuideBook.studyGuideMediaPath)
                        if (mediaJson != null) {
                            studyGuideMediaList = Gson().fromJson<MediaList>(
                                mediaJson,
                                object : TypeToken<MediaList>() {}.type
                            )
                        }
                    }

                    glossaryLiveData.postValue(buildGlossaryItems(studyGuide, studyGuideMediaList))
                }
            }
        }

        /**
         * Produces one GlossaryItem per glossaryRef entry, in the same order. A null glossaryRef
         * yields an empty list, which the observer then ignores.
         */
        private fun buildGlossaryItems(studyGuide: StudyGuideResponse, studyGuideMediaList : MediaList? ) : ArrayList<GlossaryItem> {
            val glossaryItems = arrayListOf<GlossaryItem>()
            studyGuide.glossaryRef?.let {
                for (item in it) {
                    var mediaItem: MediaItem? = null
                    studyGuideMediaList?.mediaRef?.let {
                        // Takes the first media entry whose chapterIndex equals the glossary
                        // entry's. For example, if two media entries share chapterIndex 3, only
                        // the earlier one supplies mediaCount and chapterUrn.
                        mediaItem = it.firstOrNull {
                                media -> media.chapterIndex == item.chapterIndex
                        }
                    }
                    glossaryItems.add(
                        GlossaryItem(
                            item.chapterIndex,
                            item.chapterImage,
                            item.chapterTitle,
                            item.lastReviewedDate,
                            item.keys,
                            mediaItem?.mediaCount,
                            mediaItem?.chapterUrn
                        )
                    )
                }
            }
            return glossaryItems
        }
    }

    private var isFullScreen : Boolean = false

    // Stays -1 until onViewCreated copies CURRENT_THEME from the arguments.
    private var currentTheme : Int = -1

    companion object {

        /**
         * Lives in the companion object, so the value is shared by all instances. It keeps "en_us"
         * unless localeSetter runs, which onViewCreated arranges only for book type 11.
         */
        var locale : String = "en_us"

        private val localeSetter: (String) -> Unit = {
            locale = it
        }

        /**
         * The locale appears only for book type 11. With indexId "abc" and chapterIndex "4", the
         * result is "abc_en_us_4" for type 11 and "abc_4" otherwise. A null indexId is rendered by
         * the string template as "null".
         */
        fun makeDeckId(indexId : String?, chapterIndex : String) : String {
            return if (DataManager.bookType == 11)
                "${indexId}_${locale}_${chapterIndex}"
            else "${indexId}_${chapterIndex}"
        }

        /**
         * Maps theme 2 to SEPIA, 3 to DARK and every other value to LIGHT, and also stores the raw
         * theme number so onViewCreated can restore currentTheme.
         */
        fun newInstance(studyGuideBook : StudyGuideBook?, studyCallback : StudyPanelListener, isFullScreenEnabled : Boolean): StudyFragment {
            val fragment = StudyFragment()
            val bundle = Bundle()

            val theme =
            when (DataManager.currentTheme) {
                2 -> {
                    StudyThemeMode.SEPIA.name
                }
                3 -> {
                    StudyThemeMode.DARK.name
                }
                else -> {
                    StudyThemeMode.LIGHT.name
                }
            }
            // When the book is null, the key is left out and onViewCreated shows an empty deck
            // list instead of loading anything.
            if (studyGuideBook != null) {
                bundle.putParcelable("BOOK_OBJECT", studyGuideBook)
            }

            bundle.putBoolean("IS_FULL_SCREEN_ENABLED", isFullScreenEnabled)
            bundle.putString("theme_mode", theme)
            bundle.putInt("CURRENT_THEME", DataManager.currentTheme)
            bundle.putBoolean("illustration_enabled", DataManager.isIllustrationEnabled)
            fragment.arguments = bundle
            fragment.studyCallback = studyCallback
            return fragment
        }
    }

    // Replaced wholesale by the glossary observer. getTermDefs, getKeyTermsProgress and
    // onStudyClosed all match deck ids against it.
    private var glossaryItems = arrayListOf<GlossaryItem>()

    // Filled only through onTermDefSetsLoaded.
    private var termDefSets = listOf<TermDefSet>()

    // -- data manipulation

    private fun buildGlossaryDecks(deckIds : List<String>) {

        // Copies the current list reference, so a later replacement of glossaryItems does not
        // change the list iterated in this pass.
        val items = glossaryItems

        // An empty glossary returns without calling displayDecks, so the previously shown decks
        // stay on screen.
        if (items.isEmpty()) return

        var deckActivities : List<DeckActivity>? = null

        // Without ids, no network call is made and every deck is built with zero counts.
        if (deckIds.isNotEmpty()) {
            deckActivities = fetchDeckActivities(deckIds)
        }

        val decks = mutableListOf<StudyDeck>()

        for (item in items) {
            // Deck ids are rebuilt here with makeDeckId, the same way the caller built the
            // requested ids, so server activities can be matched back to chapters.
            val deckId = makeDeckId(DataManager.indexId, item.chapterIndex.toString())
            // The match ignores case. A chapter with no returned activity falls back to zero for
            // every count.
            val deckAct = deckActivities?.firstOrNull {
                it.deckId.equals(deckId, ignoreCase = true)
            }
            decks.add(StudyDeck(
                deckId = deckId,
                deckTitle = item.chapterTitle ?: "",
                totalCardsCount = deckAct?.totalCards?.toLong() ?: 0L,
                learnedCardsCount = deckAct?.learnedCards ?: 0,
                startedCardsCount = deckAct?.seenCards ?: 0,
                unStartedCardsCount = deckAct?.unseenCards ?: 0,
                deckType = DeckType.KEY_TERMS,
                recentActivity_correctCards = deckAct?.recentActivity?.correctCards ?: 0,
                recentActivity_totalCards = deckAct?.recentActivity?.totalCards ?: 0
            ))
        }
        val deckList = StudyDeckList("Key terms", "2", decks)
        displayDecks(deckList)

    }

    // Uses each term set's own id directly as the deck id and matches server activities to it
    // without regard to case.
    private fun buildTermDefDecks(deckIds: List<String>) {

        val items = termDefSets
        if (items.isEmpty()) return

        var deckActivities : List<DeckActivity>? = null

        if (deckIds.isNotEmpty()) {
            deckActivities = fetchDeckActivities(deckIds)
        }
        val decks = mutableListOf<StudyDeck>()
        for (item in items) {
            val deckAct = deckActivities?.firstOrNull {
                it.deckId.equals(item.id, ignoreCase = true)
            }
            decks.add(StudyDeck(
                deckId = item.id,
                deckTitle = item.title,
                totalCardsCount = deckAct?.totalCards?.toLong() ?: 0L,
                learnedCardsCount = deckAct?.learnedCards ?: 0,
                startedCardsCount = deckAct?.seenCards ?: 0,
                unStartedCardsCount = deckAct?.unseenCards ?: 0,
                deckType = DeckType.KEY_TERMS,
                recentActivity_correctCards = deckAct?.recentActivity?.correctCards ?: 0,
                recentActivity_totalCards = deckAct?.recentActivity?.totalCards ?: 0
            ))
        }

        val deckList = StudyDeckList("Key terms", "2", decks)
        displayDecks(deckList)

    }

    // Makes a blocking Retrofit call with execute, so it is only invoked from GlobalScope
    // coroutines. It returns null when the fragment is not attached, there is no network, the API
    // is null, an IOException is thrown or the response is unsuccessful.
    private fun fetchDeckActivities(deckIds : List<String>) : List<DeckActivity>? {

        // This check must come before requireContext, which throws when the fragment is not
        // attached.
        if (!isAdded || isDetached) return null
        val context = requireContext()

        if (!BookDataHelper.isNetworkConnected(context)) {
            return null
        }

        val request =
            createDeckActivityRequest(deckIds)

        val studyGuideApi = ServiceLocator.bearerStudyGuideApi

        val call =
            studyGuideApi?.fetchKeyTermDeckActivity(request)

        val response = try {
            call?.execute()
        } catch (e: IOException) {
            null
        }

        return if (response != null && response.isSuccessful) {
            response.body()?.deckActivity
        } else null

    }

    // Always asks for recent activity as well, which supplies the recentActivity fields copied
    // into each StudyDeck.
    private fun createDeckActivityRequest(deckIds: List<String>): KeyTermDeckActivityRequest {
        return KeyTermDeckActivityRequest(
            studentId = DataManager.userId,
            deckIds = deckIds,
            includeRecent = true
        )
    }

    // -- fetches the progress of one deck and re-maps it to the id of the matching local deck

    override fun getKeyTermsProgress(deckId: String): LiveData<StudyPrepDeckActivities> {

        // Returns progressLiveData at once, and the fetch posts into it later. Nothing is posted
        // for other book types, before items are loaded, when the fetch returns nothing, or when
        // the returned deck id matches zero or several local decks.
        when (DataManager.bookType) {

            // glossary based book types
            11,
            12 -> {
                if (glossaryItems.isNotEmpty()) {
                    GlobalScope.launch {
                        val deckActivities = fetchDeckActivities(listOf(deckId))
                        if (!deckActivities.isNullOrEmpty()) {
                            // Only the first returned activity is used, since a single deck id was
                            // requested.
                            val first = deckActivities[0]
                            // singleOrNull yields null when several chapters produce the same deck
                            // id, and then nothing is posted.
                            val item = glossaryItems.singleOrNull {
                                first.deckId == makeDeckId(DataManager.indexId, it.chapterIndex.toString())
                            }
                            if (item != null) {
                                // The activity is copied field by field under the id derived from
                                // the matched local chapter.
                                val remappedDeck = arrayListOf(
                                    DeckActivity(
                                        deckId = makeDeckId(DataManager.indexId, item.chapterIndex.toString()),
                                        learnedCards = first.learnedCards,
                                        seenCards = first.seenCards,
                                        unseenCards = first.unseenCards,
                                        favoriteCards = first.favoriteCards,
                                        correctCards = first.correctCards,
                                        totalCards = first.totalCards,
                                        recentActivity = first.recentActivity
                                    )
                                )
                                progressLiveData.postValue(StudyPrepDeckActivities(remappedDeck))
                            }
                        }
                    }
                }
            }

            // term definition book types
            13,
            14 -> {
                if (termDefSets.isNotEmpty()) {
                    GlobalScope.launch {
                        val deckActivities = fetchDeckActivities(listOf(deckId))
                        if (!deckActivities.isNullOrEmpty()) {
                            val first = deckActivities[0]
                            // The comparison here is exact, unlike the case-insensitive matching
                            // used when building the decks.
                            val set = termDefSets.singleOrNull { first.deckId == it.id }
                            if (set != null) {
                                val remappedDeck = arrayListOf(
                                    DeckActivity(
                                        deckId = set.id,
                                        learnedCards = first.learnedCards,
                                        seenCards = first.seenCards,
                                        unseenCards = first.unseenCards,
                                        favoriteCards = first.favoriteCards,
                                        correctCards = first.correctCards,
                                        totalCards = first.totalCards,
                                        recentActivity = first.recentActivity
                                    )
                                )
                                progressLiveData.postValue(StudyPrepDeckActivities(remappedDeck))
                            }
                        }
                    }
                }
            }
        }

        return progressLiveData

    }

    // activityViewModels scopes the StudyGuideViewModel to the host activity, so the same instance
    // is shared with other fragments of that activity and is resolved lazily on first access.
    private val studyViewModelDelegate = activityViewModels<StudyGuideViewModel>()
    private val studyViewModel: StudyGuideViewModel
        get() = studyViewModelDelegate.value

    // -- study sdk interface

    override fun getRecommendation(forceRefresh : Boolean, includeFavorites : Boolean): LiveData<StudyRecommendation> {
        return studyViewModel.getRecommendations(forceRefresh, includeFavorites)
    }

    // Pushes the matching deck's data into the shared view model, then returns that model's
    // term-def LiveData. When no item matches, the LiveData keeps whatever set was stored before.
    override fun getTermDefs(deck : StudyDeck): LiveData<TermDefSet> {
        val deckId = deck.deckId
        when (DataManager.bookType) {
            11,
            12 -> {
                for (item in glossaryItems) {
                    if (deckId == makeDeckId(DataManager.indexId, item.chapterIndex.toString())) {
                        studyViewModel.setChapterTitle(item.chapterTitle)
                        studyViewModel.setDeckTags(item.keys)
                        // For glossary books the term definitions are built from the item by
                        // GlossaryLoader, unlike the ready-made sets used for types 13 and 14.
                        val termDefs = GlossaryLoader.getGlossaryTermDefSet(item)
                        studyViewModel.setTermDefSet(termDefs)
                        studyViewModel.updateTermDefSet(termDefs)
                        // A null indexId is stored as an empty string.
                        studyViewModel.setIndexId(DataManager.indexId ?: "")
                    }
                }
            }

            13,
            14 -> {
                for (item in termDefSets) {
                    if (deckId == item.id) {
                        studyViewModel.setTermDefSet(item)
                        studyViewModel.updateTermDefSet(item)
                        studyViewModel.setIndexId(DataManager.indexId ?: "")
                    }
                }
            }
        }
        return studyViewModel.getTermDefSet()
    }


    override fun getUserInfo(): StudyUserInfo {

        // Any environment other than STAGING, QA or PROD is reported as STAGING.
        val env = when (AppSettings.environment) {
            SyncManager.Environment.STAGING -> StudyEnvironmentType.STAGING
            SyncManager.Environment.QA -> StudyEnvironmentType.QA
            SyncManager.Environment.PROD -> StudyEnvironmentType.PRODUCTION
            else -> StudyEnvironmentType.STAGING
        }

        return StudyUserInfo(
            userId = DataManager.userId,
            productId = DataManager.productId,
            environment = env,
            tenantId = DataManager.tenantId,
            tenantKey = DataManager.tenantKey
        )

    }

    override fun onFavoriteChanged(
        termDef: TermDef,
        favorite: StudyActivityType,
        favoritesReviewCount: Int
    ) {
        // The study activity type and the review count are forwarded unchanged to the shared view
        // model.
        studyViewModel.onQuizActivity(
            termDef,
            favorite,
            favoritesReviewCount
        )
    }

    // -- view manipulation

    private fun configureForBookType() {
        // The study guide is loaded for every book type, including 13, 14 and unknown types,
        // before the branch below chooses how to use it.
        viewModel.loadStudyGuide(studyGuideBook)
        when (DataManager.bookType) {
            11,
            12 -> {
                // Bound to viewLifecycleOwner, so the observer is removed when the view is
                // destroyed. Null or empty lists are ignored.
                viewModel.getGlossaryLiveData().observe(viewLifecycleOwner, object: Observer<ArrayList<GlossaryItem>> {
                    override fun onChanged(items: ArrayList<GlossaryItem>?) {
                        if (items != null && items.isNotEmpty()) {
                            glossaryItems = items
                            val deckIds = arrayListOf<String>()
                            for (item in items) {
                                // Items whose chapterIndex is null get no entry in the list of
                                // requested ids.
                                item.chapterIndex?.let {
                                    deckIds.add(makeDeckId(DataManager.indexId, it.toString()))
                                }
                            }
                            // The network fetch inside buildGlossaryDecks blocks, so it runs on a
                            // GlobalScope coroutine instead of the main thread.
                            GlobalScope.launch {
                                buildGlossaryDecks(deckIds)
                            }
                        }
                    }
                })
            }
            13,
            14 -> {

                // For these book types the term sets arrive later through onTermDefSetsLoaded,
                // with this fragment acting as the listener. If there is no context, nothing
                // loads.
                context?.let {
                    val productId = DataManager.productId

                    BookDataHelper.getStudyGuideMediaPath(productId, it)

                    // Passing this makes the loader deliver its result to onTermDefSetsLoaded.
                    GlossaryLoader.loadTermDefSetsAsync(
                        it,
                        this
                    )
                }

            }
            else -> {
                // Any other book type closes the hosting activity.
                activity?.finish()
            }
        }
    }

    // Reads the is_tablet resource, so it needs the fragment to be attached.
    private fun isTablet(): Boolean {
        return resources.getBoolean(R.bool.is_tablet)
    }

    private fun displayDecks(deckList: StudyDeckList) {
        setDeckInfo(deckList)
    }

    // interface: Event Tracking
    override fun onTrackEvent(trackData: Bundle) {

        // Events whose action equals "Launch Study", ignoring case, are dropped; every other event
        // is forwarded to analytics.
        if (trackData.getString("event_action")?.equals("Launch Study", true) == true) return

        AnalyticsTracker2.trackStudy(trackData)
    }

    // interface: Theme
    override fun getThemeStyle(): Int {
        return BookDataHelper.getStudyThemeStyle()
    }

    override fun getToken(): HashMap<String, String> {
        // Falls back to an empty map when no auth headers are available.
        return SyncManager.getAuthHeaders() ?: HashMap()
    }

    // interface :: study panel
    override fun isCloseEnabled(): Boolean {
        // A close button is shown on tablets, while phones get the drop-down instead.
        return isTablet()
    }

    override fun isDropDownEnabled(): Boolean {
        return !isTablet()
    }

    override fun onExpandModeSelected(new: StudyExpandMode) {
        studyCallback?.setExpandMode(new)
    }

    override fun isTablet2(): Boolean {
        return isTablet()
    }

    override fun getExpandMode2(): StudyExpandMode? {
        // EXPAND when full screen is enabled, otherwise COLLAPSE.
        return if (isFullScreen) StudyExpandMode.EXPAND else StudyExpandMode.COLLAPSE
    }

    override fun onStudyDismissed() {
        studyCallback?.close()
    }

    override fun onStudyClosed() {

        // Rebuilds the deck list from the already loaded items so it shows progress made during
        // the study session. Nothing happens if loading has not finished.
        when (DataManager.bookType) {
            11,
            12 -> {
                if (glossaryItems.isNotEmpty()) {
                    val deckIds = arrayListOf<String>()
                    for (item in glossaryItems) {
                        item.chapterIndex?.let {
                            deckIds.add(makeDeckId(DataManager.indexId, it.toString()))
                        }
                    }
                    GlobalScope.launch {
                        buildGlossaryDecks(deckIds)
                    }
                }
            }
            13,
            14 -> {
                if (termDefSets.isNotEmpty()) {
                    val deckIds = arrayListOf<String>()
                    for (item in termDefSets) {
                        deckIds.add(item.id)
                    }
                    GlobalScope.launch {
                        buildTermDefDecks(deckIds)
                    }
                }
            }
        }

    }

    // interface: Last Location
    override fun onLastLocation(location: StudyLastLocation) {
        // A null or empty location id clears the stored deck id instead of saving an empty one.
        if (!TextUtils.isEmpty(location.id)) {
            DataManager.deckId = location.id
        } else {
            DataManager.deckId = null
        }
        DataManager.deckTitle = location.deckName
        studyCallback?.dismiss()
    }

    override fun getLastLocationInfo2(): StudyLastLocation? {
        val lastActivity = DataManager.lastActivity ?: ""

        // With a stored deck id, returns it together with the last activity, or an empty string
        // when that is null. Otherwise it returns a StudyLastLocation built with its default
        // values.
        return if (!TextUtils.isEmpty(DataManager.deckId)) {
            StudyLastLocation(
                activity = lastActivity,
                id = DataManager.deckId ?: ""
            )
        } else {
            StudyLastLocation()
        }
    }

    fun refresh() {
        refreshCardList()
    }

    fun setFullScreen(value: Boolean) {
        isFullScreen = value
        getExpandMode2()
    }

    fun getCurrentTheme(): Int {
        return currentTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The listener is assigned before super.onCreate, so it is already in place when the base
        // class's onCreate runs.
        listener = this
        super.onCreate(savedInstanceState)
    }

    // Ignored unless the book type is 13 or 14, and an empty list leaves the previous sets in
    // place. Otherwise the sets replace termDefSets and the decks are rebuilt on a background
    // coroutine.
    override fun onTermDefSetsLoaded(termDefList: List<TermDefSet>) {
        if (DataManager.bookType == 13 ||
            DataManager.bookType == 14) {
            if (termDefList.isNotEmpty()) {
                termDefSets = termDefList
                val deckIds = arrayListOf<String>()
                for (item in termDefList) {
                    deckIds.add(item.id)
                }
                GlobalScope.launch {
                    buildTermDefDecks(deckIds)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only book type 11 puts the locale into deck ids, so the locale is requested only for
        // that type and before configureForBookType builds any ids.
        if (DataManager.bookType == 11) {
            BookDataHelper.invokeWithPdfLanguage(localeSetter)
        }
        val bookObject = arguments?.getParcelable<StudyGuideBook>("BOOK_OBJECT")
        if (bookObject != null) {
            this.studyGuideBook = bookObject
            // ViewModelProviders.of(this) scopes the view model to this fragment, so the parsed
            // glossary survives configuration changes.
            viewModel = ViewModelProviders.of(this).get(GlossaryListViewModel::class.java)
            configureForBookType()
        } else {
            // Without a book, an empty "Key terms" list is shown and nothing is loaded.
            val decks = mutableListOf<StudyDeck>()
            val deckList = StudyDeckList("Key terms", "2", decks)
            setDeckInfo(deckList)
        }
        currentTheme = arguments?.getInt("CURRENT_THEME", -1) ?: -1
        // Missing arguments leave full screen off.
        isFullScreen = arguments?.getBoolean("IS_FULL_SCREEN_ENABLED") == true
        getExpandMode2()
        AnalyticsTracker2.trackScreenView("Study")
    }
}
