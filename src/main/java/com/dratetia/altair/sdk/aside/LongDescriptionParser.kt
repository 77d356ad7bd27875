/*
 * Reads a long-description element into a TextItem that is hidden by default. It takes the content
 * urn from the element's start tag, then walks the subtree with a depth counter and stores a DIV's
 * inner XML as the item's value. A read error ends the walk and returns what was parsed.
 */
package com.dratetia.altair.sdk.aside

import android.util.MutableInt
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.TextItem
import com.dratetia.altair.sdk.content.ContentBlock
import com.dratetia.altair.sdk.parse.HandlerFactory.WidgetHandler
import com.dratetia.altair.sdk.util.MathmlParser
import java.io.IOException
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Parses elements with class="pearson-component longdesccontent"
 */
class LongDescriptionParser : WidgetHandler {

    override fun matches(tag: String?, className: String?): Boolean {
        return "pearson-component longdesccontent".equals(className, true)
    }

    override fun matchesNested(tag: String?, className: String?): Boolean {
        return false
    }

    override fun toBlock(obj: ContentBlock?): BaseElement? {
        return null
    }

    override fun parse2(parser: XmlPullParser, baseUri: String?, counter: MutableInt?): BaseElement {
        val item: TextItem = TextItem()

        // Default visible to false
        item.isVisible = false
        // Runs after the default is set, so any visibility this call assigns replaces false.
        item.parseBaseElement(parser)
        // Read before parser.next(), while the parser still sits on the element's own start tag.
        item.contentUrn = MathmlParser.getAttributeIgnoreCase(parser, "data-contenturn")

        var depth = 1
        while (depth != 0) {
            try {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        val name = parser.name.toUpperCase(Locale.ENGLISH)

                        if ("DIV".equals(name, ignoreCase = true)) {
                            // Each DIV replaces the value, so with several DIVs the last one read
                            // is kept. The decrement cancels the increment below because the inner
                            // XML read is treated as consuming the DIV.
                            item.value = MathmlParser.readInnerXml(parser, true)
                            depth -= 1
                        }

                        depth += 1
                    }
                    XmlPullParser.END_TAG -> --depth
                    XmlPullParser.END_DOCUMENT -> depth = 0
                }
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
                depth = 0
            } catch (e: IOException) {
                e.printStackTrace()
                depth = 0
            }
        }
        return item
    }
}
