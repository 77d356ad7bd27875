/*
 * Turns a multiColumn DIV into a GroupItem by handing each recognized descendant to its own
 * handler, chosen by tag name, class attribute or both. A depth counter starts at 1 for the
 * group's start tag, rises on each start tag and falls on each end tag. After a handler returns,
 * most branches subtract from depth to cancel the increment, so the handled element is not entered
 * again. Unrecognized tags are entered, which lets recognized elements be found at any nesting
 * level. A parse error ends the walk and the group built so far is returned.
 */
package com.dratetia.altair.sdk.aside

import android.util.MutableInt
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.GroupItem
import com.dratetia.altair.sdk.model.SlideShowElement as SlideShow
import com.dratetia.altair.sdk.content.ContentBlock
import com.dratetia.altair.sdk.parse.BaseWidgetHandler
import com.dratetia.altair.sdk.util.MathmlParser
import java.io.IOException
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Parses div elements with class="multiColumn"
 */
class MultiColumnParser : BaseWidgetHandler() {

    /**
     * Multi column supports the following container classes
     *
     * @param tag The tag name (we only want DIV)
     * @param className the class name of the DIV
     */
    private fun matchesImageTextClass(tag: String, className: String?): Boolean {
        // True only when the tag is DIV and the entire class attribute equals one of these names,
        // ignoring case. A class list such as divImage50Text followed by a second name matches
        // none of them.
        return "DIV".equals(tag, ignoreCase = true) && (
                "divImageWiderThanText".equals(className, ignoreCase = true) ||
                        "divImage50Text".equals(className, ignoreCase = true) ||
                        "divImageTextWidth".equals(className, ignoreCase = true) ||
                        "divImageTextWidthTableImage".equals(className, ignoreCase = true) ||
                        "divImage50TextMathImage".equals(className, ignoreCase = true) ||
                        "divWidgetTableSL".equals(className, ignoreCase = true) ||
                        "divWidgetMDI".equals(className, ignoreCase = true) ||
                        "divWidgetPU".equals(className, ignoreCase = true) ||
                        "divWidget3PI".equals(className, ignoreCase = true) ||
                        "divImageFullscreen".equals(className, ignoreCase = true) ||
                        "divTextFigure".equals(className, ignoreCase = true) ||
                        "divWidgetHotspot".equals(className, ignoreCase = true) ||
                        "divWidgetEWL".equals(className, ignoreCase = true) ||
                        "divWidgetPDF".equals(className, ignoreCase = true) ||
                        "divWidgetPUSL".equals(className, ignoreCase = true) ||
                        "divImage25Text".equals(className, ignoreCase = true) ||
                        "divImage50TextTableImage".equals(className, ignoreCase = true) ||
                        "divCodeSnippetFigure".equals(className, ignoreCase = true))
    }

    override fun matches(tag: String?, className: String?): Boolean {
        // Both tag and class must match, and the class must equal multiColumn exactly apart from
        // case.
        return "DIV".equals(tag, ignoreCase = true) && "multiColumn".equals(className, ignoreCase = true)
    }

    override fun matchesNested(tag: String?, className: String?): Boolean {
        return false
    }

    override fun toBlock(obj: ContentBlock?): BaseElement? {
        return null
    }

