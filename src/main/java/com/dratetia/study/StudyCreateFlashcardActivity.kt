/*
 * Hosts a flashcard library's create-card and edit-card screens for a highlighted passage, turning
 * the library's card and deck callbacks into StudyPrepViewModel calls and results sent to a static
 * listener. onCreate reads user info, highlight text, question id, highlight location and theme
 * from the saved state or the launching intent, then hands user and highlight to the view model.
 * With no question id it fetches the user's decks and opens card creation; otherwise it loads that
 * question and opens the edit screen. When a card is saved, the matching note call is observed,
 * analytics bundles and the saved result go to the listener, and the activity finishes.
 */
package com.dratetia.study

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import com.melvivik.flashcards.lib.FlashcardFacade
import com.melvivik.flashcards.lib.model.AnalyticsEvent
import com.melvivik.flashcards.lib.model.AppConfig
import com.melvivik.flashcards.lib.model.Brand
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.model.FlashcardTheme
import com.melvivik.flashcards.lib.ui.callback.CardView2
import com.melvivik.flashcards.lib.ui.callback.DeckView
import com.melvivik.flashcards.lib.ui.callback.SimpleCallback
import com.melvivik.flashcards.lib.ui.presenter.CardPresenter
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.ext.toGetDeckList
import com.dratetia.study.model.prep.StudyHighlightLocation
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.ui.fragments.StudyHostFragment

/**
 * Acts as presenter, host-fragment listener, simple callback and theme provider at once, so the
 * FlashcardFacade built in onCreate calls back into this single instance.
 */
