/*
 * Turns figure-like markup, and figure content-block models, into PageElement trees. parse2 walks
 * a pull parser through one figure subtree, keeping a depth count, and fills the figure from child
 * tags. It hands H4 captions to parseCaptionText, paragraphs, links and figcaptions to
 * TextBlockHandler, and numbered code to formatCodeLines. Attributes of component DIVs go into the
 * figure's style. toBlock builds a figure from a ContentBlock's columns, cells, language, blocks,
 * notes and sidebars instead. The nestedParse field is set only around parseNestedFigure and
 * decides at the end of parse2 whether an assessment-item figure gets wrapped.
 */
package com.dratetia.altair.sdk.aside;

import android.text.TextUtils;
import android.util.MutableInt;

import com.dratetia.altair.sdk.annotations.modal.Content;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.EmbeddedAssessmentElement;
import com.dratetia.altair.sdk.model.PageElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.content.Citation;
import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.AssetUtils;
import com.dratetia.altair.sdk.util.MathmlParser;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import logging.core.Log2;

/**
 * Tags are routed here by matches and matchesNested. Each instance also holds the nestedParse
 * flag, so how a parse2 result comes back depends on whether the call went through
 * parseNestedFigure.
 */
public class FigureHandler extends BaseWidgetHandler {
    /**
     * True only while parseNestedFigure runs. parse2 reads it after its loop, and because it is an
     * instance field, every call on the same handler sees it.
     */
    private boolean nestedParse = false;

    /**
     * Puts the block in children and its copy in elements, skipping the copy when copyBlock
     * returns null. The block's id goes into class names. parseCaptionText calls this first for
     * the label span and then for the caption, so the label comes first in every list.
     */
    private void addBlock(PageElement pageElement, TextElement2 blockElement) {
        pageElement.getChildren().add(blockElement);
        TextElement2 block = MathmlParser.copyBlock(blockElement);
        if (block != null) {
            pageElement.getElements().add(block);
        }
        pageElement.getClassNames().add(blockElement.getId());
    }

    /**
     * Merges every credit into one element. Each credit adds its citations' text and then its
     * metadata description, joined by "<br>". For example, credits A and B give
     * "textA<br>descA<br>textB<br>descB". An empty list returns an element with null text and no
     * tag or class name, because both are set only inside the loop.
     */
    private TextElement2 buildCredit(List<ContentBlock> credits, String tagName, String className) {
        TextElement2 result = new TextElement2();
        Iterator<ContentBlock> it = credits.iterator();
        while (it.hasNext()) {
            ContentBlock credit = it.next();
            result.setClassName(className);
            result.setTagName(tagName);
            if (result.getText() == null) {
                result.setText(ViewUtils.textOfRuns(credit.getCitations()));
            } else {
                result.setText(result.getText() + "<br>" + ViewUtils.textOfRuns(credit.getCitations()));
            }
            // The description starts the text only when the citations' text came back null for the
            // first credit.
            if (result.getText() == null) {
                result.setText(ViewUtils.describeItem(credit.getMetadata2()));
            } else {
                result.setText(result.getText() + "<br>" + ViewUtils.describeItem(credit.getMetadata2()));
            }
        }
        return result;
    }

