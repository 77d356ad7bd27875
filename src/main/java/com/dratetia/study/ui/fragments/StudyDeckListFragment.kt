/*
 * Shows the user's study decks, built from two sources held in shared activity view models: a
 * key-terms deck list and a list of prep decks fetched over the network. Each source keeps its
 * latest value in a field, and each time either one arrives the two are merged with
 * toStudyDeckInfo. The merged result is shown, then cached in the view model so a recreated view
 * can reuse it. The enclosing parent fragment must implement Callback; it receives deck selection,
 * expand mode, dismissal and every analytics bundle. The fragment also serves the flashcards
 * library as its presenter: creating a deck or card there leads to a fresh prep deck fetch.
 */
package com.dratetia.study.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.melvivik.flashcards.lib.FlashcardFacade
import com.melvivik.flashcards.lib.model.AnalyticsEvent
import com.melvivik.flashcards.lib.model.AppConfig
import com.melvivik.flashcards.lib.model.Brand
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.model.FlashcardTheme
import com.melvivik.flashcards.lib.ui.callback.CardView2
import com.melvivik.flashcards.lib.ui.callback.DeckView
import com.melvivik.flashcards.lib.ui.presenter.CardPresenter
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import com.dratetia.study.R
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckInfo
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.StudyThemeMode
import com.dratetia.study.model.ext.toStudyDeckInfo
import com.dratetia.study.model.prep.StudyPrepDeck
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.model.viewmodels.StudyViewModelInternal
import com.dratetia.study.network.NetworkUtils
import com.dratetia.study.ui.StudyDeckListView

class StudyDeckListFragment : Fragment(), CardPresenter, ActivityBase.ThemeProvider {

    private var flashcardsHelper: FlashcardFacade? = null
    private var studyDeckList: StudyDeckList? = null
    private var prepDecks: ArrayList<StudyPrepDeck>? = null
    /**
     * Position in the list returned by createFlashCard of the card made by the current
     * shuffleCards call. loadDeck resets it to 0 and each shuffleCards result moves it on by one,
     * so the first call after a load reads list[0] and the second reads list[1].
     */
    private var cardIndex = 0
    /**
     * The two empty flags are combined so the empty state appears only when both sources have
     * reported nothing; one empty source alone still gets merged and shown.
     */
    private var keyTermsEmpty: Boolean = false
    private var prepDecksEmpty: Boolean = false

    lateinit var progressView: ProgressBar
    lateinit var studyDeckListView: StudyDeckListView

    private val prepViewModel: StudyPrepViewModel by activityViewModels()
    private val studyViewModelInternal: StudyViewModelInternal by activityViewModels()

    var callback: Callback? = null

