package com.melvivik.flashcards.lib.util.ui.input

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvivik.flashcards.lib.R

/**
 * A parent class for the custom input layout; any new view blocks to the custom input layout
 * should inherit this class so views can share and retrieve data with the main component.
 */
abstract class BaseInputLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * TextView displaying the title for the custom input layout.
     */
    protected lateinit var titleTextView: TextView

    /**
     * TextView displaying the required label for the custom input layout.
     */
    protected lateinit var isRequiredTextView: TextView

    /**
     * TextView displaying the error message for the custom input layout.
     */
    protected lateinit var errorMessageTextView: TextView

    /**
     * The main ConstraintLayout of the custom input layout, whose background reflects the error mode.
     */
    protected lateinit var mainConstraintLayout: ConstraintLayout

    /**
     * The listener for custom input layout compound views.
     */
    protected var listener: InputListener? = null

    /**
     * A flag indicating the custom input layout view has to be display in required mode.
     */
    protected var isRequired: Boolean = false

    /**
     * A flag indicating the custom input layout view has to be display in error mode.
     */
    protected var isErrorModeOn = false

    /**
     * The title that the custom input layout displays.
     */
    protected var titleText: String = ""

    /**
     * The hint that the custom input layout displays.
     */
    protected var hintText: String = ""

    /**
     * The error text that the custom input layout displays.
     */
    protected var errorMessage = "Enter valid input."

    /**
     * The MaxLength that the custom input layout displays.
     */
    protected var textInputMaxLength: Int = -1

    /**
     * The textInputMaxLines that the custom input layout displays.
     */
    protected var textInputMaxLines: Int = -1

    /**
     * The number of lines of the text input.
     */
    protected var textInputLines: Int = -1

    /**
     * The input type of the text input.
     */
    protected var textInputType: Int = 8192

    /**
     * The icon that the custom input layout displays.
     */
    protected var inputIcon: Drawable? = null

    /**
     * Text count property.
     */
    protected var isTextCountVisible = false

    /**
     * The input layout mode.
     */
    protected var layoutMode = InputMode.INPUT_TEXT

    /**
     * Suffix marking a required view.
     */
    protected val textRequired: String = " required"

    /**
     * Different text input modes offered by the custom input layout view.
     */
    enum class InputMode(val label: String) {
        INPUT_TEXT("mode_text"),
        INPUT_DATE("mode_date"),
        INPUT_TIME("mode_time"),
        INPUT_OTHER("mode_other");

        /**
         * Returns the label rather than the constant name, so the string matches the values that
         * findByLabel looks up.
         */
        override fun toString(): String {
            return label
        }

        // Enum static method needs to be added in order to
        // find related enum instance from a string.
        companion object {
            /**
             * Returns INPUT_TEXT when the label is null or matches no constant, so a missing or
             * mistyped layoutMode attribute falls back to plain text input.
             */
            fun findByLabel(label: String?) = values().find { it.label == label } ?: INPUT_TEXT
        }
    }

    /**
     * Loads the defined custom input layout attributes such as title, hint text,
     * MaxLength, error message and so forth from the given [attrs] [AttributeSet].
     *
     * @param context - context
     * @param attrs  - attrs
     */
    protected open fun loadAttributes(context: Context, attrs: AttributeSet?) {
        // With no attributes, every property keeps its default, for example -1 for the length and
        // line limits and INPUT_TEXT for the mode.
        if (attrs != null) {
            val typedArray =
                context.theme.obtainStyledAttributes(attrs, R.styleable.CustomInputLayout, 0, 0)

            // The finally block recycles the TypedArray even when a read throws, because a
            // TypedArray must be recycled after use.
            try {
                layoutMode = InputMode.findByLabel(typedArray.getString(
                    R.styleable.CustomInputLayout_layoutMode))
                isRequired = typedArray.getBoolean(R.styleable.CustomInputLayout_isRequired,
                    isRequired)
                // getString yields null for an unset attribute, so the current default is kept
                // instead of being replaced with null.
                titleText = typedArray.getString(R.styleable.CustomInputLayout_titleText)
                    ?: titleText
                hintText = typedArray.getString(R.styleable.CustomInputLayout_hintText)
                    ?: hintText
                errorMessage = typedArray.getString(R.styleable.CustomInputLayout_errorMessage)
                    ?: errorMessage
                // Each current value is passed as the fallback, so an attribute that is absent
                // leaves the property as it was.
                textInputMaxLength = typedArray.getInt(R.styleable.CustomInputLayout_textInputMaxLength,
                     textInputMaxLength)
                textInputMaxLines = typedArray.getInt(R.styleable.CustomInputLayout_textInputMaxLines,
                    textInputMaxLines)
                textInputLines = typedArray.getInt(R.styleable.CustomInputLayout_customILTextInputLines,
                    textInputLines)
                textInputType = typedArray.getInt(R.styleable.CustomInputLayout_android_inputType,
                    textInputType)
                // Unlike the other reads, this has no fallback: a missing icon sets inputIcon to
                // null even if it was set before.
                inputIcon = typedArray.getDrawable(R.styleable.CustomInputLayout_customILIcon)
                isTextCountVisible = typedArray.getBoolean(R.styleable.CustomInputLayout_customILTextCountVisible ,
                    isTextCountVisible)
            } finally {
                typedArray.recycle()
            }
        }
    }

    /**
     * Shows error in the custom input layout view.
     *
     * @param errorMessage The error message to show at the bottom of the custom input layout.
     * @param errorMode A flag indicating the error mode needs to be on or off.
     */
    fun showError(errorMessage: String, errorMode: Boolean) {
        // The text is set even when errorMode is false, in which case it stays hidden until error
        // mode is turned on.
        errorMessageTextView.text = errorMessage
        setErrorView(errorMode)
    }

    /**
     *  Sets custom input layout listener to implement item through this class level.
     *
     */
    fun setCustomBaseInputLayoutListener(listener: InputListener) {
        this.listener = listener
    }

    /**
     * Applies error mode to the custom input layout view.
     *
     * @param errorMode A flag indicating the error mode needs to be on or off.
     */
    fun setErrorView(errorMode: Boolean) {
        // Requires errorMessageTextView and mainConstraintLayout to be initialised by the subclass
        // first; otherwise the lateinit access throws.
        this.isErrorModeOn = errorMode
        if (errorMode) {
            errorMessageTextView.visibility = TextView.VISIBLE
            mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_error)
        } else {
            // GONE rather than INVISIBLE, so the hidden message takes up no space in the layout.
            errorMessageTextView.visibility = TextView.GONE
            // Leaving error mode always applies the focus background, whatever the focus state of
            // the view.
            mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_focus)
        }
    }

    /**
     * Sets the passed text on the title view of the custom input layout.
     */
    fun setTitle(titleText: String) {
        // Changes only the displayed text; titleText, the value read from attributes, is left
        // unchanged.
        titleTextView.text = titleText
    }

    // Input Listener for custom Input Layout Event.
    interface InputListener {
        fun onItemClick(view: View?, position: Int)
    }
}
