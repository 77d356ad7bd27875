/*
 * Glide callback that writes each delivered bitmap to filePath at quality 100, creating missing
 * parent folders first.
 */
package com.dratetia.aqua.assessment.url

import android.graphics.Bitmap
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream

/**
 * Glide target that stores a loaded image at [filePath] (PNG for ".png" names, JPEG otherwise).
 */
class ImageLoadCallback(private val filePath: String) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
        try {
            val file = File(filePath)
            file.parentFile?.mkdirs()
            // Only the extension decides, case-insensitively: "photo.PNG" is written as PNG and
            // "photo.webp" as JPEG.
            val format = if (filePath.endsWith(".png", ignoreCase = true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            FileOutputStream(file).use { resource.compress(format, 100, it) }
        } catch (e: Exception) {
            // Any failure is logged under this tag and not rethrown.
            Timber.tag("ImageLoadCallback").e(e)
        }
    }
}
