/*
 * Holds a tree of content blocks deserialized from JSON by Gson. Lists such as items, cells,
 * columns, blocks, notes and subsections nest further ContentBlock objects, while parent and next
 * each hold a single block. Setters are private, so other Kotlin code can only read a block, and
 * keys absent from the JSON stay null. getElementType overrides BaseElement and turns the type
 * string into an integer code.
 */
package com.dratetia.altair.sdk.content

import com.google.gson.annotations.SerializedName
import com.dratetia.altair.sdk.model.BaseElement

/**
 * Content block read from JSON; its element type is derived from the block type.
 */
class ContentBlock : BaseElement()  {
    /**
     * The annotation repeats the property name, so the JSON key read here is type.
     */
    @SerializedName("type")
    var type: String? = null
        private set
    var caption3: String? = null
        private set
    var items: List<ContentBlock>? = null
        private  set
    var description2: String? = null
        private set
    var altText5: String? = null
        private set
    var text: String? = null
        private set
    var href: String? = null
        private set
    var url2: String? = null
        private set
    var cells: List<ContentBlock>? = null
        private set
    var citations: List<Citation>? = null
        private set
    var footnotes: List<ContentBlock>? = null
        private set
    var level: Int? = null
        private set
    var columns: List<ContentBlock>? = null
        private set
    var blocks: List<ContentBlock>? = null
        private set
    var notes: List<ContentBlock>? = null
        private set
    var parent: ContentBlock? = null
        private set
    var style: Style? = null
        private set
    var headers: List<ContentBlock>? = null
        private set
    var footers: List<ContentBlock>? = null
        private set
    var bodies: List<ContentBlock>? = null
        private set
    var next: ContentBlock? = null
        private set
    var image: Image? = null
        private set
    var anchor: String? = null
        private set
    var title2: String? = null
        private set
    var code: String? = null
        private set
    var subsections: List<ContentBlock>? = null
        private set
    var sidebars: List<ContentBlock>? = null
        private set
    var metadata2: Metadata? = null
        private set
    var language: String? = null
        private set

    // element type code by block type
    override fun getElementType(): Int {
            // Any type not listed, including null, falls back to 1042, the same code as textBlock.
            // For example, header gives 1043 and null gives 1042.
            return when (type) {
                "titleGroup", "header" -> 1043
                "textBlock" -> 1042
                "list" -> 1044
                "table" -> 1045
                else -> 1042
            }
        }

    /**
     * Prints only the text field, followed by BaseElement's own string, so blocks with equal text
     * but different types look alike.
     */
    override fun toString(): String {
        return "Text{" +
                "text='" + text + '\'' +
                "} " + super.toString()
    }
}
