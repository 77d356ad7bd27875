/*
 * Builds a ListItem, hidden by default, from a popover content element by walking its subtree with
 * a depth counter that starts at 1 for the element's own start tag. DIV children are dispatched by
 * class: figure-style classes go to one shared FigureHandler, divVideo to a VideoParser and
 * divTable to a TableParser. Each result is appended to the item. Unmatched tags are entered so
 * matches are found at any depth, and a read error stops the walk with the partial item.
 */
package com.dratetia.altair.sdk.aside

import android.util.MutableInt
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ListItem
import com.dratetia.altair.sdk.content.ContentBlock
import com.dratetia.altair.sdk.parse.HandlerFactory.WidgetHandler
import com.dratetia.altair.sdk.util.MathmlParser
import java.io.IOException
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Parses elements with class="popovercontent", content within a popover
 */
class PopoverParser : WidgetHandler {

    override fun matches(tag: String?, className: String?): Boolean {
        // The tag is ignored, so any element whose whole class attribute equals popovercontent, in
        // any case, matches.
        return "popovercontent".equals(className, true)
    }

    override fun matchesNested(tag: String?, className: String?): Boolean {
        return false
    }

    override fun toBlock(obj: ContentBlock?): BaseElement? = null

    override fun parse2(parser: XmlPullParser, baseUri: String?, counter: MutableInt?): BaseElement {
        val item = ListItem()
        // Created once and reused for every figure child of this popover.
        val figureHandler = FigureHandler()

        //Default visible to false
        item.isVisible =  false
        // Called after the default is set, so any visibility it assigns overrides false.
        item.parseBaseElement(parser)

        var depth = 1

        while (depth != 0) {
            try {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        val name = parser.name.toUpperCase(Locale.ENGLISH)
                        val className = MathmlParser.getAttributeIgnoreCase(parser, "class")

                        if ("DIV".equals(name, ignoreCase = true)) {
                            if ("divImageTextWidth".equals(className, ignoreCase = true) ||
                                "divImage50Text".equals(className, ignoreCase = true) ||
                                "divImageWiderThanText".equals(className, ignoreCase = true) ||
                                "divImageFullscreen".equals(className, ignoreCase = true) ||
                                "divImageTextWidthTableImage".equals(className, ignoreCase = true) ||
                                "divImage50TextMathImage".equals(className, ignoreCase = true) ||
                                "divWidgetTableSL".equals(className, ignoreCase = true) ||
                                "divWidgetMDI".equals(className, ignoreCase = true) ||
                                "divWidgetPU".equals(className, ignoreCase = true) ||
                                "divWidget3PI".equals(className, ignoreCase = true)
                            ) {
                                // Read while the parser is still on the child's start tag, before
                                // the handler moves past it. Every matched child overwrites
                                // contentUrn and uri, so the last child matched is kept.
                                item.contentUrn = MathmlParser.getAttributeIgnoreCase(parser, "data-contenturn")
                                item.uri = MathmlParser.getAttributeIgnoreCase(parser, "data-uri")
                                item.items.add(figureHandler.parse2(parser, baseUri, counter))
                                // Cancels the increment below, since the handler is treated as
                                // having read the child through its end tag.
                                depth -= 1
                            } else if ("divVideo".equals(className, ignoreCase = true)) {
                                item.contentUrn = MathmlParser.getAttributeIgnoreCase(parser, "data-contenturn")
                                item.uri = MathmlParser.getAttributeIgnoreCase(parser, "data-uri")
                                item.items.add(VideoParser().parse2(parser, baseUri, counter))
                                depth -= 1
                            } else if ("divTable".equals(className, ignoreCase = true)) {
                                item.contentUrn = MathmlParser.getAttributeIgnoreCase(parser, "data-contenturn")
                                item.uri = MathmlParser.getAttributeIgnoreCase(parser, "data-uri")
                                item.items.add(TableParser().parse2(parser, baseUri, counter))
                                depth -= 1
                            }
                        }

                        depth += 1
                    }
                    XmlPullParser.END_TAG -> --depth
                    XmlPullParser.END_DOCUMENT -> depth = 0
                }
            } catch (e: XmlPullParserException) {
                // A parse error is logged, and reading stops with the item parsed so far.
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
