/*
 * Gson TypeToken subclass that keeps the full List<Tag> type for deserialization.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.dratetia.ada.notebook.model.Tag

internal class TagListTypeToken : TypeToken<List<Tag>>()
