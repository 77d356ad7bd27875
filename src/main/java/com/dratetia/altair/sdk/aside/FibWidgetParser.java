package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.FibElement;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.AssetUtils;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a FibElement from a widget div: heading items, paragraph, caption, image and component
 * URI.
 */
public class FibWidgetParser extends BaseWidgetHandler {
    @Override
    public boolean matches(String elementName, String className) {
        return className != null && className.equalsIgnoreCase("divWidgetFIB");
    }

    @Override
    public BaseElement parse2(XmlPullParser parser, String lang, MutableInt id) {
        FibElement element = new FibElement();
        element.parseBaseElement(parser);
        TextBlockHandler etbh = new TextBlockHandler();

        // rc tracks depth to find the widget's closing tag. Sub-parsed elements decrement because
        // the helper consumes their end tag.
        int rc = 1;
        element.setClassNames(new ArrayList<>());
        while (rc != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        final String divClass = MathmlParser.getAttributeIgnoreCase(parser, "class");
                        final String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        // This check stands apart from the chain below, so an H4 is also tested
                        // against the P and other branches; it matches none of them.
                        if ("H4".equalsIgnoreCase(tagName)) {
                            // The cast assumes TextBlockHandler returns a ContentItem2 for
                            // headings and throws otherwise.
                            BaseElement fd2 = etbh.parse2(parser, lang, id);
                            element.getItems().add(fd2);
                            element.getClassNames().add(fd2.getClassName());
                            rc--;
                        }
                        if ("P".equalsIgnoreCase(tagName)) {
                            BaseElement fd2 = etbh.parse2(parser, lang, id);
                            element.setParagraph(fd2);
                            element.getClassNames().add(fd2.getClassName());
                            rc--;
                        } else if ("FIGCAPTION".equalsIgnoreCase(tagName)) {
                            BaseElement fd2 = etbh.parse2(parser, lang, id);
                            element.setCaption(fd2);
                            element.getClassNames().add(fd2.getClassName());
                            rc--;
                        } else if ("img".equalsIgnoreCase(tagName)) {
                            element.setContentUrn(MathmlParser.getAttributeIgnoreCase(parser, "data-contentUrn"));
                            element.getClassNames().add(element.getContentUrn());
                            if (lang == null)
                                lang = "";
                            final String str = MathmlParser.getAttributeIgnoreCase(parser, "src");
                            final String resolve = AssetUtils.ImageUrlResolver.resolve(str);
                            element.setImage(resolve);
                            element.setImageClass(MathmlParser.getAttributeIgnoreCase(parser, "class"));
                        } else if ("DIV".equalsIgnoreCase(tagName) && "pearson-component fib".equalsIgnoreCase(divClass)) {
                            element.setUri(MathmlParser.getAttributeIgnoreCase(parser, "data-uri"));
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
            } catch (XmlPullParserException | IOException e) {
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
