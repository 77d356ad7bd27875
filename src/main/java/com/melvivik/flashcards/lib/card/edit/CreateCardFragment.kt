/*
 * Shows a form for writing or editing one flashcard: front and back text inputs, a deck spinner,
 * and buttons to save, swap sides, delete or add a deck. onCreateView builds the starting state in
 * a fixed order: text kept on the host ActivityBase, then the shared deck list, then fragment
 * arguments, then any saved instance state. Each edit in either input goes through
 * attachLayoutListener into updateButtonStates, which turns the buttons on or off based on both
 * sides. Save clicks build a Card and analytics events and pass them to the CardPresenter taken
 * from a FlashcardFacade. The presenter answers through the CardView2 callbacks, which hide the
 * progress bar and then finish the activity, show an error dialog or clear the inputs; the chosen
 * deck's name is stored in the activity's preferences and read back by restoreDeckSelection.
 */
package com.melvivik.flashcards.lib.card.edit

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.melvivik.flashcards.lib.FlashcardFacade
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.accessibility.AccessibilityHelper
import com.melvivik.flashcards.lib.adapter.DeckSpinnerAdapter
import com.melvivik.flashcards.lib.analytics.AnalyticsEvents
import com.melvivik.flashcards.lib.model.AnalyticsEvent
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.ui.callback.CardView2
import com.melvivik.flashcards.lib.ui.presenter.CardPresenter
import com.melvivik.flashcards.lib.util.ui.input.BaseInputLayout
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.view.activity.ActivityBase

/**
 * A Fragment for editing and creating cards
 */
class CreateCardFragment : Fragment(), View.OnClickListener, CardView2, AdapterView.OnItemSelectedListener {
    /**
     * Created in onCreate; its storageListener is used as the presenter and its cardListener is
     * set to this fragment, so presenter results come back through the CardView2 overrides below.
     */
    private var facade: FlashcardFacade? = null
    /**
     * Read again from facade.storageListener at the start of every click branch before it is used.
     */
    private var cardEditor: CardPresenter? = null
    /**
     * Set true by save-and-continue and false by save-and-close; showError reads it to choose
     * between finishing the activity and clearing the inputs for another card.
     */
    private var addAnotherPending = false
    /**
     * True once the deck passed in the arguments has been appended to decks; kept across
     * recreation under "isAddedToList" so the deck is appended only once, and also passed to
     * updateCard and read by buildAnalyticsEvents.
     */
    private var addedToList = false
    /**
     * The deck from the arguments, compared by name with the spinner selection to pick the note
     * analytics event.
     */
    private var originalDeck: Deck? = null
    /**
     * Index of the argument deck in sortedDecks; when set, restoreDeckSelection uses it instead of
     * the saved preference.
     */
    private var initialDeckPosition: Int? = null
    private lateinit var customInputTextLayoutFront: CustomInputTextLayout
    private lateinit var customInputTextLayoutBack: CustomInputTextLayout
    /**
     * Only one of this placeholder and enabledSpinner is visible: the placeholder when there are
     * no decks, the real spinner otherwise.
     */
    private lateinit var dissbledSpinner: ConstraintLayout
    private lateinit var enabledSpinner: ConstraintLayout
    private lateinit var selectDeckLayout: LinearLayout
    private lateinit var buttonSaveAndContinue: Button
    private lateinit var buttonSaveAndClose: Button
    private lateinit var buttonSwitch: ImageButton
    private lateinit var buttonDelete: ImageButton
    private lateinit var buttonAddDeck: ImageButton
    private lateinit var title: TextView
    private lateinit var dropdown: Spinner
    private lateinit var progress: ProgressBar
    private var deckSpinnerAdapter: DeckSpinnerAdapter? = null
    private var editedCard: Card? = null
    /**
     * frontText and backText mirror the two inputs, are updated by the input listeners and are
     * written out in onSaveInstanceState.
     */
    private var frontText: String = ""
    private var backText: String = ""
    /**
     * Mode string from the arguments or saved state ("create card", "create deck", "create card
     * via note", "edit card"); it drives the title, visible buttons, button rules, analytics and
     * which presenter call a save uses.
     */
    private var currentEvent = ""
    /**
     * Starts as the argument deck or the edited card's deck and is then replaced by whatever the
     * spinner selects.
     */
    private var selectedDeck: Deck? = null
    /**
     * The deck list shared with the host activity; readArguments may append to it and onCreateView
     * writes it back to the activity.
     */
    private var decks: ArrayList<Deck>? = null
    /**
     * Case-insensitive by-name copy of decks; its order is the spinner adapter's order, so
     * positions from onItemSelected and restoreDeckSelection index into it.
     */
    private var sortedDecks: List<Deck>? = ArrayList()
    /**
     * Id of the card being edited, null when creating; every Card built on save carries it.
     */
    private var cardId: String? = null

