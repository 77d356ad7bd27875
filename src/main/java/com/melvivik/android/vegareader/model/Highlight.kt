/*
 * Holds one highlight as a mutable record of page location, offsets, colour, note and rich-content
 * state, and converts it to and from CITHighlight and the imported annotations Content type.
 * Outbound, toCiteHighlight copies the scalar fields and sends each entry of contents through
 * Content.toCiteContents, which recurses through the private toCite helpers. Inbound, toHighlight
 * copies them back and sends each entry through Content.toContents and the private to helpers.
 * Several fields, such as user, courseId, deleted and the timestamps, are carried by neither
 * converter. getScrollPercentage reads a number out of serializedHighlight on its own.
 */
package com.melvivik.android.vegareader.model

import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.CITInteractiveTexts
import com.dratetia.altair.sdk.model.ContentItem2

/**
 * Plain mutable holder with no validation; every field starts at a default and is filled by the
 * converters below or by callers.
 */
class Highlight {
    var id: String? = null
    var user : String? = null
    /**
     * Starts at -1 and is copied unchanged in both directions.
     */
    var index = -1
    var pageUrn : String? = null
    var pageId : String? = null
    var startOffsetXpath : String? = null
    var endOffsetXpath : String? = null
    var startOffsetValue = 0
    var endOffsetValue = 0
    var highlightText : String? = null
    var courseId: String? = null
    var element: List<ContentItem2>? = null
    var color: String? = null
    /**
     * Never copied; toCiteHighlight only tests whether it is null or empty to decide isNoteAdded.
     */
    var note: String? = null
    var deleted : Boolean = false
    var modified : Long = 0
    var created : Long = 0
    var synced : Boolean = false
    var isFromWeb : Boolean = false
    var bookType: Int? = null
    var highlightId :String = ""
    var annotationType :String = ""
    /**
     * getScrollPercentage parses the text after the first '@' in this value, and toHighlight fills
     * it with the incoming id.
     */
    var serializedHighlight : String? = null
    var pageIndex: Int = 0
    var mainPageTitle: String? = null
    var pageTitle: String? = null
    var highlightEngine:String? = null
    var isBookMark: Boolean = false
    var isNoteAdded: Boolean = false
    /**
     * Sent out inverted as CITHighlight.isEnabled, and not read back by toHighlight.
     */
    var shared: Boolean = false
    var selectedResourceIds: List<String>? = null
    var mathMlStartLength: Int = 0
    var mathMlRange: Int = 0
    var interactiveTexts: CITInteractiveTexts? = null
    /**
     * toHighlight always leaves this as a list, empty when nothing came in, while toCiteHighlight
     * skips it when it is null or empty.
     */
    var contents: MutableList<Content>? = null
    var positionX = 0
    var positionY = 0
    var isV2MathmlAnnotation = false
    var isMathMlContent = false
    var mathMlCount = 0
    var startMathMlCount = 0
    var sourceType: String? = null
    var sourceId: String? = null
    var dismissContentSelectorPopup: Boolean = false

    /**
     * Tree of content nodes: content nests one child, contentList holds shallow items, and
     * displayTitle is a list here but a single node on the other side.
     */
    class Content {
        var type: String? = null
        var text: String? = null
        var width: Int? = null
        var height: Int? = null
        var alt: String? = null
        var src: String? = null
        var resourceId: String? = null
        var content: Content? = null
        var title: String? = null
        var thumbnail: Thumbnail? = null
        var contentList: ArrayList<Content>? = null
        var displayTitle:ArrayList<Content>? = null
        var fallbackImage: FallbackImage? = null
        var contents: List<Content>?=null

        /**
         * Width and height are strings here, so toCiteThumbnail must parse them to the Int the
         * other side uses.
         */
        class Thumbnail {
            var type: String? = null
            var src: String? = null
            var width: String? = null
            var height: String? = null
            var alt: String? = null
        }

        /**
         * Same shape as Thumbnail, but width and height are already Ints and need no parsing.
         */
        class FallbackImage {
            var type: String? = null
            var src: String? = null
            var width: Int? = null
            var height: Int? = null
            var alt: String? = null
        }

