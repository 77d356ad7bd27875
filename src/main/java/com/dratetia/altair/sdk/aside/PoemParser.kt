/*
 * Builds a poem element from XML: an h4 header becomes the primary item, a credit paragraph
 * becomes the fallback, and each div.stanza becomes a Text in options. Each stanza's text is its
 * poetryLine spans joined with "<br>". Header, credit and span tags are read by TextBlockHandler
 * through to their end tags. A depth counter finds the poem's own end tag, and the header, credit
 * and stanza ids are added to classNames in the order they are met.
 */
package com.dratetia.altair.sdk.aside

import android.util.MutableInt
import com.dratetia.altair.sdk.content.ContentBlock
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ChoiceItem2
import com.dratetia.altair.sdk.model.TextElement2 as Text
import com.dratetia.altair.sdk.parse.HandlerFactory.WidgetHandler
import com.dratetia.altair.sdk.util.MathmlParser
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.util.Locale

class PoemParser : WidgetHandler {

    override fun toBlock(block: ContentBlock?): BaseElement? {
        // Returns null for every block, so this handler produces content only through parse2.
        return null
    }

    override fun matches(sourceId: String?, className: String?): Boolean {
        // The comparison ignores case, so "Poem" and "POEM" also match; sourceId is not used.
        return "poem".equals(className, ignoreCase = true)
    }

    override fun matchesNested(filename: String?, className: String?): Boolean {
        return false
    }

    /**
     * The parser must be on the poem's start tag, because its attributes are read first and depth
     * starts at 1 to count that open tag.
     */
    override fun parse2(xpp: XmlPullParser, href: String?, indexor: MutableInt?): BaseElement {
        val poem = ChoiceItem2()

        val textBlockHandler = TextBlockHandler()
        var textElement: Text? = null
        val textElementBuilder = StringBuilder()

        // Worked trace for poem > div.stanza > span: the stanza start raises depth to 2, the span
        // nets 0, the div end drops it to 1, and the poem end drops it to 0, which ends the loop.
        var depth = 1
        var insideStanza = false

        // Must run before the first next(), while the parser still sits on the poem's start tag.
        poem.parseBaseElement(xpp)
        poem.options = ArrayList()
        poem.classNames = ArrayList()

        // A parse exception is printed and ends the loop, so the poem read so far is returned.
        while (depth != 0) {
            try {
                when (xpp.next()) {
                    XmlPullParser.START_TAG -> {
                        val tagName = xpp.name.uppercase(Locale.ENGLISH)
                        val className = MathmlParser.getAttributeIgnoreCase(xpp, "class")
                        if ("H4".equals(tagName, ignoreCase = true)) {
                            // header like <h4>...</h4>
                            val headerElement = textBlockHandler.parse2(xpp, href, indexor)
                            poem.primary = headerElement
                            poem.classNames.add(headerElement.id)
                            depth--
                        } else if ("span".equals(tagName, ignoreCase = true)
                            && "poetryLine".equals(className, ignoreCase = true)
                        ) {
                            // poetry text like:
                            // <span class="poetryLine">Maybe life is but an idle tale</span>
                            val spanElement = textBlockHandler.parse2(xpp, href, indexor)

                            // The separator goes only between lines, so the lines "a" and "b"
                            // become "a<br>b" with no leading break.
                            if (textElementBuilder.isNotEmpty()) {
                                textElementBuilder.append("<br>")
                            }
                            textElementBuilder.append((spanElement as Text).text)
                            depth--
                        } else if ("P".equals(tagName, ignoreCase = true)
                            && "paragraphTextCredit".equals(className, ignoreCase = true)
                        ) {
                            // credits text like:
                            // <p class="paragraphTextCredit">...</p>
                            val creditText = textBlockHandler.parse2(xpp, href, indexor)
                            poem.fallback = creditText
                            poem.classNames.add(creditText.id)
                            depth--
                        } else if ("DIV".equals(tagName, ignoreCase = true)
                            && "stanza".equals(className, ignoreCase = true)
                        ) {
                            // new div.stanza
                            insideStanza = true
                            // Lines collected before the first stanza, or between stanzas, are
                            // dropped here.
                            textElementBuilder.clear()
                            textElement = Text()
                            // Reads the stanza's attributes, including the class that is checked
                            // again at its end tag.
                            textElement.parseBaseElement(xpp)
                        }
                        // elements handled above were read up to their end tag, so their decrement cancels this
                        depth++
                    }
                    XmlPullParser.END_TAG -> {
                        val tagName = xpp.name.uppercase(Locale.ENGLISH)
                        // The first DIV end tag met after a stanza opens is taken as that stanza's
                        // close.
                        if ("DIV".equals(tagName, ignoreCase = true) && insideStanza) {
                            // ending div.stanza
                            insideStanza = false
                            // This check is case-sensitive, unlike the start-tag match, so a
                            // stanza with class "Stanza" is read but not stored.
                            if (textElement != null && "stanza" == textElement.className) {
                                textElement.text = textElementBuilder.toString()
                                poem.classNames.add(textElement.id)
                                poem.options?.add(textElement)
                            }
                            insideStanza = false
                        }
                        depth--
                    }
                    // The end of the document also stops the loop, even if the poem tag was never
                    // closed.
                    XmlPullParser.END_DOCUMENT -> depth = 0
                    else -> {
                        // no op
                    }
                }
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
                depth = 0
            } catch (e: IOException) {
                e.printStackTrace()
                depth = 0
            }
        }
        return poem
    }
}