    /**
     * Numbers code lines only when the start number (imageUrl) parses as an integer. For example, a label of "5" and
     * inner text "a<br>b" give "5&nbsp;a<br>6&nbsp;b". Without a number the same text gives
     * "&nbsp;a<br>&nbsp;b".
     */
    private String formatCodeLines(XmlPullParser xpp, PageElement pageElement) throws XmlPullParserException, IOException {
        // Reads the code element's inner markup, which moves the parser past it. That is why
        // parse2 breaks without raising its depth afterwards.
        String text2 = MathmlParser.readInnerXml(xpp, false);
        boolean numberedCode = false;
        int line = 0;
        try {
            // imageUrl holds the start number that parse2 copied from data-startNumber. A null or
            // non-numeric value makes parseInt throw NumberFormatException, which leaves the lines
            // unnumbered.
            line = Integer.parseInt(pageElement.getImageUrl());
            numberedCode = true;
        }
        catch (NumberFormatException nfe) {
            // no start number: lines stay unnumbered
        }
        // Trimming first keeps outer whitespace from turning into leading or trailing "&nbsp;"
        // entities.
        text2 = text2.trim();
        // An empty string splits into a zero-length array, so the builder is skipped and the
        // result is "".
        String[] lines = TextUtils.split(text2, "<br>");
        if (lines != null && lines.length > 0) {
            StringBuilder buff = new StringBuilder();
            for (int c = 0; c < lines.length; c++) {
                String str = lines[c];
                // Only the last line goes without a trailing "<br>", so no empty line is added at
                // the end.
                boolean last = c == lines.length - 1;
                if (!numberedCode) {
                    if (last) {
                        buff.append(" ");
                        buff.append(str);
                    }
                    else {
                        buff.append(" ");
                        buff.append(str);
                        buff.append("<br>");
                    }
                }
                else {
                    if (last) {
                        // A closing pre/code line at the end stays unnumbered. For example, start
                        // 10 with "x<br></code></pre>" gives "10&nbsp;x<br></code></pre>".
                        if ("</code></pre>".equalsIgnoreCase(str)) {
                            buff.append(str);
                        }
                        else {
                            buff.append(line);
                            buff.append(" ");
                            buff.append(str);
                        }
                    }
                    else {
                        buff.append(line);
                        buff.append(" ");
                        buff.append(str);
                        buff.append("<br>");
                    }
                    // The counter moves once per line, numbered or not.
                    line++;
                }
            }
            text2 = buff.toString();
        }
        // " >" has to be collapsed before spaces become "&nbsp;". Otherwise a space in front of a
        // tag's closing bracket would turn into an entity inside the tag.
        text2 = text2.replaceAll(" >", ">");
        text2 = text2.replaceAll(" ", "&nbsp;");
        return text2;
    }

    /**
     * Reads the H4 caption the parser is on, tracking depth from 1 until its end tag. Event codes
     * 2, 3 and 4 are XmlPullParser's START_TAG, END_TAG and TEXT. Spans build the label element
     * lastSpan and collect text in captionText. Text and strong content fill captionBlock. When
     * math2 is true, the caption text is read as raw inner XML.
     */
    private void parseCaptionText(PageElement pageElement, XmlPullParser xpp, String uuid, MutableInt seed, boolean math2) {
        TextElement2 lastSpan = new TextElement2();
        TextElement2 captionBlock = new TextElement2();
        captionBlock.parseBaseElement(xpp);
        captionBlock.setClassNames(new ArrayList<>());
        MathmlParser.assignIdIfEmpty(captionBlock, seed);
        captionBlock.getClassNames().add(captionBlock.getId());
        StringBuilder captionText = new StringBuilder();
        boolean found2 = false;
        int depthNow = 1;
        while (depthNow != 0) {
            try {
                int attr2 = xpp.next();
                if (attr2 != 2) {
                    if (attr2 != 3) {
                        if (attr2 != 4) {
                            // Any other event, such as a comment or whitespace, is skipped without
                            // touching depth.
                            continue;
                        }
                        if (!math2) {
                            // Plain text pieces are joined in order. The first piece replaces the
                            // null text.
                            captionBlock.setText(captionBlock.getText() == null ? xpp.getText() : captionBlock.getText() + xpp.getText());
                            continue;
                        }
                        // This replaces any earlier caption text with the current text and
                        // everything that follows it up to the H4 end.
                        captionBlock.setText(xpp.getText() + MathmlParser.readInnerXml(xpp, true));
                        if (depthNow == 1) {
                            // The H4 end tag was consumed with the raw XML, so the blocks are added here.
                            if (found2) {
                                // The label element gets all span text gathered so far, not just
                                // the label span's text.
                                lastSpan.setText(captionText.toString());
                                addBlock(pageElement, lastSpan);
                            }
                            addBlock(pageElement, captionBlock);
                        }
                    }
                    else if ("H4".equalsIgnoreCase(xpp.getName())) {
                        if (found2) {
                            lastSpan.setText(captionText.toString());
                            addBlock(pageElement, lastSpan);
                        }
                        addBlock(pageElement, captionBlock);
                    }
                    // An end tag lowers the depth. After raw math text, this lowering brings depth
                    // to 0 and ends the loop.
                    depthNow--;
                    continue;
                }
                String tn = xpp.getName();
                if ("span".equalsIgnoreCase(tn)) {
                    TextBlockHandler tbh = new TextBlockHandler();
                    // The handler reads the span through to its end. The lowering below cancels
                    // the raising at the bottom of the loop, so the span leaves depth unchanged.
                    BaseElement obj = tbh.parse2(xpp, uuid, seed);
                    if (obj != null) {
                        TextElement2 captionCaption = (TextElement2)obj;
                        // Only a span with class genericLabel turns lastSpan into a heading under
                        // the label's id. Every span's text is still added to captionText.
                        if ("genericLabel".equalsIgnoreCase(captionCaption.getClassName())) {
                            lastSpan.parseHeadingElement(xpp, captionCaption.getId());
                            lastSpan.setClassNames(new ArrayList<>());
                            MathmlParser.assignIdIfEmpty(lastSpan, seed);
                            lastSpan.getClassNames().add(lastSpan.getId());
                        }
                        captionText.append(captionCaption.getText());
                    }
                    depthNow--;
                    found2 = true;
                }
                else if ("strong".equalsIgnoreCase(tn)) {
                    // The strong element is read in full as raw inner XML. Its wrapped markup
                    // replaces the caption text, and the depth stays level.
                    String text2 = MathmlParser.readInnerXml(xpp, true);
                    captionBlock.setText("<" + tn + ">" + text2 + "</" + tn + ">");
                    depthNow--;
                }
                // Any other start tag raises the depth, and its own end tag lowers it again later.
                depthNow++;
            }
            catch (XmlPullParserException|IOException e) {
                // A parse error is printed and ends the loop, leaving the caption unfinished.
                e.printStackTrace();
                break;
            }
        }
    }

