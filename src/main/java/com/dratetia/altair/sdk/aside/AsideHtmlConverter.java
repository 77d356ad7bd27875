/*
 * Turns ASIDE markup into a ContentListElement tree, and builds the same kind of tree from a
 * ContentBlock. parse2 walks the pull parser from the aside's start tag to its matching end tag.
 * It hands headings, paragraphs, lists, figures, tables, quotes, media and widgets to their own
 * handlers, wraps each result in a ChildListElement and appends it to the container, and gathers
 * ids, class names and captions into the container's string lists. One open ChildListElement,
 * current, carries state between events: border divs attach to it, and a closing border div or a
 * following paragraph flushes it. toBlock lays out a fixed worked-example skeleton of border
 * dividers, headings, paragraphs, ordered lists and figures, and the private join helpers turn
 * citation runs into HTML strings.
 */
package com.dratetia.altair.sdk.aside;

import android.text.TextUtils;
import android.util.MutableInt;

import com.dratetia.altair.sdk.content.Citation;
import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.cite.callbacks.CiteDataSource;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.CardElement;
import com.dratetia.altair.sdk.model.ChildListElement;
import com.dratetia.altair.sdk.model.ConceptWidget;
import com.dratetia.altair.sdk.model.ContentGroup;
import com.dratetia.altair.sdk.model.ContentListElement;
import com.dratetia.altair.sdk.model.EmbeddedAssessmentElement;
import com.dratetia.altair.sdk.model.ElementPair;
import com.dratetia.altair.sdk.model.ListContainerElement;
import com.dratetia.altair.sdk.model.MediaElement;
import com.dratetia.altair.sdk.model.PageElement;
import com.dratetia.altair.sdk.model.PairElement;
import com.dratetia.altair.sdk.model.SectionNode;
import com.dratetia.altair.sdk.model.SlideShowElement;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.model.TimelineItem;
import com.dratetia.altair.sdk.parse.HandlerFactory.WidgetHandler;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import logging.core.Log2;

/**
 * Converts ASIDE tags to the ContentListElement type
 */
public class AsideHtmlConverter implements WidgetHandler
{
    /**
     * Handed unchanged to MathmlParser.reportItem for flashcard, timeline, survey, UCA, slideshow,
     * graph, PU and hotspot results. It stays null until setCallback is called, and parse2 passes
     * it along either way.
     */
    private CiteDataSource callback;

    /**
     * Appends to the container's titles list and skips null values; parse2 uses it for a figure's
     * image URL. The list must already exist, which parse2 ensures by installing a fresh list
     * before any helper runs.
     */
    private void addLabel(ContentListElement parent, String value)
    {
        if (value != null)
        {
            parent.getTitles().add(value);
        }
    }

    /**
     * Appends to the subtitles list, skipping null. parse2 feeds it widget labels, headings, video
     * sources and figure captions, so the list gathers one entry per widget that has such a value.
     */
    private void addTitle(ContentListElement parent, String value)
    {
        if (value != null)
        {
            parent.getSubtitles().add(value);
        }
    }

    /**
     * Copies every string of a child's class-name list into the container's class names, which
     * also hold generated element ids. A null list is skipped, and duplicates are kept because the
     * target is a plain list.
     */
    private void addReferences(ContentListElement parent, List<String> references)
    {
        if (references != null)
        {
            parent.getClassNames().addAll(references);
        }
    }

    /**
     * Joins each paragraph's citation runs with joinRuns and puts a newline between paragraphs;
     * null or empty input gives null. Example: two paragraphs where the first has no runs and the
     * second reads "Text" give "\nText", because the separator is added even when a paragraph
     * yields nothing.
     */
    private String joinParagraphs(List<ContentBlock> paragraphs)
    {
        String html = null;
        if (paragraphs != null && paragraphs.size() > 0)
        {
            final StringBuilder paragraphLines = new StringBuilder();
            for (int i = 0; i < paragraphs.size(); i++)
            {
                final List<Citation> citations = paragraphs.get(i).getCitations();
                final String line = joinRuns(citations);
                if (line != null)
                {
                    paragraphLines.append(line);
                }
                // The separator goes after every paragraph but the last, so three paragraphs give
                // exactly two newlines and no trailing one.
                if (i < paragraphs.size() - 1)
                {
                    paragraphLines.append("\n");
                }
            }
            html = paragraphLines.toString();
        }

        return html;
    }

    /**
     * Renders one citation run; only a null run gives null. If the keyword list has entries, only
     * the first one counts: ["strong"] with subtitle "Hi" gives "<strong>Hi</strong>", while
     * ["em"] gives an empty string, which joinRuns appends as nothing.
     */
    private String runToHtml(Citation run)
    {
        String html = null;
        if (run != null)
        {
            final StringBuilder builder = new StringBuilder();
            if (run.getKeywords() != null && run.getKeywords().size() > 0)
            {
                // Runs whose first style is "strong" are wrapped in <strong>; other styled runs produce no text.
                final String styleName = run.getKeywords().get(0);
                if (styleName != null && styleName.equals("strong"))
                {
                    builder.append("<strong>");
                    builder.append(run.getSubtitle());
                    builder.append("</strong>");
                }
            }
            else
            {
                // A run with a null or empty keyword list is plain text and its subtitle is used
                // as is, with no escaping.
                builder.append(run.getSubtitle());
            }

            html = builder.toString();
        }

        return html;
    }

