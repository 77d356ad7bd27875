/*
 * Maps each ThemeMode to the Android resource ids that style the text-input study screen: card and
 * input backgrounds, question and secondary text colors, action buttons, and the correct and
 * incorrect answer markers. Each property is an extension getter with a when over the enum, where
 * DARK_MODE and often SEPHIA_MODE pick their own resource and every other case, LIGHT_MODE
 * included, falls through else to the light default. The results are resource ids, not resolved
 * colors or drawables, so callers must resolve them through a Context or Resources. The file-level
 * JvmName lets Java call these getters as static methods of ThemeResources that take the ThemeMode
 * as their first argument.
 */
@file:JvmName("ThemeResources")

package com.dratetia.study.textinput.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dratetia.study.textinput.R

/**
 * Because LIGHT_MODE is reached only through else, a new ThemeMode constant would compile without
 * changes here and silently get the light resources from every getter.
 */
@get:DrawableRes
val ThemeMode.cardBackgroundDrawable: Int
    get() = when (this) {
        ThemeMode.DARK_MODE -> R.drawable.ic_card_background_dark
        ThemeMode.SEPHIA_MODE -> R.drawable.ic_card_background_sepia
        else -> R.drawable.ic_card_background
    }

@get:ColorRes
val ThemeMode.questionTextColor: Int
    get() = when (this) {
        ThemeMode.DARK_MODE -> R.color.study_dark_theme_question_text
        ThemeMode.SEPHIA_MODE -> R.color.study_sephia_theme_question_text
        else -> R.color.study_light_theme_question_text
    }

@get:ColorRes
val ThemeMode.secondaryTextColor: Int
    get() = when (this) {
        ThemeMode.DARK_MODE -> R.color.study_dark_theme_secondary_text
        ThemeMode.SEPHIA_MODE -> R.color.study_sephia_theme_secondary_text
        else -> R.color.study_light_theme_secondary_text
    }

@get:ColorRes
val ThemeMode.backgroundColor: Int
    get() = when (this) {
        ThemeMode.DARK_MODE -> R.color.study_dark_theme_background
        ThemeMode.SEPHIA_MODE -> R.color.study_sephia_theme_background
        else -> R.color.study_light_theme_background

    }

@get:DrawableRes
val ThemeMode.blueActionButtonBackground: Int
    get() = when (this) {
        ThemeMode.DARK_MODE -> R.drawable.bg_blue_action_button_dark
        ThemeMode.SEPHIA_MODE -> R.drawable.bg_blue_action_button_sepia
        else -> R.drawable.bg_blue_action_button_light
    }

@get:ColorRes
val ThemeMode.nextButtonTextColor: Int
    get() = when (this) {
        ThemeMode.DARK_MODE -> R.color.study_textinput_dark_next_button_text_color
        ThemeMode.SEPHIA_MODE -> R.color.study_textinput_sepia_next_button_text_color
        else -> R.color.study_textinput_light_next_button_text_color
    }

/**
 * Only DARK_MODE gets its own color here, so SEPHIA_MODE shares the light input text color.
 */
@get:ColorRes
val ThemeMode.inputTextColor: Int
    get() = when (this) {
        // This reuses the dark secondary text color, so editing that color resource also changes
        // the typed text in dark mode.
        ThemeMode.DARK_MODE -> R.color.study_dark_theme_secondary_text
        else -> R.color.study_text_input_text // Dark theme uses a different color
    }

@get:DrawableRes
val ThemeMode.misspelledButtonBackground: Int
    get() = when (this) {
        ThemeMode.DARK_MODE -> R.drawable.bg_misspelled_button_dark
        ThemeMode.SEPHIA_MODE -> R.drawable.bg_misspelled_button_sepia
        else -> R.drawable.bg_misspelled_button_light
    }

/**
 * A two-way split: SEPHIA_MODE shows the same incorrect icon as LIGHT_MODE.
 */
@get:DrawableRes
val ThemeMode.incorrectIconDrawable: Int
    get() = when (this) {
        ThemeMode.DARK_MODE -> R.drawable.ic_study_text_input_incorrect_dark
        else -> R.drawable.ic_study_text_input_incorrect
    }

@get:DrawableRes
val ThemeMode.inputLayoutErrorBackground: Int
    get() = when (this) {
        ThemeMode.DARK_MODE -> R.drawable.bg_input_layout_error_dark
        ThemeMode.SEPHIA_MODE -> R.drawable.bg_input_layout_error_sepia
        else -> R.drawable.bg_input_layout_error
    }

/**
 * As with the icons, SEPHIA_MODE uses the light answer colors in this getter and in
 * answerCorrectColor.
 */
@get:ColorRes
val ThemeMode.answerIncorrectColor: Int
    get() = when (this) {
        ThemeMode.DARK_MODE -> R.color.study_text_input_answer_incorrect_dark
        else -> R.color.study_text_input_answer_incorrect
    }

@get:ColorRes
val ThemeMode.answerCorrectColor: Int
    get() = when (this) {
        ThemeMode.DARK_MODE -> R.color.study_text_input_answer_correct_dark
        else -> R.color.study_text_input_answer_correct
    }

@get:DrawableRes
val ThemeMode.correctIconDrawable: Int
    get() = when (this) {
        ThemeMode.DARK_MODE -> R.drawable.ic_study_text_input_correct_dark
        else -> R.drawable.ic_study_text_input_correct
    }

@get:DrawableRes
val ThemeMode.inputLayoutBackground: Int
    get() = when (this) {
        ThemeMode.DARK_MODE -> R.drawable.bg_input_layout_dark
        ThemeMode.SEPHIA_MODE -> R.drawable.bg_input_layout_sepia
        else -> R.drawable.bg_input_layout
    }

@get:ColorRes
val ThemeMode.secondaryBackgroundColor: Int
    get() = when (this) {
        ThemeMode.DARK_MODE -> R.color.study_dark_theme_secondary_background
        ThemeMode.SEPHIA_MODE -> R.color.study_sephia_theme_secondary_background
        else -> R.color.study_light_theme_secondary_background
    }
