/*
 * Turns one assessment-journal widget into a JournalItem by walking the widget's children with the
 * pull parser until the widget's own end tag arrives. Headings, the caption and paragraphs are
 * read by a TextBlockHandler, and each result's description is also appended to the item's
 * class-name list. A DIV opens a GroupElement that gathers the paragraphs after it, and the group
 * is stored in the item's groups when a DIV end tag arrives. Read errors are logged, and the item
 * built so far is returned.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.GroupElement;
import com.dratetia.altair.sdk.model.JournalItem;
import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import timber.log.Timber;


public class AssessmentJournalParser extends BaseWidgetHandler {
    @Override
    public boolean matches(String tagName, String classNames) {
        return "divAssessmentJournal".equalsIgnoreCase(classNames);
    }


    @Override
    public BaseElement toBlock(ContentBlock contentBlock) {
        return null;
    }

    /**
     * Expects xpp on the widget's start tag, so the depth starts at 1 and the loop ends when that
     * tag's end tag brings it to 0. Example: root, H4, DIV, P, /DIV, /root gives depths 1, 1, 2,
     * 2, 1, 0, and the group is stored at /DIV.
     */
    @Override
    public BaseElement parse2(XmlPullParser xpp, String rootPath, MutableInt idCounter) {

        JournalItem assessmentJournal = new JournalItem();
        TextBlockHandler textHandler = new TextBlockHandler();
        assessmentJournal.setClassNames(new ArrayList<>());

        GroupElement grupElement = null;
        // Parse the child nodes and skip unknown elements
        int stackHeight = 1;
        while (stackHeight != 0) {
            try {
                int nextElement = xpp.next();
                if (nextElement == XmlPullParser.START_TAG) {
                    String tag = xpp.getName().toUpperCase(Locale.ENGLISH);
                    if ("H4".equals(tag)) {
                        BaseElement textItem = textHandler.parse2(xpp, rootPath, idCounter);
                        ((List) assessmentJournal.getHeadings()).add(textItem);
                        assessmentJournal.getClassNames().add(textItem.getDescription());

                        // Cancels the increment below, so an element handed to the text handler
                        // adds no depth level.
                        stackHeight--;
                    } else if ("FIGCAPTION".equals(tag)) {
                        BaseElement ctalElement = textHandler.parse2(xpp, rootPath, idCounter);
                        assessmentJournal.setCaptionBlock(ctalElement);
                        assessmentJournal.getClassNames().add(ctalElement.getDescription());
                        stackHeight--;
                    } else if ("P".equals(tag)) {
                        // A P is added to the open group only when a DIV came before it.
                        BaseElement layerItem = textHandler.parse2(xpp, rootPath, idCounter);
                        if (grupElement != null) {
                            ((List) grupElement.getChildren()).add(layerItem);
                        }
                        assessmentJournal.getClassNames().add(layerItem.getDescription());

                        stackHeight--;
                    }

                    // Every DIV start, nested or not, sets the item's URI to the fixed URN and its
                    // image source, and starts a fresh group that replaces one not yet closed.
                    if ("DIV".equals(tag)) {
                        assessmentJournal.setUri("urn:pearson:work:d4b6813b-1c2c-4f52-82e6-78fa35d3dada");
                        String img = MathmlParser.findImageSrcInTag(xpp, "img");
                        assessmentJournal.setImageSrc(img);
                        grupElement = new GroupElement();
                        grupElement.parseBaseElement(xpp);
                    }

                    // Increment the stack
                    stackHeight++;
                } else if (nextElement == XmlPullParser.END_TAG) {
                    // a closing DIV after a group was started closes that group
                    if ("DIV".equalsIgnoreCase(xpp.getName().toUpperCase(Locale.ENGLISH)) && grupElement != null) {
                        // Only a DIV end tag with an open group stores that group. Clearing the
                        // reference means later paragraphs outside a DIV reach only the class-name
                        // list.
                        assessmentJournal.getGroups().add(grupElement);
                        grupElement = null;
                    }
                    stackHeight--;
                } else if (nextElement == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            } catch (XmlPullParserException | IOException pe) {
                // Logs the error and stops the walk; the partly filled item is still returned.
                Timber.e(pe.getMessage(), pe);
                break;
            }
        }

        return assessmentJournal;
    }

    @Override
    public boolean matchesNested(String tagName, String classNames) {
        return false;
    }
}