    /**
     * Concatenates the HTML of each run with no separator, skipping null runs. For a plain run "a"
     * and a strong run "b" it gives "a<strong>b</strong>". A null or empty list gives null rather
     * than "", so callers can tell "no runs" apart from runs that rendered as empty.
     */
    private String joinRuns(List<Citation> runs)
    {
        String html = null;
        if (runs != null && runs.size() > 0)
        {
            final StringBuilder runLines = new StringBuilder();
            for (Citation run : runs)
            {
                final String line = runToHtml(run);
                if (line != null)
                {
                    runLines.append(line);
                }
            }
            html = runLines.toString();
        }

        return html;
    }

    /**
     * True only while a container ChildListElement is open, the tag is DIV and the class is one of
     * the listed top or bottom border classes, compared case-insensitively. parse2 calls it on
     * start tags to attach a divider and on end tags to flush the open container.
     */
    private boolean isBorderDiv(ChildListElement parent, String tag, String className)
    {
        return (parent != null && "DIV".equalsIgnoreCase(tag) &&
                ("divWorkedExample2TransBGborderTop".equalsIgnoreCase(className) ||
                        "divWorkedExample1TransBGborderTop".equalsIgnoreCase(className) ||
                        "divTacticBoxTransBGborderTop".equalsIgnoreCase(className)||
                        "asideSidebar01BorderTop".equalsIgnoreCase(className) ||
                        "asideSidebar02BorderTop".equalsIgnoreCase(className) ||
                        "asideSidebar03BorderTop".equalsIgnoreCase(className) ||
                        "asideSidebar01BorderBottom".equalsIgnoreCase(className) ||
                        "asideSidebar02BorderBottom".equalsIgnoreCase(className) ||
                        "asideSidebar03BorderBottom".equalsIgnoreCase(className) ||
                        "asideTacticBoxBorderBottom".equalsIgnoreCase(className) ||
                        "asideWorkedExample2BorderTop".equalsIgnoreCase(className) ||
                        "asideWorkedExample1BorderTop".equalsIgnoreCase(className) ||
                        "asideTacticBoxBorderTop".equalsIgnoreCase(className) ||
                        "asideWorkedExample1BorderBottom".equalsIgnoreCase(className) ||
                        "asideWorkedExample2BorderBottom".equalsIgnoreCase(className)));

    }

    /**
     * Gives each item of a SectionNode's groups, or each child of a ListContainerElement, an id
     * from the shared counter if it has none, then appends that id to classes. The two instanceof
     * checks are independent, and any other element type adds nothing.
     */
    private void collectIds(BaseElement elm, List<String> classes, MutableInt idCounter)
    {
        if (elm instanceof SectionNode)
        {
            final SectionNode orderedList = (SectionNode) elm;
            for (final ContentGroup grp : orderedList.getGroups())
            {
                for (final TextElement2 item : grp.getItems())
                {
                    // The id is assigned before it is read, so the list receives the id the item
                    // keeps, and ids stay unique within the counter's sequence.
                    MathmlParser.assignIdIfEmpty(item, idCounter);
                    classes.add(item.getId());
                }
            }
        }

        if (elm instanceof ListContainerElement)
        {
            final ListContainerElement list = (ListContainerElement) elm;
            for (final BaseElement listElm : list.getChildren())
            {
                MathmlParser.assignIdIfEmpty(listElm, idCounter);
                classes.add(listElm.getId());
            }
        }
    }

    /**
     * Accepts only an ASIDE tag, case-insensitive, whose class is one of six worked-example,
     * sidebar or tactic-box classes. A null tag or class gives false; the excluded classes also
     * give false.
     */
    @Override
    public boolean matches(String tag, String cssClass)
    {
        return tag != null && tag.equalsIgnoreCase("ASIDE") &&
                ("asideWorkedExample1".equalsIgnoreCase(cssClass) ||
                        "asideWorkedExample2".equalsIgnoreCase(cssClass) ||
                        "asideSidebar01".equalsIgnoreCase(cssClass) ||
                        "asideSidebar02".equalsIgnoreCase(cssClass) ||
                        "asideSidebar03".equalsIgnoreCase(cssClass) ||
                        "asideTacticBox".equalsIgnoreCase(cssClass)) &&
                !"asideSidebar04".equalsIgnoreCase(cssClass) &&
                !"asideSidebar05".equalsIgnoreCase(cssClass) &&
                !"asideActivity".equalsIgnoreCase(cssClass) &&
                !"asideSidebarFeature".equalsIgnoreCase(cssClass);
    }

