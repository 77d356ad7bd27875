package com.dratetia.aquila.common.extensions

import android.content.Context
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import f.a.a.d
import f.a.a.i_2
import f.a.a.p.j.e.b
import f.a.a.t.f_2
import f.a.a.t.j.j_2

/**
 * Callbacks are only registered when at least one of them is given.
 */
fun <T> loadImage(context: Context, model: T, onSuccess: (() -> Unit)?, onError: ((Throwable?) -> Unit)?): d<T> {
    Log.d("ImageViewExt","Load: $model")
    // Uses the application context, so the request does not depend on the caller's context.
    val requestBuilder = i_2.w(context.applicationContext)
            .w(model)

    // Both callbacks are null-safe, so either one may be null on its own.
    if (onSuccess != null || onError != null) {
        requestBuilder.M(object : f_2<T, b> {
            override fun b(resource: b?, model: T, target: j_2<b>?, isFirstResource: Boolean, isFromMemoryCache: Boolean): Boolean {
                onSuccess?.invoke()
                return false
            }

            override fun a(e: Exception?, model: T, target: j_2<b>?, isFirstResource: Boolean): Boolean {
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
    // An empty URL returns without touching the view, so any image already shown stays.
    if (url.isEmpty()) {
        return
    }
    // An empty header map is treated like null and loads the plain URL string.
    var model: Any = url

    // Wrap the URL so the extra headers are sent with the request
    if (headers != null && headers.isNotEmpty()) {
        val builder = f.a.a.p.i.j_2.a()
        headers.forEach {
            builder.b(it.key,it.value)
        }
        val glideHeaders = builder.c()

        model = f.a.a.p.i.d(url, glideHeaders)
    }

    // Disk caching is applied to every load, with or without headers.
    val glideRequestBuilder = loadImage(context, model, onSuccess, onError)
    glideRequestBuilder?.H(DiskCacheStrategy.ALL)
    if (centerCrop) {
        glideRequestBuilder?.D()
    } else {
        glideRequestBuilder?.K()
    }
    if (!animate) {
        glideRequestBuilder?.I()
    }
    // -1 means "no placeholder", so -1 cannot be passed as a real resource id.
    if (placeholderId != -1) {
        glideRequestBuilder?.P(placeholderId)
    }
    glideRequestBuilder?.p(this)
}
