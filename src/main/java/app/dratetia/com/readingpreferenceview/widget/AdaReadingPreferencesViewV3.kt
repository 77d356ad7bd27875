/*
 * Builds a reading-settings panel from ada_reading_preference_mojo with a color mode picker, page
 * display and character case buttons, line spacing buttons, a font list, a zoom seek bar and four
 * switches. bind stores the PreferenceConfig, builds the font list, shows or hides sections from
 * its flags, restores the controls and applies the color mode, and only then attaches click
 * listeners and the handler. Each user action writes its value back into the shared
 * preferenceConfig and forwards it to readingPreferencesHandler, cast to ConfigListener,
 * SizeListener or ToggleListener as each call needs. Paired buttons keep their selection in the
 * view tag as "Active" or "InActive". The update methods set the tags first and then restyle from
 * them, in the palette chosen by preferenceConfig.fontSize.
 */
package app.dratetia.com.readingpreferenceview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dratetia.com.readingpreferenceview.R
import app.dratetia.com.readingpreferenceview.adapter.FontAdapter
import app.dratetia.com.readingpreferenceview.adapter.FontItem
import app.dratetia.com.readingpreferenceview.adapter.FontAdapter2
import app.dratetia.com.readingpreferenceview.adapter.FontStyle
import app.dratetia.com.readingpreferenceview.listener.ConfigListener
import app.dratetia.com.readingpreferenceview.listener.SizeListener
import app.dratetia.com.readingpreferenceview.listener.ToggleListener
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig

/**
 * Listens to its own controls through OnClickListener and OnSeekBarChangeListener, and implements
 * ThemeChangeListener so the font adapters built in bind can call back into it.
 */
class AdaReadingPreferencesViewV3 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    app.dratetia.com.readingpreferenceview.widget.ThemeChangeListener {
    /**
     * Font names read once at construction. The font at each index is paired with the value at the
     * same index of getFontOptions, so the order of the two lists must stay aligned.
     */
    val fonts: Array<String> = resources.getStringArray(R.array.mojo_font_options)
    /**
     * Assigned in init and called by the textLess and textMore branches of onClick with the new
     * zoom percentage.
     */
    val accessibilityDoubleTap: (String) -> Unit

    /**
     * Shared mutable config that every click writes into. It is null until bind, and the update
     * methods read it with ?. so that null falls into their else or default branches.
     */
    var preferenceConfig: PreferenceConfig? = null
    /**
     * Typed as ToggleListener, but each call site casts it to the interface it needs. Calls for an
     * interface the object does not implement are skipped without error.
     */
    private var readingPreferencesHandler: ToggleListener? = null

