/*
 * Drives a study card list screen: it inflates a themed layout, connects the StudyCardListView's
 * listeners to view-model updates, a filter dialog and flashcard editor screens, and fills the
 * header and term list from LiveData it observes. Deck and card requests from the flashcard
 * library arrive through the CardPresenter overrides. Those that start a view-model request first
 * check connectivity, then act when the returned LiveData emits by sending analytics and
 * refreshing the header or the last location. Analytics leave as Bundles handed to notifyExtras,
 * built by dispatchAnalyticsEvent from an AnalyticsEvent or directly by the track helpers. Shared
 * state lives in dashboardViewMode, termDefs, currentPosition and the activity-scoped view model.
 */
package com.dratetia.study.ui.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import com.melvivik.flashcards.lib.FlashcardFacade
import com.melvivik.flashcards.lib.model.AnalyticsEvent
import com.melvivik.flashcards.lib.model.AppConfig
import com.melvivik.flashcards.lib.model.FlashcardTheme
import com.melvivik.flashcards.lib.model.Brand
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.ui.callback.CardView2
import com.melvivik.flashcards.lib.ui.callback.DeckView
import com.melvivik.flashcards.lib.ui.presenter.CardPresenter
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.accessibility.AccessibilityActionButtonDelegate
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.enums.CustomFlashcardActionMode
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.enums.StudyThemeMode
import com.dratetia.study.model.ext.toStudyCardHeaderInfo
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.network.NetworkUtils
import com.dratetia.study.ui.StudyCardListView

class StudyCardListFragment : StudyBaseFragment(), CardPresenter, ActivityBase.ThemeProvider {

    /**
     * Created in onViewCreated with this fragment as its storageListener; null before that, so the
     * calls on it use ?. and do nothing until then.
     */
    private var flashcardHelper: FlashcardFacade? = null
    /**
     * Last non-null term list received, kept so applyDashboardViewMode can recount starred terms
     * when the mode changes.
     */
    private var termDefs: ArrayList<TermDef>? = null
    lateinit var progressView: ProgressBar
    /**
     * Index into the list emitted by createFlashCard in shuffleCards; it advances by one after
     * each emission, so the first result reads index 0, the next index 1.
     */
    private var currentPosition: Int = 0
    /**
     * Assigned in onViewCreated; any helper that touches it, such as applyDashboardViewMode or
     * applyTermDefs, must run after that assignment or it throws.
     */
    private lateinit var studyCardListView: StudyCardListView
    // -1 until a mode is applied; 0 shows all terms, 1 favorites only
    private var dashboardViewMode: Int = -1
    /**
     * Both delegates ask the activity scope for the same class under the default key, so they
     * resolve to one shared StudyPrepViewModel instance; the two names only mark which role a call
     * plays.
     */
    private val cardViewModel: StudyPrepViewModel by activityViewModels()
    private val deckViewModel: StudyPrepViewModel by activityViewModels()

