/*
 * Holds a footnote document parsed by Gson: top-level type, id and schema, plus items that each
 * pair a footnote id with content entries reusing the glossary definition shape.
 */
package com.melvivik.vegareader.footnotes.model

import com.google.gson.annotations.SerializedName
import com.melvivik.vegareader.studytools.model.GlossaryResponse

class FootnoteResponse {
    var type: String? = null
    var id: String? = null
    var schema: String? = null

    var items: List<Items>? = null

    inner class Items {
        var schema: String? = null
        var footnoteid: String? = null

        /**
         * The JSON key is all lowercase, so the annotation maps it onto the camel-case property.
         */
        @SerializedName("footnotecontent")
        var footnoteContent: List<FootnoteContent>? = null
    }

    inner class FootnoteContent {
        var id: String? = null
        var type: String? = null
        var schema: String? = null
        var elementdata: GlossaryResponse.GlossaryDefinition? = null
    }


}
