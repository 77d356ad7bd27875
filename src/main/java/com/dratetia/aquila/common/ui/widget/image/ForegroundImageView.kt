package com.dratetia.aquila.common.ui.widget.image

import android.content.Context
import android.util.AttributeSet
import com.subinkrishna.aspect.AspectRatioImageView

/**
 * Image view whose subclasses draw layers over the image; the view's own foreground
 * (android:foreground) is drawn on top as for any view.
 *
 * It is an [AspectRatioImageView] so it can stand where one is expected (a gallery hero). It keeps
 * its natural size until a ratio is given with [setAspectRatio].
 */
open class ForegroundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AspectRatioImageView(context, attrs, defStyleAttr) {

    init {
        setAspectRatioEnabled(false)
    }

    override fun setAspectRatio(aspectRatio: Float) {
        setAspectRatioEnabled(true)
        super.setAspectRatio(aspectRatio)
    }
}
