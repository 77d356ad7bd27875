/*
 * Builds a SurveyElement from a survey widget. matches accepts the class divWidgetSurvey in any
 * case, on any tag. parse2 reads the subtree with a depth counter: the heading goes to
 * parseTextWithSpans, paragraphs to the question, a figure caption to the caption, image
 * attributes to the image fields, and the survey component div's URIs to uri and contentUri. A
 * parse error is printed and ends the loop, and the element built so far is returned.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.parse.HandlerFactory;
import com.dratetia.altair.sdk.util.AssetUtils;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SurveyWidgetHandler implements HandlerFactory.WidgetHandler {
    @Override
    public boolean matches(String nodeName, String classes) {
        return classes != null && classes.equalsIgnoreCase("divWidgetSurvey");
    }

    @Override
    public BaseElement parse2(XmlPullParser pp, String referenceDataUrl, MutableInt counter) {
        SurveyElement surveyElement = new SurveyElement();
        // Base attributes come from the survey's own start tag, before the parser moves on.
        surveyElement.parseBaseElement(pp);
        TextBlockHandler textBlockHandler = new TextBlockHandler();
        surveyElement.setClassNames(new ArrayList<String>());
        int depth = 1;
        while (depth != 0) {
            try {
                switch (pp.next()) {
                    case XmlPullParser.START_TAG:
                        String className = MathmlParser.getAttributeIgnoreCase(pp, "class");
                        String tagName = pp.getName().toUpperCase(Locale.ENGLISH);

                        if ("H4".equalsIgnoreCase(tagName)) {
                            MathmlParser.parseTextWithSpans(surveyElement, pp, referenceDataUrl, counter);
                            depth--;
                        } else if ("P".equalsIgnoreCase(tagName)) {
                            // Each P replaces the question, so the last paragraph in the survey is
                            // the one kept.
                            BaseElement element = textBlockHandler.parse2(pp, referenceDataUrl, counter);
                            surveyElement.setQuestion(element);
                            surveyElement.getClassNames().add(element.getDescription());
                            depth--;
                        } else if ("FIGCAPTION".equalsIgnoreCase(tagName)) {
                            BaseElement element = textBlockHandler.parse2(pp, referenceDataUrl, counter);
                            surveyElement.setCaption(element);
                            surveyElement.getClassNames().add(element.getDescription());
                            depth--;
                        } else if ("img".equalsIgnoreCase(tagName)) {
                            surveyElement.setImageContentUrn(MathmlParser.getAttributeIgnoreCase(pp, "data-contentUrn"));
                            // The image content URN is also added to the class-name list, next to
                            // the descriptions of parsed children.
                            surveyElement.getClassNames().add(surveyElement.getImageContentUrn());
                            if (referenceDataUrl == null)
                                referenceDataUrl = "";
                            surveyElement.setImageUrl(AssetUtils.ImageUrlResolver.resolve(MathmlParser.getAttributeIgnoreCase(pp, "src")));
                            surveyElement.setImageClassName(MathmlParser.getAttributeIgnoreCase(pp, "class"));
                        } else if ("DIV".equals(tagName) && "pearson-component survey".equalsIgnoreCase(className)) {

                            surveyElement.setUri(MathmlParser.getAttributeIgnoreCase(pp, "data-uri"));
                            surveyElement.setContentUri(MathmlParser.getAttributeIgnoreCase(pp, "data-content-uri"));
                        }
                        // Parsed children subtract one first, so only unhandled start tags raise
                        // the depth.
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
                e.printStackTrace();
                depth = 0;
            }
        }
        return surveyElement;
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
