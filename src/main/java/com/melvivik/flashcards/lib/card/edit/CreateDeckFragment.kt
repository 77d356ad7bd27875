/*
 * Shows a screen for naming a new deck or renaming an existing one, and sends the name to a
 * CardPresenter. onCreateView reads the "event", "isViaNote" and "deck" arguments and any saved
 * state, then sets the title and buttons for create or edit mode. An input listener stores the
 * character count and reruns validation, which enables Next and keeps deckName in step with the
 * text. On Next, a Deck built from deckId and deckName goes to the presenter together with the
 * facade's syncListener, which onCreate set to this fragment. The DeckView callbacks then hide the
 * progress bar and either open the card screen, show an error dialog or finish the activity.
 */
package com.melvivik.flashcards.lib.card.edit

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melvivik.flashcards.lib.FlashcardFacade
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.accessibility.AccessibilityHelper
import com.melvivik.flashcards.lib.analytics.AnalyticsEvents
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.ui.callback.DeckView
import com.melvivik.flashcards.lib.ui.presenter.CardPresenter
import com.melvivik.flashcards.lib.util.ui.input.BaseInputLayout
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.view.activity.ActivityBase

/**
 * Most methods cast activity to ActivityBase, so a different host activity would throw
 * ClassCastException.
 */
class CreateDeckFragment : Fragment(), View.OnClickListener, DeckView {
    /**
     * Created in onCreate. Its syncListener is set to this fragment and is passed back to the
     * presenter on each request.
     */
    private var controller: FlashcardFacade? = null
    /**
     * Read from controller.storageListener in onCreate and read again on every Next click.
     */
    private var interactor: CardPresenter? = null

    /**
     * Assigned the trimmed text only while the count is between 1 and 1000. After the field is
     * emptied, it still holds the last valid name.
     */
    private var deckName: String = ""
    /**
     * Filled from the id of the "deck" argument through toString. It stays empty when no deck is
     * passed.
     */
    private var deckId: String = ""
    private var characterCount: Int = 0
    /**
     * Only the exact value "create deck" selects create mode. Any other value, including null,
     * selects edit mode.
     */
    private var eventName: String? = null
    private var isViaNote:Boolean = false
    private lateinit var title: TextView
    private lateinit var deleteButton: ImageButton
    private lateinit var nextButton: Button
    private lateinit var customInputTextLayout: CustomInputTextLayout
    private lateinit var progress: ProgressBar
    private var viewCache: HashMap<*, *>? = null

    /**
     * isEnabled is always cleared, but the text colour is changed only while the fragment has a
     * context.
     */
    private fun disableNextButton(){
        this.nextButton.isEnabled = false
        val context = this.context
        if (context != null && context.resources != null) {
            val activityBase = activity as ActivityBase
            this.nextButton.setTextColor(activityBase.resolveThemeColor(context, R.attr.colorCTAButtonDisabledText))
        }
    }

    private fun enableNextButton(){
        this.nextButton.isEnabled = true
        val context = this.context
        if (context != null && context.resources != null) {
            val activityBase = activity as ActivityBase
            this.nextButton.setTextColor(activityBase.resolveThemeColor(context, R.attr.colorCTAButtonText))
        }
    }

    private fun addInputListener(customInputTextLayout:CustomInputTextLayout) {
        customInputTextLayout.setCustomBaseInputLayoutListener(object : BaseInputLayout.InputListener {
            override fun onItemClick(view: View?, characterCount: Int) {
                this@CreateDeckFragment.characterCount = characterCount
                validateCharacterCount(characterCount)
            }
        })
    }

