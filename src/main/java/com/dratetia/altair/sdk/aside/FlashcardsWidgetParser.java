/*
 * Reads a flashcards widget, matched by the class divWidgetFlashcards, into a ConceptWidget.
 * parse2 walks the parser forward and keeps rc as a count of open tags, starting at 1 for the
 * widget's own tag. The loop ends at the widget's matching end tag, at the end of the document, or
 * on the first parse error. H4 text, the FIGCAPTION caption and a credit paragraph are handed to
 * other parsers, while the inner flashcards DIV supplies URNs, URIs and an image. The class name
 * of each parsed part is collected in the element's class-name list.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ConceptWidget;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.AssetUtils;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlashcardsWidgetParser extends BaseWidgetHandler {
    @Override
    public boolean matches(String elementName, String className) {
        return className != null && className.equalsIgnoreCase("divWidgetFlashcards");
    }

    @Override
    public BaseElement parse2(XmlPullParser parser, String lang, MutableInt mi) {

        ConceptWidget element = new ConceptWidget();
        element.parseBaseElement(parser);

        TextBlockHandler etbh = new TextBlockHandler();

        // rc counts open tags. H4, FIGCAPTION and credit P starts lower it once to offset the rc++
        // below, since those elements are read by another parser. With rc at 1, an H4 start leaves
        // it at 1, so the widget's end tag then brings it to 0.
        int rc = 1;
        element.setClassNames(new ArrayList<>());
        while (rc != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        final String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        final String tagClass = MathmlParser.getAttributeIgnoreCase(parser, "class");
                        if ( "H4".equals(tagName)) {
                            MathmlParser.parseTextWithSpans(element, parser, lang, mi);
                            rc--;
                        } else if ("FIGCAPTION".equals(tagName)) {
                            BaseElement fd2 = etbh.parse2(parser, lang, mi);
                            element.setCaption(fd2);
                            element.getClassNames().add(fd2.getClassName());
                            rc--;
                        }

                        if ("DIV".equals(tagName)){
                          // tagClass is null for a DIV without a class, so compare from the constant.
                          if ("pearson-component flashcards".equals(tagClass)){
                              element.setContentUrn(MathmlParser.getAttributeIgnoreCase(parser, "data-contentUrn"));
                              element.getClassNames().add(element.getContentUrn());
                              element.setUri(MathmlParser.getAttributeIgnoreCase(parser, "data-uri"));
                              String contentUri = MathmlParser.getAttributeIgnoreCase(parser, "data-content-uri");
                              element.setContentUri(contentUri);
                              // The image source is found with MathmlParser.findImageSrcInTag and
                              // passed through AssetUtils.ImageUrlResolver before it is stored.
                              final String imageSrc = MathmlParser.findImageSrcInTag(parser, "img");
                              element.setImage(AssetUtils.ImageUrlResolver.resolve(imageSrc));
                          }
                        }
                        else if ("P".equalsIgnoreCase(tagName)){
                            // Any paragraph whose class contains "credit" in any case, such as
                            // "imageCredit", becomes the credit. Other paragraphs only raise the
                            // tag count.
                            if (tagClass != null && tagClass.toLowerCase(Locale.ENGLISH).contains("credit")){
                                BaseElement credit = etbh.parse2(parser, lang, mi);
                                element.setCredit(credit);
                                element.getClassNames().add(credit.getClassName());
                                rc--;
                            }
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
                // On an error the loop ends and the partly filled element is still returned.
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
