/*
 * Builds a TinyQuizElement from an element with the class divWidgetTinyQuiz. One FigureElement,
 * one ContainerElement and one ImageElement are created up front and filled as tags arrive.
 * Headings and the widget's figcaption become figure items, the tinyquiz DIV sets the container's
 * type and data URI, and each img fills in the image and adds it and the container to the figure.
 * Paragraphs go into the quiz's own items, and the figure joins them when a FIGURE end tag is
 * seen. The rc open-tag counter ends the loop as in the other widget parsers.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContainerElement;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.FigureElement;
import com.dratetia.altair.sdk.model.ImageElement;
import com.dratetia.altair.sdk.model.TinyQuizElement;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TinyQuizWidgetParser extends BaseWidgetHandler {
    @Override
    public boolean matches(String elementName, String className) {
        return className != null && className.equalsIgnoreCase("divWidgetTinyQuiz");
    }

    @Override
    public BaseElement parse2(XmlPullParser parser, String lang, MutableInt mi) {
        TextBlockHandler etbh = new TextBlockHandler();
        TinyQuizElement element = new TinyQuizElement();
        element.parseBaseElement(parser);

        // These three objects are shared by the whole loop, so repeated tags update and re-add the
        // same instances rather than new ones.
        FigureElement figureElement = new FigureElement();

        ContainerElement containerElement = new ContainerElement();

        ImageElement imageElement = new ImageElement();

        int rc = 1;
        element.setClassNames(new ArrayList<>());
        while (rc != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        final String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        final String tagClass = MathmlParser.getAttributeIgnoreCase(parser, "class");

                        // tagClass may be null; the constants are compared against it, so a
                        // FIGURE, DIV or FIGCAPTION without a class simply does not match.
                        boolean isFigure = tagName.equalsIgnoreCase("FIGURE") && "figurewidgettinyquiz".equalsIgnoreCase(tagClass);
                        // Matches any two-letter tag name starting with H, for example H2 or H4.
                        boolean isHeading = tagName.startsWith("H") && tagName.length() == 2;
                        boolean isContainer = tagName.equalsIgnoreCase("DIV") && "pearson-component tinyquiz".equalsIgnoreCase(tagClass);
                        boolean isImage = "img".equalsIgnoreCase(tagName);
                        boolean isParagraph = tagName.equalsIgnoreCase("P");
                        boolean isFigCaption = tagName.equalsIgnoreCase("FIGCAPTION") && "figcaptionWidgetTinyQuiz".equalsIgnoreCase(tagClass);

                        if (isFigure) {
                            figureElement.parseBaseElement(parser);
                            // The figure's start tag is not counted. With the figure directly
                            // inside the widget, rc goes from 1 to 0 at the figure's end tag and
                            // the loop stops there.
                            rc--;
                        } else if (isHeading) {
                            BaseElement fd2 = etbh.parse2(parser, lang, mi);
                            figureElement.getItems().add(fd2);
                            element.getClassNames().add(fd2.getClassName());
                            // Offsets the rc++ below, because TextBlockHandler reads the heading.
                            rc--;
                        } else if (isContainer) {
                            containerElement.parseBaseElement(parser);
                            // The container's type and URI come from the DIV's data-type and
                            // data-uri attributes. The DIV is counted as an open tag, so its end
                            // tag lowers rc again.
                            containerElement.setType(MathmlParser.getAttributeIgnoreCase(parser, "data-type"));
                            containerElement.setDataUri(MathmlParser.getAttributeIgnoreCase(parser, "data-uri"));

                        } else if (isImage) {
                            // Setting lang to an empty string here also changes what later
                            // TextBlockHandler calls in this loop receive.
                            if (lang == null)
                                lang = "";
                            imageElement.parseBaseElement(parser);
                            imageElement.setSrc(MathmlParser.getAttributeIgnoreCase(parser, "src"));
                            imageElement.setAlt(MathmlParser.getAttributeIgnoreCase(parser, "alt"));
                            // A second img sets the src and alt of the same imageElement again and
                            // adds both shared objects to the lists once more.
                            containerElement.getImages().add(imageElement);
                            figureElement.getItems().add(containerElement);
                        } else if (isParagraph) {
                            // Each paragraph becomes a separate quiz item, in document order.
                            BaseElement contentItem = etbh.parse2(parser, lang, mi);
                            element.getItems().add(contentItem);
                            element.getClassNames().add(contentItem.getClassName());
                            rc--;
                        } else if (isFigCaption) {
                            BaseElement fd2 = etbh.parse2(parser, lang, mi);
                            figureElement.getItems().add(fd2);
                            element.getClassNames().add(fd2.getClassName());
                        }

                        rc++;
                        break;
                    case XmlPullParser.END_TAG:
                        // Any FIGURE end tag, whatever its class, adds the figure to the quiz
                        // items, so two figures leave the same FigureElement in the list twice.
                        if (parser.getName().toUpperCase(Locale.ENGLISH).equalsIgnoreCase("FIGURE"))
                            element.getItems().add(figureElement);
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
