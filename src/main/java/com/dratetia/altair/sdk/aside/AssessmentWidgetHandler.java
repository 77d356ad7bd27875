/*
 * Turns an assessment container in XHTML content into an EmbeddedAssessmentElement. matches
 * accepts a DIV carrying one of four assessment class names, or a FIGURE carrying the item class.
 * parse2 then reads forward from that start tag with the pull parser. It hands a nested assessment
 * FIGURE to a FigureHandler and a P to a TextBlockHandler, and adds each child's description to
 * the element's class-name list. matchesNested and toBlock return false and null, so this handler
 * takes part only in XML parsing and not in converting ContentBlocks.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.EmbeddedAssessmentElement;
import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.parse.HandlerFactory;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import timber.log.Timber;


public class AssessmentWidgetHandler implements HandlerFactory.WidgetHandler {

    @Override
    public boolean matches(String nodeName, String classes) {
        // The class attribute is compared whole and ignoring case, so "DIVASSESSMENT" matches but
        // "divAssessment extra" does not.
        return ("DIV".equalsIgnoreCase(nodeName) && ("divAssessmentItem".equalsIgnoreCase(classes)
                || "divAssessment".equalsIgnoreCase(classes)
                || "divTdxAssessmentItem".equalsIgnoreCase(classes)
                || "divTdxAssessment".equalsIgnoreCase(classes)))
                || ("FIGURE".equalsIgnoreCase(nodeName) && "figureAssessmentItem".equalsIgnoreCase(classes));

    }

    @Override
    public BaseElement parse2(XmlPullParser pp, String referenceDataUrl, MutableInt counter) {

        int depth;
        // Depth 1 stands for the container whose start tag the parser is on when parse2 is called.
        depth = 1;
        FigureHandler figureHandler = new FigureHandler();
        TextBlockHandler textBlockHandler = new TextBlockHandler();
        BaseElement element = null;
        EmbeddedAssessmentElement assessmentElement = new EmbeddedAssessmentElement();
        // This runs before the first pp.next(), while the parser still sits on the container's
        // start tag.
        assessmentElement.parseBaseElement(pp);
        // The list starts empty and gets one description for each child parsed below.
        assessmentElement.setClassNames(new ArrayList<>());

        // Start tags are not counted: parsing stops at the first end tag or the first handled child.
        while (depth != 0) {
            try {
                switch (pp.next()) {

                    case XmlPullParser.START_TAG:

                        String tagName = pp.getName();
                        String className = MathmlParser.getAttributeIgnoreCase(pp, "class");

                        if ("FIGURE".equalsIgnoreCase(tagName) && ("figureAssessmentItem".equalsIgnoreCase(className)
                                || "figureAssessment".equalsIgnoreCase(className)
                                || "figureTdxAssessmentItem".equalsIgnoreCase(className)
                                || "figureTdxAssessment".equalsIgnoreCase(className))) {

                            // For example, DIV divAssessmentItem > FIGURE figureAssessmentItem
                            // sets the figure as the child, and depth drops from 1 to 0, so the
                            // loop ends with that single child.
                            element = figureHandler.parseNestedFigure(pp, referenceDataUrl, counter);
                            assessmentElement.setChild(element);
                            assessmentElement.getClassNames().add(element.getDescription());
                            depth--;
                        } else if (tagName.equalsIgnoreCase("P")) {
                            element = textBlockHandler.parse2(pp, referenceDataUrl, counter);
                            // The paragraph is stored with setUnused, not setChild, so a P does
                            // not replace a figure child set earlier.
                            assessmentElement.setUnused(element);
                            assessmentElement.getClassNames().add(element.getDescription());
                            depth--;

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                // The error is logged and parsing stops.
                Timber.e(e.getMessage(), e);
                // Setting depth to 0 ends the loop, and the element built so far is still
                // returned, possibly with no child.
                depth = 0;
            }
        }
        return assessmentElement;
    }

    @Override
    public boolean matchesNested(String nodeName, String classes) {
        return false;
    }

    @Override
    public BaseElement toBlock(ContentBlock block) {
        return null;
    }
}
