/*
 * Builds a CardElement for a graph widget from the subtree under the current start tag. Headings,
 * paragraphs and captions become card entries in document order, and a DIV of class
 * pearson-component graph becomes a ContainerElement. Anchors with tabindex 0 are gathered into
 * one ChildContainer that is linked into that container. An img sets the card's image and content
 * URN and appends the container as an entry, so a container reaches the card only if its DIV comes
 * before the img. Text descriptions and the content URN are also collected into the card's
 * class-name list.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.CardElement;
import com.dratetia.altair.sdk.model.ChildContainer;
import com.dratetia.altair.sdk.model.ContainerElement;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.parse.HandlerFactory;
import com.dratetia.altair.sdk.util.AssetUtils;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import timber.log.Timber;


public class GraphParser implements HandlerFactory.WidgetHandler {

    @Override
    public BaseElement toBlock(ContentBlock contentBlock) {
        return null;
    }

    @Override
    public boolean matches(String tagName, String classNames) {
        return classNames != null && classNames.equalsIgnoreCase("divWidgetGraph");
    }

    @Override
    public boolean matchesNested(String tagName, String classNames) {
        return false;
    }

    /**
     * Depth starts at 1 for the widget's start tag. Branches that hand a tag to a text reader
     * decrement to offset the shared increment, while DIV and img tags raise the depth until their
     * end tags.
     */
    @Override
    public BaseElement parse2(XmlPullParser xpp, String rootPath, MutableInt idCounter) {
        CardElement graphElement = new CardElement();
        graphElement.parseBaseElement(xpp);

        ChildContainer graphUrlElement = new ChildContainer();
        TextBlockHandler textHandler = new TextBlockHandler();
        graphElement.setClassNames(new ArrayList<>());

        int stackHeight = 1;

        ContainerElement containerElement = null;

        while (stackHeight != 0) {
            try {

                int event = xpp.next();
                if (event == XmlPullParser.START_TAG) {
                    try {
                        String tag = xpp.getName().toUpperCase(Locale.ENGLISH);
                        String classAttr = MathmlParser.getAttributeIgnoreCase(xpp, "class");

                        if ("H4".equals(tag)) {
                            // H4 text goes into the card itself through the span parser, not into
                            // its entries.
                            MathmlParser.parseTextWithSpans(graphElement, xpp, rootPath, idCounter);

                            stackHeight--;
                        } else if (tag.startsWith("H") && tag.length() == 2 || tag.equalsIgnoreCase("P")) {
                            // Reached for two-character tags beginning with H other than H4, which
                            // matched first, and for P.
                            BaseElement ref = textHandler.parse2(xpp, rootPath, idCounter);
                            ((List) graphElement.getEntries()).add(ref);
                            graphElement.getClassNames().add(ref.getDescription());

                            stackHeight--;
                        } else if (tag.equalsIgnoreCase("DIV")) {
                            // The class must equal one of these values, ignoring case; a DIV with
                            // extra classes falls through and only adds depth.
                            if ("pearson-component graph".equalsIgnoreCase(classAttr)) {
                                containerElement = new ContainerElement();
                                containerElement.parseBaseElement(xpp);
                                containerElement.setType(MathmlParser.getAttributeIgnoreCase(xpp, "data-type"));
                                containerElement.setUri(MathmlParser.getAttributeIgnoreCase(xpp, "data-uri"));
                                containerElement.setContentUri(MathmlParser.getAttributeIgnoreCase(xpp, "data-content-uri"));

                            } else if ("graph-preview".equalsIgnoreCase(classAttr)) {
                                // Only the preview DIV's attributes are read here; its anchors
                                // fill the same holder below.
                                graphUrlElement.parseBaseElement(xpp);
                            }
                        } else if (tag.equalsIgnoreCase("A") && "0".equalsIgnoreCase(MathmlParser.getAttributeIgnoreCase(xpp, "tabindex"))) {
                            BaseElement ref = textHandler.parse2(xpp, rootPath, idCounter);
                            ((List) graphUrlElement.getItems()).add(ref);
                            graphElement.getClassNames().add(ref.getDescription());

                            // The link holder is only attached once a graph div has been seen.
                            if (containerElement != null) {
                                containerElement.getEntries1().add(graphUrlElement);
                            }

                            stackHeight--;
                        } else if ("img".equalsIgnoreCase(tag)) {
                            graphElement.setContentUrn(MathmlParser.getAttributeIgnoreCase(xpp, "data-contentUrn"));
                            graphElement.getClassNames().add(graphElement.getContentUrn());

                            // A null root path becomes an empty string for this and every later
                            // text-handler call in the walk.
                            rootPath = (rootPath == null) ? "" : rootPath;
                            String imageUrl = MathmlParser.getAttributeIgnoreCase(xpp, "src");
                            String url = AssetUtils.ImageUrlResolver.resolve(imageUrl);
                            graphElement.setImageSource(url);

                            // Appends the container seen so far, which is null if no graph DIV
                            // came before the img.
                            graphElement.getEntries().add(containerElement);
                        } else if ("FIGCAPTION".equalsIgnoreCase(tag)) {
                            BaseElement ref = textHandler.parse2(xpp, rootPath, idCounter);
                            ((List) graphElement.getEntries()).add(ref);
                            graphElement.getClassNames().add(ref.getDescription());

                            stackHeight--;
                        }
                    } catch (Exception e) {
                        // A failure inside one start tag is logged, and the tag is still counted
                        // by the increment below.
                        Timber.e(e.getMessage(), e);
                    }

                    // Increment the stack
                    stackHeight++;
                } else if (event == XmlPullParser.END_TAG) {
                    stackHeight--;
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            } catch (XmlPullParserException | NullPointerException | IOException e) {
                // Logged without leaving the loop, so the walk continues with the next event.
                Timber.e(e.getMessage(), e);
            }

        }
        return graphElement;
    }


}
