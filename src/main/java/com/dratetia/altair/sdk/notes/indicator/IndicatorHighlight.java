/*
 * Bundles what NoteIndicators needs for one note icon. The context is used to create the icon, the
 * highlight's id to build the icon's tag, and the start offset to find the line of text. Offsets
 * are character positions in the element's displayed text.
 */
package com.dratetia.altair.sdk.notes.indicator;

import android.content.Context;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.model.BaseElement;

/**
 * A highlight with a note, the element it is on and, for text, the character range of the
 * highlight in that element.
 */
public class IndicatorHighlight {
    private final Context context;
    private final CITHighlight highlight;
    private final BaseElement element;
    private final int startOffset;
    private final int endOffset;

    public IndicatorHighlight(Context context, CITHighlight highlight, BaseElement element) {
        // -1 marks the absence of a text range; attachToText then keeps the icon level with the
        // top of the view.
        this(context, highlight, element, -1, -1);
    }

    public IndicatorHighlight(Context context, CITHighlight highlight, BaseElement element, int startOffset, int endOffset) {
        this.context = context;
        this.highlight = highlight;
        this.element = element;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public Context getContext() {
        return context;
    }

    public CITHighlight getHighlight() {
        return highlight;
    }

    public BaseElement getElement() {
        return element;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }
}
