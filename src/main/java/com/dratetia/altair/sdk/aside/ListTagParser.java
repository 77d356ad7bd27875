/*
 * Turns HTML ordered and unordered lists into a SectionNode of ContentGroups, each holding
 * TextElement2 items whose inline markup is rebuilt as HTML strings, and does the same for list
 * ContentBlocks. parse2 walks pull-parser events once and stores the open group in the section
 * whenever a nested list starts or a list ends, so groups come out in document order with their
 * nesting level. toBlock resets the sections, depth and itemClass fields and then recurses through
 * parseListNode, which reads and writes those fields, so overlapping toBlock calls on one instance
 * would mix their results.
 */
package com.dratetia.altair.sdk.aside;

import android.text.TextUtils;
import android.util.MutableInt;

import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentGroup;
import com.dratetia.altair.sdk.model.SectionNode;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.parse.HandlerFactory;
import com.dratetia.altair.sdk.util.MathmlParser;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import timber.log.Timber;


public class ListTagParser implements HandlerFactory.WidgetHandler {

    /**
     * Groups built by parseListNode; toBlock replaces it with a new list on each call and hands it
     * to the returned section.
     */
    private List<ContentGroup> sections;
    /**
     * Item class name chosen from the current list's anchor; parseListNode sets it again for every
     * item, and nested calls overwrite it too.
     */
    private String itemClass = "";
    /**
     * Current nesting level for parseListNode, starting at 1 and raised by one around each
     * recursive call for a nested list.
     */
    private int depth;

    /**
     * Writes a pending inline run into p's html and returns null, or returns spanText untouched
     * when tag is not one of the seven names handled here, matched in any case and written in
     * lowercase. With spanText set, the opening tag, spanText, closing tag and text are appended:
     * html "a", spanText "b", tag "em", text " c" gives "a<em>b</em> c". With spanText null, only
     * the opening tag and text are appended. Callers set a null html to "" first.
     */
    private String applyInlineTag(TextElement2 p, String spanText, String tag, String text) {
        String returnText = spanText;
        if ("strong".equalsIgnoreCase(tag)) {
            p.setHtml((p.getHtml() + "<strong>") + ((spanText != null) ? spanText + "</strong>" + text : text));
            returnText = null;
        } else if ("em".equalsIgnoreCase(tag)) {
            p.setHtml((p.getHtml() + "<em>") + ((spanText != null) ? spanText + "</em>" + text : text));
            returnText = null;
        } else if ("U".equalsIgnoreCase(tag)) {
            p.setHtml((p.getHtml() + "<u>") + ((spanText != null) ? spanText + "</u>" + text : text));
            returnText = null;
        } else if ("strike".equalsIgnoreCase(tag)) {
            p.setHtml((p.getHtml() + "<strike>") + ((spanText != null) ? spanText + "</strike>" + text : text));
            returnText = null;
        } else if ("code".equalsIgnoreCase(tag)) {
            p.setHtml((p.getHtml() + "<code>") + ((spanText != null) ? spanText + "</code>" + text : text));
            returnText = null;
        } else if ("SUB".equalsIgnoreCase(tag)) {
            p.setHtml((p.getHtml() + "<sub>") + ((spanText != null) ? spanText + "</sub>" + text : text));
            returnText = null;
        } else if ("SUP".equalsIgnoreCase(tag)) {
            p.setHtml((p.getHtml() + "<sup>") + ((spanText != null) ? spanText + "</sup>" + text : text));
            returnText = null;
        }

        return returnText;
    }

    @Override
    public boolean matches(String tagName, String className) {
        // Only the tag name decides; className is ignored.
        return "OL".equalsIgnoreCase(tagName) || "UL".equalsIgnoreCase(tagName);
    }

