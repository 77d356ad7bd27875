/*
 * Turns an HTML HEADER whose class is alt, altOption1 or altOption2 into a TextElement that
 * carries a title, a subtitle, a header image URL and a background colour. parse2 first copies the
 * tag's attributes and style values. It then pulls events from the same XmlPullParser until the
 * HEADER end tag, collecting text as it goes. Text is reset at every start tag, so each end tag
 * sees only the characters that followed the latest start tag. Parse errors are logged and the
 * partly filled element is still returned.
 */
package com.dratetia.altair.sdk.aside;

import android.text.TextUtils;
import android.util.MutableInt;

import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.TextElement;
import com.dratetia.altair.sdk.parse.HandlerFactory;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import logging.core.Log2;

public class AltHeaderParser implements HandlerFactory.WidgetHandler {

    /**
     * Returns the trimmed value of the first declaration whose property equals name, ignoring
     * case. It returns null when styleAttr is null or nothing matches. For "color: red;
     * background-color: #fff" and "background-color" it returns "#fff". A declaration that
     * contains a second colon splits into more than two parts and is skipped.
     */
    private String findStyleValue(String styleAttr, String name) {
        if (styleAttr != null) {
            for (String style : TextUtils.split(styleAttr, ";")) {
                String[] parts = TextUtils.split(style, ":");
                if (parts.length == 2 && parts[0].trim().equalsIgnoreCase(name)) {
                    return parts[1].trim();
                }
            }
        }
        return null;
    }

    private String extractBackgroundUrl(String styleAttr) {
        String resultUrl;
        if (styleAttr == null || !styleAttr.contains("(")) {
            return null;
        }
        if (styleAttr.contains("(\"")) {
            resultUrl = styleAttr.substring(styleAttr.indexOf("(\"") + 2, styleAttr.indexOf("\")"));
        } else {
            resultUrl = styleAttr.substring(styleAttr.indexOf("(") + 1, styleAttr.indexOf(")"));
        }
        if (!resultUrl.contains("https:")) {
            resultUrl = "https:" + resultUrl;
        }
        return resultUrl;
    }

    @Override
    public boolean matches(String elementName, String className) {
        return "HEADER".equalsIgnoreCase(elementName)
                && ("alt".equalsIgnoreCase(className)
                || "altOption1".equalsIgnoreCase(className)
                || "altOption2".equalsIgnoreCase(className));
    }

    @Override
    public boolean matchesNested(String elementName, String className) {
        return false;
    }

    @Override
    public BaseElement parse2(XmlPullParser parser, String lang, MutableInt id) {
        Log2.debug("parse(): ");
        TextElement baseElement = new TextElement();
        baseElement.parseBaseElement(parser);
        // The class-name list is recreated here, so it ends up holding only this element's own
        // class name.
        baseElement.setClassNames(new ArrayList<>());
        MathmlParser.assignIdIfEmpty(baseElement, id);
        baseElement.getClassNames().add(baseElement.getClassName());
        String style = MathmlParser.getAttributeIgnoreCase(parser, "style");
        // The parenthesised URL from the style attribute is stored through setId3, and the
        // background-color value through setUnused.
        baseElement.setId3(extractBackgroundUrl(style));//set Header Image
        String backgroundColor = findStyleValue(style, "background-color");
        baseElement.setUnused(backgroundColor);//set background color
        try {
            // The loop starts from the current event instead of calling next() first, so the
            // HEADER start tag the parser sits on is handled as a START_TAG.
            int eventType = parser.getEventType();
            boolean done = false;
            String text = "";
            // isSpanText keeps the value set by the latest span start tag until another span
            // opens. It decides whether that span's text goes at the front or at the end of the
            // heading text.
            boolean isSpanText = true;
            StringBuilder resultTextHead = new StringBuilder();
            while (!done) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Any start tag clears the buffer, so each end tag receives only the text
                        // written after the most recent start tag.
                        text = "";
                        if (parser.getName().equals("span")) {
                            String classAttr = MathmlParser.getAttributeIgnoreCase(parser, "class");
                            if ("chapterNumberOption1".equals(classAttr) || "chapterNumberOption2".equals(classAttr) || "chapterNumber".equals(classAttr))
                                isSpanText = false;
                            else
                                isSpanText = true;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String rawText = parser.getText();
                        if (!TextUtils.isEmpty(rawText)) {
                            text += rawText;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        final String tagName = parser.getName().toUpperCase();
                        switch (tagName) {
                            case "SPAN":
                                //special handling of inner span tags
                                if (isSpanText) {
                                    // Ordinary span text goes in front, followed by a space, while
                                    // chapter-number text is appended trimmed. Spans "Intro" then
                                    // chapterNumber "3" give "Intro " then "Intro 3". Spans "3"
                                    // then "Intro" give "3", then "Intro3", then "Intro 3".
                                    resultTextHead.insert(0, text).insert(text.length(), " ");
                                } else {
                                    resultTextHead.insert(resultTextHead.length(), text.trim());
                                }
                                // Subtext is rewritten after every span, and a later H2 end tag
                                // overwrites it with the H2 text.
                                baseElement.setSubtext(resultTextHead.toString());//set head information
                                text = "";
                                break;
                            case "H1":
                                baseElement.setText(text.trim());//set head information
                                break;
                            case "H2":
                                baseElement.setSubtext(text.trim());//set sub head information
                                break;
                            case "HEADER":
                                // The loop stops without calling next(), which leaves the parser
                                // on the HEADER end tag for the caller.
                                done = true;
                                break;
                        }
                        break;
                }
                if(!done)
                    eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Log2.error(e.getMessage(), e);
        }
        return baseElement;
    }

    @Override
    public BaseElement toBlock(ContentBlock fromBlock) {
        return null;
    }
}
