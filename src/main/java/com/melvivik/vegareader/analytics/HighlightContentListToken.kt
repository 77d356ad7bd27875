package com.melvivik.vegareader.analytics

import com.google.gson.reflect.TypeToken
import com.melvivik.android.vegareader.model.Highlight

/**
 * Type token for deserializing a list of Highlight.Content from JSON.
 */
class HighlightContentListToken : TypeToken<MutableList<Highlight.Content>?>()
