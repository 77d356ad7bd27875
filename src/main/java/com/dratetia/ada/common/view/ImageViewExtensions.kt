/*
 * Loads images from a URL into an ImageView through Glide. setImageUrl drops empty URLs and wraps
 * the URL with any request headers. It then passes the result to loadImage, which starts a request
 * with optional success and error callbacks. Finally setImageUrl sets caching, animation,
 * transformation and placeholder before loading into the view.
 */
package com.dratetia.ada.common.view

import android.content.Context
import android.util.Log
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.DrawableRequestBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

fun <T> loadImage(
    context: Context,
    model: T,
    onSuccess: (() -> Unit)?,
    onError: ((Throwable?) -> Unit)?
): DrawableRequestBuilder<T> {
    Log.d("ImageViewExt", "Load: $model")
    // The application context ties the request to the app's lifetime rather than to an activity's.
    return Glide.with(context.applicationContext)
        .load(model)
        .also {
            // A listener is attached only when at least one callback is given.
            if (onSuccess != null || onError != null) {
                it.listener(object : RequestListener<T, GlideDrawable> {
                    override fun onResourceReady(
                        resource: GlideDrawable?,
                        model: T?,
                        target: Target<GlideDrawable>?,
                        isFromMemoryCache: Boolean,
                        isFirstResource: Boolean
                    ): Boolean {
                        onSuccess?.invoke()
                        // Returning false lets Glide go on to put the image into the target as
                        // usual.
                        return false
                    }

                    override fun onException(
                        e: Exception?,
                        model: T?,
                        target: Target<GlideDrawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        onError?.invoke(e)
                        // Returning false leaves the failure to Glide's normal handling after the
                        // callback runs.
                        return false
                    }
                })
            }

        }
}

/**
 * This overload passes null for onError, so failures reach no callback.
 */
fun ImageView.setImageUrl(
    url: String,
    @DrawableRes placeHolderResId: Int = -1,
    disableCrossFades: Boolean = false,
    enableGlideTransition: Boolean = true,
    headers: Map<String, String>? = null,
    onSuccess: (() -> Unit)? = null,
) = setImageUrl(url, placeHolderResId, disableCrossFades, enableGlideTransition, headers, onSuccess, null)

fun ImageView.setImageUrl(
    url: String,
    @DrawableRes placeHolderResId: Int,
    disableCrossFades: Boolean,
    enableGlideTransition: Boolean,
    headers: Map<String, String>?,
    onSuccess: (() -> Unit)?,
    onError: ((Throwable?) -> Unit)?
) {
    // An empty URL returns before any request, so the view keeps whatever image it already shows.
    if (url.isEmpty()) {
        return
    }

    // Headers are applied only when the map has at least one entry; a null or empty map loads the
    // plain URL string.
    val request = if (headers != null && !headers.isEmpty()) {
        val builder = LazyHeaders.Builder()

        for ((key, value) in headers) {
            builder.addHeader(key, value)
        }

        loadImage(context, GlideUrl(url, builder.build()), onSuccess, onError)
    } else {
        loadImage(context, url, onSuccess, onError)
    }

    request?.apply {
        // ALL keeps both the downloaded source and the transformed result on disk.
        diskCacheStrategy(DiskCacheStrategy.ALL)

        if (disableCrossFades) {
            dontAnimate()
        } else {
            crossFade()
        }

        if (!enableGlideTransition) {
            dontTransform()
        }

        // The value -1 marks that no placeholder was requested.
        if (placeHolderResId != -1) {
            placeholder(placeHolderResId)
        }

        // This starts the load and binds it to this ImageView.
        into(this@setImageUrl)
    }
}
