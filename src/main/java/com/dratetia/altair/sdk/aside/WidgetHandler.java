/*
 * Builds a TextInputItem from an element whose class is divWidgetTIA. parse2 reads the element's
 * attributes, then walks its subtree with a depth counter, using one TextBlockHandler for the text
 * children. H4 children are appended to children, P becomes the paragraph and FIGCAPTION the
 * caption. A DIV supplies the content URN, URI, content URI and a resolved image URL from its
 * attributes and img child. The walk ends at the matching end tag, the document end or a parse
 * error.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.TextInputItem;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.AssetUtils;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WidgetHandler extends BaseWidgetHandler {


    @Override
    public boolean matches(String tag, String className) {
        // Matching uses the class name only, ignoring case.
        if("divWidgetTIA".equalsIgnoreCase(className)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean matchesNested(String tag, String className) {
        return false;
    }

    @Override
    public BaseElement parse2(XmlPullParser parser,String currentId,MutableInt idc) {
        TextInputItem inputItem = new TextInputItem();
        inputItem.parseBaseElement(parser);
        TextBlockHandler textBlockHandler = new TextBlockHandler();

        inputItem.setClassNames(new ArrayList<>());
        int eventType;
        // Depth 1 is the widget's own open tag.
        int depth = 1;
        while (depth != 0) {
            try {
                eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        if ("H4".equals(tagName)) {


                            BaseElement contentItems = textBlockHandler.parse2(parser,currentId,idc);
                            // getChildren must be non-null after parseBaseElement for this add to
                            // succeed.
                            inputItem.getChildren().add(contentItems);
                            inputItem.getClassNames().add(contentItems.getClassName());
                            // Each decrement for a delegated tag cancels the depth++ at the end,
                            // leaving the depth unchanged. The three tests are independent ifs,
                            // but a tag name can pass at most one of them.
                            depth--;

                        }
                        if ("P".equals(tagName))  {
                            BaseElement paragraph  =  textBlockHandler.parse2(parser,currentId,idc);
                            inputItem.setParagraph(paragraph);
                            inputItem.getClassNames().add(paragraph.getClassName());
                            depth--;

                        }
                        if("FIGCAPTION".equals(tagName)) {
                            BaseElement caption = textBlockHandler.parse2(parser,currentId,idc);
                            inputItem.setCaption(caption);
                            inputItem.getClassNames().add(caption.getClassName());
                            depth--;

                        }
                        if ("DIV".equals(tagName)) {
                            String contentURN =  MathmlParser.getAttributeIgnoreCase(parser, "data-contentUrn");
                            inputItem.setContentUrn(contentURN);
                            // The content URN is recorded in classNames alongside the children's
                            // class names.
                            inputItem.getClassNames().add(inputItem.getContentUrn());
                            String dataUri = MathmlParser.getAttributeIgnoreCase(parser, "data-uri");
                            inputItem.setUri(dataUri);
                            String contentUri = MathmlParser.getAttributeIgnoreCase(parser, "data-content-uri");
                            inputItem.setContentUri(contentUri);
                            // The img source found inside the DIV is passed through the asset
                            // resolver before it is stored.
                            String resolvedUrl = AssetUtils.ImageUrlResolver.resolve(MathmlParser.findImageSrcInTag(parser, "img"));
                            inputItem.setImageUrl(resolvedUrl);
                        }
                        // A DIV, like any tag not handed to another parser, opens a level that its
                        // END_TAG closes.
                        depth++;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                }
            } catch (XmlPullParserException |IOException e) {
                e.printStackTrace();
                // On a parse error the walk stops, and the item is returned with whatever was set
                // so far.
                depth = 0;
            }
        }

        return inputItem;
    }

    @Override
    public BaseElement toBlock(ContentBlock block) {
        return null;
    }
}
