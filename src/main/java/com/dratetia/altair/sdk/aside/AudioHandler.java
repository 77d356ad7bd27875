/*
 * Turns an element whose class is divAudio or divContextualAudio into a PairChildElement. parse2
 * stores the data-contenturn attribute as data before reading any child, then walks the subtree
 * with a depth counter. H4 text goes onto the element itself through MathmlParser. FIGCAPTION and
 * P are parsed by one TextBlockHandler into the first and second child. An AUDIO tag supplies the
 * value found for its SOURCE tag.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.PairChildElement;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AudioHandler extends BaseWidgetHandler {

    /**
     * Matching uses the class name alone, ignoring case; the tag is not consulted.
     */
    @Override
    public boolean matches(String tag, String className) {
        if("divAudio".equalsIgnoreCase(className) ||
                "divContextualAudio".equalsIgnoreCase(className)) {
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
        PairChildElement element = new PairChildElement();
        TextBlockHandler textBlockHandler = new TextBlockHandler();
        element.setClassNames(new ArrayList<>());
        String contentUri = MathmlParser.getAttributeIgnoreCase(parser,"data-contenturn");
        element.setData(contentUri);
        int eventType;
        // Starts at 1 for the opening tag the parser already sits on. Each START_TAG adds a level
        // and each counted END_TAG removes one, so the loop stops at the matching close tag or at
        // the document end.
        int depth = 1;

        while (depth != 0) {
            try {
                eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                    case XmlPullParser.END_TAG:
                        // closing SOURCE tags do not end a level
                        if (!"SOURCE".equalsIgnoreCase(parser.getName().toUpperCase(Locale.ENGLISH))) {
                            depth--;
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        String className = MathmlParser.getAttributeIgnoreCase(parser,"class");
                        if ("H4".equals(tagName)) {
                            MathmlParser.parseTextWithSpans(element,parser,currentId,idc);
                            // This cancels the depth++ after the branches, so an H4, FIGCAPTION or
                            // P handed to another parser leaves the depth unchanged.
                            depth--;
                        } else if ("FIGCAPTION".equals(tagName)) {
                            BaseElement captionElement = textBlockHandler.parse2(parser,currentId,idc);
                            element.setFirstChild(captionElement);
                            // The child's class name is also collected, so classNames lists the
                            // children's classes in the order they appear.
                            element.getClassNames().add(captionElement.getClassName());
                            depth--;
                        } else if ("P".equals(tagName)) {
                            BaseElement paragraphElement  = textBlockHandler.parse2(parser,currentId,idc);
                            element.setSecondChild(paragraphElement);
                            element.getClassNames().add(paragraphElement.getClassName());
                            depth--;

                        }


                        // This test sits outside the chain above. An AUDIO tag still counts as a
                        // level, and the URL found for its SOURCE child becomes the value.
                        if ("AUDIO".equals(tagName)) {
                            String src = MathmlParser.findSrcOfTag(parser, "SOURCE");
                            element.setValue(src);
                            element.setClassName("audio");
                        }

                        depth++;
                        break;
                }
            } catch (XmlPullParserException |IOException e) {
                // A parse error ends the walk, and the element built so far is still returned with
                // the tag and class set below.
                e.printStackTrace();
                depth = 0;
            }
        }

        // These are applied after the loop, so every result is a Div with class audio whether or
        // not an AUDIO tag was found.
        element.setTagName("Div");
        element.setClassName("audio");
        return element;
    }

    @Override
    public BaseElement toBlock(ContentBlock block) {
        return null;
    }


}
