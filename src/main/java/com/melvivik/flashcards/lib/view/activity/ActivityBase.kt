/*
 * Hosts the flashcard editing screens in one activity and swaps fragments for creating, editing
 * and deleting cards and decks based on an "event" string. onCreate applies a theme and brand from
 * FlashcardFacade and reads the event, card, deck, deck list and note text from the intent or
 * saved state. It hands them to setupFragment, which builds the matching fragment and commits it
 * through commitFragment. eventName and currentFragment are the shared state: the back key and the
 * close button read them to choose between returning from a delete screen to its edit screen,
 * returning from deck creation to note-based card creation, or finishing. Fragments call openEvent
 * to switch screens and use the helpers for the keyboard, orientation, theme colours and error
 * dialogs.
 */
package com.melvivik.flashcards.lib.view.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.melvivik.flashcards.lib.FlashcardFacade
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.accessibility.AccessibilityHelper
import com.melvivik.flashcards.lib.model.Brand
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.ui.callback.SimpleCallback
import com.melvivik.flashcards.lib.util.ui.input.ErrorDialogFragment
import com.melvivik.flashcards.lib.card.edit.CreateCardFragment as FragmentCreateCard
import com.melvivik.flashcards.lib.card.edit.CreateDeckFragment as FragmentCreateDeck
import com.melvivik.flashcards.lib.card.edit.DeleteCardFragment as FragmentDeleteDeck
import java.util.Timer
import java.util.TimerTask

class ActivityBase : AppCompatActivity(), View.OnClickListener {

    /**
     * Restored from saved state. When true, leaving a "create deck" screen returns to "create card
     * via note" instead of finishing.
     */
    var isNote = false
    /**
     * The fragment last built or restored. It is only assigned when setupFragment matches an event
     * or the back and close handlers swap screens, so a null or unlisted event leaves it unset.
     */
    private lateinit var currentFragment: Fragment
    private lateinit var closeButton: ImageButton
    /**
     * Note text taken from the intent's "back" extra and forwarded to the card fragment for the
     * "create card via note" event.
     */
    var noteBack: String? = null
    private lateinit var titleTextView: TextView
    private var eventName: String? = null
    var frontText: String? = ""
    /**
     * frontText and backText are written to and read from saved state under "front" and "back";
     * nothing in this class sets them otherwise.
     */
    var backText: String? = ""

    private var appComponent: FlashcardFacade? = null

    private var card: Card? = null
    private var deck: Deck? = null
    var deckList: ArrayList<Deck>? = ArrayList()
    private var session: SimpleCallback? = null
    private lateinit var titleLinearLayout: LinearLayout

    /**
     * Set once in onCreate from the facade's config and falls back to MOJO when the config or
     * brand is null; only this class can change it.
     */
    var brand: Brand = Brand.MOJO
        private set

    /**
     * Removes the fragment whose tag is chosen from the event, so a screen opened through
     * openEvent does not sit beside that fragment; nothing happens when no fragment has that tag.
     */
    private fun removeEventFragment(event: String) {
        val fm = supportFragmentManager
        // For example, "delete deck" looks up the CreateDeckFragment tag, and any string other
        // than the two listed falls through to the CreateCardFragment tag.
        val fragmentTag = when (event) {
            "create card via note" -> {
                FragmentDeleteDeck.logTag
            }
            "delete deck" -> {
                FragmentCreateDeck.getTag()
            }
            else -> {
                FragmentCreateCard.tag
            }
        }
        val fragment = fm.findFragmentByTag(fragmentTag)

        if (fragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commit()
        }
    }

