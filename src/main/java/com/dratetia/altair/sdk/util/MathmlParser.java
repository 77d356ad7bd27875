/*
 * Static helpers that turn parsed XHTML content into the SDK's element model and related objects.
 * Several scanners advance an XmlPullParser that the caller has placed just past an element's
 * start tag, counting depth until that element closes, and pull out media sources, image srcs,
 * heading text or rebuilt inner markup. Other helpers attach text blocks to whichever container
 * type a parent is, hide elements by looking at their next sibling, and map an element's numeric
 * type to a ContentItem2 that reportItem hands to a CiteDataSource. splitMathContent cuts an HTML
 * string into text pieces and MathML pieces that have fallback images, reading the same attributes
 * that buildMathMlTag writes.
 */
package com.dratetia.altair.sdk.util;

import android.text.TextUtils;
import android.util.Log;
import android.util.MutableInt;

import com.dratetia.altair.sdk.aside.TextBlockHandler;
import com.dratetia.altair.sdk.cite.callbacks.CiteDataSource;
import com.dratetia.altair.sdk.model.AssetItem;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.CardElement;
import com.dratetia.altair.sdk.model.ChildListElement;
import com.dratetia.altair.sdk.model.ConceptWidget;
import com.dratetia.altair.sdk.model.ContainerElement;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.FibElement;
import com.dratetia.altair.sdk.model.FigureElement;
import com.dratetia.altair.sdk.model.ImageListElement;
import com.dratetia.altair.sdk.model.JournalItem;
import com.dratetia.altair.sdk.model.MediaElement;
import com.dratetia.altair.sdk.model.PageElement;
import com.dratetia.altair.sdk.model.PairChildElement;
import com.dratetia.altair.sdk.model.PairElement;
import com.dratetia.altair.sdk.model.SectionItem;
import com.dratetia.altair.sdk.model.SectionNode;
import com.dratetia.altair.sdk.model.SlideShowElement;
import com.dratetia.altair.sdk.model.SplitElement;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.model.TextContainerElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.model.TextInputItem;
import com.dratetia.altair.sdk.model.TimelineItem;
import com.dratetia.altair.sdk.model.TinyQuizElement;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.media.gallery.data.AudioDescription;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import logging.core.Log2;

public class MathmlParser {
    /**
     * Chooses the child list by the parent's runtime type, and the first matching instanceof check
     * wins. A MediaElement gets the block in its sources and a separate text-only copy in its
     * children, so the two lists never share one instance.
     */
    private static void addChildToParent(BaseElement currentTextElement, TextElement2 tempTextElement) {
        if (currentTextElement instanceof TimelineItem) {
            ((TimelineItem) currentTextElement).getChildren().add(tempTextElement);
        } else if (currentTextElement instanceof MediaElement) {
            ((MediaElement) currentTextElement).getSources().add(tempTextElement);
            // copyBlock returns null only for a null input, so for any non-null block a caption
            // copy is always added.
            TextElement2 caption = copyBlock(tempTextElement);
            if (caption != null) {
                ((MediaElement) currentTextElement).getChildren().add(caption);
            }
        } else if (currentTextElement instanceof SurveyElement) {
            ((SurveyElement) currentTextElement).getChildren().add(tempTextElement);
        } else if (currentTextElement instanceof SlideShowElement) {
            ((SlideShowElement) currentTextElement).getChildren().add(tempTextElement);
        } else if (currentTextElement instanceof CardElement) {
            ((CardElement) currentTextElement).getChildren().add(tempTextElement);
        } else if (currentTextElement instanceof SectionItem) {
            ((SectionItem) currentTextElement).getChildren().add(tempTextElement);
        } else if (currentTextElement instanceof ConceptWidget) {
            ((ConceptWidget) currentTextElement).getChildren().add(tempTextElement);
        } else if (currentTextElement instanceof PairElement) {
            ((PairElement) currentTextElement).getChildren().add(tempTextElement);
        } else if (currentTextElement instanceof PairChildElement) {
            ((PairChildElement) currentTextElement).getChildren().add(tempTextElement);
        } else if (currentTextElement instanceof AssetItem) {
            ((AssetItem) currentTextElement).getChildren().add(tempTextElement);
        }
        // This runs after the type dispatch for every parent, including parents that match no
        // branch. In that case the child's id is recorded in the parent's class names even though
        // the child was not attached anywhere.
        currentTextElement.getClassNames().add(tempTextElement.getId());

    }

