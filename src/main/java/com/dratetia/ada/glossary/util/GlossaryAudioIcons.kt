/*
 * Picks drawable ids for the glossary audio button by theme mode: mode 2 and modes 3 or 5 get
 * their own icons, mode 4 differs only for the active icon, and every other mode uses the default.
 */
package com.dratetia.ada.glossary.util

import com.dratetia.ada.glossary.R

object GlossaryAudioIcons {
    fun getAudioIcon(themeMode: Int): Int {
        return when {
            themeMode == 2 -> R.drawable.ada_ic_glossary_audio_sepia
            themeMode == 3 || themeMode == 5 -> R.drawable.ada_ic_glossary_audio_black
            else -> R.drawable.ic_glossary_audio_24dp
        }
    }

    fun getActiveAudioIcon(themeMode: Int): Int {
        return when {
            themeMode == 2 -> R.drawable.ada_glossary_active_audio_sepia
            themeMode == 3 || themeMode == 5 -> R.drawable.ada_glossary_active_audio_black
            themeMode == 4 -> R.drawable.ada_glossary_active_audio_black
            else -> R.drawable.ic_glossary_audio_active_40dp
        }
    }
}