    /**
     * Disables both save buttons and the switch button and gives them disabled theme colors
     * resolved through the host ActivityBase; the text colors are applied only while the fragment
     * has a context.
     */
    @SuppressLint("ResourceType")
    private fun disableButtons() {
        buttonSaveAndContinue.isEnabled = false
        buttonSaveAndClose.isEnabled = false
        buttonSwitch.isEnabled = false
        context?.let {
            if (context?.resources != null) {
                buttonSaveAndContinue.setTextColor((activity as ActivityBase).resolveThemeColor(it, R.attr.colorCTAButtonDisabledText))
            }
        }
        context?.let {
            if (context?.resources != null) {
                buttonSaveAndClose.setTextColor((activity as ActivityBase).resolveThemeColor(it, R.attr.colorHintText))
            }
        }
        buttonSwitch.setBackgroundResource(R.drawable.round_disabled)
        // Unlike the text colors above, this line uses context!!, so it needs the fragment to be
        // attached.
        buttonSwitch.setColorFilter((activity as ActivityBase).resolveThemeColor(context!!, R.attr.colorButtonDisabledTint))
    }

    /**
     * Re-enables only the two save buttons; callers set the switch button themselves.
     */
    private fun enableButtons() {
        buttonSaveAndContinue.isEnabled = true
        buttonSaveAndClose.isEnabled = true
        context?.let {
            if (context?.resources != null) {
                buttonSaveAndContinue.setTextColor((activity as ActivityBase).resolveThemeColor(it, R.attr.colorCTAButtonText))
            }
        }
        context?.let {
            if (context?.resources != null) {
                buttonSaveAndClose.setTextColor((activity as ActivityBase).resolveThemeColor(it, R.attr.colorText))
            }
        }
    }

    /**
     * Maps the mode to the events sent with a save. Both create modes give two events,
     * deck-created and added-to-deck with the pathway, which must be non-null there; the note mode
     * gives at most one event and needs isViaNote non-null; any other mode gives an empty list.
     */
    private fun buildAnalyticsEvents(event: String, pathway: String?, isViaNote: Boolean?): List<AnalyticsEvent?> =
        when (event) {
            "create card", "create deck" ->
                listOf(
                    AnalyticsEvents.Factory.createCardEvent(selectedDeck?.id),
                    AnalyticsEvents.Factory.addToDeckEvent(selectedDeck?.id, pathway!!)
                )
            "create card via note" -> {
                // Uses the spinner's current item, so a deck picked after the fragment opened is
                // what gets reported; an empty name is used when nothing is selected.
                val deckName = if (dropdown.selectedItem != null) (dropdown.selectedItem as Deck).name else ""
                // New-deck event only when the argument deck was appended to the list and the
                // selection still has its name; for example, arguments carried deck "Spanish" and
                // "Spanish" is still selected, so newCardInNewDeckEvent is used, while picking any
                // other deck gives newCardInExistingDeckEvent.
                if (addedToList && deckName == originalDeck?.name) {
                    // listOfNotNull gives a one-element list, or an empty list when the selected
                    // deck's name is null.
                    listOfNotNull(
                        deckName?.let {
                            AnalyticsEvents.Factory.newCardInNewDeckEvent(
                                isViaNote!!,
                                it,
                                backText
                            )
                        }
                    )
                } else {
                    listOfNotNull(
                        deckName?.let {
                            AnalyticsEvents.Factory.newCardInExistingDeckEvent(
                                isViaNote!!,
                                it,
                                backText
                            )
                        }
                    )
                }
            }
            else -> emptyList()
        }

