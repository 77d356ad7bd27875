/*
 * Renders a show/hide question-and-answer block from an ElementPair and lets the reader open or
 * close the answer panel. bindElement fills the headers, caption, question, credits and answer
 * views from the pair's children and groups, then wires the title row to fade the answer panel in
 * or out while rotating the dropdown icon. Each toggle reports the new open state to
 * stateChangeListener as a FlaggedItem keyed by the pair's description, and bindElement reopens
 * the panel when the holder's entry for the pair is an enabled FlaggedItem. Every text passes
 * through bindTextElement, which reads parseListener, interactiveTapListener and themeMode at bind
 * time, so those setters (and setAppDesignType) must run before bindElement. Scale and all-caps
 * setters only store values that applyScaleValue and applyAllCapsValue later apply to a fixed set
 * of child view ids.
 */
package com.dratetia.altair.sdk.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.loader.ContentLookup
import com.dratetia.altair.sdk.loader.ElementCallbacks
import com.dratetia.altair.sdk.loader.ItemSelectionListener
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.ElementPair
import com.dratetia.altair.sdk.model.FlaggedItem
import com.dratetia.altair.sdk.model.SectionNode
import com.dratetia.altair.sdk.model.TextElement2
import com.dratetia.altair.sdk.util.TokenLists
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

/**
 * Inflates page_row_showhide into itself and acts as its own click listener; bindElement registers
 * it on the parent layout and several text views so taps there go to onClick.
 */
class ShowHideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Passed to ViewUtils.replaceFootnoteSups for every bound text; a listener set after
     * bindElement does not affect text already bound.
     */
    private var parseListener: ContentLookup? = null

    /**
     * Passed to ViewUtils.fromHtmlWithLinks when building each bound text's spans.
     */
    private var interactiveTapListener: ElementCallbacks? = null

    /**
     * Told of every toggle of the answer panel, with a FlaggedItem holding the pair's description
     * (or "" when it is null) and true for open, false for closed.
     */
    private var stateChangeListener: ItemSelectionListener? = null

    /**
     * onClick calls onCursorEnabledChanged(false) on it; when null, clicks do nothing here.
     */
    private var textSelectionListener: TextSelectionListener? = null

    /**
     * Chooses among the three drawables and colors in setTheme and is passed to the header,
     * caption and credits views during bindElement.
     */
    private var appDesignType: DesignVariant = DesignVariant.DESIGN_1
    /**
     * Holds the pair from the last bindElement call; bindPageNumber reads its description and
     * classNames.
     */
    private var showHideElement: ElementPair? = null
    /**
     * Start angle for the next icon rotation. Trace: at 0, expand animates 0 to -180 and stores
     * 180; collapse then animates 180 to 360 and stores 0, which is the same orientation as -180
     * plus a full turn.
     */
    private var rotationAngle = 0
    /**
     * Milliseconds for both the panel fade and the icon rotation.
     */
    private val animationDuration: Long = 300
    private val rotationDelta = 180
    private val fullRotation = 360
    /**
     * In setTheme, 2 and 3 select the sepia and night resources and any other value falls to the
     * default branch; it is also passed to fromHtmlWithLinks.
     */
    private var themeMode = 0
    /**
     * Null until setScaleValue is called; applyScaleValue does nothing while it is null.
     */
    private var scaleValue: Float? = null
    private var autoScale = false
    private var allCaps = false

    /**
     * Inflation must precede every findViewById below, since all the ids used in this class come
     * from this layout.
     */
    init {
        inflate(context, R.layout.page_row_showhide, this)
    }

    /**
     * Steps run in this order: headers, reset of question and answer views, answer content, action
     * label, saved open state, toggle listener, caption, question and credits, then style and
     * click wiring. The question pass dereferences groups with !!, so a null pair or null groups
     * ends in NullPointerException.
     */
    fun bindElement(holder: CitationViewHolder?, elementPair: ElementPair?) {
        this.showHideElement = elementPair
        val children = elementPair?.children
        // With no children the headers are not touched and keep their earlier text and visibility.
        if (children != null && children.isNotEmpty()) {
            // The first child is rendered into header1 and decides its visibility, and the second does the same for header2.
            if (children[0] is TextElement2) {
                val text1 = children[0] as TextElement2
                findViewById<MathMlTextView>(R.id.header1).apply {
                    // Visibility uses trimmed text, so a whitespace-only header such as "  " is
                    // GONE, though it is still bound below.
                    visibility = if (text1.text.trim().isNotEmpty()) VISIBLE else GONE
                }
                val textView1 = findViewById<MathMlTextView>(R.id.header1)
                bindTextElement(text1, holder, textView1)
            }

            // The size check guards index 1; with one child header2 is left as it was.
            if (children.size > 1 && children[1] is TextElement2) {
                val text2 = children[1] as TextElement2
                findViewById<MathMlTextView>(R.id.header2).apply {
                    visibility = if (text2.text.trim().isNotEmpty()) VISIBLE else GONE
                }
                val textView2 = findViewById<MathMlTextView>(R.id.header2)
                bindTextElement(text2, holder, textView2)
            }
        }

        // All four question and answer views start GONE so that only the parts this pair supplies
        // become visible in the branches below.
        findViewById<LinearLayout>(R.id.questionContainer).apply {
            visibility = GONE
        }

        findViewById<LinearLayout>(R.id.answerContainer).apply {
            visibility = GONE
        }

        findViewById<MathMlTextView>(R.id.questionText).apply {
            visibility = GONE
        }

        findViewById<MathMlTextView>(R.id.answer).apply {
            visibility = GONE
        }

        // The answer comes from one of two shapes, matched without regard to case: a second group
        // with class divWidgetShowHideAnswerText, or else a first group whose second child has
        // class paragraphShowHideWidgetAnswerText.
        elementPair?.groups?.let { groupElementList ->
            if (groupElementList.size > 1 && "divWidgetShowHideAnswerText".equals(groupElementList[1]?.className, true)) {
                // SectionNode pieces become list items in answerContainer, and text pieces go to
                // the single answer view, so with several text pieces the last one bound is what
                // shows.
                TokenLists.mergeParagraphs(groupElementList[1])?.forEach { groupChild ->
                    when (groupChild) {
                        is SectionNode -> {
                            // Clearing before each add keeps a rebind from stacking items; with
                            // several SectionNodes only the last one's items remain.
                            if (findViewById<LinearLayout>(R.id.answerContainer).childCount > 0) {
                                findViewById<LinearLayout>(R.id.answerContainer).removeAllViews()
                            }
                            ViewUtils().addListItems(
                                holder,
                                groupChild,
                                LayoutInflater.from(context),
                                findViewById<LinearLayout>(R.id.answerContainer),
                                "divWidgetShowHideAnswerText",
                                holder?.imageResolver,
                                holder?.themeMode ?: 0,
                                holder?.assetLookup,
                                this@ShowHideView
                            )
                            findViewById<LinearLayout>(R.id.answerContainer).visibility = VISIBLE
                        }
                        is TextElement2 -> {
                            findViewById<MathMlTextView>(R.id.answer).apply {
                                bindTextElement(groupChild, holder, this)
                            }
                            findViewById<MathMlTextView>(R.id.answer).apply {
                                visibility = VISIBLE
                            }
                        }
                    }
                }
            } else if (groupElementList.size > 0 && groupElementList[0].children.size > 1
                && "paragraphShowHideWidgetAnswerText".equals(groupElementList[0].children[1]?.className, true)) {
                // Unchecked cast: a matching child that is not a TextElement2 throws
                // ClassCastException.
                val textElement2 = groupElementList[0].children[1] as TextElement2
                findViewById<MathMlTextView>(R.id.answer).apply {
                    bindTextElement(textElement2, holder, this)
                }

                findViewById<MathMlTextView>(R.id.answer).apply {
                    visibility = VISIBLE
                }
            }

            // The panel starts closed whenever groups is present; the saved-state check further
            // down may reopen it.
            findViewById<LinearLayout>(R.id.answerLayout).visibility = GONE
        }

        // Uses the pair's second element as the action label when it is a TextElement2; otherwise
        // a fallback element is built from the reveal_answer string so bindTextElement always has
        // an element to bind.
        var revealAnswerText: TextElement2? = elementPair?.second as? TextElement2
        if (revealAnswerText == null) {
            revealAnswerText = TextElement2()
            revealAnswerText.text = context.getString(R.string.reveal_answer)
            revealAnswerText.tagName = "DIV"
            revealAnswerText.className = "divWidgetShowHideActionText"
        }

        val answerText = findViewById<MathMlTextView>(R.id.answerText)
        bindTextElement(revealAnswerText, holder, answerText)
        // bindTextElement installs LinkMovementMethod on every view it binds; this removes it from
        // the action label only.
        findViewById<MathMlTextView>(R.id.answerText).setMovementMethod(null)

        // Only a FlaggedItem with enabled true opens the panel and shows the hide label; a null
        // holder, any other entry type or a disabled item leaves it closed.
        val entry = holder?.getResourceEntry(elementPair)
        if (entry is FlaggedItem) {
            if (entry.enabled) {
                setTheme(true)
                showAnswerLayout()
            } else {
                setTheme(false)
            }
        } else {
            setTheme(false)
        }

        findViewById<LinearLayout>(R.id.answerTitleLayout)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // The branch is picked by the panel's current visibility: VISIBLE collapses,
                    // anything else expands.
                    if (findViewById<LinearLayout>(R.id.answerLayout).visibility == VISIBLE) {
                        // The closed state is reported before the fade starts.
                        stateChangeListener?.onItemSelected(
                            FlaggedItem(
                                elementPair?.description ?: "",
                                false))
                        rotateDropdown(false)
                        // The panel is set GONE only in onAnimationEnd, after alpha reaches 0;
                        // showAnswerLayout clears this listener so a later fade-in does not hide
                        // it again.
                        findViewById<LinearLayout>(R.id.answerLayout).animate()
                            .alpha(0f)
                            .setDuration(animationDuration)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    findViewById<LinearLayout>(R.id.answerLayout)
                                        .visibility = GONE
                                }
                            })
                        (elementPair?.second as? TextElement2)?.let {
                            findViewById<MathMlTextView>(R.id.answerText)
                                .apply {
                                    // Sets the element's stored string as plain text;
                                    // bindTextElement has already rewritten it with math
                                    // placeholders, and no HTML formatting is applied here.
                                    text = it.text
                                }

                            findViewById<MathMlTextView>(R.id.answerText)
                                .apply {
                                    movementMethod = null
                                }
                            // setTheme runs only when the pair has its own label; the fallback
                            // path below only resets the text to the reveal_answer string.
                            setTheme(false)
                        } ?: findViewById<MathMlTextView>(R.id.answerText).apply {
                            setText(R.string.reveal_answer)
                        }
                    } else {
                        // The open state is reported before the icon turns and the panel fades in.
                        stateChangeListener?.onItemSelected(
                            FlaggedItem(
                                elementPair?.description ?: "", true))
                        rotateDropdown(true)
                        showAnswerLayout()
                    }
                }
            })

        // Unchecked cast: a first element that is not a TextElement2 throws ClassCastException;
        // with no first element the caption keeps its earlier state.
        if (elementPair?.first != null) {
            val textView5 = findViewById<MathMlTextView>(R.id.caption)
            textView5.visibility =
                if (((elementPair.first as TextElement2).text.trim().isNotEmpty())) VISIBLE
                else GONE
            bindTextElement(elementPair.first as TextElement2, holder, textView5)
        }

        // Every group is scanned, so question and credit paragraphs may come from any group, not
        // just the first.
        elementPair?.groups!!.forEach {
            // Question groups go through mergeParagraphs like the answer group, filling
            // questionContainer for sections and questionText for text.
            if (it.className.equals("divWidgetShowHideQuestionText", ignoreCase = true)) {
                TokenLists.mergeParagraphs(it)?.forEach { groupChild ->
                    when (groupChild) {
                        is SectionNode -> {
                            if (findViewById<LinearLayout>(R.id.questionContainer).childCount > 0) {
                                findViewById<LinearLayout>(R.id.questionContainer).removeAllViews()
                            }
                            ViewUtils().addListItems(
                                holder,
                                groupChild,
                                LayoutInflater.from(context),
                                findViewById<LinearLayout>(R.id.questionContainer),
                                "divWidgetShowHideQuestionText",
                                holder?.imageResolver,
                                holder?.themeMode ?: 0,
                                holder?.assetLookup,
                                this@ShowHideView
                            )
                            findViewById<LinearLayout>(R.id.questionContainer).visibility = VISIBLE
                        }
                        is TextElement2 -> {
                            findViewById<MathMlTextView>(R.id.questionText).apply {
                                bindTextElement(groupChild, holder, this)
                            }

                            findViewById<MathMlTextView>(R.id.questionText).apply {
                                visibility = VISIBLE
                            }
                        }
                    }
                }
            } else {
                // Other groups are searched child by child; one child may match the question
                // class, the credit class, or neither, and a later question match replaces an
                // earlier one.
                it.children.forEach { element ->
                    if (element.className.equals("paragraphShowHideWidgetQuestionText", ignoreCase = true)) {
                        findViewById<MathMlTextView>(R.id.questionText).apply {
                            bindTextElement(element as TextElement2, holder, this)
                        }

                        findViewById<MathMlTextView>(R.id.questionText).apply {
                            visibility = VISIBLE
                        }
                    }

                    // Credits are not reset at the start of binding, so a pair without a credit
                    // paragraph leaves the credits view as it was.
                    if (element.className.equals("paragraphWidgetShowHideCredit", ignoreCase = true)) {
                        findViewById<MathMlTextView>(R.id.credits).apply {
                            // Same trimmed-text rule as the headers: blank credit text is GONE.
                            visibility = if ((element as TextElement2).text.trim()
                                    .isNotEmpty()
                            ) VISIBLE else GONE
                            bindTextElement(element, holder, this)
                        }
                    }
                }
            }
        }

        // Styling runs after all content is bound. The answer view gets the click listener but no
        // design type, and answerText gets neither.
        holder?.applyStyleToView(findViewById<LinearLayout>(R.id.parentLayout), elementPair)
        findViewById<LinearLayout>(R.id.parentLayout).setOnClickListener(this@ShowHideView)
        findViewById<MathMlTextView>(R.id.header1).setOnClickListener(this@ShowHideView)
        findViewById<MathMlTextView>(R.id.header1).setAppDesignType(appDesignType)
        findViewById<MathMlTextView>(R.id.header2).setOnClickListener(this@ShowHideView)
        findViewById<MathMlTextView>(R.id.header2).setAppDesignType(appDesignType)
        findViewById<MathMlTextView>(R.id.caption).setOnClickListener(this@ShowHideView)
        findViewById<MathMlTextView>(R.id.caption).setAppDesignType(appDesignType)
        findViewById<MathMlTextView>(R.id.credits).setOnClickListener(this@ShowHideView)
        findViewById<MathMlTextView>(R.id.credits).setAppDesignType(appDesignType)
        findViewById<MathMlTextView>(R.id.answer).setOnClickListener(this@ShowHideView)
    }

    /**
     * Uses the description of the pair from the last bindElement as the page number; does nothing
     * when holder is null.
     */
    fun bindPageNumber(holder: CitationViewHolder?, citPageNumber: ContentUrnReference) {
        holder?.let {
            val pageNumber = showHideElement?.description
            it.setTextIfMatches(pageNumber,
                    showHideElement?.classNames, citPageNumber,
                    (findViewById<MathMlTextView>(R.id.tv_page_number)))
        }
    }

    /**
     * Rewrites text.text in place, first replacing math with placeholders collected into
     * text.placeholders, then footnote superscripts via parseListener, builds link spans from the
     * result and sets them on the view. The holder then gets the first chance to bind; when it
     * returns false, bindListItem runs, and with no holder nothing further happens.
     */
    private fun bindTextElement(text: TextElement2, holder: CitationViewHolder?, textView: MathMlTextView) {
        // Gives replaceMathWithPlaceholders a list to fill when the element has none.
        if (text.placeholders == null) {
            text.placeholders = ArrayList()
        }
        text.text = ViewUtils.replaceMathWithPlaceholders(
            text.text,
            text.placeholders
        )
        val html = ViewUtils.replaceFootnoteSups(text.text, parseListener)
        val builder: SpannableStringBuilder = ViewUtils
            .fromHtmlWithLinks(
                context,
                html,
                null,
                interactiveTapListener,
                themeMode,
                holder?.designTheme
            )
        // Links are drawn with a transparent link color rather than the view's default.
        textView.setLinkTextColor(Color.TRANSPARENT)
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(builder, TextView.BufferType.SPANNABLE)
        if (holder == null || !holder.bindTextElement(context, text, textView)) {
            holder?.bindListItem(null, textView, text, "TextViewHolder")
        }
    }


    /**
     * Clicks from the parent layout and the registered text views all end up here.
     */
    override fun onClick(v: View?) {
        textSelectionListener?.let {
            it.onCursorEnabledChanged(false)
        }
    }

    /**
     * Only stores the value; nothing changes on screen until applyScaleValue.
     */
    fun setScaleValue(scaleValue: Float) {
        this.scaleValue = scaleValue
    }

    /**
     * Applies the stored scale to ten views, including both containers. Values of -1 or below are
     * skipped, so -1 leaves text as it is while 1.2 is passed to every view with the current
     * autoScale flag.
     */
    fun applyScaleValue() {
        scaleValue?.let {
            if (it > -1) {
                ViewUtils.scaleViewText(findViewById<MathMlTextView>(R.id.header1), it, autoScale)
                ViewUtils.scaleViewText(findViewById<MathMlTextView>(R.id.header2), it, autoScale)
                ViewUtils.scaleViewText(findViewById<MathMlTextView>(R.id.caption), it, autoScale)
                ViewUtils.scaleViewText(
                    findViewById<MathMlTextView>(R.id.questionText),
                    it,
                    autoScale
                )
                ViewUtils.scaleViewText(findViewById<MathMlTextView>(R.id.credits), it, autoScale)
                ViewUtils.scaleViewText(
                    findViewById<MathMlTextView>(R.id.tv_page_number),
                    it,
                    autoScale
                )
                ViewUtils.scaleViewText(findViewById<MathMlTextView>(R.id.answer), it, autoScale)
                ViewUtils.scaleViewText(
                    findViewById<LinearLayout>(R.id.questionContainer),
                    it,
                    autoScale
                )
                ViewUtils.scaleViewText(
                    findViewById<LinearLayout>(R.id.answerContainer),
                    it,
                    autoScale
                )
                ViewUtils.scaleViewText(findViewById<MathMlTextView>(R.id.answerText), it, autoScale)
            }
        }
    }

    /**
     * Read only by applyScaleValue, so set it before that call.
     */
    fun setAutoScale(autoScale: Boolean) {
        this.autoScale = autoScale
    }

    /**
     * Applies at once, unlike scale and all-caps; tv_page_number is not among the views changed.
     */
    fun setLineSpacing(lineSpacing: Float) {
        ViewUtils.applyLineSpacing(context, findViewById(R.id.header1), lineSpacing)
        ViewUtils.applyLineSpacing(context, findViewById(R.id.header2), lineSpacing)
        ViewUtils.applyLineSpacing(context, findViewById(R.id.caption), lineSpacing)
        ViewUtils.applyLineSpacing(context, findViewById(R.id.questionText), lineSpacing)
        ViewUtils.applyLineSpacing(context, findViewById(R.id.credits), lineSpacing)
        ViewUtils.applyLineSpacing(context, findViewById(R.id.answer), lineSpacing)
        ViewUtils.applyLineSpacing(context, findViewById(R.id.questionContainer), lineSpacing)
        ViewUtils.applyLineSpacing(context, findViewById(R.id.answerContainer), lineSpacing)
        ViewUtils.applyLineSpacing(context, findViewById(R.id.answerText), lineSpacing)
    }

    /**
     * Read during binding by bindTextElement and setTheme, so call before bindElement.
     */
    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }

    /**
     * Read by setTheme and passed to the text views during bindElement, so call before binding.
     */
    fun setAppDesignType(designType: DesignVariant) {
        appDesignType = designType
    }

    fun setInteractiveTapListener(interactiveTap: ElementCallbacks) {
        interactiveTapListener = interactiveTap
    }

    fun setParseListener(parseListener: ContentLookup?) {
        this.parseListener = parseListener
    }

    fun setStateChangeListener(stateChangeListener: ItemSelectionListener?) {
        this.stateChangeListener = stateChangeListener
    }

    fun setTextSelectionListerner(textSelectionListener: TextSelectionListener?) {
        this.textSelectionListener = textSelectionListener
    }

    /**
     * Animates the rotation property from rotationAngle by 180 degrees, negative when expanding,
     * then advances rotationAngle by 180 modulo 360.
     */
    private fun rotateDropdown(isExpand: Boolean) {
        val dropDownIcon = findViewById<ImageView>(R.id.dropDownIcon)
        val initialRotation = rotationAngle.toFloat()
        val targetRotation = initialRotation + if (isExpand) -rotationDelta else rotationDelta
        val rotationAnimator =
            ObjectAnimator.ofFloat(dropDownIcon, "rotation", initialRotation, targetRotation)
        rotationAnimator.duration = animationDuration
        rotationAnimator.start()
        rotationAngle = (rotationAngle + rotationDelta) % fullRotation
    }

    /**
     * Picks the dropdown icon and action label color from themeMode, each resource chosen by
     * ViewUtils.selectByDesignThree from appDesignType. isExpand true flips the icon with
     * rotationX 180; false leaves rotationX as it is.
     */
    private fun setTheme(isExpand: Boolean) {
        when (themeMode) {
            2 -> {
                findViewById<ImageView>(R.id.dropDownIcon).setImageResource(
                    ViewUtils.selectByDesignThree(
                        appDesignType,
                        R.drawable.ic_altair_expand_sepia,
                        R.drawable.ic_mojo_expand_sepia,
                        R.drawable.ic_global_expand_sepia
                    )
                )
                findViewById<MathMlTextView>(R.id.answerText).setTextColor(
                    ContextCompat.getColor(
                        context, ViewUtils.selectByDesignThree(
                            appDesignType,
                            R.color.cite_sepia_text_color,
                            R.color.cite_mojo_sepia_glossary,
                            R.color.cite_global_light_teal
                        )
                    )
                )
            }

            3 -> {
                findViewById<ImageView>(R.id.dropDownIcon).setImageResource(
                    ViewUtils.selectByDesignThree(
                        appDesignType,
                        R.drawable.ic_altair_expand_night,
                        R.drawable.ic_mojo_expand_night,
                        R.drawable.ic_global_expand_night
                    )
                )
                findViewById<MathMlTextView>(R.id.answerText).setTextColor(
                    ContextCompat.getColor(
                        context, ViewUtils.selectByDesignThree(
                            appDesignType,
                            R.color.cite_rp_night_header_font_color,
                            R.color.cite_mojo_night_glossary,
                            R.color.cite_global_dark_teal
                        )
                    )
                )
            }

            else -> {
                findViewById<ImageView>(R.id.dropDownIcon).setImageResource(
                    ViewUtils.selectByDesignThree(
                        appDesignType,
                        R.drawable.ic_altair_expand,
                        R.drawable.ic_mojo_expand_sepia,
                        R.drawable.ic_global_expand_sepia
                    )
                )
                findViewById<MathMlTextView>(R.id.answerText).setTextColor(
                    ContextCompat.getColor(
                        context, ViewUtils.selectByDesignThree(
                            appDesignType,
                            R.color.cite_show_hide_show_answer_text_color,
                            R.color.cite_mojo_sepia_glossary,
                            R.color.cite_global_light_teal
                        )
                    )
                )
            }
        }

        if (isExpand) {
            val dropDownIcon = findViewById<ImageView>(R.id.dropDownIcon)
            dropDownIcon.rotationX = 180f
        }
    }

    /**
     * Starts at alpha 0 and VISIBLE so the panel fades in from transparent.
     */
    private fun showAnswerLayout() {
        findViewById<LinearLayout>(R.id.answerLayout).apply {
            alpha = 0f
            visibility = VISIBLE
            animate()
                .alpha(1f)
                .setDuration(animationDuration)
                .setListener(null)
        }

        // Always the hide_answer string resource, never the pair's own label element.
        findViewById<MathMlTextView>(R.id.answerText).setText(R.string.hide_answer)
    }

    /**
     * Applies the stored allCaps flag to the same views as applyScaleValue, containers included;
     * call setAllCapsValue first.
     */
    fun applyAllCapsValue() {
        ViewUtils.setAllCapsRecursive(
            findViewById<MathMlTextView>(R.id.header1),
            allCaps
        )
        ViewUtils.setAllCapsRecursive(
            findViewById<MathMlTextView>(R.id.header2),
            allCaps
        )
        ViewUtils.setAllCapsRecursive(
            findViewById<MathMlTextView>(R.id.caption),
            allCaps
        )
        ViewUtils.setAllCapsRecursive(
            findViewById<MathMlTextView>(R.id.questionText),
            allCaps
        )
        ViewUtils.setAllCapsRecursive(
            findViewById<MathMlTextView>(R.id.credits),
            allCaps
        )
        ViewUtils.setAllCapsRecursive(
            findViewById<MathMlTextView>(R.id.tv_page_number),
            allCaps
        )
        ViewUtils.setAllCapsRecursive(
            findViewById<MathMlTextView>(R.id.answer),
            allCaps
        )
        ViewUtils.setAllCapsRecursive(
            findViewById<LinearLayout>(R.id.questionContainer),
            allCaps
        )
        ViewUtils.setAllCapsRecursive(
            findViewById<LinearLayout>(R.id.answerContainer),
            allCaps
        )
        ViewUtils.setAllCapsRecursive(
            findViewById<MathMlTextView>(R.id.answerText),
            allCaps
        )
    }


    /**
     * Only stores the flag; applyAllCapsValue applies it.
     */
    fun setAllCapsValue(allCaps: Boolean) {
        this.allCaps = allCaps
    }


    /**
     * Runs the holder's match highlighting on the seven text views; the page number and both
     * containers are not included.
     */
    fun highlight(holder: CitationViewHolder, highlightText: String) {
        holder.highlightMatches(
            this.findViewById<MathMlTextView>(R.id.header1),
            highlightText
        )
        holder.highlightMatches(
            this.findViewById<MathMlTextView>(R.id.questionText),
            highlightText
        )
        holder.highlightMatches(
            this.findViewById<MathMlTextView>(R.id.answerText),
            highlightText
        )
        holder.highlightMatches(
            this.findViewById<MathMlTextView>(R.id.credits),
            highlightText
        )
        holder.highlightMatches(
            this.findViewById<MathMlTextView>(R.id.header2),
            highlightText
        )
        holder.highlightMatches(
            this.findViewById<MathMlTextView>(R.id.caption),
            highlightText
        )
        holder.highlightMatches(
            this.findViewById<MathMlTextView>(R.id.answer),
            highlightText
        )
    }
}
