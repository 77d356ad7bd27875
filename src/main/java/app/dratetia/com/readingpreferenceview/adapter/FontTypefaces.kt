/*
 * Maps a font caption to a bundled font resource, returning null for unknown names.
 */
package app.dratetia.com.readingpreferenceview.adapter

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import app.dratetia.com.readingpreferenceview.R

fun loadTypeface(name: String, context: Context)
        = resolveTypeface(name, context)

private fun resolveTypeface(name: String, context: Context): Typeface? {
    // Matching is exact and case-sensitive; FontAdapter passes the caption, so a caption outside
    // these names gives the title a null typeface.
    return when (name) {
        "Default" -> ResourcesCompat.getFont(context, R.font.basier_circle_regular)
        "Sassoon Sans" -> ResourcesCompat.getFont(context, R.font.sourcesanspro)
        "Arial" -> ResourcesCompat.getFont(context, R.font.arial_normal)
        "Times New Roman" -> ResourcesCompat.getFont(context, R.font.times_new_roman)
        "Verdana" -> ResourcesCompat.getFont(context, R.font.vardanai)
        else -> null
    }
}
