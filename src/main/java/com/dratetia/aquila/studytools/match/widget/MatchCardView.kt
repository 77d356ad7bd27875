/*
 * A match-game card that shows either a term as HTML-styled text, or a definition as text or an
 * image, and marks selection and answer outcome through background and elevation. Setting data
 * binds that content, or hides everything for null or an unknown card type. Setting state redraws
 * visuals only when the value differs. Both setters finish by pushing the current text, wrapped as
 * selected when needed, to the content description of all three child views.
 */
package com.dratetia.aquila.studytools.match.widget

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.dratetia.aquila.common.text.loadImage
import com.dratetia.aquila.common.ui.span.StrikethroughTagHandler
import com.dratetia.aquila.common.ui.widget.image.PlaceholderImageView
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.studytools.match.data.CardData

class MatchCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    enum class CardState { DEFAULT, SELECTED, CORRECT, INCORRECT }

    /**
     * Inflating with this view as root attaches the layout, so the findViewById calls on the
     * following lines find children that are already added.
     */
    private val cardView: MaterialCardView =
        LayoutInflater.from(context).inflate(R.layout.view_studytools_match_card, this)
            .findViewById(R.id.root)
    private val termView: MaterialTextView = findViewById(R.id.term)
    private val definitionContainer: ScrollView = findViewById(R.id.definition_container)
    private val definitionView: MaterialTextView = findViewById(R.id.definition)
    private val heroView: PlaceholderImageView = findViewById(R.id.hero)
    val TAG = "MatchCardView"

    /**
     * Holds the spoken text of the last bound card. It shadows View's property of the same name,
     * and updateContentDescription copies it onto the child views.
     */
    private var contentDescription: String = ""

    init {
        // Taps on the definition text are routed to the card's own click handling through
        // performClick.
        definitionView.setOnClickListener { performClick() }
    }

    var state: CardState = CardState.DEFAULT
        set(value) {
            // Visuals are redrawn only on a change, but the field and the description are
            // refreshed on every assignment.
            if (value != field) {
                applyState(value)
            }

            field = value
            updateContentDescription()
        }

    var data: CardData? = null
        set(value) {
            // Null data goes to resetCard, which hides all content and restores default visuals
            // without changing the state field.
            value?.let {
                bindCardData(it)
            } ?: resetCard()

            field = value
            updateContentDescription()
        }

    init {
        // The initial state value never passes through its setter, so the default background and
        // elevation are applied here explicitly. This block runs after the views above are
        // initialized.
        applyState(CardState.DEFAULT)
    }

    private fun resetCard() {
        termView.visibility = View.GONE
        definitionContainer.visibility = View.GONE
        heroView.visibility = View.GONE
        applyState(CardState.DEFAULT)
    }

    private fun updateContentDescription() {
        val textToRead = when (state) {
            // For SELECTED, the stored text is wrapped in the selected accessibility string; every
            // other state reads the text alone.
            CardState.SELECTED -> context.getString(R.string.a11y_quiz_selected, contentDescription)
            else -> contentDescription
        }

        termView.contentDescription = textToRead
        definitionView.contentDescription = textToRead
        heroView.contentDescription = textToRead
    }

    private fun bindCardData(data: CardData) {
        // TextUtils.equals accepts a null cardType, which matches neither branch and falls through
        // to resetCard.
        if (TextUtils.equals("TERM", data.cardType)) {
            val termText = data.term.orEmpty()

            contentDescription = termText
            termView.setText(
                if (!TextUtils.isEmpty(termText)) {
                    // API 24 and up use the overload that takes flags, and older versions use the
                    // one without. Both apply StrikethroughTagHandler, and an empty term skips
                    // parsing and sets an empty string.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(
                            termText,  /* flags = */
                            Html.FROM_HTML_MODE_LEGACY,  /* imageGetter = */
                            null,  /* tagHandler = */
                            StrikethroughTagHandler()
                        )
                    } else {
                        Html.fromHtml(termText,  /* imageGetter = */null,  /* tagHandler = */StrikethroughTagHandler())
                    }
                } else {
                    ""
                },
                TextView.BufferType.SPANNABLE
            )

            termView.visibility = View.VISIBLE
            definitionContainer.visibility = View.GONE
            heroView.visibility = View.GONE
        } else if (TextUtils.equals("DEFINITION", data.cardType)) {
            val mediaUrl = data.mediaUrl.orEmpty()
            // A null mediaType with a URL still counts as an image card, while audio media shows
            // the definition text. For example, mediaType "image" with a non-empty URL shows the
            // hero view and hides the text.
            val isImageCard = data.mediaType != "audio" && !mediaUrl.isEmpty()
            if (isImageCard) {
                // Image cards are announced by their alt text rather than by the definition.
                contentDescription = data.mediaAlt.orEmpty()
                heroView.loadImage(mediaUrl)
            } else {
                val definitionText = data.definition.orEmpty()

                contentDescription = definitionText
                definitionView.setText(
                    if (!TextUtils.isEmpty(definitionText)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(
                                definitionText,  /* flags = */
                                Html.FROM_HTML_MODE_LEGACY,  /* imageGetter = */
                                null,  /* tagHandler = */
                                StrikethroughTagHandler()
                            )
                        } else {
                            Html.fromHtml(definitionText,  /* imageGetter = */null,  /* tagHandler = */StrikethroughTagHandler())
                        }
                    } else {
                        ""
                    },
                    TextView.BufferType.SPANNABLE
                )
            }

            termView.visibility = View.GONE
            definitionContainer.visibility = if (isImageCard) View.GONE else View.VISIBLE
            heroView.visibility = if (isImageCard) View.VISIBLE else View.GONE
        } else {
            resetCard()
        }
    }

    private fun applyState(state: CardState) {
        val backgroundRes = when (state) {
            CardState.SELECTED -> R.drawable.bg_match_card_selected
            CardState.CORRECT -> R.drawable.bg_match_card_correct
            CardState.INCORRECT -> R.drawable.bg_match_card_incorrect
            else -> R.drawable.bg_match_card_default
        }

        val elevation = when (state) {
            // Every non-default state lifts the card by 16 through translationZ so it draws above
            // its neighbours; the default state sits flat at 0.
            CardState.SELECTED, CardState.CORRECT, CardState.INCORRECT -> 16F
            else -> 0F
        }

        cardView.setBackgroundResource(backgroundRes)
        cardView.translationZ = elevation
    }
}
