/*
 * Shows one card of a match game as either a term or a definition, chosen by the card type in the
 * data, and styles it by a selection state. Setting data goes through showData, which fills and
 * shows one of the term text, the scrollable definition or the hero image, or hides all three for
 * null data or an unknown card type. Setting state goes through applyState for the background and
 * feedback icon. Both setters end by rebuilding the accessibility text from the private
 * contentDescription saved by showData and the current state.
 */
package com.dratetia.study.match.ui

import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import com.dratetia.aquila.common.text.ImageLoader
import com.dratetia.aquila.common.ui.span.StrikethroughTagHandler
import com.dratetia.aquila.common.ui.widget.image.PlaceholderImageView
import com.dratetia.study.match.R
import com.dratetia.study.match.data.StudyMatchCardData

/**
 * Used on the Study Match screen to display one side of a possible match. The same view is used to render
 * either the term side or the definition side of a match
 */
class StudyMatchCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr)
{
    /**
     * Used to provide data in the Card to render
     */
    var data: StudyMatchCardData? = null
    set(value)
    {
        // Set content and visibility based upon card type.
        value?.let { showData(it) } ?: hideContent()
        // The field is assigned only after showData or hideContent has updated the views, and
        // updateContentDescription reads the text showData stored, not this field.
        field = value
        updateContentDescription()
    }

    val TAG = "MatchCardView"

    /**
     * Used to set the style of the card
     */
    var state = CardState.DEFAULT
    set(value)
    {
        // Background and icon are redrawn only when the state actually changes, but the
        // description below is refreshed on every assignment.
        if (field != value)
        {
            applyState( value )
        }
        field = value
        updateContentDescription()
    }

    /**
     * @return int color resolved on current theme
     */
    @ColorInt fun getColorFromAttr(context: Context, @AttrRes attrColor: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true ) : Int
    {
        // With resolveRefs true, an attribute that points at a color resource is followed to its
        // final value, so data holds the packed ARGB color.
        context.theme.resolveAttribute( attrColor, typedValue, resolveRefs )
        return typedValue.data
    }

    /**
     * Plain text of the side being shown, written by showData and read by
     * updateContentDescription; it is empty when the data had no text.
     */
    private var contentDescription: String = ""
    private val root : CardView
    private val term : AppCompatTextView
    private val definitionContainer : NestedScrollView
    private val definition : AppCompatTextView
    private val hero : PlaceholderImageView
    private val feedbackImage : ImageView

    init
    {
        // Inflating with this as the parent attaches the layout to this FrameLayout, so the
        // findViewById lookups below search its children.
        LayoutInflater.from( context ).inflate(R.layout.view_study_match_card, this)

        root = findViewById( R.id.root )
        term = findViewById( R.id.term )
        definitionContainer = findViewById( R.id.definition_container )
        definition = findViewById( R.id.definition )
        hero = findViewById( R.id.hero )
        feedbackImage = findViewById( R.id.feedback_image )
        // Setting a listener makes the definition text clickable, so it would take the tap itself;
        // forwarding to performClick lets a tap on the definition reach the card's own click
        // listener.
        definition.setOnClickListener( { performClick() } )

        // The state setter applies only changes, so the initial DEFAULT styling has to be applied
        // here once.
        applyState( CardState.DEFAULT )
    }

    /**
     * Runs for null data and for unrecognized card types, and also resets the background and
     * feedback icon to the DEFAULT look.
     */
    private fun hideContent()
    {
        term.visibility = GONE
        definitionContainer.visibility = GONE
        hero.visibility = GONE
        applyState( CardState.DEFAULT )
    }

    private fun updateContentDescription()
    {
        // For SELECTED the stored text is put into a formatted string resource, so a term "cat" is
        // announced inside the selected wording; every other state uses the text as is.
        val contentDescription = when (state)
        {
            CardState.SELECTED -> context.getString( R.string.a11y_study_match_selected, this.contentDescription )
            else -> this.contentDescription
        }
        // All three views get the same text, so whichever one is visible announces it.
        term.contentDescription = contentDescription
        definition.contentDescription = contentDescription
        hero.contentDescription = contentDescription
    }
    