    /**
     * Dispatch analytics event.
     */
    private fun dispatchAnalyticsEvent(
        analyticsEvent: AnalyticsEvent,
        deckId: String? = null,
        cardId: String? = null,
        addMastery: Boolean = false,
        addCardMethod: Boolean = false
    ) {
        // Builds a Bundle with category, action and label, optionally mastery and card_method,
        // then deck and card ids; later putString calls on the same key overwrite earlier ones.
        val eventExtras = Bundle()
        eventExtras.putString("event_category", analyticsEvent.category)
        eventExtras.putString("event_action", analyticsEvent.action)
        eventExtras.putString("event_label", analyticsEvent.label)

        if (addMastery) {
            // Mastery comes from the base view model, not from the event.
            eventExtras.putFloat("event_value", viewModel.mastery)
        }

        if (addCardMethod) {
            // card_method repeats the event label under a second key.
            eventExtras.putString("card_method", analyticsEvent.label)
        }

        if (analyticsEvent.properties.isNotEmpty()) {
            // containsKey here is case-sensitive while the loop below matches ignoring case; for a
            // key "deckid", deck_id is first set from deckId and then overwritten by the loop.
            if (deckId != null && !analyticsEvent.properties.containsKey("DeckID")) {
                eventExtras.putString("deck_id", deckId)
            }
            if (cardId != null && !analyticsEvent.properties.containsKey("CardID")) {
                eventExtras.putString("card_id", cardId)
            }

            // Worked example: properties {"DeckID" to "", "Source" to "menu"} with deckId "d1"
            // gives deck_id "d1" and Source "menu"; a non-empty DeckID value wins over the
            // argument.
            analyticsEvent.properties.forEach { param ->
                val key = param.key
                var value = param.value
                if (key.equals("DeckID", ignoreCase = true)) {
                    if (value.isEmpty()) {
                        // An empty property value falls back to the argument, and to an empty
                        // string when that is null too.
                        value = deckId ?: ""
                    }
                    eventExtras.putString("deck_id", value)
                } else if (key.equals("CardID", ignoreCase = true)) {
                    if (value.isEmpty()) {
                        value = cardId ?: ""
                    }
                    eventExtras.putString("card_id", value)
                } else {
                    eventExtras.putString(key, value)
                }
            }
        } else {
            // With no properties only the non-null ids are added.
            if (deckId != null) {
                eventExtras.putString("deck_id", deckId)
            }
            if (cardId != null) {
                eventExtras.putString("card_id", cardId)
            }
        }

        notifyExtras(eventExtras)
    }

    /**
     * Deck-level event: deck id only, no mastery or card_method.
     */
    private fun dispatchDeckEvent(deckId: String, analyticsEvent: AnalyticsEvent) {
        dispatchAnalyticsEvent(analyticsEvent, deckId, null, false, false)
    }

    /**
     * Sends each event in order, each as its own Bundle carrying both ids plus mastery and
     * card_method.
     */
    private fun dispatchCardEvents(
        deckId: String,
        cardId: String,
        analyticsEvents: List<AnalyticsEvent>
    ) {
        analyticsEvents.forEach { analyticsEvent ->
            dispatchAnalyticsEvent(analyticsEvent, deckId, cardId, true, true)
        }
    }

    /**
     * Event with neither id nor extras; same Bundle shape as dispatchEventNoIds.
     */
    private fun dispatchEvent(analyticsEvent: AnalyticsEvent) {
        dispatchAnalyticsEvent(analyticsEvent, null, null, false, false)
    }

    /**
     * Card-level event with both ids, mastery and card_method.
     */
    private fun dispatchCardEvent(deckId: String, cardId: String, analyticsEvent: AnalyticsEvent) {
        dispatchAnalyticsEvent(analyticsEvent, deckId, cardId, true, true)
    }

    private fun dispatchEventNoIds(analyticsEvent: AnalyticsEvent) {
        dispatchAnalyticsEvent(analyticsEvent)
    }

    private fun dispatchCardEventWithIds(deckId: String, cardId: String, analyticsEvent: AnalyticsEvent) {
        dispatchAnalyticsEvent(analyticsEvent, deckId, cardId, true, true)
    }

    private fun trackFavoriteToggle(isFavorite: Boolean) {
        // The label and action_type carry the new state, so starring a term reports "Favorite".
        val actionLabel = if (isFavorite) "Favorite" else "Unfavorite"
        notifyExtras(
            bundleOf(
                "event_category" to "Study Card List View",
                "event_action" to "Favorite Individual",
                "event_label" to actionLabel,
                "study_item" to deckViewModel.currentDeck?.deckTitle,
                "action_type" to actionLabel
            )
        )
    }

    /**
     * filter_type reads dashboardViewMode at call time; from the position listener that is already
     * the newly applied mode, so -1 and 0 report "All" and any other value "Favorites".
     */
    private fun trackFavoritesFilter(isFavoritesOnly: Boolean) {
        val currentFilterType =
            if (dashboardViewMode == -1 || dashboardViewMode == 0) "All" else "Favorites"
        val actionLabel = if (isFavoritesOnly) "Favorites" else "All"
        notifyExtras(
            bundleOf(
                "event_category" to "Study Card List View",
                "event_action" to "Filter Favorites",
                "event_label" to actionLabel,
                "filter_type" to currentFilterType
            )
        )
    }

