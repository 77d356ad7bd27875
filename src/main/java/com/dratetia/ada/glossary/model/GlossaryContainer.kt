/*
 * Gson-mapped glossary holding an optional title and the items read from the JSON key "items".
 */
package com.dratetia.ada.glossary.model

import com.google.gson.annotations.SerializedName

data class GlossaryContainer(var title: Title?, @SerializedName("items") var glossaryItems : ArrayList<GlossaryItem> )