    /**
     * Returns early without an activity. A known argument-deck position wins; otherwise the deck
     * name saved by onItemSelected under "position" is looked up in sortedDecks. Any exception is
     * logged and the spinner keeps its current selection.
     */
    private fun restoreDeckSelection() {
        val sp = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        try {
            if (initialDeckPosition != null) {
                dropdown.setSelection(initialDeckPosition!!)
            } else {
                // The default name comes from the unsorted decks list, so it may not be
                // sortedDecks[0]; a null name becomes the string "null" through toString.
                val defaultValue = decks?.get(0)?.name
                val savedString = sp.getString("position", defaultValue.toString())
                // A name that is not found falls back to the first item.
                sortedDecks?.indexOfFirst { it.name == savedString }
                    .let { index ->
                        if (index != null && index >= 0) {
                            // Example: saved name "Biology" found at sorted index 2 selects
                            // position 2.
                            dropdown.setSelection(index)
                        } else {
                            dropdown.setSelection(0)
                        }
                    }
            }
        } catch (e: Exception) {
            Log.d(ActivityBase.TAG, "[fixOrientation]Exception Occurred:" + e.message)
        }
    }

    /**
     * onItemClick receives the new text length of the edited side; comparing layout with the two
     * fields chooses which text to copy and passes the opposite layout, so updateButtonStates
     * always sees both sides.
     */
    private fun attachLayoutListener(layout: CustomInputTextLayout) {
        layout.setCustomBaseInputLayoutListener(object : BaseInputLayout.InputListener {
            override fun onItemClick(v: View?, length: Int) {
                // The match relies on both lateinit fields being assigned, which onCreateView does
                // before attaching.
                when (layout) {
                    customInputTextLayoutFront -> {
                        frontText = customInputTextLayoutFront.text
                        updateButtonStates(length, customInputTextLayoutBack)
                    }
                    customInputTextLayoutBack -> {
                        backText = customInputTextLayoutBack.text
                        updateButtonStates(length, customInputTextLayoutFront)
                    }
                }
            }
        })
    }

