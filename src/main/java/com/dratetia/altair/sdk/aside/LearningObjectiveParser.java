/*
 * Builds ContentBlock models for learning-objective asides from two sources: toBlock converts an
 * older content ContentBlock, and parse2 reads the element straight from an XmlPullParser stream.
 * matches and matchesNested decide which element and class pairs this handler accepts. parse2
 * walks parser events while counting open tags, turning objective paragraphs and items into
 * TextElement2 parts whose text is an HTML string assembled from inline tags. It passes headings
 * to TextBlockHandler, lists to ListTagParser and MathML to MathmlParser, and records child ids in
 * childIds in the order they are met. The class declares no fields, so each call keeps its state
 * in its own locals.
 */
package com.dratetia.altair.sdk.aside;

import android.text.TextUtils;
import android.util.MutableInt;

import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentBlock;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.SectionNode;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.content.Citation;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import timber.log.Timber;


public class LearningObjectiveParser extends BaseWidgetHandler {

    @Override
    public boolean matches(String elementName, String classValue) {
        // && binds tighter than ||, so any element whose class is divLearningObjective matches
        // whatever its name, while divLearningObjectives matches only on an ASIDE; both checks
        // ignore case.
        return ("ASIDE".equalsIgnoreCase(elementName) &&
                "divLearningObjectives".equalsIgnoreCase(classValue)) ||
                "divLearningObjective".equalsIgnoreCase(classValue);
    }

    @Override
    public BaseElement toBlock(com.dratetia.altair.sdk.content.ContentBlock oldBlock) {
        ContentBlock block = new ContentBlock();
        // The block is tagged before any input check, so a null oldBlock still yields an empty
        // ASIDE/divLearningObjectives block.
        block.setTagAndClass("ASIDE", "divLearningObjectives");

        if (oldBlock != null) {
            List<com.dratetia.altair.sdk.content.ContentBlock> rows = oldBlock.getHeaders();
            if (rows != null) {
                // The heading is built only when there is at least one header row.
                if (rows != null && rows.size() > 0) {
                    TextElement2 heading = new TextElement2();
                    heading.setTagAndClass("H2", "heading2LearningObjectiveListHeaderLabel");
                    StringBuilder label = new StringBuilder();
                    // Each row contributes the subtitles of its citations joined directly, and
                    // rows are separated by a newline with none after the last: rows [A, B] and
                    // [C] give "AB\nC".
                    for (int i = 0; i < rows.size(); i++) {
                        List<Citation> sups = rows.get(i).getCitations();
                        if (sups != null && sups.size() > 0) {
                            for (Citation sup : sups) {
                                label.append(sup.getSubtitle());
                            }
                        }
                        if (i < rows.size() - 1) {
                            label.append("\n");
                        }
                    }
                    heading.setText(label.toString());
                    block.setHeading(heading);
                }

                // Bodies are read only inside the non-null header branch, and only the first
                // body's blocks become paragraphs.
                List<com.dratetia.altair.sdk.content.ContentBlock> cells = oldBlock.getBodies();
                if (cells != null && cells.size() > 0) {
                    List<com.dratetia.altair.sdk.content.ContentBlock> paragraphs = cells.get(0).getBlocks();
                    if (paragraphs != null && paragraphs.size() > 0) {
                        List<TextElement2> blocks =
                                new ArrayList<TextElement2>();
                        for (com.dratetia.altair.sdk.content.ContentBlock paragraph :
                                paragraphs) {
                            TextElement2 prg = new TextElement2();
                            prg.setTagAndClass("P", "paragraphLearningObjective");
                            List<Citation> sups = paragraph.getCitations();
                            if (sups != null && sups.size() > 0) {
                                StringBuilder label = new StringBuilder();
                                for (Citation sup : sups) {
                                    label.append(sup.getSubtitle());
                                }
                                // Text is set only when the paragraph has citations; otherwise the
                                // element keeps whatever text it was created with.
                                prg.setText(label.toString());
                            }
                            // Every source paragraph yields one element, even one with no
                            // citations, so the output count matches the input count.
                            blocks.add(prg);
                        }
                        block.setParagraphs(blocks);
                    }
                }
            }
        }
        return block;
    }

    @Override
    public boolean matchesNested(String elementName, String classValue) {
        // Unlike matches, this compares with exact case, so "ASIDE" or "Sidebar" do not match.
        return "aside".equals(elementName) && "sidebar".equals(classValue);
    }

