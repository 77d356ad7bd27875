/*
 * Gson-mapped text of a glossary term or definition, with optional math, formatting spans and
 * audio placed by character offsets. Gson reads content from either "text" or "content", and math
 * from either "mathml" or "math".
 */
package com.dratetia.ada.glossary.model

import com.google.gson.annotations.SerializedName

data class GlossaryContent(
        @SerializedName(value = "text", alternate = arrayOf("content"))
        var content: String?,
        @SerializedName(value = "mathml", alternate = arrayOf("math"))
        var math : List<GlossaryMathMl>? = null,
        var semantics : List<Semantics>? = null,
        var audio: List<GlossaryAudio>? = null
)
