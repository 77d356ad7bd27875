/*
 * List row describing a chapter: an optional rounded thumbnail, a title, a last-reviewed line, and
 * counts of key terms and multimedia items with their icons. Each property setter stores its value
 * and updates the matching view right away. Because setters do not run for initializers, init
 * inflates the row layout and writes the starting values into the views itself. showImage controls
 * whether the thumbnail is visible, and hideMedia controls the multimedia count and its icon.
 */
package com.dratetia.aquila.basics.course

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.common.text.loadImage
import com.dratetia.aquila.common.ui.widget.image.RoundedCornerImageView

class ChapterListItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val imageView: RoundedCornerImageView
    private val reviewDateView: TextView
    private val titleView: TextView
    private val termsCountView: TextView
    private val multimediaCountView: TextView
    private val multimediaIcon: ImageView

    var src: String? = null
        set(src) {
            // Starts an image load only for a non-null value that differs from the backing field;
            // a null value leaves the current image in place.
            if (src != null && src != field) {
                imageView.loadImage(src)
            }
        }

    var showImage: Boolean = false
        set(showImage) {
            field = showImage
            imageView.visibility = if (showImage) View.VISIBLE else View.GONE
        }

    var hideMedia: Boolean = false
        set(hideMedia) {
            field = hideMedia
            // The count and its icon toggle together, so the row never shows one without the
            // other.
            multimediaCountView.visibility = if (hideMedia) View.GONE else View.VISIBLE
            multimediaIcon.visibility = if (hideMedia) View.GONE else View.VISIBLE
        }

    var title: String? = ""
        set(title) {
            field = title
            titleView.text = title ?: ""
        }

    var reviewDate: String? = ""
        set(value) {
            field = value
            reviewDateView.text = value ?: ""
        }

    var termsCount: String? = ""
        set(value) {
            field = value
            // Non-null values are parsed as integers, and anything zero or below shows a dash, so
            // "0" gives "-" and "7" stays "7"; null clears the text.
            termsCountView.text = if (value == null) null else if (value.toInt() <= 0) "-" else value
        }

    var multimediaCount: String? = ""
        set(value) {
            field = value
            multimediaCountView.text = value ?: ""
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_chapter_list_item, this, true)

        imageView = findViewById<RoundedCornerImageView>(R.id.chapter_image).apply {
            if (showImage) {
                // With no source, the bundled default thumbnail is shown instead of loading an
                // image.
                if (src.isNullOrEmpty()) {
                    setImageResource(R.drawable.ic_default_chapter_thumbnail)
                } else {
                    loadImage(src!!)
                }
                visibility = View.VISIBLE
            }
        }

        reviewDateView = findViewById<TextView>(R.id.last_reviewed).apply {
            text = reviewDate
        }

        titleView = findViewById<TextView>(R.id.chapter_name).apply {
            text = title
        }

        termsCountView = findViewById<TextView>(R.id.key_terms_count).apply {
            text = termsCount
        }

        multimediaCountView = findViewById<TextView>(R.id.multimedia_count).apply {
            text = multimediaCount
        }

        // The key-terms icon is set once here and never used again, so it needs no field.
        findViewById<ImageView>(R.id.keyterms).apply {
            setImageResource(R.drawable.ic_chapter_keyterms_24dp)
        }

        multimediaIcon = findViewById<ImageView>(R.id.multimedia).apply {
            setImageResource(R.drawable.ic_multimedia_24dp)
        }
    }
}