    /**
     * length is the text length of the side just edited and otherInputLayout is the other side.
     * Save buttons turn on only when both sides have text; the switch button turns on whenever at
     * least one side has text; both empty turns everything off. Example: front "cat" and back
     * empty gives saves off and switch on.
     */
    private fun updateButtonStates(length: Int, otherInputLayout: CustomInputTextLayout) {
        val isNoteEvent = (currentEvent == "create card via note")
        if (isNoteEvent) {
            // Saving a card from a note also needs a deck to put it in
            if (length > 0 && otherInputLayout.text.isNotEmpty() && decks!!.size > 0) {
                enableButtons()
                buttonSwitch.apply {
                    isEnabled = true
                    setBackgroundResource(R.drawable.round)
                    setColorFilter(
                        (activity as ActivityBase).resolveThemeColor(
                            this@CreateCardFragment.context!!,
                            R.attr.colorButtonTintEnabled
                        )
                    )
                }
                // Returning skips the empty-side cases below, which do not apply once both sides
                // have text.
                return
            }
            when {
                (length > 0 && otherInputLayout.text.isEmpty()) -> {
                    disableButtons()
                    buttonSwitch.apply {
                        isEnabled = true
                        setBackgroundResource(R.drawable.round)
                        setColorFilter(
                            (activity as ActivityBase).resolveThemeColor(
                                this@CreateCardFragment.context!!,
                                R.attr.colorButtonTintEnabled
                            )
                        )
                    }
                }
                (length == 0 && otherInputLayout.text.isEmpty()) -> {
                    disableButtons()
                }
                (length == 0 && otherInputLayout.text.isNotEmpty()) -> {
                    disableButtons()
                    buttonSwitch.apply {
                        isEnabled = true
                        setBackgroundResource(R.drawable.round)
                        setColorFilter(
                            (activity as ActivityBase).resolveThemeColor(
                                this@CreateCardFragment.context!!,
                                R.attr.colorButtonTintEnabled
                            )
                        )
                    }
                }
            }
        } else {
            // Same table for the other modes; the last case trims the other text, so an empty side
            // paired with a whitespace-only other side matches no branch and leaves the buttons as
            // they were.
            when {
                (length > 0 && otherInputLayout.text.isNotEmpty()) -> {
                    enableButtons()
                    buttonSwitch.apply {
                        isEnabled = true
                        setBackgroundResource(R.drawable.round)
                        setColorFilter(
                            (activity as ActivityBase).resolveThemeColor(
                                this@CreateCardFragment.context!!,
                                R.attr.colorButtonTintEnabled
                            )
                        )
                    }
                }
                (length > 0 && otherInputLayout.text.isEmpty()) -> {
                    disableButtons()
                    buttonSwitch.apply {
                        isEnabled = true
                        setBackgroundResource(R.drawable.round)
                        setColorFilter(
                            (activity as ActivityBase).resolveThemeColor(
                                this@CreateCardFragment.context!!,
                                R.attr.colorButtonTintEnabled
                            )
                        )
                    }
                }
                (length == 0 && otherInputLayout.text.isEmpty()) -> {
                    disableButtons()
                }
                (length == 0 && otherInputLayout.text.trim().isNotEmpty()) -> {
                    disableButtons()
                    buttonSwitch.apply {
                        isEnabled = true
                        setBackgroundResource(R.drawable.round)
                        setColorFilter(
                            (activity as ActivityBase).resolveThemeColor(
                                this@CreateCardFragment.context!!,
                                R.attr.colorButtonTintEnabled
                            )
                        )
                    }
                }
            }
        }
    }

