/*
 * Shows a compact reading panel with three theme radio buttons, coded 1 white, 2 sepia and 3
 * black, plus a seek bar, and reports choices to a ConfigListener. A host calls
 * setReadingPreferencesHandler and setShowLabel before setPreferences, which fills the
 * localization, sets the seek bar, notifies the listener and applies the theme. Theme taps record
 * selectedTheme, notify the listener and restyle through applyTheme. Seek bar moves only store and
 * announce the value; the listener gets it when a drag stops, or on close along with the theme.
 */
package app.dratetia.com.readingpreferenceview.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.dratetia.com.readingpreferenceview.R
import app.dratetia.com.readingpreferenceview.listener.ConfigListener
import app.dratetia.com.readingpreferenceview.model.ReadingPreferenceLocalization

class ReadingPreferencesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Theme code 1, 2 or 3 as used by applyTheme; -1 until setPreferences or a theme tap sets it,
     * and it is what the close button reports.
     */
    private var selectedTheme: Int = -1
    /**
     * Null until setReadingPreferencesHandler; every call goes through ?., so nothing is reported
     * before a listener is set.
     */
    private var configListener: ConfigListener? = null
    /**
     * Read only inside setPreferences, so changing it afterward has no effect until the next
     * setPreferences call.
     */
    private var showLabel: Boolean = true
    /**
     * Last seek bar position; -1 until setPreferences or the first progress change, which can also
     * be reported on close.
     */
    private var currentProgress = -1
    /**
     * Set only by setPreferences. onProgressChanged reads it, so setPreferences must run before
     * the seek bar changes, or the lateinit access throws UninitializedPropertyAccessException.
     */
    private lateinit var localization: ReadingPreferenceLocalization

    /**
     * Listeners are attached at construction, so the seek bar and buttons respond even before
     * setPreferences is called.
     */
    init {
        LayoutInflater.from(context).inflate(
            R.layout.ada_reading_preference_view,
            this,
            true
        )

        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(this)
        findViewById<ImageView>(R.id.imgClose).setOnClickListener(this)
        findViewById<RadioButton>(R.id.txtWhite).setOnClickListener(this)
        findViewById<RadioButton>(R.id.txtSepia).setOnClickListener(this)
        findViewById<RadioButton>(R.id.txtBlack).setOnClickListener(this)
    }

    /**
     * Passes a given localization through unchanged. Null is replaced by one built from this
     * view's string resources.
     */
    private fun ensureLocalization(localization: ReadingPreferenceLocalization?) =
        localization ?: ReadingPreferenceLocalization(
            whiteLabel = context.getString(R.string.ada_reading_pref_radio_btn_white),
            sepiaLabel = context.getString(R.string.ada_reading_pref_radio_btn_sepia),
            allySeekbarLabel = context.getString(R.string.ally_ada_font_size_change)
        )

    /**
     * MULTIPLY multiplies each pixel of the progress drawable by bgColor. The thumb is replaced
     * outright, so a null drawable leaves the bar without a thumb.
     */
    private fun applySeekbarColors(bgColor: Int, thumb: Drawable?) {
        val seekBar = findViewById<SeekBar>(R.id.seekBar)
        seekBar.progressDrawable.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY)
        seekBar.thumb = thumb
    }

    /**
     * Theme clicks record the chosen theme, so close reports it, and notify the listener before
     * restyling.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgClose -> {
                val imgClose = findViewById<ImageView>(R.id.imgClose)
                // Sends both stored values at once; either is -1 if it was never set.
                configListener?.onPreferenceUpdated(currentProgress, selectedTheme, imgClose.contentDescription.toString())
            }
            R.id.txtWhite -> {
                selectedTheme = 1
                configListener?.onColorChanged(1)
                applyTheme(1)
            }
            R.id.txtSepia -> {
                selectedTheme = 2
                configListener?.onColorChanged(2)
                applyTheme(2)
            }
            R.id.txtBlack -> {
                selectedTheme = 3
                configListener?.onColorChanged(3)
                applyTheme(3)
            }
        }
    }

    /**
     * Stores every change, including ones made in code, and speaks the localized label each time.
     * The listener is not called here.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        currentProgress = progress

        seekBar?.announceForAccessibility(localization.allySeekbarLabel)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * The listener hears the value only after a user drag ends, not on every step.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        configListener?.onPageChanged2(currentProgress)
    }

    /**
     * Replaces any earlier listener; later events go only to this one.
     */
    fun setReadingPreferencesHandler(readingPreferenceHandler: ConfigListener) {
        this.configListener = readingPreferenceHandler
    }

    /**
     * True, the default, makes setPreferences add drawable padding and theme texts to the radio
     * buttons. False leaves the layout's own text and padding.
     */
    fun setShowLabel(show: Boolean) {
        showLabel = show
    }

    /**
     * Only restyles the panel and sets the radio check states; it neither updates selectedTheme
     * nor notifies the listener. Values other than 1, 2 and 3 change nothing.
     */
    fun applyTheme(theme: Int) {
        when (theme) {
            1 -> {
                findViewById<RadioButton>(R.id.txtWhite).setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ada_reading_pref_btn_white_selected, 0, 0
                )
                findViewById<RadioButton>(R.id.txtSepia).setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ada_reading_pref_btn_sepia_unselected, 0, 0
                )
                findViewById<RadioButton>(R.id.txtBlack).setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ada_reading_pref_btn_black_unselected, 0, 0
                )
                findViewById<ConstraintLayout>(R.id.readingPreferenceRootLayout).setBackgroundResource(
                    R.drawable.ada_reading_pref_white_background
                )
                applySeekbarColors(
                    ContextCompat.getColor(context, R.color.ada_reading_pref_white_seekbar_color),
                    ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_seekbar_thumb_tint_white)
                )

                findViewById<ImageView>(R.id.imgClose).setImageResource(R.drawable.ada_reading_pref_ic_close_24_black)
                findViewById<ImageView>(R.id.small_font_label).setImageResource(R.drawable.ada_reading_pref_ic_little_a_black)
                findViewById<ImageView>(R.id.large_font_label).setImageResource(R.drawable.ada_reading_pref_ic_big_a_black)
                findViewById<RadioButton>(R.id.txtWhite).setTextColor(ContextCompat.getColor(context, R.color.ada_reading_pref_seekbar_outer_line_black))
                findViewById<RadioButton>(R.id.txtSepia).setTextColor(ContextCompat.getColor(context, R.color.ada_reading_pref_seekbar_outer_line_black))
                findViewById<RadioButton>(R.id.txtBlack).setTextColor(ContextCompat.getColor(context, R.color.ada_reading_pref_seekbar_outer_line_black))
                findViewById<TextView>(R.id.displayTitle).setTextColor(ContextCompat.getColor(context, R.color.ada_reading_pref_seekbar_outer_line_black))
                // Each branch checks exactly one radio button and clears the other two.
                findViewById<RadioButton>(R.id.txtWhite).isChecked = true
                findViewById<RadioButton>(R.id.txtSepia).isChecked = false
                findViewById<RadioButton>(R.id.txtBlack).isChecked = false
            }
            2 -> {
                findViewById<RadioButton>(R.id.txtWhite).setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ada_reading_pref_btn_white_unselected, 0, 0
                )
                findViewById<RadioButton>(R.id.txtSepia).setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ada_reading_pref_sepia_selected, 0, 0
                )
                findViewById<RadioButton>(R.id.txtBlack).setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ada_reading_pref_btn_black_unselected, 0, 0
                )
                findViewById<ConstraintLayout>(R.id.readingPreferenceRootLayout).setBackgroundResource(
                    R.drawable.ada_reading_pref_sepia_background
                )
                applySeekbarColors(
                    ContextCompat.getColor(context, R.color.ada_reading_pref_sepia_seekbar_color),
                    ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_seekbar_thumb_tint_sepia)
                )

                findViewById<ImageView>(R.id.imgClose).setImageResource(R.drawable.ada_reading_pref_ic_close_24_red)
                findViewById<ImageView>(R.id.small_font_label).setImageResource(R.drawable.ada_reading_pref_ic_little_a_red)
                findViewById<ImageView>(R.id.large_font_label).setImageResource(R.drawable.ada_reading_pref_ic_big_a_red)
                findViewById<RadioButton>(R.id.txtWhite).setTextColor(ContextCompat.getColor(context, R.color.ada_reading_pref_sepia_seekbar_color))
                findViewById<RadioButton>(R.id.txtSepia).setTextColor(ContextCompat.getColor(context, R.color.ada_reading_pref_sepia_seekbar_color))
                findViewById<RadioButton>(R.id.txtBlack).setTextColor(ContextCompat.getColor(context, R.color.ada_reading_pref_sepia_seekbar_color))
                findViewById<TextView>(R.id.displayTitle).setTextColor(ContextCompat.getColor(context, R.color.ada_reading_pref_sepia_seekbar_color))
                findViewById<RadioButton>(R.id.txtSepia).isChecked = true
                findViewById<RadioButton>(R.id.txtWhite).isChecked = false
                findViewById<RadioButton>(R.id.txtBlack).isChecked = false
            }
            3 -> {
                findViewById<RadioButton>(R.id.txtWhite).setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ada_reading_pref_btn_white_unselected, 0, 0
                )
                findViewById<RadioButton>(R.id.txtSepia).setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ada_reading_pref_btn_sepia_unselected, 0, 0
                )
                findViewById<RadioButton>(R.id.txtBlack).setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ada_reading_pref_btn_black_selected, 0, 0
                )
                findViewById<ConstraintLayout>(R.id.readingPreferenceRootLayout).setBackgroundResource(
                    R.drawable.ada_reading_pref_black_background
                )
                applySeekbarColors(
                    ContextCompat.getColor(context, R.color.ada_reading_pref_black_seekbar_color),
                    ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_seekbar_thumb_tint_black)
                )

                findViewById<ImageView>(R.id.imgClose).setImageResource(R.drawable.ada_reading_pref_ic_close_24_white)
                findViewById<ImageView>(R.id.small_font_label).setImageResource(R.drawable.ada_reading_pref_ic_little_a_white)
                findViewById<ImageView>(R.id.large_font_label).setImageResource(R.drawable.ada_reading_pref_ic_big_a_white)
                findViewById<RadioButton>(R.id.txtWhite).setTextColor(ContextCompat.getColor(context, R.color.ada_reading_pref_black_seekbar_color))
                findViewById<RadioButton>(R.id.txtSepia).setTextColor(ContextCompat.getColor(context, R.color.ada_reading_pref_black_seekbar_color))
                findViewById<RadioButton>(R.id.txtBlack).setTextColor(ContextCompat.getColor(context, R.color.ada_reading_pref_black_seekbar_color))
                findViewById<TextView>(R.id.displayTitle).setTextColor(ContextCompat.getColor(context, R.color.ada_reading_pref_black_seekbar_color))
                findViewById<RadioButton>(R.id.txtBlack).isChecked = true
                findViewById<RadioButton>(R.id.txtSepia).isChecked = false
                findViewById<RadioButton>(R.id.txtWhite).isChecked = false
            }
        }
    }

    /**
     * Restores the panel from host state, notifies the listener of the progress and, when present,
     * the theme, then optionally labels the theme buttons.
     */
    fun setPreferences(
        progress: Int,
        theme: Int?,
        localization: ReadingPreferenceLocalization?
    ) {
        // The localization must be set before the progress, because changing the progress calls
        // onProgressChanged, which reads it.
        this.localization = ensureLocalization(localization)
        // A null theme still records 1, so close reports white even though no theme is applied and
        // the panel keeps its layout look.
        selectedTheme = theme ?: 1

        // Read back here, since the seek bar calls onProgressChanged only when its value changes.
        findViewById<SeekBar>(R.id.seekBar).progress = progress
        // SeekBar clamps values to its range, so a progress above the bar's max is stored as the
        // max here.
        currentProgress = findViewById<SeekBar>(R.id.seekBar).progress

        // Sends the raw argument, not the clamped value just read back.
        configListener?.onPageChanged2(progress)
        theme?.let {
            configListener?.onColorChanged(it)
            applyTheme(it)
        }

        // Labels and padding are added only when showLabel is set; they are never removed by a
        // later call.
        if (showLabel) {
            findViewById<RadioButton>(R.id.txtWhite).compoundDrawablePadding =
                resources.getDimensionPixelSize(R.dimen.ada_reading_pref_theme_drawable_padding)
            findViewById<RadioButton>(R.id.txtSepia).compoundDrawablePadding =
                resources.getDimensionPixelSize(R.dimen.ada_reading_pref_theme_drawable_padding)
            findViewById<RadioButton>(R.id.txtBlack).compoundDrawablePadding =
                resources.getDimensionPixelSize(R.dimen.ada_reading_pref_theme_drawable_padding)
            findViewById<RadioButton>(R.id.txtWhite).text = context.getString(R.string.ada_reading_pref_white)
            findViewById<RadioButton>(R.id.txtSepia).text = context.getString(R.string.ada_reading_pref_sepia)
            findViewById<RadioButton>(R.id.txtBlack).text = context.getString(R.string.ada_reading_pref_black)
        }
    }
}
