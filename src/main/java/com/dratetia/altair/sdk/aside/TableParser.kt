/*
 * Builds an AssetItem from a table DIV by walking its subtree with a depth counter that starts at
 * 1 for the DIV's own start tag. An H4 supplies heading text through MathmlParser, a P becomes the
 * preview and a FIGCAPTION becomes the content. A container DIV provides the table markup stored
 * in name. Other tags are entered so these parts are found at any depth, and a read error ends the
 * walk and returns what was read.
 */
package com.dratetia.altair.sdk.aside

import android.util.MutableInt
import com.dratetia.altair.sdk.model.AssetItem
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.content.ContentBlock
import com.dratetia.altair.sdk.parse.BaseWidgetHandler
import com.dratetia.altair.sdk.util.MathmlParser
import java.io.IOException
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Parses div elements with class="divTable*"
 */
class TableParser : BaseWidgetHandler() {

    override fun matches(tag: String?, className: String?): Boolean {
        // Requires a DIV whose entire class attribute equals one of the four names, ignoring case.
        return ("DIV".equals(tag, ignoreCase = true)
            && ("divTableTextWidth".equals(className, ignoreCase = true)
            || "divTable".equals(className, ignoreCase = true)
            || "divTableWiderThanText".equals(className, ignoreCase = true)
            || "divTableFullscreen".equals(className, ignoreCase = true)))
    }

    override fun matchesNested(tag: String?, className: String?): Boolean {
        return false
    }

    override fun toBlock(obj: ContentBlock?): BaseElement? {
        return null
    }

    override fun parse2(parser: XmlPullParser, baseUri: String?, counter: MutableInt?): BaseElement {
        val item: AssetItem = AssetItem()
        val textHandler = TextBlockHandler()
        var depth = 1
        item.parseBaseElement(parser)
        while (depth != 0) {
            try {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        val name = parser.name.toUpperCase(Locale.ENGLISH)
                        val className = MathmlParser.getAttributeIgnoreCase(parser, "class")
                        if ("H4".equals(name, ignoreCase = true)) {
                            MathmlParser.parseTextWithSpans(item, parser, baseUri, counter)
                            depth -= 1
                        } else if (name.equals("P", ignoreCase = true)) {
                            // A P with exactly this class is not parsed, and since there is no
                            // decrement the walk enters it and can still match tags inside it.
                            if (!"paragraphNumeroUno mathml".equals(className, ignoreCase = true)) {
                                val e = textHandler.parse2(parser, baseUri, counter)
                                // Each handled P replaces the preview while its description is
                                // appended. Several paragraphs therefore leave the last preview
                                // and one class entry per paragraph.
                                item.preview = e
                                item.classNames.add(e.description)
                                depth -= 1
                            }
                        } else if ("FIGCAPTION".equals(name, ignoreCase = true)) {
                            val e = textHandler.parse2(parser, baseUri, counter)
                            item.content = e
                            item.classNames.add(e.description)
                            depth -= 1
                        } else if ("DIV".equals(name, ignoreCase = true)) {
                            // if table content is there, use innerXml
                            if ("divTableContainer".equals(className, ignoreCase = true) ||
                                "divTable50TextContainer".equals(className, ignoreCase = true) ||
                                "divTableWiderThanTextContainer".equals(className, ignoreCase = true) ||
                                "divTableTextWidthContainer".equals(className, ignoreCase = true) ||
                                "divTableFullscreenContainer".equals(className, ignoreCase = true) ||
                                className?.contains("multiColumn", true) == true) {
                                //Multi-column tables are wrapped in a multiColumn container
                                if (className?.contains("multiColumn", true) == true) {
                                    // Wraps the inner XML in a small HTML document, nested in a
                                    // div with class multiColumn and an inner div carrying the
                                    // original class. For class multiColumn grid, the inner div
                                    // gets class multiColumn grid. The test above matches any
                                    // class containing multiColumn, in any case, and is false when
                                    // the attribute is absent.
                                    item.name = "<html><head></head><body><div class=\"multiColumn\">" +
                                        "<div class=\"$className\">" +
                                        "${MathmlParser.readInnerXml(parser, true)}" +
                                        "</div></div></body></html>"
                                } else {
                                    // Other container classes use readInnerXmlWithoutMathml
                                    // instead, so only multiColumn containers get the HTML
                                    // wrapper.
                                    item.name = MathmlParser.readInnerXmlWithoutMathml(parser, true, true)
                                }

                                // Applies to both container cases and cancels the increment below.
                                // DIVs with other classes are entered instead.
                                depth -= 1
                            }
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
