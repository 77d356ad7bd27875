/*
 * Builds block quotes either from parsed markup or from a ContentBlock. parse2 collects each P or
 * nested BLOCKQUOTE child into a ListContainerElement together with its class name. Each child is
 * parsed as text by a TextBlockHandler and given an id when it has none. toBlock instead makes one
 * paragraph child from the block's cells and a second credit child from its notes. matches uses
 * the tag only, and matchesNested also accepts marginalia.
 */
package com.dratetia.altair.sdk.aside;

import android.text.SpannableStringBuilder;
import android.util.MutableInt;

import com.dratetia.altair.sdk.content.Citation;
import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ListContainerElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import timber.log.Timber;


public class BlockquoteHandler extends BaseWidgetHandler {

    @Override
    public boolean matches(String tag, String className) {
      // The tag must not be null; the class name plays no part.
      return tag.equalsIgnoreCase("BLOCKQUOTE");
    }

    @Override
    public BaseElement toBlock(ContentBlock block) {

        ListContainerElement blockquote = new ListContainerElement();
        List<ContentBlock> cells = block.getCells();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Cell texts are joined with a newline between cells and none after the last. Cells with
        // subtitles [A, B] and [C] give "AB\nC".
        for(int i = 0;i < cells.size();i++) {
            if(i > 0) {
                builder.append("\n");
            }
            for(Citation run : cells.get(i).getCitations()) {
                builder.append(run.getSubtitle());
            }

        }

        TextElement2 textElement2 = new TextElement2();
        textElement2.setText(builder.toString());
        textElement2.setTagName("P".toLowerCase());
        textElement2.setClassName("paragraphNummerEins");
        // A fresh container may have no children list, so one is created before the first add.
        if(blockquote.getChildren() == null) {
            blockquote.setChildren(new ArrayList<>());
        }
        blockquote.setTagName("BLOCKQUOTE");
        // This class is replaced below by blockquoteMarginaliaAttr, which is the class the result
        // carries.
        blockquote.setClassName("marginalia");
        blockquote.getChildren().add(textElement2);
        List<ContentBlock> notes = block.getNotes();
        // The credit paragraph is appended even when there are no notes, in which case its text
        // stays null. getNotes and getCells must both return non-null lists.
        TextElement2 creditTags = new TextElement2();
        for(ContentBlock note : notes) {
            for (Citation citation : note.getCitations()) {
                String data =  creditTags.getText() != null ? creditTags.getText() : " " + citation.getSubtitle();
                creditTags.setText(data);
            }
        }
        creditTags.setClassName("blockquoteTextCredit");
        creditTags.setTagName("P".toLowerCase());
        blockquote.setClassName("blockquoteMarginaliaAttr");
        blockquote.setTagName("BLOCKQUOTE");
        if(blockquote.getChildren() == null) {
            blockquote.setChildren(new ArrayList<>());
        }
        blockquote.getChildren().add(creditTags);

        return blockquote;

    }

    @Override
    public boolean matchesNested(String tag, String className) {

        // Only the tag is compared, ignoring case.
        if("blockquote".equalsIgnoreCase(tag)) {
            return true;
        } else if("marginalia".equalsIgnoreCase(tag)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public BaseElement parse2(XmlPullParser parser,String currentId,MutableInt idc) {

        ListContainerElement groupBlock = new ListContainerElement();
        groupBlock.parseBaseElement(parser);

        // Class names of the children are gathered here in child order, alongside the children
        // themselves.
        groupBlock.setClassNames(new ArrayList<>());
        TextBlockHandler textBlockHandler = new TextBlockHandler();
        int eventType;
        // Depth 1 stands for the blockquote's own open tag; the walk ends at its matching END_TAG.
        int depth = 1;
        while (depth != 0) {
            try {
                eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        if ("P".equalsIgnoreCase(tagName)) {
                            BaseElement textElement = textBlockHandler.parse2(parser,currentId,idc);
                            MathmlParser.assignIdIfEmpty(textElement,idc);

                            groupBlock.getClassNames().add(textElement.getClassName());
                            // getChildren is assumed to be non-null right after parseBaseElement.
                            groupBlock.getChildren().add(textElement);
                            // This cancels the depth++ after the branches, so a child handed to
                            // TextBlockHandler leaves the depth unchanged.
                            depth--;


                        } if("BLOCKQUOTE".equalsIgnoreCase(tagName)) {
                            // A nested BLOCKQUOTE is read as a single text element, not as another
                            // group. A tag name can pass at most one of the two tests, so only one
                            // branch runs per tag.
                            BaseElement textElement = textBlockHandler.parse2(parser,currentId,idc);
                            MathmlParser.assignIdIfEmpty(textElement,idc);

                            groupBlock.getClassNames().add(textElement.getClassName());
                            groupBlock.getChildren().add(textElement);
                            depth--;


                        }
                        depth++;
                        break;
                }
            } catch (XmlPullParserException |IOException e) {
                // This break leaves the while loop itself, not just the switch, so a parse error
                // returns the children gathered so far.
                Timber.e(e.getMessage(),e);
                break;
            }
        }

        return groupBlock;
    }






}