    /**
     * Examples: 1001 disables Next and shows the error. 5 enables Next and stores the trimmed text
     * in deckName. 0 disables Next and clears the error. A negative count matches no branch and
     * leaves everything unchanged.
     */
    private fun validateCharacterCount(characterCount:Int) {
        // Deck names are limited to 1000 characters
        if (characterCount > 1000) {
            disableNextButton()
            customInputTextLayout.showError(getString(R.string.customEditTextLayout_errorMessage), true)
            val context:Context? = getContext()
            if (context != null) {
                // Focusing the error text view makes an active screen reader announce the length
                // error.
                if(AccessibilityHelper.isAccessibilityActive(context)) {
                    val errorView: TextView = customInputTextLayout.findViewById(R.id.customInputTextLayout_errorTextView)
                    errorView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
        }
        else if (characterCount > 0) {
            enableNextButton()
            deckName = customInputTextLayout.text.trim()
            customInputTextLayout.setErrorView(false)
        } else if (characterCount == 0) {
            disableNextButton()
            customInputTextLayout.setErrorView(false)
        }
    }

    /**
     * In the note flow, the method saves deckName to the activity's private preferences under
     * "position", opens the "create card via note" event and returns early, so the normal
     * create-card path below does not run.
     */
    override fun showDeck(message: String, deck: Deck?) {
        progress.visibility = View.GONE
        val activity = this.activity as ActivityBase
        // This call pairs with the fixOrientation call made on Next, which locked orientation
        // while the request ran.
        activity.scheduleResetOrientation(500)
        if (isViaNote)   {
            val activity = getActivity()
            if (activity != null) {
                // If no preferences object is returned, the method exits without opening the next
                // screen.
                val sharedPref: SharedPreferences = activity.getPreferences(Context.MODE_PRIVATE) ?: return
                with(sharedPref.edit()) {
                    putString("position", deckName)
                    apply()
                }

                val args = Bundle().apply{
                    if (deck != null) {
                        putParcelable("deck", deck)
                    }
                    putString("event", "create card via note")
                }
                val fragment = CreateCardFragment()
                fragment.arguments = args
                (activity as ActivityBase).openEvent(args, "create card via note")
            }
            return
        }

        // Uses the callback's deck when one is returned, so the card screen gets the created
        // deck's id; otherwise falls back to the id and name this fragment holds.
        val newDeck = deck ?: Deck(deckId, deckName)
        val args = Bundle().apply {
            putParcelable("deck", newDeck)
            putString("event", "create deck")
        }

        val fragment = CreateCardFragment()
        fragment.arguments = args
        (this.activity as ActivityBase).openEvent(args, "create card")
    }

    /**
     * Failure path. The dialog is shown over this fragment and Next is left enabled, so the user
     * can submit again.
     */
    override fun showDeckCard(errorTitle: String, errorMessage: String, errorCode: Int) {
        progress.visibility = View.GONE
        (this.activity as ActivityBase).showErrorDialog(errorTitle, errorMessage)
        (this.activity as ActivityBase).scheduleResetOrientation(500)
    }

    override fun showDeckMessage(message: String) {
        progress.visibility = View.GONE
        // finish() only requests finishing, so the activity can still be reached for the
        // orientation call that follows.
        activity?.finish()
        val activity = this.activity as ActivityBase
        activity.scheduleResetOrientation(500)
    }

    override fun showDeckError(message: String) {
        progress.visibility = View.GONE
        activity?.finish()
        val activity = this.activity as ActivityBase
        activity.scheduleResetOrientation(500)
    }

    /**
     * The clicked view is matched by identity against the two buttons set in onCreateView. Any
     * other view is ignored.
     */
    override fun onClick(view: View?) {
        if (view == this.deleteButton) {
            val activity = this.activity as ActivityBase
            activity.hideSoftKeyboard()
            val deck = Deck(this.deckId, this.deckName)
            val args = Bundle().apply {
                putParcelable("deck", deck)
                putString("event", "delete deck")
            }
            // The back stack is popped before the delete event opens, while the deck arguments
            // already hold the current id and name.
            this.activity?.supportFragmentManager?.popBackStack()
            val fragment = DeleteCardFragment()
            fragment.arguments = args
            (this.activity as ActivityBase).openEvent(args, "delete deck")
        }
        else if (view == this.nextButton) {
            (this.activity as ActivityBase).hideSoftKeyboard()
            val deck = Deck(deckId, deckName)
            controller?.syncListener
            // The interactor is read again here, so a storageListener that changed since onCreate
            // is used.
            interactor = controller?.storageListener
            // Create mode sends loadDeck with createDeckEvent(isViaNote). Edit mode sends
            // deleteDeck2 with editDeckEvent(deckId). The progress bar stays visible until a
            // DeckView callback hides it.
            if(eventName == "create deck")
            {
                val activity = this.activity as ActivityBase
                activity.fixOrientation()
                progress.visibility = View.VISIBLE
                if (interactor != null) {
                    AnalyticsEvents.Factory.createDeckEvent(isViaNote).let { _event ->
                        controller?.syncListener?.let { dLinstener ->
                            interactor?.loadDeck(deck, dLinstener, _event)
                        }
                    }
                }
            }
            else
            {
                val activity = this.activity as ActivityBase
                activity.fixOrientation()
                progress.visibility = View.VISIBLE
                if (interactor != null) {
                    AnalyticsEvents.Factory.editDeckEvent(deckId).let { _event ->
                        controller?.syncListener?.let { dLinstener ->
                            interactor?.deleteDeck2(deck, dLinstener, _event)
                        }
                    }
                }
            }
        }
    }

    /**
     * Assigning syncListener here lets the callbacks reach this fragment. It must run before any
     * Next click.
     */
    public override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        controller = FlashcardFacade()
        interactor = controller?.storageListener
        controller?.syncListener = this
    }

    /**
     * Steps run in order. Arguments set the mode and the initial text, then saved state overrides
     * the name, event and note flag, and the buttons are configured after that.
     */
    override fun onCreateView(inflater: LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?):View? {
        val view = inflater.inflate(R.layout.fragment_create_deck, container, false)
        customInputTextLayout = view.findViewById(R.id.fragmentCreateDeck_customInputTextLayout)
        customInputTextLayout.requestFocus()
        val activity = this.activity as ActivityBase
        activity.showSoftKeyboard(customInputTextLayout)
        nextButton = view.findViewById(R.id.fragmentCreateDeck_nextButton)
        nextButton.setOnClickListener(this)
        deleteButton = view.findViewById<ImageButton>(R.id.fragmentCreate_deleteButton)
        deleteButton.setOnClickListener(this)
        progress = view.findViewById(R.id.progressBar)
        // Looks up the title in the activity's layout. The !! throws if the fragment is not
        // attached.
        title  =   getActivity()!!.findViewById<TextView>(R.id.activityCard_titleTextView)
        val context:Context? = getContext()
        if (context != null) {
            if (AccessibilityHelper.isAccessibilityActive(context)) {
                val activity = getActivity() as ActivityBase
                activity.animateTitleBar()
            }
        }
        deleteButton.contentDescription  = (getString(R.string.contentDescription_deleteDeck))
        val parentActivity = this.activity as ActivityBase
        parentActivity.setLandscapeMode(true)
        val extras: Bundle? = arguments
        var deck: Deck? = null
        var deckTitle: String? = null
        if (extras != null) {
            eventName   =  extras.getString("event")
            isViaNote = extras.getBoolean("isViaNote")
            deck = extras.getParcelable<Deck>("deck")
        }
        if (deck != null) {
            deckTitle = deck.name
            if (deckTitle != null) {
                customInputTextLayout.setText(deckTitle)
            }
            deckId = deck.id.toString()
        }
        // After recreation, the saved values replace the ones read from the arguments, including
        // text the user had typed.
        if (savedInstanceState != null) {
            deckName = savedInstanceState.getString("deck_name") ?: ""
            characterCount = savedInstanceState.getInt("character count")
            customInputTextLayout.setText(deckName)
            isViaNote = savedInstanceState.getBoolean("IS_NOTE")
            eventName = savedInstanceState.getString("event")
        }
        // Only create mode keeps the default title and leaves the delete button hidden.
        if(eventName  == "create deck")
        {
            title.setText(R.string.createDeck_Title)
        }
        else
        {
            title.text  = getString(R.string.editDeck_title)
            deleteButton.visibility = View.VISIBLE
            nextButton.setText(getString(R.string.button_save))
        }
        // Validation runs on the current text length so the button state matches any restored text
        // before typing starts. For example, a restored "Spanish" (7) enables Next and sets
        // deckName.
        validateCharacterCount(customInputTextLayout.text.length)
        // The literal string "null" is not written into the field.
        if (deckName.isNotEmpty() && !(deckName  == "null") ) {
            customInputTextLayout.setText(deckName)
        }
        val editTextHere:EditText = customInputTextLayout.findViewById(R.id.customInputTextLayout_editText)
        // Places the cursor at the end of the text that was just set.
        editTextHere.setSelection(customInputTextLayout.size)
        // The listener is attached last, after the initial validation has already run.
        addInputListener(customInputTextLayout)
        return view
    }

    fun clearViewCache()
    {
        viewCache?.clear()
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // Clears viewCache whenever the view is destroyed.
        clearViewCache()
    }
    /**
     * These keys must match the ones read in onCreateView: "deck_name", "character count",
     * "IS_NOTE" and "event".
     */
    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)
        val name = this.deckName
        outState.putString("deck_name", name)
        val counted = this.characterCount
        outState.putInt("character count", counted)
        outState.putBoolean("IS_NOTE", isViaNote)
        outState.putString("event",  eventName)
    }

    /**
     * getTag returns the class's simple name.
     */
    companion object {
        private val TAG: String = CreateDeckFragment::class.java.simpleName
        fun getTag(): String {
            return TAG
        }
    }
}
