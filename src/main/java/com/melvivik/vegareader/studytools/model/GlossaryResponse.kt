/*
 * Mirrors a glossary JSON payload for Gson: top-level type, schema, id, containers and items, with
 * nested classes for each item's term, definition, text semantics and MathML. Every field is
 * nullable and starts as null, so a key absent from the JSON leaves its field null.
 */
package com.melvivik.vegareader.studytools.model

import com.google.gson.annotations.SerializedName
import com.dratetia.ada.glossary.model.GlossaryContainer

class GlossaryResponse {
    var type: String? = null

    var schema: String? = null

    var id: String? = null

    var glossarycontainerdisplay: String? = null

    var containers: ArrayList<GlossaryContainer>? = null

    /**
     * These are this class's inner GlossaryContent, not the imported data class of the same name.
     */
    var items: List<GlossaryContent>? = null

    inner class Mathml {
        var xml: String? = null

        var charAt: Int? = null

        /**
         * Reads the lowercase JSON key into the camel-case property.
         */
        @SerializedName("fallbackimage")
        var fallbackImage: FallbackImage? = null
    }

    inner class FallbackImage {
        var schema: String? = null

        var width: Int? = null

        var height: Int? = null

        var path: String? = null

        var imageid: String? = null

        var alttext: String? = null
    }

    inner class TextSemantic {
        var charStart: Int? = null

        var charEnd: Int? = null

        var type: String? = null
    }

    inner class GlossaryDefinition {
        var schema: String? = null

        var text: String? = null

        @SerializedName("textsemantics")
        var textSemantics: List<TextSemantic>? = null

        var mathml: List<Mathml>? = null
    }

    /**
     * Unlike GlossaryDefinition, a term has no mathml field, though the item itself carries one.
     */
    inner class Term {
        var schema: String? = null

        var text: String? = null

        @SerializedName("textsemantics")
        var textSemantics: List<TextSemantic>? = null
    }

    inner class GlossaryContent {
        var schema: String? = null

        var itemid: String? = null

        var word: String? = null

        var type: String? = null

        /**
         * The JSON key "definition" is read into glossaryDefinition.
         */
        @SerializedName("definition")
        var glossaryDefinition: GlossaryDefinition? = null

        var term: Term? = null

        var mathml: List<Mathml>? = null
    }
}
