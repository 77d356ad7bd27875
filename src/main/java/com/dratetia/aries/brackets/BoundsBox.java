package com.dratetia.aries.brackets;

import android.graphics.Rect;

import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;

/**
 * An empty box that only takes up the given bounds; templates use it as a spacer or as the
 * touch area around a symbol.
 */
public class BoundsBox extends InteractiveBox {

    private final Rect fixedBounds;

    public BoundsBox(LayoutContext context, Rect bounds) {
        super(context);
        // Copied so later changes to the caller's Rect cannot move the box.
        this.fixedBounds = new Rect(bounds);
        setBounds(new Rect(bounds));
    }

    @Override
    protected void computeBounds() {
        // Every pass restores a fresh copy of the constructor bounds, so layout never changes the
        // box's size.
        setBounds(new Rect(fixedBounds));
    }
}
