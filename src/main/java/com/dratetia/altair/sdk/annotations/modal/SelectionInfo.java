/*
 * Tracks one text selection inside a Spannable and applies or removes its styling: a background
 * span in mSpan, an optional underline span, and black text for DESIGN_1. select places these
 * spans over the range and marks MathImageSpans in it as highlighted; remove detaches mSpan,
 * strips black or white text colors and transparent removable spans, unmarks math spans, may
 * refresh the view, then clears the state. Start may be greater than end, so each range use takes
 * min and max. The spannable, span and range must be set before select or remove.
 */
package com.dratetia.altair.sdk.annotations.modal;

import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.util.MathImageSpan;
import com.dratetia.altair.sdk.util.RemovableSpan;
import com.dratetia.altair.sdk.util.ViewUtils;

/**
 * Model class for selection
 */

public class SelectionInfo {

    private static final int ONE = 1;
    private static final int WHITE = ONE;
    private static final int SEPIA = 2;
    private static final int BLACK = 3;
    private Spannable mSpannable;
    /**
     * Must be a BackgroundColorSpan whenever a MathImageSpan lies in the range, because select and
     * removeTextColor cast it without a check.
     */
    private Object mSpan;
    private Object underlineSpan;
    private int mStart;
    private int mEnd;
    private boolean isShowNoteIcon;
    private boolean isFromList;
    private int themeMode = WHITE;
    /**
     * DESIGN_1 by default, so select adds black text unless setApplicationType changes it.
     */
    private DesignVariant designType = DesignVariant.DESIGN_1;

    public SelectionInfo() {
        clear();
    }

    public SelectionInfo(CharSequence charSequence, Object span, Object noteSpan, int start, int end, boolean isNoteIcon,
                         boolean isFromList) {
        set(charSequence, span, noteSpan, start, end, isNoteIcon, isFromList);
    }

    public void set(CharSequence charSequence, Object span, Object noteSpan, int start, int end, boolean isNoteIcon,
                    boolean isFromList) {
        // A plain CharSequence is ignored and mSpannable keeps its earlier value, null in the
        // constructor, so getSelectedText then returns empty text.
        if (charSequence instanceof Spannable) {
            mSpannable = (Spannable) charSequence;
        }
        set(span, noteSpan, start, end, isNoteIcon, isFromList);
    }

    /**
     * Resets the range and flags but leaves designType and themeMode as they are, so those carry
     * over to the next selection.
     */
    public void clear() {
        mSpan = null;
        underlineSpan = null;
        mSpannable = null;
        mStart = 0;
        mEnd = 0;
        isShowNoteIcon = false;
        isFromList = false;
    }

    public int getEnd() {
        return mEnd;
    }

    public void set(Object span, Object underlineSpanToSet, int start, int end, boolean isNoteIcon, boolean isFromList) {
        mSpan = span;
        underlineSpan = underlineSpanToSet;
        mStart = start;
        mEnd = end;
        isShowNoteIcon = isNoteIcon;
        this.isFromList = isFromList;
    }

    public CharSequence getSelectedText() {
        if (mSpannable != null) {
            // Min and max let a reversed selection read the same text: start 10, end 4 gives
            // subSequence(4, 10); a negative start or an end past the length returns the empty
            // string instead.
            int start = Math.min(mStart, mEnd);
            int end = Math.max(mStart, mEnd);
            // end may equal the length, so a selection reaching the last
            // character returns its text.
            if (!(start < 0 || end > mSpannable.length()))
                return mSpannable.subSequence(start, end);
        }
        return "";
    }

    public Object getSpan() {
        return mSpan;
    }

    public Spannable getSpannable() {
        return mSpannable;
    }

    public int getStart() {
        return mStart;
    }

    public boolean isFromList() {
        return isFromList;
    }

    public boolean isShowNoteIcon() {
        return isShowNoteIcon;
    }

    /**
     * A 0-to-0 range counts as no selection. Otherwise both ends are inclusive in either
     * direction: start 8, end 3 contains offsets 3 through 8, including 8, which subSequence would
     * leave out.
     */
    public boolean offsetInSelection(int offset) {
        if (mStart == 0 && mEnd == 0)
            return false;
        return (offset >= mStart && offset <= mEnd) || (offset >= mEnd && offset <= mStart);
    }

    public void remove(SelectableTextView selectableTextView) {
        remove(mSpannable, selectableTextView);
    }

