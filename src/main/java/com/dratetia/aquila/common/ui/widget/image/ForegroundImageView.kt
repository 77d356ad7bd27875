package com.dratetia.aquila.common.ui.widget.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view whose subclasses draw layers over the image; the view's own foreground
 * (android:foreground) is drawn on top as for any view.
 */
open class ForegroundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr)
