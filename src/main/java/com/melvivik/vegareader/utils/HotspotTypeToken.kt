/*
 * Gson TypeToken subclass that carries the Hotspot type for deserialization.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.dratetia.aquila.media.gallery.data.Hotspot

internal class HotspotTypeToken : TypeToken<Hotspot>()
