/*
 * Converts a page-level PDF text selection to and from the app's Highlight record, storing the
 * ordered selection rects as Gson JSON. toHighlight writes the record; the Highlight constructor
 * reads it back, parsing only the JSON before the first '@'. The constructor also keeps the full
 * stored string, so a later toHighlight writes it back unchanged instead of re-serializing the
 * rects.
 */
package com.melvivik.android.gutenberg.pdf;

import android.graphics.RectF;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melvivik.android.vegareader.model.Highlight;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class PDFHighlight {

    // The engine type (foxit_v2) stored with each highlight
    private static final String FOXIT_ENGINE = "foxit_v2";

    /**
     * Page index; toHighlight stores it both as the numeric page index and, as a string, as the
     * page id.
     */
    public int index;
    public String selectedText;
    // Rects covering the selected text (ordered)
    public ArrayList<RectF> textRects;
    public String color;
    public String note;
    public boolean shared = false;
    /**
     * Set only by the Highlight constructor; when non-null, toHighlight reuses it verbatim,
     * keeping any text after '@'.
     */
    private String serializedHighlight;

    public PDFHighlight(int index, String selectedText, ArrayList<RectF> textRects, String color) {
        this.index = index;
        this.selectedText = selectedText;
        this.textRects = textRects;
        this.color = color;
    }

    public Highlight toHighlight() {
        Highlight highlight = new Highlight();
        highlight.setPageId(Integer.toString(index));
        highlight.setPageIndex(index);
        highlight.setNote(note);
        highlight.setBookType(11);
        highlight.setColor(color);
        highlight.setShared(shared);

        if (serializedHighlight != null) {
            highlight.setSerializedHighlight(serializedHighlight);
        } else if (textRects != null) {
            Gson gson = new GsonBuilder().create();
            String serializedRects = gson.toJson(textRects);
            highlight.setSerializedHighlight(serializedRects);
        }

        highlight.setHighlightText(selectedText);
        highlight.setHighlightEngine(FOXIT_ENGINE);
        return highlight;
    }

    public PDFHighlight(Highlight highlight) {
        index = highlight.getPageIndex();
        selectedText = highlight.getHighlightText();
        color = highlight.getColor();
        note = highlight.getNote();
        shared = highlight.getShared();

        Type type = new TypeToken<ArrayList<RectF>>() {}.getType();
        String serRectList = highlight.getSerializedHighlight();
        // Only the part before the first '@' holds the serialized rect list
        if (serRectList != null && serRectList.contains("@")) {
            // Pattern.quote is needed because split takes a regex; "[...]@x" yields "[...]", while
            // "@@" yields an empty array, hence the empty-string branch.
            String[] parts = serRectList.split(Pattern.quote("@"));
            if (parts.length > 0) {
                serRectList = parts[0];
            } else {
                serRectList = "";
            }
        }

        try {
            Gson gson = new Gson();
            // On a parse failure the stack trace is printed and textRects stays null.
            textRects = (ArrayList<RectF>) gson.fromJson(serRectList, type);
        } catch (Exception anyException) {
            anyException.printStackTrace();
        }

        serializedHighlight = highlight.getSerializedHighlight();
    }

}