    private fun setupFragment(savedInstanceState: Bundle?, fragmentArguments: Bundle) {
        // On recreation the FragmentManager has already re-added the fragment, so only the
        // reference saved under "fragment" is fetched and nothing is committed; the !! throws if
        // onSaveInstanceState never stored it.
        if (savedInstanceState != null) {
            currentFragment =
                supportFragmentManager.getFragment(savedInstanceState, "fragment")!!
        } else {
            // Each branch copies the event into the arguments, so the fragment knows which mode to
            // run in. The note, edit card and edit deck branches also add the deck list, note
            // text, card or deck they need.
            if (eventName != null) {
                when (eventName) {
                    "create deck" -> {
                        currentFragment =
                            FragmentCreateDeck()
                        fragmentArguments.putString("event", eventName)
                        commitFragment(fragmentArguments, currentFragment)
                    }
                    "create card" -> {
                        currentFragment =
                            FragmentCreateCard()
                        fragmentArguments.putString("event", eventName)
                        commitFragment(fragmentArguments, currentFragment)
                    }
                    "create card via note" -> {
                        currentFragment =
                            FragmentCreateCard()
                        fragmentArguments.putString("event", eventName)
                        fragmentArguments.putParcelableArrayList("deck_list", deckList)
                        fragmentArguments.putString("back", noteBack)
                        commitFragment(fragmentArguments, currentFragment)
                    }
                    "edit card" -> {
                        currentFragment =
                            FragmentCreateCard()
                        fragmentArguments.putString("event", eventName)
                        fragmentArguments.putParcelable("card", card)
                        commitFragment(fragmentArguments, currentFragment)
                    }
                    "edit deck" -> {
                        currentFragment =
                            FragmentCreateDeck()
                        fragmentArguments.putString("event", eventName)
                        fragmentArguments.putParcelable("deck", deck)
                        commitFragment(fragmentArguments, currentFragment)
                    }
                    "delete deck", "delete card" -> {
                        currentFragment = FragmentDeleteDeck()
                        fragmentArguments.putString("event", eventName)
                        commitFragment(fragmentArguments, currentFragment)
                    }
                }
            }
        }
    }

    /**
     * Replaces whatever is in the activityDeck_fragment container. Because every commit goes on
     * the back stack, the back key pops one screen before onBackPressed's own logic runs.
     */
    private fun commitFragment(args: Bundle, fragment: Fragment) {
        fragment.arguments = args
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.activityDeck_fragment, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The facade supplies the session callback, theme provider and brand, so it is created
        // before the theme is applied and before any view is inflated.
        appComponent = FlashcardFacade()
        session = appComponent?.deckListener

        themeProvider = (appComponent)?.activityCallback
        print(themeProvider?.getThemeResId())
        // Applying the style before setContentView lets the layout inflate with its attributes;
        // force true lets it override values already in the theme.
        themeProvider?.getThemeResId()?.let { theme.applyStyle(it, true) }

        brand = appComponent?.config?.brand ?: Brand.MOJO

        setContentView(R.layout.activity_base)
        closeButton = findViewById(R.id.activityCard_buttonClose)
        titleTextView = findViewById(R.id.activityCard_titleTextView)
        titleLinearLayout = findViewById(R.id.titleBar_linearLayout)
        closeButton.setOnClickListener(this)

        /** Getting the event this activity was opened for **/
        val intent = intent
        eventName = intent.getStringExtra("event")

        // This block runs after the intent is read, so a saved event, note flag and deck list take
        // priority over the intent's on recreation.
        if (savedInstanceState != null) {
            eventName = savedInstanceState.getString("event")
            frontText = savedInstanceState.getString("front")
            backText = savedInstanceState.getString("back")
            deckList = savedInstanceState.getParcelableArrayList("deck_list")
            isNote = savedInstanceState.getBoolean("isNote")
        }

        /** Getting objects/arguments passed to this activity **/
        val fragmentArguments = Bundle()
        // Card, deck and deck list extras are put into the fragment arguments only when present,
        // so fragments receive just the objects they were opened with.
        if (intent.getParcelableExtra<Parcelable>("card") != null) {
            card = getIntent().getParcelableExtra("card")
            fragmentArguments.putParcelable("card", card)
        }
        if (intent.getParcelableExtra<Parcelable>("deck") != null) {
            deck = getIntent().getParcelableExtra("deck")
            fragmentArguments.putParcelable("deck", deck)
        }
        if (intent.getParcelableArrayListExtra<Parcelable>("deck_list") != null) {
            deckList = getIntent().getParcelableArrayListExtra("deck_list")!!
            fragmentArguments.putParcelableArrayList("deck_list", deckList)
        }
        if (intent.getStringExtra("back") != null) {
            noteBack = getIntent().getStringExtra("back")
            // Overwrites the extra with an empty string, so a later read of this intent sees ""
            // instead of the note text.
            intent.putExtra("back", "")

            fragmentArguments.putString("back", noteBack)
        }

        setupFragment(savedInstanceState, fragmentArguments)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the fragment reference that setupFragment reads back on recreation. putFragment
        // needs currentFragment to be attached to this FragmentManager.
        supportFragmentManager.putFragment(outState, "fragment", currentFragment)
        outState.putString("event", eventName)
        outState.putString("front", frontText)
        outState.putString("back", backText)
        outState.putParcelableArrayList("deck_list", deckList)
        outState.putBoolean("isNote", isNote)
    }

