/*
 * Extension helpers that pick text colors and backgrounds for buttons and radio buttons from their
 * enabled and checked state and a light or dark theme; JvmName exposes them to Java as static
 * methods of CardItemStyler.
 */
@file:JvmName("CardItemStyler")

package com.dratetia.ada.carditemsview.widget

import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton

import androidx.core.content.ContextCompat

import com.dratetia.ada.carditemsview.mojo.R

fun ImageView.setImageTint(color: Int) {
    setColorFilter(color)
}

/**
 * Reads isEnabled once, so it must be called again after enabling or disabling; the marketplace
 * flag only changes the enabled background.
 */
fun Button.stateSelector(isEtextMarketPlace: Boolean) {
    if (isEnabled) {
        setTextColor(ContextCompat.getColor(context, R.color.mojo_card_light_btn_active_text_color))
        background = ContextCompat.getDrawable(
            context,
            if (isEtextMarketPlace) R.drawable.etext_global_btn_bg else R.drawable.mojo_btn_bg
        )
    } else {
        setTextColor(ContextCompat.getColor(context, R.color.mojo_med_grey))
        background = ContextCompat.getDrawable(context, R.drawable.ic_button_light_inactive)
    }
}

fun RadioButton.textColor(isDark: Boolean) {
    if (isEnabled) {
        applyTextColorByTheme(this, isDark, isChecked)
        // Replaces any earlier checked-change listener on this button so the color follows later
        // checks; a disabled button gets grey and no listener.
        setOnCheckedChangeListener { _, isChecked ->
            applyTextColorByTheme(this, isDark, isChecked)
        }
    } else {
        setTextColor(ContextCompat.getColor(context, R.color.mojo_med_grey))
    }
}

/**
 * Dark theme picks the dark active or inactive color, light theme the light pair.
 */
private fun applyTextColorByTheme(radio: RadioButton, isDark: Boolean, isChecked: Boolean) {
    if (isDark) {
        radio.setTextColor(
            ContextCompat.getColor(
                radio.context,
                if (isChecked)
                    R.color.mojo_card_dark_btn_active_text_color
                else
                    R.color.mojo_card_dark_btn_inactive_text_color
            )
        )
    } else {
        radio.setTextColor(
            ContextCompat.getColor(
                radio.context,
                if (isChecked)
                    R.color.mojo_card_light_btn_active_text_color
                else
                    R.color.mojo_card_light_btn_inactive_text_color
            )
        )
    }
}
