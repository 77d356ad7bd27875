/*
 * Callbacks the animation view raises for zoom, gallery change and playback.
 */
package com.dratetia.aquila.media.playerui

import com.dratetia.aquila.media.uca.data.Gallery

interface UserControlEventListener {
    fun onZoomOut()

    fun onZoomIn()

    fun onGalleryUpdate(gallery: Gallery?)

    fun onMediaPause()

    fun onMediaPlay()
}