    companion object {

        /**
         * Stores the optional list as a parcelable argument under a fixed key; a null list is
         * stored as a null entry.
         */
        fun newInstance(list: StudyDeckList? = null): StudyDeckListFragment {
            return StudyDeckListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("StudyFragment.studyData", list)
                }
            }
        }
    }

    /**
     * Must be implemented by the parent fragment, which receives navigation events and every
     * analytics bundle built here.
     */
    interface Callback {
        fun onDeckSelected(studyDeck: StudyDeck, deckListId: String?, deckListName: String?)
        fun onExpandModeSelected(studyExpandMode: StudyExpandMode)
        fun onStudyDismissed()
        fun getAnalyticsValue(): Float
        fun onAnalyticsBundle(bundle: Bundle)
    }

    /**
     * Only the parent fragment is checked. A host activity that implements Callback is not
     * accepted, and without a matching parent the fragment throws as soon as it is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment?.let {
            if (it is Callback) {
                callback = it
                return
            }
        }
        throw RuntimeException("$context must implement Callback")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Clones the inflater with a theme wrapper so the layout inflates with studyThemeStyle,
        // the same style that getThemeResId reports.
        val customThemeInflater = inflater.cloneInContext(
            ContextThemeWrapper(activity, studyViewModelInternal.studyThemeStyle)
        )
        return customThemeInflater.inflate(R.layout.fragment_study_deck_list, container, false)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves whether the list currently shows no items, with null counted as empty only once
        // both sources have reported empty, so a recreated view can show the empty state without
        // waiting for the load.
        outState.putBoolean("isEmpty", studyDeckListView.deckItemList?.isEmpty() ?: (keyTermsEmpty && prepDecksEmpty))
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressView = view.findViewById(R.id.progressbar)
        studyDeckListView = view.findViewById(R.id.study_view)

        // Passes this fragment as both the storage listener and the activity callback, so the
        // facade can reach it in both roles.
        flashcardsHelper = FlashcardFacade().apply {
            // set flashcards lib listener
            storageListener = this@StudyDeckListFragment

            activityCallback = this@StudyDeckListFragment

            // Any theme mode name other than the three known ones falls back to FlashcardTheme.LIGHT.
            config = AppConfig(
                    theme = when (studyViewModelInternal.themeMode) {
                        StudyThemeMode.LIGHT.name -> FlashcardTheme.LIGHT
                        StudyThemeMode.DARK.name -> FlashcardTheme.DARK
                        StudyThemeMode.SEPIA.name -> FlashcardTheme.SEPIA
                        else -> FlashcardTheme.LIGHT
                    },
                    brand = if (studyViewModelInternal.isIllustrationEnabled) {
                        Brand.MOJO
                    } else {
                        Brand.STANDARD
                    }
                )
        }

        // If the deck list was empty before, show the empty state from the saved instance
        if (savedInstanceState != null && savedInstanceState.getBoolean("isEmpty")) {
            progressView.visibility = View.GONE
            studyDeckListView.visibility = View.VISIBLE
            studyDeckListView.deckItemList = null
        } else {
            // A StudyDeckInfo cached by an earlier view is reused directly. Only when nothing is
            // cached does the fragment observe the key-terms LiveData. In both cases refreshDecks
            // still runs below to fetch prep decks.
            if (prepViewModel.studyDeckInfo == null) {
                prepViewModel.keyTermsDeckInfo.observe(viewLifecycleOwner, Observer { list: StudyDeckList ->
                    setStudyDeckList(list)
                    // Records emptiness after storing the list, so the prep-deck observer can tell
                    // whether this source is empty. The merge uses whatever prepDecks holds at
                    // that moment, which may still be null if the fetch has not answered yet.
                    keyTermsEmpty = list.isEmpty()
                    if (keyTermsEmpty && prepDecksEmpty) {
                        studyDeckListView.deckItemList = null
                    } else {
                        applyStudyDeckInfo(toStudyDeckInfo(prepDecks, list))
                    }
                })
            } else {
                applyStudyDeckInfo(prepViewModel.studyDeckInfo)
                // Takes the first list in the cached info whose name is exactly "Key terms"; if
                // there is none, getOrNull gives null and studyDeckList keeps its earlier value.
                setStudyDeckList(prepViewModel.studyDeckInfo?.decksList?.filter { it.deckListName == "Key terms" }?.getOrNull(0))
            }
        }

        // Runs on every view creation, including the saved-empty branch above, so prep decks are
        // requested even when the empty state is restored.
        refreshDecks()
        studyDeckListView.isTablet = studyViewModelInternal.isTablet
        studyDeckListView.enableClose = studyViewModelInternal.enableClose
        studyDeckListView.enableDropDown = studyViewModelInternal.enableDropDown
        studyDeckListView.studyExpandMode = studyViewModelInternal.expandMode
        studyDeckListView.illustrationEnabled = studyViewModelInternal.isIllustrationEnabled

        studyDeckListView.setCreateDeckListener {
            activity?.supportFragmentManager?.let { fragmentManager ->
                flashcardsHelper?.openCreateDeck(
                    fragmentManager, studyDeckListView.context
                )
            }
        }

        // Both view model flags are set before the callback runs, so any code it starts reads the
        // updated values.
        studyDeckListView.setItemClickListener { studyDeck, deckListId, deckListName ->
            prepViewModel.isFromDeckScreen = true
            studyViewModelInternal.dashboardViewMode = 0
            callback?.onDeckSelected(studyDeck, deckListId, deckListName)
        }

        studyDeckListView.setExpandModeListener { mode ->
            callback?.onExpandModeSelected(mode)
        }

        // Close and drop-down share the same dismiss analytics bundle before the dismissal is
        // reported to the parent.
        studyDeckListView.setCloseListener {
            sendDismissAnalytics()
            callback?.onStudyDismissed()
        }

        studyDeckListView.setDropDownListener {
            sendDismissAnalytics()
            callback?.onStudyDismissed()
        }
    }

    /**
     * Each call registers a new observer on the LiveData from fetchDecks, tied to
     * viewLifecycleOwner. Without a network only an alert is shown, the empty flags are left
     * unchanged, and the progress bar stays up. When context is null nothing happens.
     */
    fun refreshDecks() {
        context?.also { context ->
            if (NetworkUtils.isNetworkAvailable(context)) {
                prepViewModel.fetchDecks().observe(viewLifecycleOwner, Observer { list: ArrayList<StudyPrepDeck>? ->
                    applyPrepDecks(list)
                    // A null result counts as empty, yet applyPrepDecks ignores null, so prepDecks
                    // keeps the previous list for later merges with key terms.
                    prepDecksEmpty = list.isNullOrEmpty()
                    if (prepDecksEmpty && keyTermsEmpty) {
                        studyDeckListView.deckItemList = null
                    } else {
                        // Merges the new prep decks with the key-terms list most recently stored
                        // by setStudyDeckList.
                        applyStudyDeckInfo(toStudyDeckInfo(list, studyDeckList))
                    }
                })
            } else {
                val errorTitle = resources.getString(R.string.failed)
                val errorMessage = resources.getString(R.string.no_internet_connection)
                NetworkUtils.showAlert(context, errorTitle, errorMessage)
            }
        }
    }


    /**
     * Mirrors the list into the view model so other screens sharing the activity see the same prep
     * decks; null input changes neither copy.
     */
    private fun applyPrepDecks(list: ArrayList<StudyPrepDeck>?) {
        list?.also {
            prepDecks = it
            prepViewModel.prepDeckList = it
        }
    }

    /**
     * Caching the info in the view model lets the next onViewCreated take the reuse branch instead
     * of waiting on key terms.
     */
    private fun applyStudyDeckInfo(deckInfo: StudyDeckInfo?) {
        deckInfo?.also {
            showDeckInfo(it)
            prepViewModel.studyDeckInfo = it
        }
    }

    /**
     * Hides the progress bar, then looks for the deck matching lastLocationInfo's id. On first
     * launch a matching deck is opened through the callback; otherwise it is marked as last
     * visited. The list items are set in every branch.
     */
    private fun showDeckInfo(studyDeckInfo: StudyDeckInfo) {
        progressView.visibility = View.GONE

        when {
            studyViewModelInternal.lastLocationInfo?.id == "" -> {
                studyDeckListView.visibility = View.VISIBLE
            }

            else -> {
                var deck: StudyDeck? = null
                var deckListId: String? = null
                var deckListName: String? = null

                // Every list is searched and a later match overwrites an earlier one, so when a
                // deck id appears in several lists, the last list's id and name are the ones used.
                for (list in studyDeckInfo.decksList) {
                    list.decks.find { it.deckId == studyViewModelInternal.lastLocationInfo?.id }?.also {
                        if (list.decks.indexOf(it) != -1) {
                            deck = it
                            list.also { l ->
                                deckListId = l.deckListId
                                deckListName = l.deckListName
                            }
                        }
                    }
                }

                // isFirstLaunch is cleared first, so the automatic jump into the last deck happens
                // at most once per view model, however many times the deck info is rebuilt.
                if (deck != null && studyViewModelInternal.isFirstLaunch) {
                    studyViewModelInternal.isFirstLaunch = false
                    prepViewModel.isFromDeckScreen = true
                    callback?.onDeckSelected(deck!!, deckListId, deckListName)
                } else {
                    studyDeckListView.lastVisitedDeck = deck
                    studyDeckListView.visibility = View.VISIBLE
                }
            }
        }

        // Assigned even after an automatic jump into a deck, so the list is filled when the user
        // comes back.
        studyDeckListView.deckItemList = studyDeckInfo.decksList
    }

    /**
     * Null is ignored so a missing key-terms list never wipes the stored one; only a non-null list
     * that differs replaces it.
     */
    private fun setStudyDeckList(deckList: StudyDeckList?) {
        deckList?.let {
            if (studyDeckList != deckList) {
                studyDeckList = it
            }
        }
    }

    /**
     * Without a network the error goes to the library's deck view and nothing is created. If
     * context is null the check is skipped and creation goes ahead.
     */
    override fun loadDeck(deck: Deck, deckCallback: DeckView, analyticsEvent: AnalyticsEvent) {
        context?.also { context ->
            if (!NetworkUtils.isNetworkAvailable(context)) {
                val errorTitle = resources.getString(R.string.failed)
                val errorMessage = resources.getString(R.string.no_internet_connection)
                deckCallback.showDeckCard(errorTitle, errorMessage, 0)
                return
            }
        }

        cardIndex = 0

        // After the deck is created, its analytics use the new deck's id, then prep decks are
        // fetched again with the same merge-or-empty logic as refreshDecks.
        prepViewModel.createDeck(deck.name.toString(), deckCallback).observe(viewLifecycleOwner, Observer { deck: StudyDeck ->
            sendDeckAnalytics(deck.deckId, analyticsEvent)
            prepViewModel.fetchDecks().observe(viewLifecycleOwner, Observer { list: ArrayList<StudyPrepDeck>? ->
                applyPrepDecks(list)
                prepDecksEmpty = list.isNullOrEmpty()
                if (prepDecksEmpty && keyTermsEmpty) {
                    studyDeckListView.deckItemList = null
                } else {
                    applyStudyDeckInfo(toStudyDeckInfo(list, studyDeckList))
                }
            })
        })
    }

    /**
     * Sends only the library's event, without a deck or card id.
     */
    override fun removeCard(analyticsEvent: AnalyticsEvent) {
        sendAnalyticsEvent(analyticsEvent)
    }

    /**
     * Left empty, so review requests from the library cause no action or analytics here; the same
     * holds for updateCard, editCard, deleteDeck2 and editDeck2.
     */
    override fun reviewCard(card: Card, cardCallback: CardView2, analyticsEvent: AnalyticsEvent) {
    }

    override fun updateCard(card: Card, isReview: Boolean, cardCallback: CardView2, analyticsEventList: List<AnalyticsEvent>) {
    }

    override fun editCard(card: Card, cardCallback: CardView2, analyticsEvent: AnalyticsEvent) {
    }

    override fun addCard(analyticsEvent: AnalyticsEvent) {
        sendAnalyticsEvent(analyticsEvent)
    }

    override fun deleteDeck2(deck: Deck, deckCallback: DeckView, analyticsEvent: AnalyticsEvent) {

    }

    override fun editDeck2(deck: Deck, deckCallback: DeckView, analyticsEvent: AnalyticsEvent) {

    }

    /**
     * Requires prepViewModel.currentDeckId to be set, since both uses force it non-null and a null
     * value throws. The card's front and back are passed as their string forms.
     */
    override fun shuffleCards(card: Card, cardCallback: CardView2, analyticsEventList: List<AnalyticsEvent>) {
        context?.also { context ->
            if (!NetworkUtils.isNetworkAvailable(context)) {
                val errorTitle = resources.getString(R.string.failed)
                val errorMessage = resources.getString(R.string.no_internet_connection)
                cardCallback.showCard(errorTitle, errorMessage, 0)
                return
            }
        }
        prepViewModel.createFlashCard(
            prepViewModel.currentDeckId!!,
            card.front.toString(),
            card.back.toString(),
            cardCallback
        )
            .observe(viewLifecycleOwner, Observer { list: List<StudyPrepFlashCard> ->
                // the card created by this call is taken from the list at the running card index
                val cardId = list[cardIndex].questions[0].id!!
                val deckId = prepViewModel.currentDeckId!!
                // Card events are sent with the callback's analytics value and with the event
                // label copied into card_method.
                sendCardAnalyticsList(deckId, cardId, analyticsEventList)
                cardIndex++
                refreshDecks()
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private fun sendAnalyticsEvent(event: AnalyticsEvent) {
        sendAnalyticsEventInternal(event, null, null, false)
    }

    private fun sendDeckAnalytics(deckId: String?, event: AnalyticsEvent) {
        sendAnalyticsEventInternal(event, deckId, null, false)
    }

    private fun sendCardAnalyticsList(
        deckId: String?, cardId: String?, analyticsEventList: List<AnalyticsEvent>
    ) {
        analyticsEventList.forEach { event ->
            sendAnalyticsEventInternal(event, deckId, cardId, true, true)
        }
    }

    /**
     * A fixed bundle with no deck or card id; it is the same for the close button and the
     * drop-down.
     */
    private fun sendDismissAnalytics() {
        callback?.onAnalyticsBundle(Bundle().apply {
            putString("event_category", "Study Deck View")
            putString("event_action", "Dismiss Study")
            putString("event_label", "Pull down to close")
        })
    }

    /**
     * Builds one bundle per event with category, action and label, then adds deck and card ids.
     * When the event has properties, the passed ids are added only if the exact keys "DeckID" and
     * "CardID" are absent. The property loop then matches those keys ignoring case, and an empty
     * value falls back to the passed id. Example: properties {"DeckID": "", "Foo": "x"} with
     * deckId "d1" gives deck_id "d1" and Foo "x". With {"deckid": "abc"}, deck_id is first set to
     * "d1" and then replaced by "abc".
     */
    private fun sendAnalyticsEventInternal(
        event: AnalyticsEvent,
        deckId: String? = null,
        cardId: String? = null,
        shouldSendValue: Boolean = false,
        shouldSendMethod: Boolean = false
    ) {
        callback?.onAnalyticsBundle(Bundle().apply {
            putString("event_category", event.category)
            putString("event_action", event.action)
            putString("event_label", event.label)
            if (shouldSendValue) {
                // If the callback is gone, the value defaults to 0f.
                val value = callback?.getAnalyticsValue() ?: 0f
                putFloat("event_value", value)
            }
            if(shouldSendMethod) {
                putString("card_method", event.label)
            }
            if (event.properties.isNotEmpty()) {
                if (deckId != null && !event.properties.containsKey("DeckID")) {
                    putString("deck_id", deckId)
                }

                if (cardId != null && !event.properties.containsKey("CardID")) {
                    putString("card_id", cardId)
                }

                for ((key, value) in event.properties) {
                    when {
                        key.equals("DeckID", true) -> {
                            val id = value.ifEmpty { deckId ?: "" }
                            putString("deck_id", id)
                        }

                        key.equals("CardID", true) -> {
                            val id = value.ifEmpty { cardId ?: "" }
                            putString("card_id", id)
                        }

                        else -> {
                            putString(key, value)
                        }
                    }
                }
            } else {
                // Without properties, any non-null id is added under its bundle key as given.
                deckId?.also { putString("deck_id", it) }
                cardId?.also { putString("card_id", it) }
            }
        })
    }

    /**
     * Returns the same style used to theme this fragment's inflater, so the host and the inflated
     * layout share one theme.
     */
    override fun getThemeResId(): Int {
        return studyViewModelInternal.studyThemeStyle
    }

}
