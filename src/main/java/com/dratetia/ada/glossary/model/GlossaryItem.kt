/*
 * Gson-mapped glossary entry whose title is read from "term" or "title" and whose urn is read from
 * "itemid" or "urn". The id is required, audio starts inactive, type defaults to XML and the
 * header is optional.
 */
package com.dratetia.ada.glossary.model

import com.google.gson.annotations.SerializedName

data class GlossaryItem(@SerializedName(value = "term", alternate = arrayOf("title"))
                        var title: GlossaryContent?,
                        var definition: GlossaryContent?, var id: String,
                        @SerializedName(value = "itemid", alternate = arrayOf("urn"))
                        var urn: String?,
                        var isAudioActive: Boolean = false,
						val type: GlossaryType = GlossaryType.XML, var header: String? = null)
