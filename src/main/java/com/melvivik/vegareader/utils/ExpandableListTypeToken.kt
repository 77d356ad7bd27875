package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.expandablelistview.model.ExpandableItem

/**
 * Subclass captures the full List type so Gson can build ExpandableItem elements.
 */
internal class ExpandableListTypeToken : TypeToken<List<ExpandableItem>>()
