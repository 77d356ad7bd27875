/*
 * Confirms and carries out the deletion of either a deck or a card, chosen by the "event" string.
 * onCreate builds a FlashcardFacade, takes its storage presenter and registers this fragment as
 * the facade's sync and card listener. onCreateView reads the deck, card and event, sets the
 * titles and hides images by brand and screen size. Pressing delete locks orientation, shows
 * progress, builds an analytics event and passes the item to the presenter. Results return through
 * the DeckView and CardView2 callbacks, which hide progress and either show an error dialog or
 * finish the activity, then schedule an orientation reset.
 */
package com.melvivik.flashcards.lib.card.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melvivik.flashcards.lib.FlashcardFacade
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.accessibility.AccessibilityHelper
import com.melvivik.flashcards.lib.analytics.AnalyticsEvents
import com.melvivik.flashcards.lib.model.AnalyticsEvent
import com.melvivik.flashcards.lib.model.Brand
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.ui.callback.CardView2
import com.melvivik.flashcards.lib.ui.callback.DeckView
import com.melvivik.flashcards.lib.ui.presenter.CardPresenter
import com.melvivik.flashcards.lib.view.activity.ActivityBase

/**
 * fragment used to delete a card or a deck
 */
class DeleteCardFragment : Fragment(), View.OnClickListener, DeckView, CardView2 {

    companion object {
        val logTag: String = DeleteCardFragment::class.java.simpleName
    }

    /**
     * Kept so that onClick can read the presenter and both listeners from the same facade that
     * onCreate set up.
     */
    private var appComponent: FlashcardFacade? = null

    /* The deck and card the user is modifying. */
    private var deck: Deck? = null
    private var card: Card? = null
    private var eventName: String? = null

    /* Modify card presenter */
    private var presenter: CardPresenter? = null

    private lateinit var deleteButton: Button
    private lateinit var progress: ProgressBar
    private lateinit var backgroundImage: ImageView
    private lateinit var frontImageView: ImageView
    private lateinit var title: TextView
    private lateinit var titleText: TextView
    private lateinit var mainScrollView: ScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists. It sets this fragment as both listeners, so every deck and
        // card result comes back to the callbacks below.
        appComponent = FlashcardFacade().also {
            presenter = it.storageListener
            it.syncListener = this
            it.cardListener = this
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        deck = arguments?.getParcelable("deck")
        card = arguments?.getParcelable("card")
        // A missing "event" argument becomes the text "null", not null. That value matches neither
        // event string, so the card titles are shown and a click does nothing.
        eventName = arguments?.getString("event").toString()

        val view = inflater.inflate(R.layout.fragment_delete_card, container, false)

        (activity as ActivityBase).hideSoftKeyboard()

        // Looked up in the host activity's layout, not in this fragment's inflated view.
        title = activity!!.findViewById(R.id.activityCard_titleTextView)
        mainScrollView = view.findViewById(R.id.deleteScreen_mainScrollView)
        deleteButton = view.findViewById(R.id.fragDelete_buttonDelete)
        titleText = view.findViewById(R.id.fragDelete_titleText)
        progress = view.findViewById(R.id.progressBar)
        backgroundImage = view.findViewById(R.id.backgroundImageView)
        frontImageView = view.findViewById(R.id.contentImageView)

        context?.let { con ->
            if (AccessibilityHelper.isAccessibilityActive(con)) {
                (activity as ActivityBase).scheduleResetOrientation()
            }
        }

        // Read after the arguments so that restored values replace them. The keys must match those
        // written in onSaveInstanceState.
        savedInstanceState?.let {
            deck = it.getParcelable("deck-object")
            card = it.getParcelable("card-object")
            eventName = it.getString("event")
        }

        // Only the exact text "delete deck" selects the deck wording. Any other value, "delete
        // card" included, gets the card texts, and only that branch sets titleText.
        if (eventName == "delete deck") {
            title.text = getString(R.string.delete_deck)
            deleteButton.contentDescription = getString(R.string.contentDescription_deleteDeck)
        } else {
            title.text = getString(R.string.delete_card)
            deleteButton.contentDescription = getString(R.string.contentDescription_deleteFlashcard)
            titleText.text = getString(R.string.deleteCard_titleText)
        }

        val activityBase = (activity as ActivityBase)
        // Only the STANDARD brand changes the images. On a large screen GONE frees their space and
        // the scroll view gets bottom padding of 20. Otherwise INVISIBLE keeps their space in the
        // layout.
        if (activityBase.brand == Brand.STANDARD) {
            val con = context
            if (con != null && activityBase.isLargeScreen(con)) {
                backgroundImage.visibility = View.GONE
                frontImageView.visibility = View.GONE
                mainScrollView.setPadding(0, 0, 0, 20)
            } else {
                backgroundImage.visibility = View.INVISIBLE
                frontImageView.visibility = View.INVISIBLE
            }
        }

        deleteButton.setOnClickListener(this)

        return view
    }