    /**
     * super.onBackPressed runs first and pops the top screen. The branches below then decide what
     * replaces it. For example, with eventName "delete deck", the stack is popped again and a
     * CreateDeckFragment is committed with event "edit deck" and the deck from the intent, and the
     * title becomes the edit deck title.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        hideSoftKeyboard()

        if (eventName == "delete card") {
            currentFragment = FragmentCreateCard()
            val arguments = Bundle()
            arguments.putString("event", "edit card")
            arguments.putParcelable("card", card)
            supportFragmentManager.popBackStack()
            commitFragment(arguments, currentFragment)

            // eventName and the title are updated after the swap, so a second back press on the
            // edit screen falls through to finish.
            eventName = "edit card"
            titleTextView.text = getString(R.string.edit_flashcard)
        } else if (eventName == "delete deck") {
            currentFragment = FragmentCreateDeck()
            val arguments = Bundle()
            arguments.putString("event", "edit deck")
            arguments.putParcelable("deck", deck)
            supportFragmentManager.popBackStack()
            commitFragment(arguments, currentFragment)

            eventName = "edit deck"
            titleTextView.text = getString(R.string.editDeck_title)

        } else if (eventName == "create card via note") {
            (currentFragment as FragmentCreateCard).sendAnalyticsEvent()
            finish()
        } else if (eventName == "create deck" && isNote) {
            currentFragment =
                FragmentCreateCard()
            val arguments = Bundle()
            arguments.putString("event", "create card via note")
            arguments.putParcelable("card", card)

            supportFragmentManager.popBackStack()
            commitFragment(arguments, currentFragment)

            eventName = "create card via note"
            titleTextView.text = getString(R.string.create_flashcard)
        } else {
            finish()
        }

        // Runs on every path, including those that finish the activity.
        session?.let {
            it.notifyDone()
        }
    }

    /**
     * Returns orientation control to the system after fixOrientation; any exception from setting
     * it is only logged.
     */
    private fun resetOrientation() {
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } catch (e: Exception) {
            Log.d(TAG, "[resetOrientation]Exception Occurred:" + e.message)
        }
    }

    /**
     * Locks the screen in its current orientation. scheduleResetOrientation undoes this later.
     */
    fun fixOrientation() {
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        } catch (e: Exception) {
            Log.d(TAG, "[fixOrientation]Exception Occurred:" + e.message)
        }
    }

    /**
     * Hands the title bar and a delay, 2000 by default, to
     * AccessibilityHelper.focusForAccessibility.
     */
    fun animateTitleBar(l: Long = 2000) {
        AccessibilityHelper.focusForAccessibility(this, titleLinearLayout, l)
    }

    /**
     * Does nothing when no view in the window has focus, because hiding needs that view's window
     * token.
     */
    fun hideSoftKeyboard() {
        val view = currentFocus
        if (view != null) {
            val inputMethodManager = view.context?.let { it.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager }
            inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Masks out only the size bits of screenLayout, so LARGE and XLARGE give true. For example, a
     * NORMAL layout (2) is below LARGE (3) and gives false.
     */
    fun isLargeScreen(context: Context): Boolean {
        val largeScreen = (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        return largeScreen
    }

    /**
     * eventName must be set before setupFragment because that method switches on it. Passing null
     * saved state forces a new fragment instead of a restored one.
     */
    fun openEvent(fragmentArguments: Bundle, event: String) {
        eventName = event
        removeEventFragment(event)
        setupFragment(null, fragmentArguments)
    }

    /**
     * The Timer task runs resetOrientation on the timer's own thread after 2000 milliseconds.
     */
    fun scheduleResetOrientation(l: Long = 2000) {
        val t = Timer()
        t.schedule(object : TimerTask() {
            override fun run() {
                resetOrientation()
            }
        }, 2000)
    }

    /**
     * A theme attribute can hold a colour resource reference or a literal colour. The ID_NULL
     * check returns typedValue.data for a literal; a resource id is otherwise passed to
     * ContextCompat.getColor.
     */
    fun resolveThemeColor(context: Context, @AttrRes attribute: Int): Int {
        val typedValue = resolveThemeAttribute(context, attribute)
        val colorRes = typedValue.resourceId
        return if (colorRes == Resources.ID_NULL) typedValue.data else ContextCompat.getColor(
            context,
            colorRes
        )
    }

    /**
     * resolveRefs true follows attribute references, so resourceId points at the final resource
     * when the theme holds a reference.
     */
    private fun resolveThemeAttribute(context: Context, @AttrRes attribute: Int): TypedValue {
        val theme = context.theme
        val typedValue = TypedValue()
        theme.resolveAttribute(attribute, typedValue, true)
        return typedValue
    }

    /**
     * Supplies the style resource id that onCreate applies to the activity theme.
     */
    interface ThemeProvider {
        fun getThemeResId(): Int
    }

    private var themeProvider: ThemeProvider? = null
    /**
     * Only the close button is handled. It mirrors onBackPressed, but in the delete branches the
     * edit fragment is committed on top of the back stack without popping it first.
     */
    override fun onClick(v: View?) {
        if (v == closeButton) {
            session?.let {
                it.notifyDone()
            }
            hideSoftKeyboard()
            if (eventName == "delete card") {
                currentFragment =
                    FragmentCreateCard()
                val arguments = Bundle()
                arguments.putString("event", "edit card")
                arguments.putParcelable("card", card)
                commitFragment(arguments, currentFragment)

                eventName = "edit card"
                titleTextView.text = getString(R.string.edit_flashcard)
            } else if (eventName == "delete deck") {
                currentFragment =
                    FragmentCreateDeck()
                val arguments = Bundle()
                arguments.putString("event", "edit deck")
                arguments.putParcelable("deck", deck)
                commitFragment(arguments, currentFragment)

                eventName = "edit deck"
                titleTextView.text = getString(R.string.editDeck_title)
            } else if (eventName == "create card via note") {
                (currentFragment as FragmentCreateCard).sendAnalyticsEvent()
                finish()
            } else if (eventName == "create deck" && isNote) {
                currentFragment =
                    FragmentCreateCard()
                val arguments = Bundle()
                arguments.putString("event", "create card via note")
                arguments.putParcelable("card", card)

                supportFragmentManager.popBackStack()
                commitFragment(arguments, currentFragment)

                eventName = "create card via note"
                titleTextView.text = getString(R.string.create_flashcard)
            } else {
                finish()
            }

            session?.let {
                it.notifyDone()
            }
        }
    }

    fun showErrorDialog(errorTitle: String, errorMessage: String) {
        // The dialog is shown through this activity's FragmentManager under the tag "TAG".
        val errorDialogFragment: DialogFragment = ErrorDialogFragment(errorTitle, errorMessage)
        errorDialogFragment.show(supportFragmentManager, "TAG")
    }

    fun setLandscapeMode(enable: Boolean) {
    }

    fun showSoftKeyboard(view: View) {
        // The keyboard is requested only when the view actually takes focus.
        if (view.requestFocus()) {
            val imm = getSystemService(
                INPUT_METHOD_SERVICE
            ) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
        }
    }

    companion object {
        /**
         * The class's simple name, used as the log tag in the orientation helpers.
         */
        val TAG = ActivityBase::class.java.simpleName
    }
}
