/*
 * Builds a TextContainerElement from the child elements of a divWidgetMCQ widget. parse2 reads
 * events until its depth counter falls to 0, hands H4 and FIGCAPTION elements to a
 * TextBlockHandler, and takes the content URN, data-uri and resolved image source from DIV start
 * tags. The ids and the URN are added to the container's class names in the order they are met.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.TextContainerElement;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.AssetUtils;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class McqWidgetParser extends BaseWidgetHandler {
    @Override
    public boolean matches(String tagName, String className) {
        // Matched by class name alone, ignoring case; the tag name is not used.
        return className != null && className.equalsIgnoreCase("divWidgetMCQ");
    }

    @Override
    public BaseElement parse2(final XmlPullParser parser, String className, MutableInt idGenerator) {
        TextContainerElement container = new TextContainerElement();
        container.parseBaseElement(parser);

        TextBlockHandler textBlockHandler = new TextBlockHandler();
        container.setClassNames(new ArrayList<>());
        // depth starts at 1 for the widget's own start tag, which the first next call steps past;
        // the H4 and FIGCAPTION branches take one back, which cancels the rise below for elements
        // read by the handler.
        int depth = 1;
        String tagName;
        while (depth != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        // Each H4 is appended to the children list, while a FIGCAPTION goes to
                        // setChild instead.
                        if ("H4".equals(tagName)) {
                            BaseElement result = textBlockHandler.parse2(parser, className, idGenerator);
                            ((List) container.getChildren()).add(result);
                            container.getClassNames().add(result.getId());
                            --depth;
                        } else if ("FIGCAPTION".equals(tagName)) {
                            BaseElement result = textBlockHandler.parse2(parser, className, idGenerator);
                            container.setChild(result);
                            container.getClassNames().add(result.getId());
                            --depth;
                        }
                        // Checked apart from the branches above; each DIV met passes its URN,
                        // data-uri and image source to the setters again and adds its URN to the
                        // class names.
                        if ("DIV".equals(tagName)) {
                            String dataContentUrn = MathmlParser.getAttributeIgnoreCase(parser, "data-contentUrn");
                            container.setContentUrn(dataContentUrn);
                            container.getClassNames().add(container.getContentUrn());
                            container.setAltText4(MathmlParser.getAttributeIgnoreCase(parser, "data-uri"));
                            String imgTag = MathmlParser.findImageSrcInTag(parser, "img");
                            imgTag = AssetUtils.ImageUrlResolver.resolve(imgTag);
                            container.setText(imgTag);
                        }
                        ++depth;
                        break;
                    case XmlPullParser.END_TAG:
                        --depth;
                        break;
                    // End of input also ends the loop, even if depth has not reached 0.
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                // A parse error is printed and the loop ends, returning what was parsed so far.
                e.printStackTrace();
                break;
            }
        }
        return container;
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
