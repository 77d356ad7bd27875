/*
 * A card-style item view that inflates a fixed layout, keeps references to its child views, and
 * fills them from a `Note` in `bind`. `bind` first hides every optional part so a reused view
 * starts clean. It then shows the title, the body text, at most one text-style highlight and at
 * most one image, video or MathML thumbnail. Margins are adjusted for whichever parts ended up
 * visible, and the tags are passed to a `NoteAdapter` inside a wrapping flexbox `RecyclerView`.
 * The `Checkable` state is a plain flag set on each `bind`.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.dratetia.ada.common.view.gone
import com.dratetia.ada.common.view.setImageUrl
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.common.ViewUtils2.getColorFromAttr
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NoteListMode
import com.dratetia.ada.notebook.ui.KeyValueStore
import com.dratetia.ada.notebook.ui.tag.NoteAdapter

class MojoNoteItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), Checkable {
    /**
     * Starts as REVIEW, and `setNoteListMode` acts only when the mode changes, so a first call
     * with REVIEW leaves the select icon and title padding as the layout defines them.
     */
    private var noteListMode: NoteListMode = NoteListMode.REVIEW

    /**
     * Each item view owns its own tag adapter, so tag lists are never shared between cards.
     */
    private val adapter: NoteAdapter = NoteAdapter()

    private var noteCard: CardView
    private var noteCardTitle: TextView
    private var highlightLayout: LinearLayout
    private var highlightView: HighlightTextView

    private var highlightedImageLayout: RelativeLayout
    private var highlightedImage: AppCompatImageView
    private var highlightedMathMlImage: AppCompatImageView
    private var videoPlayIcon: ImageView

    private var noteCardContent: TextView
    private var noteSelectIcon: AppCompatImageView

    private var tagList: RecyclerView

    init {
        // `RecyclerView.Adapter.setHasStableIds` throws once the adapter has observers, so this
        // must run before the adapter is attached to `tagList` below.
        adapter.setHasStableIds(true)

        val mode = R.layout.view_mojo_note_single_item
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // is what lets the `findViewById` calls below find them.
        LayoutInflater.from(getContext()).inflate(mode, this, true)

        noteCard = findViewById(R.id.noteCard)
        noteCardTitle = findViewById(R.id.noteCardTitle)
        highlightLayout = findViewById(R.id.highlightLayout)
        highlightView = findViewById(R.id.highlightView)
        highlightedImageLayout = findViewById(R.id.highlightedImageLayout)
        highlightedImage = findViewById(R.id.highlightedImage)
        highlightedMathMlImage = findViewById(R.id.highlightedMathMLImage)
        videoPlayIcon = findViewById(R.id.video_play)
        val noteHighlightContent = findViewById<TextView>(R.id.noteHighlightContent)
        noteCardContent = findViewById(R.id.noteCardContent)
        noteSelectIcon = findViewById(R.id.noteSelectIcon)
        tagList = findViewById(R.id.tagList)


        adapter.allSelected = true

        // With no item animator, a list resubmitted on rebind updates without change animations.
        tagList.itemAnimator = null
        tagList.adapter = adapter
        val layoutManager = FlexboxLayoutManager(context)
        // In the flexbox library, 1 is `FlexWrap.WRAP`, so tags flow onto further lines instead of
        // staying on a single row.
        layoutManager.flexWrap = 1
        tagList.layoutManager = layoutManager
    }

    /**
     * In EDIT mode the select icon is shown and the title is shifted right to make room for it.
     * Any other mode hides the icon and removes the shift. The padding values are raw pixels, not
     * dp.
     */
    private fun setNoteListMode(mode: NoteListMode) {
        if (noteListMode !== mode) {
            noteListMode = mode
            if (mode === NoteListMode.EDIT) {
                noteSelectIcon.visibility = View.VISIBLE
                noteCardTitle.setPadding(20, 0, 0, 0)
            } else {
                noteSelectIcon.gone()
                noteCardTitle.setPadding(0, 0, 0, 0)
            }
        }
    }

    fun bind(
        note: Note, checked: Boolean, keyValueStore: KeyValueStore?
    ) {
        // Every optional part is hidden first because the view may be reused for another note.
        // Each branch below only turns parts on, so anything not re-shown stays gone.
        noteCardTitle.gone()
        highlightLayout.gone()
        highlightView.gone()
        highlightedImageLayout.gone()
        highlightedImage.gone()
        highlightedMathMlImage.gone()
        videoPlayIcon.gone()
        noteCardContent.gone()
        tagList.gone()

        val noteCard = this.noteCard
        // A single spoken label for the whole card, built by filling the format string with three
        // other string resources.
        noteCard.contentDescription = noteCard.resources.getString(
            R.string.a11y_affiliate_message_2,
            noteCard.resources.getString(R.string.a11y_note_card),
            noteCard.resources.getString(R.string.a11y_action_button),
            noteCard.resources.getString(R.string.ally_double_tap_message)
        )

        // This only stores the flag through `setChecked`; no child view is changed by it.
        isChecked = checked

        if (!TextUtils.isEmpty(note.title)) {
            noteCardTitle.apply {
                // Non-editable notes get the instructor icon on the title's right side. Editable
                // notes clear it explicitly, so a reused view does not keep the icon from an
                // earlier note.
                if (!note.editable) {
                    setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_mojo_notebook_note_instructor_grey_16dp, 0
                    )
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }

                this.visibility = View.VISIBLE
                this.text = if (TextUtils.isEmpty(note.title)) "" else note.title
                this.contentDescription = this.text
            }
        } else if (note.highlightContent == null) {
            noteCardTitle.gone()
        }

        if (!TextUtils.isEmpty(note.note)) noteCardContent.apply {
            this.visibility = View.VISIBLE
            this.text = note.note
            this.contentDescription = this.text
        }

        // Each content item is checked in order. Only the first item that makes `highlightView`
        // visible keeps its text. For example, with [text "", text "Hi"] the first item leaves the
        // view GONE because its text is blank, so the second item still gets in and shows "Hi".
        // With [paragraph, text], the paragraph wins and the text item is skipped.
        if (note.highlightContent != null) {
            note.highlightContent?.forEach { content ->
                if (content.type.equals("text", ignoreCase = true) && highlightView.visibility != View.VISIBLE) {
                    with(noteCard) { visibility = View.VISIBLE }

                    highlightLayout.apply {
                        visibility = View.VISIBLE
                        (this.background as LayerDrawable).run {
                            (findDrawableByLayerId(R.id.layer_line) as GradientDrawable).setColor(getColorFromAttr( context, note.noteStripColor))
                            (findDrawableByLayerId(R.id.layer_bg) as GradientDrawable).setColor(getColorFromAttr( context, note.noteColor))
                        }
                    }
                    highlightView.apply {
                        if (visibility != View.VISIBLE) {
                            text = content.text
                            // Blank or null text leaves the view GONE, which lets a later text or
                            // paragraph item fill it.
                            visibility = if (content.text != null && (content.text!!).isNotBlank()) View.VISIBLE else View.GONE
                            contentDescription = this.text
                        }
                    }
                } else if (content.type.equals("paragraph", ignoreCase = true)) {
                    with(noteCard) { visibility = View.VISIBLE }

                    highlightLayout.apply {
                        visibility = View.VISIBLE
                        (background as LayerDrawable).run {
                            (findDrawableByLayerId(R.id.layer_line) as GradientDrawable).setColor(getColorFromAttr(  context,  note.noteStripColor))
                            (findDrawableByLayerId(R.id.layer_bg) as GradientDrawable).setColor(getColorFromAttr(context, note.noteColor))
                        }
                    }
                    highlightView.apply {
                        if (visibility != View.VISIBLE) {
                            // Unlike the text case, a paragraph always makes the view visible,
                            // even before its built text is known.
                            visibility = View.VISIBLE
                            this.text = buildHighlightedText(content.contentList)
                        }
                    }
                }

                // A separate `if` rather than an else-if; for these types, the text and paragraph
                // branches above never match anyway.
                if (content.type.equals("Image", ignoreCase = true) || content.type.equals("Video", ignoreCase = true)) {
                    with(noteCard) { visibility = View.VISIBLE }

                    with(highlightLayout) {
                        visibility = View.VISIBLE

                        (this.background as LayerDrawable).run {
                            (findDrawableByLayerId(R.id.layer_line) as GradientDrawable).setColor(getColorFromAttr( context,  note.noteStripColor))
                            (findDrawableByLayerId(R.id.layer_bg) as GradientDrawable).setColor(getColorFromAttr( context,  note.noteColor))
                        }
                    }
                    // The image area is shown even when the item has no thumbnail, in which case
                    // it stays empty.
                    with(highlightedImageLayout) { visibility = View.VISIBLE }

                    content.highlightedImage?.thumbnail?.run {

                        val thumbnail = this;

                        highlightedImage.apply {
                            // Only one thumbnail is ever loaded. Once either image view is
                            // VISIBLE, later image, video or MathML items are ignored.
                            if (visibility != View.VISIBLE && highlightedMathMlImage.visibility != View.VISIBLE) {

                                // Reset the bounds so the view is laid out again
                                layout(0, 0, 0, 0)

                                // Headers come from the key-value store keyed by the thumbnail
                                // URL. Without a store, none are passed.
                                setImageUrl(
                                  url = thumbnail.src,
                                  placeHolderResId = R.drawable.bg_notebook_thumbnail,
                                  headers = keyValueStore?.load(thumbnail.src)
                                )

                                // This match is case-sensitive: any thumbnail type other than
                                // exactly "Image" falls back to the video label when it has no alt
                                // text.
                                contentDescription = when (thumbnail.type) {
                                    "Image" -> {
                                        when {
                                            thumbnail.alt.isNullOrEmpty() -> resources.getString(R.string.ally_highlighted_image)
                                            else -> thumbnail.alt
                                        }
                                    }
                                    else -> {
                                        when {
                                            thumbnail.alt.isNullOrEmpty() -> resources.getString(R.string.ally_highlighted_video)
                                            else -> thumbnail.alt
                                        }
                                    }
                                }

                                visibility = View.VISIBLE
                                // Setting the MathML view to INVISIBLE rather than leaving it GONE
                                // keeps the `VISIBLE` check in the MathML branch from loading a
                                // second thumbnail.
                                highlightedMathMlImage.visibility = View.INVISIBLE

                                // The play icon appears only for a thumbnail type of exactly
                                // "Video". Its label is set in every case.
                                if (thumbnail.type.equals("Video")) {
                                    videoPlayIcon.visibility = View.VISIBLE
                                }

                                videoPlayIcon.contentDescription =
                                    resources.getString(R.string.ally_video_play_icon)
                            }
                        }
                    }
                }

                if (content.type.equals("mathml", ignoreCase = true)) {
                    with(noteCard) { visibility = View.VISIBLE }

                    with(highlightLayout) {
                        visibility = View.VISIBLE

                        (this.background as LayerDrawable).run {
                            (findDrawableByLayerId(R.id.layer_line) as GradientDrawable).setColor(getColorFromAttr(context, note.noteStripColor))
                            (findDrawableByLayerId(R.id.layer_bg) as GradientDrawable).setColor(getColorFromAttr(context, note.noteColor))
                        }
                    }

                    with(highlightedImageLayout) { visibility = View.VISIBLE }

                    content.highlightedImage?.thumbnail?.run {
                        highlightedMathMlImage.apply {
                            // This mirrors the image branch. `alt` resolves to the thumbnail's alt
                            // text, because `ImageView` has no property with that name.
                            if (visibility != View.VISIBLE && highlightedImage.visibility != View.VISIBLE) {

                                // Reset the bounds so the view is laid out again
                                layout(0, 0, 0, 0)

                                setImageUrl(
                                    url = this@run.src,
                                    placeHolderResId = R.drawable.bg_notebook_thumbnail,
                                    headers = keyValueStore?.load(this@run.src)
                                )
                                contentDescription = when {
                                    alt.isNullOrEmpty() -> resources.getString(R.string.ally_highlighted_mathmlimage)
                                    else -> this@run.alt
                                }

                                visibility = View.VISIBLE
                                highlightedImage.visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            }
            isChecked = checked
        }

        // Margins are in raw pixels and depend on what ended up visible. The highlight block gets
        // a 24 top margin when the select icon is shown without a title, and 16 otherwise. The
        // body text gets no margin when nothing above it is visible, and a 45 top margin when only
        // the select icon is. In any other case its previous margins are kept.
        with(highlightLayout) {
            (this.layoutParams as MarginLayoutParams).run {
                with(noteCardContent) {
                    (this.layoutParams as MarginLayoutParams).run {
                        // Example: REVIEW mode with no title and no highlight hides all three
                        // parts, so the body text gets margins 0,0,0,0.
                        if (highlightLayout.visibility != View.VISIBLE && noteSelectIcon.visibility != View.VISIBLE && noteCardTitle.visibility != View.VISIBLE) {
                            setMargins(0, 0, 0, 0)
                        }
                        if (highlightLayout.visibility != View.VISIBLE && noteSelectIcon.visibility == View.VISIBLE) {
                            setMargins(0, 45, 0, 0)
                        }
                    }
                }
                setMargins(
                    0, if (noteSelectIcon.visibility == View.VISIBLE && noteCardTitle.visibility != View.VISIBLE) 24 else 16, 0, 0
                )
            }
        }
        // A null or empty tag list leaves `tagList` hidden from the reset above.
        note.tags?.also {
            if (!it.isEmpty()) {
                with(tagList) {
                    // Reset the bounds so the view is laid out again
                    layout(0, 0, 0, 0)
                    visibility = View.VISIBLE
                }
                adapter.submitList(note.tags)
            }
        }
    }

    /**
     * Holds only the checked flag; reading or writing it never touches the views.
     */
    private var checkedState: Boolean = false

    override fun isChecked(): Boolean {
        return checkedState
    }


    override fun setChecked(checked: Boolean) {
        checkedState = checked
    }

    /**
     * Flips the state through `setChecked`, so both paths update the same flag.
     */
    override fun toggle() {
        isChecked = !checkedState
    }
}
