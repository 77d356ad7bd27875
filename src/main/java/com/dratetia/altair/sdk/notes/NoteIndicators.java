/*
 * Places a note icon in a FrameLayout container beside the content. Both public methods post their
 * work to the anchor view's message queue and then call addIndicator with a top offset in pixels.
 * addIndicator tags each icon with the highlight id joined to the resource id. If a view with that
 * tag already exists it adds nothing, so repeated calls for the same pair leave one icon.
 */
package com.dratetia.altair.sdk.notes;

import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.notes.indicator.IndicatorAnchor;
import com.dratetia.altair.sdk.notes.indicator.IndicatorHighlight;
import com.dratetia.altair.sdk.notes.indicator.IndicatorPosition;

/**
 * Puts a note icon in a row's indicator container, level with the highlighted text or image that
 * carries a note. One icon per highlight and resource.
 */
public final class NoteIndicators {

    private NoteIndicators() {
    }

    /** Icon level with the top of the highlighted image. */
    public static void attachToImage(IndicatorHighlight highlight, IndicatorPosition position,
                                     IndicatorAnchor anchor, FrameLayout container) {
        View anchorView = anchor.getAnchorView();
        // post runs the block later on the view's queue, after a pending layout pass, so getTop
        // reflects the placed position.
        anchorView.post(() -> addIndicator(highlight, position, container, anchorView.getTop()));
    }

    /** Icon level with the first line of the highlighted text range. */
    public static void attachToText(IndicatorHighlight highlight, IndicatorPosition position,
                                    IndicatorAnchor anchor, FrameLayout container) {
        TextView textView = (TextView) anchor.getAnchorView();
        textView.post(() -> {
            int top = textView.getTop();
            Layout layout = textView.getLayout();
            // The layout is null before the text is laid out, and the offset is -1 when no text
            // range was given; in either case the icon stays level with the view's top. Example:
            // view top 200 and an offset on a line whose top is 48 give a margin of 248.
            if (layout != null && highlight.getStartOffset() >= 0) {
                top += layout.getLineTop(layout.getLineForOffset(highlight.getStartOffset()));
            }
            addIndicator(highlight, position, container, top);
        });
    }

    private static void addIndicator(IndicatorHighlight highlight, IndicatorPosition position,
                                     FrameLayout container, int top) {
        // A missing container, or a highlight without its CITHighlight, adds nothing.
        if (container == null || highlight.getHighlight() == null) {
            return;
        }
        // Concatenated as a string, e.g. id "h1" and resource "r2" give the tag "h1r2", which the
        // duplicate check below looks up.
        String tag = highlight.getHighlight().getId() + position.getResourceId();
        if (container.findViewWithTag(tag) != null) {
            return;
        }
        ImageView icon = new ImageView(highlight.getContext());
        icon.setImageResource(R.drawable.ic_content_selector_new_note_updated);
        icon.setTag(tag);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The offset becomes a top margin, so the icon sits that many pixels below the container's
        // top.
        params.topMargin = top;
        container.addView(icon, params);
    }
}