    /**
     * Decides visibility of pElement from the element at pIndex + 1. Example: for [A,
     * ImageListElement B] with pIndex 0, B's first child decides whether A is hidden. For [A, some
     * other widget] A is hidden outright. If A is last, it is hidden only when A is itself an
     * image list or a child list.
     */
    public static void applyNextSiblingRule( List<BaseElement> itemList,
                                            BaseElement pElement, int pIndex ) {
        BaseElement nextElement;

        // When pIndex is the last index there is no sibling, and control goes to the end-of-list
        // rule below.
        if( pIndex + 1 < itemList.size() ) {
            nextElement = itemList.get( pIndex + 1 );

            // A null sibling skips every sibling check and falls through to the same end-of-list
            // rule as a missing sibling.
            if( nextElement != null ) {
                // Text blocks and section nodes leave pElement as it is.
                if( nextElement instanceof TextElement2 || nextElement instanceof SectionNode ) {
                    return;
                } else if( nextElement instanceof ImageListElement ) {
                    clearBorderForSection( pElement, (ImageListElement)nextElement );

                    return;
                } else if( nextElement instanceof ChildListElement ) {
                    clearBorderForGroup( pElement, (ChildListElement)nextElement );

                    return;
                }

                // Any other sibling type hides pElement, whatever pElement's own type is.
                pElement.setVisible2(false);
                return;
            }
        }

        // Reached only when there is no usable next sibling.
        if( pElement instanceof ImageListElement || pElement instanceof ChildListElement ) {
            pElement.setVisible2(false);
        }
    }

    /**
     * Produces a new block that carries only the original's text. Id, class names and every other
     * field are not copied.
     */
    public static TextElement2 copyBlock(TextElement2 originalBlock) {
        if (originalBlock == null) {
            return null;
        }
        TextElement2 captionBlock = new TextElement2();
        captionBlock.setText((originalBlock).getText());
        return captionBlock;
    }