    @Override
    public BaseElement parse2(org.xmlpull.v1.XmlPullParser parser, String className, android.util.MutableInt counter) {
        // nodeDepth starts at 1, rises on every start tag and falls on every end tag, and the loop
        // stops once it reaches 0 after an event; MATH and dfn take one back to cancel the rise,
        // as their content is read in one readInnerXml call.
        int nodeDepth = 1;
        SectionNode section = new SectionNode();
        section.parseBaseElement(parser);
        section.setClassNames(new ArrayList<>());
        // Name of the latest start tag, cleared on list and item ends and set to "LI" after an
        // inline end tag; text events use it to decide where their text goes.
        String rootTagName = parser.getName();
        TextElement2 li = null;
        // spanText holds inline text read but not yet written, and inlineTag names its tag;
        // consumedText records that a text event already wrote the pending run, so the end-tag
        // step does not write it again.
        String spanText = null;
        String inlineTag = null;
        boolean consumedText = false;
        // lis and group stay null until the first list start tag and are then always set together.
        List<TextElement2> lis = null;
        ContentGroup group = null;
        String liTag = null;
        String olType = null;
        String ulType = null;
        // listLevel counts open OL/UL elements; liItemCount maps each open list's nesting index
        // li_count to its start attribute, so items read the start of their own list even after a
        // nested list closes.
        int listLevel = 0;
        HashMap<Integer, String> liItemCount = new HashMap<>();
        int li_count = 0;

        try {
            // Begins with the current event, so the list's own start tag passes through the
            // START_TAG branch and opens the first group.
            int eventType = parser.getEventType();
            while (true) {
                if (eventType == XmlPullParser.START_TAG) {
                    String olOrUlTagName = parser.getName();

                    // Any pending inline run is written before a new element starts, with empty
                    // trailing text; inlineTag is cleared once the run is written.
                    if (spanText != null && li != null && inlineTag != null) {
                        if (li.getHtml() == null) {
                            li.setHtml("");
                        }
                        spanText = applyInlineTag(li, spanText, inlineTag, "");
                        if (spanText == null) {
                            inlineTag = null;
                        }
                    }

                    if ("OL".equalsIgnoreCase(parser.getName()) || "UL".equalsIgnoreCase(parser.getName())) {

                        // A new list level: its start, style and type attributes replace the ones
                        // that items copy until the next list start.
                        li_count++;
                        liItemCount.put(li_count, MathmlParser.getAttributeIgnoreCase(parser, "start"));
                        olType = MathmlParser.getAttributeIgnoreCase(parser, "style");
                        ulType = MathmlParser.getAttributeIgnoreCase(parser, "type");
                        liTag = parser.getName();
                        // When a list opens inside another, the open item and the outer group are
                        // stored first, with the outer level, because listLevel rises only further
                        // down. The item is then cleared, so text after the nested list inside
                        // that outer item has no li to go to.
                        if (lis != null) {
                            if (li != null) {
                                li.setHtml(li.getHtml() != null ? li.getHtml().trim() : "");
                                lis.add(li);
                            }

                            if (!lis.isEmpty()) {
                                group.setItems(lis);
                                group.setLevel(listLevel);

                                section.getGroups().add(group);
                            }

                        }
                        group = new ContentGroup();
                        lis = new ArrayList<>();

                        li = null;

                    } else if ("LI".equalsIgnoreCase(parser.getName())) {
                        // Each item takes the current list's tag, start attribute and style, and
                        // its id is added to the section's class names.
                        li = new TextElement2();
                        li.parseBaseElement(parser);
                        li.setListTag(liTag);
                        MathmlParser.assignIdIfEmpty(li, counter);

                        section.getClassNames().add(li.getId());
                        li.setStart(liItemCount.get(li_count));
                        if (!TextUtils.isEmpty(olType)) {
                            li.setListStyle(olType);
                        }
                        // The list type is kept only when the type attribute is "a" in any case;
                        // every other value gives an empty type.
                        if (!TextUtils.isEmpty(ulType) && ulType.equalsIgnoreCase("a")) {
                            li.setListType(ulType);
                        } else {
                            li.setListType("");
                        }

                        li.setLoRef(MathmlParser.getAttributeIgnoreCase(parser, "data-loref"));

                    } else if ("MATH".equalsIgnoreCase(olOrUlTagName)) {

                        // The MathML element is replaced by markup built from its alternate image
                        // attributes and inner XML, and this markup is appended to the item's
                        // html.
                        String imgUrl = MathmlParser.getAttributeIgnoreCase(parser, "altimg");
                        String mathWidth = MathmlParser.getAttributeIgnoreCase(parser, "altimg-width");
                        String mathHeight = MathmlParser.getAttributeIgnoreCase(parser, "altimg-height");
                        String altText = MathmlParser.getAttributeIgnoreCase(parser, "alttext");
                        String mathText = MathmlParser.readInnerXml(parser, true);

                        if (li.getHtml() == null) {
                            li.setHtml("");
                        }
                        li.setHtml(li.getHtml() + MathmlParser.buildMathMlTag(imgUrl, mathHeight, mathWidth, altText, mathText));
                        --nodeDepth;
                    } else if ("A".equalsIgnoreCase(olOrUlTagName)) {
                        // Rebuilds the anchor's opening tag with every attribute quoted as read;
                        // its text follows raw because rootTagName becomes "A", and the END_TAG
                        // branch writes the closing tag.
                        StringBuilder attributes = new StringBuilder();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            attributes.append(parser.getAttributeName(i));
                            attributes.append("=\"");
                            attributes.append(parser.getAttributeValue(i));
                            attributes.append("\" ");
                        }
                        if (li.getHtml() == null) {
                            li.setHtml("");
                        }
                        li.setHtml(li.getHtml() + "<" + parser.getName() + " " + attributes.toString() + ">");
                    } else if ("dfn".equalsIgnoreCase(olOrUlTagName)) {
                        // A definition term is read whole and rewritten by buildDfnTag, so its
                        // text never reaches the text branch.
                        String dfnClass = MathmlParser.getAttributeIgnoreCase(parser, "class");
                        String dfnUri = MathmlParser.getAttributeIgnoreCase(parser, "data-uri");
                        String dfnText = MathmlParser.readInnerXml(parser, true);

                        if (li.getHtml() == null) {
                            li.setHtml("");
                        }

                        li.setHtml(li.getHtml() + buildDfnTag(dfnClass, dfnUri, dfnText));

                        --nodeDepth;
                    } else if ("SUB".equalsIgnoreCase(olOrUlTagName) || "SUP".equalsIgnoreCase(olOrUlTagName)) {
                        // Sub and sup content is read in one go and held as spanText with its
                        // links rewritten; it is written later by the next start tag or by the
                        // end-tag step.
                        String supSubText = MathmlParser.readInnerXml(parser, true);
                        consumedText = false;

                        supSubText = ViewUtils.rewriteLinkAttributes(supSubText);
                        spanText = supSubText;
                        inlineTag = olOrUlTagName;

                    } else if ("strong".equalsIgnoreCase(olOrUlTagName) || "em".equalsIgnoreCase(olOrUlTagName) ||
                            "U".equalsIgnoreCase(olOrUlTagName) || "strike".equalsIgnoreCase(olOrUlTagName) || "code".equalsIgnoreCase(olOrUlTagName)) {
                        // Adjacent bold, italic, underline, strike and code runs join any text
                        // still pending, so "a" then "b" become spanText "ab" under the latest
                        // tag.
                        String strongText = MathmlParser.readInnerXml(parser, true);
                        if (spanText != null) {
                            strongText = spanText + strongText;
                        }
                        spanText = strongText;
                        inlineTag = olOrUlTagName;
                        consumedText = false;
                    }

                    rootTagName = olOrUlTagName;

                    // listLevel rises after the store above, so a group stored when a nested list
                    // starts keeps the outer level.
                    if (isListTagName(rootTagName))
                        ++listLevel;

                    nodeDepth++;
                } else if ((eventType == XmlPullParser.END_TAG)) {
                    String olOrUlTagName = parser.getName();

                    // If no text event has written the run, the pending spanText is wrapped in the
                    // latest start tag's name, spelled as in the source, and appended to the item.
                    if (!consumedText) {
                        if (("strong".equalsIgnoreCase(rootTagName) || "em".equalsIgnoreCase(rootTagName)
                                || "U".equalsIgnoreCase(rootTagName) || "strike".equalsIgnoreCase(rootTagName) || "SUB".equalsIgnoreCase(rootTagName) || "SUP".equalsIgnoreCase(rootTagName)
                                || "code".equalsIgnoreCase(rootTagName)) && li != null) {

                            if (spanText != null) {
                                if (li.getHtml() == null) {
                                    li.setHtml("");
                                }
                                String text = li.getHtml();
                                text += "<" + rootTagName + ">" + spanText + "</" + rootTagName + ">";
                                li.setHtml(text);
                                spanText = null;
                            }
                        }
                    }
                    // A DIV end tag ends parsing at once, before any group still open is added to
                    // the section.
                    if ("DIV".equalsIgnoreCase(olOrUlTagName)) {
                        break;
                    }

                    // Closing a list stores its collected items as one group at that list's level,
                    // since listLevel falls only below. Example: OL > LI a > UL > LI b gives group
                    // [a] at 1 when the UL opens and [b] at 2 when it closes; items after the UL
                    // inside the OL form a further group at 1.
                    if ("OL".equalsIgnoreCase(olOrUlTagName) || "UL".equalsIgnoreCase(olOrUlTagName)) {
                        if (lis != null && !lis.isEmpty()) {
                            // put the <li>s into the group of the enclosing <ol>/<ul>
                            group.setItems(lis);
                            group.setLevel(listLevel);

                            section.getGroups().add(group);

                            group = new ContentGroup();
                            lis = new ArrayList<>();
                            li = null;
                        }
                        // The closed list's start entry is dropped and li_count returns to the
                        // enclosing list, whose items read its entry again.
                        liItemCount.remove(li_count);
                        li_count--;
                        rootTagName = null;
                    } else if ("LI".equalsIgnoreCase(olOrUlTagName)) {
                        // Items are trimmed before storing; an item with no html gets an empty
                        // string.
                        if (li != null) {
                            li.setHtml(li.getHtml() != null ? li.getHtml().trim() : "");
                            lis.add(li);
                        }
                        rootTagName = null;
                        li = null;
                    } else if ("strong".equalsIgnoreCase(olOrUlTagName) || "em".equalsIgnoreCase(olOrUlTagName) ||
                            "U".equalsIgnoreCase(olOrUlTagName) || "strike".equalsIgnoreCase(olOrUlTagName) || "SUB".equalsIgnoreCase(olOrUlTagName) ||
                            "SUP".equalsIgnoreCase(olOrUlTagName) || "code".equalsIgnoreCase(olOrUlTagName) || "span".equalsIgnoreCase(olOrUlTagName)) {
                        // After an inline element closes, later text counts as plain item text
                        // again.
                        rootTagName = "LI";
                    } else if ("A".equalsIgnoreCase(olOrUlTagName)) {
                        String aText = "</" + parser.getName() + ">";
                        if (li.getHtml() == null) {
                            li.setHtml("");
                        }
                        li.setHtml(li.getHtml() + aText);
                    }
                    if (isListTagName(olOrUlTagName))
                        --listLevel;

                    --nodeDepth;
                } else {
                    if ((eventType == XmlPullParser.TEXT)) {
                        // Text goes raw into the item inside LI, MATH, dfn or A, replaces the
                        // item's span text inside span, and otherwise goes through applyInlineTag
                        // with the pending run. Under any other tag, or with no open item, the
                        // text is dropped.
                        String spanTagText = parser.getText();
                        if (li != null) {
                            if (li.getHtml() == null) {
                                li.setHtml("");
                            }

                            if ("LI".equalsIgnoreCase(rootTagName) || "MATH".equalsIgnoreCase(rootTagName) || "dfn".equalsIgnoreCase(rootTagName) || "A".equalsIgnoreCase(rootTagName)) {
                                li.setHtml(li.getHtml() + spanTagText);
                            } else if ("span".equalsIgnoreCase(rootTagName)) {
                                li.setSpanText(spanTagText);
                            } else {
                                spanText = applyInlineTag(li, spanText, rootTagName, spanTagText);
                                if (spanText == null) {
                                    consumedText = true;
                                }
                            }
                        }
                    }
                }

                // The parser moves on before the depth test, so it is left one event past the
                // event that brought nodeDepth to 0.
                eventType = parser.next();

                if (nodeDepth == 0) {
                    break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse errors are logged and the section built so far is returned.
            Timber.e(e.getMessage(), e);
        }
        return section;
    }

    /**
     * Builds a dfn element that carries the class and data-uri values, then lets ViewUtils rewrite
     * its links.
     */
    private String buildDfnTag(String dClass, String dUri, String text) {
        return ViewUtils.rewriteDfnLinks("<dfn class=\"" + dClass + "\" data-uri=\"" + dUri + "\" >" + text + "</dfn>");
    }

    @Override
    public BaseElement toBlock(ContentBlock block) {

        SectionNode section = new SectionNode();

        sections = new ArrayList<>();
        depth = 1;
        itemClass = "";

        // Only a caption of "ordered", in any case, makes an OL; anything else is a UL.
        String sectionTagName = block.getCaption3().equalsIgnoreCase("ordered") ? "OL" : "UL";
        section.setTagAndClass(sectionTagName, null);

        // Fills sections through recursion; the section then takes that list as its groups.
        parseListNode(block);

        section.setGroups(sections);

        return section;
    }

    private void parseListNode(ContentBlock node) {

        // groupNode collects items at the current depth until a text-block cell stores it; a node
        // with no items adds nothing.
        ContentGroup groupNode = new ContentGroup();
        groupNode.setLevel(depth);
        if (node.getItems() == null || node.getItems().size() <= 0) {
            return;
        }
        List<TextElement2> listItems = new ArrayList<>();

        // ol.items
        for (int i = 0; i < node.getItems().size(); i++) {
            // itemClass is recomputed from the node's anchor for each item, so a class left by a
            // nested call lasts only for the rest of the current item's cells.
            if (node.getAnchor().equalsIgnoreCase("decimal")) {
                itemClass = "listItemNumeroUnoNumber";
            } else if (node.getAnchor().equalsIgnoreCase("upper-roman")) {
                itemClass = "listItemNumeroUnoUpperRoman";
            } else if (node.getAnchor().equalsIgnoreCase("upper-alpha")) {
                itemClass = "listItemNumeroUnoUpperAlpha";
            } else if (node.getAnchor().equalsIgnoreCase("lower-alpha")) {
                itemClass = "listItemNumeroUnoLowerAlpha";
            } else if (node.getAnchor().equalsIgnoreCase("lower-roman")) {
                itemClass = "listItemNumeroUnoLowerRoman";
            } else {
                itemClass = "listItemNumeroUnoNone";
            }

            ContentBlock li = (ContentBlock) node.getItems().get(i);
            // An item with citations becomes one LI in the open group and stays there until a
            // later text-block cell or the end of the list stores the group.
            if (li.getCitations() != null) {
                // li.text

                TextElement2 item = new TextElement2();
                item.setTagName("LI");
                item.setClassName(itemClass);
                if (node.getCaption3().equalsIgnoreCase("ordered")) {
                    item.setListTag("OL");
                } else {
                    item.setListTag("UL");
                }
                item.setListType("");

                String text = ViewUtils.textOfRuns(li.getCitations());
                item.setHtml(text);
                listItems.add(item);
            } else if (li.getCells() != null && li.getCells().size() > 0) {

                // li
                for (int j = 0; j < li.getCells().size(); j++) {

                    ContentBlock cell = (ContentBlock) li.getCells().get(j);
                    if (cell != null) {
                        // Each text-block cell is added to the open group, and that group is
                        // stored at once with any citation items collected before it. Example:
                        // items [A with citations, B with cells text X then list [Y]] give group
                        // [A, X] at depth 1 and then [Y] at depth 2.
                        if (cell.getType() != null && cell.getType().equalsIgnoreCase("textBlock")) {

                            TextElement2 item = buildListItem(cell, itemClass, node.getCaption3());
                            listItems.add(item);

                            groupNode.setItems(listItems);
                            sections.add(groupNode);

                            listItems = new ArrayList<>();
                            groupNode = new ContentGroup();
                            groupNode.setLevel(depth);

                        } else if (cell.getType() != null && cell.getType().equalsIgnoreCase("list")) {

                            // nested list, one level deeper
                            depth++;
                            // Nested lists write straight into sections one level deeper, after
                            // any group stored before them, which keeps document order.
                            parseListNode(cell);
                            depth--;

                        }
                    }
                }
            }
        }
        // Citation items left after the last text-block cell form a final group.
        if (listItems.size() > 0) {
            groupNode.setItems(listItems);
            sections.add(groupNode);
        }
    }

    /**
     * Builds an LI of the same shape as the citation branch of parseListNode, with text taken from
     * this cell's runs; listAnnotation is the list's caption.
     */
    private TextElement2 buildListItem(ContentBlock node, String itemClass, String listAnnotation) {
        TextElement2 item = new TextElement2();
        item.setTagName("LI");
        item.setClassName(itemClass);
        if (listAnnotation.equalsIgnoreCase("ordered")) {
            item.setListTag("OL");
        } else {
            item.setListTag("UL");
        }
        item.setListType("");

        String text = ViewUtils.textOfRuns(node.getCitations());
        item.setHtml(text);

        return item;

    }

    @Override
    public boolean matchesNested(String tagName, String className) {
        // Nested list blocks are recognised by the type name "list".
        return "list".equalsIgnoreCase(tagName);
    }

    private boolean isListTagName(String name) {
        return "OL".equalsIgnoreCase(name) || "UL".equalsIgnoreCase(name);
    }
}
