package com.dratetia.altair.sdk.notes.indicator;

import android.view.View;

/**
 * The view (text or image) a note indicator is placed beside.
 */
public class IndicatorAnchor {
    private final View anchorView;

    public IndicatorAnchor(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * attachToText casts this to TextView without a check, so text anchors must be TextViews.
     */
    public View getAnchorView() {
        return anchorView;
    }
}