    override fun parse2(parser: XmlPullParser, baseUri: String?, counter: MutableInt?): BaseElement {
        val item: GroupItem = GroupItem()
        item.parseBaseElement(parser)

        var depth = 1
        while (depth != 0) {
            try {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        // The startsWith("H") check below relies on this uppercasing, since it is
                        // the only case-sensitive comparison in the dispatch.
                        val name = parser.name.uppercase(Locale.getDefault())
                        val className = MathmlParser.getAttributeIgnoreCase(parser, "class")

                        // Branches are tried in order and the first match wins, so a DIV with
                        // class divVideo never reaches the class-only widget checks further down.
                        when {
                            "DIV".equals(name, ignoreCase = true) && "divVideo".equals(className, ignoreCase = true) -> {
                                // Unlike the other branches there is no decrement here, so depth
                                // ends one higher after the video handler returns and one more end
                                // tag is needed to close the group.
                                item.items.add(VideoParser().parse2(parser, baseUri, counter))
                            }
                            "blockquote".equals(name, ignoreCase = true) &&
                                    ("marginalia".equals(className, ignoreCase = true) ||
                                            "blockquoteMarginalia".equals(className, ignoreCase = true) ||
                                            "blockquoteMarginaliaAttr".equals(className, ignoreCase = true)) -> {
                                item.items.add(BlockquoteHandler().parse2(parser, baseUri, counter))
                                depth -= 1
                            }
                            // Checked after the video and blockquote cases, and only for DIVs
                            // whose class is one of those listed in matchesImageTextClass.
                            matchesImageTextClass(name, className) -> {
                                item.items.add(FigureHandler().parse2(parser, baseUri, counter))
                                depth -= 1
                            }
                            "OL".equals(name, ignoreCase = true) || "UL".equals(name, ignoreCase = true) -> {
                                item.items.add(ListTagParser().parse2(parser, baseUri, counter))
                                // Subtracting two here and adding one below leaves depth one lower
                                // than before the list, while the other handled branches leave it
                                // unchanged. For a list read while depth is 1, depth reaches 0 and
                                // the loop ends.
                                depth -= 2
                            }
                            (name.startsWith("H") && name.length == 2) || name.equals("P", ignoreCase = true) ||
                                    "LI".equals(name, ignoreCase = true) -> {
                                item.items.add(TextBlockHandler().parse2(parser, baseUri, counter))
                                depth -= 1
                            }
                            "divWidgetFlashcards".equals(className, ignoreCase = true) -> {
                                item.items.add(FlashcardsWidgetParser().parse2(parser, baseUri, counter))
                                depth -= 1
                            }
                            "divWidgetTimeline".equals(className, ignoreCase = true) -> {
                                item.items.add(TimelineWidgetParser().parse2(parser, baseUri, counter))
                                depth -= 1
                            }
                            "divAudio".equals(className, ignoreCase = true) -> {
                                item.items.add(AudioHandler().parse2(parser, baseUri, counter))
                                depth -= 1
                            }
                            "divWidgetSurvey".equals(className, ignoreCase = true) -> {
                                item.items.add(SurveyWidgetHandler().parse2(parser, baseUri, counter))
                                depth -= 1
                            }
                            "divWidgetVidSlideshow".equals(className, ignoreCase = true) ||
                                    "divWidgetImgSlideshow".equals(className, ignoreCase = true) -> {
                                // The handler's result is cast to SlideShow so its type can be set
                                // from the class that matched. Exactly one of the two assignments
                                // runs, because the branch condition requires one of these
                                // classes.
                                val slideshow= SlideshowWidgetHandler().parse2(parser, baseUri, counter) as SlideShow
                                if ("divWidgetVidSlideshow".equals(className, ignoreCase = true)) {
                                    slideshow.slideshowType = "VIDEO_SLIDESHOW"
                                } else if ("divWidgetImgSlideshow".equals(className, ignoreCase = true)) {
                                    slideshow.slideshowType = "IMAGE_SLIDESHOW"
                                }
                                item.items.add(slideshow)
                                depth -= 1
                            }
                            "divWidgetGuidedExample".equals(className, ignoreCase = true) -> {
                                item.items.add(GuidedExampleParser().parse2(parser, baseUri, counter))
                                depth -= 1
                            }
                            "divWidgetGraph".equals(className, ignoreCase = true) -> {
                                item.items.add(GraphParser().parse2(parser, baseUri, counter))
                                depth -= 1
                            }
                            "divWidgetUCA".equals(className, ignoreCase = true) -> {
                                item.items.add(UcaWidgetParser().parse2(parser, baseUri, counter))
                                depth -= 1
                            }
                        }
                        depth += 1
                    }
                    XmlPullParser.END_TAG -> --depth
                    // END_DOCUMENT stops the loop even if depth never returned to 0, so a
                    // truncated document still yields the group.
                    XmlPullParser.END_DOCUMENT -> depth = 0
                }
            } catch (e: XmlPullParserException) {
                // A parse error is logged, and the group read so far is returned.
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
