/*
 * Subclass of Gson's TypeToken that keeps the generic type Gallery<ImageItem> for deserialization.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.ImageItem

internal class GalleryImageTypeToken : TypeToken<Gallery<ImageItem>>()