    @Override
    public boolean matches(String tagName, String className) {
        // FIGURE matches unless its class is figureAudio or figureVideo. A DIV matches when its
        // class contains image or figure, or equals one of the listed widget classes. For example,
        // DIV with class coverImage matches through "image". Lower-casing with Locale.ENGLISH
        // keeps the contains checks from depending on the device locale. A DIV with a null class
        // never matches.
        return (("FIGURE".equalsIgnoreCase(tagName)
                && !"figureAudio".equalsIgnoreCase(className)
                && !"figureVideo".equalsIgnoreCase(className))
                || ("DIV".equalsIgnoreCase(tagName) && className != null
                && (className.toLowerCase(Locale.ENGLISH).contains("image")
                || className.toLowerCase(Locale.ENGLISH).contains("figure")
                || "divWidgetPDF".equalsIgnoreCase(className)
                || "divWidgetPU".equalsIgnoreCase(className)
                || "divWidgetPUSL".equalsIgnoreCase(className)
                || "divWidgetTableSL".equalsIgnoreCase(className)
                || "divWidget3PI".equalsIgnoreCase(className)
                || "divWidgetEWL".equalsIgnoreCase(className)
                || "divWidgetHotspot".equalsIgnoreCase(className))));
    }

    @Override
    public BaseElement toBlock(ContentBlock contentBlock) {
        PageElement annotatable = new PageElement();
        if (contentBlock.getStyle() != null) {
            contentBlock.getStyle().getValue();
            throw null;
        }
        annotatable.setLink((String)null);
        List<ContentBlock> blocks = contentBlock.getColumns();
        if (blocks != null) {
            // One H4 label child is created per column, even when a column has no citations and
            // its text stays null.
            for (ContentBlock block2 : blocks) {
                TextElement2 captionBlock = new TextElement2();
                for (Citation citation : block2.getCitations()) {
                    // Once the text is set, later citations keep it, so only the first subtitle
                    // counts. For example, subtitles Fig 1 and Fig 2 give " Fig 1".
                    captionBlock.setText(captionBlock.getText() != null ? captionBlock.getText() : " " + citation.getSubtitle());
                    captionBlock.setClassName("heading4ImageFullscreenTableImageNumberLabel");
                    captionBlock.setTagName("H4");
                }

                // The children list is created on first use, so a block with no columns or
                // language leaves it as it was.
                if (annotatable.getChildren() == null) {
                    annotatable.setChildren(new ArrayList<>());
                }

                annotatable.getChildren().add(captionBlock);
                TextElement2 block = MathmlParser.copyBlock(captionBlock);
                if (block != null) {
                    annotatable.getElements().add(block);
                }
            }
        }

        blocks = contentBlock.getCells();
        if (blocks != null) {
            TextElement2 caption = new TextElement2();
            caption.setClassName("paragraphNumeroUno");
            caption.setTagName("H4");
            // All cells share one header. As with columns, only the first citation subtitle found
            // across every cell is kept.
            for (ContentBlock block2 : blocks) {
                for (Citation citation : block2.getCitations()) {
                    caption.setText(caption.getText() != null ? caption.getText() : " " + citation.getSubtitle());
                }
            }

            annotatable.setHeader(caption);
        }

        if (!TextUtils.isEmpty(contentBlock.getLanguage())) {
            TextElement2 captionBlock = new TextElement2();
            captionBlock.setText(contentBlock.getLanguage());
            captionBlock.setClassName("heading4ImageFullscreenTableImageNumberLabel");
            captionBlock.setTagName("H4");
            if (annotatable.getChildren() == null) {
                annotatable.setChildren(new ArrayList<>());
            }

            annotatable.getChildren().add(captionBlock);
            TextElement2 block = MathmlParser.copyBlock(captionBlock);
            if (block != null) {
                annotatable.getElements().add(block);
            }
        }

        blocks = contentBlock.getBlocks();
        if (blocks != null) {
            // Blocks and notes both go through buildCredit with the same tag and class. They end
            // up in footer and aside respectively.
            annotatable.setFooter(this.buildCredit(blocks, "P", "paragraphImageFullscreenTableImageCredit"));
        }

        blocks = contentBlock.getNotes();
        if (blocks != null) {
            annotatable.setAside(this.buildCredit(blocks, "P", "paragraphImageFullscreenTableImageCredit"));
        }

        if (contentBlock.getNext() != null) {
            contentBlock.getNext().getStyle().getValue();
            throw null;
        }

        if (contentBlock.getImage() != null) {
            contentBlock.getImage().getSource();
            throw null;
        }

        blocks = contentBlock.getSidebars();
        StringBuilder sidebarContent = new StringBuilder();
        if (blocks != null) {
            // Each citation subtitle is followed by a space, and each sidebar ends with a newline.
            // For example, sidebars with subtitles a and b, then c, give "a b \nc \n".
            for (ContentBlock sidebarCredit : blocks) {
                for (Citation citation : sidebarCredit.getCitations()) {
                    sidebarContent.append(citation.getSubtitle());
                    sidebarContent.append(" ");
                }
                sidebarContent.append("\n");
            }
        }

        // An empty or null sidebar list sets no sidebar. One sidebar with no citations still sets
        // "\n".
        if (!TextUtils.isEmpty(sidebarContent.toString())) {
            TextElement2 sidebarText = new TextElement2();
            sidebarText.setText(sidebarContent.toString());
            annotatable.setSidebar(sidebarText);
        }

        return annotatable;
    }

