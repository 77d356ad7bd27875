/*
 * Maps a ThemeMode to the Android resource ID of a themed color or of the next-button drawable.
 * Each function is a plain `when` over the enum and returns an R.color or R.drawable ID, not a
 * resolved ARGB value, so callers must resolve it through Resources or a Context before applying
 * it. The JvmName annotation makes Java callers see these functions as static methods of
 * ThemeColors. Adding a ThemeMode constant means adding a branch to every function here.
 */
@file:JvmName("ThemeColors")

package com.dratetia.study.mcq.theme

import com.dratetia.study.mcq.R.color
import com.dratetia.study.mcq.R.drawable

/**
 * The result is a color resource ID; passing it straight to setBackgroundColor would paint the
 * ID's bits as a color instead of the themed one.
 */
fun getBackgroundColor(theme: ThemeMode): Int {
    return when (theme) {
        ThemeMode.SEPHIA_MODE -> color.study_sephia_theme_background
        ThemeMode.DARK_MODE -> color.study_dark_theme_background
        ThemeMode.LIGHT_MODE -> color.study_light_theme_background
        else -> color.study_light_theme_background
    }
}

fun getStrokeColor(theme: ThemeMode): Int {
    return when (theme) {
        ThemeMode.SEPHIA_MODE -> color.study_sephia_theme_stroke
        ThemeMode.DARK_MODE -> color.study_dark_theme_stroke
        ThemeMode.LIGHT_MODE -> color.study_light_theme_stroke
        else -> color.study_light_theme_stroke
    }
}

fun getSecondaryBackgroundColor(theme: ThemeMode): Int {
    return when (theme) {
        ThemeMode.SEPHIA_MODE -> color.study_sephia_theme_secondary_background
        ThemeMode.DARK_MODE -> color.study_dark_theme_secondary_background
        ThemeMode.LIGHT_MODE -> color.study_light_theme_secondary_background
        else -> color.study_light_theme_secondary_background
    }
}

/**
 * Meant to pair with getNextButtonBackground, so the label stays readable on the matching button
 * drawable for each theme.
 */
fun getNextTextColor(theme: ThemeMode): Int {
    return when (theme) {
        ThemeMode.SEPHIA_MODE -> color.study_mcq_sephia_theme_next_text_color
        ThemeMode.DARK_MODE -> color.study_mcq_dark_theme_next_text_color
        ThemeMode.LIGHT_MODE -> color.study_mcq_light_theme_next_text_color
        else -> color.study_mcq_light_theme_next_text_color
    }
}

/**
 * Returns a drawable resource ID, suited to setBackgroundResource rather than to color setters;
 * light mode uses the unsuffixed drawable.
 */
fun getNextButtonBackground(theme: ThemeMode): Int {
    return when (theme) {
        ThemeMode.SEPHIA_MODE -> drawable.bg_study_mcq_label_next_button_sepia
        ThemeMode.DARK_MODE -> drawable.bg_study_mcq_label_next_button_dark
        ThemeMode.LIGHT_MODE -> drawable.bg_study_mcq_label_next_button
        else -> drawable.bg_study_mcq_label_next_button
    }
}


fun getIncorrectAnswerTextColor(theme: ThemeMode): Int {
    return when (theme) {
        ThemeMode.SEPHIA_MODE -> color.study_sephia_theme_incorrect_answer_text
        ThemeMode.DARK_MODE -> color.study_dark_theme_incorrect_answer_text
        ThemeMode.LIGHT_MODE -> color.study_light_theme_incorrect_answer_text
        else -> color.study_light_theme_incorrect_answer_text
    }
}

fun getCorrectAnswerTextColor(theme: ThemeMode): Int {
    return when (theme) {
        ThemeMode.SEPHIA_MODE -> color.study_sephia_theme_correct_answer_text
        ThemeMode.DARK_MODE -> color.study_dark_theme_correct_answer_text
        ThemeMode.LIGHT_MODE -> color.study_light_theme_correct_answer_text
        else -> color.study_light_theme_correct_answer_text
    }
}

/**
 * Light mode takes the shared MCQ question color instead of a study_light_theme resource.
 */
fun getQuestionTextColor(theme: ThemeMode): Int {
    return when (theme) {
        ThemeMode.SEPHIA_MODE -> color.study_sephia_theme_question_text
        ThemeMode.DARK_MODE -> color.study_dark_theme_question_text
        ThemeMode.LIGHT_MODE -> color.study_mcq_textview_question_color
        else -> color.study_mcq_textview_question_color
    }
}

/**
 * Sepia and dark return the same resources as getQuestionTextColor, so editing those question
 * colors also changes answer text; only light mode has a separate answer color.
 */
fun getAnswerTextColor(theme: ThemeMode): Int {
    return when (theme) {
        ThemeMode.SEPHIA_MODE -> color.study_sephia_theme_question_text
        ThemeMode.DARK_MODE -> color.study_dark_theme_question_text
        ThemeMode.LIGHT_MODE -> color.study_mcq_textview_answer_color
        else -> color.study_mcq_textview_answer_color
    }
}
