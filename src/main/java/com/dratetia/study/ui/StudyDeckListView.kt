/*
 * A ConstraintLayout that inflates a study-deck screen. It shows grouped decks in a vertical
 * RecyclerView, or an empty state with an optional illustration, plus a "left off" shortcut to the
 * last visited deck and header icons for expand, close and drop-down. Clicks from the adapter, the
 * left-off view and the header icons go through private handlers to listener lambdas that the host
 * registers. Default property values are written straight to backing fields without running their
 * setters, so init applies the initial visibilities itself. Later setter calls update the views in
 * place.
 */
package com.dratetia.study.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.R
import com.dratetia.study.accessibility.AccessibilityActionButtonDelegate
import com.dratetia.study.accessibility.AccessibilityHeadingDelegate
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.ui.deck.DeckListAdapter
import com.dratetia.study.ui.widget.StudyDeckLeftOffView

class StudyDeckListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var deckListView: RecyclerView
    /**
     * Lazy, so the adapter is first built when init assigns it to the RecyclerView. Adapter item
     * clicks and its create-deck action reuse the same handlers as this view's own buttons.
     */
    private val deckListAdapter: DeckListAdapter  by lazy {DeckListAdapter(this::onItemSingleClick, this::onCreateDeckClick )}
    private lateinit var emptyView: ConstraintLayout
    private lateinit var illustrationView: AppCompatImageView
    private var createDeckListener: (() -> Unit)? = null
    private var closeListener: (() -> Unit)? = null
    private var dropDownListener: (() -> Unit)? = null
    private var expandModeListener: ((StudyExpandMode) -> Unit)? = null
    private var itemClickListener: ((StudyDeck, deckListId: String?, deckListName: String?) -> Unit)? = null

    /**
     * This flag is also read by the deckItemList and lastVisitedDeck setters, so set it before
     * them to get matching visibility.
     */
    var illustrationEnabled: Boolean = false
        set(value) {
            field = value
            if (value) illustrationView.visibility = VISIBLE
            else illustrationView.visibility = GONE
        }

    var deckItemList: ArrayList<StudyDeckList>? = null
    set(value) {
        // The empty branch hides the list and shows the empty view and divider, but leaves the
        // backing field as it was. onItemSingleClick therefore keeps searching the last non-empty
        // list stored here.
        if(value.isNullOrEmpty()){
            deckListView.visibility =  GONE
            val divider = findViewById<View>(R.id.divider)
            divider.visibility = VISIBLE
            emptyView.visibility = VISIBLE
            if(illustrationEnabled){
                illustrationView.visibility = VISIBLE
            }else{
                illustrationView.visibility = GONE
            }
        }else{
            // Stored before the adapter update so onItemSingleClick can find which list contains a
            // clicked deck.
            field = value
            deckListAdapter.setDeckLists(value)
            emptyView.visibility = GONE
            deckListView.visibility = VISIBLE
        }
    }

    var lastVisitedDeck: StudyDeck? = null
    set (value) {
        field = value
        val leftOffView: StudyDeckLeftOffView = findViewById(R.id.left_off_view)
        // The left-off view and divider appear only when the illustration is enabled and a deck is
        // set. With illustrationEnabled false, both stay hidden even when a deck is given.
        if (illustrationEnabled) {
            leftOffView.visibility =
                if (lastVisitedDeck == null) GONE else VISIBLE
            val divider = findViewById<View>(R.id.divider)
            divider.visibility = if (lastVisitedDeck == null) GONE else VISIBLE
            leftOffView.deckTitle = lastVisitedDeck?.deckTitle
        } else {
            leftOffView.visibility = GONE
            val divider = findViewById<View>(R.id.divider)
            divider.visibility = GONE
        }
    }

    var isTablet: Boolean = false
    set(value){
        // Only tablets show the expand/collapse toggle, and the view is touched only on an actual
        // change.
        if (value != field){
            field = value
            expandImageView.visibility = if(value) VISIBLE else GONE
        }

    }

    var enableClose: Boolean = false
        set(value) {
            if (value != field){
                field = value
                closeIconView.visibility = if(value) VISIBLE else GONE
            }
        }

    var enableDropDown: Boolean = false
        set(value) {
            if (value != field){
                field = value
                dropDownView.visibility = if(value) VISIBLE else GONE
            }
        }

    var studyExpandMode: StudyExpandMode = StudyExpandMode.COLLAPSE
        set(value) {
            if (value != field){
                field = value
                // The icon shows the action a tap will take: in COLLAPSE mode it shows the expand
                // drawable.
                expandImageView.setImageResource(if(value == StudyExpandMode.COLLAPSE) R.drawable.ic_study_tablet_expand_17dp
                else R.drawable.ic_study_tablet_collapse_17dp)
            }
        }

    private lateinit var expandImageView: AppCompatImageView
    private lateinit var closeIconView: AppCompatImageView
    private lateinit var dropDownView: AppCompatImageView

    init {
        // Inflate the custom layout
        LayoutInflater.from(context).inflate(R.layout.view_study_deck_list, this, true)

        // The lateinit views must be assigned here, after inflation, because every setter above
        // dereferences them.
        deckListView = findViewById<RecyclerView>(R.id.deck_list_view).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = deckListAdapter
            // Clears any view animation set on the list.
            animation = null
        }

        val createDeckButton = findViewById<AppCompatTextView>(R.id.btn_create_deck)
        ViewCompat.setAccessibilityDelegate(createDeckButton, AccessibilityActionButtonDelegate(createDeckButton))
        createDeckButton.setOnClickListener { onCreateDeckClick() }
        emptyView = (this as View).findViewById(R.id.empty_view)

        illustrationView = emptyView.findViewById<AppCompatImageView>(R.id.img_study_deck_list_empty).apply {
            visibility = if(illustrationEnabled) VISIBLE else GONE
        }

        val titleView = findViewById<AppCompatTextView>(R.id.txt_title)
        // isAccessibilityHeading exists only from Android P, so older versions get the same
        // semantics through a compat delegate.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleView.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(titleView, AccessibilityHeadingDelegate())
        }

        val leftOffView = findViewById<StudyDeckLeftOffView>(R.id.left_off_view)
        // Reuses the deck click path with position 0. The view is visible only while
        // lastVisitedDeck is non-null, because the setter hides it otherwise.
        leftOffView.setOnClickListener { onItemSingleClick(it, lastVisitedDeck!!, 0) }

        expandImageView = findViewById(R.id.expandImageView)
        closeIconView = findViewById(R.id.closeIcon)
        dropDownView = findViewById(R.id.img_down)

        // Applies the default flag values, since their setters did not run during construction.
        expandImageView.visibility = if (isTablet) VISIBLE else GONE
        closeIconView.visibility = if (enableClose) VISIBLE else GONE
        dropDownView.visibility = if (enableDropDown) VISIBLE else GONE

        expandImageView.setImageResource(
            if(studyExpandMode == StudyExpandMode.COLLAPSE) R.drawable.ic_study_tablet_expand_17dp
            else R.drawable.ic_study_tablet_collapse_17dp
        )

        expandImageView.setOnClickListener {
            // Going through the setter swaps the icon first, so the listener receives the new
            // mode, for example COLLAPSE becomes EXPAND.
            studyExpandMode = if(studyExpandMode == StudyExpandMode.COLLAPSE) StudyExpandMode.EXPAND else StudyExpandMode.COLLAPSE
            expandModeListener?.invoke(studyExpandMode)
        }

        closeIconView.contentDescription = resources.getString(R.string.a11y_close)
        ViewCompat.setAccessibilityDelegate(closeIconView, AccessibilityActionButtonDelegate(closeIconView))
        closeIconView.setOnClickListener { closeListener?.invoke() }

        dropDownView.contentDescription = resources.getString(R.string.a11y_close)
        ViewCompat.setAccessibilityDelegate(dropDownView, AccessibilityActionButtonDelegate(dropDownView))
        // The drop-down icon reports only to its own listener and changes no state here.
        dropDownView.setOnClickListener { dropDownListener?.invoke() }
    }

    /**
     * Sets the listener invoked when the "Create Deck" button is clicked
     *
     */
    fun setCreateDeckListener(listener: (() -> Unit)?) {
        this.createDeckListener = listener
    }

    /**
     * Sets the listener invoked when the "Close" button is clicked
     *
     */
    fun setCloseListener(listener: (() -> Unit)?) {
        this.closeListener = listener
    }

    /**
     * Sets the listener invoked when the "drop" button is clicked
     *
     */
    fun setDropDownListener(listener: (() -> Unit)?) {
        this.dropDownListener = listener
    }

    /**
     * Sets the listener invoked when the "Expand Mode" ImageView is clicked
     *
     */
    fun setExpandModeListener(listener: ((StudyExpandMode) -> Unit)?) {
        this.expandModeListener = listener
    }

    /* Sets the listener invoked when a deck is clicked */
    fun setItemClickListener(listener: ((StudyDeck, deckListId: String?, deckListName: String?) -> Unit)?){
        itemClickListener = listener
    }

    private fun onCreateDeckClick() {
        createDeckListener?.invoke()
    }

    /* Notifies the listener that the given deck was clicked */
    private fun onItemSingleClick(itemView: View, deck: StudyDeck, position: Int) {
        // Both values stay null when no list is stored or the deck appears in none of the lists.
        var deckListName: String? = null
        var deckListId: String? = null
        // Every list is scanned without stopping early, so if a deck is in lists A and B, B's id
        // and name win. Matching uses the deck's equals through indexOf.
        deckItemList?.let { deckItems ->
            deckItems.forEach { deckItem ->
                if (deckItem.decks.indexOf(deck) != -1) {
                    deckListId = deckItem.deckListId
                    deckListName = deckItem.deckListName
                }
            }
        }
        // The position and itemView arguments are not forwarded, so the listener gets only the
        // deck and its resolved list.
        itemClickListener?.invoke(deck, deckListId, deckListName)
    }

}