        companion object {

            /**
             * Recurses through content, maps null width or height to 0, and leaves resourceId,
             * fallbackImage and contents unset. Each pass of the displayTitle loop writes the same
             * single field, so with three titles only the third survives. contentList items go
             * through the shallow toCiteContentList.
             */
            private fun toCiteContent(content: Content): com.dratetia.altair.sdk.annotations.modal.Content {
                val citeContent = com.dratetia.altair.sdk.annotations.modal.Content()
                content.type?.let{citeContent.type = content.type}
                content.text?.let{citeContent.text = content.text}
                citeContent.width = if (content.width != null) content.width!! else 0
                citeContent.height = if (content.height != null) content.height!! else 0
                citeContent.alt = content.alt
                citeContent.title = content.title
                citeContent.src = content.src
                content.content?.let{citeContent.content = toCiteContent(it)}
                content.thumbnail?.let{citeContent.thumbnail = toCiteThumbnail(content.thumbnail!!)}
                content.displayTitle?.let {
                    for (i in it.indices) {
                        citeContent.displayTitle = toCiteContent(it[i])
                    }
                }
                if (content.contentList != null) {
                    citeContent.contentList = ArrayList()
                    for (list in content.contentList!!) {
                        citeContent.contentList?.add(toCiteContentList(list))
                    }
                }
                return citeContent
            }

            /**
             * Copies only fallbackImage, type and text, except that a "text" item is also
             * converted in full by toCiteContent and nested as content; a null type compares false
             * here rather than throwing.
             */
            private fun toCiteContentList(content: Content): com.dratetia.altair.sdk.annotations.modal.Content {
                val citeContent = com.dratetia.altair.sdk.annotations.modal.Content()
                content.fallbackImage?.let { citeContent.fallbackImage = toCiteFallbackImage(content.fallbackImage!!)}
                content.type?.let {citeContent.type = content.type}
                content.text?.let {citeContent.text = content.text}
                if (content.type.equals("text")) {
                    citeContent.content = toCiteContent(content)
                }
                return citeContent
            }

            /**
             * The parameter shares the class's name, so inside the body FallbackImage means this
             * argument; null sizes become 0.
             */
            private fun toCiteFallbackImage(FallbackImage: FallbackImage): com.dratetia.altair.sdk.annotations.modal.Content {
                val image = com.dratetia.altair.sdk.annotations.modal.Content()
                FallbackImage.type?.let { image.type = FallbackImage.type }
                image.src = FallbackImage.src
                image.alt = FallbackImage.alt
                image.width = if (FallbackImage.width != null) FallbackImage.width!! else 0
                image.height = if (FallbackImage.height != null) FallbackImage.height!! else 0
                return image
            }

            /**
             * Each dimension falls back to 0 when absent or unparsable: "120" gives 120, null
             * gives 0, and "auto" throws NumberFormatException, which is caught and gives 0.
             */
            private fun toCiteThumbnail(thumbnail: Thumbnail): com.dratetia.altair.sdk.annotations.modal.Content {
                val citeThumbnail = com.dratetia.altair.sdk.annotations.modal.Content()
                thumbnail.type?.let { citeThumbnail.type = thumbnail.type }
                citeThumbnail.src = thumbnail.src
                citeThumbnail.alt = thumbnail.alt
                citeThumbnail.width = try {
                    if (thumbnail.width != null) thumbnail.width!!.toInt() else 0
                } catch (e: Exception) {
                    0
                }
                citeThumbnail.height = try {
                    if (thumbnail.height != null) thumbnail.height!!.toInt() else 0
                } catch (e: Exception) {
                    0
                }
                return citeThumbnail
            }

            /**
             * Reverses toCiteContent, but sets width and height only when they are above 0. A null
             * width therefore goes out as 0 and comes back as null, and a real 0 also comes back
             * as null. A single displayTitle is wrapped in a one-element list, and fallbackImage
             * is read here though toCiteContent never writes it.
             */
            private fun toContent(citeContent: com.dratetia.altair.sdk.annotations.modal.Content): Content {
                val content = Content()
                citeContent.type?.let { content.type = citeContent.type }
                citeContent.text?.let { content.text = citeContent.text }
                if (citeContent.width > 0) content.width = citeContent.width
                if (citeContent.height > 0) content.height = citeContent.height
                content.alt = citeContent.alt
                content.title = citeContent.title
                content.src = citeContent.src
                citeContent.content?.let { content.content = toContent(citeContent.content) }
                citeContent.thumbnail?.let { content.thumbnail = toThumbnail(citeContent.thumbnail!!)}
                citeContent.fallbackImage?.let { content.fallbackImage = toFallbackImage(citeContent.fallbackImage!!)}
                citeContent.displayTitle?.let { content.displayTitle = ArrayList()
                    content.displayTitle?.add(toDisplayTitle(citeContent.displayTitle))
                }
                if (citeContent.contentList != null) {
                    content.contentList = ArrayList()
                    for (list in citeContent.contentList!!) {
                        content.contentList?.add(toContentList(list))
                    }
                }
                return content
            }

            /**
             * Shallow counterpart of toCiteContentList: a null argument yields an empty Content,
             * and "text" items get no nested content on this side.
             */
            private fun toContentList(citeContent: com.dratetia.altair.sdk.annotations.modal.Content?): Content {
                val content = Content()
                citeContent?.fallbackImage?.let { content.fallbackImage = toFallbackImage(citeContent.fallbackImage!!) }
                citeContent?.type?.let { content.type = citeContent.type }
                citeContent?.text?.let { content.text = citeContent.text }
                return content
            }

            /**
             * Keeps only the type and the recursively converted child; text, sizes and src of the
             * title node are dropped.
             */
            private fun toDisplayTitle(citeContent: com.dratetia.altair.sdk.annotations.modal.Content): Content {
                val content = Content()
                citeContent.type?.let { content.type = citeContent.type }
                citeContent.content?.let { content.content = toContent(citeContent.content) }
                return content
            }



            /**
             * Unlike toContent, this copies width and height as they are, so 0 stays 0 rather than
             * becoming null.
             */
            private fun toFallbackImage(citeContent: com.dratetia.altair.sdk.annotations.modal.Content): FallbackImage {
                val content = FallbackImage()
                citeContent.src?.let { content.src = citeContent.src }
                citeContent.alt?.let { content.alt = citeContent.alt }
                content.width = citeContent.width
                content.height = citeContent.height
                citeContent.type?.let { content.type = citeContent.type }
                return content
            }

            /**
             * Sizes become strings, so a thumbnail sent out as "auto" comes back as "0" after
             * toCiteThumbnail turned it into 0.
             */
            private fun toThumbnail(citeContent: com.dratetia.altair.sdk.annotations.modal.Content): Thumbnail {
                val thumbnailContent = Thumbnail()
                citeContent.src?.let { thumbnailContent.src = citeContent.src }
                citeContent.alt?.let { thumbnailContent.alt = citeContent.alt }
                thumbnailContent.width = citeContent.width.toString()
                thumbnailContent.height = citeContent.height.toString()
                citeContent.type?.let { thumbnailContent.type = citeContent.type }
                return thumbnailContent
            }

            /**
             * Public entry for one top-level item of Highlight.contents, called from
             * toCiteHighlight. A "mathml" item is flattened: the text of its child becomes this
             * node's text and the child's fallback image moves up, so it always has a non-null
             * fallbackImage. Any other type keeps its child nested through toCiteContent.
             */
            fun toCiteContents(vrContent: Content): com.dratetia.altair.sdk.annotations.modal.Content {
                val content = com.dratetia.altair.sdk.annotations.modal.Content()
                vrContent.type?.let { content.type = vrContent.type }
                content.resourceId = vrContent.resourceId
                if (vrContent.type == "mathml") {
                    content.text = vrContent.content?.text
                    content.fallbackImage = com.dratetia.altair.sdk.annotations.modal.Content()
                    // When vrContent.content carries a fallbackImage, the empty Content assigned
                    // on the line above is replaced here; otherwise it stays empty.
                    vrContent.content?.fallbackImage?.let { content.fallbackImage = toCiteFallbackImage(it) }
                } else {
                    // Only non-mathml items reach this branch, so a mathml child is never sent
                    // through toCiteContent.
                    vrContent.content?.let { content.content = toCiteContent(vrContent.content!!) }
                }
                return content
            }

            /**
             * Inverse of toCiteContents, called per item by toHighlight. The nested child is
             * converted first, but for "mathml" it is replaced by a fresh Content that gets text
             * and fallback image only when fallbackImage is present. Items built by toCiteContents
             * always have one, so mathml text survives a round trip.
             */
            fun toContents(citeContent: com.dratetia.altair.sdk.annotations.modal.Content): Content {
                val content = Content()
                citeContent.type?.let { content.type = citeContent.type }
                content.resourceId = citeContent.resourceId
                citeContent.content?.let { content.content = toContent(citeContent.content) }
                if (citeContent.type =="mathml") {
                    content.content = Content()
                    if (citeContent.fallbackImage!= null) {
                        content.content?.text =citeContent.text
                        content.content?.fallbackImage = toFallbackImage(citeContent.fallbackImage)
                    }
                }
                return content
            }
        }
    }

