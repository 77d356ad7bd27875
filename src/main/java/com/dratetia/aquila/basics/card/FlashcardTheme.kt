/*
 * Pairs each of the three flashcard themes with fixed Android color and drawable resource IDs; the
 * fields hold IDs, not resolved colors or images, so callers must resolve them through a Context.
 */
package com.dratetia.aquila.basics.card

import com.dratetia.aquila.basics.R

enum class FlashcardTheme(
    @JvmField val backgroundColor: Int,
    @JvmField val highlightColor: Int,
    @JvmField val textColor: Int,
    @JvmField val subtitleTextColor: Int,
    @JvmField val favouriteIcon: Int,
    @JvmField val progressDrawable: Int,
    @JvmField val progressEmptyDrawable: Int,
    @JvmField val previousIcon: Int,
    @JvmField val nextIcon: Int,
    @JvmField val knowItBackground: Int
) {
    LIGHT(
        R.color.aquila_theme_light,
        R.color.aquila_white,
        R.color.flashcard_card_text_light,
        R.color.flashcard_card_subtitle_text_light,
        R.drawable.ic_flashcard_mojo_favourites_light,
        R.drawable.aquila_bg_flashcard_progress_light,
        R.drawable.aquila_bg_flashcard_progress_empty_light,
        R.drawable.aquila_ic_flashcard_navigation_prev_light,
        R.drawable.aquila_ic_flashcard_navigation_next_light,
        R.drawable.bg_know_it_light
    ),
    /**
     * Shares its text, subtitle and favourite-icon resources with LIGHT; only the background,
     * highlight, progress, navigation and know-it resources differ.
     */
    SEPIA(
        R.color.aquila_theme_sepia,
        R.color.aquila_theme_sepia_emboss,
        R.color.flashcard_card_text_light,
        R.color.flashcard_card_subtitle_text_light,
        R.drawable.ic_flashcard_mojo_favourites_light,
        R.drawable.aquila_bg_flashcard_progress_sepia,
        R.drawable.aquila_bg_flashcard_progress_empty_sepia,
        R.drawable.aquila_ic_flashcard_navigation_prev_sepia,
        R.drawable.aquila_ic_flashcard_navigation_next_sepia,
        R.drawable.bg_know_it_sepia
    ),
    /**
     * Uses dark-specific resources for every field.
     */
    DARK(
        R.color.aquila_theme_dark,
        R.color.aquila_theme_dark_highlight,
        R.color.aquila_theme_dark_text,
        R.color.flashcard_card_subtitle_text_dark,
        R.drawable.ic_flashcard_mojo_favourites_dark,
        R.drawable.aquila_bg_flashcard_progress_dark,
        R.drawable.aquila_bg_flashcard_progress_empty_dark,
        R.drawable.aquila_ic_flashcard_navigation_prev_dark,
        R.drawable.aquila_ic_flashcard_navigation_next_dark,
        R.drawable.bg_know_it_dark
    )
}
