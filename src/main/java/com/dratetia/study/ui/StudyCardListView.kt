/*
 * Hosts a titled vertical RecyclerView of study cards with back and close icons, and forwards
 * events from HeaderStudyCardAdapter to optional lambda listeners set by the host. Construction
 * inflates the layout into this frame, wires accessibility and clicks, and attaches the adapter.
 * Data then arrives through the termDefList and studyCardHeaderInfo setters, which ignore null and
 * equal values. Each adapter callback reaches the matching listener if one is set and is dropped
 * otherwise. Detaching from the window hides the view and removes the adapter from the list.
 */
package com.dratetia.study.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.accessibility.AccessibilityActionButtonDelegate
import com.dratetia.study.accessibility.AccessibilityHeadingDelegate
import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.enums.CustomFlashcardActionMode
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.ui.adapter.StudyCardHeaderViewHolder
import com.dratetia.study.ui.deck.HeaderStudyCardAdapter

class StudyCardListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defstyleAttr: Int = 0
) : FrameLayout(context, attrs, defstyleAttr), HeaderStudyCardAdapter.StudyCardListener {
    /**
     * Created on first access, which is setupRecyclerView during init; passing this makes every
     * adapter callback land in the overrides below.
     */
    private val keyTermsAdapter: HeaderStudyCardAdapter by lazy { HeaderStudyCardAdapter(this) }

    /**
     * Assigned in init before setupRecyclerView uses it.
     */
    private lateinit var keyTermList: RecyclerView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_card_list, this, true)

        findViewById<AppCompatTextView>(R.id.title).apply {
            // API 28 and later mark the heading natively; older versions get the same meaning
            // through a delegate.
            if (Build.VERSION.SDK_INT >= 28) this.isAccessibilityHeading = true
            else ViewCompat.setAccessibilityDelegate(this, AccessibilityHeadingDelegate())
        }

        keyTermList = findViewById(R.id.key_term_list)

        findViewById<AppCompatImageView>(R.id.backIcon).apply {
            contentDescription =  resources.getString(R.string.a11y_back)
            ViewCompat.setAccessibilityDelegate(this, AccessibilityActionButtonDelegate(this))
            setOnClickListener {
                // The listener is read at click time, so a click before setOnBackClickListener
                // does nothing.
                backClickListener?.invoke()
            }
        }

        findViewById<AppCompatImageView>(R.id.closeIcon).apply {
            contentDescription =  resources.getString(R.string.a11y_close)
            ViewCompat.setAccessibilityDelegate(this, AccessibilityActionButtonDelegate(this))
            setOnClickListener {
                closeClickListener?.invoke()
            }
        }

        setupRecyclerView()
    }

    override fun onInteractive(studyInteractive: StudyInteractive) {
        studyInteractiveListener?.invoke(studyInteractive)
    }

    /**
     * Only source, term and starred state are forwarded; deckType is not passed on.
     */
    override fun updateFavoriteState(eventSource: String, termDef: TermDef, isStarred: Boolean, deckType: DeckType) {
        termEventListener?.invoke(eventSource, termDef, isStarred)
    }

    override fun onCustomAction(flashcardActionMode: CustomFlashcardActionMode) {
        flashcardActionListener?.invoke(flashcardActionMode)
    }

    private var flashcardActionListener: ((CustomFlashcardActionMode) -> Unit)? = null
    fun setFlashcardActionListener(listener: ((CustomFlashcardActionMode) -> Unit)?) {
        flashcardActionListener = listener
    }

    /**
     * The adapter's index is passed unchanged to positionListener.
     */
    override fun onFavoriteCountChanged(termDefIndex: Int) {
        positionListener?.invoke(termDefIndex)
    }

    /**
     * setupRecyclerView runs only in init, so nothing in this class sets keyTermsAdapter on the
     * list again after this clears it.
     */
    fun hide() {
        visibility = View.GONE
        keyTermList.visibility = View.GONE
        keyTermList.adapter = null
    }

    private var backClickListener: (() -> Unit)? = null

    private var closeClickListener: (() -> Unit)? = null

    private var positionListener: ((Int) -> Unit)? = null

    private var termDefClickListener: ((TermDef) -> Unit)? = null

    private var studyInteractiveListener: ((StudyInteractive) -> Unit)? = null

    private var termEventListener: ((String, TermDef, Boolean) -> Unit)? = null

    fun setOnBackClickListener(listener: (() -> Unit)?) {
        backClickListener = listener
    }

    fun setOnCloseClickListener(listener: (() -> Unit)?) {
        closeClickListener = listener
    }

    fun setTermDefClickListener(listener: ((TermDef) -> Unit)?) {
        termDefClickListener = listener
    }

    fun setStudyInteractiveListener(listener: ((StudyInteractive) -> Unit)?) {
        studyInteractiveListener = listener
    }

    fun setTermEventListener(listener: ((String, TermDef, Boolean) -> Unit)?) {
        termEventListener = listener
    }

    override fun onTermSelected(termDef: TermDef) {
        termDefClickListener?.invoke(termDef)
    }

    fun setPositionListener(listener: ((Int) -> Unit)?) {
        positionListener = listener
    }

    /**
     * Leaving the window always runs hide, dropping the adapter from the list.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hide()
    }

    /**
     * Assigning null keeps the previous list, and an equal list skips the update. For example,
     * mutating the stored list and assigning the same instance again compares equal to itself, so
     * updateItems is not called.
     */
    var termDefList: ArrayList<TermDef>? = null
        set(value) {
            value?.let { if (field != it) {
                field = it
                setValues(it)
            }}
        }

    var studyCardHeaderInfo: StudyCardHeaderInfo? = null
        set(value) {
            // Same guard as termDefList: null is ignored and an equal header causes no rebind.
            if (value != null && field != value) {
                field = value
                keyTermsAdapter.headerInfo = value
                updateHeaderView(value)
            }
        }

    private fun setupRecyclerView() {
        // Tells the RecyclerView that content changes do not alter its own size.
        keyTermList.setHasFixedSize(true)
        keyTermList.adapter = keyTermsAdapter
        keyTermList.layoutManager = LinearLayoutManager(keyTermList.context, LinearLayoutManager.VERTICAL, false)
    }

    private fun updateHeaderView(headerInfo: StudyCardHeaderInfo) {
        // Before the first layout nothing is rebound here; only the adapter's headerInfo has been
        // updated by the setter.
        if (keyTermList.isLaidOut) {
            // The header sits at adapter position 0: bind it in place when it is the first item.
            if ((keyTermList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0) {
                // If position 0 is visible but its holder is missing or of another type, the
                // header is not rebound.
                val headerViewHolder = keyTermList.findViewHolderForAdapterPosition(0)
                if (headerViewHolder != null && headerViewHolder is StudyCardHeaderViewHolder) {
                    headerViewHolder.bind(headerInfo)
                }
            } else {
                // Otherwise let the adapter rebind the header
                keyTermsAdapter.notifyItemChanged(0)
            }
        }
    }

    private fun setValues(termDefList: ArrayList<TermDef>) {
        keyTermsAdapter.updateItems(termDefList)
    }
}
