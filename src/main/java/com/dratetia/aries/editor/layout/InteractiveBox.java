package com.dratetia.aries.editor.layout;

import com.dratetia.aries.keyside.KeySide;

/**
 * The InteractiveBox defines an API for the interactive objects in the layout.
 * The base implementations do nothing.
 */

public abstract class InteractiveBox extends LayoutBox {

    /**
     * True if this box can be selected. Returns false by default.
     */

    public boolean isSelectable() {
        return false;
    }

    /**
     * This method should return true if and only if this box can accept a user
     * input of a MathContainer. Returns false by default.
     */

    public boolean acceptsInput(MathContainer target) {
        return false;
    }

    /**
     * Moves the given cursor according to the key side and returns the new
     * cursor. Returns null by default.
     */

    public MathContainer moveCursor(MathContainer cursor, KeySide keySide) {
        // A null result means this box does not move the cursor, so callers must handle it.
        return null;
    }

    /**
     * Changes the internal cursor position for this LayoutBox.
     */

    public void setCursorIndex(MathContainer cursor, int index) {

    }
    
    /***
     * add start cursor to this mathcontainer
     */
    
    public void attachCursor(InteractiveBox editBox, KeySide keyside) 
    {
    	
    }

    /**
     * create a cursor to access layout editing kind of interactive box.
     * Returns null by default.
     */

    public MathContainer createCursor(KeySide keySide) {
        // A null result means this box offers no cursor.
        return null;
    }

    /**
     * The constructor is protected, so only subclasses create interactive boxes.
     */
    protected InteractiveBox(LayoutContext context) {
        super(context);

    }
}
