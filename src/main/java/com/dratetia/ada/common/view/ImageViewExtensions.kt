package com.dratetia.ada.common.view

import android.content.Context
import android.util.Log
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.engine.b
import f.a.a.d
import f.a.a.i_2
import f.a.a.t.f_2
import f.a.a.t.j.j_2

fun <T> loadImage(
    context: Context,
    model: T,
    onSuccess: (() -> Unit)?,
    onError: ((Throwable?) -> Unit)?
): d<T> {
    Log.d("ImageViewExt", "Load: $model")
    // Uses the application context so the request is not tied to the lifetime of the passed-in
    // context.
    return i_2.w(context.applicationContext)
        .w(model)
        .also {
            // A listener is attached only when a callback was given, so plain loads carry no extra
            // listener object.
            if (onSuccess != null || onError != null) {
                it.M(object : f_2<T, f.a.a.p.j.e.b> {
                    override fun b(
                        resource: f.a.a.p.j.e.b?,
                        model: T?,
                        target: j_2<f.a.a.p.j.e.b>?,
                        isFromMemoryCache: Boolean,
                        isFirstResource: Boolean
                    ): Boolean {
                        onSuccess?.invoke()
                        // Returning false leaves the default handling in place, so the callback
                        // only observes the result and does not consume it.
                        return false
                    }

                    override fun a(
                        e: Exception?,
                        model: T?,
                        target: j_2<f.a.a.p.j.e.b>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        onError?.invoke(e)
                        // Returning false here too, so the default error handling still runs after
                        // the callback.
                        return false
                    }
                })
            }

        }
}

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
    // An empty url never starts a request, and no callbacks fire, so any placeholder is not
    // applied either.
    if (url.isEmpty()) {
        return
    }

    // Headers are used only when the map is non-empty; otherwise the plain url string is the
    // model.
    val request = if (headers != null && !headers.isEmpty()) {
        val builder = f.a.a.p.i.j_2.a()

        for ((key, value) in headers) {
            builder.b(key, value)
        }

        // The url and the built headers are wrapped into one model object so both travel with the
        // request.
        loadImage(context, f.a.a.p.i.d(url, builder.c()), onSuccess, onError)
    } else {
        loadImage(context, url, onSuccess, onError)
    }

    request?.apply {
        H(b.ALL)

        if (disableCrossFades) {
            D()
        } else {
            K()
        }

        if (!enableGlideTransition) {
            I()
        }

        // -1 is the sentinel for "no placeholder", matching the default argument.
        if (placeHolderResId != -1) {
            P(placeHolderResId)
        }

        // Loading into the view must come last; the options above only take effect if they are set
        // before this call.
        p(this@setImageUrl)
    }
}