    /**
     * Reports the mode current at launch; called from onActivityCreated, which runs after
     * onViewCreated has applied the initial mode.
     */
    private fun trackLaunchActivity() {
        val currentFilterType =
            if (dashboardViewMode == -1 || dashboardViewMode == 0) "All" else "Favorites"
        notifyExtras(
            bundleOf(
                "event_category" to "Study Card List View",
                "event_action" to "Launch Activity",
                "event_label" to "Launch Activity",
                "filter_type" to currentFilterType
            )
        )
    }

    /**
     * Only acts on a change, so repeated taps on the same tab neither reset the view model nor
     * rebuild the header. Example: mode 0 and a tap on 1 stores 1 in both places and sets the
     * header's viewMode to 1 with the starred count from termDefs, or 0 when no list has arrived.
     */
    private fun applyDashboardViewMode(viewMode: Int) {
        if (dashboardViewMode != viewMode) {
            dashboardViewMode = viewMode
            viewModel.dashboardViewMode = viewMode
            // When the header is null, ?.copy leaves it null rather than creating one.
            studyCardListView.studyCardHeaderInfo = studyCardListView.studyCardHeaderInfo?.copy(
                    viewMode = viewMode,
                    favouriteCount = termDefs?.count { it.isStarred } ?: 0
                )
        }
    }

    /**
     * A null list is ignored, so the previous list and count stay shown.
     */
    private fun applyTermDefs(termDefs: ArrayList<TermDef>?) {
        if (termDefs != null) {
            this.termDefs = termDefs
            studyCardListView.termDefList = termDefs
            studyCardListView.studyCardHeaderInfo = studyCardListView.studyCardHeaderInfo?.copy(
                    favouriteCount = termDefs.count { it.isStarred }
                )
        }
    }

    /**
     * Shows a dialog that picks all items or favorites only, stores the choice as viewMode 0 or 1,
     * forwards studyInteractive to the callback and closes.
     */
    private fun showFilterDialog(
        studyInteractive: StudyInteractive,
        favoritesEmpty: Boolean,
        dashboardEmpty: Boolean
    ) {
        // This still refers to the fragment's root view, because the local view declared on the
        // next line shadows it only from then on.
        val container = view?.findViewById<ViewGroup>(android.R.id.content)
        // The container is passed only for layout parameters; attachToRoot is false and the dialog
        // owns the inflated view.
        val view = LayoutInflater.from(view?.context).inflate(R.layout.view_study_card_list_filter_dialog, container, false)
        val dialog = Dialog(view.context)

        val titleTV = view.findViewById<TextView>(R.id.filter_dialog_title)
        titleTV.text = resources.getString(R.string.study_card_list_practice_title_text)

        val allCardsTV = view.findViewById<TextView>(R.id.all_term_title)
        // Label follows the deck type; no deck or any type not listed falls back to the key-terms
        // text.
        allCardsTV.text = when (cardViewModel.currentDeck?.deckType) {
            DeckType.PRACTICE -> resources.getString(R.string.study_card_list_filter_all_items)
            DeckType.KEY_TERMS -> resources.getString(R.string.study_card_list_filter_all_key_terms)
            DeckType.CUSTOM -> resources.getString(R.string.study_card_list_filter_all_cards)
            else -> resources.getString(R.string.study_card_list_filter_all_key_terms)
        }
        dialog.setContentView(view)
        dialog.show()

        val allCardButton = view.findViewById<LinearLayout>(R.id.key_term)

        // A disabled button ignores taps, so an empty list can't be chosen; the lowered alpha
        // shows that state.
        if (dashboardEmpty) {
            allCardButton.isEnabled = false
            allCardButton.alpha = 0.5f
        }
        // The button reads out the same text as its label.
        allCardButton.contentDescription = allCardsTV.text
        ViewCompat.setAccessibilityDelegate(allCardButton, AccessibilityActionButtonDelegate(allCardButton))
        allCardButton.setOnClickListener {
            viewModel.viewMode = 0
            callback?.onInteractive(studyInteractive)
            dialog.dismiss()
        }


        // Favorites button mirrors the all-items button with viewMode 1; it gets no
        // contentDescription of its own.
        val favoritesButton = view.findViewById<LinearLayout>(R.id.favourite_only)
        if (favoritesEmpty) {
            favoritesButton.isEnabled = false
            favoritesButton.alpha = 0.5f
        }
        ViewCompat.setAccessibilityDelegate(favoritesButton, AccessibilityActionButtonDelegate(favoritesButton))
        favoritesButton.setOnClickListener {
            viewModel.viewMode = 1
            callback?.onInteractive(studyInteractive)
            dialog.dismiss()
        }
    }

