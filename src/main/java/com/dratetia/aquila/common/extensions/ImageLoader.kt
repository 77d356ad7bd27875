/*
 * Image loading through Glide: setImageUrl turns a URL, with optional headers, into a model, and
 * loadImage builds a request for it and hooks up the callbacks. setImageUrl then sets caching,
 * scaling, animation and placeholder before loading into the view. The short setImageUrl overload
 * passes no error callback.
 */
package com.dratetia.aquila.common.extensions

import android.content.Context
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.DrawableRequestBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Uses the application context, so the request is not tied to the lifecycle of the given context.
 */
fun <T> loadImage(context: Context, model: T, onSuccess: (() -> Unit)?, onError: ((Throwable?) -> Unit)?): DrawableRequestBuilder<T> {
    Log.d("ImageViewExt","Load: $model")
    val requestBuilder = Glide.with(context.applicationContext)
            .load(model)

    // A listener is attached only when a callback is given; both methods return false, so Glide
    // still sets the resource or the error drawable on the target itself.
    if (onSuccess != null || onError != null) {
        requestBuilder.listener(object : RequestListener<T, GlideDrawable> {
            override fun onResourceReady(resource: GlideDrawable?, model: T, target: Target<GlideDrawable>?, isFirstResource: Boolean, isFromMemoryCache: Boolean): Boolean {
                onSuccess?.invoke()
                return false
            }

            override fun onException(e: Exception?, model: T, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                onError?.invoke(e)
                return false
            }
        })
    }

    return requestBuilder
}

fun ImageView.setImageUrl(url: String, placeholderId: Int = -1, centerCrop: Boolean = false, animate: Boolean = true, headers: Map<String, String>? = null, onSuccess: (() -> Unit)? = null) {
    setImageUrl(url, placeholderId, centerCrop, animate, headers, onSuccess, null)
}

fun ImageView.setImageUrl(url: String, placeholderId: Int, centerCrop: Boolean, animate: Boolean, headers: Map<String, String>?, onSuccess: (() -> Unit)?, onError: ((Throwable?) -> Unit)?) {
    // An empty URL leaves the view untouched, so it keeps whatever image it had.
    if (url.isEmpty()) {
        return
    }
    var model: Any = url

    // Wrap the URL so the extra headers are sent with the request
    if (headers != null && headers.isNotEmpty()) {
        val builder = LazyHeaders.Builder()
        headers.forEach {
            builder.addHeader(it.key,it.value)
        }
        val glideHeaders = builder.build()

        model = GlideUrl(url, glideHeaders)
    }

    val glideRequestBuilder = loadImage(context, model, onSuccess, onError)
    glideRequestBuilder?.diskCacheStrategy(DiskCacheStrategy.ALL)
    // centerCrop fills the view and crops the overflow; otherwise fitCenter scales the whole image
    // to fit inside it.
    if (centerCrop) {
        glideRequestBuilder?.centerCrop()
    } else {
        glideRequestBuilder?.fitCenter()
    }
    if (!animate) {
        glideRequestBuilder?.dontAnimate()
    }
    // -1 means no placeholder, which is the default in the short overload.
    if (placeholderId != -1) {
        glideRequestBuilder?.placeholder(placeholderId)
    }
    glideRequestBuilder?.into(this)
}