class StudyCreateFlashcardActivity :
    AppCompatActivity(),
    CardPresenter,
    StudyHostFragment.Listener, SimpleCallback, ActivityBase.ThemeProvider {

    private var userInfo: StudyUserInfo? = null
    private var highlightLocation: StudyHighlightLocation? = null
    private var highlightText: String = ""
    private var questionId: String = ""
    /**
     * The setter ignores null, so a deck fetch that maps to null keeps whatever list was stored
     * before; the list stays null only if nothing was ever assigned.
     */
    var decks: ArrayList<Deck>? = null

        set(value) {
            if (value != null) {
                field = value
            }
        }

    private val viewModel: StudyPrepViewModel by viewModels()

    companion object {
        // Static, so it is shared by every instance and outlives any one activity; theme resource,
        // brand, auth token, result bundles and close events all reach the host through it.
        var listener: StudyFlashcardListener? = null

        fun registerListener(flashcardListener: StudyFlashcardListener) {
            listener = flashcardListener
        }

        // The extra keys here are the same keys onCreate reads; user info and highlight location
        // are required there, while text, question id and theme have fallbacks.
        fun createIntent(
            context: Context,
            studyUserInfo: StudyUserInfo,
            highlightText: String,
            questionID: String,
            studyHighlight: StudyHighlightLocation,
            theme: FlashcardTheme
        ): Intent {
            val intent = Intent(context, StudyCreateFlashcardActivity::class.java)
            intent.putExtra("USER_INFO", studyUserInfo)
            intent.putExtra("HIGHLIGHT_TEXT", highlightText)
            intent.putExtra("QUESTION_ID", questionID)
            intent.putExtra("HIGHLIGHT_LOCATION", studyHighlight)
            intent.putExtra("FLASHCARD_THEME", theme)
            return intent
        }
    }

    interface StudyFlashcardListener {
        fun getThemeResId(): Int
        fun onQuestionSaved(question: StudyPrepQuestion)
        fun onCardListSaved(cardList: StudyPrepFlashCard)
        fun onResultBundle(bundle: Bundle)
        fun onFinish()
        fun isMojoEnabled(): Boolean
        fun getAuthToken(): HashMap<String, String>
        fun onClose()
    }

    /**
     * Creates the deck from its name alone and sends the analytics event with the deck id from
     * each response the LiveData emits.
     */
    override fun loadDeck(deck: Deck, deckCallback: DeckView, analyticsEvent: AnalyticsEvent) {
        viewModel.createDeck(deck.name.toString(), deckCallback,true)
            .observe(this, { response ->
                sendDeckEvent(response.deckId,analyticsEvent)
            })
    }

    override fun getToken(): HashMap<String, String> {
        return listener?.getAuthToken()!!
    }

    /**
     * Works only when the highlight has a location reference; without one, nothing is created and
     * no callback runs. If the card has no deck, the deck id string becomes "null". The first
     * returned question's id serves as the card id for every analytics event in the list.
     */
    override fun shuffleCards(card: Card, cardCallback: CardView2,analyticsEventList: List<AnalyticsEvent>) {
        val loc = highlightLocation?.locationReference
        if (loc != null) {
            viewModel.createNoteViaFlashCard(
                card.deck?.id.toString(),
                card.front.toString(), card.back.toString(), loc, cardCallback
            ).observe(this,{ cardResponse->
                sendCardListEvents(cardResponse.deckId,cardResponse.questions[0].id!!, analyticsEventList)
                listener?.onCardListSaved(cardResponse)
                finish()
            })

        }
    }

    override fun editCard(card: Card, cardCallback: CardView2,analyticsEvent: AnalyticsEvent) {

    }

    /**
     * Follows the same path as shuffleCards: create a note at the highlight location, send the
     * events, report the saved card list, then finish.
     */
    override fun updateCard(card: Card, isShuffle: Boolean, cardCallback: CardView2,analyticsEventList: List<AnalyticsEvent>) {

        val loc = highlightLocation?.locationReference
        if (loc != null) {
            viewModel.createNoteViaFlashCard(
                card.deck?.id.toString(),
                card.front.toString(), card.back.toString(), loc, cardCallback
            ).observe(this,{ cardResponse->
                sendCardListEvents(cardResponse.deckId,cardResponse.questions[0].id!!, analyticsEventList)
                listener?.onCardListSaved(cardResponse)

                finish()
            })
        }

    }

    /**
     * Edits the existing note rather than creating one, wrapping front and back into Content and
     * asserting both conversions are non-null.
     */
    override fun reviewCard(card: Card, cardCallback: CardView2,analyticsEvent: AnalyticsEvent) {
        viewModel.editNoteViaFlashCard(
            card.deck?.id.toString(),
            TermDef(
                card.id.toString(),
                Content.from(card.front)!!,
                Content.from(card.back)!!
            ), cardCallback
        ).observe(this,{ question ->
            sendCardEvent(card.deck?.id.toString(),card.id.toString(),analyticsEvent)
            listener?.onQuestionSaved(question)
            finish()
        })

    }

    override fun addCard(analyticsEvent: AnalyticsEvent) {
        sendEvent(analyticsEvent)
    }

    /**
     * Tells the listener the flow is finished but leaves closing the activity to the host.
     */
    override fun removeCard(analyticsEvent: AnalyticsEvent) {
        sendAnalyticsEvent(analyticsEvent)
        listener?.onFinish()
    }
    override fun editDeck2(deck: Deck, deckCallback: DeckView, analyticsEvent: AnalyticsEvent) {

    }

    override fun deleteDeck2(deck: Deck, deckCallback: DeckView,analyticsEvent: AnalyticsEvent) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    //use this method to pass analytics event
    private fun sendAnalyticsEvent(analyticsEvent: AnalyticsEvent, deckId: String? = null, cardId: String? = null, withValue: Boolean = false, withCardMethod: Boolean = false) {
        val eventChanged = Bundle().apply {
            putString("event_category", analyticsEvent.category)
            putString("event_action", analyticsEvent.action)
            putString("event_label", analyticsEvent.label)
            if (withValue) putFloat("event_value", 0f)
            if (withCardMethod) putString("card_method", analyticsEvent.label)
        }
        if (analyticsEvent.properties.isNotEmpty()) {
            // containsKey is case-sensitive, unlike the loop below; with a key such as "deckid"
            // this line puts the argument and the loop then overwrites deck_id.
            if (deckId != null && analyticsEvent.properties.containsKey("DeckID").not()) {
                eventChanged.putString("deck_id", deckId)
            }
            if (cardId != null && analyticsEvent.properties.containsKey("CardID").not()) {
                eventChanged.putString("card_id", cardId)
            }
            // All other property keys are copied under their own names, so they may overwrite the
            // fixed event_* keys.
            analyticsEvent.properties.forEach { (key, value) ->
                if (key.equals("DeckID", ignoreCase = true)) {
                    eventChanged.putString("deck_id", value.takeIf { it.isNotEmpty() } ?: deckId ?: "")
                } else if (key.equals("CardID", ignoreCase = true)) {
                    eventChanged.putString("card_id", value.takeIf { it.isNotEmpty() } ?: cardId ?: "")
                } else {
                    eventChanged.putString(key, value)
                }
            }
        } else {
            // With no properties, only ids that are non-null are added.
            if (deckId != null) {
                eventChanged.putString("deck_id", deckId)
            }
            if (cardId != null) {
                eventChanged.putString("card_id", cardId)
            }
        }
        listener?.onResultBundle(eventChanged)
    }

    //call this method if only the event itself needs to be sent in analytics
    private fun sendEvent(analyticsEvent: AnalyticsEvent) {
        sendAnalyticsEvent(analyticsEvent)
    }

    //call this method if deckId needs to be passed in the analytics paramater
    private fun sendDeckEvent(deckId: String?, analyticsEvent: AnalyticsEvent) {
        sendAnalyticsEvent(analyticsEvent, deckId)
    }

    // call this method to pass both deckId and cardID for each event, always with value and card method
    private fun sendCardListEvents(deckId: String?, cardId: String?, analyticsEvent : List<AnalyticsEvent>) {
        analyticsEvent.forEach {
             sendAnalyticsEvent(it, deckId, cardId, withValue = true, withCardMethod = true)
         }
     }

    // call this method to pass both deckId and cardID of a single card
    private fun sendCardEvent(deckId: String?, cardId: String?, analyticsEvent: AnalyticsEvent) {
        sendAnalyticsEvent(analyticsEvent, deckId, cardId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The facade's storage, deck and activity listeners all point to this activity before any
        // screen is opened, so card and deck actions land in the overrides above.
        val facade = FlashcardFacade()

        facade.storageListener = this
        facade.deckListener = this
        facade.activityCallback = this

        // Saved state is read before the intent extras; if user info is absent from both, startup
        // throws.
        userInfo = savedInstanceState?.getParcelable<StudyUserInfo>("USER_INFO") ?: intent?.getParcelableExtra<StudyUserInfo>(
            "USER_INFO")
                ?: throw IllegalStateException("StudyuserInfo cannot be null")

        highlightText = savedInstanceState?.getString("HIGHLIGHT_TEXT") ?: intent?.getStringExtra(
            "HIGHLIGHT_TEXT")
                ?: ""

        questionId = savedInstanceState?.getString("QUESTION_ID") ?: intent?.getStringExtra(
            "QUESTION_ID")
                ?: ""

        // Highlight location is required in the same way, since the note calls depend on its
        // location reference.
        highlightLocation = savedInstanceState?.getParcelable<StudyHighlightLocation>("HIGHLIGHT_LOCATION") ?: intent?.getParcelableExtra<StudyHighlightLocation>(
            "HIGHLIGHT_LOCATION")
                ?: throw IllegalStateException("StudyhighlightInfo cannot be null")

        // Saved state is read with an untyped get and cast; any non-FlashcardTheme value falls
        // through to the intent, then to LIGHT.
        val theme: FlashcardTheme? = savedInstanceState?.get("FLASHCARD_THEME") as? FlashcardTheme
            ?: intent?.getSerializableExtra("FLASHCARD_THEME") as? FlashcardTheme
        this.theme = theme ?:  FlashcardTheme.LIGHT

        viewModel.userInfo = userInfo
        viewModel.highlightInfo = highlightLocation
        viewModel.listener = this

        // Without a registered listener, the default prep style and the STANDARD brand are used.
        themeResId = listener?.getThemeResId() ?: R.style.prepTheme
        val brand = if(listener?.isMojoEnabled()==true)
            Brand.MOJO
        else
            Brand.STANDARD


        facade.config = AppConfig(this.theme, brand)
            // An empty question id selects the create path and any other value selects the edit
            // path.
            if (questionId.isEmpty()) {
            // The parameter named error carries the deck response; the screen opens even when the
            // mapped list is null.
            viewModel.fetchDecks("USER").observe(this, { error ->
                this.decks = error?.toGetDeckList()
                facade.openCreateCardFromNote(this.supportFragmentManager,this, highlightText, this.decks)
            })
        } else {
            // A null response opens nothing. The card's back is the first answer's value, so an
            // empty answers list throws, and the deck keeps only its id with an empty name.
            viewModel.fetchquestionbyQuestionID(questionId).observe(this, { response ->
                Log.e("studyprepflashcard",response.toString())
                if (response != null) {
                    val card = Card(
                        front = response.question,
                        back = response.answers[0].value,
                        id = response.id!!,
                        deck = Deck(id = response.deckId, name = "")
                    )
                    facade.openEditCard(this.supportFragmentManager, this, card)
                }
            })
        }
    }

    override fun getUserInfo(): StudyUserInfo {
        TODO("Not yet implemented")
    }

    override fun onStudyClosed() {
        TODO("Not yet implemented")
    }

    override fun onStudyDismissed() {
        TODO("Not yet implemented")
    }

    override fun isDropDownEnabled(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isCloseEnabled(): Boolean {
        TODO("Not yet implemented")
    }

    override fun getExpandMode2(): StudyExpandMode {
        TODO("Not yet implemented")
    }

    override fun isTablet2(): Boolean {
        TODO("Not yet implemented")
    }

    override fun getLastLocationInfo2(): StudyLastLocation {
        TODO("Not yet implemented")
    }

    override fun getTermDefs(item: StudyDeck): LiveData<TermDefSet> {
        TODO("Not yet implemented")
    }

    override fun onLastLocation(lastLocation: StudyLastLocation) {
        TODO("Not yet implemented")
    }

    /**
     * Tracking bundles from the host fragment reach the same listener channel as this activity's
     * own analytics.
     */
    override fun onTrackEvent(extras: Bundle) {
        listener?.onResultBundle(extras)
    }

    /**
     * The listener is told to close before the activity finishes.
     */
    override fun notifyDone() {
        listener?.onClose()
        finish()
    }


    override fun getThemeStyle(): Int {
        TODO("Not yet implemented")
    }

    /**
     * Returns the value set in onCreate, or the default below if it is read earlier.
     */
    override fun getThemeResId(): Int {
        return themeResId
    }

    private var theme =  FlashcardTheme.LIGHT
    private var themeResId =  R.style.prepTheme
}