    @Override
    public boolean matchesNested(String tagName, String className) {
        // These are the tags a figure accepts when it is nested in other content: any figure,
        // image or markup tables, and code or poetry preformatted text.
        return "figure".equalsIgnoreCase(tagName) ||
                ("table".equalsIgnoreCase(tagName)
                        && ("image".equalsIgnoreCase(className)
                        || "markup".equalsIgnoreCase(className)))
                || ("preformattedText".equalsIgnoreCase(tagName)
                && ("code".equalsIgnoreCase(className)
                || "poetry".equalsIgnoreCase(className)));
    }

    /**
     * Reads a figure subtree into a page element. An assessment item figure is wrapped
     * in an embedded assessment element unless parsed as a nested figure.
     */
    @Override
    public BaseElement parse2(XmlPullParser pp, String parentId, MutableInt iid) {
        final PageElement figure = new PageElement();
        figure.setClassNames(new ArrayList<>());
        // The figure's own tag, class and media fields come from the start tag the parser is on.
        // They decide the wrapping check after the loop.
        figure.parseMediaElement(pp, Content.MEDIA_TYPE.Image);

        // One text handler serves every child paragraph, link and caption in this figure.
        final TextBlockHandler tbh = new TextBlockHandler();

        // Depth 1 stands for the figure's start tag. The loop ends when its matching end tag
        // brings depth to 0.
        int depth = 1;
        while (depth != 0) {
            try {
                final int type = pp.next();

                switch (type) {
                    case XmlPullParser.START_TAG: {
                        final String tn = pp.getName();
                        final String cname = MathmlParser.getAttributeIgnoreCase(pp, "class");
                        final String tfType = MathmlParser.getAttributeIgnoreCase(pp, "data-type");
                        // A data-type of mathml makes a following H4 caption be read as raw math
                        // markup.
                        final boolean masterChild = "mathml".equalsIgnoreCase(tfType);

                        if ("H4".equalsIgnoreCase(tn)) {
                            // parseCaptionText reads through the H4 end, so the break skips the
                            // depth raise.
                            parseCaptionText(figure, pp, parentId, iid, masterChild);
                            break;
                        }

                        // A P with exactly this class is not parsed here. It falls through to the
                        // depth raise, so its children, such as MATH, are visited by this loop.
                        if ("P".equalsIgnoreCase(tn) && !"paragraphNumeroUno mathml".equalsIgnoreCase(cname)) {
                            TextElement2 textBlock = (TextElement2)tbh.parse2(pp, parentId, iid);

                            if ("paragraphNumeroUno centerFigMath mathml".equalsIgnoreCase(cname)) {
                                // A later paragraph overwrites an earlier one in the same slot.
                                figure.setSidebar(textBlock);
                            }
                            else {
                                figure.setAside(textBlock);
                            }

                            figure.getClassNames().add(textBlock.getId());
                            break;
                        }
                        else if ("A".equalsIgnoreCase(tn)) {
                            figure.setCaption5(MathmlParser.getAttributeIgnoreCase(pp, "href"));
                            // The href goes into two fields. A link with no class is not consumed
                            // here and falls through to the depth raise.
                            figure.setImageUrl(MathmlParser.getAttributeIgnoreCase(pp, "href"));

                            if (!TextUtils.isEmpty(
                                    MathmlParser.getAttributeIgnoreCase(pp, "class"))) {
                                // A link with a class is read in full as a text block and becomes
                                // the figure's image.
                                BaseElement block = tbh.parse2(pp, parentId, iid);
                                figure.setImage(block);
                                figure.getClassNames().add(block.getId());
                                break;
                            }
                        }
                        else if ("FIGCAPTION".equalsIgnoreCase(tn)) {
                            TextElement2 textBlock = (TextElement2)tbh.parse2(pp, parentId, iid);
                            // One figcaption fills both footer and header, the header getting a
                            // copy.
                            figure.setFooter(textBlock);
                            figure.setHeader(MathmlParser.copyBlock(textBlock));
                            figure.getClassNames().add(textBlock.getId());
                            break;
                        }
                        else if ("DIV".equalsIgnoreCase(tn)) {
                            // The component DIVs that only copy attributes fall through to the
                            // depth raise, because their end tag is still ahead. These are image,
                            // assessment and hotspot-style DIVs.
                            if ("pearson-component image".equalsIgnoreCase(cname)) {
                                // The figure gets an id here only if parsing the start tag gave it
                                // none, and that id is listed in class names.
                                MathmlParser.assignIdIfEmpty(figure, iid);
                                figure.getClassNames().add(figure.getId());
                                figure.getStyle().parseBaseElement(pp);
                                figure.getStyle().setBody(MathmlParser.getAttributeIgnoreCase(pp, "data-uri"));
                                figure.getStyle().setSubheading(MathmlParser.getAttributeIgnoreCase(pp, "data-type"));
                                figure.getStyle().setHeading(MathmlParser.getAttributeIgnoreCase(pp, "data-height"));
                                figure.getStyle().setCaption4(MathmlParser.getAttributeIgnoreCase(pp, "data-width"));
                                figure.getStyle().setCredit3(MathmlParser.getAttributeIgnoreCase(pp, "data-scalemarker-height"));
                                figure.getStyle().setLink(MathmlParser.getAttributeIgnoreCase(pp, "data-scalemarker-width"));
                                figure.getStyle().setImageUrl(MathmlParser.getAttributeIgnoreCase(pp, "data-scalemarker-url"));
                                figure.getStyle().setAltText6(MathmlParser.getAttributeIgnoreCase(pp, "data-scalemarker-alt-text"));
                            }
                            else if ("pearson-component assessmentItem".equalsIgnoreCase(cname)
                                    || "pearson-component assessment".equalsIgnoreCase(cname)
                                    || "pearson-component tdxAssessment".equalsIgnoreCase(cname)
                                    || "pearson-component tdxAssessmentItem".equalsIgnoreCase(cname)
                                    || "pearson-component 3pi".equalsIgnoreCase(cname)) {
                                final String ready = MathmlParser.getAttributeIgnoreCase(pp, "data-mobile-ready");
                                figure.getStyle().parseBaseElement(pp);
                                figure.getStyle().setSubheading(MathmlParser.getAttributeIgnoreCase(pp, "data-type"));
                                figure.getStyle().setUrl(MathmlParser.getAttributeIgnoreCase(pp, "data-assessment"));
                                figure.getStyle().setTitle(MathmlParser.getAttributeIgnoreCase(pp, "data-assessment-item"));
                                figure.getStyle().setDataType(MathmlParser.getAttributeIgnoreCase(pp, "data-item-type"));
                                // A missing or empty data-mobile-ready attribute is stored as
                                // "false".
                                if (ready == null || ready.isEmpty()) {
                                    figure.getStyle().setMobileReady("false");
                                }
                                else {
                                    figure.getStyle().setMobileReady(ready);
                                }
                                figure.getStyle().setHeading(MathmlParser.getAttributeIgnoreCase(pp, "data-height"));
                                figure.getStyle().setCaption4(MathmlParser.getAttributeIgnoreCase(pp, "data-width"));
                                figure.getStyle().setFooter(MathmlParser.getAttributeIgnoreCase(pp, "data-vendor"));
                            }
                            else if ("pearson-component codeSnippet".equalsIgnoreCase(cname)) {
                                // The start number is kept in imageUrl.
                                figure.setImageUrl(MathmlParser.getAttributeIgnoreCase(pp, "data-startNumber"));
                                final String lang = MathmlParser.getAttributeIgnoreCase(pp, "data-programLanguage");
                                figure.setFooterText(lang);
                                String text = MathmlParser.readInnerXml(pp, true);
                                // readInnerXml returns escaped markup, and this restores only
                                // "&lt;". Other entities stay as they are.
                                text = text.replace("&lt;", "<");
                                figure.setCodeSnippet(text);
                                // Highlighted snippets are marked locked, and the unhighlighted
                                // kind below is marked unlocked.
                                figure.setLocked(true);
                                break;
                            }
                            else if ("DIV".equalsIgnoreCase(tn)
                                    && "pearson-component codeNoHighlight".equalsIgnoreCase(cname)) {
                                // The start number must be stored before formatCodeLines runs,
                                // because that method reads it back from imageUrl.
                                figure.setImageUrl(MathmlParser.getAttributeIgnoreCase(pp, "data-startNumber"));
                                figure.setLocked(false);
                                String text = formatCodeLines(pp, figure);
                                figure.setCodeSnippet(text);
                                break;
                            }
                            else if ("pearson-component hotspot".equalsIgnoreCase(cname)
                                    || "pearson-component tablesl".equalsIgnoreCase(cname)
                                    || "pearson-component accountingTable".equalsIgnoreCase(cname)) {
                                MathmlParser.assignIdIfEmpty(figure, iid);
                                figure.getClassNames().add(figure.getId());
                                final String dataUri = MathmlParser.getAttributeIgnoreCase(pp, "data-content-uri");
                                // data-content-uri wins and fills both fields. Without it,
                                // data-uri fills only caption5.
                                if (dataUri != null) {
                                    figure.setCaption5(dataUri);
                                    figure.setImageUrl(dataUri);
                                }
                                else {
                                    figure.setCaption5(MathmlParser.getAttributeIgnoreCase(pp, "data-uri"));
                                }
                            }
                            else if ("pearson-component longdesccontent".equalsIgnoreCase(cname)) {
                                String text = MathmlParser.readInnerXml(pp, true);
                                figure.setLongDescription(text);
                                break;
                            }
                        }
                        else if ("img".equalsIgnoreCase(tn)) {
                            // A missing data-contentUrn adds null to class names. The id is
                            // assigned after that.
                            figure.setContentUrn(MathmlParser.getAttributeIgnoreCase(pp, "data-contentUrn"));
                            figure.getClassNames().add(figure.getContentUrn());
                            MathmlParser.assignIdIfEmpty(figure, iid);
                            figure.getClassNames().add(figure.getId());
                            // From here on, later child parses in this figure receive "" instead
                            // of a null parent id.
                            parentId = parentId == null ? "" : parentId;

                            // The src attribute goes through the image URL resolver before being
                            // stored as the link.
                            figure.setLink(AssetUtils.ImageUrlResolver.resolve(MathmlParser.getAttributeIgnoreCase(pp, "src")));
                            figure.setUnused(MathmlParser.getAttributeIgnoreCase(pp, "class"));
                            figure.setSubtitle(MathmlParser.getAttributeIgnoreCase(pp, "alt"));
                            figure.setUnused2(MathmlParser.getAttributeIgnoreCase(pp, "title"));
                            figure.setLongDescLink(MathmlParser.getAttributeIgnoreCase(pp, "longdesc"));
                            figure.setNote4(MathmlParser.getAttributeIgnoreCase(pp, "aria-describedby"));
                        }
                        else if ("MATH".equalsIgnoreCase(tn)) {
                            // MATH is not consumed, so its end tag still lowers the depth. Its
                            // alternative image and text stand in for it.
                            MathmlParser.assignIdIfEmpty(figure, iid);
                            figure.getClassNames().add(figure.getId());
                            figure.setLink(AssetUtils.ImageUrlResolver.resolve(MathmlParser.getAttributeIgnoreCase(pp, "altimg")));
                            figure.setSubtitle(MathmlParser.getAttributeIgnoreCase(pp, "alttext"));
                            figure.setEditable(true);
                        }
                        else if ("pearson-component longdesccontent".equalsIgnoreCase(cname)) {
                            // The long description class is also accepted on tags that are not
                            // DIVs, read in full as raw inner XML.
                            String text = MathmlParser.readInnerXml(pp, true);
                            figure.setLongDescription(text);
                            break;
                        }

                        // the element was not consumed, its end tag is still ahead
                        depth++;
                        break;
                    }

                    case XmlPullParser.END_TAG: {
                        // Every end tag lowers the depth. Text and other events change nothing.
                        depth--;
                        break;
                    }
                }
            }
            catch (XmlPullParserException|IOException e) {
                // A parse error is logged and ends the figure loop.
                Log2.error(e.getMessage(), e);
                // Whatever was read before the error is still returned.
                break;
            }
        }
        // Only a top-level FIGURE with class figureAssessmentItem is wrapped. The wrapper is a DIV
        // that has the figure as its child and the figure's id in its class names.
        if (!nestedParse && "FIGURE".equalsIgnoreCase(figure.getTagName())
                    && "figureAssessmentItem".equalsIgnoreCase(figure.getClassName())) {
            final EmbeddedAssessmentElement eae = new EmbeddedAssessmentElement();
            eae.setTagName("DIV");
            eae.setClassName("figureAssessmentItem");
            eae.setClassNames(new ArrayList<>());
            eae.setChild(figure);
            eae.getClassNames().add(figure.getId());
            return eae;
        }
        return figure;
    }

    /**
     * Parses a figure like {@link #parse2} but never wraps it in an embedded assessment element.
     */
    public BaseElement parseNestedFigure(XmlPullParser pp, String parentId, MutableInt seed) {
        BaseElement el;
        // The flag is set for this single parse2 call and cleared afterwards. parse2 reads it only
        // after its loop, so ordinary parse2 calls that follow see false again.
        nestedParse = true;
        el = parse2(pp, parentId, seed);
        nestedParse = false;
        return el;
    }
}