    @Override
    public BaseElement parse2(XmlPullParser parser, String baseUrl,
                              MutableInt idCounter) {
        ContentBlock block = new ContentBlock();
        // Both lists are created up front because later steps add to them without null checks.
        block.setParagraphs(new ArrayList<TextElement2>());
        block.setChildIds(new ArrayList<>());
        // Called before the first next(), while the parser still sits on the aside's opening tag.
        block.parseBaseElement(parser);

        TextBlockHandler txtHandler = new TextBlockHandler();

        // Attributes of the most recent anchor, held until the first text run inside it.
        String superScriptElement = null, data_uri = null, href = null;

        ListTagParser listTagParser = new ListTagParser();
        // number of tags still open; parsing stops when it drops to zero
        int recursive = 1;
        // Accumulates the HTML text of the part being built; reset to null once that part is
        // stored.
        String tag = null;
        // Holds the aside's own name until the first start tag; the TEXT case uses it to choose
        // how text is wrapped.
        String tagName = parser.getName();
        String className = null;

        // The paragraph or item being built; while it is null, text runs are not added to any
        // part.
        TextElement2 part = null;
        // Parse errors are logged and end the loop, as does the end of the document; otherwise the
        // counter has to reach zero for the method to return.
        while (recursive != 0) {
            try {
                switch (parser.next()) {

                    case XmlPullParser.START_DOCUMENT:
                        // continue skips the switch's break and goes straight back to the loop
                        // test.
                        continue;


                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();

                        // The class stays set until the next start tag, so the TEXT case tests the
                        // class of the latest start tag.
                        className = MathmlParser.getAttributeIgnoreCase(parser, "class");

                        if ("H2".equalsIgnoreCase(tagName) &&
                                "heading2LearningObjectiveListHeaderLabel".equalsIgnoreCase(className)) {
                            TextElement2 listHeaderLabel =
                                    (TextElement2) txtHandler.parse2(parser, baseUrl, idCounter);
                            block.setHeading(listHeaderLabel);
                            MathmlParser.assignIdIfEmpty(block.getHeading(), idCounter);
                            block.getChildIds().add(block.getHeading().getId());
                            // The counter is left unchanged, which keeps it balanced only if the
                            // text handler reads through the heading's end tag.
                            recursive--;
                            recursive++;
                            continue;
                        } else if ("P".equalsIgnoreCase(tagName) || "LI".equalsIgnoreCase(tagName)) {
                            // Four class values are accepted and all are stored as
                            // paragraphLearningObjective; a P or LI with any other class is still
                            // counted but starts no part.
                            if ("paragraphLearningObjective".equalsIgnoreCase(className) ||
                                    "paragraphNumeroUno".equalsIgnoreCase(className) ||
                                    "paragraphNummerEins".equalsIgnoreCase(className) || ("paragraphLearningObjective mathml".equalsIgnoreCase(className))) {
                                part = new TextElement2();
                                part.setTagName("P");

                                part.setClassName("paragraphLearningObjective");
                                part.setContentUrn(MathmlParser.getAttributeIgnoreCase(parser, "data-contentUrn"));
                                MathmlParser.assignIdIfEmpty(part, idCounter);
                                block.getChildIds().add(part.getId());
                            }
                            recursive += 1;
                        } else if ("OL".equalsIgnoreCase(tagName) || "UL".equalsIgnoreCase(tagName)) {
                            // The list parser reads the list itself; its tag and class are cleared
                            // before it is stored on the block.
                            SectionNode list = (SectionNode) listTagParser.parse2(parser, baseUrl, idCounter);
                            list.setClassName("");
                            list.setTagName("");
                            block.setList(list);
                            // The list's getClassNames values are appended to childIds after any
                            // ids recorded so far.
                            block.getChildIds().addAll(list.getClassNames());
                            // The net change is minus one, so the counter ends one lower than
                            // before the list started.
                            recursive -= 2;
                            recursive++;
                        } else if ("H2".equalsIgnoreCase(tagName) &&
                                "heading2learningObjectiveItem".equalsIgnoreCase(className)) {
                            part = new TextElement2();
                            part.setTagName("H2");
                            part.setClassName("heading2learningObjectiveItem");
                            part.setContentUrn(MathmlParser.getAttributeIgnoreCase(parser, "data-contentUrn"));
                            MathmlParser.assignIdIfEmpty(part, idCounter);
                            block.getChildIds().add(part.getId());
                            recursive += 1;
                        } else if ((("span".equalsIgnoreCase(tagName) && "number".equalsIgnoreCase(className)) ||
                                "B".equalsIgnoreCase(tagName)) && part != null) {
                            part.setLabelTag(tagName);
                            part.setLabelClass(className);
                            recursive += 1;
                        } else if ("MATH".equalsIgnoreCase(tagName)) {
                            String altImg = MathmlParser.getAttributeIgnoreCase(parser, "altimg");
                            String altImgWidth = MathmlParser.getAttributeIgnoreCase(parser, "altimg-width");
                            String altImgHeight = MathmlParser.getAttributeIgnoreCase(parser, "altimg-height");
                            String altText = MathmlParser.getAttributeIgnoreCase(parser, "alttext");

                            // readInnerXml takes the whole math body, so the counter is left
                            // unchanged, as for the heading.
                            String mathBody = MathmlParser.readInnerXml(parser, true);
                            if (tag == null)
                                tag = "";
                            // The math markup is appended to the pending text even when no part is
                            // open.
                            tag = tag + MathmlParser.buildMathMlTag(altImg, altImgHeight, altImgWidth, altText, mathBody);
                            recursive -= 1;
                            recursive += 1;
                        } else if ("A".equalsIgnoreCase(tagName)) {
                            // Class, href and data-uri are read by name; one the anchor lacks is
                            // null.
                            superScriptElement = MathmlParser.getAttributeIgnoreCase(parser, "class");
                            href = MathmlParser.getAttributeIgnoreCase(parser, "href");
                            data_uri = MathmlParser.getAttributeIgnoreCase(parser, "data-uri");
                            recursive += 1;
                        } else {
                            recursive++;
                        }
                        break;


                    case XmlPullParser.END_TAG:
                        String endTagName = parser.getName();
                        // Closing P, LI or H2 stores the open part; its text is null if nothing
                        // was appended to it.
                        if ("P".equalsIgnoreCase(endTagName) || "LI".equalsIgnoreCase(endTagName) ||
                                "H2".equalsIgnoreCase(endTagName)) {
                            if (part != null) {
                                part.setText(tag);
                                block.getParagraphs().add(part);
                                part = null;
                                tag = null;
                            }

                        }
                        else if("span".equalsIgnoreCase(endTagName) ||
                                "B".equalsIgnoreCase(endTagName) ||
                                "SUB".equalsIgnoreCase(endTagName) ||
                                "SUP".equalsIgnoreCase(endTagName) ||
                                "strong".equalsIgnoreCase(endTagName) ||
                                "U".equalsIgnoreCase(endTagName) ||
                                "strike".equalsIgnoreCase(endTagName) ||
                                "em".equalsIgnoreCase(endTagName) ||
                                "code".equalsIgnoreCase(endTagName) ||
                                "A".equalsIgnoreCase(endTagName)){
                            // Resetting tagName makes text after an inline element count as plain
                            // paragraph text again.
                            tagName = "P";
                        }
                        // Every end tag lowers the counter by one, whether or not its name was
                        // recognized.
                        recursive -= 1;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        recursive = 0;
                        break;
                    case XmlPullParser.TEXT:

                        // Text in a B or number span becomes the part's label, trimmed, replacing
                        // any earlier label text instead of joining the paragraph text.
                        if (("span".equalsIgnoreCase(tagName) && "number".equalsIgnoreCase(className)) ||
                                "B".equalsIgnoreCase(tagName)) {
                            if (part != null) {
                                part.setLabelText(parser.getText().trim());
                            }
                        } else if (part != null) {
                            String txt =
                                    parser.getText().replace("<", "&lt;");
                            // For a paragraph-class P holding "Water is H", then SUB "2", then
                            // "O", the pending text becomes "Water is H<sub>2</sub>O", because the
                            // closing SUB resets tagName to P before "O" arrives.
                            if ("P".equalsIgnoreCase(tagName)) {
                                if (tag == null)
                                    tag = "";
                                tag = tag + txt;
                            } else if ("SUB".equalsIgnoreCase(tagName)) {
                                if (tag == null)
                                    tag = "";
                                tag = tag + "<sub>" + txt + "</sub>";
                            } else if ("SUP".equalsIgnoreCase(tagName)) {
                                if (tag == null)
                                    tag = "";
                                tag = tag + "<sup>" + txt + "</sup>";
                            } else if ("strong".equalsIgnoreCase(tagName)) {
                                if (tag == null)
                                    tag = "";
                                tag = tag + "<strong>" + txt + "</strong>";

                            } else if ("em".equalsIgnoreCase(tagName)) {
                                if (tag == null)
                                    tag = "";
                                tag = tag + "<em>" + txt + "</em>";

                            } else if ("U".equalsIgnoreCase(tagName)) {
                                if (tag == null)
                                    tag = "";
                                tag = tag + "<u>" + txt + "</u>";

                            } else if ("strike".equalsIgnoreCase(tagName)) {
                                if (tag == null)
                                    tag = "";
                                tag = tag + "<strike>" + txt + "</strike>";

                            } else if ("code".equalsIgnoreCase(tagName)) {
                                if (tag == null)
                                    tag = "";
                                tag = tag + "<code>" + txt + "</code>";

                            } else if ("A".equalsIgnoreCase(tagName)) {
                                if (tag == null)
                                    tag = "";
                                // The link is emitted only when all three attributes were read;
                                // otherwise the text is kept as plain text. The values are cleared
                                // afterward, so only the first text run inside an anchor becomes a
                                // link and later runs in it are plain text.
                                if ( superScriptElement != null && href != null && data_uri != null) {
                                    // The three attribute values are passed through
                                    // TextUtils.htmlEncode, while the link text keeps only the "<"
                                    // escaping applied above.
                                    tag = tag + "<" + "sup " + "><a class = " + '"' + TextUtils.htmlEncode(superScriptElement) + '"' +
                                            " href = " + '"' + TextUtils.htmlEncode(href) + '"' + " data-uri= " + '"' + TextUtils.htmlEncode(data_uri) + '"' + ">" +
                                            txt + "</a></sup>";
                                } else {
                                    tag = tag + txt;
                                }
                                superScriptElement = null;
                                href = null;
                                data_uri = null;
                            }
                        }
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                // An XML or I/O error is logged and stops the loop, and the block built up to that
                // point is returned.
                Timber.e(e.getMessage(), e);
                recursive = 0;
            }
        }
        return block;
    }
}