    /**
     * Matches an aside tag with class "workedexample", both case-insensitive. Unlike matches, it
     * calls equalsIgnoreCase on both arguments directly, so each must be non-null.
     */
    @Override
    public boolean matchesNested(String tag, String cssClass) {
        return tag.equalsIgnoreCase("aside") && cssClass.equalsIgnoreCase("workedexample");
    }

    /**
     * Expects the parser to sit on the aside's start tag, which is why depth starts at 1. It reads
     * events until the matching end tag brings depth to 0, the document ends or a parse error is
     * logged, and it returns the container built so far in every case.
     */
    @Override
    public BaseElement parse2(XmlPullParser xpp, String context, MutableInt idCounter)
    {
        // The three lists are replaced with fresh ones after parseBaseElement, so the add helpers
        // below can append without null checks.
        final ContentListElement container = new ContentListElement();
        container.parseBaseElement(xpp);
        container.setClassNames(new ArrayList<String>());
        container.setTitles(new ArrayList<String>());
        container.setSubtitles(new ArrayList<String>());

        // These five handlers are created once per call and reused for every matching tag in the
        // loop; table, video, assessment and widget parsers are created fresh for each occurrence.
        final TextBlockHandler inlineParser = new TextBlockHandler();
        final FigureHandler figureParser = new FigureHandler();
        final BlockquoteHandler blockQuoteParser = new BlockquoteHandler();
        final AudioHandler audioParser = new AudioHandler();
        final ListTagParser listParser = new ListTagParser();
        String tagName = null;
        String className = null;
        // Counts open tags that this loop consumed itself. Trace: the aside gives 1, <div
        // class=container> gives 2, a top border div inside it gives 3, its </div> gives 2, the
        // container's </div> gives 1 and </aside> gives 0, which ends the loop.
        int depth = 1;
        // The open wrapper that border dividers and a following heading or paragraph are added to;
        // null means no container div is open.
        ChildListElement current = null;
        // Parse errors are logged and end the parse
        while (depth != 0)
        {
            try
            {
                // The next() call advances the shared parser, and nested handlers advance the same
                // parser, so after a handler returns the loop resumes after that element.
                final int next = xpp.next();
                if (next == XmlPullParser.END_DOCUMENT)
                {
                    // A truncated document ends the loop early, and the partly filled container is
                    // still returned.
                    break;
                }
                if (next == XmlPullParser.START_TAG)
                {
                    // Upper-casing with Locale.ENGLISH keeps comparisons such as startsWith("H")
                    // independent of the device locale.
                    tagName = xpp.getName().toUpperCase(Locale.ENGLISH);
                    className = MathmlParser.getAttributeIgnoreCase(xpp, "class");
                    // A container div opens a new wrapper without adding it yet; it is added when
                    // a border div closes, a heading or paragraph fills it, or another tag
                    // arrives.
                    if ("DIV".equalsIgnoreCase(tagName) && "container".equalsIgnoreCase(className))
                    {
                        current = new ChildListElement();
                        current.parseBaseElement(xpp);
                        depth++;
                        continue;
                    }

                    // Border dividers become empty ChildListElements inside the open wrapper, and
                    // depth rises because their end tag comes back through this loop.
                    if (isBorderDiv(current, tagName, className))
                    {
                        final ChildListElement dividerChild = new ChildListElement();
                        dividerChild.parseBaseElement(xpp);
                        current.getChildren().add(dividerChild);
                        depth++;
                        continue;
                    }

                    // Headings and paragraphs; nested parsers consume their own end tag, so depth stays the same
                    if ((tagName.startsWith("H") && tagName.length() == 2) || tagName.equalsIgnoreCase("P"))
                    {
                        // Any two-letter tag starting with H, and P, go to the text handler, which
                        // returns one element.
                        final BaseElement block = inlineParser.parse2(xpp, context, idCounter);
                        // With no open wrapper, or one with an empty tag name, the block goes
                        // straight into the container with no id recorded.
                        if (current == null || TextUtils.isEmpty(current.getTagName()))
                        {
                            container.getChildren().add(block);
                            continue;
                        }

                        // Inside a wrapper the block gets an id, the id is recorded in the
                        // container's class names, and the block closes the wrapper, so a
                        // container holds at most one heading or paragraph.
                        MathmlParser.assignIdIfEmpty(block, idCounter);
                        container.getClassNames().add(block.getId());
                        current.getChildren().add(block);
                        container.getChildren().add(current);
                        current = null;
                        continue;
                    }

                    // Ordered and unordered lists
                    if ("OL".equalsIgnoreCase(tagName) || "UL".equalsIgnoreCase(tagName))
                    {
                        // Each list gets its own wrapper, even if a container div was open; an
                        // open wrapper is replaced here and not added to the container.
                        current = new ChildListElement();
                        current.parseBaseElement(xpp);
                        final BaseElement items = listParser.parse2(xpp, context, idCounter);
                        // The list's own tag and class are cleared so that only the wrapper
                        // carries them, and collectIds then records an id for every list item.
                        items.setClassName("");
                        items.setTagName("");
                        collectIds(items, container.getClassNames(), idCounter);
                        current.getChildren().add(items);
                        current.setClassName("");
                        container.getChildren().add(current);
                        current = null;
                        // Unlike the other nested-parser branches, this one lowers depth after the
                        // list handler returns.
                        depth--;
                        continue;
                    }

                    // Audio is wrapped in its own ChildListElement; it adds no ids, class names or
                    // titles to the container.
                    if ("DIV".equalsIgnoreCase(tagName) && "divAudio".equalsIgnoreCase(className))
                    {
                        current = new ChildListElement();
                        current.parseBaseElement(xpp);
                        final BaseElement audio = audioParser.parse2(xpp, context, idCounter);
                        current.getChildren().add(audio);
                        container.getChildren().add(current);
                        current = null;
                        continue;
                    }

                    if ("DIV".equalsIgnoreCase(tagName) && "divVideo".equalsIgnoreCase(className))
                    {
                        current = new ChildListElement();
                        current.parseBaseElement(xpp);
                        // The cast means VideoParser must return a MediaElement here; its class
                        // names and source2 value are then copied into the container's lists.
                        final MediaElement video = (MediaElement) new VideoParser().parse2(xpp, context, idCounter);
                        current.getChildren().add(video);
                        container.getChildren().add(current);
                        current = null;

                        addReferences(container, video.getClassNames());
                        addTitle(container, video.getSource2());

                        continue;
                    }

                    // Any of the four table div classes goes to a new TableParser, and the table
                    // is wrapped and added with no extra bookkeeping.
                    if ("DIV".equalsIgnoreCase(tagName) &&
                            ("divTable".equalsIgnoreCase(className) ||
                                    "divTableTextWidth".equalsIgnoreCase(className) ||
                                    "divTableWiderThanText".equalsIgnoreCase(className) ||
                                    "divTableFullscreen".equalsIgnoreCase(className)))
                    {
                        current = new ChildListElement();
                        current.parseBaseElement(xpp);
                        current.getChildren().add(new TableParser().parse2(xpp, context, idCounter));
                        container.getChildren().add(current);
                        current = null;
                        continue;
                    }

                    // The lowercase literal still matches the upper-cased tag because
                    // equalsIgnoreCase is used; collectIds records ids for the quote's list items.
                    if ("blockquote".equalsIgnoreCase(tagName) &&
                            ("marginalia".equalsIgnoreCase(className) ||
                                    "blockquoteMarginalia".equalsIgnoreCase(className) ||
                                    "blockquoteMarginaliaAttr".equalsIgnoreCase(className)))
                    {
                        current = new ChildListElement();
                        current.parseBaseElement(xpp);
                        final BaseElement quote = blockQuoteParser.parse2(xpp, context, idCounter);
                        collectIds(quote, container.getClassNames(), idCounter);
                        current.getChildren().add(quote);
                        container.getChildren().add(current);
                        current = null;
                        continue;
                    }

                    // Widget divs: each branch wraps the widget, adds it to the container and
                    // copies its class names, and most also add a title and report it to the
                    // callback.
                    if ("DIV".equalsIgnoreCase(tagName))
                    {
                        if ("divAssessmentItem".equalsIgnoreCase(className))
                        {
                            current = new ChildListElement();
                            current.parseBaseElement(xpp);
                            // The cast requires an EmbeddedAssessmentElement result, and this
                            // branch raises depth after the handler returns, unlike the other
                            // widget branches.
                            final EmbeddedAssessmentElement assessment = (EmbeddedAssessmentElement) new AssessmentWidgetHandler().parse2(xpp, context, idCounter);
                            current.getChildren().add(assessment);
                            container.getChildren().add(current);
                            current = null;
                            depth++;
                            continue;
                        }

                        // Flashcards add their class names and label2, then go to reportItem with
                        // the callback.
                        if ("divWidgetFlashcards".equalsIgnoreCase(className))
                        {
                            current = new ChildListElement();
                            current.parseBaseElement(xpp);
                            final ConceptWidget conceptWidget = (ConceptWidget) new FlashcardsWidgetParser().parse2(xpp, context, idCounter);
                            current.getChildren().add(conceptWidget);
                            container.getChildren().add(current);

                            addReferences(container, conceptWidget.getClassNames());
                            addTitle(container, conceptWidget.getLabel2());

                            MathmlParser.reportItem(conceptWidget, callback);
                            current = null;
                            continue;
                        }

                        if ("divWidgetTimeline".equalsIgnoreCase(className))
                        {
                            current = new ChildListElement();
                            current.parseBaseElement(xpp);
                            final TimelineItem timelineItem = (TimelineItem) new TimelineWidgetParser().parse2(xpp, context, idCounter);
                            current.getChildren().add(timelineItem);
                            container.getChildren().add(current);

                            addReferences(container, timelineItem.getClassNames());
                            addTitle(container, timelineItem.getHeading());

                            MathmlParser.reportItem(timelineItem, callback);
                            current = null;
                            continue;
                        }

                        // Show-hide widgets add class names only; they give no title and are not
                        // reported to the callback.
                        if ("divWidgetShowHide".equalsIgnoreCase(className))
                        {
                            current = new ChildListElement();
                            current.parseBaseElement(xpp);
                            final ElementPair showHideItem = (ElementPair) new ShowHideWidgetHandler().parse2(xpp, context, idCounter);
                            current.getChildren().add(showHideItem);
                            container.getChildren().add(current);

                            addReferences(container, showHideItem.getClassNames());

                            current = null;
                            continue;
                        }

                        if ("divWidgetSurvey".equalsIgnoreCase(className))
                        {
                            current = new ChildListElement();
                            current.parseBaseElement(xpp);
                            final SurveyElement surveyElement = (SurveyElement) new SurveyWidgetHandler().parse2(xpp, context, idCounter);
                            current.getChildren().add(surveyElement);
                            container.getChildren().add(current);

                            addReferences(container, surveyElement.getClassNames());
                            addTitle(container, surveyElement.getLabel2());

                            MathmlParser.reportItem(surveyElement, callback);
                            current = null;
                            continue;
                        }

                        if ("divWidgetUCA".equalsIgnoreCase(className))
                        {
                            current = new ChildListElement();
                            current.parseBaseElement(xpp);
                            final PairElement pairResult = (PairElement) new UcaWidgetParser().parse2(xpp, context, idCounter);
                            current.getChildren().add(pairResult);
                            container.getChildren().add(current);

                            addReferences(container, pairResult.getClassNames());
                            addTitle(container, pairResult.getLabel2());

                            MathmlParser.reportItem(pairResult, callback);
                            current = null;
                            continue;
                        }

                        // Both slideshow classes share one handler, and the class decides the type
                        // string afterwards.
                        if ("divWidgetImgSlideshow".equalsIgnoreCase(className) ||
                                "divWidgetVidSlideshow".equalsIgnoreCase(className))
                        {
                            current = new ChildListElement();
                            current.parseBaseElement(xpp);
                            final SlideShowElement slideshow = (SlideShowElement) new SlideshowWidgetHandler().parse2(xpp, context, idCounter);
                            // Since one of the two classes matched, className is non-empty here
                            // and exactly one type is set.
                            if (!TextUtils.isEmpty(className))
                            {
                                if ("divWidgetVidSlideshow".equalsIgnoreCase(className))
                                {
                                    slideshow.setSlideshowType("VIDEO_SLIDESHOW");
                                }
                                else if ("divWidgetImgSlideshow".equalsIgnoreCase(className))
                                {
                                    slideshow.setSlideshowType("IMAGE_SLIDESHOW");
                                }
                            }
                            current.getChildren().add(slideshow);
                            container.getChildren().add(current);

                            addReferences(container, slideshow.getClassNames());
                            addTitle(container, slideshow.getTitle());

                            MathmlParser.reportItem(slideshow, callback);
                            current = null;
                            continue;
                        }

                        // Graph cards add class names and are reported, but add no title.
                        if ("divWidgetGraph".equalsIgnoreCase(className))
                        {
                            current = new ChildListElement();
                            current.parseBaseElement(xpp);
                            final CardElement graphCard = (CardElement) new GraphParser().parse2(xpp, context, idCounter);
                            current.getChildren().add(graphCard);
                            container.getChildren().add(current);

                            addReferences(container, graphCard.getClassNames());

                            MathmlParser.reportItem(graphCard, callback);
                            current = null;
                            continue;
                        }
                    }

                    // Because of the operator grouping, the DIV check applies only to the first
                    // two classes; every other listed class matches whatever tag carries it.
                    if (("DIV".equalsIgnoreCase(tagName) &&
                            ("divImageWiderThanText".equalsIgnoreCase(className) ||
                                    "divImage50Text".equalsIgnoreCase(className))) ||
                            "divImageTextWidth".equalsIgnoreCase(className) ||
                            "divImageFullscreen".equalsIgnoreCase(className) ||
                            "divImageTextWidthTableImage".equalsIgnoreCase(className) ||
                            "divImage50TextMathImage".equalsIgnoreCase(className) ||
                            "divWidgetMDI".equalsIgnoreCase(className) ||
                            "divWidgetPU".equalsIgnoreCase(className) ||
                            "divWidget3PI".equalsIgnoreCase(className) ||
                            "divWidgetTableSL".equalsIgnoreCase(className) ||
                            "divTextFigure".equalsIgnoreCase(className) ||
                            "divWidgetHotspot".equalsIgnoreCase(className) ||
                            "divWidgetEWL".equalsIgnoreCase(className) ||
                            "divWidgetPDF".equalsIgnoreCase(className) ||
                            "divWidgetPUSL".equalsIgnoreCase(className) ||
                            "divImage25Text".equalsIgnoreCase(className) ||
                            "divCodeSnippetFigure".equalsIgnoreCase(className))
                    {
                        current = new ChildListElement();
                        current.parseBaseElement(xpp);
                        final BaseElement divBlock = figureParser.parse2(xpp, context, idCounter);
                        current.getChildren().add(divBlock);

                        // PU widgets are reported before the wrapper is added to the container,
                        // and hotspots are reported after, both with the same callback.
                        if ("divWidgetPU".equalsIgnoreCase(className))
                        {
                            MathmlParser.reportItem(divBlock, callback);
                        }
                        container.getChildren().add(current);

                        addReferences(container, divBlock.getClassNames());
                        // Both casts require the figure handler to return a PageElement; the image
                        // URL goes into titles and caption5 into subtitles.
                        addLabel(container, ((PageElement) divBlock).getImageUrl());
                        addTitle(container, ((PageElement) divBlock).getCaption5());

                        if ("divWidgetHotspot".equalsIgnoreCase(className))
                        {
                            MathmlParser.reportItem(divBlock, callback);
                        }
                        // The decrement and increment cancel out, so depth is unchanged by a
                        // figure, as with the other nested handlers.
                        depth--;
                        current = null;
                        depth++;
                        continue;
                    }

                    // Any other tag closes the open container
                    if (current != null)
                    {
                        // An unhandled tag flushes any open wrapper into the container, and its
                        // end tag is counted through the depth increase below.
                        container.getChildren().add(current);
                        current = null;
                    }
                    depth++;
                    continue;
                }

                if (next == XmlPullParser.END_TAG)
                {
                    // tagName and className still hold the last start tag's values, not the
                    // closing tag's, so an end tag right after a border div's start tag flushes
                    // the open wrapper into the container.
                    if (isBorderDiv(current, tagName, className))
                    {
                        container.getChildren().add(current);
                        current = null;
                    }
                    // Every end tag lowers depth, and reaching 0 at the aside's own end tag ends
                    // the loop.
                    depth--;
                }
            }
            catch (XmlPullParserException ex)
            {
                // Parse and IO errors are logged and the loop stops, so the caller gets a partial
                // container and no exception.
                Log2.error(ex.getMessage(), ex);
                break;
            }
            catch (IOException ex)
            {
                Log2.error(ex.getMessage(), ex);
                break;
            }
        }

        return container;
    }