    private fun showData( data: StudyMatchCardData )
    {
        // cardType is compared exactly, so anything other than "TERM" or "DEFINITION", null
        // included, falls through to hideContent.
        if ( TextUtils.equals( "TERM", data.cardType ) )
        {
            contentDescription = data.term ?: ""
            // Non-empty text is parsed as HTML, with StrikethroughTagHandler passed as the handler
            // for tags Html does not handle itself; API 24 and newer use the overload taking
            // FROM_HTML_MODE_LEGACY, older releases the deprecated one, and empty text becomes an
            // empty string.
            term.setText( if( !contentDescription.isNullOrEmpty() ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml( contentDescription, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler() )
                else
                    @Suppress("DEPRECATION")
                    Html.fromHtml( contentDescription, null, StrikethroughTagHandler() )
            }
            else
            {
                ""
            }, TextView.BufferType.SPANNABLE )
            term.visibility = VISIBLE
            definitionContainer.visibility = GONE
            hero.visibility = GONE
        }
        else if( TextUtils.equals( "DEFINITION", data.cardType ) )
        {
            // The hero image address comes from data.example, and the image is used only when
            // data.imageUrl is not "audio" and that address is non-empty; for example, imageUrl
            // "audio" with a non-empty example still shows the definition text.
            val imageUrl : String = data.example ?: ""
            // "audio" entries are not shown as a hero image
            val isHero : Boolean = data.imageUrl != "audio" && imageUrl.isNotEmpty()

            if( isHero )
            {
                // In the image case the description is taken from data.audioUrl rather than from
                // the definition.
                contentDescription = data.audioUrl ?: ""
                ImageLoader.loadImage( hero, imageUrl )
            }
            else
            {
                contentDescription = data.definition ?: ""
                definition.setText( if( !contentDescription.isNullOrEmpty() )
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        Html.fromHtml( contentDescription, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler())
                    else
                        @Suppress("DEPRECATION")
                        Html.fromHtml( contentDescription, null, StrikethroughTagHandler())
                }
                else
                {
                    ""
                }, TextView.BufferType.SPANNABLE )
            }


            term.visibility = GONE
            // The term is hidden for definitions, and exactly one of the scrollable definition or
            // the hero image is visible.
            definitionContainer.visibility = if( isHero ) GONE else VISIBLE
            hero.visibility = if( isHero ) VISIBLE else GONE
        }
        else
        {
            hideContent()
        }
    }

    private fun applyState( state : CardState )
    {
        // Set background
        val background = when( state )
        {
            // Each state has its own background drawable; DEFAULT and any other state use the
            // default one.
            CardState.CORRECT -> R.drawable.bg_study_match_card_correct
            CardState.INCORRECT -> R.drawable.bg_study_match_card_incorrect
            CardState.SELECTED -> R.drawable.bg_study_match_card_selected
            else -> R.drawable.bg_study_match_card_default
        }

        when( state )
        {
            CardState.CORRECT ->
            {
                feedbackImage.visibility = VISIBLE
                feedbackImage.setImageResource( R.drawable.ic_study_correct )
                // SRC_IN keeps the icon's shape from its alpha and replaces its color with the
                // theme color for a correct selection.
                feedbackImage.setColorFilter(getColorFromAttr(context, R.attr.matchWidgetStrokeCorrectSelectionColor), PorterDuff.Mode.SRC_IN)

            }
            CardState.INCORRECT ->
            {
                feedbackImage.visibility = VISIBLE
                feedbackImage.setImageResource( R.drawable.ic_study_incorrect )
                feedbackImage.setColorFilter(getColorFromAttr(context, R.attr.matchWidgetStrokeWrongSelectionColor), PorterDuff.Mode.SRC_IN)
            }
            else -> feedbackImage.visibility = GONE
        }

        root.setBackgroundResource( background )
    }

    enum class CardState
    {
        DEFAULT,
        SELECTED,
        CORRECT,
        INCORRECT,
    }
}
