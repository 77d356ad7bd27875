/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-ui), which the registry does
 * not serve. Only the members the app calls.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** Holds the caption text size; the stand-in player decodes no captions to show. */
public final class SubtitleView extends View {
    private int textSizeType = TypedValue.COMPLEX_UNIT_SP;
    private float textSize;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixedTextSize(int unit, float size) {
        textSizeType = unit;
        textSize = size;
        invalidate();
    }
}
