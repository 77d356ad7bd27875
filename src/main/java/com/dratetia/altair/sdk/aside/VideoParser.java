/*
 * Builds a MediaElement for a video widget. Starting from the widget's own media attributes, the
 * walk over child tags fills in the heading spans, the caption, the poster or image source, the
 * credit line, and a CaptionElement built from the player DIV's data attributes. Text children are
 * read by a TextBlockHandler. Their descriptions, the content URN and the element's own
 * description are gathered into the class-name list, while a depth counter decides when the widget
 * ends.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.annotations.modal.Content;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.CaptionElement;
import com.dratetia.altair.sdk.model.MediaElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.AssetUtils;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoParser extends BaseWidgetHandler {

    @Override
    public boolean matches(String tagName, String classNames) {
        // The class must equal one of these names, ignoring case; figureVideo counts only on a
        // FIGURE tag.
        return classNames != null && (
                "divVideo".equalsIgnoreCase(classNames)
                        || "divWidgetVideoMcq".equalsIgnoreCase(classNames)
                        || ("FIGURE".equalsIgnoreCase(tagName) && "figureVideo".equalsIgnoreCase(classNames))
        );
    }

    @Override
    public BaseElement toBlock(ContentBlock contentBlock) {
        return null;
    }

    /**
     * Expects xpp on the widget's start tag: the depth is 1 at entry and 0 after that tag's end,
     * and tags read by the branches below cancel their own increment.
     */
    @Override
    public BaseElement parse2(XmlPullParser xpp, String rootPath, MutableInt idCounter) {
        MediaElement videoElement = new MediaElement();
        TextBlockHandler textHandler = new TextBlockHandler();

        // Parse initial attributes
        videoElement.parseMediaElement(xpp, Content.MEDIA_TYPE.Video);
        videoElement.setClassNames(new ArrayList<>());
        // Parse the child nodes and skip unknown elements

        int stackHeight = 1;
        // Parse errors are logged and end the walk; otherwise the counter, or the end of the
        // document, is what ends it.
        while (stackHeight != 0) {
            try {
                int event = xpp.next();

                if (event == XmlPullParser.START_TAG) {
                    String tag = xpp.getName().toUpperCase(Locale.ENGLISH);
                    String classAttr = MathmlParser.getAttributeIgnoreCase(xpp, "class");

                    if ("H4".equals(tag)) {
                        MathmlParser.parseTextWithSpans(videoElement, xpp, rootPath, idCounter);

                        stackHeight--;
                    } else if ("FIGCAPTION".equals(tag)) {
                        BaseElement ref = textHandler.parse2(xpp, rootPath, idCounter);
                        // The caption text is kept both as the element's image block and as a copy
                        // made from it. The cast requires the text handler to return a
                        // TextElement2.
                        videoElement.setImage(ref);
                        videoElement.setUnused(MathmlParser.copyBlock((TextElement2) ref));
                        videoElement.getClassNames().add(ref.getDescription());

                        stackHeight--;
                    } else if ("img".equalsIgnoreCase(tag)) {
                        MathmlParser.assignIdIfEmpty(videoElement, idCounter);
                        videoElement.getClassNames().add(videoElement.getDescription());

                        rootPath = (rootPath == null) ? "" : rootPath;

                        // Source2 holds the resolved img src here; a later VIDEO tag's poster
                        // overwrites it, so whichever of the two comes last wins.
                        String videoUrl = MathmlParser.getAttributeIgnoreCase(xpp, "src");
                        String poster = AssetUtils.ImageUrlResolver.resolve(videoUrl);
                        videoElement.setSource2(poster);
                    } else if ("DIV".equalsIgnoreCase(tag) && ("pearson-component video".equalsIgnoreCase(classAttr) || ("pearson-component videoMcq".equalsIgnoreCase(classAttr)))) { //div
                        // Player DIV: a new CaptionElement replaces any earlier one and takes the
                        // DIV's base attributes and data-type.
                        videoElement.setCaptionElement(new CaptionElement());
                        videoElement.getCaptionElement().parseBaseElement(xpp);
                        videoElement.getCaptionElement().setUnused(MathmlParser.getAttributeIgnoreCase(xpp, "data-type"));

                        // The URI comes from data-uri, or from data-contentUrn when data-uri is
                        // absent.
                        String data_uri = MathmlParser.getAttributeIgnoreCase(xpp, "data-uri");
                        if (data_uri == null)
                            data_uri = MathmlParser.getAttributeIgnoreCase(xpp, "data-contentUrn");

                        videoElement.getCaptionElement().setUri(data_uri);
                        // data-start, data-end and data-duration land in altText3, text and
                        // credit2 respectively.
                        videoElement.getCaptionElement().setAltText3(MathmlParser.getAttributeIgnoreCase(xpp, "data-start"));
                        videoElement.getCaptionElement().setText(MathmlParser.getAttributeIgnoreCase(xpp, "data-end"));
                        videoElement.getCaptionElement().setCredit2(MathmlParser.getAttributeIgnoreCase(xpp, "data-duration"));

                        // When data-content-uri is present, it replaces the URI chosen above for
                        // both content-URI fields; otherwise they get that URI. Example: with only
                        // data-contentUrn set, the caption URI, the caption content URI and the
                        // element content URI all get that value.
                        String contentUri = MathmlParser.getAttributeIgnoreCase(xpp, "data-content-uri");
                        if (contentUri != null) {
                            data_uri = contentUri;
                        }
                        videoElement.getCaptionElement().setContentUri(data_uri);
                        videoElement.setContentUri(data_uri);
                        videoElement.setCaption2(MathmlParser.getAttributeIgnoreCase(xpp, "data-enhanced"));

                    } else if ("VIDEO".equals(tag)) {
                        // The VIDEO tag's content URN and the element's description are both added
                        // to the class names before its source children are read.
                        videoElement.setContentUrn(MathmlParser.getAttributeIgnoreCase(xpp, "data-contentUrn"));
                        videoElement.getClassNames().add(videoElement.getContentUrn());

                        MathmlParser.assignIdIfEmpty(videoElement, idCounter);
                        videoElement.getClassNames().add(videoElement.getDescription());

                        String poster = AssetUtils.ImageUrlResolver.resolve(MathmlParser.getAttributeIgnoreCase(xpp, "poster"));
                        videoElement.setSource2(poster);

                        MathmlParser.parseSourceTags(xpp, videoElement);

                        // The VIDEO element counts as consumed after its source tags, so it adds
                        // no depth here.
                        stackHeight--;
                    } else if ("P".equalsIgnoreCase(tag) && classAttr != null && classAttr.toLowerCase(Locale.ENGLISH).contains("credit")) {
                        // Only a P whose class contains "credit", in any case, is read; other P
                        // tags just add depth, and their text is skipped.
                        BaseElement ref = textHandler.parse2(xpp, rootPath, idCounter);

                        videoElement.setVideo(ref);
                        videoElement.getClassNames().add(ref.getDescription());

                        stackHeight--;
                    }

                    // Increment the stack
                    stackHeight++;
                } else if (event == XmlPullParser.END_TAG) {
                    stackHeight--;
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
                break;
            }
        }

        return videoElement;
    }

    @Override
    public boolean matchesNested(String tagName, String classNames) {
        return false;
    }


}
