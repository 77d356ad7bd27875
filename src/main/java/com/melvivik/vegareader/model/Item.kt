/*
 * Holds one entry's id, schema, term, word, definition, audio and language; @Parcelize generates
 * the parcel code, and every field defaults to null.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Item(var itemid: String? = null,
                var schema: String? = null,
                var term: Content? = null,
                var word: String? = null,
                var definition: Content? = null,
                var audio:Audio? = null,
                val lang:String? = null

                ): Parcelable