    /**
     * Requires a current deck, since the !! throws otherwise. The header is replaced on each
     * emission, and a null result sets the header to null. Observing with viewLifecycleOwner stops
     * updates once the view is destroyed.
     */
    private fun fetchDeckActivityHeader() {
        val deckId = deckViewModel.currentDeck?.deckId!!
        cardViewModel.fetchDeckActivities(deckId).observe(viewLifecycleOwner) { result ->
            studyCardListView.studyCardHeaderInfo = result?.toStudyCardHeaderInfo(
                    deckViewModel.currentDeck!!,
                    dashboardViewMode
                )
        }
    }

    /**
     * Does nothing when no callback is set; otherwise builds the header from the callback's
     * key-terms progress for the current deck.
     */
    private fun loadKeyTermsHeader() {
        callback?.let {
            val deckId = deckViewModel.currentDeck?.deckId!!
            it.getKeyTermsProgress(deckId).observe(viewLifecycleOwner) { result ->
                val deck = deckViewModel.currentDeck!!
                studyCardListView.studyCardHeaderInfo = result.toStudyCardHeaderInfo(deck, dashboardViewMode)
            }
        }
    }

    /**
     * Same style onCreateView uses to wrap the inflater, so the activity and the fragment layout
     * share one theme.
     */
    override fun getThemeResId(): Int {
        return viewModel.studyThemeStyle
    }

    companion object {

        /**
         * Takes no arguments; all state comes from the shared view models.
         */
        fun newInstance(): StudyCardListFragment {
            return StudyCardListFragment()
        }
    }

    override fun updateCard(card: Card, isFavorite: Boolean, cardCallback: CardView2, analyticsEvent: List<AnalyticsEvent>) {
    }

    /**
     * Despite the name this calls cardViewModel.editDeck; on each emission it sends the event
     * without ids, puts the new title into the header, and records the deck as the last location.
     */
    override fun deleteDeck2(deck: Deck, deckCallback: DeckView, analyticsEvent: AnalyticsEvent) {
        // When the fragment is detached, context is null and the check is skipped, so the request
        // still goes ahead.
        if (context != null && !NetworkUtils.isNetworkAvailable(requireContext())) {
            deckCallback.showDeckCard(
                resources.getString(R.string.failed),
                resources.getString(R.string.no_internet_connection),
                0
            )
            return
        }
        cardViewModel.editDeck(deck, deckCallback).observe(viewLifecycleOwner) { updatedDeck ->
            dispatchEventNoIds(analyticsEvent)
            // The view is looked up again inside the observer, and a null view or a missing child
            // is skipped.
            val view = view
            view?.let {
                val studyCardListView = view.findViewById<StudyCardListView>(R.id.study_child_view)
                studyCardListView?.let {
                    val currentHeaderInfo = studyCardListView.studyCardHeaderInfo
                    studyCardListView.studyCardHeaderInfo = currentHeaderInfo?.copy(
                            deckTitle = updatedDeck.deckTitle
                        )
                    viewModel.isFirstLaunch = false
                    callback?.onLastLocation(
                        StudyLastLocation(null, null, deck.id, updatedDeck.deckTitle, null)
                    )
                }
            }
        }
    }

