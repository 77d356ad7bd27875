package com.dratetia.aquila.common.text

import android.widget.ImageView
import com.dratetia.aquila.common.extensions.setImageUrl

/**
 * Loads an image url into a view, fitted to it, without placeholder. A null or empty url leaves
 * the view as it is.
 */
fun ImageView.loadImage(url: String?) {
    if (!url.isNullOrEmpty()) {
        setImageUrl(url)
    }
}

/**
 * Loads url into imageView and calls onReadyCallback once the image is shown.
 */
fun loadImage(imageView: ImageView, url: String, onReadyCallback: (() -> Unit)? = null) {
    imageView.setImageUrl(url, onSuccess = onReadyCallback)
}

/**
 * Loads url into the view, cropped to fill it or fitted inside it, sending headers with the
 * request; onLoaded runs once the image is shown.
 */
fun ImageView.load(url: String, centerCrop: Boolean = false, fitCenter: Boolean = !centerCrop,
                   headers: Map<String, String>? = null, onLoaded: (() -> Unit)? = null) {
    setImageUrl(url, -1, centerCrop && !fitCenter, true, headers, onLoaded)
}

object ImageLoader {
    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?) {
        imageView.loadImage(url)
    }
}