    public void remove(Spannable spannable, SelectableTextView selectableTextView) {
        if (spannable != null) {
            spannable.removeSpan(mSpan);
            // The field is replaced first because removeTextColor works on mSpannable, not on the
            // argument.
            mSpannable = spannable;
            removeTextColor();
            // The view gets the changed text through setText only when its default selection color
            // equals the highlight color for designType.
            if (selectableTextView != null && selectableTextView.getDefaultSelectionColor() == ViewUtils.getHighlightColor(designType)) {
                selectableTextView.setText(spannable);
            }
            // Must come after the span work, since removeTextColor reads mStart, mEnd and mSpan,
            // which clear resets.
            clear();
        }
    }

    /**
     * Removes the selection's black or white text color and removable spans,
     * and clears the highlight on math spans.
     */
    public void removeTextColor() {
        if (mSpannable != null) {
            // Remove black or white text color spans within the selection
            ForegroundColorSpan[] highlightedTag = mSpannable.getSpans(Math.min(mStart, mEnd), Math.max(mStart, mEnd), ForegroundColorSpan.class);
            for (ForegroundColorSpan span : highlightedTag) {
                int textColor = span.getForegroundColor();
                // Any black or white foreground span overlapping the range is removed, including
                // ones that select did not add; other colors stay.
                if (textColor == Color.BLACK || textColor == Color.WHITE)
                    mSpannable.removeSpan(span);
            }
            RemovableSpan[] anchorList = mSpannable.getSpans(Math.min(mStart, mEnd), Math.max(mStart, mEnd), RemovableSpan.class);
            for (RemovableSpan removablSpan : anchorList) {
                // Spans are removed only when isTransparent returns true.
                boolean isSpan = removablSpan.isTransparent();
                if (isSpan) {
                    mSpannable.removeSpan(removablSpan);
                }
            }

            MathImageSpan[] expressionSpans = mSpannable.getSpans(Math.min(mStart, mEnd), Math.max(mStart, mEnd), MathImageSpan.class);
            for (MathImageSpan expressionSpan : expressionSpans) {
                // mSpan must be a non-null BackgroundColorSpan here; its color is passed with
                // false to unmark the math span.
                BackgroundColorSpan spanToBeRestored = (BackgroundColorSpan) mSpan;
                expressionSpan.setHighlight(spanToBeRestored.getBackgroundColor(), false);
            }
        }
    }

    /**
     * Applies the spans to mSpannable, then shows it in the view; with a null spannable neither
     * step runs.
     */
    public void select(SelectableTextView selectableTextView) {
        select(mSpannable);
        if (selectableTextView != null && mSpannable != null) {
            selectableTextView.setText(mSpannable);
        }
    }

    private void select(Spannable spannable) {
        if (spannable != null && spannable.length() > 0) {
            spannable.removeSpan(mSpan);
            spannable.setSpan(mSpan, Math.min(mStart, mEnd), Math.max(mStart, mEnd), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if (designType == DesignVariant.DESIGN_1) {
                spannable.setSpan(new ForegroundColorSpan(Color.BLACK), Math.min(mStart, mEnd), Math.max(mStart, mEnd),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // Mark math spans within the selection as highlighted
            MathImageSpan[] expressionSpans = spannable.getSpans(Math.min(mStart, mEnd), Math.max(mStart, mEnd), MathImageSpan.class);

            for (MathImageSpan expressionSpan : expressionSpans) {
                BackgroundColorSpan spanToBeRestored = (BackgroundColorSpan) mSpan;
                expressionSpan.setHighlight(spanToBeRestored.getBackgroundColor(), true);
            }

            // remove detaches only mSpan, so this underline stays on the Spannable after remove.
            if (underlineSpan != null) {
                spannable.setSpan(underlineSpan, Math.min(mStart, mEnd), Math.max(mStart, mEnd), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    public void setEnd(int end) {
        mEnd = end;
    }

    public void setFromList(boolean isFromList) {
        this.isFromList = isFromList;
    }

    public void setShowNoteIcon(boolean isshowNoteIcon) {
        isShowNoteIcon = isshowNoteIcon;
    }

    public void setSpan(CharacterStyle span) {
        mSpan = span;
    }

    public void setSpannable(Spannable spannable) {
        mSpannable = spannable;
    }

    public void setStart(int start) {
        mStart = start;
    }

    public void setApplicationType(DesignVariant designVariant) {
        designType = designVariant;
    }

    public void setThemeMode(int mode) {
        themeMode = mode;
    }
}
