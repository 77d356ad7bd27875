/*
 * Builds a FigureItem for an image-identifier widget by walking its subtree with a depth counter
 * that starts at the widget's start tag. H4, P and FIGCAPTION children are read by a
 * TextBlockHandler into the headings, the paragraph and the caption, and each description is added
 * to the class-name list. A DIV supplies the content URN, the data URIs and the resolved source of
 * an img found from it. Read errors print a stack trace and end the walk with whatever was filled
 * in.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.FigureItem;
import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.AssetUtils;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageIdentifierParser extends BaseWidgetHandler {

    @Override
    public boolean matches(String tagName, String classNames) {
        return classNames != null && classNames.equalsIgnoreCase("divImageIdentifier");
    }

    @Override
    public BaseElement parse2(XmlPullParser xpp, String rootPath, MutableInt num) {
        FigureItem imageIdentifier = new FigureItem();
        imageIdentifier.parseBaseElement(xpp);
        TextBlockHandler textHandler = new TextBlockHandler();
        imageIdentifier.setClassNames(new ArrayList<>());
        // Parse the child nodes and skip unknown elements
        int stackHeight = 1;
        while (stackHeight != 0) {
            try {
                int nextElement = xpp.next();
                if (nextElement == XmlPullParser.START_TAG) {
                    String tag = xpp.getName().toUpperCase(Locale.ENGLISH);
                    if ("H4".equals(tag)) {
                        BaseElement textItem = textHandler.parse2(xpp, rootPath, num);
                        ((List) imageIdentifier.getHeadings()).add(textItem);
                        imageIdentifier.getClassNames().add(textItem.getDescription());

                        // Offsets the increment below, so an element read by the text handler adds
                        // no depth.
                        stackHeight--;
                    } else if ("P".equals(tag)) {
                        BaseElement ref = textHandler.parse2(xpp, rootPath, num);
                        // Each P replaces the previous paragraph, so the last one in the widget is
                        // kept.
                        imageIdentifier.setParagraph(ref);
                        imageIdentifier.getClassNames().add(ref.getDescription());

                        stackHeight--;
                    } else if ("FIGCAPTION".equals(tag)) {
                        BaseElement ref = textHandler.parse2(xpp, rootPath, num);
                        imageIdentifier.setCaptionBlock(ref);
                        imageIdentifier.getClassNames().add(ref.getDescription());

                        stackHeight--;
                    }
                    // Checked apart from the chain above. Every DIV, nested or not, overwrites the
                    // URN, the URIs and the image source, and its URN is appended to the class
                    // names.
                    if ("DIV".equals(tag)) {

                        imageIdentifier.setContentUrn(MathmlParser.getAttributeIgnoreCase(xpp, "data-contentUrn"));
                        imageIdentifier.getClassNames().add(imageIdentifier.getContentUrn());
                        imageIdentifier.setDataUri(MathmlParser.getAttributeIgnoreCase(xpp, "data-uri"));
                        imageIdentifier.setContentUri(MathmlParser.getAttributeIgnoreCase(xpp, "data-content-uri"));
                        // Looks for an img through the helper while on the DIV start tag; the
                        // result goes through the image URL resolver before it is stored.
                        String url = MathmlParser.findImageSrcInTag(xpp, "img");
                        url = AssetUtils.ImageUrlResolver.resolve(url);
                        imageIdentifier.setImageSource(url);
                    }

                    // Increment the stack
                    stackHeight++;
                } else if (nextElement == XmlPullParser.END_TAG) {
                    // End tags of DIVs and unhandled elements lower the depth; reaching 0 means
                    // the widget's own end tag.
                    stackHeight--;
                } else if (nextElement == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            } catch (XmlPullParserException | IOException pe) {
                pe.printStackTrace();
                break;
            }
        }
        return imageIdentifier;
    }

    @Override
    public BaseElement toBlock(ContentBlock contentBlock) {
        return null;
    }

    @Override
    public boolean matchesNested(String tagName, String classNames) {
        return false;
    }

}
