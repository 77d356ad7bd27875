/*
 * Converts a table-shaped ContentBlock into a Table element. matches accepts nothing, so only the
 * nested test, a table tag with class jsonTable, selects this handler. toBlock turns each column
 * into an H4 row and hands the header tree to fillSections. It also makes the parent's citations
 * into a credit paragraph stored as style. fillSections walks headers, their footers and each
 * footer's bodies; cited bodies become H4 text, while body cells are dispatched by type to
 * buildTable, buildList or plain text. toMarkup and joinRuns render citation runs for list items.
 */
package com.dratetia.altair.sdk.aside;

import android.text.TextUtils;
import android.util.MutableInt;

import com.dratetia.altair.sdk.content.Citation;
import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.content.Table;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentGroup;
import com.dratetia.altair.sdk.model.PageElement;
import com.dratetia.altair.sdk.model.SectionNode;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.parse.BaseWidgetHandler;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TableHandler extends BaseWidgetHandler {

    @Override
    public boolean matches(String tag, String className) {
        return false;
    }

    @Override
    public boolean matchesNested(String tag, String className) {
        // Both the tag and the class must match, each ignoring case.
        if("table".equalsIgnoreCase(tag) && "jsonTable".equalsIgnoreCase(className)) {
            return true;
        }
        return false;
    }

    /**
     * Builds a PageElement for a nested table or figure cell. It clears the link first, then adds
     * one H4 child per column and an H4 child for a non-empty language. Each figure block yields a
     * credit paragraph passed to setFooter, and each note one passed to setAside.
     */
    private PageElement buildTable(ContentBlock table) {
        PageElement tableBlock = new PageElement();

        tableBlock.setLink(null);
        List<ContentBlock> columns = table.getColumns();
        if (columns != null) {
            for (ContentBlock columnData : columns) {
                // Class and tag are set inside the citation loop, so a column without citations
                // still adds a child, but with no text, class or tag. getCitations must return a
                // list here.
                TextElement2 blocks = new TextElement2();
                for (Citation column : columnData.getCitations()) {
                    String data =  blocks.getText() != null ? blocks.getText() : " " + column.getSubtitle();
                    blocks.setText(data);
                    blocks.setClassName("heading4ImageFullscreenTableImageNumberLabel");
                    blocks.setTagName("H4");
                }

                // The children list is created lazily, on the first child.
                if(tableBlock.getChildren() == null) {
                    tableBlock.setChildren(new ArrayList<>());
                }
                tableBlock.getChildren().add(blocks);
            }
        }


        // TextUtils.isEmpty treats null and the empty string alike, so a missing language adds
        // nothing.
        if(!TextUtils.isEmpty(table.getLanguage())) {
            TextElement2 textElement2 = new TextElement2();
            textElement2.setText(table.getLanguage());
            textElement2.setClassName("heading4ImageFullscreenTableImageNumberLabel");
            textElement2.setTagName("H4");
            if(tableBlock.getChildren() == null) {
                tableBlock.setChildren(new ArrayList<>());
            }
            tableBlock.getChildren().add(textElement2);

        }

        // setFooter is called once per figure block, in list order.
        List<ContentBlock> figBlocks = table.getBlocks();
        if (figBlocks != null) {
            for (ContentBlock figblock : figBlocks) {
                TextElement2 blocks = new TextElement2();
                blocks.setClassName("paragraphImageFullscreenTableImageCredit");
                blocks.setTagName("P");
                for (Citation column : figblock.getCitations()) {
                    String data =  blocks.getText() != null ? blocks.getText() : " " + column.getSubtitle();
                    blocks.setText(data);
                }

                tableBlock.setFooter(blocks);
            }
        }
        // Notes are handled like figure blocks, but each resulting paragraph goes to setAside.
        List<ContentBlock> notesBlock = table.getNotes();
        if(notesBlock != null) {
            for (ContentBlock notesdata : notesBlock) {
                TextElement2 blocks = new TextElement2();
                blocks.setClassName("paragraphImageFullscreenTableImageCredit");
                blocks.setTagName("P");
                for (Citation column : notesdata.getCitations()) {
                    String data =  blocks.getText() != null ? blocks.getText() : " " + column.getSubtitle();
                    blocks.setText(data);
                }

                tableBlock.setAside(blocks);
            }



        }
        return tableBlock;
    }

    /**
     * Renders one run. A null run gives null, and a run without keywords gives its subtitle. A run
     * whose first keyword is "strong" gives the subtitle inside strong tags; only the first
     * keyword is checked. For subtitle "Note" with keywords ["strong"], the result is
     * "<strong>Note</strong>".
     */
    private String toMarkup(Citation run) {
        if (run != null) {
            StringBuilder builder = new StringBuilder();
            if (run.getKeywords() != null && run.getKeywords().size() > 0
                    ) {
                String keyword = run.getKeywords().get(0);
                if (keyword != null && keyword.equals("strong")) {
                    builder.append("<strong>");
                    builder.append(run.getSubtitle());
                    builder.append("</strong>");
                }
            } else {
                builder.append(run.getSubtitle());
            }
            return builder.toString();
        }
        return null;


    }


    /**
     * Concatenates the rendering of each run, skipping null renderings. A null or empty list gives
     * null rather than an empty string. A plain run "A" followed by a strong run "B" gives
     * "A<strong>B</strong>".
     */
    private String joinRuns(List<Citation> runs) {
        if (runs != null && runs.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Citation run : runs) {
                String str = toMarkup(run);
                if (str != null) {
                    builder.append(str);
                }
            }
            return builder.toString();
        }
        return null;
    }


    /**
     * Builds a section holding one group of type 1, with one bulleted item per list item that has
     * at least one citation. Items that are null or have no citations are skipped. With no items,
     * the section is returned without a group.
     */
    private SectionNode buildList(ContentBlock list) {

        SectionNode section = new SectionNode();
        List<ContentBlock> items = list.getItems();


        if (items != null && items.size() > 0) {
            ContentGroup group = new ContentGroup();
            group.setGroupType(1);

            ArrayList<TextElement2> children = new ArrayList<TextElement2>();

            for (int i = 0; i < items.size(); i++) {
                ContentBlock item = items.get(i);
                if (item != null && item.getCitations() != null) {
                    if(item.getCitations().size() > 0) {
                        String str = joinRuns(item.getCitations());
                        if (str != null) {
                            TextElement2 child = new TextElement2();
                            child.setListTag("UL".toLowerCase());
                            child.setText(str);
                            child.setItemTag("LI".toLowerCase());
                            // The item text is the joined markup of the item's runs; the list and
                            // item tags are set in lower case before the tag and class.
                            child.setTagAndClass("LI", "listItemNummerEins");
                            children.add(child);
                            // The same list object is passed on each pass, so the group always
                            // holds every child added so far.
                            group.setItems(children);
                        }
                    }
                }
            }
            // SectionNode must provide a non-null children list for this add to succeed.
            section.getChildren().add(group);
        }
        return section;
    }

    /**
     * Replaces the table's headers with a new list, then fills it from every body under every
     * footer under every header, in that order. headers must be non-null, and a header with no
     * footers contributes nothing.
     */
    private void fillSections(Table table, List<ContentBlock> headers) {

        List<BaseElement> nodes = new ArrayList<>();
        table.setHeaders(nodes);

        for(ContentBlock header : headers) {
            List<ContentBlock> footers = header.getFooters();
            if(footers != null) {
                if(footers.size() > 0) {

                    for(ContentBlock footer : footers) {
                        List<ContentBlock> bodies = footer.getBodies();
                        if(bodies != null && bodies.size() > 0) {
                            // The column count is set from the body count of each footer that has
                            // bodies, one call per such footer.
                            table.setColumnCount(bodies.size());
                            for(ContentBlock body : bodies) {
                               List<Citation> runs = body.getCitations();
                                StringBuilder sb = null;
                                // A body with its own citations becomes one H4 text element. Only
                                // runs whose title is "text", ignoring case, take part, and the
                                // element is kept only if one of them set its text. Each run's
                                // title must be non-null.
                                if (runs != null) {
                                    TextElement2 data = new TextElement2();
                                    for (Citation run : body.getCitations()) {
                                        if (run.getTitle().equalsIgnoreCase("text")) {
                                            String text = data.getText() != null ? data.getText() : " " + run.getSubtitle();
                                            data.setText(text);
                                            data.setClassName("heading4ImageFullscreenTableImageNumberLabel");
                                            data.setTagName("H4");
                                        }

                                    }
                                    if (data.getText() != null) {
                                        table.getHeaders().add(data);
                                    }
                                } else {

                                    // Without citations, the body's cells are read instead and
                                    // must be non-null; cells with a null type are skipped.
                                    List<ContentBlock> cells = body.getCells();
                                    sb = new StringBuilder();

                                    for (ContentBlock cell : cells) {
                                       if (cell.getType() != null) {
                                            if (cell.getType().equalsIgnoreCase("textBlock")) {
                                               for (Citation run : cell.getCitations()) {
                                                    if (run.getTitle().equalsIgnoreCase("text")) {
                                                        // Each text run is followed by a newline, so runs
                                                        // "a" and "b" build "a\nb\n".
                                                        sb.append(run.getSubtitle());
                                                        sb.append("\n");
                                                    }

                                                }
                                            } else if (cell.getType().equalsIgnoreCase("table")) {
                                                // Nested tables and figures share buildTable and go
                                                // straight into headers, while textBlock text waits
                                                // in sb. For a body, the combined H4 therefore
                                                // follows every table, list and figure taken from
                                                // that body.
                                                PageElement tableBlock = buildTable(cell);
                                                if (tableBlock != null) {
                                                    table.getHeaders().add(tableBlock);


                                                }
                                            } else if (cell.getType().equalsIgnoreCase("list")) {
                                                SectionNode blocks = buildList(cell);
                                                table.getHeaders().add(blocks);

                                            } else if (cell.getType().equalsIgnoreCase("figure")) {
                                                PageElement node = buildTable(cell);
                                                table.getHeaders().add(node);
                                            }
                                        }
                                    }


                                    // This is false only when no text run was appended for the
                                    // body.
                                    if (!TextUtils.isEmpty(sb)) {
                                        TextElement2 textElement2 = new TextElement2();
                                        textElement2.setClassName("heading4ImageFullscreenTableImageNumberLabel");
                                        textElement2.setTagName("H4");
                                        textElement2.setText(sb.toString());
                                        if (sb.toString().length() > 0) {
                                            table.getHeaders().add(textElement2);
                                        }
                                    }
                                }


                            }
                        }
                    }

                }
            }

        }


    }

    /**
     * Each column becomes one H4 text element in the table's rows, a list created lazily. Headers
     * are filled only when present, and a parent block supplies the credit paragraph stored as
     * style.
     */
    @Override
    public BaseElement toBlock(ContentBlock block) {


        Table table = new Table();
        List<ContentBlock> columns = block.getColumns();
        if (columns != null) {
            for (ContentBlock columnData : columns) {
                TextElement2 blocks = new TextElement2();
                for (Citation column : columnData.getCitations()) {
                    String data =  blocks.getText() != null ? blocks.getText() : " " + column.getSubtitle();
                    blocks.setText(data);
                    blocks.setClassName("heading4ImageFullscreenTableImageNumberLabel");
                    blocks.setTagName("H4");
                }

                if(table.getRows() == null) {
                    table.setRows(new ArrayList<>());
                }
                table.getRows().add(blocks);
            }
        }

        if (block.getHeaders() != null) {
            fillSections(table,block.getHeaders());
        }

        // When a parent exists, its citations must be non-null.
        if (block.getParent() != null) {
            TextElement2 blocks = new TextElement2();

            blocks.setClassName("paragraphImageFullscreenTableImageCredit");


            blocks.setTagName("P");


            for (Citation column : block.getParent().getCitations()) {
                String data =  blocks.getText() != null ? blocks.getText() : " " + column.getSubtitle();
                blocks.setText(data);
            }

            table.setStyle(blocks);
        }

        return table;
    }

    @Override
    public BaseElement parse2(XmlPullParser parser,String currentId,MutableInt idc) {

        return null;
    }
}
