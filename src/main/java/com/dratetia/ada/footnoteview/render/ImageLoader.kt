package com.dratetia.ada.footnoteview.render

import android.graphics.Bitmap
import com.squareup.picasso.Picasso
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe

/**
 * Loads the image at the given url with Picasso and emits it through a Single
 */
fun loadImage(picasso: Picasso, url: String): Single<Bitmap> =
    Single.create(SingleOnSubscribe<Bitmap> {
        // get() blocks the subscribing thread, so this Single must be subscribed off the main
        // thread.
        try {
            if (!it.isDisposed) {
                val image = picasso.load(url)
                val tmpImg = image
                    .get()
                // A failed load is emitted as an error through the catch below rather than thrown
                // out of create.
                it.onSuccess(tmpImg)
            }
        } catch (e: Throwable) {
            if (!it.isDisposed) {
                it.onError(e)
            }
        }
    })

/**
 * Execute the provided function with receiver object as it's argument, ONLY if the collection exists
 * and isn't empty
 */
fun <E, T : Collection<E>> T?.ifNotEmpty(func: T.() -> Unit) {
    if (this != null && this.isNotEmpty()) {
        func()
    }
}