    /** A method to read arguments passed into CreateCardFragment */
    private fun readArguments() {
        // Reads the keys "back", "deck", "card" and "event"; missing keys leave the current values
        // in place.
        val args = arguments
        if (args != null) {
            if(args.getString("back") != null) {
                backText = args.getString("back")!!
            }
            selectedDeck = args.getParcelable("deck")
            originalDeck = selectedDeck
            // Appends the argument deck to the shared list only once, guarded by addedToList,
            // which onCreateView restores from saved state before this call; the list is then
            // re-sorted and the deck's position recorded.
            if (selectedDeck != null && !addedToList) {
                decks?.add(selectedDeck!!)
                // Example: decks ["b", "A"] plus deck "c" sorts to ["A", "b", "c"], so
                // initialDeckPosition becomes 2.
                sortedDecks = decks?.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name.toString() })?.toList()
                initialDeckPosition = sortedDecks?.indexOf(selectedDeck!!)
                addedToList = true
            }
            // Read after the deck branch, so an edited card's own deck replaces selectedDeck,
            // while originalDeck stays the argument deck.
            editedCard = args.getParcelable("card")
            currentEvent = args.getString("event") ?: currentEvent
            editedCard?.let {
                frontText = it.front.toString()
                backText = it.back.toString()
                cardId = it.id
                selectedDeck = it.deck
            }
        }
    }

    /**
     * Wires the presenter and the callback target before any view exists, so every click handler
     * finds them set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        facade = FlashcardFacade()
        cardEditor = facade?.storageListener
        facade?.cardListener = this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The order below matters: activity text, then decks, then arguments, then the spinner,
        // then saved state, then mode-dependent UI, then text, focus, listeners and button states,
        // so each later source overrides the earlier ones.
        val view = inflater.inflate(R.layout.fragment_create_card, container, false)
        customInputTextLayoutFront = view.findViewById(R.id.fragmentCreateCard_customInputTextLayoutFront)
        customInputTextLayoutFront.requestFocus()
        (activity as ActivityBase).showSoftKeyboard(customInputTextLayoutFront)
        customInputTextLayoutBack = view.findViewById(R.id.fragmentCreateCard_customInputTextLayoutBack)
        buttonSaveAndClose = view.findViewById(R.id.fragmentCreateCard_saveAndCloseButton)
        buttonSaveAndContinue = view.findViewById(R.id.fragmentCreateCard_nextButton)
        buttonSwitch = view.findViewById(R.id.fragmentCreateCard_switchButton)
        buttonDelete = view.findViewById(R.id.fragmentCreateCard_deleteButton)
        buttonAddDeck = view.findViewById(R.id.fragCard_addDeck)
        title =
            activity!!.findViewById(R.id.activityCard_titleTextView)
        selectDeckLayout = view.findViewById(R.id.fragCard_deckNameLinearLayout)
        dissbledSpinner = view.findViewById(R.id.spinner_dissabledView)
        enabledSpinner = view.findViewById(R.id.spinner_enabledView)
        dropdown = view.findViewById(R.id.fragCard_spinner)
        progress = view.findViewById(R.id.progressBar)

        context?.let {
            if (AccessibilityHelper.isAccessibilityActive(it)) {
                (activity as ActivityBase).scheduleResetOrientation()
            }
        }

        buttonSaveAndClose.setOnClickListener(this)
        buttonSaveAndContinue.setOnClickListener(this)
        buttonSwitch.setOnClickListener(this)
        buttonDelete.setOnClickListener(this)
        buttonAddDeck.setOnClickListener(this)
        dropdown.onItemSelectedListener = this

        // Restored before readArguments so a recreated fragment does not append the argument deck
        // to decks again.
        if (savedInstanceState != null) {
            addedToList = savedInstanceState.getBoolean("isAddedToList")
        }

        // Text kept on the activity by the add-deck click is restored here, so a card typed before
        // opening the deck form comes back afterwards.
        val savedBackText = (activity as ActivityBase).backText
        if (savedBackText != null) {
            customInputTextLayoutBack.text = savedBackText
            backText = savedBackText
        }
        val savedFrontText = (activity as ActivityBase).frontText
        if (savedFrontText != null) {
            customInputTextLayoutFront.text = savedFrontText
            frontText = savedFrontText
        }
        // The sorted copy is made before readArguments, which re-sorts it only when it appends a
        // deck.
        decks = (activity as ActivityBase).deckList
        sortedDecks = decks?.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name.toString() })?.toList()
        readArguments()
        (activity as ActivityBase).deckList = decks
        // With no decks the placeholder is shown and no adapter is set, so the spinner never fires
        // selections and selectedDeck keeps its argument value.
        if (sortedDecks!!.isEmpty()) {
            dissbledSpinner.visibility = View.VISIBLE
            enabledSpinner.visibility = View.GONE
        } else {
            enabledSpinner.visibility = View.VISIBLE
            dissbledSpinner.visibility = View.GONE
            // The adapter is built over sortedDecks, keeping adapter positions equal to
            // sortedDecks indices.
            deckSpinnerAdapter = context?.let { DeckSpinnerAdapter(it, sortedDecks!!) }
            dropdown.adapter = deckSpinnerAdapter
            restoreDeckSelection()
        }

        // Saved state comes after arguments and activity text, so after recreation the text and
        // mode typed before it win.
        if (savedInstanceState != null) {
            frontText = savedInstanceState.getString("card_front") ?: ""
            customInputTextLayoutFront.text = frontText
            backText = savedInstanceState.getString("card_back") ?: ""
            customInputTextLayoutBack.text = backText
            currentEvent = savedInstanceState.getString("event") ?: ""
        }

        // The title view belongs to the activity layout, found earlier through activity!!.
        if (currentEvent == "edit card") {
            title.text = getString(R.string.edit_flashcard)
        } else {
            title.text = getString(R.string.create_flashcard)
        }
        // Both create modes show save-and-close and label the main button "add another"; edit and
        // note modes hide save-and-close and label it save, with delete shown only when editing
        // and the deck picker only for notes.
        if (currentEvent != "edit card" && currentEvent != "create card via note") {
            buttonSaveAndClose.visibility = View.VISIBLE
            buttonDelete.visibility = View.GONE
            buttonSaveAndContinue.text = getString(R.string.add_another)
        } else {
            buttonSaveAndClose.visibility = View.GONE
            if (currentEvent == "edit card") {
                buttonDelete.visibility = View.VISIBLE
            }
            if (currentEvent == "create card via note") {
                selectDeckLayout.visibility = View.VISIBLE
            }
            buttonDelete.contentDescription = getString(R.string.contentDescription_deleteCard)
            buttonSaveAndContinue.text = getString(R.string.button_save)
        }

        // restore the text in the edit texts
        customInputTextLayoutBack.text = backText
        // Written again after all sources are merged, so the inputs show the final frontText and
        // backText.
        customInputTextLayoutFront.text = frontText

        // Request focus and update cursor position set to front by default is both layouts are empty
        if (customInputTextLayoutFront.size == 0 && customInputTextLayoutBack.size == 0) {
            customInputTextLayoutFront.requestFocus()
            val editText = customInputTextLayoutFront.findViewById<EditText>(R.id.customInputTextLayout_editText)
            editText.setSelection(customInputTextLayoutFront.size)
            // Focus is handed to the back input through its own helper once the front's cursor is
            // placed.
            customInputTextLayoutBack.focusEditText()
        } else {
            // Otherwise request focus and update cursor position for the back layout
            customInputTextLayoutBack.requestFocus()
            val editText = customInputTextLayoutBack.findViewById<EditText>(R.id.customInputTextLayout_editText)
            editText.setSelection(customInputTextLayoutBack.size)
        }

        // Attach listeners and update button states based on initial content
        attachLayoutListener(customInputTextLayoutFront)
        attachLayoutListener(customInputTextLayoutBack)
        // Run once per side so each side is checked against the other; example: front "Hola" and
        // back empty gives length 4 with an empty other side, then length 0 with a filled other
        // side, and both leave saves off and switch on.
        updateButtonStates(frontText.length, customInputTextLayoutBack)
        updateButtonStates(backText.length, customInputTextLayoutFront)

        return view
    }

    /**
     * Only defers to the base class; no view references are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** Hides the ProgressBar and closes the activity */
    override fun showMessage(message: String) {
        // The progress change is posted to the UI thread, while the orientation reset and finish
        // are called directly.
        activity?.runOnUiThread {
            progress.visibility = View.GONE
        }
        (activity as ActivityBase).scheduleResetOrientation(500L)
        activity?.finish()
    }

    /** Hides the ProgressBar and shows an error dialog */
    override fun showCard(errorTitle: String, errorMessage: String, index: Int) {
        // Unlike the other callbacks this keeps the activity open and shows the error dialog after
        // the 500 ms orientation reset is scheduled.
        progress.visibility = View.GONE
        (activity as ActivityBase).scheduleResetOrientation(500L)
        (activity as ActivityBase).showErrorDialog(errorTitle, errorMessage)
    }

    /** Hides the ProgressBar and closes the activity */
    override fun showCardTitle(message: String) {
        // Same ending as showMessage: delayed orientation reset, then the activity closes.
        progress.visibility = View.GONE
        (activity as ActivityBase).scheduleResetOrientation(500L)
        activity?.finish()
    }

    /**
     * Builds the events for the current mode with no pathway and a false isViaNote flag, and
     * passes the first one to removeCard, only when the facade has a cardListener.
     */
    fun sendAnalyticsEvent() {
        val event = buildAnalyticsEvents(currentEvent, null, isViaNote = false)
        facade?.cardListener?.let {
            event[0]?.let { cardEditor?.removeCard(it) }
        }
    }

    /** Hides the ProgressBar, then closes the activity or clears the inputs for another card */
    override fun showError(message: String) {
        // Each callback hides the progress bar made visible by a save click and schedules the
        // orientation reset that undoes fixOrientation.
        progress.visibility = View.GONE
        (activity as ActivityBase).scheduleResetOrientation(500L)
        // Note mode always finishes; otherwise the activity finishes unless the last save came
        // from the add-another button, in which case both inputs are cleared for the next card.
        when {
            currentEvent == "create card via note" -> activity?.finish()
            !addAnotherPending -> activity?.finish()
            else -> (activity as ActivityBase).runOnUiThread {
                customInputTextLayoutBack.clear()
                customInputTextLayoutFront.clear()
            }
        }
    }
    /**
     * Branches compare the clicked view with each button field; an unknown view does nothing.
     */
    override fun onClick(v: View?) {
        when {
            v == buttonSaveAndClose -> {
                cardEditor = facade?.storageListener
                (activity as ActivityBase).hideSoftKeyboard()
                // Marks this save as final so showError finishes the activity.
                addAnotherPending = false
                val frontField = customInputTextLayoutFront.text
                val backField = customInputTextLayoutBack.text
                // The card uses the live input text, the spinner's selectedDeck and cardId, which
                // stays null for a new card.
                val card = Card(selectedDeck, cardId, frontField, backField)
                cardEditor?.let {
                    (activity as ActivityBase).fixOrientation()
                    progress.visibility = View.VISIBLE

                    // The pathway "save_and_close" goes into the added-to-deck event; the list is
                    // cast to non-null elements for shuffleCards.
                    val event = buildAnalyticsEvents(currentEvent, "save_and_close", null)
                    facade?.cardListener?.let { listener ->
                        cardEditor?.shuffleCards(card, listener, event as List<AnalyticsEvent>)
                    }
                }
            }

            v == buttonSaveAndContinue -> {
                cardEditor = facade?.storageListener
                (activity as ActivityBase).hideSoftKeyboard()
                // Marks the save as add-another so showError clears the inputs instead of
                // finishing, outside note mode.
                addAnotherPending = true

                var frontField = customInputTextLayoutFront.text
                var backField = customInputTextLayoutBack.text
                var card = Card(selectedDeck, cardId, frontField, backField)
                cardEditor?.let {
                    (activity as ActivityBase).fixOrientation()
                    progress.visibility = View.VISIBLE

                    // Editing uses reviewCard with an edit-save event, note mode uses updateCard,
                    // and both create modes use shuffleCards like save-and-close but with the
                    // "add_another" pathway.
                    when (currentEvent) {
                        "edit card" -> {
                            val deckId = card.deck?.id
                            val cardId = card.id
                            // The edit event needs both the deck id and the card id; without both,
                            // nothing is sent to the presenter.
                            if (deckId != null && cardId != null) {
                                val eventBuilder = AnalyticsEvents.Factory.editCardSaveEvent(deckId, cardId)
                                facade?.cardListener?.let { listener ->
                                    cardEditor?.reviewCard(card, listener, eventBuilder)
                                }
                            } else {}
                        }
                        "create card via note" -> {
                            // Note mode also passes addedToList to updateCard.
                            val event = buildAnalyticsEvents(currentEvent, "add_another", true)
                            facade?.cardListener?.let { listener ->
                                cardEditor?.updateCard(card, addedToList, listener, event as List<AnalyticsEvent>)
                            }
                        }
                        else -> {
                            val event = buildAnalyticsEvents(currentEvent, "add_another", true)
                            facade?.cardListener?.let { listener ->
                                cardEditor?.shuffleCards(card, listener, event as List<AnalyticsEvent>)
                            }
                        }
                    }
                }
            }

            // Swaps the two inputs' text on screen without saving anything; only the create and
            // edit modes log a flip event through addCard.
            v == buttonSwitch -> {
                cardEditor = facade?.storageListener
                val event: AnalyticsEvent?
                val newBackText = customInputTextLayoutFront.text
                val newFrontText = customInputTextLayoutBack.text
                val deck = editedCard?.deck
                val editedCardId = editedCard?.id
                customInputTextLayoutFront.text = newFrontText
                customInputTextLayoutBack.text = newBackText
                if (currentEvent == "create card" || currentEvent == "create deck" || currentEvent == "create card via note") {
                    event = AnalyticsEvents.Factory.addCardFlipEvent(selectedDeck?.id)
                    cardEditor?.addCard(event)
                } else if (currentEvent == "edit card") {
                    // The edit flip event also carries the edited card's id.
                    event = AnalyticsEvents.Factory.editCardFlipEvent(selectedDeck?.id, cardId)
                    cardEditor?.addCard(event)
                }
            }

            // Builds the card from the edited card's deck and id with the current text, pops this
            // fragment off the back stack and asks the activity to open the delete step with the
            // same bundle.
            v == buttonDelete -> {
                cardEditor = facade?.storageListener
                (activity as ActivityBase).hideSoftKeyboard()
                val deck = editedCard?.deck
                val cardId = editedCard?.id
                val frontField = customInputTextLayoutFront.text
                val backField = customInputTextLayoutBack.text
                val card = Card(deck, cardId, frontField, backField)
                val arguments = Bundle()
                arguments.putParcelable("card", card)
                arguments.putString("event", "delete card")
                activity?.supportFragmentManager?.popBackStack()
                val deleteCardFragment = DeleteCardFragment()
                deleteCardFragment.arguments = arguments
                (activity as ActivityBase).openEvent(arguments, "delete card")
            }

            // Stashes both texts on the activity, which onCreateView reads back later, marks the
            // activity as in note flow, then pops this fragment and opens the deck form with
            // isViaNote set.
            v == buttonAddDeck -> {
                cardEditor = facade?.storageListener
                (activity as ActivityBase).isNote = true
                (activity as ActivityBase).backText = customInputTextLayoutBack.text
                (activity as ActivityBase).noteBack = customInputTextLayoutBack.text
                (activity as ActivityBase).frontText = customInputTextLayoutFront.text
                val arguments = Bundle()
                arguments.putString("event", "create deck")
                arguments.putBoolean("isViaNote", true)
                activity?.supportFragmentManager?.popBackStack()
                val createDeckFragment = CreateDeckFragment()
                createDeckFragment.arguments = arguments

                (activity as ActivityBase).openEvent(arguments, "create deck")
            }
        }
    }

    /**
     * Holds exactly the values onCreateView reads back when the fragment is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("card_front", frontText)
        outState.putString("card_back", backText)
        outState.putString("event", currentEvent)
        outState.putBoolean("isAddedToList", addedToList)
    }

    /**
     * Updates the adapter's highlighted row and selectedDeck, then stores the chosen deck's name
     * under "position" in the activity's private preferences.
     */
    override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
        deckSpinnerAdapter?.setSelectedPosition(position)
        selectedDeck = deckSpinnerAdapter?.getItem(position)
        activity?.getPreferences(Context.MODE_PRIVATE)?.apply {
            edit().apply {
                // The name is stored rather than the index, so restoreDeckSelection still finds
                // the deck after a new deck changes the sorted order.
                putString("position", sortedDecks?.get(position)?.name)
                apply()
            }
        }
    }

    /**
     * Nothing is cleared, so selectedDeck keeps its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    companion object {
        /**
         * TAG holds the class's simple name, "CreateCardFragment", and the public tag property
         * returns it.
         */
        private val TAG = (CreateCardFragment::class.java).simpleName
        val tag: String
            get() = TAG
    }
}
