/*
 * Gson-mapped footnote payload: a response holds containers and items, each item holds content
 * elements, and their element data carries text with MathML entries and semantic ranges.
 */
package com.dratetia.ada.footnoteview.model

import com.google.gson.annotations.SerializedName

class FootnoteResponse {
    var id: String? = null
    var schema: String? = null
    var type: String? = null
    var footnotecontainerdisplay: String? = null
    var containers:List<FootNoteContainer>? = null
    var items: List<Items>? = null

    inner class Items {
        var schema: String? = null
        var header: String? = null
        /**
         * Gson fills these camel-case properties from the JSON keys footnotecontent and
         * footnoteid; unannotated properties use their own names as keys.
         */
        @SerializedName("footnotecontent")
        var footnoteContent: List<FootnoteContent>? = null
        @SerializedName("footnoteid")
        var footnoteId: String? = null
        var footeNoteIndex: String? = null
    }


    inner class FootnoteContent {
        var id: String? = null
        var schema: String? = null
        var type: String? = null
        var elementdata: ElementData? = null
    }

    inner class ElementData {
        var schema: String? = null
        var text: String? = null
        /**
         * Each entry ties a MathML xml string and a fallback image to one character position in
         * the text.
         */
        @SerializedName("mathml")
        var mathmlList: List<Mathml>? = null

        @SerializedName("textsemantics")
        var textSemantics: List<TextSemantics>? = null
    }

    inner class Mathml {
        var xml: String? = null
        var charAt: Int = 0
        var fallbackimage: Fallbackimage? = null
    }

    inner class TextSemantics {
        var type: String? = null
        /**
         * charStart and charEnd bound a character range of the text that carries this type.
         */
        var charStart: Int = 0
        var charEnd: Int = 0
    }

    inner class Fallbackimage {
        var schema: String? = null
        var imageid: String? = null
        var alttext: String? = null
        var height: String? = null
        var width: String? = null
        var path: String? = null
    }
}
