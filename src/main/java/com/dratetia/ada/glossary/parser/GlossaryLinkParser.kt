/*
 * Reads an HTML-like string with an XML pull parser and collects one GlossaryLinkData per a
 * element, filled from its class, data-offlinesupport and href attributes and its text. The loop
 * tracks the open tag name, so text is only kept while directly inside an a element. Parse and
 * read errors are printed and swallowed, so the caller gets whatever links were completed before
 * the error, possibly an empty list.
 */
package com.dratetia.ada.glossary.parser

import com.dratetia.ada.glossary.model.GlossaryLinkData
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import java.io.IOException

/**
 * Parse glossary link from glossary full text
 */
class GlossaryLinkParser {

    fun parseLinks(linkText: String): ArrayList<GlossaryLinkData> {
        val links = ArrayList<GlossaryLinkData>()
        try {
            val factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = false
            val xpp = factory.newPullParser()
            // toByteArray encodes the string as UTF-8, and the null encoding leaves detection to
            // the parser.
            xpp.setInput(linkText.toByteArray().inputStream(), null)
            var eventType = xpp.eventType
            var currentTag: String? = xpp.name
            var link: GlossaryLinkData? = null
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        // Any start tag, even one nested inside a, replaces currentTag. For
                        // <a>x<b>y</b>z</a> only x becomes the link text, because the end tag of b
                        // clears currentTag.
                        currentTag = xpp.name
                        if (XML_A_TAG == xpp.name) {
                            link = GlossaryLinkData()
                            val attrCount = xpp.attributeCount
                            for (i in 0 until attrCount) {
                                when {
                                    XML_CLASS_TAG == xpp.getAttributeName(i) -> link.className = xpp.getAttributeValue(i)
                                    XML_DATA_OFFLINE_SUPPORT_TAG == xpp.getAttributeName(i) -> link.dataOfflineSupport = xpp.getAttributeValue(i)
                                    XML_HREF_TAG == xpp.getAttributeName(i) -> link.href = xpp.getAttributeValue(i)
                                }
                            }
                        }
                    }
                    XmlPullParser.TEXT -> {
                        if (XML_A_TAG == currentTag && link != null)
                            link.text = xpp.text
                    }
                    XmlPullParser.END_TAG -> {
                        // A link is added only when its a element closes, so an a left open when a
                        // parse error occurs is dropped.
                        if (XML_A_TAG == xpp.name && link != null) {
                            links.add(link)
                        }
                        currentTag = ""
                    }
                }
                eventType = xpp.next()
            }
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return links
    }

    companion object {
        private const val XML_A_TAG = "a"
        private const val XML_CLASS_TAG = "class"
        private const val XML_DATA_OFFLINE_SUPPORT_TAG = "data-offlinesupport"
        private const val XML_HREF_TAG = "href"
    }

}
