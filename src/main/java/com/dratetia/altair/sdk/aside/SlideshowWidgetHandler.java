/*
 * Builds a SlideShowElement from an image or video slideshow widget. matches looks only at the
 * class attribute and ignores the tag name. parse2 sets the element's class and tag to a fixed
 * slideshow DIV, then reads the subtree with a depth counter. Along the way it takes the heading
 * text, the caption, a credit paragraph, and the URIs and image of DIVs inside. The class-name
 * list gathers the descriptions of parsed children and the image content URN.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.SlideShowElement;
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

public class SlideshowWidgetHandler extends BaseWidgetHandler {

    @Override
    public boolean matches(String nodeName, String classes) {
        return "divWidgetImgSlideshow".equalsIgnoreCase(classes)
                || "divWidgetVidSlideshow".equalsIgnoreCase(classes);
    }

    @Override
    public BaseElement parse2(XmlPullParser pp, String referenceDataUrl, MutableInt counter) {
        SlideShowElement slideshowItemBlock = new SlideShowElement();
        // Image and video slideshows both get this same class name, so the element's class does
        // not tell them apart.
        slideshowItemBlock.setClassName("divWidgetSlideshow");
        slideshowItemBlock.setTagName("DIV");
        // Read from the widget's own start tag, before the parser moves on.
        slideshowItemBlock.setContentUrn(MathmlParser.getAttributeIgnoreCase(pp, "data-contentUrn"));

        TextBlockHandler textBlockHandler = new TextBlockHandler();
        slideshowItemBlock.setClassNames(new ArrayList<String>());

        int depth = 1;
        while (depth != 0) {
            try {

                switch (pp.next()) {

                    case XmlPullParser.START_TAG:

                        String tagName = pp.getName().toUpperCase(Locale.ENGLISH);
                        String className = MathmlParser.getAttributeIgnoreCase(pp, "class");

                        if ("H4".equals(tagName)) {
                            // The heading text goes straight into the slideshow element, and
                            // depth-- cancels the depth++ below.
                            MathmlParser.parseTextWithSpans(slideshowItemBlock, pp, referenceDataUrl, counter);
                            depth--;
                        } else if ("FIGCAPTION".equals(tagName)) {
                            BaseElement element = textBlockHandler.parse2(pp, referenceDataUrl, counter);
                            slideshowItemBlock.setCaption(element);
                            slideshowItemBlock.getClassNames().add(element.getDescription());
                            depth--;
                        } else if ("DIV".equals(tagName)) {
                            // Each DIV sets these again, so the values from the last DIV in the
                            // widget are the ones kept.
                            slideshowItemBlock.setUri(MathmlParser.getAttributeIgnoreCase(pp, "data-uri"));
                            slideshowItemBlock.setContentUri(MathmlParser.getAttributeIgnoreCase(pp, "data-content-uri"));

                            List<String> imgTite = MathmlParser.findImageSrcAndTitle(pp, "img");
                            // A null result leaves the image fields as they were. Otherwise index
                            // 0 is used as the image source and index 1 as the title.
                            if (imgTite != null) {

                                slideshowItemBlock.setImageContentUrn(MathmlParser.getAttributeIgnoreCase(pp, "data-contentUrn"));
                                slideshowItemBlock.getClassNames().add(slideshowItemBlock.getImageContentUrn());
                                // The raw source goes through ImageUrlResolver before it is
                                // stored.
                                slideshowItemBlock.setImageUrl(AssetUtils.ImageUrlResolver.resolve(imgTite.get(0)));
                                slideshowItemBlock.setImageTitle(imgTite.get(1));

                            }


                        } else if ("P".equalsIgnoreCase(tagName)) {

                            // The class is matched by substring in lower case, so "pCredit" counts
                            // as a credit. Other paragraphs are only counted as a level and are
                            // not parsed here.
                            if (className != null && className.toLowerCase(Locale.ENGLISH).contains("credit")) {
                                BaseElement element = textBlockHandler.parse2(pp, referenceDataUrl, counter);
                                slideshowItemBlock.setCredit(element);
                                slideshowItemBlock.getClassNames().add(element.getDescription());
                                depth--;
                            }

                        }
                        // Unhandled start tags add one level, and their end tags remove it.
                        // Handled children subtract one first, so their net change is zero.
                        depth++;
                        break;

                    case XmlPullParser.END_TAG:
                        depth--;
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                // A parse error is printed and parsing stops.
                e.printStackTrace();
                depth = 0;
            }
        }

        return slideshowItemBlock;
    }

    @Override
    public boolean matchesNested(String nodeName, String classes) {
        return false;
    }

    @Override
    public BaseElement toBlock(ContentBlock blocks) {
        return null;
    }
}
