/*
 * Turns an aside sidebar element, read from an XmlPullParser, into one ListElement whose children
 * are the sidebar's blocks. While it builds them, it collects block texts and widget class names
 * into the container's class-name list, image URLs into its titles, and captions into its
 * subtitles. matches selects the aside by tag and class. parse2 then walks the parser events:
 * recognised widget DIVs, lists, table DIVs and marginalia blockquotes are handed whole to
 * dedicated handlers, and headings, paragraphs and list items go through the text handler. A small
 * state machine gathers learning-objective headers, items and lists into one ContentBlock, which
 * is flushed into the container at a non-objective tag or at the aside's end.
 */
package com.dratetia.altair.sdk.aside;

import android.text.TextUtils;
import android.util.MutableInt;

import com.dratetia.altair.sdk.cite.callbacks.CiteDataSource;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.CardElement;
import com.dratetia.altair.sdk.model.ConceptWidget;
import com.dratetia.altair.sdk.model.ContentBlock;
import com.dratetia.altair.sdk.model.ContentGroup;
import com.dratetia.altair.sdk.model.EmbeddedAssessmentElement;
import com.dratetia.altair.sdk.model.ElementPair;
import com.dratetia.altair.sdk.model.ImageListElement;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.ListItem;
import com.dratetia.altair.sdk.model.MediaElement;
import com.dratetia.altair.sdk.model.PageElement;
import com.dratetia.altair.sdk.model.PairElement;
import com.dratetia.altair.sdk.model.RowContainer;
import com.dratetia.altair.sdk.model.SectionNode;
import com.dratetia.altair.sdk.model.SlideShowElement;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.model.TableContainer;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.model.TimelineItem;
import com.dratetia.altair.sdk.parse.HandlerFactory.WidgetHandler;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import logging.core.Log2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SidebarContentParser implements WidgetHandler {

    /**
     * Passed to MathmlParser.reportItem for the widgets reported in parse2. It stays null until
     * setReferenceResolver is called.
     */
    private CiteDataSource referenceResolver;

    /**
     * The table being filled by TR and TD start tags. Each TABLE start tag replaces it, and the
     * TABLE end tag adds it to the container. As a field it keeps its value across parse2 calls on
     * the same instance.
     */
    private TableContainer table;
    /**
     * The row that TD start tags add their cells to. A TR start tag creates it and appends it to
     * table, so a TR needs a TABLE seen before it, otherwise the call throws on the null table.
     */
    private RowContainer row;

    /**
     * Never claims nested elements; this handler is picked only through matches.
     */
    @Override
    public boolean matchesNested(String elementName, String classAttribute) {
        return false;
    }

    /**
     * Accepts only an ASIDE tag, in any case, whose class is asideSidebar04, asideSidebar05,
     * asideActivity, asideSidebarFeature or divLearningObjectives, all compared without case. A
     * null tag or a null class gives false.
     */
    @Override
    public boolean matches(String tagName, String className) {
        return tagName != null && tagName.equalsIgnoreCase("ASIDE") &&
                ("asideSidebar04".equalsIgnoreCase(className) ||
                 "asideSidebar05".equalsIgnoreCase(className) ||
                 "asideActivity".equalsIgnoreCase(className) ||
                 "asideSidebarFeature".equalsIgnoreCase(className) ||
                 ("divLearningObjectives".equalsIgnoreCase(className) &&
                         !"asideWorkedExample1".equalsIgnoreCase(className) &&
                         !"asideWorkedExample2".equalsIgnoreCase(className) &&
                         !"asideSidebar01".equalsIgnoreCase(className) &&
                         !"asideSidebar02".equalsIgnoreCase(className) &&
                         !"asideSidebar03".equalsIgnoreCase(className) &&
                         !"asideTacticBox".equalsIgnoreCase(className)));
    }

    /**
     * Expects xpp to sit on the aside's start tag: the container takes its base attributes from
     * that tag, and the tag counter starts at one for it. The result is returned even when reading
     * stops early on a parser error. rootTag and depth are passed unchanged to every delegated
     * parser, and depth also goes to each assignIdIfEmpty call.
     */
    @Override
    public BaseElement parse2(XmlPullParser xpp, String rootTag, MutableInt depth) {

        // Declared outside the loop so that END_TAG handling still sees the name and class of the
        // most recent start tag, not those of the tag being closed.
        String tagName = null;
        String class5 = null;

        /**
         * Data contained in the sidebar
         */
        ListElement sidebarContainer = new ListElement();
        // Copies the aside's own attributes before the first next() moves the parser past its
        // start tag.
        sidebarContainer.parseBaseElement(xpp);
        // Fresh lists are set before any branch adds to them. The class-name list ends up holding
        // collected texts as well as widget class names.
        sidebarContainer.setClassNames(new ArrayList<String>());
        sidebarContainer.setTitles(new ArrayList<String>());
        sidebarContainer.setSubtitles(new ArrayList<String>());

        /**
         * Standard text handler
         */
        TextBlockHandler textElementParser = new TextBlockHandler();

        /**
          * ol/ul element handler
          */
        ListTagParser listParser = new ListTagParser();

        /**
         * Figure handler
         */
        FigureHandler figureHandler = new FigureHandler();

        /**
         * Current sidebar item being built
         */
        ImageListElement latestSidebarItem = null;

        /**
         * Learning objectives
         */
        ContentBlock learningObjectives = null;
        // Set by a start tag whose class contains "learningobjective". It is cleared when the
        // objectives block is flushed or when an objectives list is read.
        boolean foundLearningObjectives = false;

        /**
         * Depth of open tags: every start tag adds one, every end tag removes one.
         * Branches that hand a whole element to another parser remove the level
         * again themselves. The loop ends with the closing tag of the aside.
         */
        int startTagsToMatch = 1;
        // A failed next() is logged and ends reading, as does the end of the document; otherwise
        // the counter decides when reading stops.
        while (startTagsToMatch != 0) {
            try {
                int eventType = xpp.next();
                if (eventType == XmlPullParser.START_TAG) {
                    // Upper-cased with a fixed locale, so the case-sensitive equals tests against
                    // "TABLE", "TR" and "TD" below work whatever the device language.
                    tagName = xpp.getName().toUpperCase(Locale.ENGLISH);
                    class5 = MathmlParser.getAttributeIgnoreCase(xpp, "class");

                    // This runs before the dispatch below, so the same tag is then also handled by
                    // a branch. For example, heading2learningObjectiveItem lower-cases to a string
                    // containing "learningobjective", so that H2 first sets the flag and then
                    // reaches the H2 branch. The block is created once and reused while the
                    // reference is not null.
                    if (class5 != null && class5.toLowerCase(Locale.ENGLISH).contains("learningobjective")) {
                        foundLearningObjectives = true;
                        if (learningObjectives == null) {
                            learningObjectives = new ContentBlock();
                            learningObjectives.setItems(new ArrayList<>());
                        }
                    } else if (foundLearningObjectives &&
                            !("OL".equalsIgnoreCase(tagName)
                            || "UL".equalsIgnoreCase(tagName))) {
                        // Last learning objective must be handled here
                        if (latestSidebarItem == null) {
                            // Without a pending DIV item, a new divLearningObjectives item wraps
                            // the block; otherwise the block goes into the pending item. After
                            // this reset the same tag still goes through the dispatch below, so a
                            // P of a non-objective class becomes plain text.
                            latestSidebarItem = new ImageListElement();
                            latestSidebarItem.setTagName("DIV");
                            latestSidebarItem.setClassName("divLearningObjectives");
                        }
                        latestSidebarItem.getChildren().add(learningObjectives);

                        sidebarContainer.getChildren().add(latestSidebarItem);
                        // Clearing the reference lets the next objective class start a new block.
                        learningObjectives = null;
                        latestSidebarItem = null;
                        foundLearningObjectives = false;
                    }

                    // TABLE, TR and TD build a table from start tags alone. None of these branches
                    // delegates or lowers the counter, so each level is closed by its own end tag,
                    // and a P inside a cell falls to the text branch below rather than into the
                    // cell.
                    if ("TABLE".equals(tagName)) {
                        table = new TableContainer();
                        table.parseBaseElement(xpp);
                    } else if ("TR".equals(tagName)) {
                        row = new RowContainer();
                        row.parseBaseElement(xpp);
                        // The row is added to the table before any of its cells, so the cells
                        // appended later through the row field still end up in this table.
                        table.getRows().add(row);
                    } else if ("TD".equals(tagName)) {
                        // Each cell is a ListItem holding only the TD's attributes. The raw List
                        // cast lets it join the row's cell list whatever that list's declared
                        // element type.
                        BaseElement cellItem = new ListItem();
                        cellItem.parseBaseElement(xpp);
                        ((List) row.getCells()).add(cellItem);
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            ("divImageWiderThanText".equalsIgnoreCase(class5) ||
                             "divImage50Text".equalsIgnoreCase(class5)) ||
                            "divImageTextWidth".equalsIgnoreCase(class5) ||
                            "divImageTextWidthTableImage".equalsIgnoreCase(class5) ||
                            "divImage50TextMathImage".equalsIgnoreCase(class5) ||
                            "divWidgetTableSL".equalsIgnoreCase(class5) ||
                            "divWidgetMDI".equalsIgnoreCase(class5) ||
                            "divWidgetPU".equalsIgnoreCase(class5) ||
                            "divWidget3PI".equalsIgnoreCase(class5) ||
                            "divImageFullscreen".equalsIgnoreCase(class5) ||
                            "divTextFigure".equalsIgnoreCase(class5) ||
                            "divWidgetHotspot".equalsIgnoreCase(class5) ||
                            "divWidgetEWL".equalsIgnoreCase(class5) ||
                            "divWidgetPDF".equalsIgnoreCase(class5) ||
                            "divWidgetPUSL".equalsIgnoreCase(class5) ||
                            "divImage25Text".equalsIgnoreCase(class5) ||
                            "divCodeSnippetFigure".equalsIgnoreCase(class5)) {

                        // Reached by a DIV of class divImageWiderThanText or divImage50Text, or by
                        // any tag whose class is one of the other listed names, because the DIV
                        // test binds only to the first parenthesised pair. FigureHandler reads the
                        // whole element, and its result must be a PageElement for the casts below.
                        latestSidebarItem = new ImageListElement();
                        latestSidebarItem.parseBaseElement(xpp);
                        BaseElement de = figureHandler.parse2(xpp, rootTag, depth);
                        latestSidebarItem.getChildren().add(de);
                        // divWidgetPU results are reported before the item joins the container,
                        // and divWidgetHotspot results after the caption is stored. Other figure
                        // classes are not reported.
                        if ("divWidgetPU".equalsIgnoreCase(class5)) {
                            MathmlParser.reportItem(de, referenceResolver);
                        }
                        sidebarContainer.getChildren().add(latestSidebarItem);
                        addAllLinks(sidebarContainer, de.getClassNames());
                        // Figures are the only branch that adds to titles. A null image URL or
                        // caption is skipped by the helpers.
                        addLabel(sidebarContainer, ((PageElement) de).getImageUrl());
                        addCaption(sidebarContainer, ((PageElement) de).getCaption5());
                        if ("divWidgetHotspot".equalsIgnoreCase(class5)) {
                            MathmlParser.reportItem(de, referenceResolver);
                        }
                        // Together with the increment after the branch chain this nets zero, so a
                        // handed-off element leaves the counter where it was before its start tag.
                        startTagsToMatch--;
                        // Clearing the item means a later paragraph goes straight to the container
                        // instead of into this widget's wrapper.
                        latestSidebarItem = null;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            "divWidgetFlashcards".equalsIgnoreCase(class5)) {

                        // The result must be a ConceptWidget. Its class names and caption are
                        // stored and it is always reported.
                        latestSidebarItem = new ImageListElement();
                        latestSidebarItem.parseBaseElement(xpp);
                        FlashcardsWidgetParser widgetParser = new FlashcardsWidgetParser();
                        ConceptWidget flashcardsData = (ConceptWidget) widgetParser.parse2(xpp, rootTag, depth);
                        latestSidebarItem.getChildren().add(flashcardsData);
                        sidebarContainer.getChildren().add(latestSidebarItem);
                        addAllLinks(sidebarContainer, flashcardsData.getClassNames());
                        addCaption(sidebarContainer, flashcardsData.getCaption());
                        MathmlParser.reportItem(flashcardsData, referenceResolver);

                        startTagsToMatch--;
                        latestSidebarItem = null;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            "divWidgetTimeline".equalsIgnoreCase(class5)) {

                        // Same pattern with a TimelineItem: class names, caption and a report
                        // call, but no title.
                        latestSidebarItem = new ImageListElement();
                        latestSidebarItem.parseBaseElement(xpp);
                        TimelineWidgetParser widgetParser = new TimelineWidgetParser();
                        TimelineItem timelineData = (TimelineItem) widgetParser.parse2(xpp, rootTag, depth);
                        latestSidebarItem.getChildren().add(timelineData);
                        sidebarContainer.getChildren().add(latestSidebarItem);
                        addAllLinks(sidebarContainer, timelineData.getClassNames());
                        addCaption(sidebarContainer, timelineData.getCaption());
                        MathmlParser.reportItem(timelineData, referenceResolver);

                        startTagsToMatch--;
                        latestSidebarItem = null;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            "divWidgetShowHide".equalsIgnoreCase(class5)) {

                        // The result must be an ElementPair. This branch stores class names only,
                        // with no caption and no report call.
                        latestSidebarItem = new ImageListElement();
                        latestSidebarItem.parseBaseElement(xpp);
                        ShowHideWidgetHandler widgetParser = new ShowHideWidgetHandler();
                        BaseElement widgetData = (ElementPair) widgetParser.parse2(xpp, rootTag, depth);
                        latestSidebarItem.getChildren().add(widgetData);
                        sidebarContainer.getChildren().add(latestSidebarItem);
                        addAllLinks(sidebarContainer, widgetData.getClassNames());

                        startTagsToMatch--;
                        latestSidebarItem = null;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            "divWidgetSurvey".equalsIgnoreCase(class5)) {

                        // The result must be a SurveyElement. Its class names and caption are
                        // stored and it is reported.
                        latestSidebarItem = new ImageListElement();
                        latestSidebarItem.parseBaseElement(xpp);
                        SurveyWidgetHandler parser = new SurveyWidgetHandler();
                        SurveyElement data = (SurveyElement) parser.parse2(xpp, rootTag, depth);
                        latestSidebarItem.getChildren().add(data);
                        sidebarContainer.getChildren().add(latestSidebarItem);
                        addAllLinks(sidebarContainer, data.getClassNames());
                        addCaption(sidebarContainer, data.getCaption());
                        MathmlParser.reportItem(data, referenceResolver);

                        startTagsToMatch--;
                        latestSidebarItem = null;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            "divWidgetUCA".equalsIgnoreCase(class5)) {

                        // The result must be a PairElement, treated like a survey: class names,
                        // caption and a report call.
                        latestSidebarItem = new ImageListElement();
                        latestSidebarItem.parseBaseElement(xpp);
                        UcaWidgetParser parser = new UcaWidgetParser();
                        PairElement data = (PairElement) parser.parse2(xpp, rootTag, depth);
                        latestSidebarItem.getChildren().add(data);
                        sidebarContainer.getChildren().add(latestSidebarItem);
                        addAllLinks(sidebarContainer, data.getClassNames());
                        addCaption(sidebarContainer, data.getCaption());
                        MathmlParser.reportItem(data, referenceResolver);

                        startTagsToMatch--;
                        latestSidebarItem = null;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            ("divWidgetImgSlideshow".equalsIgnoreCase(class5) ||
                             "divWidgetVidSlideshow".equalsIgnoreCase(class5))) {

                        latestSidebarItem = new ImageListElement();
                        latestSidebarItem.parseBaseElement(xpp);
                        SlideshowWidgetHandler parser = new SlideshowWidgetHandler();
                        SlideShowElement data = (SlideShowElement) parser.parse2(xpp, rootTag, depth);
                        // class5 equals one of the two names here, so the emptiness test always
                        // passes. The class picks the type: divWidgetVidSlideshow gives
                        // "VIDEO_SLIDESHOW" and divWidgetImgSlideshow gives "IMAGE_SLIDESHOW".
                        if (!TextUtils.isEmpty(class5)) {
                            if ("divWidgetVidSlideshow".equalsIgnoreCase(class5)) {
                                data.setSlideshowType("VIDEO_SLIDESHOW");
                            } else if ("divWidgetImgSlideshow".equalsIgnoreCase(class5)) {
                                data.setSlideshowType("IMAGE_SLIDESHOW");
                            }
                        }
                        latestSidebarItem.getChildren().add(data);
                        sidebarContainer.getChildren().add(latestSidebarItem);
                        addAllLinks(sidebarContainer, data.getClassNames());
                        addCaption(sidebarContainer, data.getCaption());
                        MathmlParser.reportItem(data, referenceResolver);

                        startTagsToMatch--;
                        latestSidebarItem = null;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            "divWidgetGraph".equalsIgnoreCase(class5)) {

                        // The result must be a CardElement. Its class names are stored and it is
                        // reported, with no caption.
                        latestSidebarItem = new ImageListElement();
                        latestSidebarItem.parseBaseElement(xpp);
                        GraphParser parser = new GraphParser();
                        CardElement data = (CardElement) parser.parse2(xpp, rootTag, depth);
                        latestSidebarItem.getChildren().add(data);
                        sidebarContainer.getChildren().add(latestSidebarItem);
                        addAllLinks(sidebarContainer, data.getClassNames());
                        MathmlParser.reportItem(data, referenceResolver);

                        startTagsToMatch--;
                        latestSidebarItem = null;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            "divAssessmentItem".equalsIgnoreCase(class5)) {

                        // Unlike the other widget branches, this one stores no class names, makes
                        // no report call and does not lower the counter, so the level added after
                        // the chain for this start tag remains.
                        latestSidebarItem = new ImageListElement();
                        latestSidebarItem.parseBaseElement(xpp);
                        AssessmentWidgetHandler parser = new AssessmentWidgetHandler();
                        EmbeddedAssessmentElement data = (EmbeddedAssessmentElement) parser.parse2(xpp, rootTag, depth);
                        latestSidebarItem.getChildren().add(data);
                        sidebarContainer.getChildren().add(latestSidebarItem);

                        latestSidebarItem = null;
                    } else if ("OL".equalsIgnoreCase(tagName) ||
                            "UL".equalsIgnoreCase(tagName)) {
                        // A list always starts a new item, replacing any pending DIV item that was
                        // not yet added to the container.
                        latestSidebarItem = new ImageListElement();
                        latestSidebarItem.parseBaseElement(xpp);

                        if (!foundLearningObjectives) {
                            // Outside objectives, the parsed list loses its class and tag name.
                            // Its texts are collected into the container's class names, which
                            // happens only when it is a SectionNode, and it is wrapped in an item
                            // with an empty class.
                            BaseElement listContainer = listParser.parse2(xpp, rootTag, depth);
                            listContainer.setClassName("");
                            listContainer.setTagName("");
                            collectTexts(listContainer, sidebarContainer.getClassNames(), depth);
                            latestSidebarItem.getChildren().add(listContainer);
                            latestSidebarItem.setClassName("");
                            sidebarContainer.getChildren().add(latestSidebarItem);
                        } else {
                            // Inside objectives, the list must be a SectionNode. It becomes the
                            // block's list, its class names go to both the container and the
                            // block, and the item is marked as a divLearningObjectives DIV. The
                            // flag is cleared but the block reference is kept, so a later
                            // objective class reuses this same block.
                            SectionNode lo = (SectionNode) listParser.parse2(xpp, rootTag, depth);
                            lo.setClassName("");
                            lo.setTagName("");
                            learningObjectives.setList(lo);
                            sidebarContainer.getClassNames().addAll(lo.getClassNames());
                            learningObjectives.getClassNames().addAll(lo.getClassNames());
                            latestSidebarItem.getChildren().add(learningObjectives);
                            latestSidebarItem.setTagName("DIV");
                            latestSidebarItem.setClassName("divLearningObjectives");
                            sidebarContainer.getChildren().add(latestSidebarItem);
                            foundLearningObjectives = false;
                        }

                        // Lowers the counter by two, where the other delegating branches lower it
                        // by one. With the increment after the chain, a list read at counter 3
                        // leaves it at 2.
                        startTagsToMatch -= 2;
                        latestSidebarItem = null;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            "divAudio".equalsIgnoreCase(class5)) {

                        // The AudioHandler result is added as it is, with no class names, captions
                        // or report call.
                        latestSidebarItem = new ImageListElement();
                        latestSidebarItem.parseBaseElement(xpp);
                        AudioHandler parser = new AudioHandler();
                        latestSidebarItem.getChildren().add(parser.parse2(xpp, rootTag, depth));
                        sidebarContainer.getChildren().add(latestSidebarItem);

                        startTagsToMatch--;
                        latestSidebarItem = null;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            "divVideo".equalsIgnoreCase(class5)) {

                        // The result must be a MediaElement. Its class names are stored, and
                        // getSource2 is stored as a subtitle through addCaption.
                        latestSidebarItem = new ImageListElement();
                        latestSidebarItem.parseBaseElement(xpp);
                        VideoParser parser = new VideoParser();
                        MediaElement video = (MediaElement) parser.parse2(xpp, rootTag, depth);
                        latestSidebarItem.getChildren().add(video);
                        sidebarContainer.getChildren().add(latestSidebarItem);
                        addAllLinks(sidebarContainer, video.getClassNames());
                        addCaption(sidebarContainer, video.getSource2());

                        startTagsToMatch--;
                        latestSidebarItem = null;
                    } else if ("DIV".equalsIgnoreCase(tagName) &&
                            ("divTable".equalsIgnoreCase(class5) ||
                             "divTableTextWidth".equalsIgnoreCase(class5) ||
                             "divTableWiderThanText".equalsIgnoreCase(class5) ||
                             "divTableFullscreen".equalsIgnoreCase(class5))) {

                        // Any of the four table DIV classes goes whole to TableParser, unlike the
                        // bare TABLE tag, which is built above from its own events.
                        latestSidebarItem = new ImageListElement();
                        latestSidebarItem.parseBaseElement(xpp);
                        TableParser parser = new TableParser();
                        latestSidebarItem.getChildren().add(parser.parse2(xpp, rootTag, depth));
                        sidebarContainer.getChildren().add(latestSidebarItem);

                        startTagsToMatch--;
                        latestSidebarItem = null;
                    } else if (foundLearningObjectives &&
                            "H2".equalsIgnoreCase(tagName)) {
                        // Only these two heading classes are used. Any other H2 while the flag is
                        // set parses no text here, and the counter stays raised until its end tag.
                        if ("heading2LearningObjectiveListHeaderLabel".equalsIgnoreCase(class5)) {
                            // The header's text is added to the class-name lists of both the
                            // container and the block.
                            learningObjectives.setHeader((TextElement2) textElementParser.parse2(xpp, rootTag, depth));
                            MathmlParser.assignIdIfEmpty(learningObjectives.getHeader(), depth);
                            sidebarContainer.getClassNames().add(learningObjectives.getHeader().getText());
                            learningObjectives.getClassNames().add(learningObjectives.getHeader().getText());
                            startTagsToMatch--;
                        } else if ("heading2learningObjectiveItem".equalsIgnoreCase(class5)) {
                            // The item keeps tag H2 and the objective-item class. Its text goes to
                            // both lists and it is appended to the block's items.
                            TextElement2 item = (TextElement2) textElementParser.parse2(xpp, rootTag, depth);
                            item.setTagName("H2");
                            item.setClassName("heading2learningObjectiveItem");
                            MathmlParser.assignIdIfEmpty(item, depth);
                            sidebarContainer.getClassNames().add(item.getText());
                            learningObjectives.getClassNames().add(item.getText());
                            learningObjectives.getItems().add(item);
                            startTagsToMatch--;
                        }
                    } else if (tagName.startsWith("H") && tagName.length() == 2 || tagName.equalsIgnoreCase("P") || "LI".equalsIgnoreCase(tagName)) {

                        // Read while the parser still sits on this start tag, before the text
                        // handler moves it on.
                        String dataContentUrn = MathmlParser.getAttributeIgnoreCase(xpp, "data-contentUrn");
                        TextElement2 textElement = (TextElement2) textElementParser.parse2(xpp, rootTag, depth);

                        if (foundLearningObjectives) {
                            // A leading span holds the objective's label
                            String label = null;
                            String txt = textElement.getContent();
                            // For example, content "<span>1.2</span> Describe forces" gives label
                            // "1.2" and text " Describe forces"; the 7 skipped is the length of
                            // "</span>". The content must contain "</span>" after its first ">",
                            // otherwise substring throws.
                            if (txt != null && txt.trim().startsWith("<span")) {
                                label = txt.substring(txt.indexOf(">") + 1,
                                        txt.indexOf("</span>"));
                                txt = txt.substring(txt.indexOf("</span>") + 7);
                            }
                            // Objective paragraphs are rebuilt as a new P of class
                            // paragraphLearningObjective, carrying the label, the remaining text
                            // and the data-contentUrn value. The parsed element itself is not
                            // kept.
                            TextElement2 block = new TextElement2();
                            block.setContent(txt);
                            block.setLabel(label);
                            block.setTagName("P");
                            block.setClassName("paragraphLearningObjective");
                            block.setContentUrn(dataContentUrn);
                            MathmlParser.assignIdIfEmpty(block, depth);
                            sidebarContainer.getClassNames().add(block.getText());
                            learningObjectives.getClassNames().add(block.getText());
                            learningObjectives.getItems().add(block);
                        } else if (latestSidebarItem != null && !TextUtils.isEmpty(latestSidebarItem.getTagName())) {
                            // A pending item with a tag name takes this one text and is then
                            // flushed into the container. Later texts go straight to the
                            // container.
                            latestSidebarItem.getChildren().add(textElement);
                            MathmlParser.assignIdIfEmpty(textElement, depth);
                            sidebarContainer.getClassNames().add(textElement.getText());
                            sidebarContainer.getChildren().add(latestSidebarItem);
                            latestSidebarItem = null;
                        }
                        else {
                            // Texts outside objectives with no pending item are added directly:
                            // they get no assignIdIfEmpty call and their text is not collected
                            // into the class-name list.
                            sidebarContainer.getChildren().add(textElement);
                        }
                        startTagsToMatch--;
                    } else if (isSidebarDivision(latestSidebarItem, tagName, class5)) {
                        // A nested sidebar DIV inside a pending item becomes an empty child
                        // carrying only its attributes. The counter is not lowered, so its end tag
                        // is counted normally.
                        BaseElement sidebarChildEvent = new ImageListElement();
                        sidebarChildEvent.parseBaseElement(xpp);
                        latestSidebarItem.getChildren().add(sidebarChildEvent);
                    } else if ("DIV".equalsIgnoreCase(tagName) && !foundLearningObjectives) {
                        // Any other DIV outside objectives opens a pending item. It reaches the
                        // container when a text fills it, or at an end tag while the last start
                        // tag was a sidebar division.
                        latestSidebarItem = new ImageListElement();
                        latestSidebarItem.parseBaseElement(xpp);
                    } else if ("blockquote".equalsIgnoreCase(tagName) &&
                            ("marginalia".equalsIgnoreCase(class5) ||
                             "blockquoteMarginalia".equalsIgnoreCase(class5) ||
                             "blockquoteMarginaliaAttr".equalsIgnoreCase(class5))) {

                        // Only blockquotes of the three marginalia classes are handled. Their
                        // texts are collected into the container's class names in the same way as
                        // list texts.
                        BlockquoteHandler blockquoteFragment = new BlockquoteHandler();
                        latestSidebarItem = new ImageListElement();
                        latestSidebarItem.parseBaseElement(xpp);
                        BaseElement quoteData = blockquoteFragment.parse2(xpp, rootTag, depth);
                        collectTexts(quoteData, sidebarContainer.getClassNames(), depth);
                        latestSidebarItem.getChildren().add(quoteData);
                        sidebarContainer.getChildren().add(latestSidebarItem);
                        startTagsToMatch--;

                        latestSidebarItem = null;
                    }
                    // Every start tag adds one here, after the branch chain, including the tags of
                    // delegating branches that already subtracted for it.
                    startTagsToMatch++;
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Each table end adds the table, with the rows added at each TR, to the
                    // container.
                    if ("TABLE".equalsIgnoreCase(xpp.getName().toUpperCase(Locale.ENGLISH))) {
                        // The table is added only at its end tag, so a TABLE whose end tag is
                        // never read does not reach the container.
                        sidebarContainer.getChildren().add(table);
                    } else if (isSidebarDivision(latestSidebarItem, tagName, class5)) {
                        sidebarContainer.getChildren().add(latestSidebarItem);
                        latestSidebarItem = null;
                    } else if ("ASIDE".equalsIgnoreCase(xpp.getName().toUpperCase(Locale.ENGLISH)) &&
                            foundLearningObjectives &&
                            !"OL".equalsIgnoreCase(tagName) &&
                            !"UL".equalsIgnoreCase(tagName)) {
                        // At the aside's end, an objectives block still open is flushed as in the
                        // start-tag branch, unless the last start tag was a list.
                        if (latestSidebarItem == null) {
                            latestSidebarItem = new ImageListElement();
                            latestSidebarItem.setTagName("DIV");
                            latestSidebarItem.setClassName("divLearningObjectives");
                        }
                        latestSidebarItem.getChildren().add(learningObjectives);
                        sidebarContainer.getChildren().add(latestSidebarItem);
                        learningObjectives = null;
                        latestSidebarItem = null;
                        foundLearningObjectives = false;
                    }
                    // Every end tag lowers the counter. The aside's own end tag takes it from one
                    // to zero and ends the loop.
                    startTagsToMatch--;
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    // A document that ends before the aside closes stops the loop with the
                    // container built so far.
                    break;
                }
            } catch (XmlPullParserException | IOException e) {
                // The exception is logged and the loop stops, so a malformed sidebar yields the
                // partial container instead of an error. Other runtime exceptions, such as a
                // failed cast or use of a null table, are not caught here.
                Log2.error(e.getMessage(), e);
                break;
            }
        }

        return sidebarContainer;
    }

    /**
     * Walks only a SectionNode. Each text of each group goes to assignIdIfEmpty and then has its
     * text appended to list; any other element type adds nothing.
     */
    private void collectTexts(BaseElement quoteData, List<String> list, MutableInt depth) {
        if (quoteData instanceof SectionNode) {
            Iterator<ContentGroup> iterator = ((SectionNode) quoteData).getGroups().iterator();
            while (iterator.hasNext()) {
                for (TextElement2 text : iterator.next().getTexts()) {
                    MathmlParser.assignIdIfEmpty(text, depth);
                    list.add(text.getText());
                }
            }
        }
    }

    /**
     * True only with a pending item and a DIV whose class is one of the four sidebar division
     * names. Used both to nest a child item on start tags and to flush the pending item on end
     * tags.
     */
    private boolean isSidebarDivision(ImageListElement latestSidebarItem, String tagName, String class5) {
        return latestSidebarItem != null && "DIV".equalsIgnoreCase(tagName) &&
                ("divSidebar04".equalsIgnoreCase(class5)           ||
                 "divActivity".equalsIgnoreCase(class5)            ||
                 "asideSidebar04BorderBottom".equalsIgnoreCase(class5) ||
                 "asideActivityBorderBottom".equalsIgnoreCase(class5));
    }

    /**
     * Appends every given class name to the container's list. Null adds nothing, and duplicates
     * are kept.
     */
    private void addAllLinks(ListElement sidebarContainer, List<String> classNames) {
        if (classNames != null) {
            sidebarContainer.getClassNames().addAll(classNames);
        }
    }

    /**
     * Stores a figure's image URL as a container title. Null is skipped, but empty strings are
     * kept.
     */
    private void addLabel(ListElement sidebarContainer, String imageUrl) {
        if (imageUrl != null) {
            sidebarContainer.getTitles().add(imageUrl);
        }
    }

    /**
     * Stores a caption, or a video's source, as a container subtitle. Null is skipped, but empty
     * strings are kept.
     */
    private void addCaption(ListElement sidebarContainer, String caption5) {
        if (caption5 != null) {
            sidebarContainer.getSubtitles().add(caption5);
        }
    }

    /**
     * Sets the resolver that later parse2 calls pass to reportItem.
     */
    public void setReferenceResolver(CiteDataSource referenceResolver) {
        this.referenceResolver = referenceResolver;
    }

    /**
     * Always returns null; this handler builds elements only through parse2.
     */
    @Override
    public BaseElement toBlock(com.dratetia.altair.sdk.content.ContentBlock contentNode) {
        return null;
    }
}