    /**
     * Inflating with attachToRoot true makes the layout's views children of this ConstraintLayout,
     * so findViewById on this view works from construction onward.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.ada_reading_preference_mojo, this, true)

        // Announces zoom changes to accessibility services
        accessibilityDoubleTap = { message ->
            val accessibilityManager =
                context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
            if (accessibilityManager?.isEnabled == true) {
                // The manager is looked up on every call. When the service is missing, as? gives
                // null and the == true check skips the announcement; an announcement event is
                // spoken without moving accessibility focus.
                val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
                // The event carries only the message text; the caller builds that text from the
                // seek bar progress after it has changed.
                event.text.add(message)
                accessibilityManager.sendAccessibilityEvent(event)
            }
        }
    }

    /**
     * Runs at the end of every bind. setOnClickListener replaces any earlier listener, so repeated
     * binds do not stack handlers.
     */
    private fun setupClickListeners() {
        // Color mode selection
        findViewById<RelativeLayout>(R.id.colorModeLight).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.colorModeSepia).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.colorModeDark).setOnClickListener(this)

        // Toggle switches
        findViewById<SwitchCompat>(R.id.fitToPage).setOnClickListener(this)
        findViewById<SwitchCompat>(R.id.fitToWidth).setOnClickListener(this)
        findViewById<Button>(R.id.singlePage).setOnClickListener(this)
        findViewById<Button>(R.id.doublePage).setOnClickListener(this)
        findViewById<SwitchCompat>(R.id.showHighlight).setOnClickListener(this)
        findViewById<SwitchCompat>(R.id.showHotspot).setOnClickListener(this)
        // From here on, every change of the seek bar progress, whether from a drag or from
        // setProgress in code, reaches onProgressChanged.
        findViewById<AppCompatSeekBar>(R.id.fontSize).setOnSeekBarChangeListener(this)
        findViewById<ImageButton>(R.id.ada_linespace_btn_default).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ada_linespace_btn_2).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ada_linespace_btn_3).setOnClickListener(this)
        findViewById<Button>(R.id.fontCarCaseNormal).setOnClickListener(this)
        findViewById<Button>(R.id.fontCarCaseAllCaps).setOnClickListener(this)

        findViewById<ImageButton>(R.id.close).setOnClickListener(this)
        findViewById<ImageView>(R.id.textLess).setOnClickListener(this)
        findViewById<ImageView>(R.id.textMore).setOnClickListener(this)
        // The title is clickable only on phone layouts, where tapping it closes the panel with the
        // same payload as the close button.
        if (!isTabletLayout(context)) findViewById<AppCompatTextView>(R.id.settingsTitle)
            .setOnClickListener(this)
    }

    /**
     * Makes each switch re-evaluate its drawable state so the thumb and track selectors match
     * isChecked. This matters after isChecked is changed in code or new thumb and track drawables
     * are swapped in.
     */
    private fun refreshSwitches() {
        findViewById<SwitchCompat>(R.id.showHotspot).refreshDrawableState()
        findViewById<SwitchCompat>(R.id.showHighlight).refreshDrawableState()
        findViewById<SwitchCompat>(R.id.fitToPage).refreshDrawableState()
        findViewById<SwitchCompat>(R.id.fitToWidth).refreshDrawableState()
    }

    /**
     * widthLevel 1 makes All Caps the active button; 0, any other value and null make Normal
     * active. The title, section backgrounds and both buttons are then styled in the palette
     * picked by fontSize: 2 gives sepia, 3 gives dark, and anything else, including 1 and null,
     * gives the default palette.
     */
    private fun updateFontCaseButtons() {

        if (preferenceConfig?.widthLevel == 1) {
            findViewById<Button>(R.id.fontCarCaseNormal).tag = "InActive"
            findViewById<Button>(R.id.fontCarCaseAllCaps).tag = "Active"
        } else {
            findViewById<Button>(R.id.fontCarCaseNormal).tag = "Active"
            findViewById<Button>(R.id.fontCarCaseAllCaps).tag = "InActive"
        }

        // The branches below read back the tags written just above, so the tags must be set before
        // this point.
        when (preferenceConfig?.fontSize) {

            2 -> {
                findViewById<AppCompatTextView>(R.id.charcaseTitle).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.mojo_font_char_case_title_sepia
                    )
                )

                // Sepia mode
                findViewById<LinearLayout>(R.id.charCaseSection).background = ContextCompat.getDrawable(
                    context, R.drawable.ic_fontcase_unselected_bg_sepia
                )
                findViewById<LinearLayout>(R.id.pageProgressionSection).background =
                    ContextCompat.getDrawable(
                        context, R.drawable.ic_fontcase_unselected_bg_sepia
                    )
                // The active button gets the filled selected background and the inactive one a
                // transparent background, so only one of the pair looks pressed.
                findViewById<Button>(R.id.fontCarCaseNormal).background =
                    if (findViewById<Button>(R.id.fontCarCaseNormal).tag == "Active") {
                        ContextCompat.getDrawable(
                            context, R.drawable.ic_fontcase_selected_bg_sepia
                        )
                    } else {
                        ContextCompat.getDrawable(context, android.R.color.transparent)
                    }
                findViewById<Button>(R.id.fontCarCaseNormal).setTextColor(
                    if (findViewById<Button>(R.id.fontCarCaseNormal).tag == "Active") {
                        ContextCompat.getColor(
                            context, R.color.mojo_font_char_case_selected_sepia
                        )
                    } else {
                        ContextCompat.getColor(
                            context, R.color.mojo_font_char_case_unselected_sepia
                        )
                    }
                )

                findViewById<Button>(R.id.fontCarCaseAllCaps).background =
                    if (findViewById<Button>(R.id.fontCarCaseAllCaps).tag == "Active") {
                        ContextCompat.getDrawable(
                            context, R.drawable.ic_fontcase_selected_bg_sepia
                        )
                    } else {
                        ContextCompat.getDrawable(context, android.R.color.transparent)
                    }
                findViewById<Button>(R.id.fontCarCaseAllCaps).setTextColor(
                    if (findViewById<Button>(R.id.fontCarCaseAllCaps).tag == "Active") {
                        ContextCompat.getColor(
                            context, R.color.mojo_font_char_case_selected_sepia
                        )
                    } else {
                        ContextCompat.getColor(
                            context, R.color.mojo_font_char_case_unselected_sepia
                        )
                    }
                )

            }

            // Dark palette, used when fontSize is 3.
            3 -> {
                findViewById<AppCompatTextView>(R.id.charcaseTitle).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.mojo_font_char_case_title_black
                    )
                )
                // Dark mode
                findViewById<LinearLayout>(R.id.charCaseSection).background =
                    ContextCompat.getDrawable(
                        context, R.drawable.ic_fontcase_unselected_bg_black
                    )
                findViewById<LinearLayout>(R.id.pageProgressionSection).background =
                    ContextCompat.getDrawable(
                        context, R.drawable.ic_fontcase_unselected_bg_black
                    )
                findViewById<Button>(R.id.fontCarCaseNormal).background =
                    if (findViewById<Button>(R.id.fontCarCaseNormal).tag == "Active") {
                        ContextCompat.getDrawable(
                            context, R.drawable.ic_fontcase_selected_bg_black
                        )
                    } else {
                        ContextCompat.getDrawable(context, android.R.color.transparent)
                    }
                findViewById<Button>(R.id.fontCarCaseNormal).setTextColor(
                    if (findViewById<Button>(R.id.fontCarCaseNormal).tag == "Active") {
                        ContextCompat.getColor(
                            context, R.color.mojo_font_char_case_selected_black
                        )
                    } else {
                        ContextCompat.getColor(
                            context, R.color.mojo_font_char_case_unselected_black
                        )
                    }
                )


                findViewById<Button>(R.id.fontCarCaseAllCaps).background =
                    if (findViewById<Button>(R.id.fontCarCaseAllCaps).tag == "Active") {
                        ContextCompat.getDrawable(
                            context, R.drawable.ic_fontcase_selected_bg_black
                        )
                    } else {
                        ContextCompat.getDrawable(context, android.R.color.transparent)
                    }
                findViewById<Button>(R.id.fontCarCaseAllCaps).setTextColor(
                    if (findViewById<Button>(R.id.fontCarCaseAllCaps).tag == "Active") {
                        ContextCompat.getColor(
                            context, R.color.mojo_font_char_case_selected_black
                        )
                    } else {
                        ContextCompat.getColor(
                            context, R.color.mojo_font_char_case_unselected_black
                        )
                    }
                )

            }

            else -> {
                // Default palette: taken for fontSize 1, for values outside 2 and 3, and when
                // preferenceConfig is still null.
                findViewById<AppCompatTextView>(R.id.charcaseTitle).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.mojo_font_char_case_title_default
                    )
                )
                // Light mode
                findViewById<LinearLayout>(R.id.charCaseSection).background = ContextCompat.getDrawable(
                    context, R.drawable.ic_fontcase_unselected_bg_default
                )
                findViewById<LinearLayout>(R.id.pageProgressionSection).background =
                    ContextCompat.getDrawable(
                        context, R.drawable.ic_fontcase_unselected_bg_default
                    )
                findViewById<Button>(R.id.fontCarCaseNormal).background =
                    if (findViewById<Button>(R.id.fontCarCaseNormal).tag == "Active") {
                        ContextCompat.getDrawable(
                            context, R.drawable.ic_fontcase_selected_bg_default
                        )
                    } else {
                        ContextCompat.getDrawable(context, android.R.color.transparent)
                    }
                findViewById<Button>(R.id.fontCarCaseNormal).setTextColor(
                    if (findViewById<Button>(R.id.fontCarCaseNormal).tag == "Active") {
                        ContextCompat.getColor(
                            context, R.color.mojo_font_char_case_selected_default
                        )
                    } else {
                        ContextCompat.getColor(
                            context, R.color.mojo_font_char_case_unselected_default
                        )
                    }
                )

                findViewById<Button>(R.id.fontCarCaseAllCaps).background =
                    if (findViewById<Button>(R.id.fontCarCaseAllCaps).tag == "Active") {
                        ContextCompat.getDrawable(
                            context, R.drawable.ic_fontcase_selected_bg_default
                        )
                    } else {
                        ContextCompat.getDrawable(context, android.R.color.transparent)
                    }
                findViewById<Button>(R.id.fontCarCaseAllCaps).setTextColor(
                    if (findViewById<Button>(R.id.fontCarCaseAllCaps).tag == "Active") {
                        ContextCompat.getColor(
                            context, R.color.mojo_font_char_case_selected_default
                        )
                    } else {
                        ContextCompat.getColor(
                            context, R.color.mojo_font_char_case_unselected_default
                        )
                    }
                )

            }
        }
    }

    /**
     * isNightMode true makes doublePage active; false or null makes singlePage active. Unlike the
     * character case buttons, these two always use the default palette whatever the color mode.
     */
    private fun updatePageDisplayButtons() {
        if (preferenceConfig?.isNightMode == true) {
            findViewById<Button>(R.id.singlePage).tag = "InActive"
            findViewById<Button>(R.id.doublePage).tag = "Active"
        } else {
            findViewById<Button>(R.id.singlePage).tag = "Active"
            findViewById<Button>(R.id.doublePage).tag = "InActive"
        }

        findViewById<Button>(R.id.singlePage).background =
            if (findViewById<Button>(R.id.singlePage).tag == "Active") {
                ContextCompat.getDrawable(
                    context, R.drawable.ic_fontcase_selected_bg_default
                )
            } else {
                ContextCompat.getDrawable(context, android.R.color.transparent)
            }
        findViewById<Button>(R.id.singlePage).setTextColor(
            if (findViewById<Button>(R.id.singlePage).tag == "Active") {
                ContextCompat.getColor(
                    context, R.color.mojo_font_char_case_selected_default
                )
            } else {
                ContextCompat.getColor(
                    context, R.color.mojo_font_char_case_unselected_default
                )
            }
        )

        findViewById<Button>(R.id.doublePage).background =
            if (findViewById<Button>(R.id.doublePage).tag == "Active") {
                ContextCompat.getDrawable(
                    context, R.drawable.ic_fontcase_selected_bg_default
                )
            } else {
                ContextCompat.getDrawable(context, android.R.color.transparent)
            }
        findViewById<Button>(R.id.doublePage).setTextColor(
            if (findViewById<Button>(R.id.doublePage).tag == "Active") {
                ContextCompat.getColor(
                    context, R.color.mojo_font_char_case_selected_default
                )
            } else {
                ContextCompat.getColor(
                    context, R.color.mojo_font_char_case_unselected_default
                )
            }
        )
    }

    /**
     * Recolors the font section title for the current color mode, then passes the color code to
     * whichever font adapter bind installed.
     */
    private fun updateFontOptions() {
        when (preferenceConfig?.fontSize) {
            2 -> {
                findViewById<AppCompatTextView>(R.id.fontOptionsTitle).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.mojo_font_char_case_title_sepia
                    )
                )
            }

            3 -> {
                findViewById<AppCompatTextView>(R.id.fontOptionsTitle).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.mojo_font_char_case_title_black
                    )
                )
            }

            else -> {
                findViewById<AppCompatTextView>(R.id.fontOptionsTitle).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.mojo_font_char_case_title_default
                    )
                )
            }
        }

        // bind installs FontAdapter on phones and FontAdapter2 on tablets, so at most one of these
        // two checks matches. Each receives fontSize ?: 1, which is the color mode code, not a
        // font index.
        if (findViewById<RecyclerView>(R.id.fontSection).adapter is FontAdapter) {
            (findViewById<RecyclerView>(R.id.fontSection).adapter as FontAdapter).setTheme(
                preferenceConfig?.fontSize ?: 1
            )
        }
        if (findViewById<RecyclerView>(R.id.fontSection).adapter is FontAdapter2) {
            (findViewById<RecyclerView>(R.id.fontSection).adapter as FontAdapter2).setSelectedIndex(
                preferenceConfig?.fontSize ?: 1
            )
        }

    }

    /**
     * Dark styling for the line spacing title, section and three buttons. It only reads the tags,
     * so updateLineSpacingSelection must set them first. Each active button gets the selected
     * background and a selected icon; each inactive one gets a transparent background and an
     * unselected icon.
     */
    private fun updateLineSpacingBlack() {
        findViewById<AppCompatTextView>(R.id.lineSpacingTitle).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_font_char_case_title_black
            )
        )
        findViewById<LinearLayout>(R.id.lineSpacingSection).background = ContextCompat.getDrawable(
            context, R.drawable.ic_line_spacing_unselected_bg_black
        )

        // Default spacing
        findViewById<ImageButton>(R.id.ada_linespace_btn_default).background =
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_default).tag == "Active") {
                ContextCompat.getDrawable(
                    context, R.drawable.ic_line_spacing_selected_bg_black
                )
            } else {
                ContextCompat.getDrawable(context, android.R.color.transparent)
            }

        findViewById<ImageButton>(R.id.ada_linespace_btn_default).setImageResource(
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_default).tag == "Active") R.drawable.ic_linespace_one_selected_black
            else R.drawable.ic_linespace_one_unselected_black
        )

        // Medium spacing
        findViewById<ImageButton>(R.id.ada_linespace_btn_2).background =
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_2).tag == "Active") {
                ContextCompat.getDrawable(
                    context, R.drawable.ic_line_spacing_selected_bg_black
                )
            } else {
                ContextCompat.getDrawable(context, android.R.color.transparent)
            }

        findViewById<ImageButton>(R.id.ada_linespace_btn_2).setImageResource(
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_2).tag == "Active") R.drawable.ic_line_spacing_two_selected_black
            else R.drawable.ic_line_spacing_two_unselected_black
        )

        // Large spacing
        findViewById<ImageButton>(R.id.ada_linespace_btn_3).background =
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_3).tag == "Active") {
                ContextCompat.getDrawable(
                    context, R.drawable.ic_line_spacing_selected_bg_black
                )
            } else {
                ContextCompat.getDrawable(context, android.R.color.transparent)
            }

        findViewById<ImageButton>(R.id.ada_linespace_btn_3).setImageResource(
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_3).tag == "Active") R.drawable.ic_line_spacing_three_selected_black
            else R.drawable.ic_line_spacing_three_unselected_black
        )
    }

    /**
     * Default palette version of the line spacing styling. It is also used when fontSize is 1, out
     * of range or unavailable.
     */
    private fun updateLineSpacingDefault() {
        findViewById<AppCompatTextView>(R.id.lineSpacingTitle).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_font_char_case_title_default
            )
        )

        findViewById<LinearLayout>(R.id.lineSpacingSection).background = ContextCompat.getDrawable(
            context, R.drawable.ic_line_spacing_unselected_bg_default
        )

        // Default spacing
        findViewById<ImageButton>(R.id.ada_linespace_btn_default).background =
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_default).tag == "Active") {
                ContextCompat.getDrawable(
                    context, R.drawable.ic_line_spacing_selected_bg_default
                )
            } else {
                ContextCompat.getDrawable(context, android.R.color.transparent)
            }

        findViewById<ImageButton>(R.id.ada_linespace_btn_default).setImageResource(
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_default).tag == "Active") R.drawable.ic_linespace_one_selected_default
            else R.drawable.ic_linespace_one_unselected_default
        )


        findViewById<ImageButton>(R.id.ada_linespace_btn_2).background =
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_2).tag == "Active") {
                ContextCompat.getDrawable(
                    context, R.drawable.ic_line_spacing_selected_bg_default
                )
            } else {
                ContextCompat.getDrawable(context, android.R.color.transparent)
            }

        findViewById<ImageButton>(R.id.ada_linespace_btn_2).setImageResource(
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_2).tag == "Active") R.drawable.ic_line_spacing_two_selected_default
            else R.drawable.ic_line_spacing_two_unselected_default
        )

        findViewById<ImageButton>(R.id.ada_linespace_btn_3).background =
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_3).tag == "Active") {
                ContextCompat.getDrawable(
                    context, R.drawable.ic_line_spacing_selected_bg_default
                )
            } else {
                ContextCompat.getDrawable(context, android.R.color.transparent)
            }

        findViewById<ImageButton>(R.id.ada_linespace_btn_3).setImageResource(
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_3).tag == "Active") R.drawable.ic_line_spacing_three_selected_default
            else R.drawable.ic_line_spacing_three_unselected_default
        )
    }

    /**
     * Maps brightnessLevel to the active line spacing button: 0 selects the default button, 1 the
     * second and 2 the third. Any other value, or null, falls back to the default button. For
     * example, 2 activates ada_linespace_btn_3, while 7 activates ada_linespace_btn_default.
     */
    private fun updateLineSpacingSelection() {
        when (preferenceConfig?.brightnessLevel) {
            0 -> {
                findViewById<ImageButton>(R.id.ada_linespace_btn_default).tag = "Active"
                findViewById<ImageButton>(R.id.ada_linespace_btn_2).tag = "InActive"
                findViewById<ImageButton>(R.id.ada_linespace_btn_3).tag = "InActive"

            }

            1 -> {
                findViewById<ImageButton>(R.id.ada_linespace_btn_default).tag = "InActive"
                findViewById<ImageButton>(R.id.ada_linespace_btn_2).tag = "Active"
                findViewById<ImageButton>(R.id.ada_linespace_btn_3).tag = "InActive"

            }

            2 -> {
                findViewById<ImageButton>(R.id.ada_linespace_btn_default).tag = "InActive"
                findViewById<ImageButton>(R.id.ada_linespace_btn_2).tag = "InActive"
                findViewById<ImageButton>(R.id.ada_linespace_btn_3).tag = "Active"

            }

            else -> {
                findViewById<ImageButton>(R.id.ada_linespace_btn_default).tag = "Active"
                findViewById<ImageButton>(R.id.ada_linespace_btn_2).tag = "InActive"
                findViewById<ImageButton>(R.id.ada_linespace_btn_3).tag = "InActive"
            }
        }

        // After the tags are settled, the palette is picked by fontSize, with the same mapping as
        // the other update methods.
        when (preferenceConfig?.fontSize) {
            3 -> {
                // Dark mode
                updateLineSpacingBlack()
            }

            2 -> {
                //SEPIA_MODE
                updateLineSpacingSepia()
            }

            else -> {
                // Light mode
                updateLineSpacingDefault()
            }
        }
    }

    /**
     * Sepia version of the line spacing styling, used when fontSize is 2.
     */
    private fun updateLineSpacingSepia() {
        findViewById<AppCompatTextView>(R.id.lineSpacingTitle).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_font_char_case_title_sepia
            )
        )

        findViewById<LinearLayout>(R.id.lineSpacingSection).background = ContextCompat.getDrawable(
            context, R.drawable.ic_line_spacing_unselected_bg_sepia
        )

        // Default spacing
        findViewById<ImageButton>(R.id.ada_linespace_btn_default).background =
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_default).tag == "Active") {
                ContextCompat.getDrawable(
                    context, R.drawable.ic_line_spacing_selected_bg_sepia
                )
            } else {
                ContextCompat.getDrawable(context, android.R.color.transparent)
            }

        findViewById<ImageButton>(R.id.ada_linespace_btn_default).setImageResource(
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_default).tag == "Active") R.drawable.ic_linespace_one_selected_sepia
            else R.drawable.ic_linespace_one_unselected_sepia
        )

        // Medium spacing
        findViewById<ImageButton>(R.id.ada_linespace_btn_2).background =
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_2).tag == "Active") {
                ContextCompat.getDrawable(
                    context, R.drawable.ic_line_spacing_selected_bg_sepia
                )
            } else {
                ContextCompat.getDrawable(context, android.R.color.transparent)
            }

        findViewById<ImageButton>(R.id.ada_linespace_btn_2).setImageResource(
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_2).tag == "Active") R.drawable.ic_line_spacing_two_selected_sepia
            else R.drawable.ic_line_spacing_two_unselected_sepia
        )

        // Large spacing
        findViewById<ImageButton>(R.id.ada_linespace_btn_3).background =
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_3).tag == "Active") {
                ContextCompat.getDrawable(
                    context, R.drawable.ic_line_spacing_selected_bg_sepia
                )
            } else {
                ContextCompat.getDrawable(context, android.R.color.transparent)
            }

        findViewById<ImageButton>(R.id.ada_linespace_btn_3).setImageResource(
            if (findViewById<ImageButton>(R.id.ada_linespace_btn_3).tag == "Active") R.drawable.ic_line_spacing_three_selected_sepia
            else R.drawable.ic_line_spacing_three_unselected_sepia
        )
    }

    /**
     * Builds one FontItem per font name. Each item gets its fontResId from getFontOptions at the
     * same index and is selected when marginSize equals that value. For example, a marginSize of 3
     * selects the item at index 2.
     */
    private fun getFontList(): List<FontItem> {
        val fontItems = mutableListOf<FontItem>()

        // A marginSize missing from the options is reset to 0, so the first font is shown
        // selected; for example, 1 becomes 0. When preferenceConfig is null, contains(null) is
        // false, the write does nothing, and no item ends up selected.
        if (!getFontOptions().contains(preferenceConfig?.marginSize)) {
            preferenceConfig?.marginSize = 0
        }

        fonts.forEachIndexed { index, text ->
            fontItems.add(
                FontItem(
                    label = "Abc",
                    fontName = text,
                    isSelected = (preferenceConfig?.marginSize == getFontOptions()[index]),
                    fontResId = getFontOptions()[index]
                )
            )
        }
        return fontItems
    }

    /**
     * Returns a fresh list of the values a font item can carry, in the same order as the fonts
     * array. Index 0 maps to 0, index 1 to 2, and so on up to 5.
     */
    private fun getFontOptions(): List<Int> {
        return mutableListOf<Int>().apply {
            add(0)
            add(2)
            add(3)
            add(4)
            add(5)
        }
    }

    /**
     * Writes colorMode into preferenceConfig.fontSize first, because the update calls at the end
     * choose their palette by reading that field back.
     */
    @SuppressLint("ResourceAsColor")
    private fun setColorMode(colorMode: Int) {
        preferenceConfig?.fontSize = colorMode
        // Reset all backgrounds to unselected
        findViewById<RelativeLayout>(R.id.colorModeLight).setBackgroundResource(R.drawable.ic_theme_white)
        findViewById<RelativeLayout>(R.id.colorModeSepia).setBackgroundResource(R.drawable.ic_theme_sepia)
        findViewById<RelativeLayout>(R.id.colorModeDark).setBackgroundResource(R.drawable.ic_theme_black)

        findViewById<TextView>(R.id.darkCaption).typeface = Typeface.DEFAULT
        findViewById<TextView>(R.id.lightCaption).typeface = Typeface.DEFAULT
        findViewById<TextView>(R.id.sepiaCaption).typeface = Typeface.DEFAULT
        findViewById<AppCompatTextView>(R.id.darkCaption).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.mojo_white_color_lable
            )
        )
        findViewById<AppCompatTextView>(R.id.lightCaption).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.mojo_white_color_lable
            )
        )
        findViewById<AppCompatTextView>(R.id.sepiaCaption).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.mojo_white_color_lable
            )
        )
        // Set selected background
        when (colorMode) {
            // Codes outside 1 to 3 match no branch. All three tiles then stay unselected and no
            // apply*Theme runs, yet the update calls below still restyle their sections with the
            // default palette.
            1 -> {
                //LIGHT_MODE
                findViewById<RelativeLayout>(R.id.colorModeLight).setBackgroundResource(R.drawable.ic_selection_theme_white)
                findViewById<TextView>(R.id.lightCaption).setTypeface(Typeface.DEFAULT_BOLD)
                // applyWhiteTheme then recolors all three captions, so the caption color that
                // remains is the theme's label color. The bold typeface is what still marks the
                // selected tile.
                findViewById<AppCompatTextView>(R.id.lightCaption).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.mojo_white_color_lable
                    )
                )
                // Restyles the rest of the panel in the light palette, including the close icon,
                // titles, background, seek bar and switch drawables.
                applyWhiteTheme()
            }

            2 -> {
                //SEPIA_MODE
                findViewById<RelativeLayout>(R.id.colorModeSepia).setBackgroundResource(R.drawable.ic_selection_theme_sepia)
                findViewById<TextView>(R.id.sepiaCaption).setTypeface(Typeface.DEFAULT_BOLD)
                // Also overwritten by applySepiaTheme, which sets all three captions to the sepia
                // label color.
                findViewById<AppCompatTextView>(R.id.sepiaCaption).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.mojo_sepia_color_lable
                    )
                )
                applySepiaTheme()
            }

            3 -> {
                //DARK_MODE
                findViewById<RelativeLayout>(R.id.colorModeDark).setBackgroundResource(R.drawable.ic_selection_theme_black)
                findViewById<TextView>(R.id.darkCaption).typeface = Typeface.DEFAULT_BOLD
                // applyBlackTheme recolors all three captions to the dark label color right after
                // this.
                findViewById<AppCompatTextView>(R.id.darkCaption).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.mojo_black_color_lable
                    )
                )
                applyBlackTheme()
            }
        }

        // All four run on every mode change. The page display buttons do not depend on the
        // palette, but they still have their tags re-derived from isNightMode here.
        updatePageDisplayButtons()
        updateLineSpacingSelection()
        updateFontCaseButtons()
        updateFontOptions()
    }

    /**
     * The same string is sent as contentDescription in onPreferenceUpdated when the close button
     * or the phone title is tapped.
     */
    private fun setCloseContentDescription() {
        findViewById<ImageButton>(R.id.close).contentDescription =
            context.resources.getString(R.string.accessibility_close_panel)
    }

    /**
     * Tablets get a close glyph and phones get a back arrow. Titles, captions, switch labels,
     * background, zoom icons, seek bar and switch drawables all switch to the dark set.
     */
    private fun applyBlackTheme() {
        findViewById<ImageButton>(R.id.close)?.setImageResource(if (isTabletLayout(context)) R.drawable.ic_black_theme_close else R.drawable.mojo_black_theme_back)
        findViewById<AppCompatTextView>(R.id.mojoColorMode).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_black_title
            )
        )
        findViewById<AppCompatTextView>(R.id.settingsTitle).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_black_title
            )
        )
        findViewById<AppCompatTextView>(R.id.lightCaption).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_black_color_lable
            )
        )
        findViewById<AppCompatTextView>(R.id.sepiaCaption).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_black_color_lable
            )
        )
        findViewById<AppCompatTextView>(R.id.darkCaption).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_black_color_lable
            )
        )
        findViewById<AppCompatTextView>(R.id.textSizeTitle).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_black_title
            )
        )
        findViewById<AppCompatTextView>(R.id.visibilityTitle).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_black_title
            )
        )


        findViewById<AppCompatTextView>(R.id.showHotspotLable).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_dark_theme_pdf_options
            )
        )
        findViewById<AppCompatTextView>(R.id.showHighlightLable).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_dark_theme_pdf_options
            )
        )

        findViewById<AppCompatTextView>(R.id.fitToWidthLable).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_dark_theme_pdf_options
            )
        )
        findViewById<AppCompatTextView>(R.id.fitToPageLable).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_dark_theme_pdf_options
            )
        )

        findViewById<View>(R.id.parentBg).setBackgroundColor(
            ContextCompat.getColor(context, R.color.mojo_black_theme_screen_bg)
        )

        findViewById<ImageView>(R.id.textLess)
            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mojo_black_theme_small_txt))
        findViewById<ImageView>(R.id.textMore)
            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mojo_black_theme_large_txt))

        // Replaces both seek bar drawables with new instances; the progress value itself is
        // untouched.
        findViewById<AppCompatSeekBar>(R.id.fontSize).apply {
            thumb = ContextCompat.getDrawable(context, R.drawable.mojo_black_theme_thumb)
            progressDrawable =
                ContextCompat.getDrawable(context, R.drawable.mojo_black_theme_progress)
        }

        // Update switch colors
        findViewById<SwitchCompat>(R.id.showHotspot).apply {
            // New thumb and track drawables take their state from the switch only after a refresh,
            // which is why callers run refreshSwitches afterward.
            thumbDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_dark_thumb_selector
            )
            trackDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_dark_track
            )
        }

        findViewById<SwitchCompat>(R.id.showHighlight).apply {
            thumbDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_dark_thumb_selector
            )
            trackDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_dark_track
            )
        }

        findViewById<SwitchCompat>(R.id.fitToWidth).apply {
            thumbDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_dark_thumb_selector
            )
            trackDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_dark_track
            )
        }

        findViewById<SwitchCompat>(R.id.fitToPage).apply {
            thumbDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_dark_thumb_selector
            )
            trackDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_dark_track
            )
        }
    }

    /**
     * Sepia look. The close icon and zoom icons reuse the white-theme drawables, while the titles,
     * labels, background, thumb and switches use the sepia resources.
     */
    private fun applySepiaTheme() {
        findViewById<ImageButton>(R.id.close).setImageResource(if (isTabletLayout(context)) R.drawable.ic_close else R.drawable.mojo_white_theme_back)
        findViewById<AppCompatTextView>(R.id.mojoColorMode).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_sepia_title
            )
        )
        findViewById<AppCompatTextView>(R.id.settingsTitle).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_sepia_title
            )
        )
        findViewById<AppCompatTextView>(R.id.lightCaption).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_sepia_color_lable
            )
        )
        findViewById<AppCompatTextView>(R.id.sepiaCaption).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_sepia_color_lable
            )
        )
        findViewById<AppCompatTextView>(R.id.darkCaption).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_sepia_color_lable
            )
        )

        findViewById<AppCompatTextView>(R.id.textSizeTitle).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_sepia_title
            )
        )
        findViewById<AppCompatTextView>(R.id.visibilityTitle).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_sepia_title
            )
        )

        findViewById<AppCompatTextView>(R.id.showHotspotLable).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_sepia_theme_pdf_options
            )
        )
        findViewById<AppCompatTextView>(R.id.showHighlightLable).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_sepia_theme_pdf_options
            )
        )

        findViewById<AppCompatTextView>(R.id.fitToWidthLable).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_sepia_theme_pdf_options
            )
        )
        findViewById<AppCompatTextView>(R.id.fitToPageLable).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_sepia_theme_pdf_options
            )
        )

        findViewById<View>(R.id.parentBg).setBackgroundColor(
            ContextCompat.getColor(context, R.color.mojo_sepia_theme_screen_bg)
        )

        findViewById<ImageView>(R.id.textLess)
            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mojo_white_theme_small_txt))
        findViewById<ImageView>(R.id.textMore)
            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mojo_white_theme_large_txt))


        // Only the thumb is sepia-specific; the progress track reuses the white-theme drawable.
        findViewById<AppCompatSeekBar>(R.id.fontSize).apply {
            thumb = ContextCompat.getDrawable(context, R.drawable.mojo_sepia_theme_thumb)
            progressDrawable =
                ContextCompat.getDrawable(context, R.drawable.mojo_white_theme_progress)
        }


        // Update switch colors
        findViewById<SwitchCompat>(R.id.showHotspot).apply {
            thumbDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_sepia_thumb_selector
            )
            trackDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_sepia_track_selector
            )
        }

        findViewById<SwitchCompat>(R.id.showHighlight).apply {
            thumbDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_sepia_thumb_selector
            )
            trackDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_sepia_track_selector
            )
        }

        findViewById<SwitchCompat>(R.id.fitToWidth).apply {
            thumbDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_sepia_thumb_selector
            )
            trackDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_sepia_track_selector
            )
        }

        findViewById<SwitchCompat>(R.id.fitToPage).apply {
            thumbDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_sepia_thumb_selector
            )
            trackDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_sepia_track_selector
            )
        }
    }

    /**
     * Light look used for color mode 1. The close icon follows the same tablet and phone split as
     * the other themes.
     */
    private fun applyWhiteTheme() {
        findViewById<ImageButton>(R.id.close).setImageResource(if (isTabletLayout(context)) R.drawable.ic_close else R.drawable.mojo_white_theme_back)
        findViewById<AppCompatTextView>(R.id.mojoColorMode).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_white_title
            )
        )
        findViewById<AppCompatTextView>(R.id.settingsTitle).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_white_title
            )
        )
        findViewById<AppCompatTextView>(R.id.lightCaption).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_white_color_lable
            )
        )
        findViewById<AppCompatTextView>(R.id.sepiaCaption).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_white_color_lable
            )
        )
        findViewById<AppCompatTextView>(R.id.darkCaption).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_white_color_lable
            )
        )

        // These two titles take the sepia title color even in the light theme.
        findViewById<AppCompatTextView>(R.id.textSizeTitle).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_sepia_title
            )
        )
        findViewById<AppCompatTextView>(R.id.visibilityTitle).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_sepia_title
            )
        )

        findViewById<AppCompatTextView>(R.id.showHotspotLable).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_white_theme_pdf_options
            )
        )
        findViewById<AppCompatTextView>(R.id.showHighlightLable).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_white_theme_pdf_options
            )
        )

        findViewById<AppCompatTextView>(R.id.fitToWidthLable).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_white_theme_pdf_options
            )
        )
        findViewById<AppCompatTextView>(R.id.fitToPageLable).setTextColor(
            ContextCompat.getColor(
                context, R.color.mojo_white_theme_pdf_options
            )
        )

        findViewById<View>(R.id.parentBg).setBackgroundColor(
            ContextCompat.getColor(context, R.color.mojo_white_theme_screen_bg)
        )

        findViewById<ImageView>(R.id.textLess)
            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mojo_white_theme_small_txt))
        findViewById<ImageView>(R.id.textMore)
            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mojo_white_theme_large_txt))


        findViewById<AppCompatSeekBar>(R.id.fontSize).apply {
            thumb = ContextCompat.getDrawable(context, R.drawable.mojo_white_theme_thumb)
            progressDrawable =
                ContextCompat.getDrawable(context, R.drawable.mojo_white_theme_progress)
        }

        // Update switch colors
        findViewById<SwitchCompat>(R.id.showHotspot).apply {
            // The light theme pairs the default thumb selector with the sepia track selector on
            // all four switches.
            thumbDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_default_thumb_selector
            )
            trackDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_sepia_track_selector
            )
        }

        findViewById<SwitchCompat>(R.id.showHighlight).apply {
            thumbDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_default_thumb_selector
            )
            trackDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_sepia_track_selector
            )
        }

        findViewById<SwitchCompat>(R.id.fitToWidth).apply {
            thumbDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_default_thumb_selector
            )
            trackDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_sepia_track_selector
            )
        }

        findViewById<SwitchCompat>(R.id.fitToPage).apply {
            thumbDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_default_thumb_selector
            )
            trackDrawable = ContextCompat.getDrawable(
                context, R.drawable.ada_reading_pref_switch_sepia_track_selector
            )
        }
    }

    /**
     * Entry point; it must run before the panel is usable, because listeners and the handler are
     * attached only at its end. Calling it again rebuilds the font adapter from the new config and
     * replaces the listeners.
     */
    fun bind(
        preferenceConfig: PreferenceConfig, readingPreferencesHandler: ToggleListener
    ) {
        this.preferenceConfig = preferenceConfig
        // Tablets get a single-column list with FontAdapter2. Phones get a three-column grid
        // with FontAdapter. This view is passed as the listener, which is why it implements
        // ThemeChangeListener.
        if (isTabletLayout(context)) {
            findViewById<RecyclerView>(R.id.fontSection).layoutManager = GridLayoutManager(context, 1)
            findViewById<RecyclerView>(R.id.fontSection).adapter = FontAdapter2(
                getFontList(), this, preferenceConfig.fontSize
            )
        } else {
            findViewById<RecyclerView>(R.id.fontSection).layoutManager = GridLayoutManager(context, 3)
            // FontAdapter takes FontStyle values copied field by field from the FontItems. Its
            // third argument is fontSize, the color mode code.
            findViewById<RecyclerView>(R.id.fontSection).adapter = FontAdapter(
                getFontList().map { FontStyle(it.label, it.fontName, it.isSelected, it.fontResId) }, this, preferenceConfig.fontSize
            )
        }

        // Each section's visibility follows its own config flag. isSerif shows the page display
        // and both fit rows together, isSepiaTheme shows the font title, list and text size
        // divider, and isFullscreen shows the color mode picker.
        findViewById<RelativeLayout>(R.id.highlightLayout).isVisible = preferenceConfig.isPaged
        findViewById<RelativeLayout>(R.id.hotspotLayout).isVisible = preferenceConfig.isUnderlined
        findViewById<View>(R.id.pageDisplayLayout).isVisible = preferenceConfig.isSerif
        findViewById<RelativeLayout>(R.id.fitToPageLayout).isVisible = preferenceConfig.isSerif
        findViewById<RelativeLayout>(R.id.fitToWidthLayout).isVisible = preferenceConfig.isSerif
        findViewById<LinearLayout>(R.id.colorModeLayout).isVisible = preferenceConfig.isFullscreen
        findViewById<AppCompatTextView>(R.id.fontOptionsTitle).isVisible = preferenceConfig.isSepiaTheme
        findViewById<RecyclerView>(R.id.fontSection).isVisible = preferenceConfig.isSepiaTheme
        findViewById<LinearLayout>(R.id.fontScaleSetting).isVisible = preferenceConfig.isAnimated
        findViewById<View>(R.id.dividertextSizeSection).isVisible = preferenceConfig.isSepiaTheme

        // Title, buttons and divider of the character case group appear or hide together.
        findViewById<AppCompatTextView>(R.id.charcaseTitle).isVisible = preferenceConfig.isSeekbarVisible
        findViewById<LinearLayout>(R.id.charCaseSection).isVisible = preferenceConfig.isSeekbarVisible
        findViewById<View>(R.id.dividercharCaseSection).isVisible = preferenceConfig.isSeekbarVisible

        // Title, buttons and divider of the line spacing group appear or hide together.
        findViewById<AppCompatTextView>(R.id.lineSpacingTitle).isVisible = preferenceConfig.isTtsEnabled
        findViewById<LinearLayout>(R.id.lineSpacingSection).isVisible = preferenceConfig.isTtsEnabled
        findViewById<View>(R.id.dividerHighlight).isVisible = preferenceConfig.isTtsEnabled


        // The fit switches are restored as a pair: fitToPage follows isItalic and fitToWidth is
        // always its opposite.
        findViewById<SwitchCompat>(R.id.showHotspot).isChecked = preferenceConfig.isBold
        findViewById<SwitchCompat>(R.id.showHighlight).isChecked = preferenceConfig.isJustified
        findViewById<SwitchCompat>(R.id.fitToPage).isChecked = preferenceConfig.isItalic
        findViewById<SwitchCompat>(R.id.fitToWidth).isChecked = !preferenceConfig.isItalic
        // On the first bind the seek bar listener is not attached yet, so this produces no
        // callback. On a later bind, the listener from the earlier bind receives the change if the
        // value differs.
        findViewById<AppCompatSeekBar>(R.id.fontSize).progress = preferenceConfig.lineSpacing
        // Any nonzero zoom turns both fit switches off. For example, lineSpacing 4 leaves both
        // unchecked, while 0 keeps the isItalic-derived pair set just above.
        if (findViewById<AppCompatSeekBar>(R.id.fontSize).progress != 0) {
            findViewById<SwitchCompat>(R.id.fitToPage).isChecked = false
            findViewById<SwitchCompat>(R.id.fitToWidth).isChecked = false
        }

        // Runs after visibility and adapter setup, since it also restyles the dependent sections
        // and passes the color code to the font adapter.
        setColorMode(preferenceConfig.fontSize)

        refreshSwitches()
        // Listeners and the handler come after restoring state, so on the first bind none of the
        // restore steps notifies the handler.
        setupClickListeners()
        this.readingPreferencesHandler = readingPreferencesHandler

        setCloseContentDescription()

    }


    /**
     * Masks the size bits of screenLayout and treats LARGE or XLARGE as a tablet, and NORMAL or
     * SMALL as a phone. The result picks the font adapter and grid, the close icon, and whether
     * the title is clickable.
     */
    fun isTabletLayout(context: Context): Boolean {
        return ((context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) || ((context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
    }

    /**
     * Lets the host push fit, highlight and zoom state back in with the same rule as bind. Once
     * bind has attached the listener, setting the progress here fires onProgressChanged if the
     * value differs, which notifies onPageChanged2 and writes lineSpacing.
     */
    fun refreshFitToggles(preferenceConfig: PreferenceConfig) {
        if (preferenceConfig.lineSpacing != 0) {
            findViewById<SwitchCompat>(R.id.fitToPage).isChecked = false
            findViewById<SwitchCompat>(R.id.fitToWidth).isChecked = false

        } else {
            findViewById<SwitchCompat>(R.id.fitToPage).isChecked = preferenceConfig.isItalic
            findViewById<SwitchCompat>(R.id.fitToWidth).isChecked =
                !findViewById<SwitchCompat>(R.id.fitToPage).isChecked
        }
        findViewById<SwitchCompat>(R.id.showHighlight).isChecked = preferenceConfig.isJustified
        findViewById<AppCompatSeekBar>(R.id.fontSize).progress = preferenceConfig.lineSpacing
        refreshSwitches()
    }

    /**
     * Called by the font adapters with a position and passed on as onLineSpacingChanged, but only
     * when the handler is also a SizeListener. preferenceConfig is not updated here.
     */
    override fun onThemeChanged(position: Int) {
        (readingPreferencesHandler as? SizeListener)?.onLineSpacingChanged(position)
    }

    /**
     * Every branch follows the same pattern: write the new value into preferenceConfig, notify the
     * handler through the interface it needs, and restyle the affected views. The order varies
     * slightly between branches.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // setColorMode swaps the switch drawables, so refreshSwitches follows to redraw them
            // in their current checked state.
            R.id.colorModeDark -> {
                setColorMode(3)
                (readingPreferencesHandler as? ConfigListener)?.onColorChanged(3)
                refreshSwitches()
            }

            R.id.colorModeLight -> {
                setColorMode(1)
                (readingPreferencesHandler as? ConfigListener)?.onColorChanged(1)
                refreshSwitches()

            }

            R.id.colorModeSepia -> {
                setColorMode(2)
                (readingPreferencesHandler as? ConfigListener)?.onColorChanged(2)
                refreshSwitches()

            }

            // A SwitchCompat toggles itself before its click listener runs, so isChecked here is
            // already the new value.
            R.id.showHighlight -> {
                val enabled = findViewById<SwitchCompat>(R.id.showHighlight).isChecked
                (readingPreferencesHandler as? ToggleListener)?.onUnderlineToggled(enabled)
                preferenceConfig?.isJustified = enabled
            }

            R.id.showHotspot -> {
                val enabled = findViewById<SwitchCompat>(R.id.showHotspot).isChecked
                (readingPreferencesHandler as? ToggleListener)?.onItalicToggled(enabled)
                preferenceConfig?.isBold = enabled
            }

            // The fit switches are exclusive: whichever is tapped, the other is set to its
            // opposite. Both also reset the zoom to 0.
            R.id.fitToPage -> {
                findViewById<SwitchCompat>(R.id.fitToPage).isChecked =
                    findViewById<SwitchCompat>(R.id.fitToPage).isChecked
                findViewById<SwitchCompat>(R.id.fitToWidth).isChecked =
                    !findViewById<SwitchCompat>(R.id.fitToPage).isChecked
                val enabled = findViewById<SwitchCompat>(R.id.fitToPage).isChecked
                // isItalic is written before the progress is reset. If the reset fires
                // onProgressChanged, its zero branch re-derives the switches from the new
                // isItalic. For example, with progress 5, turning fitToPage on sets isItalic true,
                // then progress 0 makes onProgressChanged check fitToPage, clear fitToWidth and
                // send onPageChanged2(0), which is sent again two lines below.
                preferenceConfig?.isItalic = enabled
                preferenceConfig?.lineSpacing = 0
                findViewById<AppCompatSeekBar>(R.id.fontSize).progress = 0
                (readingPreferencesHandler as? ToggleListener)?.onSerifToggled(enabled)
                (readingPreferencesHandler as? ConfigListener)?.onPageChanged2(0)
            }

            // enabled is read from fitToPage, so the handler always gets the fitToPage state.
            // Turning fitToWidth on therefore sends onSerifToggled(false).
            R.id.fitToWidth -> {
                findViewById<SwitchCompat>(R.id.fitToWidth).isChecked =
                    findViewById<SwitchCompat>(R.id.fitToWidth).isChecked
                findViewById<SwitchCompat>(R.id.fitToPage).isChecked =
                    !findViewById<SwitchCompat>(R.id.fitToWidth).isChecked
                val enabled = findViewById<SwitchCompat>(R.id.fitToPage).isChecked
                preferenceConfig?.isItalic = enabled
                preferenceConfig?.lineSpacing = 0
                findViewById<AppCompatSeekBar>(R.id.fontSize).progress = 0
                (readingPreferencesHandler as? ToggleListener)?.onSerifToggled(enabled)
                (readingPreferencesHandler as? ConfigListener)?.onPageChanged2(0)

            }


            // Closing reports 0 and null together with the close button's content description.
            R.id.close -> {
                (readingPreferencesHandler as? ConfigListener)?.onPreferenceUpdated(
                    0, null, contentDescription = findViewById<ImageButton>(R.id.close).contentDescription.toString()
                )
            }

            // Only reachable on phones, where setupClickListeners registers the title. It sends
            // the same payload as close.
            R.id.settingsTitle -> {
                (readingPreferencesHandler as? ConfigListener)?.onPreferenceUpdated(
                    0, null, contentDescription = findViewById<ImageButton>(R.id.close).contentDescription.toString()
                )
            }

            // The chosen index is stored in brightnessLevel, the three buttons are restyled, and
            // the same index is passed to onMarginChanged. ada_linespace_btn_2 and
            // ada_linespace_btn_3 below send 1 and 2.
            R.id.ada_linespace_btn_default -> {
                preferenceConfig?.brightnessLevel = 0
                updateLineSpacingSelection()
                (readingPreferencesHandler as? SizeListener)?.onMarginChanged(0)

            }

            R.id.ada_linespace_btn_2 -> {
                preferenceConfig?.brightnessLevel = 1
                updateLineSpacingSelection()
                (readingPreferencesHandler as? SizeListener)?.onMarginChanged(1)

            }

            R.id.ada_linespace_btn_3 -> {
                preferenceConfig?.brightnessLevel = 2
                updateLineSpacingSelection()
                (readingPreferencesHandler as? SizeListener)?.onMarginChanged(2)

            }

            // Normal case stores widthLevel 0 and sends onFontSizeChanged(0); All Caps below sends
            // 1. The buttons are restyled after the handler is told.
            R.id.fontCarCaseNormal -> {
                preferenceConfig?.widthLevel = 0
                (readingPreferencesHandler as? SizeListener)?.onFontSizeChanged(0)
                updateFontCaseButtons()
            }

            R.id.fontCarCaseAllCaps -> {
                preferenceConfig?.widthLevel = 1
                (readingPreferencesHandler as? SizeListener)?.onFontSizeChanged(1)
                updateFontCaseButtons()
            }

            // Single page stores isNightMode false and sends onBoldToggled(false); double page
            // below sends true.
            R.id.singlePage -> {
                preferenceConfig?.isNightMode = false
                (readingPreferencesHandler as? ToggleListener)?.onBoldToggled(false)
                updatePageDisplayButtons()
            }

            R.id.doublePage -> {
                preferenceConfig?.isNightMode = true
                (readingPreferencesHandler as? ToggleListener)?.onBoldToggled(true)
                updatePageDisplayButtons()
            }

            // Zoom out stops at 0. Setting the progress fires onProgressChanged, which notifies
            // the handler and stores lineSpacing. The announcement uses the new value times ten:
            // from 4 the bar drops to 3, and the message carries 30.
            R.id.textLess -> {
                if (findViewById<AppCompatSeekBar>(R.id.fontSize).progress != 0) {
                    findViewById<AppCompatSeekBar>(R.id.fontSize).progress =
                        findViewById<AppCompatSeekBar>(R.id.fontSize).progress - 1
                    accessibilityDoubleTap("Zoom Out By" + findViewById<AppCompatSeekBar>(R.id.fontSize).progress * 10 + "Percent")
                }
            }

            // Zoom in stops at 10; from 9 the bar moves to 10 and the announcement carries 100.
            R.id.textMore -> {
                if (findViewById<AppCompatSeekBar>(R.id.fontSize).progress != 10) {
                    findViewById<AppCompatSeekBar>(R.id.fontSize).progress =
                        findViewById<AppCompatSeekBar>(R.id.fontSize).progress + 1
                    accessibilityDoubleTap("Zoom In By" + findViewById<AppCompatSeekBar>(R.id.fontSize).progress * 10 + "Percent")
                }
            }
        }
    }

    /**
     * Fires for drags and for progress set in code, whenever the value changes. The handler hears
     * every step, not just the end of a drag. A nonzero value turns both fit switches off and zero
     * restores them from isItalic; the value is stored in lineSpacing last.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        seekBar?.let {
            (readingPreferencesHandler as? ConfigListener)?.onPageChanged2(it.progress)

            if (it.progress != 0) {
                findViewById<SwitchCompat>(R.id.fitToPage).isChecked = false
                findViewById<SwitchCompat>(R.id.fitToWidth).isChecked = false

            } else {
                findViewById<SwitchCompat>(R.id.fitToPage).isChecked =
                    preferenceConfig?.isItalic ?: false
                findViewById<SwitchCompat>(R.id.fitToWidth).isChecked =
                    !findViewById<SwitchCompat>(R.id.fitToPage).isChecked
            }
            preferenceConfig?.lineSpacing = it.progress
        }
    }

    /**
     * Required by the interface; a drag starting needs no handling.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Required by the interface; onProgressChanged has already reported each step.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

}
