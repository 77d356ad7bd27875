/*
 * Renders a toolbar of actions (highlight, note, flashcard, search, dictionary, delete) over
 * selected content and routes taps on them to caller-supplied callbacks. Boolean flags drive it:
 * each setter toggles the matching child view's visibility and refreshes labels that depend on the
 * highlighted, noteCreated and flashcardCreated state. Styling comes from the current theme and an
 * optional ContentSelectorScreenInfoList whose per-item names and colours override the defaults.
 * Callers are expected to call bind, which sets both theme and list before re-running every
 * styling helper.
 */
package com.dratetia.contentselector.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.dratetia.contentselector.R
import com.dratetia.contentselector.theme.Theme
import com.dratetia.contentselector.theme.ThemeDrawables
import com.dratetia.contentselector.model.ContentSelectorScreenInfoList
import com.dratetia.contentselector.model.CreateEditMode
import com.dratetia.contentselector.model.HighlightColor
import com.dratetia.contentselector.model.ItemType
import com.dratetia.contentselector.model.SelectorEditMode
import com.dratetia.contentselector.tint.DrawableTintUtils

/**
 * Toolbar shown over selected content with highlight, note, flashcard, search,
 * dictionary and delete actions.
 */
class ContentSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Property initializers write the backing field directly without running the custom setter, so
     * these defaults never touch the lateinit views before init has looked them up; init then
     * reads the defaults to set starting visibility. Like the other flag setters, this one returns
     * early when the value is unchanged, so views are only updated on a real change.
     */
    var flashcardEnabled = false
        set(value) {
            if (field == value) return
            field = value
            flashcardLayout.visibility = if (value) View.VISIBLE else View.GONE
        }

    var searchEnabled = false
        set(value) {
            if (field == value) return
            field = value
            searchLayout.visibility = if (value) View.VISIBLE else View.GONE
        }

    var dictionaryEnabled = false
        set(value) {
            if (field == value) return
            field = value
            dictionaryLayout.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Shows or hides the highlighter. On true it also pushes the stored highlightColor, because
     * the highlightColor setter only forwards to the highlighter while highlighted is true.
     * Turning it on also reveals the delete action. The note label switches to its edit text only
     * when a note also exists.
     */
    var highlighted = false
        set(value) {
            if (field == value) return
            field = value
            highlighterView.visibility = if (value) {
                View.VISIBLE
            } else {
                View.GONE
            }

            if (value) {
                highlighterView.highlightColor = highlightColor
                deleteLayout.visibility = if (value) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            setNoteTextImageMode(value && noteCreated)
        }

    /**
     * Both the note and delete labels depend on highlighted && noteCreated. For example, with
     * highlighted already true, setting this to true makes the note label the edit-note string and
     * the delete label the delete-highlight-note string, unless the screen info list supplies
     * names.
     */
    var noteCreated = false
        set(value) {
            if (field == value) return
            field = value
            setNoteTextImageMode(highlighted && value)
            setDeleteTextImageMode(highlighted && value)
        }

    /**
     * The flashcard label switches to its edit string only while highlighted is also true.
     */
    var flashcardCreated = false
        set(value) {
            if (field == value) return
            field = value
            setFlashCardTextImageMode(highlighted && value)
        }

    /**
     * Toggles the delete action and re-derives its label from the current highlight and note
     * state.
     */
    var removeEnabled = false
        set(value) {
            if (field == value) return
            field = value
            deleteLayout.visibility = if (value) View.VISIBLE else View.GONE
            setDeleteTextImageMode(highlighted && noteCreated)
        }

    /**
     * Holds the optional per-item names, text colours, icon tints, divider colour and background
     * colour that the styling helpers read. Assigning it restyles nothing by itself; bind assigns
     * it and then calls every helper.
     */
    var contentSelectorScreenInfoList: ContentSelectorScreenInfoList? = null
        set(value) {
            if (field == value) return
            field = value
        }

    /**
     * Child views are resolved in init, so none of these may be read before init has run.
     */
    private lateinit var noteImage: AppCompatImageView
    private lateinit var noteText: TextView
    private lateinit var flashcardText: TextView
    private lateinit var flashcardImage: AppCompatImageView
    private lateinit var deleteText: TextView
    private lateinit var deleteLayout: RelativeLayout
    private lateinit var deleteImage: AppCompatImageView
    private lateinit var contentSelectorView: ConstraintLayout
    private lateinit var searchText: TextView
    private lateinit var searchImage: AppCompatImageView
    private lateinit var dictionaryText: TextView
    private lateinit var dictionaryImage: AppCompatImageView
    private lateinit var noteDivider: View
    private lateinit var flashcardDivider: View
    private lateinit var searchDivider: View
    private lateinit var dictionaryDivider: View
    private lateinit var deleteDivider: View
    private lateinit var highlighterView: HighlighterView
    private lateinit var noteLayout: RelativeLayout
    private lateinit var flashcardLayout: RelativeLayout
    private lateinit var searchLayout: RelativeLayout
    private lateinit var dictionaryLayout: RelativeLayout
    /**
     * Caller callbacks. Each click handler reads its field at click time through a safe call, so a
     * null callback makes the tap a no-op, and a callback set after init still takes effect.
     */
    private var highlightColorListener: ((HighlightColor) -> Unit)? = null
    private var noteModeListener: ((SelectorEditMode) -> Unit)? = null
    private var flashcardModeListener: ((CreateEditMode) -> Unit)? = null
    private var searchClickListener: (() -> Unit)? = null
    private var dictionaryClickListener: (() -> Unit)? = null
    private var deleteClickListener: (() -> Unit)? = null
    /**
     * Declared after the view fields with a default of true, so the highlighter starts visible
     * unless this is later set to false.
     */
    var highlightEnabled = true
        set(value) {
            if (field == value) return
            field = value
            highlighterView.visibility = if (value) View.VISIBLE else View.GONE
        }

    var noteEnabled = true
        set(value) {
            if (field == value) return
            field = value
            noteLayout.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Only forwarded to the highlighter while highlighted. Otherwise the value is stored and
     * applied by the highlighted setter when it turns true.
     */
    var highlightColor = HighlightColor.GREEN
        set(value) {
            if (field == value) return
            field = value
            if (highlighted) {
                highlighterView.highlightColor = value
            }
        }

    /**
     * Has no custom setter, so assigning it directly restyles nothing until bind or another call
     * to a styling helper runs.
     */
    var theme = Theme.LIGHT_MODE

    fun setPlaceholderAction(action: (() -> Unit)?) {
    }

    /**
     * Inflates the layout into this view, resolves every child, then sets initial visibility from
     * the flag defaults and installs click handlers that forward to the callbacks. With all
     * defaults, only the highlighter and note actions are visible. Flashcard, search and
     * dictionary stay gone because their flags are false, and delete stays gone because
     * removeEnabled, highlighted and noteCreated are all false.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_content_selector, this)
        noteImage = findViewById(R.id.imageNote)
        noteText = findViewById(R.id.textNote)
        flashcardText = findViewById(R.id.textFlashcard)
        flashcardImage = findViewById(R.id.imageFlashcard)
        deleteText = findViewById(R.id.textDelete)
        deleteLayout = findViewById(R.id.layoutDelete)
        deleteImage = findViewById(R.id.imageDelete)
        contentSelectorView = findViewById(R.id.contentSelector)
        searchText = findViewById(R.id.textSearch)
        searchImage = findViewById(R.id.imageSearch)
        dictionaryText = findViewById(R.id.textDictionary)
        dictionaryImage = findViewById(R.id.imageDictionary)
        noteDivider = findViewById(R.id.dividerNote)
        flashcardDivider = findViewById(R.id.dividerFlashcard)
        searchDivider = findViewById(R.id.dividerSearch)
        deleteDivider = findViewById(R.id.dividerDelete)
        dictionaryDivider = findViewById(R.id.dividerDictionary)
        highlighterView = findViewById<HighlighterView>(R.id.highlighter_view).apply {
            visibility = if (highlighted || highlightEnabled) View.VISIBLE else View.GONE
            setNoteTextImageMode(highlighted && !noteCreated)
            // On each colour pick, forwards the colour to the caller, then shows or hides delete
            // according to the highlighter's own highlightChecked state.
            setOnHighlightColorChangeListener {
                highlightColorListener?.invoke(it)
                deleteLayout.visibility = if (highlightChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
        noteLayout = findViewById<RelativeLayout>(R.id.layoutNote).apply {
            visibility = if (noteEnabled) View.VISIBLE else View.GONE
            setNoteTextImageMode(highlighted)
            // The mode is read each time the button is clicked.
            setOnClickListener {
                val editMode = if (noteCreated) SelectorEditMode.EDIT else SelectorEditMode.CREATE
                noteModeListener?.invoke(editMode)
            }
        }

        flashcardLayout = findViewById<RelativeLayout>(R.id.layoutFlashcard).apply {
            visibility = if (flashcardEnabled) View.VISIBLE else View.GONE
            setFlashCardTextImageMode(highlighted && flashcardCreated)
            val mode = if (flashcardCreated) CreateEditMode.EDIT else CreateEditMode.CREATE
            setOnClickListener { flashcardModeListener?.invoke(mode) }
        }

        searchLayout = findViewById<RelativeLayout>(R.id.layoutSearch).apply {
            visibility = if (searchEnabled) View.VISIBLE else View.GONE
            setOnClickListener { searchClickListener?.invoke() }
            // The accessibility text is built from the shared format resource, with the action
            // label and the button word as arguments. The same pattern is used for the other
            // actions.
            contentDescription = resources.getString(
                R.string.a11y_content_selector_affiliate_message,
                resources.getString(R.string.content_selector_text_search),
                resources.getString(R.string.ally_content_selector_button)
            )
        }

        dictionaryLayout = findViewById<RelativeLayout>(R.id.layoutDictionary).apply {
            visibility = if (dictionaryEnabled) View.VISIBLE else View.GONE
            setOnClickListener { dictionaryClickListener?.invoke() }
            contentDescription = resources.getString(
                R.string.a11y_content_selector_affiliate_message,
                resources.getString(R.string.content_selector_text_dictionary),
                resources.getString(R.string.ally_content_selector_button)
            )
        }

        // deleteLayout was already resolved with the other views above, so this block only sets
        // its starting visibility, label and click handler.
        deleteLayout.apply {
            visibility = if (removeEnabled || highlighted || noteCreated) View.VISIBLE else View.GONE
            setDeleteTextImageMode(highlighted && noteCreated)
            setOnClickListener { deleteClickListener?.invoke() }
        }
    }

    /**
     * Wraps the context in the given style so theme attributes used by the drawable resolve
     * against that style; getThemeStyle picks a light, dark or other variant. The new drawable
     * replaces the current one, which drops any tint set on the previous drawable.
     */
    private fun setIconImage(view: ImageView, drawableVal: Int, contextThemeResId: Int) {
        val context = ContextThemeWrapper(context, contextThemeResId)
        val drawable =
            ResourcesCompat.getDrawable(resources, drawableVal, context.theme)
        view.setImageDrawable(drawable)
    }

    /**
     * A null list, a missing background colour or -1 all fall back to the theme's background
     * resource. Any other value tints whatever drawable the container currently has as its
     * background rather than replacing it.
     */
    private fun applyContentBackground() {
        if (contentSelectorScreenInfoList?.backgroundColor == null || contentSelectorScreenInfoList?.backgroundColor == -1) {
            contentSelectorView.setBackgroundResource(ThemeDrawables.getBackgroundRes(theme.value))
        } else {
            DrawableTintUtils.setTintColor(contentSelectorView.background, contentSelectorScreenInfoList?.backgroundColor ?: -1)
        }
    }

    /**
     * Looks up the first DICTIONARY item in the list. Its name replaces the default label, and its
     * text colour is used unless it is null or -1, in which case the theme text colour applies.
     * For example, an item with textColor -1 and no name gets the default dictionary string in the
     * theme colour. Without a usable icon tint, the tint is cleared and the icon is reloaded for
     * the theme.
     */
    private fun updateDictionaryText() {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList?.find { it.itemType == ItemType.DICTIONARY }
        val textColor = if (item?.textColor != null && item.textColor != -1) item.textColor else getThemeTextColor()
        val text = item?.name ?: resources.getString(R.string.content_selector_text_dictionary)
        dictionaryText.apply {
            this.text = text
            setTextColor(textColor)
        }
        if (item?.iconTintColor != null && item.iconTintColor != -1) {
            DrawableTintUtils.setTintColor(dictionaryImage.drawable, item.iconTintColor)
        } else {
            DrawableTintUtils.clearTint(dictionaryImage.drawable)
            setIconImage(dictionaryImage, R.drawable.ic_content_selector_dictionary, getThemeStyle())
        }
    }

    /**
     * With no list at all, the dividers just get the default drawable. With a list but no usable
     * divider colour, tints are cleared first and then the default drawable is reapplied.
     * Otherwise each divider's current background is re-tinted with the list's colour.
     */
    private fun updateDividers() {
        if (contentSelectorScreenInfoList == null || contentSelectorScreenInfoList?.dividerColor == null || contentSelectorScreenInfoList?.dividerColor == -1) {
            if (contentSelectorScreenInfoList != null) {
                DrawableTintUtils.clearTint(noteDivider.background)
                DrawableTintUtils.clearTint(flashcardDivider.background)
                DrawableTintUtils.clearTint(searchDivider.background)
                DrawableTintUtils.clearTint(dictionaryDivider.background)
                DrawableTintUtils.clearTint(deleteDivider.background)
            }
            noteDivider.setBackgroundResource(R.drawable.divider_content_selector)
            flashcardDivider.setBackgroundResource(R.drawable.divider_content_selector)
            searchDivider.setBackgroundResource(R.drawable.divider_content_selector)
            dictionaryDivider.setBackgroundResource(R.drawable.divider_content_selector)
            deleteDivider.setBackgroundResource(R.drawable.divider_content_selector)
        } else {
            // Reaching this branch means the condition above found the list and its divider colour
            // present and not -1.
            val color = contentSelectorScreenInfoList!!.dividerColor
            // Each divider clears its tint before the new one is applied, and all five dividers
            // get the same colour.
            DrawableTintUtils.clearTint(noteDivider.background)
            DrawableTintUtils.setTintColor(noteDivider.background, color)
            DrawableTintUtils.clearTint(flashcardDivider.background)
            DrawableTintUtils.setTintColor(flashcardDivider.background, color)
            DrawableTintUtils.clearTint(searchDivider.background)
            DrawableTintUtils.setTintColor(searchDivider.background, color)
            DrawableTintUtils.clearTint(dictionaryDivider.background)
            DrawableTintUtils.setTintColor(dictionaryDivider.background, color)
            DrawableTintUtils.clearTint(deleteDivider.background)
            DrawableTintUtils.setTintColor(deleteDivider.background, color)
        }
    }

    /**
     * Same lookup-and-fallback pattern as the dictionary label, keyed on SEARCH items.
     */
    private fun updateSearchText() {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList?.find { it.itemType == ItemType.SEARCH }
        val textColor = if (item?.textColor != null && item.textColor != -1) item.textColor else getThemeTextColor()
        val text = item?.name ?: resources.getString(R.string.content_selector_text_search)
        searchText.apply {
            this.text = text
            setTextColor(textColor)
        }
        if (item?.iconTintColor != null && item.iconTintColor != -1) {
            DrawableTintUtils.setTintColor(searchImage.drawable, item.iconTintColor)
        } else {
            DrawableTintUtils.clearTint(searchImage.drawable)
            setIconImage(searchImage, R.drawable.ic_content_selector_search, getThemeStyle())
        }
    }

    /**
     * LIGHT_MODE and DARK_MODE have their own icon styles. Every other Theme value shares the else
     * branch.
     */
    private fun getThemeStyle() =
        when (theme) {
            Theme.LIGHT_MODE -> {
                R.style.IconHighlightedTheme
            }
            Theme.DARK_MODE -> {
                R.style.IconHighlightedThemeDark
            }
            else -> {
                R.style.IconHighlightedThemeSephai
            }
        }

    /**
     * Theme fallback for every label colour when an item has no text colour or has -1. Theme
     * values other than light and dark use the else colour.
     */
    private fun getThemeTextColor() =
        when (theme) {
            Theme.LIGHT_MODE -> {
                resources.getColor(R.color.content_selector_text_color)
            }
            Theme.DARK_MODE -> {
                resources.getColor(R.color.content_selector_text_color_dark)
            }
            else -> {
                resources.getColor(R.color.content_selector_text_color_sephia)
            }
        }

    /**
     * A custom item name takes precedence over both mode strings, so with a name supplied the
     * delete label no longer changes between the highlight and highlight-plus-note cases. The
     * accessibility text is built from the final label, so it matches what is shown.
     */
    private fun setDeleteTextImageMode(isHighlightNoteMode: Boolean) {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList?.find { it.itemType == ItemType.DELETE }
        val textColor = if (item?.textColor != null && item.textColor != -1) item.textColor else getThemeTextColor()
        val text = item?.name ?: if (isHighlightNoteMode) {
            context.getString(R.string.content_selector_text_delete_highlight_note)
        } else {
            context.getString(R.string.content_selector_text_delete_highlight)
        }
        val contentDescription = resources.getString(
            R.string.a11y_content_selector_affiliate_message,
            text,
            resources.getString(R.string.ally_content_selector_button)
        )
        deleteText.apply {
            this.text = text
            setTextColor(textColor)
            setContentDescription(contentDescription)
        }
        if (item?.iconTintColor != null && item.iconTintColor != -1) {
            DrawableTintUtils.setTintColor(deleteImage.drawable, item.iconTintColor)
        } else {
            DrawableTintUtils.clearTint(deleteImage.drawable)
            setIconImage(deleteImage, R.drawable.ic_content_selector_delete, getThemeStyle())
        }
    }

    /**
     * Picks the edit or new-flashcard string from the flag, unless a FLASHCARD item supplies a
     * name. The icon gets the item's tint, or otherwise a fresh themed drawable.
     */
    private fun setFlashCardTextImageMode(isFlashCardCreated: Boolean) {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList?.find { it.itemType == ItemType.FLASHCARD }
        val textColor = if (item?.textColor != null && item.textColor != -1) item.textColor else getThemeTextColor()
        val text = item?.name ?: if (isFlashCardCreated) {
            context.getString(R.string.content_selector_edit_flashcard)
        } else {
            context.getString(R.string.content_selector_text_new_flashcard)
        }
        val contentDescription = resources.getString(
            R.string.a11y_content_selector_affiliate_message,
            text,
            resources.getString(R.string.ally_content_selector_button)
        )
        flashcardText.apply {
            this.text = text
            setTextColor(textColor)
            setContentDescription(contentDescription)
        }
        if (item?.iconTintColor != null && item.iconTintColor != -1) {
            DrawableTintUtils.setTintColor(flashcardImage.drawable, item.iconTintColor)
        } else {
            DrawableTintUtils.clearTint(flashcardImage.drawable)
            setIconImage(flashcardImage, R.drawable.ic_content_selector_new_flashcard_updated, getThemeStyle())
        }
    }

    /**
     * Picks the edit-note or plain-note string from the flag, unless a NOTE item supplies a name.
     * The icon then gets the item's tint or a freshly loaded themed drawable.
     */
    private fun setNoteTextImageMode(isHighlightNoteMode: Boolean) {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList?.find { it.itemType == ItemType.NOTE }
        val textColor = if (item?.textColor != null && item.textColor != -1) item.textColor else getThemeTextColor()
        val text = item?.name ?: if (isHighlightNoteMode) {
            context.getString(R.string.content_selector_text_edit_note)
        } else {
            context.getString(R.string.content_selector_text_note)
        }
        val contentDescription = resources.getString(
            R.string.a11y_content_selector_affiliate_message,
            text,
            resources.getString(R.string.ally_content_selector_button)
        )
        noteText.apply {
            setTextColor(textColor)
            this.text = text
            setContentDescription(contentDescription)
        }
        if (item?.iconTintColor != null && item.iconTintColor != -1) {
            DrawableTintUtils.setTintColor(noteImage.drawable, item.iconTintColor)
        } else {
            DrawableTintUtils.clearTint(noteImage.drawable)
            setIconImage(noteImage, R.drawable.ic_content_selector_new_note_updated, getThemeStyle())
        }
    }

    /**
     * Theme and list are assigned first because every helper below reads them; the highlighter
     * receives the same pair. Labels are then rebuilt from the current flags. For example, with
     * highlighted true and noteCreated false, the note label gets the plain note string and the
     * delete label gets the delete-highlight string, unless the list names them.
     */
    fun bind(isETextTheme: Theme, contentSelectorScreenInfoList: ContentSelectorScreenInfoList?) {
        this.theme = isETextTheme
        this.contentSelectorScreenInfoList = contentSelectorScreenInfoList
        highlighterView.bind(isETextTheme, contentSelectorScreenInfoList)
        applyContentBackground()
        setNoteTextImageMode(highlighted && noteCreated)
        setFlashCardTextImageMode(highlighted && flashcardCreated)
        updateSearchText()
        updateDictionaryText()
        setDeleteTextImageMode(highlighted && noteCreated)
        updateDividers()
    }

    /**
     * Replaces the previous callback; passing null clears it. The other setters below behave the
     * same way for their actions.
     */
    fun setOnDictionaryClickListener(listener: (() -> Unit)?) {
        dictionaryClickListener = listener
    }

    fun setOnFlashcardModeListener(listener: ((CreateEditMode) -> Unit)?) {
        flashcardModeListener = listener
    }

    fun setOnHighlightColorListener(listener: ((HighlightColor) -> Unit)?) {
        highlightColorListener = listener
    }

    fun setOnNoteModeListener(listener: ((SelectorEditMode) -> Unit)?) {
        noteModeListener = listener
    }

    fun setOnDeleteClickListener(listener: (() -> Unit)?) {
        deleteClickListener = listener
    }

    fun setOnSearchClickListener(listener: (() -> Unit)?) {
        searchClickListener = listener
    }
}
