/*
 * Parses a show/hide widget into an ElementPair. A figure caption becomes its first part, an
 * action text becomes its second part, headings become its children, and groups hold the hidden
 * content. parse2 walks the container with a depth counter and hands the show/hide component div
 * to parseShowHideSection if no FIGURE came before it, or to parseShowHideBlock if one did. Both
 * helpers write into the widget field, which parse2 replaces at the start of each call. Because of
 * that, the helpers only work inside a parse2 call, and two concurrent parses on one instance
 * would mix their output.
 */
package com.dratetia.altair.sdk.aside;

import android.util.MutableInt;

import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.ElementPair;
import com.dratetia.altair.sdk.model.GroupElement;
import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShowHideWidgetHandler extends BaseWidgetHandler {

    /**
     * Shared by parse2 and both helpers, and reset at every parse2 call.
     */
    private ElementPair widget;

    @Override
    public boolean matches(String nodeName, String classes) {
        return classes != null && classes.equalsIgnoreCase("divWidgetShowHide");
    }

    @Override
    public BaseElement parse2(XmlPullParser pp, String referenceDataUrl, MutableInt counter) {
        // Once any FIGURE start tag has been seen, this stays true for the rest of the call, even
        // after the figure closes.
        boolean isFigure = false;
        widget = new ElementPair();
        widget.parseBaseElement(pp);
        TextBlockHandler textBlockHandler = new TextBlockHandler();
        widget.setClassNames(new ArrayList<String>());
        int depth = 1;
        while (depth != 0) {
            try {
                // A parse error is printed and ends the loop, as does the end of the document.
                switch (pp.next()) {
                    case XmlPullParser.START_TAG:
                        // Upper-casing with Locale.ENGLISH keeps the comparisons below independent
                        // of the device locale.
                        String tagName = pp.getName().toUpperCase(Locale.ENGLISH);

                        String className = MathmlParser.getAttributeIgnoreCase(pp, "class");
                        if ("FIGURE".equals(tagName)) {
                            isFigure = true;
                        } else if ("DIV".equals(tagName) && "pearson-component showHide".equalsIgnoreCase(className)) {
                            if (!isFigure) {
                                parseShowHideSection(pp, referenceDataUrl, counter);
                                // ends the loop once the section has been parsed
                                depth = -1;
                            } else {
                                // The block helper runs until its own closing DIV, so the depth--
                                // here cancels the depth++ below and the level count stays
                                // unchanged.
                                parseShowHideBlock(pp, referenceDataUrl, counter);
                                depth--;
                            }

                        } else if ("H4".equals(tagName)) {

                            // H4 headings are appended to the children list, so several headings
                            // are all kept in order.
                            BaseElement element = textBlockHandler.parse2(pp, referenceDataUrl, counter);
                            widget.getChildren().add(element);
                            widget.getClassNames().add(element.getDescription());
                            depth--;
                        } else if ("FIGCAPTION".equals(tagName)) {
                            BaseElement element = textBlockHandler.parse2(pp, referenceDataUrl, counter);
                            // A later FIGCAPTION would replace an earlier one as the first part.
                            widget.setFirst(element);
                            widget.getClassNames().add(element.getDescription());
                            depth--;
                        }
                        // Every start tag adds one level. Branches that parse a whole element
                        // subtract one first, so their net change is zero. The section branch's -1
                        // becomes 0 here, which ends the loop.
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
        // Returned even after an error, holding whatever was collected before it.
        return widget;
    }

    @Override
    public boolean matchesNested(String nodeName, String classes) {
        return false;
    }

    @Override
    public BaseElement toBlock(ContentBlock blocks) {
        return null;
    }

    /**
     * Collects the P paragraphs of one show/hide div into a group.
     */
    private void parseShowHideBlock(XmlPullParser pp, String referenceDataUrl, MutableInt counter) throws XmlPullParserException, IOException {
        // The group takes its base attributes from the show/hide div the parser is on.
        GroupElement nested = new GroupElement();
        nested.parseBaseElement(pp);
        int depth = 1;
        while (depth != 0) {

            switch (pp.next()) {

                case XmlPullParser.START_TAG:
                    // Nested start tags other than P are counted, so the block closes at its own end tag.
                    String tagName = pp.getName().toUpperCase(Locale.ENGLISH);

                    if ("P".equals(tagName)) {
                        BaseElement element = new TextBlockHandler().parse2(pp, referenceDataUrl, counter);
                        nested.getChildren().add(element);
                        // Descriptions go to the widget's class-name list, not to the group.
                        widget.getClassNames().add(element.getDescription());
                    } else {
                        depth++;
                    }

                    break;
                case XmlPullParser.END_TAG:

                    // The group is added only when a DIV closes at depth 1, which is the block's
                    // own end tag. For example, with <div><p/><span/></div>, the span raises depth
                    // to 2, </span> brings it back to 1, and </div> adds the group and ends the
                    // loop at 0.
                    if (depth == 1 && "DIV".equalsIgnoreCase(pp.getName().toUpperCase(Locale.ENGLISH))) {
                        widget.getGroups().add(nested);
                    }
                    depth--;
                    break;

            }

        }


    }

    /**
     * Reads a show/hide section. A question or answer div opens a new GroupElement that collects
     * the paragraphs and lists after it. The action-text div becomes the widget's second part. A
     * container div holds back adding the current group until a list or a DIV end tag resets the
     * flag.
     */
    private void parseShowHideSection(XmlPullParser pp, String referenceDataUrl, MutableInt counter) throws XmlPullParserException, IOException {
        int depth;
        String tagName = pp.getName();
        GroupElement nested = null;
        // While false, the open group is not added to the widget at end tags.
        boolean isAddToWidget = true;


        ListTagParser listTagParser = new ListTagParser();
        depth = 1;
        // Holds the current group's class, which is copied onto children that have none; it stays
        // empty until a question or answer div is seen.
        String className = "";

        while (depth != 0) {

            switch (pp.next()) {

                case XmlPullParser.START_TAG:
                    tagName = pp.getName().toUpperCase(Locale.ENGLISH);
                    String tagName2 = pp.getName();
                    String classAttr = MathmlParser.getAttributeIgnoreCase(pp, "class");
                    if ("DIV".equals(tagName)) {
                        // These class checks are exact and case-sensitive, unlike the
                        // case-insensitive checks in matches and parse2.
                        if ("divWidgetShowHideQuestionText".equals(classAttr) || "divWidgetShowHideAnswerText".equals(classAttr)) {
                            // Each question or answer div starts a new group, and later paragraphs
                            // and lists go to that group.
                            nested = new GroupElement();
                            nested.parseBaseElement(pp);
                            className = nested.getClassName();
                        } else if ("divWidgetShowHideActionText".equals(classAttr)) {
                            BaseElement element = new TextBlockHandler().parse2(pp, referenceDataUrl, counter);
                            widget.setSecond(element);
                            widget.getClassNames().add(element.getDescription());
                            // Offsets the depth++ below, since the action-text div is parsed
                            // whole.
                            depth--;
                        } else if ("container".equals(classAttr)) {
                            isAddToWidget = false;
                        }
                    } else if ("P".equals(tagName) && nested != null) {
                        BaseElement element = new TextBlockHandler().parse2(pp, referenceDataUrl, counter);
                        if (element.getClassName() == null) {
                            // For example, a paragraph with no class inside an answer div gets
                            // divWidgetShowHideAnswerText.
                            element.setClassName(className);
                        }
                        nested.getChildren().add(element);
                        widget.getClassNames().add(element.getDescription());
                        depth--;
                    } else if ("OL".equalsIgnoreCase(tagName2) || "UL".equalsIgnoreCase(tagName2)) {

                        BaseElement baseElement = listTagParser.parse2(pp, referenceDataUrl, counter);
                        if (baseElement.getClassName() == null) {
                            baseElement.setClassName(className);
                        }
                        // A list before any question or answer div leaves nested null, so it is
                        // not added to a group.
                        if (nested != null) {
                            nested.getChildren().add(baseElement);
                        }
                        widget.getClassNames().addAll(baseElement.getClassNames());
                        // Together with the depth++ below, the net change is -1, so a list also
                        // closes one enclosing level. For example, depth 3 becomes 3 - 2 + 1 = 2.
                        depth -= 2;
                        isAddToWidget = true;
                    }
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    // The current group is added once, at an end tag met while it is open.
                    if (nested != null && ("divWidgetShowHideQuestionText".equals(nested.getClassName()) || "divWidgetShowHideAnswerText".equals(nested.getClassName()))) {
                        // The contains check keeps the group from being added again at each later
                        // end tag while it stays current.
                        if (isAddToWidget && !widget.getGroups().contains(nested)) {
                            widget.getGroups().add(nested);
                        }
                    }

                    // Leaving any DIV lifts the hold set by a container div.
                    if ("DIV".equals(pp.getName().toUpperCase(Locale.ENGLISH)) && !isAddToWidget) {
                        isAddToWidget = true;
                    }
                    depth--;
                    break;

            }

        }
    }


}