    fun getScrollPercentage(): Float {

        var scrollPercentage = 0.0f

        try {
            if (serializedHighlight != null) {
                val offsetIndex: Int = serializedHighlight?.indexOf("@", 0)?: -1
                if (offsetIndex > -1) {
                    val mathMlOffset = serializedHighlight!!.substring(offsetIndex + 1)
                    scrollPercentage = mathMlOffset.toFloat()
                }
            }
        } catch (e: Exception) {
        }

        return scrollPercentage
    }

    companion object {

        /**
         * Builds a fresh CITHighlight field by field; user, courseId, deleted, timestamps and
         * interactiveTexts are not carried. contents is assigned only when non-empty, otherwise
         * CITHighlight keeps whatever it starts with.
         */
        @JvmStatic fun toCiteHighlight(highlight: Highlight): CITHighlight {
            val citeHighlight = CITHighlight()
            citeHighlight.index = highlight.index
            citeHighlight.pageUrn = highlight.pageUrn
            citeHighlight.pageId = highlight.pageId
            citeHighlight.id = highlight.id
            citeHighlight.positionX= highlight.positionX
            citeHighlight.positionY = highlight.positionY
            citeHighlight.selectedResourceIds = highlight.selectedResourceIds
            citeHighlight.startOffsetXpath = highlight.startOffsetXpath
            citeHighlight.endOffsetXpath = highlight.endOffsetXpath
            citeHighlight.startOffsetValue = highlight.startOffsetValue
            citeHighlight.endOffsetValue = highlight.endOffsetValue
            citeHighlight.highlightText = highlight.highlightText
            citeHighlight.element = highlight.element
            citeHighlight.color = highlight.color
            highlight.contents?.let {
                if (it.isNotEmpty()) {
                    citeHighlight.contents = ArrayList()
                    for (content in it) {
                        citeHighlight.contents.add(Content.toCiteContents(content))
                    }
                }
            }
            // Derived from the note text, not from this object's isNoteAdded field, so a highlight
            // whose flag is set but whose note is empty goes out as false.
            citeHighlight.isNoteAdded = !highlight.note.isNullOrEmpty()
            citeHighlight.isEnabled = !highlight.shared
            citeHighlight.isFromWeb = highlight.isFromWeb
            citeHighlight.mathmlCount= highlight.mathMlCount
            citeHighlight.mathmlRange= highlight.mathMlRange
            citeHighlight.mathmlStartLength= highlight.mathMlStartLength
            citeHighlight.startMathMlCount= highlight.startMathMlCount
            citeHighlight.isMathmlContent = highlight.isMathMlContent
            citeHighlight.isNewAnnotation = highlight.isV2MathmlAnnotation

            return citeHighlight
        }

        /**
         * Converts each highlight in input order and returns a new list of the same length; an
         * empty input gives an empty list.
         */
        @JvmStatic fun toCiteHighlights(highlights: List<Highlight>): List<CITHighlight> {
            val citeHighlights = ArrayList<CITHighlight>()
            for (highlight in highlights) {
                val citeHighlight = toCiteHighlight(highlight)
                // Runs after toCiteHighlight has copied color, so this only changes entries whose
                // color was null, and this default applies to the list path alone.
                citeHighlight.color = highlight.color ?: "green"
                citeHighlights.add(citeHighlight)
            }
            return citeHighlights
        }

        /**
         * Reverse of toCiteHighlight. It also sets bookType to 12 and copies interactiveTexts,
         * which the outbound side omits, while note and shared are left at their defaults.
         * isNoteAdded is copied straight across.
         */
        @JvmStatic fun toHighlight(citeHighlight: CITHighlight): Highlight {
            val highlight = Highlight()
            highlight.id = citeHighlight.id
            highlight.bookType = 12
            highlight.index = citeHighlight.index
            highlight.pageUrn = citeHighlight.pageUrn
            highlight.pageId = citeHighlight.pageId
            highlight.positionX= citeHighlight.positionX
            highlight.positionY = citeHighlight.positionY
            highlight.selectedResourceIds = citeHighlight.selectedResourceIds
            highlight.startOffsetXpath = citeHighlight.startOffsetXpath
            highlight.endOffsetXpath = citeHighlight.endOffsetXpath
            highlight.startOffsetValue = citeHighlight.startOffsetValue
            highlight.endOffsetValue = citeHighlight.endOffsetValue
            highlight.highlightText = citeHighlight.highlightText
            highlight.element = citeHighlight.element
            highlight.color = citeHighlight.color
            // The id is stored as the serialized form, so getScrollPercentage on the result parses
            // whatever follows '@' in the id.
            highlight.serializedHighlight = citeHighlight.id
            highlight.contents = ArrayList()
            highlight.interactiveTexts = citeHighlight.interactiveTexts
            // Incoming contents may be null; the list created just above stays empty in that case.
            citeHighlight.contents?.let {
                if (it.isNotEmpty()) {
                    for (content in it) {
                        highlight.contents!!.add(Content.toContents(content))
                    }
                }
            }
            highlight.isFromWeb = citeHighlight.isFromWeb
            highlight.isNoteAdded = citeHighlight.isNoteAdded
            highlight.mathMlCount= citeHighlight.mathmlCount
            highlight.mathMlRange= citeHighlight.mathmlRange
            highlight.mathMlStartLength= citeHighlight.mathmlStartLength
            highlight.startMathMlCount= citeHighlight.startMathMlCount
            highlight.isMathMlContent = citeHighlight.isMathmlContent
            highlight.isV2MathmlAnnotation = citeHighlight.isNewAnnotation
            return highlight
        }
    }
}
