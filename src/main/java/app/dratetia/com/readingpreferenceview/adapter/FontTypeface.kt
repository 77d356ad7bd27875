/*
 * Maps a font's display name to a bundled font resource. The match is exact and case-sensitive,
 * and any other name yields null.
 */
package app.dratetia.com.readingpreferenceview.adapter

import android.content.Context
import android.graphics.Typeface

import androidx.core.content.res.ResourcesCompat

import app.dratetia.com.readingpreferenceview.R

private fun findTypeface(fontName: String, ctx: Context): Typeface? {
    return when (fontName) {
        "Default" -> ResourcesCompat.getFont(ctx, R.font.basier_circle_regular)
        "Sassoon Sans" -> ResourcesCompat.getFont(ctx, R.font.sourcesanspro)
        "Arial" -> ResourcesCompat.getFont(ctx, R.font.arial_normal)
        "Times New Roman" -> ResourcesCompat.getFont(ctx, R.font.times_new_roman)
        "Verdana" -> {
            ResourcesCompat.getFont(ctx, R.font.vardanai)
        }
        else -> null
    }
}

/**
 * This is the only public entry point, and it delegates to the private lookup.
 */
fun getTypeface(fontName: String, ctx: Context): Typeface? {
    return findTypeface(fontName, ctx)
}