    /**
     * The keys written here are the ones onCreateView reads back on restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelable("deck-object", deck)
        outState.putParcelable("card-object", card)
        outState.putString("event", eventName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        if (v == deleteButton) {
            // Read again from the facade at click time instead of trusting the field set in
            // onCreate.
            presenter = appComponent?.storageListener
            (activity as ActivityBase).fixOrientation()
            progress.visibility = View.VISIBLE
            if (eventName == "delete deck") {
                // Stays null when the deck or its id is null, and then the presenter is never
                // called.
                var event: AnalyticsEvent? = null

                if (presenter != null) {
                    deck?.id?.also { id ->
                        event = AnalyticsEvents.Factory.deleteDeckEvent(id)
                    }

                    event?.let {
                        // syncListener is this fragment, registered in onCreate, so the editDeck2
                        // results arrive at the DeckView callbacks here.
                        appComponent?.syncListener?.let { deckView ->
                            deck?.let { dk ->
                                presenter!!.editDeck2(dk, deckView, it)
                            }
                        }
                    }
                }
            } else if (eventName == "delete card") {
                // Set only when both the card's id and its deck's id are present. deleteCardEvent
                // takes the deck id first and the card id second.
                var event: AnalyticsEvent? = null

                if (presenter != null) {
                    card?.id?.also { id ->
                        card?.deck?.id?.also { did ->
                            event = AnalyticsEvents.Factory.deleteCardEvent(did, id)
                        }
                    }

                    event?.let {
                        // cardListener is this fragment, so the editCard results arrive at
                        // showCard or showMessage.
                        appComponent?.cardListener?.let { cardView ->
                            card?.let { crd ->
                                presenter!!.editCard(crd, cardView, it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Left empty: this callback changes nothing on screen.
     */
    override fun showDeck(message: String, deck: Deck?) {

    }

    /**
     * Deck error path: hides progress, shows the dialog and schedules an orientation reset with
     * 1000, which undoes the fixOrientation from onClick.
     */
    override fun showDeckCard(errorTitle: String, errorMessage: String, errorCode: Int) {
        progress.visibility = View.GONE
        (activity as ActivityBase).showErrorDialog(errorTitle, errorMessage)
        (activity as ActivityBase).scheduleResetOrientation(1000)
    }

    override fun showCardTitle(message: String) {


    }

    /**
     * Card error path, the same as showDeckCard: the user stays on this screen.
     */
    override fun showCard(errorTitle: String, errorMessage: String, errorCode: Int) {
        progress.visibility = View.GONE
        (activity as ActivityBase).showErrorDialog(errorTitle, errorMessage)
        (activity as ActivityBase).scheduleResetOrientation(1000)
    }

    /**
     * Success path: progress is hidden on the UI thread, the reset is scheduled with 500, and the
     * host activity is closed.
     */
    override fun showMessage(message: String) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                progress.visibility = View.GONE
            }
        })
        (activity as ActivityBase).scheduleResetOrientation(500)
        activity?.finish()
    }

    override fun showDeckMessage(message: String) {

    }

    /**
     * Unlike the error callbacks above, this one closes the activity instead of showing a dialog.
     */
    override fun showDeckError(message: String) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                progress.visibility = View.GONE
            }
        })
        (activity as ActivityBase).scheduleResetOrientation(500)
        activity?.finish()
    }

    override fun showError(message: String) {

    }

}
