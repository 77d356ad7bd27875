/*
 * Builds a SplitElement from the child elements of a divWidgetMTI widget, reading events until a
 * depth counter falls to 0. A TextBlockHandler parses each H4 into a child, a P into the second
 * child and a FIGCAPTION into the first child. DIV start tags supply the content URN, data-uri
 * value and resolved image source. The ids and the URN go into the class names in the order they
 * are met.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.SplitElement;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.AssetUtils;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MtiWidgetParser extends BaseWidgetHandler {

    @Override
    public boolean matches(String tagName, String className) {
        // Matched by class name alone, ignoring case; the tag name is not used.
        return className != null && className.equalsIgnoreCase("divWidgetMTI");
    }

    @Override
    public BaseElement parse2(XmlPullParser parser, String className, MutableInt counter) {

        // depth starts at 1 for the widget's own start tag, which the first next call steps past;
        // handled children take one back, which cancels the rise below for elements read by the
        // handler.
        int depth = 1;
        SplitElement splitElement = new SplitElement();
        TextBlockHandler textBlockHandler = new TextBlockHandler();
        // The element's base attributes are not read from the parser; only the class-name list is
        // set up here.
        splitElement.setClassNames(new ArrayList<>());
        String tagName;
        while (depth != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        if ("H4".equals(tagName)) {
                            BaseElement result = textBlockHandler.parse2(parser, className, counter);
                            ((List) splitElement.getChildren()).add(result);
                            splitElement.getClassNames().add(result.getId());
                            --depth;
                        } else if ("P".equals(tagName)) {
                            BaseElement result = textBlockHandler.parse2(parser, className, counter);
                            splitElement.setSecondChild(result);
                            splitElement.getClassNames().add(result.getId());
                            --depth;
                        } else if ("FIGCAPTION".equals(tagName)) {
                            BaseElement result = textBlockHandler.parse2(parser, className, counter);
                            splitElement.setFirstChild(result);
                            splitElement.getClassNames().add(result.getId());
                            --depth;
                        }

                        // Checked apart from the branches above; each DIV met passes its URN,
                        // data-uri and image source to the setters again and adds its URN to the
                        // class names.
                        if ("DIV".equals(tagName)) {
                            String dataContentUrn = MathmlParser.getAttributeIgnoreCase(parser, "data-contentUrn");
                            splitElement.setContentUrn(dataContentUrn);
                            splitElement.getClassNames().add(splitElement.getContentUrn());
                            splitElement.setValue(MathmlParser.getAttributeIgnoreCase(parser, "data-uri"));

                            // The image source found by findImageSrcInTag is resolved before it is
                            // stored with setLabel3.
                            String imgTag = MathmlParser.findImageSrcInTag(parser, "img");
                            imgTag = AssetUtils.ImageUrlResolver.resolve(imgTag);
                            splitElement.setLabel3(imgTag);
                        }
                        ++depth;
                        break;
                    case XmlPullParser.END_TAG:
                        --depth;
                        break;
                    // End of input ends the loop, even if depth has not reached 0.
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                // A parse error is printed and parsing stops, returning what was collected so far.
                e.printStackTrace();
                break;
            }
        }

        return splitElement;
    }

    @Override
    public BaseElement toBlock(ContentBlock node) {
        // No block conversion for this widget; null is returned.
        return null;
    }

    @Override
    public boolean matchesNested(String tagName, String className) {
        return false;
    }
}
