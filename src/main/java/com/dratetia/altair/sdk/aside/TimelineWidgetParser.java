/*
 * Reads a timeline widget, matched by the class divWidgetTimeline, into a TimelineItem. It uses
 * the same open-tag counter rc as the flashcards parser: 1 for the widget's tag, up on each start
 * tag, down on each end tag, and 0 at the end of the document or on an error. H4 text is parsed
 * onto the item through MathmlParser, and FIGCAPTION becomes a caption read by TextBlockHandler.
 * Every nested DIV, whatever its class, supplies the content URN, URIs and image.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.TimelineItem;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.AssetUtils;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimelineWidgetParser extends BaseWidgetHandler {
    @Override
    public boolean matches(String elementName, String className) {
        return "divWidgetTimeline".equalsIgnoreCase(className);
    }

    @Override
    public BaseElement parse2(XmlPullParser parser, String lang, MutableInt id) {
        TimelineItem element = new TimelineItem();
        element.parseBaseElement(parser);

        TextBlockHandler etbh = new TextBlockHandler();

        int rc = 1;
        element.setClassNames(new ArrayList<>());
        while (rc != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        final String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        if ( "H4".equals(tagName)) {
                            MathmlParser.parseTextWithSpans(element, parser, lang, id);
                            // The decrement offsets the rc++ below, because the heading or caption
                            // is read by another parser instead of by this loop.
                            rc--;
                        } else if ("FIGCAPTION".equals(tagName)) {
                            BaseElement fd2 = etbh.parse2(parser, lang, id);
                            element.setCaption(fd2);
                            element.getClassNames().add(fd2.getClassName());
                            rc--;
                        }
                        // Each DIV start overwrites the URN, URIs and image set by an earlier DIV
                        // but appends its own URN to the class-name list. Two DIVs therefore leave
                        // two URN entries and the second DIV's values.
                        if ("DIV".equals(tagName)){
                            element.setContentUrn(MathmlParser.getAttributeIgnoreCase(parser, "data-contentUrn"));
                            element.getClassNames().add(element.getContentUrn());
                            element.setUri(MathmlParser.getAttributeIgnoreCase(parser, "data-uri"));
                            String contentUri = MathmlParser.getAttributeIgnoreCase(parser, "data-content-uri");
                            element.setContentUri(contentUri);
                            final String imageSrc = MathmlParser.findImageSrcInTag(parser, "img");
                            element.setImage(AssetUtils.ImageUrlResolver.resolve(imageSrc));
                        }
                        rc++;
                        break;
                    case XmlPullParser.END_TAG:
                        rc--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        rc = 0;
                        break;
                }
            } catch (XmlPullParserException e) {
                // Both exception types end the loop the same way, and whatever was read so far is
                // returned.
                e.printStackTrace();
                rc = 0;
            } catch (IOException e) {
                e.printStackTrace();
                rc = 0;
            }
        }
        return element;
    }

    @Override
    public BaseElement toBlock(ContentBlock fromBlock) {
        return null;
    }

    @Override
    public boolean matchesNested(String elementName, String className) {
        return false;
    }
}
