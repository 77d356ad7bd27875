/*
 * Reads a UCA widget, matched by the class divWidgetUCA, into a PairElement. Its first child is
 * the FIGCAPTION caption and its second child is a paragraph. H4 text is parsed onto the element
 * itself. An img supplies the content URN, the resolved image URL and the image's class. The DIV
 * with class "pearson-component uca" supplies the data URI and content URI. The rc open-tag
 * counter works as in the other widget parsers, ending at the widget's end tag, the end of the
 * document or an error.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.PairElement;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.AssetUtils;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UcaWidgetParser extends BaseWidgetHandler {

    @Override
    public boolean matches(String elementName, String className) {
        return className != null && className.equalsIgnoreCase("divWidgetUCA");
    }

    @Override
    public BaseElement parse2(XmlPullParser parser, String lang, MutableInt id) {
        PairElement element = new PairElement();
        element.parseBaseElement(parser);
        TextBlockHandler etbh = new TextBlockHandler();

        int rc = 1;
        element.setClassNames(new ArrayList<>());
        while (rc != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        // The class is read for every start tag but is compared only for DIV.
                        final String divClass = MathmlParser.getAttributeIgnoreCase(parser, "class");
                        final String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        // H4 is tested on its own; none of the branches below match an H4, so the
                        // counter is adjusted just once for it.
                        if ("H4".equalsIgnoreCase(tagName)) {
                            MathmlParser.parseTextWithSpans(element, parser, lang, id);
                            rc--;
                        }
                        // Every paragraph replaces the second child, so the last P in the widget
                        // wins, while each one still adds its class name to the list.
                        if ("P".equalsIgnoreCase(tagName)) {
                            BaseElement fd2 = etbh.parse2(parser, lang, id);
                            element.setSecondChild(fd2);
                            element.getClassNames().add(fd2.getClassName());
                            rc--;
                        } else if ("FIGCAPTION".equalsIgnoreCase(tagName)) {
                            BaseElement fd2 = etbh.parse2(parser, lang, id);
                            element.setFirstChild(fd2);
                            element.getClassNames().add(fd2.getClassName());
                            rc--;
                        } else if ("img".equalsIgnoreCase(tagName)) {
                            // The URN comes from the img tag's own data-contentUrn attribute and
                            // is also added to the class-name list.
                            element.setContentUrn(MathmlParser.getAttributeIgnoreCase(parser, "data-contentUrn"));
                            element.getClassNames().add(element.getContentUrn());
                            // From here on, later TextBlockHandler and MathmlParser calls in the
                            // loop receive an empty string instead of null.
                            if (lang == null)
                                lang = "";
                            final String str = MathmlParser.getAttributeIgnoreCase(parser, "src");
                            final String resolve = AssetUtils.ImageUrlResolver.resolve(str);
                            // label2 receives the resolved image URL, and hint2 receives the img's
                            // class attribute.
                            element.setLabel2(resolve);
                            element.setHint2(MathmlParser.getAttributeIgnoreCase(parser, "class"));
                        } else if ("DIV".equalsIgnoreCase(tagName) && "pearson-component uca".equalsIgnoreCase(divClass)) {
                            // The DIV class is compared ignoring case, and its data-uri is stored
                            // through setValue.
                            element.setValue(MathmlParser.getAttributeIgnoreCase(parser, "data-uri"));
                            String contentUri = MathmlParser.getAttributeIgnoreCase(parser, "data-content-uri");
                            element.setContentUri(contentUri);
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
