/*
 * Builds a SectionItem from a guided-example element by walking its subtree with a depth counter.
 * The counter starts at 1 for the element's own start tag, and the loop ends when that tag's end
 * tag brings it back to 0. An H4 child supplies text through MathmlParser and a FIGCAPTION becomes
 * the item's content. Every DIV along the way contributes its urn, uri, content uri and image
 * source. A parse error stops the walk and the partial item is returned.
 */
package com.dratetia.altair.sdk.aside

import android.util.MutableInt
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.SectionItem
import com.dratetia.altair.sdk.content.ContentBlock
import com.dratetia.altair.sdk.parse.BaseWidgetHandler
import com.dratetia.altair.sdk.util.AssetUtils
import com.dratetia.altair.sdk.util.MathmlParser
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Parses elements with class="divWidgetGuidedExample"
 */
class GuidedExampleParser : BaseWidgetHandler() {

    /**
     * Only the class attribute is checked, ignoring case and against its whole value, so the tag
     * name can be anything.
     */
    override fun matches(tag: String?, className: String?): Boolean {
        return "divWidgetGuidedExample".equals(className, ignoreCase = true)
    }

    override fun matchesNested(tag: String?, className: String?): Boolean {
        return false
    }

    override fun toBlock(obj: ContentBlock?): BaseElement? {
        return null
    }

    override fun parse2(parser: XmlPullParser, baseUri: String?, counter: MutableInt?): BaseElement {
        val item: SectionItem = SectionItem()
        item.parseBaseElement(parser)
        val textHander = TextBlockHandler()
        // Starts a fresh list here because both the FIGCAPTION and DIV branches append to it.
        item.classNames = ArrayList<String>()
        var depth = 1
        while (depth != 0) {
            try {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        val name = parser.name.toUpperCase(Locale.ENGLISH)

                        if ("H4" == name) {
                            MathmlParser.parseTextWithSpans(item, parser, baseUri, counter)
                            // Cancels the increment below, so depth is unchanged and the heading
                            // is treated as read through its end tag.
                            depth -= 1
                        } else if ("FIGCAPTION" == name) {
                            val e = textHander.parse2(parser, baseUri, counter)
                            item.content = e
                            item.classNames.add(e.description)
                            depth -= 1
                        }
                        // This check is separate from the branches above and has no decrement, so
                        // the walk goes on into the DIV's children. Each nested DIV overwrites
                        // urn, uri, contentUri and description3 and appends its urn again, so the
                        // last DIV read wins.
                        if ("DIV" == name) {
                            item.urn = MathmlParser.getAttributeIgnoreCase(parser, "data-contentUrn")
                            item.classNames.add(item.urn)
                            item.uri = MathmlParser.getAttributeIgnoreCase(parser, "data-uri")
                            item.contentUri = MathmlParser.getAttributeIgnoreCase(parser, "data-content-uri")
                            item.description3 =
                                AssetUtils.ImageUrlResolver.resolve(MathmlParser.findImageSrcInTag(parser, "img"))
                        }
                        depth += 1
                    }
                    XmlPullParser.END_TAG -> --depth
                    XmlPullParser.END_DOCUMENT -> depth = 0
                }
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
                break
            } catch (e: IOException) {
                e.printStackTrace()
                break
            }
        }

        return item
    }
}