    /**
     * Sets the callback that later parse2 calls pass to reportItem; it does not affect parses
     * already run.
     */
    public void setCallback(CiteDataSource callback)
    {
        this.callback = callback;
    }

    /**
     * Builds a worked-example aside: a top border container, an H4 title container, a bottom
     * border container, then for each subsection an optional H5, its text, list and figure blocks,
     * and a closing divider. The text of each built element is stored through setHref.
     */
    @Override
    public BaseElement toBlock(ContentBlock contentBlock) {
        final ContentListElement container = new ContentListElement();
        // The result is tagged as an ASIDE with class asideWorkedExample1, one of the classes
        // matches accepts.
        container.setTagAndClass("ASIDE", "asideWorkedExample1");
        ChildListElement divider;

        //add top border
        final ChildListElement topBorderContainer = new ChildListElement();
        topBorderContainer.setTagAndClass("DIV", "container");
        divider = new ChildListElement();
        divider.setTagAndClass("DIV", "asideWorkedExample1BorderTop");
        topBorderContainer.getChildren().add(divider);
        container.getChildren().add(topBorderContainer);


        // add title
        final TextElement2 title = new TextElement2();
        title.setTagAndClass("H4", "heading4NummerEins");
        final StringBuilder htmlTitle = new StringBuilder();

        // The title is title2, then code, then each column's runs, all joined with no separator
        // between the first two. Example: title2 "Example 3", code null and one column "Speed"
        // give "Example 3Speed".
        if (contentBlock.getTitle2() != null) {
            htmlTitle.append(contentBlock.getTitle2());
        }

        if (contentBlock.getCode() != null) {
            htmlTitle.append(contentBlock.getCode());
        }


        // Columns are joined like joinParagraphs, with a newline between columns and none after
        // the last, but appended into the same builder as the title.
        final List<ContentBlock> columns = contentBlock.getColumns();
        if (columns != null) {
            if (columns != null && columns.size() > 0) {
                for (int i = 0; i < columns.size(); i++) {
                    final List<Citation> citations = columns.get(i).getCitations();
                    final String line = joinRuns(citations);
                    if (line != null) {
                        htmlTitle.append(line);
                    }
                    if (i < columns.size() - 1) {
                        htmlTitle.append("\n");
                    }
                }
            }
        }
        // The title element is added even when all parts are null, in which case its text is
        // empty.
        title.setHref(htmlTitle.toString());
        final ChildListElement contentContainer = new ChildListElement();
        contentContainer.setTagAndClass("DIV", "container");
        contentContainer.getChildren().add(title);
        container.getChildren().add(contentContainer);


        // This divider uses the divWorkedExample1TransBGborderTop class, the same class that
        // closes each subsection below.
        final ChildListElement BorderBottomContainer = new ChildListElement();
        BorderBottomContainer.setTagAndClass("DIV", "container");
        final BaseElement dividerChild = new ChildListElement();
        dividerChild.setTagAndClass("DIV", "divWorkedExample1TransBGborderTop");
        BorderBottomContainer.getChildren().add(dividerChild);
        container.getChildren().add(BorderBottomContainer);


        // Get the subsections.
        final List<ContentBlock> sections = contentBlock.getSubsections();
        // A null or empty subsection list leaves the aside with only the top border, title and
        // this divider.
        if (sections != null) {
            if (sections != null && sections.size() > 0) {
                for (int j = 0; j < sections.size(); j++) {
                    // Null subsections are skipped entirely, including their closing divider.
                    if (sections.get(j) != null) {
                        // The subsection header comes from its columns
                        final List<ContentBlock> subsecItems = sections.get(j).getColumns();
                        if (subsecItems != null && subsecItems.size() > 0) {
                            // The subsection heading joins its columns with newlines and is added
                            // only when the result is non-empty.
                            final String subsecTitle = joinParagraphs(subsecItems);
                            if (subsecTitle != null && subsecTitle.length() > 0) {
                                final TextElement2 subsec = new TextElement2();
                                subsec.setTagAndClass("H5", "heading5NummerEins");
                                subsec.setHref(subsecTitle);
                                final ChildListElement subsecContainer = new ChildListElement();
                                subsecContainer.setTagAndClass("DIV", "container");
                                subsecContainer.getChildren().add(subsec);
                                container.getChildren().add(subsecContainer);
                            }
                        }
                        // Get the items in this subsection.

                        final List<ContentBlock> items = sections.get(j).getBlocks();
                        // Blocks are matched by type case-insensitively; any other type, or a null
                        // type, is skipped without output.
                        if (items != null && items.size() > 0) {
                            for (int k = 0; k < items.size(); k++) {
                                // Text blocks become <p> elements
                                if (items.get(k).getType() != null && items.get(k).getType().equalsIgnoreCase("textBlock")) {
                                    // A text block becomes a P inside its own container div, so
                                    // each paragraph is wrapped separately.
                                    final List<Citation> paragraph = items.get(k).getCitations();
                                    if (paragraph != null && paragraph.size() > 0) {
                                        final String paragrahpLines = joinRuns(paragraph);
                                        // Runs that render only whitespace, such as a run whose
                                        // only style is not "strong", produce no paragraph.
                                        if (paragrahpLines != null && paragrahpLines.trim().length() > 0) {
                                            final ChildListElement listItemContainer = new ChildListElement();
                                            listItemContainer.setTagAndClass("DIV", "container");
                                            final TextElement2 paragElm = new TextElement2();
                                            paragElm.setTagAndClass("P", "paragraphNummerEins");
                                            paragElm.setHref(paragrahpLines);
                                            listItemContainer.getChildren().add(paragElm);
                                            container.getChildren().add(listItemContainer);
                                        }
                                    }
                                } else if (items.get(k).getType() != null && items.get(k).getType().equalsIgnoreCase("list")) {
                                    // If the item is an ordered list.
                                    final ChildListElement listContainer = new ChildListElement();
                                    // The list wrapper is an OL with an empty class, holding one
                                    // SectionNode.
                                    listContainer.setTagAndClass("OL", "");
                                    final SectionNode orderedList = new SectionNode();
                                    final List<ContentBlock> listItems = items.get(k).getItems();
                                    final List<TextElement2> listElements = new ArrayList<TextElement2>();
                                    if (listItems != null && listItems.size() > 0) {
                                        final ContentGroup grp = new ContentGroup();
                                        // All items go into one level-1 group, so nested list
                                        // structure in the source is flattened.
                                        grp.setLevel(1);

                                        for (int l = 0; l < listItems.size();l++) {
                                            final ContentBlock listItem = listItems.get(l);
                                            if (listItem != null && listItem.getCitations() != null && listItem.getCitations().size() > 0) {
                                                final String element = joinRuns(listItem.getCitations());

                                                if (element != null) {
                                                    final TextElement2 listElement = new TextElement2();
                                                    // Each item is marked with list tag "ol" and list
                                                    // style "a", both lower-cased from the literals.
                                                    listElement.setListTag("OL".toLowerCase());
                                                    listElement.setHref(element);

                                                    listElement.setListStyle("A".toLowerCase());
                                                    listElement.setTagAndClass("LI", "listItemNummerEins");
                                                    listElements.add(listElement);
                                                    // The same list instance is set on the group after
                                                    // each item, so the group ends up holding every
                                                    // converted item.
                                                    grp.setItems(listElements);
                                                }
                                            }
                                        }
                                        // The group is added whenever the source list is
                                        // non-empty, even if no item had runs, and then it has no
                                        // items set.
                                        orderedList.getGroups().add(grp);
                                    }

                                    listContainer.getChildren().add(orderedList);
                                    container.getChildren().add(listContainer);


                                } else if (items.get(k).getType() != null && items.get(k).getType().equalsIgnoreCase("figure")) {
                                    // If the item is a figure

                                    final ChildListElement figureContainer = new ChildListElement();
                                    // Every figure uses the wider-than-text layout on both the
                                    // wrapper and the page element, whatever the source says.
                                    figureContainer.setTagAndClass("DIV", "divImageWiderThanText");
                                    final PageElement pageElment = new PageElement();
                                    pageElment.setTagAndClass("DIV", "divImageWiderThanText");
                                    pageElment.setUnused("imageWiderThanText");


                                    // Caption and credit come from the block returned by getNext;
                                    // without it the figure has only a label and title.
                                    final ContentBlock notesBlock = items.get(k).getNext();
                                    if (notesBlock != null) {

                                        if (notesBlock.getStyle() != null) {
                                            // The style value is read and the conversion continues
                                            notesBlock.getStyle().getValue();
                                        }

                                        // Figure caption from the body of the notes block
                                        final List<ContentBlock> imgFooter = notesBlock.getBodies();
                                        if (imgFooter != null) {
                                            final String imgFooterText = joinParagraphs(imgFooter);
                                            if (imgFooterText != null) {
                                                final TextElement2 aside = new TextElement2();
                                                aside.setTagAndClass("FIGCAPTION", "figcaptionImageWiderThanText");
                                                aside.setHref(imgFooterText);
                                                pageElment.setFooter(aside);


                                                // The header is a copy of the footer caption, so
                                                // both hold the same text while staying separate
                                                // objects.
                                                final TextElement2 aside2 = MathmlParser.copyBlock(aside);
                                                pageElment.setHeader(aside2);
                                            }
                                        }

                                        // Credit line from the notes of the notes block
                                        final List<ContentBlock> bottomNote = notesBlock.getNotes();
                                        if (bottomNote != null) {
                                            final String bottomNoteText = joinParagraphs(bottomNote);
                                            if (bottomNoteText != null) {
                                                final TextElement2 aside = new TextElement2();
                                                aside.setTagAndClass("P", "paragraphImageWiderThanTextCredit");
                                                aside.setHref(bottomNoteText);
                                                // The credit paragraph is stored as the page
                                                // element's aside.
                                                pageElment.setAside(aside);
                                            }
                                        }
                                    }


                                    // Figure number label
                                    if (items.get(k).getTitle2() != null) {
                                        final TextElement2 figureLabel = new TextElement2();
                                        figureLabel.setTagAndClass("H4", "heading4ImageWiderThanTextNumberLabel");
                                        figureLabel.setHref(items.get(k).getTitle2());
                                        // The figure label goes into children, and a copy goes
                                        // into elements when copyBlock returns one.
                                        pageElment.getChildren().add(figureLabel);


                                        final TextElement2 figureLabel2 = MathmlParser.copyBlock(figureLabel);
                                        if (figureLabel2 != null) {
                                            pageElment.getElements().add(figureLabel2);
                                        }
                                    }


                                    // Figure title from the columns
                                    final List<ContentBlock> figureCaption = items.get(k).getColumns();
                                    if (figureCaption != null) {
                                        // The figure title joins the columns with newlines and,
                                        // like the label, is stored in children with a copy in
                                        // elements.
                                        final String figureTitle = joinParagraphs(figureCaption);
                                        if (figureTitle != null) {
                                            final TextElement2 figureCaptionElm = new TextElement2();
                                            figureCaptionElm.setTagAndClass("H4", "heading4ImageWiderThanTextTitle");
                                            figureCaptionElm.setHref(figureTitle);
                                            pageElment.getChildren().add(figureCaptionElm);


                                            final TextElement2 figureCaptionElm2 = MathmlParser.copyBlock(figureCaptionElm);
                                            if (figureCaptionElm2 != null) {
                                                pageElment.getElements().add(figureCaptionElm2);
                                            }
                                        }
                                    }


                                    figureContainer.getChildren().add(pageElment);
                                    container.getChildren().add(figureContainer);
                                }
                            }
                        }

                        // add divider at end of subsection.
                        final ChildListElement dividerContainer = new ChildListElement();
                        // Each non-null subsection ends with its own divider container, so n
                        // subsections add n closing dividers.
                        dividerContainer.setTagAndClass("DIV", "container");
                        final BaseElement dividerChild2 = new ChildListElement();
                        dividerChild2.setTagAndClass("DIV", "divWorkedExample1TransBGborderTop");
                        dividerContainer.getChildren().add(dividerChild2);
                        container.getChildren().add(dividerContainer);
                    }
                }
            }
        }

        // The container is returned even when the input had no subsections, holding just the three
        // fixed parts.
        return container;
    }
}