    /**
     * Linear scan over the current tag's attributes, and the first case-insensitive name match
     * wins. The result is null when the attribute is absent. On a non-START_TAG event the parser
     * reports -1 attributes, so the loop does not run and the result is null.
     */
    public static String getAttributeIgnoreCase(XmlPullParser parser, String attributeName) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (attributeName.equalsIgnoreCase(parser.getAttributeName(i))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * Consumes events until the element the parser is currently inside is closed, starting at
     * depth 1. Parser exceptions are printed and end the loop, as does the end of the document.
     */
    public static void parseSourceTags(XmlPullParser parser, MediaElement mediaElement) {
        // Starts at 1 because the caller has already consumed the opening tag of the element being
        // scanned.
        int depth = 1;
        while (depth != 0) {
            // 0 is START_DOCUMENT, which next() cannot return mid-document. It therefore works as
            // a marker: if next() throws, token stays 0 and the loop ends at the check below.
            int token = 0;
            try {
                token = parser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Without this check a parser stuck at the end of the document would repeat the same
            // event and the loop would never end.
            if (token == 0 || token == XmlPullParser.END_DOCUMENT) break;
            if (token == XmlPullParser.START_TAG) {
                final String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                // For these tags the decrement cancels the increment below, so their start tag
                // does not count while their end tag still does. Example: depth 1, then <h4> keeps
                // depth at 1 and </h4> brings it to 0, so the scan ends at that tag's close.
                if ("H4".equals(tagName) || "FIGCAPTION".equals(tagName) || "IMG".equals(tagName)) {
                    // For tags that we do not expected to be here,
                    // treat them as a normal element.
                    depth--;
                } else if ("SOURCE".equals(tagName)) {
                    // The value to use for "src=" in html5 video content.
                    String srcValue = getAttributeIgnoreCase(parser, "src");

                    // The value to use for "data-kind=" in html5 video content.
                    String dataKindValue = getAttributeIgnoreCase(parser, "data-kind");
                    // The data-label becomes the display label of an audio description track.
                    String dataLabelValue = getAttributeIgnoreCase(parser, "data-label");

                    // A descriptions source is kept only when both the label and the src are
                    // non-blank after trimming. Otherwise it is dropped without notice.
                    if ("descriptions".equalsIgnoreCase(dataKindValue)) {
                        // This is an audio description.
                        if (dataLabelValue != null && dataLabelValue.trim().length() > 0) {
                            if (srcValue != null && srcValue.trim().length() > 0) {
                                AudioDescription description = new AudioDescription(dataLabelValue, srcValue);
                                mediaElement.getAudioDescriptions().add(description);
                            }
                        }
                    } else {
                        // Every source that is not a description overwrites the alt text, so the
                        // last such source wins. A source without src sets the alt text to null.
                        mediaElement.setAltText2(srcValue);
                    }
                }

                // We've parsed a start tag. We expect a closing tag,
                // so update the depth to reflect this.
                depth++;
            } else if (token == XmlPullParser.END_TAG) {//We've parsed a closing tag, so update the depth.
                depth--;
            }
        }
    }

    /**
     * Returns the src of the last IMG seen before the scan ends, or null if none. tag is compared
     * with the upper-cased tag name, so callers must pass it in upper case. IMG, H4, FIGCAPTION
     * and tag itself are net-zero on their start tag, so the close of any of them can end the
     * scan.
     */
    public static String findImageSrcInTag(XmlPullParser parser, String tag) {
        int depth = 1;
        String altText = null;
        while (depth != 0) {
            int token = 0;
            try {
                token = parser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Same exception and end-of-document handling as in parseSourceTags.
            if (token == 0 || token == XmlPullParser.END_DOCUMENT) break;
            if (token == XmlPullParser.START_TAG) {
                final String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                if ("H4".equals(tagName) || "FIGCAPTION".equals(tagName)) {
                    depth--;
                } else if ("IMG".equals(tagName)) {
                    altText = getAttributeIgnoreCase(parser, "src");
                    depth--;
                } else if (tag.equals(tagName)) {
                    depth--;
                }
                depth++;
            } else if (token == XmlPullParser.END_TAG) {//We've parsed a closing tag, so update the depth.
                depth--;
            }
        }

        return altText;
    }

    /**
     * Unlike findImageSrcInTag, this returns the src of the first start tag named tag, which must
     * be in upper case. It stops right there and leaves the parser on that start tag. IMG is
     * skipped without reading its src.
     */
    public static String findSrcOfTag(XmlPullParser parser, String tag) {
        int depth = 1;
        String altText = null;
        while (depth != 0) {
            int token = 0;
            try {
                token = parser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (token == 0 || token == XmlPullParser.END_DOCUMENT) break;
            if (token == XmlPullParser.START_TAG) {
                final String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                if ("H4".equals(tagName) || "FIGCAPTION".equals(tagName)) {
                    depth--;
                } else if ("IMG".equals(tagName)) {
                    depth--;
                } else if (tag.equals(tagName)) {
                    altText = getAttributeIgnoreCase(parser, "src");
                    // break rather than waiting for depth 0, so the rest of the enclosing element
                    // stays unread for the caller.
                    break;
                }
                depth++;
            } else if (token == XmlPullParser.END_TAG) {
                depth--;
            }
        }

        return altText;
    }

    // Collects the src and title of each image found before the tag ends.
    public static List<String> findImageSrcAndTitle(XmlPullParser parser, String tag) {
        int depth = 1;
        // Holds pairs, with src at even indexes and title at the following odd index. Entries are
        // null where an image lacks either attribute. Example: two images give four entries.
        List<String> imageSrc = new ArrayList<>();
        // Logs the tag being searched each time it is called.
        Log.i("findSourceFlashCard ", tag);
        while (depth != 0) {
            int token = 0;
            try {
                token = parser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (token == 0 || token == XmlPullParser.END_DOCUMENT) break;
            if (token == XmlPullParser.START_TAG) {
                final String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                if ("H4".equals(tagName) || "FIGCAPTION".equals(tagName)) {
                    depth--;
                } else if ("IMG".equals(tagName)) {
                    imageSrc.add(getAttributeIgnoreCase(parser, "src"));
                    imageSrc.add(getAttributeIgnoreCase(parser, "title"));
                    depth--;
                } else if (tag.equals(tagName)) {
                    depth--;
                }
                depth++;
            } else if (token == XmlPullParser.END_TAG) {//We've parsed a closing tag, so update the depth.
                depth--;
            }
        }

        return imageSrc;
    }

    /**
     * Reads the contents of a node without parsing it.
     */
    public static String readInnerXml(XmlPullParser parser, boolean keepSpanTags)
            throws XmlPullParserException, IOException {
        // ignoreMathML false, so data-mathml attributes are copied like any other attribute.
        return readInnerMarkup(parser, keepSpanTags, false);
    }

    public static String readInnerXmlWithoutMathml(XmlPullParser parser, boolean keepSpanTags, boolean url)
            throws XmlPullParserException, IOException {
        // ignoreMathML true, so data-mathml attributes are left out of the rebuilt tags.
        return readInnerMarkup(parser, keepSpanTags, true);
    }

    /**
     * Returns a&#x2013;z for input 1&#x2013;26, or null for all other inputs.
     */
    public static String toLowerLetter(int x) {

        if (x > 0 && x < 27) {
            // Example: 3 gives 'a' + 2, which is 'c'.
            return String.valueOf((char) ('a' + x - 1));
        }
        return null;
    }

    /**
     * Values are inserted verbatim. Note that height comes before width in the parameters, but
     * altimg-width is written first. splitMathContent later reads altimg, altimg-width,
     * altimg-height and alttext back from this form.
     */
    public static String buildMathMlTag(String latex, String height, String width, String alt, String mathMl) {
        return "<math xmlns=\"http://www.w3.org/1998/Math/MathML\" altimg=\"" + latex + "\" altimg-width=\"" + width + "\" altimg-height=\"" + height +
                "\" alttext=\"" + alt + "\"  >" + mathMl + "</math>";
    }

    /**
     * Example: "12" gives 12, while "12px" or null gives the fallback, because Integer.parseInt
     * throws NumberFormatException for both.
     */
    private static int parseIntOrDefault(String number){
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            // Falls back to 16 when the value is not a number
            return 16;
        }
    }

    /**
     * Returns A&#x2013;Z for input 1&#x2013;26, or null for all other inputs.
     */
    public static String toUpperLetter(int x) {

        if (x > 0 && x < 27) {
            // Example: 26 gives 'A' + 25, which is 'Z'.
            return String.valueOf((char) ('A' + x - 1));
        }
        return null;
    }

    /**
     * Builds a heading block, plus an optional label block, from an H4-style element and attaches
     * them to currentTextElement. Each block gets an id from idCounter if it has none, and that id
     * is added to its own class names. Span children go through TextBlockHandler, and all their
     * texts are joined into the label text. Nothing is attached unless an H4 end tag is met before
     * the loop ends.
     */
    public static void parseTextWithSpans(BaseElement currentTextElement, XmlPullParser pParser, String tag,
                                          MutableInt idCounter) {
        boolean spanTagFound = false;

        TextElement2 labelBlock = new TextElement2(); // Label with class "genericLabel"
        TextElement2 headingBlock = new TextElement2(); // Heading block
        // Initialises the heading from the parser at its current position, before the loop
        // advances it.
        headingBlock.parseBaseElement(pParser);
        headingBlock.setClassNames(new ArrayList<>());
        assignIdIfEmpty(headingBlock, idCounter);
        headingBlock.getClassNames().add(headingBlock.getId());
        int token;
        StringBuilder headingString = new StringBuilder();
        int depth = 1;
        while (depth != 0) {
            try {
                token = pParser.next();

                switch (token) {
                    case XmlPullParser.START_TAG:
                        if ("span".equalsIgnoreCase(pParser.getName())) {
                            // The handler's result is cast to TextElement2, so the span is
                            // expected to yield a text block or null.
                            final TextElement2 tempProcessingTextElement = (TextElement2) new TextBlockHandler().parse2(pParser, tag, idCounter);

                            if (tempProcessingTextElement != null) {
                                // Only a span classed genericLabel configures the label block.
                                // Spans of any class still add their text below.
                                if ("genericLabel".equalsIgnoreCase(tempProcessingTextElement.getClassName())) {
                                    labelBlock.parseHeadingElement(pParser, tempProcessingTextElement.getId());
                                    labelBlock.setClassNames(new ArrayList<>());
                                    assignIdIfEmpty(labelBlock, idCounter);
                                    labelBlock.getClassNames().add(labelBlock.getId());
                                }

                                // Span texts are concatenated in document order with no separator.
                                headingString.append(tempProcessingTextElement.getText());
                            }
                            // Together with the increment below this leaves depth unchanged for a
                            // span, so span start tags never raise the nesting count here.
                            depth--;
                            spanTagFound = true;
                        }
                        // Every other start tag opens one nesting level.
                        depth++;
                        break;

                    case XmlPullParser.END_TAG:
                        // The label is attached only if at least one span was seen, and always
                        // before the heading. The heading is attached whenever the H4 closes.
                        if ("H4".equalsIgnoreCase(pParser.getName())) {
                            labelBlock.setText(headingString.toString());

                            if (spanTagFound) {
                                addChildToParent(currentTextElement, labelBlock);
                            }

                            addChildToParent(currentTextElement, headingBlock);
                        }
                        depth--;
                        break;

                    case XmlPullParser.TEXT:
                        // Each text event replaces the heading text, so with several text nodes
                        // only the last one remains.
                        headingBlock.setText(pParser.getText());
                        break;
                }
            } catch (XmlPullParserException e) {
                // On a parser error the loop stops, and nothing is attached unless the H4 had
                // already closed.
                e.printStackTrace();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Rebuilds the markup inside the current element as a string, leaving out the element's own
     * tags. Example: positioned after <p>, the content a<b x="1">c</b><br/>d gives a<b x="1"
     * >c</b><br >d. Parser exceptions propagate to the caller, unlike in the scanners above.
     */
    public static String readInnerMarkup(XmlPullParser parser, boolean keepSpanTags, boolean ignoreMathML)
            throws XmlPullParserException, IOException {
        StringBuilder markup = new StringBuilder();
        int depth = 1;
        while (depth != 0) {
            int token = parser.next();
            if (token == XmlPullParser.START_TAG) {
                // With keepSpanTags false, a span start tag is neither written nor counted. Its
                // end tag is turned into <br> further down.
                if (keepSpanTags || !"span".equalsIgnoreCase(parser.getName())) {
                    depth++;

                    final StringBuilder sbAttr = new StringBuilder();

                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        // Each attribute is written as name="value" followed by a space. With
                        // ignoreMathML, data-mathml is dropped whatever its case.
                        if (!ignoreMathML) {
                            sbAttr.append(parser.getAttributeName(i)).append("=\"").append(parser.getAttributeValue(i))
                                    .append("\" ");
                        } else if (!parser.getAttributeName(i).equalsIgnoreCase("data-mathml")) {
                            sbAttr.append(parser.getAttributeName(i)).append("=\"").append(parser.getAttributeValue(i))
                                    .append("\" ");
                        }
                    }

                    // A space always follows the tag name, so a tag without attributes comes out
                    // as <name >.
                    markup.append("<").append(parser.getName()).append(" ").append(sbAttr.toString()).append(">");
                    // br and wbr have no content, so their start tag does not open a new level.
                    if ("br".equalsIgnoreCase(parser.getName())
                            || "wbr".equalsIgnoreCase(parser.getName())) {
                        // Undoes the increment just made, so br and wbr never change the depth.
                        depth--;
                    }
                }
            } else if (token == XmlPullParser.END_TAG) {
                if (!keepSpanTags && "span".equalsIgnoreCase(parser.getName())) {
                    // Each dropped span closes with a line break, so text of neighbouring spans
                    // stays apart.
                    markup.append("<br>");
                } else if (!"br".equalsIgnoreCase(parser.getName())
                        && !"wbr".equalsIgnoreCase(parser.getName())) {
                    // br and wbr end tags are ignored, which matches their start tags never being
                    // counted.
                    depth--;
                    // When depth reaches 0, that end tag belongs to the element being read and is
                    // not written.
                    if (depth > 0) {
                        markup.append("</").append(parser.getName()).append(">");
                    }
                }
            } else {
                // Escape '<' in text so the markup stays well-formed.
                String textValue = parser.getText();
                if (textValue != null) {
                    // Only '<' is escaped. Other characters in text are copied as they are.
                    textValue = textValue.replace("<", "&lt;");
                    markup.append(textValue);
                }
            }
        }
        return markup.toString();
    }

    /**
     * Maps an element's numeric type to a reference item with a ContentType2, and returns null for
     * types not listed or class names not matched. Each case casts the element to the class that
     * type is expected to have.
     */
    public static ContentItem2 createItemReference(BaseElement element) {
        ContentItem2 item = null;
        switch (element.getElementType()) {
            case 1003:
                // For type 1003 the class name chooses the content type. The figure and div
                // variants of each name map to the same type.
                if ("figureWidgetPU".equalsIgnoreCase(element.getClassName()) ||
                        "divWidgetPU".equalsIgnoreCase(element.getClassName())) {

                    item = new ContentItem2(((PageElement)element).getImageUrl(), ContentType2.POP_UP, ((PageElement)element).getData());
                } else if ("figureWidgetHotspot".equalsIgnoreCase(element.getClassName()) ||
                        "divWidgetHotspot".equalsIgnoreCase(element.getClassName())) {

                    item = new ContentItem2(((PageElement)element).getImageUrl(), ContentType2.HOTSPOT, ((PageElement)element).getData());
                } else if ("figureWidgetAccountingTable".equalsIgnoreCase(element.getClassName()) ||
                        "divWidgetAccountingTable".equalsIgnoreCase(element.getClassName())) {

                    item = new ContentItem2(((PageElement)element).getImageUrl(), ContentType2.ACCOUNTING_TABLE, ((PageElement)element).getData());
                } else if ("figureAccountingTable".equalsIgnoreCase(element.getClassName()) ||
                        "divAccountingTable".equalsIgnoreCase(element.getClassName())) {

                    // This variant passes the image URL both as the reference and as the data.
                    item = new ContentItem2(((PageElement)element).getImageUrl(), ContentType2.ACCOUNTING_TABLE, ((PageElement)element).getImageUrl());
                }
                break;
            case 1005:
                // For type 1005, divWidgetVideoMcq builds a video MCQ reference from the caption
                // element's URN and data.
                if ("divWidgetVideoMcq".equalsIgnoreCase(element.getClassName())) {

                    //for Video MCQ
                    item = new ContentItem2(((MediaElement) element).getCaptionElement().getUrn(), ContentType2.VIDEOMCQ, ((MediaElement) element).getCaptionElement().getData());
                } else {

                    //for Video Chapter
                    if (((MediaElement) element).getCaption2() != null && !((MediaElement) element).getCaption2().isEmpty()) {
                        // For any other class, a chaptering reference is built only when caption2
                        // is non-empty, and otherwise the result stays null.
                        item = new ContentItem2(((MediaElement) element).getCaptionElement().getUrn(), ContentType2.VIDEO_CHAPTERING, ((MediaElement) element).getCaptionElement().getData(),
                                ((MediaElement) element).getCaption2());
                    }
                }
                break;
            case 1016:
                item = new ContentItem2(((PairElement)element).getValue(), ContentType2.UCA, ((PairElement)element).getData());
                break;
            case 1006:
                //For Flashcard
                item = new ContentItem2(((ConceptWidget)element).getValue(), ContentType2.FLASHCARD, ((ConceptWidget) element).getData());
                break;
            case 1008:
                item = new ContentItem2(((SlideShowElement)element).getValue(), ContentType2.SLIDESHOW, ((SlideShowElement)element).getData());
                break;
            case 1009:
                item = new ContentItem2(((TextContainerElement) element).getAltText4(), ContentType2.MCQ);
                break;
            case 1015:
                item = new ContentItem2(((SurveyElement)element).getValue(), ContentType2.SURVEY, ((SurveyElement)element).getData());
                break;
            case 1011:
                // Fixed manifestation URN for the image identifier
                item = new ContentItem2("urn:pearson:manifestation:1ac58f3f-3a75-4c00-9fcc-5ed1d0a8fd77", ContentType2.IMAGEIDENTIFIER);
                break;
            case 1010:
                item = new ContentItem2(((TextInputItem) element).getValue(), ContentType2.TEXTINPUT);
                break;
            case 1007:
                item = new ContentItem2(((TimelineItem) element).getValue(), ContentType2.TIMELINE, ((TimelineItem) element).getData());
                break;
            case 1053:
                item = new ContentItem2(((SectionItem) element).getUrn(), ContentType2.GUIDED_EXAMPLE, ((SectionItem) element).getData());
                break;
            case 1040:
                item = new ContentItem2(((FibElement) element).getValue(), ContentType2.FILL_IN_THE_BLANK);
                break;
            case 1036:
                item = new ContentItem2(((JournalItem) element).getUrn(), ContentType2.JOURNAL_ASSESSMENTITEM);
                break;
            case 1017:
                final CardElement card = (CardElement) element;

                // Only the first child of type 1019 is used. If there is none, the result stays
                // null.
                if (card != null && card.getChildren() != null) {
                    // The first child of the graph type provides the reference.
                    for (BaseElement e : card.getChildren()) {
                        if (e.getElementType() == 1019) {
                            item = new ContentItem2(((ContainerElement) e).getUrn(), ContentType2.GRAPH, ((ContainerElement) e).getData());
                            break;
                        }
                    }
                }
                break;
            case 1029:
                item = new ContentItem2(((SplitElement)element).getValue(), ContentType2.MATCHING_GAME);
                break;
            case 1026:
                // Expects the first child to be a figure and that figure's third child (index 2)
                // to be a container, whose URN becomes the reference.
                FigureElement fig = (FigureElement) ((TinyQuizElement) element).getChildren().get(0);
                ContainerElement question = ((ContainerElement) fig.getChildren().get(2));
                item = new ContentItem2(question.getUrn(), ContentType2.TINYQUIZ);
                break;
        }
        return item;
    }

    public static void reportItem(BaseElement element, CiteDataSource manager) {

        // Nothing is reported when the element maps to no reference or when no manager is given.
        ContentItem2 item = createItemReference(element);

        if (item != null) {
            if (manager != null) {
                manager.onAssetTapped(item);
            }
        }
    }

    /**
     * Splits the HTML into text and MathML contents. Each math element with an altimg
     * gets that image as its fallback image.
     */

    public static List<Content> splitMathContent(String htmlString) {
        // Null or empty input returns null rather than an empty list.
        List<Content> contentList = null;
        if (TextUtils.isEmpty(htmlString))
            return null;
        contentList = new ArrayList<>();
        // This exact MathML snippet is removed before splitting, so it never becomes its own
        // piece.
        if (htmlString.contains("<math ><mfrac bevelled=\"true\" ><mn >2</mn><mn >2</mn></mfrac></math>"))
            htmlString = htmlString.replaceAll("<math ><mfrac bevelled=\"true\" ><mn >2</mn><mn >2</mn></mfrac></math>", "");

        // Without both substrings, the whole string is returned as one Content, unchanged and
        // untrimmed.
        if (htmlString.contains("<math") && htmlString.contains("altimg")) {
            // The condition checks for altimg anywhere in the remaining string, not only inside
            // the next math element.
            while (htmlString.contains("<math") && htmlString.contains("altimg")) {
                int a = htmlString.indexOf("<math");
                // The +5 moves past "math>", so b ends right after the first closing </math>.
                int b = htmlString.indexOf("math>") + 5;
                String math = htmlString.substring(a, b);
                XmlPullParserFactory factory;
                try {
                    factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser parser = factory.newPullParser();
                    parser.setInput(new StringReader(math));
                    // The first event after the start of the document is the math element's start
                    // tag, which is where the attribute lookups read from.
                    parser.next();


                    // Text before the math element becomes its own trimmed piece, but only when
                    // some text exists (a > 0).
                    if (a > 0)
                        contentList.add(Content.from(htmlString.substring(0, a).trim()));


                    // Example: A <math altimg="f.png" altimg-width="20" alttext="x">…</math> B
                    // gives "A", then a mathML piece built from "x" with image f.png at width 20
                    // and height 16 (missing height falls back), then "B".
                    if (getAttributeIgnoreCase(parser, "altimg") != null) {
                        String latex = getAttributeIgnoreCase(parser, "altimg");
                        String altimgWidth= getAttributeIgnoreCase(parser, "altimg-width");
                        String altimgHeight= getAttributeIgnoreCase(parser, "altimg-height");
                        String alt = getAttributeIgnoreCase(parser, "alttext");
                        Content content = Content.from(alt);
                        SimpleMediaItem simpleMediaItem = new SimpleMediaItem();
                        simpleMediaItem.src = latex;
                        simpleMediaItem.type = "image";

                        simpleMediaItem.alt = alt;

                        simpleMediaItem.width = parseIntOrDefault(altimgWidth);
                        simpleMediaItem.height = parseIntOrDefault(altimgHeight);
                        content.fallbackImage = simpleMediaItem;
                        content.type = "mathML";
                        contentList.add(content);
                        // Drops everything up to and including the consumed </math>, so the next
                        // pass finds the following math element.
                        htmlString = htmlString.substring(b, htmlString.length());
                        continue;
                    }

                } catch (XmlPullParserException e) {
                    Log2.error(e.getMessage(), e);
                } catch (IOException e) {
                    Log2.error(e.getMessage(), e);
                }
                // Reached when the math element has no altimg or the parser failed. The loop stops
                // and whatever is still in htmlString becomes the final piece.
                break;
            }
            if (!TextUtils.isEmpty(htmlString)) {
                contentList.add(Content.from(htmlString.trim()));
            }

            return contentList;
        } else {
            contentList.add(Content.from(htmlString));
            return contentList;
        }
    }

    public static void assignIdIfEmpty(BaseElement currentElement, MutableInt idCounter) {
        // Post-increment: a counter at 5 assigns id "5" and leaves the counter at 6. Elements that
        // already have an id leave the counter unchanged.
        if (TextUtils.isEmpty(currentElement.getId())) {
            currentElement.setId(String.valueOf(idCounter.value++));
        }
    }

    /**
     * Sets the visibility of the parent elements to false if the first child textBlock doesn't have a border attribute
     */

    private static void clearBorderForSection( BaseElement pParentElement, ImageListElement pElement ) {
        List<BaseElement> mChildren = pElement.getChildren();

        // A null or empty child list leaves every element as it is.
        if( mChildren != null && mChildren.size() > 0 ) {
            BaseElement child0 = mChildren.get(0);

            // The parent stays visible if the first child is a text block or section node. It also
            // stays visible if the child's class name contains borderbottom in any case, or equals
            // one of the two worked-example names.
            if( child0 instanceof TextElement2 || child0 instanceof SectionNode
                    || ( child0.getClassName() != null && ( child0.getClassName().toLowerCase().contains( "borderbottom" )
                    || child0.getClassName().equalsIgnoreCase( "divWorkedExample1TransBGborderTop"    )
                    || child0.getClassName().equalsIgnoreCase( "divWorkedExample2TransBGborderTop"    ) ) ) ) {
                return;
            }

            // A parent of the same list type is hidden together with its own first child.
            if( pParentElement instanceof ImageListElement ) {
                ImageListElement tmp = (ImageListElement)pParentElement;

                tmp.setVisible2(false);
                mChildren = tmp.getChildren();

                if( mChildren != null && mChildren.size() > 0 && mChildren.get(0) != null ) {
                    mChildren.get(0).setVisible2(false);
                }

                return;
            }

            // Any other parent type only has itself hidden.
            pParentElement.setVisible2(false);
        }
    }

    /**
     * Same rule as clearBorderForSection, applied to child lists: the first child of the sibling
     * group decides whether the parent and, for a list-type parent, its first child are hidden.
     */
    private static void clearBorderForGroup( BaseElement pParentElement, ChildListElement pElement ) {
        List<BaseElement> mChildren = pElement.getChildren();

        if( mChildren != null && mChildren.size() > 0 ) {
            BaseElement child0 = mChildren.get(0);

            if( child0 instanceof TextElement2 || child0 instanceof SectionNode
                    || ( child0.getClassName() != null && ( child0.getClassName().toLowerCase().contains( "borderbottom" )
                    || child0.getClassName().equalsIgnoreCase( "divWorkedExample1TransBGborderTop"    )
                    || child0.getClassName().equalsIgnoreCase( "divWorkedExample2TransBGborderTop"    ) ) ) ) {
                return;
            }

            // Here the hide-with-first-child rule applies only when the parent is also a
            // ChildListElement.
            if( pParentElement instanceof ChildListElement ) {
                ChildListElement tmp = (ChildListElement)pParentElement;

                tmp.setVisible2(false);
                mChildren = tmp.getChildren();

                if( mChildren != null && mChildren.size() > 0 && mChildren.get(0) != null ) {
                    mChildren.get(0).setVisible2(false);
                }

                return;
            }

            pParentElement.setVisible2(false);
        }
    }
}
