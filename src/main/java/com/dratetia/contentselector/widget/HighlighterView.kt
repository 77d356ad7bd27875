/*
 * A LinearLayout that shows a highlighter icon, a text label and a three-button color radio group,
 * and reports the chosen highlight color. bind stores the theme and an optional screen info list,
 * themes the icon and label, then either tints the radio backgrounds from the list's colors or
 * falls back to theme drawables. Checking a radio runs onCheckedChanged, which sets highlightColor
 * (re-theming the icon), notifies the listener and re-runs updateColorIndicator. The theme field
 * is shared state read by every style getter and by updateRadioBackgrounds. A color of -1
 * throughout means "not configured".
 */
package com.dratetia.contentselector.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import com.dratetia.contentselector.R
import com.dratetia.contentselector.theme.Theme
import com.dratetia.contentselector.theme.ThemeDrawables
import com.dratetia.contentselector.model.ContentSelectorScreenInfoList
import com.dratetia.contentselector.model.HighlightColor
import com.dratetia.contentselector.model.ItemType
import com.dratetia.contentselector.tint.DrawableTintUtils

class HighlighterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) :
    LinearLayout(context, attrs, defStyle), RadioGroup.OnCheckedChangeListener {

    private val colorGroup: RadioGroup
    private val highlighterImage: AppCompatImageView
    private val highlightLabel: AppCompatTextView
    private val pinkRadio: RadioButton
    private val greenRadio: RadioButton
    private val yellowRadio: RadioButton

    var contentSelectorScreenInfoList: ContentSelectorScreenInfoList? = null
        set(value) {
            if (field != value) {
                field = value
            }
        }

    /**
     * True when any radio in colorGroup is checked. It is set in init and onCheckedChanged, and
     * bind reads it to decide whether to restyle the icon when no screen info list is given.
     */
    var highlightChecked = false
        set(value) {
            if (field != value) {
                field = value
            }
        }

    /**
     * The setter runs applyColorStyle on every assignment, even for an unchanged value. That
     * checks the matching radio and swaps the icon drawable, while NOCOLOR changes nothing.
     */
    var highlightColor: HighlightColor = HighlightColor.GREEN
        set(value) {
            field = value
            applyColorStyle(value)
        }

    /**
     * Until bind assigns it, the style getters and updateRadioBackgrounds resolve resources for
     * LIGHT_MODE.
     */
    var theme: Theme = Theme.LIGHT_MODE

    /**
     * Called from onCheckedChanged with the newly selected color, after highlightColor has already
     * been updated.
     */
    private var colorChangeListener: ((HighlightColor) -> Unit)? = null


    init {
        // Inflating with this as root attaches the layout to this view, so the lookups below
        // search this view's own children.
        val view = inflate(context, R.layout.view_content_selector_highlight, this)
        colorGroup = view.findViewById(R.id.radioColorGroup)
        highlighterImage = view.findViewById(R.id.imageHighlighter)
        highlightLabel = view.findViewById(R.id.textHighlight)
        pinkRadio = view.findViewById(R.id.rdPink)
        greenRadio = view.findViewById(R.id.rdGreen)
        yellowRadio = view.findViewById(R.id.rdYellow)

        // This reads any check preset in the layout before the listener is attached, so a preset
        // check does not reach onCheckedChanged or the color listener.
        highlightChecked = colorGroup.checkedRadioButtonId != -1
        colorGroup.setOnCheckedChangeListener(this)
    }

    fun setOnHighlightColorChangeListener(listener: ((HighlightColor) -> Unit)?) {
        colorChangeListener = listener
    }

    fun bind(eTextTheme: Theme, screenInfoList: ContentSelectorScreenInfoList?) {
        // The theme must be stored first because applyColorStyle's style getters and
        // updateRadioBackgrounds read the field rather than the parameter.
        theme = eTextTheme
        this.contentSelectorScreenInfoList = screenInfoList

        val highlightStyleRes = ThemeDrawables.getHighlightStyleRes(eTextTheme.value)
        // The default highlighter drawable is shown first; later steps may replace it with a
        // colored one.
        applyThemedImage(highlighterImage, R.drawable.ic_content_selector_highlighter_default, highlightStyleRes)

        updateHighlightText()

        // With a list, each color is updated in the order yellow, green, pink. If none of its
        // colors or tickColor is set, every call falls through to applyColorStyle, so pink is
        // checked last and ends selected.
        if (this.contentSelectorScreenInfoList != null) {
            updateColorIndicator(HighlightColor.YELLOW)
            updateColorIndicator(HighlightColor.GREEN)
            updateColorIndicator(HighlightColor.PINK)
        } else {
            // Without a list, the icon is recolored only for these three themes and only if a
            // radio is already checked; otherwise the default drawable from above stays.
            if ((eTextTheme == Theme.LIGHT_MODE || eTextTheme == Theme.DARK_MODE || eTextTheme == Theme.SEPHIA_MODE) && highlightChecked) {
                applyColorStyle(highlightColor)
            }

            pinkRadio.setBackgroundResource(ThemeDrawables.getPinkIconRes(eTextTheme.value))
            yellowRadio.setBackgroundResource(ThemeDrawables.getYellowIconRes(eTextTheme.value))
            greenRadio.setBackgroundResource(ThemeDrawables.getGreenIconRes(eTextTheme.value))
        }
    }

    /**
     * colorGroup.check fires onCheckedChanged when the selection actually changes, which in turn
     * notifies the listener and runs updateColorIndicator.
     */
    private fun applyColorStyle(colorOption: HighlightColor) {
        when (colorOption) {
            HighlightColor.GREEN -> {
                colorGroup.check(R.id.rdGreen)
                val styleRes = getGreenThemeStyle()
                applyThemedImage(highlighterImage, R.drawable.ic_content_selector_hightlighter_green, styleRes)
            }

            HighlightColor.PINK -> {
                colorGroup.check(R.id.rdPink)
                val styleRes = getPinkThemeStyle()
                applyThemedImage(highlighterImage, R.drawable.ic_content_selector_hightlighter_pink, styleRes)
            }

            HighlightColor.YELLOW -> {
                colorGroup.check(R.id.rdYellow)
                val styleRes = getYellowThemeStyle()
                applyThemedImage(highlighterImage, R.drawable.ic_content_selector_hightlighter_yellow, styleRes)
            }

            HighlightColor.NOCOLOR -> {}
        }
    }

    private fun applyThemedImage(imageView: ImageView, drawableRes: Int, styleRes: Int) {
        // Wrapping the context in styleRes makes theme attributes inside the drawable resolve
        // against that style instead of the view's own theme.
        val themedContext = ContextThemeWrapper(context, styleRes)
        imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, drawableRes, themedContext.theme))
    }

    private fun updateHighlightText() {
        // The first HIGHLIGHT item wins if several exist. A null list or no such item falls back
        // to the string resource and the theme text color.
        val highlightItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.firstOrNull { it.itemType == ItemType.HIGHLIGHT }

        val text = highlightItem?.name ?: resources.getString(R.string.content_selector_text_highlight)
        val textColor = if (highlightItem != null && highlightItem.textColor != -1) {
            highlightItem.textColor
        } else {
            getThemeTextStyle()
        }
        highlightLabel.setTextColor(textColor)
        highlightLabel.text = text
    }

    // A color value of -1 means no custom color is configured.
    private fun updateColorIndicator(colorOption: HighlightColor) {
        val highlightItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.firstOrNull { it.itemType == ItemType.HIGHLIGHT }

        // The icon tint comes from the item's iconTintColor; when none is configured, any earlier
        // tint is cleared so a previous bind does not leak through.
        if (highlightItem != null && highlightItem.iconTintColor != -1) {
            if (highlighterImage.drawable != null) {
                DrawableTintUtils.setTintColor(highlighterImage.drawable, highlightItem.iconTintColor)
            }
        } else {
            if (highlighterImage.drawable != null) {
                DrawableTintUtils.clearTint(highlighterImage.drawable)
            }
        }

        // Yellow values are the defaults; GREEN and PINK overwrite them below, so both YELLOW and
        // NOCOLOR operate on the yellow radio.
        var drawable: Drawable? = yellowRadio.background
        var baseColor: Int = contentSelectorScreenInfoList?.highlightYellow ?: -1
        val tintColor: Int = contentSelectorScreenInfoList?.tickColor ?: -1
        var backgroundLayerId: Int = R.id.ic_content_selector_yellow_checked_bg
        var tickLayerId: Int = R.id.ic_content_selector_yellow_checked_tick

        if (colorOption == HighlightColor.GREEN) {
            drawable = greenRadio.background
            baseColor = contentSelectorScreenInfoList?.highLightGreen ?: -1
            backgroundLayerId = R.id.ic_content_selector_green_checked_bg
            tickLayerId = R.id.ic_content_selector_green_checked_tick
        } else if (colorOption == HighlightColor.PINK) {
            drawable = pinkRadio.background
            baseColor = contentSelectorScreenInfoList?.highlightPink ?: -1
            backgroundLayerId = R.id.ic_content_selector_pink_checked_bg
            tickLayerId = R.id.ic_content_selector_pink_checked_tick
        }

        // When neither the base color nor the tick color is configured, the radio is styled from
        // theme resources instead of being tinted.
        if (baseColor == -1 && tintColor == -1) {
            applyColorStyle(colorOption)
            updateRadioBackgrounds(colorOption)
            return
        }

        // Only a StateListDrawable background is tinted. Its current drawable is the one for the
        // radio's present state, so for a checked green radio with highLightGreen set and
        // tickColor -1, only the green background layer is tinted and the tick keeps its resource
        // color.
        if (drawable is StateListDrawable) {
            val current = drawable.current
            if (current is LayerDrawable) {
                val bgLayer = current
                if (baseColor != -1) {
                    val bg = bgLayer.findDrawableByLayerId(backgroundLayerId)
                    DrawableTintUtils.setTintColor(bg, baseColor)
                }
                if (tintColor != -1) {
                    val fg = bgLayer.findDrawableByLayerId(tickLayerId)
                    DrawableTintUtils.setTintColor(fg, tintColor)
                }
                updateRadioBackgrounds(colorOption)
            } else if (baseColor != -1) {
                DrawableTintUtils.setTintColor(drawable, baseColor)
            }
        }
    }

    /**
     * Restyles the two radios that are not colorOption, leaving the selected one as
     * updateColorIndicator set it. Each radio is tinted with its configured color, or gets its
     * theme drawable back when that color is null or -1.
     */
    private fun updateRadioBackgrounds(colorOption: HighlightColor) {
        val hasYellow = contentSelectorScreenInfoList?.highlightYellow != null && contentSelectorScreenInfoList?.highlightYellow != -1
        val hasPink = contentSelectorScreenInfoList?.highlightPink != null && contentSelectorScreenInfoList?.highlightPink != -1
        val hasGreen = contentSelectorScreenInfoList?.highLightGreen != null && contentSelectorScreenInfoList?.highLightGreen != -1

        val yellowBg = ThemeDrawables.getYellowIconRes(theme.value)
        val pinkBg = ThemeDrawables.getPinkIconRes(theme.value)
        val greenBg = ThemeDrawables.getGreenIconRes(theme.value)

        when (colorOption) {
            HighlightColor.GREEN -> {
                if (hasYellow) {
                    // The !! relies on hasYellow having confirmed the value is non-null; the same
                    // pattern holds for the pink and green branches.
                    DrawableTintUtils.setTintColor(yellowRadio.background, contentSelectorScreenInfoList?.highlightYellow!!)
                } else {
                    yellowRadio.setBackgroundResource(yellowBg)
                }
                if (hasPink) {
                    DrawableTintUtils.setTintColor(pinkRadio.background, contentSelectorScreenInfoList?.highlightPink!!)
                } else {
                    pinkRadio.setBackgroundResource(pinkBg)
                }
            }

            HighlightColor.PINK -> {
                if (hasYellow) {
                    DrawableTintUtils.setTintColor(yellowRadio.background, contentSelectorScreenInfoList?.highlightYellow!!)
                } else {
                    yellowRadio.setBackgroundResource(yellowBg)
                }
                if (hasGreen) {
                    DrawableTintUtils.setTintColor(greenRadio.background, contentSelectorScreenInfoList?.highLightGreen!!)
                } else {
                    greenRadio.setBackgroundResource(greenBg)
                }
            }

            HighlightColor.YELLOW -> {
                if (hasPink) {
                    DrawableTintUtils.setTintColor(pinkRadio.background, contentSelectorScreenInfoList?.highlightPink!!)
                } else {
                    pinkRadio.setBackgroundResource(pinkBg)
                }
                if (hasGreen) {
                    DrawableTintUtils.setTintColor(greenRadio.background, contentSelectorScreenInfoList?.highLightGreen!!)
                } else {
                    greenRadio.setBackgroundResource(greenBg)
                }
            }

            HighlightColor.NOCOLOR -> {}
        }
    }

    /**
     * Any other id, such as -1 when the group is cleared, is ignored. The steps run in order: icon
     * restyle via the setter, the checked flag, the listener, then the radio tinting.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rdGreen -> {
                highlightColor = HighlightColor.GREEN
                // Right after a check this is normally true, so highlightChecked becomes true once
                // any radio has been selected.
                highlightChecked = colorGroup.checkedRadioButtonId != -1
                colorChangeListener?.invoke(HighlightColor.GREEN)
                updateColorIndicator(HighlightColor.GREEN)
            }

            R.id.rdYellow -> {
                highlightColor = HighlightColor.YELLOW
                highlightChecked = colorGroup.checkedRadioButtonId != -1
                colorChangeListener?.invoke(HighlightColor.YELLOW)
                updateColorIndicator(HighlightColor.YELLOW)
            }

            R.id.rdPink -> {
                highlightColor = HighlightColor.PINK
                highlightChecked = colorGroup.checkedRadioButtonId != -1
                colorChangeListener?.invoke(HighlightColor.PINK)
                updateColorIndicator(HighlightColor.PINK)
            }
        }
    }

    // Style and color selectors for the current theme.
    private fun getYellowThemeStyle() = when (theme) {
        // Any theme other than LIGHT_MODE or DARK_MODE, including SEPHIA_MODE, falls through to
        // the sepia style; the pink and green getters follow the same rule.
        Theme.LIGHT_MODE -> R.style.IconHighlightedThemeYellow
        Theme.DARK_MODE -> R.style.IconHighlightedThemeDarkYellow
        else -> R.style.IconHighlightedThemeSephaiYellow
    }

    private fun getPinkThemeStyle() = when (theme) {
        Theme.LIGHT_MODE -> R.style.IconHighlightedThemePink
        Theme.DARK_MODE -> R.style.IconHighlightedThemeDarkPink
        else -> R.style.IconHighlightedThemeSephaiPink
    }

    private fun getGreenThemeStyle() = when (theme) {
        Theme.LIGHT_MODE -> R.style.IconHighlightedThemeGreen
        Theme.DARK_MODE -> R.style.IconHighlightedThemeDarkGreen
        else -> R.style.IconHighlightedThemeSephiaGreen
    }

    /**
     * Unlike the getters above, this returns a resolved color int rather than a style resource,
     * and it is used only when the highlight item supplies no text color.
     */
    private fun getThemeTextStyle() = when (theme) {
        Theme.LIGHT_MODE -> resources.getColor(R.color.content_selector_text_color)
        Theme.DARK_MODE -> resources.getColor(R.color.content_selector_text_color_dark)
        else -> resources.getColor(R.color.content_selector_text_color_sephia)
    }
}