    /**
     * Calls cardViewModel.deleteDeck; only a true result sends the event, clears the last location
     * to all nulls and ends the deck flow.
     */
    override fun editDeck2(deck: Deck, deckCallback: DeckView, analyticsEvent: AnalyticsEvent) {
        if (context != null && !NetworkUtils.isNetworkAvailable(requireContext())) {
            deckCallback.showDeckCard(
                resources.getString(R.string.failed),
                resources.getString(R.string.no_internet_connection),
                0
            )
            return
        }
        cardViewModel.deleteDeck(deck, deckCallback).observe(viewLifecycleOwner) { isDeleted ->
            if(isDeleted) {
                // Any exception from the analytics or callbacks is printed and swallowed, so the
                // observer keeps running.
                try {
                    dispatchEvent(analyticsEvent)

                    viewModel.isFirstLaunch = false
                    callback?.onLastLocation(StudyLastLocation(null, null, null, null, null))
                    callback?.onDeckCompleted()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Sends the card's front and back to editFlashcard as a TermDef; the !! on Content.from throws
     * if either side can't be converted.
     */
    override fun reviewCard(card: Card, cardCallback: CardView2, analyticsEvent: AnalyticsEvent) {
        if (context != null && !NetworkUtils.isNetworkAvailable(requireContext())) {
            cardCallback.showCard(
                resources.getString(R.string.failed),
                resources.getString(R.string.no_internet_connection),
                0
            )
            return
        }
        deckViewModel.editFlashcard(TermDef(card.id.toString(), Content.from(card.front)!!, Content.from(card.back)!!), false, cardCallback)
            .observe(viewLifecycleOwner) {
                // Each emission flags the card set as changed and sends the event with the current
                // deck id, which must be set.
                viewModel.isCardAddOrDeleted = true
                dispatchCardEventWithIds(cardViewModel.currentDeckId!!, card.id.toString(), analyticsEvent)
            }

    }

    override fun loadDeck(deck: Deck, deckCallback: DeckView, analyticsEvent: AnalyticsEvent) {
    }

    /**
     * Only sends analytics; it requires currentDeckId to be non-null.
     */
    override fun addCard(analyticsEvent: AnalyticsEvent) {
        dispatchDeckEvent(cardViewModel.currentDeckId!!, analyticsEvent)
    }

    override fun removeCard(analyticsEvent: AnalyticsEvent) {
    }

    /**
     * Calls deleteCard with the card rebuilt as a TermDef, then on each emission logs the result,
     * flags the change, sends the event and reloads the header counts.
     */
    override fun editCard(card: Card, cardCallback: CardView2, analyticsEvent: AnalyticsEvent) {
        if (context != null && !NetworkUtils.isNetworkAvailable(requireContext())) {
            cardCallback.showCard(
                resources.getString(R.string.failed),
                resources.getString(R.string.no_internet_connection),
                0
            )
            return
        }
        deckViewModel.deleteCard(
            TermDef(
                card.id.toString(),
                Content.from(card.front)!!, Content.from(card.back)!!
            ), cardCallback
        )
            .observe(viewLifecycleOwner) {
                Log.v("Delete Card", "Result$it")
                viewModel.isFirstLaunch = false
                viewModel.isCardAddOrDeleted = true
                dispatchCardEvent(cardViewModel.currentDeckId!!, card.id.toString(), analyticsEvent)
                fetchDeckActivityHeader()
            }
    }

    /**
     * Creates a flashcard in the current chapter from the card's front and back text. Each
     * emission reads the question id at currentPosition, sends all events with that id, then
     * advances the position and refreshes the header.
     */
    override fun shuffleCards(card: Card, cardCallback: CardView2, analyticsEvent: List<AnalyticsEvent>) {
        if (context != null && !NetworkUtils.isNetworkAvailable(requireContext())) {
            cardCallback.showCard(
                resources.getString(R.string.failed),
                resources.getString(R.string.no_internet_connection),
                0
            )
            return
        }
        cardViewModel.createFlashCard(
            viewModel.chapterId,
            card.front.toString(),
            card.back.toString(),
            cardCallback,
            false
        )
            .observe(viewLifecycleOwner) {
                // Takes the first question of the element at currentPosition and casts it to
                // StudyPrepQuestion; the cast and the !! on the next line throw if either doesn't
                // hold.
                val flashCardId = (it[currentPosition].questions[0] as StudyPrepQuestion).id
                val cardId = flashCardId!!

                dispatchCardEvents(cardViewModel.currentDeckId!!, cardId, analyticsEvent)

                currentPosition = currentPosition + 1
                viewModel.isCardAddOrDeleted = true
                fetchDeckActivityHeader()
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        flashcardHelper = FlashcardFacade().also {
            it.storageListener = this
        }

        // Maps the stored theme name onto the library theme; any unrecognised name falls back to
        // LIGHT.
        val themeId = viewModel.themeMode
        val theme = when {
            themeId == StudyThemeMode.LIGHT.name -> FlashcardTheme.LIGHT
            themeId == StudyThemeMode.DARK.name -> FlashcardTheme.DARK
            themeId == StudyThemeMode.SEPIA.name -> FlashcardTheme.SEPIA
            else -> FlashcardTheme.LIGHT
        }

        // Illustrations switch the library to Brand.MOJO, otherwise STANDARD; theme and brand go
        // together into AppConfig.
        val brand = when {
            viewModel.isIllustrationEnabled -> Brand.MOJO
            else -> Brand.STANDARD
        }
        flashcardHelper?.config = AppConfig(theme, brand)

        progressView = view.findViewById(R.id.progressbar)
        // Stays visible until term data arrives in one of the observers below.
        progressView.visibility = View.VISIBLE

        retainInstance = true
        studyCardListView = view.findViewById(R.id.study_child_view)
        // Starts from the header kept in the view model, so a recreated view shows the last known
        // header before new data loads.
        studyCardListView.studyCardHeaderInfo = viewModel.studyCardHeaderInfo

        studyCardListView.setFlashcardActionListener {
            // The header must hold a deck id and title at tap time, or the !! throws.
            val deckId = studyCardListView.studyCardHeaderInfo?.deckId!!
            val deckTitle = studyCardListView.studyCardHeaderInfo?.deckTitle!!

            val deck = Deck(deckId, deckTitle)

            // CREATE opens the card creator and EDIT the deck editor; every other mode is ignored,
            // and a detached fragment skips both.
            when(it) {
                CustomFlashcardActionMode.CREATE -> {
                    activity?.let {
                        flashcardHelper?.openCreateCard(
                            it.supportFragmentManager,
                            studyCardListView.context,
                            deck
                        )
                    }
                }
                CustomFlashcardActionMode.EDIT -> {
                    activity?.let {
                        flashcardHelper?.openEditDeck(
                            it.supportFragmentManager,
                            studyCardListView.context,
                            deck
                        )
                    }
                }
                else -> {}
            }
        }

        // Applies the tab position as the mode, then reports it; either branch passes true only
        // when the mode is 1.
        studyCardListView.setPositionListener {
            applyDashboardViewMode(it)

            if(dashboardViewMode == 1)
                trackFavoritesFilter(dashboardViewMode == 1)
            else
                trackFavoritesFilter(false)
        }

        // Enable state comes from the current LiveData values; a list that hasn't loaded counts as
        // empty and disables its button.
        studyCardListView.setStudyInteractiveListener {
            showFilterDialog(
                it,
                viewModel.favorites().value.isNullOrEmpty(),
                viewModel.all().value.isNullOrEmpty()
            )
        }



        // Back leaves the deck flow and clears the first-launch flag, like a deck deletion does.
        studyCardListView.setOnBackClickListener {
            viewModel.isFirstLaunch = false
            callback?.onDeckCompleted()
        }
        studyCardListView.setOnCloseClickListener {
            callback?.onReviewStarted()
        }

        // With no current deck the base call gets KEY_TERMS, but the check below still sees a
        // non-KEY_TERMS type and also updates the flashcard favorite.
        studyCardListView.setTermEventListener { eventSource, termDef, isFavorite ->
            var deckType = deckViewModel.currentDeck?.deckType ?: DeckType.KEY_TERMS
            super.updateFavoriteState(eventSource, termDef, isFavorite, deckType)

            if(deckViewModel.currentDeck?.deckType != DeckType.KEY_TERMS) {
                deckViewModel.updateFlashcardFavorite(termDef, isFavorite)
            }

            trackFavoriteToggle(isFavorite)
        }

        // Only CUSTOM decks open the card editor; taps on other deck types do nothing.
        studyCardListView.setTermDefClickListener {
            val currentDeck = deckViewModel.currentDeck
            if(currentDeck?.deckType == DeckType.CUSTOM) {
                val deck = Deck(deckViewModel.currentDeck?.deckId!!, deckViewModel.currentDeck?.deckTitle!!)
                val card = Card(deck, it.id, it.term.toString(), it.definition.toString())
                activity?.let {
                    flashcardHelper?.openEditCard(
                        it.supportFragmentManager,
                        studyCardListView.context,
                        card
                    )
                }
            }
        }

        // The field starts at -1, so this first call always applies; a stored 1 is kept and any
        // other stored value becomes 0.
        applyDashboardViewMode(
            if (viewModel.dashboardViewMode == 1)
                viewModel.dashboardViewMode
            else
                0
        )

        // Each non-null emission replaces the list and hides the spinner; null emissions leave
        // both as they are.
        viewModel.dashboardInput().observe(viewLifecycleOwner) {
            applyTermDefs(it)
            if(it != null) {
                progressView.visibility = View.GONE
                studyCardListView.visibility = View.VISIBLE
            }
        }

        context?.let {
            if (NetworkUtils.isNetworkAvailable(it)) {
                // Non-key-terms decks: the header is fetched unless the user came from the deck
                // screen, and that flag is reset so the next entry fetches.
                if(deckViewModel.currentDeck?.deckType != null && deckViewModel.currentDeck?.deckType != DeckType.KEY_TERMS) {
                    if (!cardViewModel.isFromDeckScreen) fetchDeckActivityHeader()
                    cardViewModel.isFromDeckScreen = false
                    deckViewModel.currentDeckId = deckViewModel.currentDeck?.deckId!!
                    // Clears the cached set before observing, so a set from an earlier deck isn't
                    // reused.
                    viewModel.termDefSet = null
                    deckViewModel.termDefSet.observe(viewLifecycleOwner) { termDefSet ->
                        if(deckViewModel.currentDeckId != termDefSet.id) return@observe
                        progressView.visibility = View.GONE
                        studyCardListView.visibility = View.VISIBLE
                        viewModel.termDefSet = termDefSet
                        // Only the total card count in the header changes; the other fields are
                        // kept.
                        view.findViewById<StudyCardListView>(R.id.study_child_view).apply {
                            this.studyCardHeaderInfo = this.studyCardHeaderInfo?.copy(
                                totalCardsCount = termDefSet.items.size
                            )
                        }
                    }
                }
                // Key-terms decks load their header from the callback instead, and here the
                // from-deck-screen flag is not reset.
                if(deckViewModel.currentDeck?.deckType != null && deckViewModel.currentDeck?.deckType == DeckType.KEY_TERMS) {
                    if (!cardViewModel.isFromDeckScreen) loadKeyTermsHeader()
                }
            } else {
                // Offline, nothing is loaded and only an alert is shown, so the spinner stays
                // visible.
                NetworkUtils.showAlert(
                    it,
                    resources.getString(R.string.failed),
                    resources.getString(R.string.no_internet_connection)
                )
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        trackLaunchActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with a cloned inflater wrapped in the study theme, so the layout's theme
        // attributes resolve to that style rather than the activity's.
        val contextThemeWrapper: Context = ContextThemeWrapper(activity, viewModel.studyThemeStyle)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)

        return localInflater.inflate(R.layout.fragment_study_card_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
