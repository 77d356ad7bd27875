package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;
import com.dratetia.aries.keyside.KeySide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A single opening or closing bracket; an opener's body holds what follows it, a closer's body
 * holds what precedes it.
 */
public class Bracket extends InteractiveBox {

    private String symbol;

    private float widthScale = 1.0f;
    private float heightScale = 1.0f;

    private MathContainer body;
    private KeySide side;
    private List<String> openers;
    private List<String> closers;

    private Bracket(LayoutContext context, String symbol) {
        super(context);

        body = new MathContainer(context);
        this.symbol = symbol;
        side = null;
        body.parent = this;
        openers = new ArrayList<>(Arrays.asList(Symbol.openers));
        closers = new ArrayList<>(Arrays.asList(Symbol.closers));
    }


    /**
     * Called on a closer whose body has content; assumes parent is a MathContainer owned by a box,
     * or the casts fail.
     */
    private void mergeWithOuter() {
        MathContainer container = (MathContainer) parent;
        InteractiveBox bracket = (InteractiveBox) container.parent;
        if(bracket instanceof Bracket) {
            // If the enclosing bracket is an opener, its contents are spliced in place of it in
            // the outer container.
            if (-1 != openers.indexOf(((Bracket) bracket).symbol)) {
                // Merge container's children with bracket's container children
                MathContainer outerContainer = (MathContainer) bracket.parent;
                int position = outerContainer.children2.indexOf(bracket);

                outerContainer.children2.addAll(position, container.children2);
                // The enclosing bracket was shifted right by the added nodes, so it now sits at
                // position plus the number of added nodes.
                outerContainer.children2.remove(position + container.children2.size());
                context.layoutHelper.setPosition(outerContainer, outerContainer.children2.size());
            } else {
                removeSelf(true);
            }
        }
    }

    /**
     * Removes indexes fromStart - 1 down to 0, dropping the first fromStart children.
     */
    private static void removeLeading(MathContainer container, int fromStart) {
        for (int i = fromStart - 1; i >= 0; i--) {
            if (!container.children2.isEmpty()) {
                container.children2.remove(i);
            }
        }
    }

    /**
     * Keeps only the first fromStart children by removing from the end.
     */
    private static void removeTrailing(MathContainer container, int fromStart) {
        for (int i = container.children2.size(); i > fromStart; i--) {
            if (!container.children2.isEmpty()) {
                container.children2.remove(i - 1);
            }
        }
    }

    public static void insertBracket(LayoutContext context, String symbol) {

        Bracket bracket = new Bracket(context, symbol);
        int fromStart = 0;
        int fromEnd = 0;
//     If there is no selection, select the content that goes into the new bracket
        if (!context.layoutHelper.hasSelection()) {
            {
//                 If we are opening a bracket
                if (!bracket.openers.isEmpty() && bracket.openers.contains(symbol)) {
//                      We just opened a bracket like the last one we closed, Ex. ()
                    if (context.layoutHelper.container.parent instanceof Bracket) {
                        // The cursor sits inside a closer, such as after ")(", so its content up
                        // to the cursor is moved out before the new opener.
                        if (-1 != bracket.closers.indexOf(((Bracket) context.layoutHelper.container.parent).symbol)) {

                            MathContainer tempContainer = context.layoutHelper.container;
                            // Children List from start to the point of opening the new bracket
                            List<InteractiveBox> tempList = tempContainer.children2.subList(0, context.layoutHelper.offset);
                            InteractiveBox lastOpener = (InteractiveBox) tempContainer.parent;
                            // Now that we have the children, we can remove them from the container

                            MathContainer outerContainer = (MathContainer) lastOpener.parent;
                            InteractiveBox outerParent = (InteractiveBox) outerContainer.parent;
                            // If the last opener is in another opener like ({})!

                            if (outerParent instanceof Bracket) {
                                Bracket outer2 = (Bracket) outerParent;
                                int outer2Position = outer2.body.children2.indexOf(lastOpener);
                                // Inserted before the closer inside the enclosing bracket, then
                                // the cursor container becomes the outer one.
                                outer2.body.children2.addAll(outer2Position, tempList); // Add the children
                                removeLeading(((Bracket)context.layoutHelper.container.parent).body,
                                        context.layoutHelper.offset); // Remove replicated children
                                context.layoutHelper.container = outerContainer;
                            } else {
                                // If the last opener is by itself and outside!
                                int outer1Position = outerContainer.children2.indexOf(lastOpener);
                                outerContainer.children2.addAll(outer1Position, tempList);
                                removeLeading(((Bracket)context.layoutHelper.container.parent).body,
                                        context.layoutHelper.offset);
                                context.layoutHelper.container = outerContainer;
                                context.layoutHelper.setPosition(outerContainer, outer1Position + context.layoutHelper.offset);
                            }
                        }
                    }

                    // Select from the cursor until the end of the container
                    fromStart = context.layoutHelper.offset;
                    // Negative offsets are clamped to 0; fromEnd stays 0 for an empty container.
                    if (fromStart <= 0) {
                        fromStart = 0; // Valid range
                    }
                    if (!context.layoutHelper.container.children2.isEmpty()) {
                        fromEnd = context.layoutHelper.container.children2.size(); // The end of the container
                    }
                }
                else {
//                   If we are closing a bracket
                    if (!bracket.closers.isEmpty() && bracket.closers.contains(symbol)) {
                        // Select from the start of the container to the current position
                        fromEnd = context.layoutHelper.offset; // Set the end to where we are

//                                We just closed a bracket like the last one we opened, Ex. ()
                        if (context.layoutHelper.container.parent instanceof Bracket) {
                            // Inside an opener, the content after the cursor is moved out after
                            // that opener so the new closer only wraps the part before it.
                            if (-1 != bracket.openers.indexOf(((Bracket) context.layoutHelper.container.parent).symbol)) {

                                // We are at the end of the previous bracket element: only thing to do is move
                                // the rest out after the bracket
                                MathContainer tempContainer = context.layoutHelper.container;

                                //List that comes after the bracket section
                                List<InteractiveBox> tempList = tempContainer.children2.subList(context.layoutHelper.offset, tempContainer.children2.size());

                                InteractiveBox lastClose = (InteractiveBox) tempContainer.parent;

                                // Now that we have the children, we can remove them from the container

                                MathContainer outerContainer = (MathContainer) lastClose.parent;
                                InteractiveBox outerParent = (InteractiveBox) outerContainer.parent;
                                // If the last closer is in another closer like ({})!

                                if (outerParent instanceof Bracket) {
                                    Bracket outer2 = (Bracket) outerParent;
                                    int outer2Position = outer2.body.children2.indexOf(lastClose);
                                    // Added after the opener, one past its index, then the moved
                                    // nodes are cut from the cursor container.
                                    outer2.body.children2.addAll(outer2Position + 1, tempList); // Add the children

                                    removeTrailing(context.layoutHelper.container, context.layoutHelper.offset);
                                } else {
                                    int outer1Position = outerContainer.children2.indexOf(lastClose);
                                    // If the last closer is by itself and outside!
                                    outerContainer.children2.addAll(outer1Position + 1, tempList);
                                    removeTrailing(context.layoutHelper.container, context.layoutHelper.offset);

                                }

                            }
                        }

                        fromStart = 0;
                    }
                }
            }
            // The selection is set even when empty, so insertNode still has a range to replace.
            context.layoutHelper.setSelection(context.layoutHelper.container, fromStart, fromEnd);

            if (context.layoutHelper.hasSelection() && !context.layoutHelper.getSelection().isEmpty()) {
                bracket.body.children2.addAll(0, context.layoutHelper.getSelection());
            }

        }

        // The bracket replaces the selection, so the captured nodes now live only in its body.
        context.layoutHelper.insertNode(bracket);

        // Move the cursor inside the bracket's body
        context.layoutHelper.setPosition(bracket.body, bracket.body.children2.size());

        // If we just closed a bracket
        if (!bracket.closers.isEmpty() && bracket.closers.contains(symbol)) {
            // For a closer the cursor leaves the body; if that lands inside an opener, it steps
            // out once more past the matched pair.
            context.layoutHelper.moveCursor(KeySide.RIGHT); // Move the cursor outside the bracket
//                If we are closing an open bracket, move out again
            if (context.layoutHelper.container.parent instanceof Bracket) {
                if (-1 != bracket.openers.indexOf(((Bracket) context.layoutHelper.container.parent).symbol)) {
                    // Move out again
                    context.layoutHelper.moveCursor(KeySide.RIGHT);
                }
            }
        }

        // An opener whose body starts with a closer steps right once more so the cursor passes
        // that closer.
        if (!bracket.openers.isEmpty() && bracket.openers.contains(symbol)) {
            if (!bracket.body.children2.isEmpty()) {
                InteractiveBox front = bracket.body.children2.get(0);
                if(front instanceof Bracket) {
                    if (-1 != bracket.closers.indexOf(((Bracket) front).symbol)) {
                        // Move out again
                        context.layoutHelper.moveCursor(KeySide.RIGHT);
                    }
                }
            }
        }
    }

    /**
     * Called when an opener's body is non-empty; throws if the last child is missing.
     */
    private void absorbCloser() {
        // Find last child
        List<InteractiveBox> lastChildList = body.children2;
        InteractiveBox lastChild = lastChildList.get(lastChildList.size() - 1);

//            If the last child is also a closer in a row
        if (lastChild instanceof Bracket) {
            if (-1 != closers.indexOf(((Bracket) lastChild).symbol)) {
                // We either have the same opener and closer, like {}, or we have opener and closer not being the
                // same, like <[]>. Therefore, instead of replacing the whole child, merge the contents
                if (!((Bracket) lastChild).body.children2.isEmpty()) {
                    // The closer's contents go before the closer itself, so the closer stays last
                    // and is removed below.
                    body.children2.addAll(body.children2.size() - 1, ((Bracket) lastChild).body.children2);
                }

                int lastIndex = 0;

                if (!body.children2.isEmpty()) {
                    lastIndex = body.children2.size() - 1;
                }

                // Remove the last child from the list
                body.children2.remove(lastIndex);

                // Move cursor inside container
                context.layoutHelper.setPosition(body, body.children2.size());
            }
        }
    }
    /**
     * Selects this bracket and replaces it with its body's children.
     */
    private void removeSelf(boolean replaceWithChildren) {
        if (parent instanceof MathContainer) {
            MathContainer parentContainer = (MathContainer) parent;
            int position = parentContainer.children2.indexOf(this);

            context.layoutHelper.setSelection(parentContainer, position, position + 1);

            context.layoutHelper.insertNodes(body.children2);
            // Only when true is the cursor put back where the bracket was; otherwise insertNodes
            // leaves it.
            if (replaceWithChildren) {
                context.layoutHelper.setPosition(parentContainer, position);
            }
        }
    }

    public String getSymbol(){
        return symbol;
    }

    @Override
    protected void drawContent(Canvas canvas, float x, float y) {
        super.drawContent(canvas, x, y);

        context.style.applyScale(widthScale, heightScale);

        // Align the bracket glyph with the bottom of the body
        Rect tbr = new Rect();
        // Only the first character is measured, so symbol must be non-empty.
        context.style.getTextPaint().getTextBounds(symbol, 0, 1, tbr);

        // Shifts the glyph so its bottom meets the body's bottom.
        float y_off = (float) body.getBounds().bottom - (float) tbr.bottom;

        if (!openers.isEmpty() && openers.contains(symbol)) {
            canvas.drawText(symbol, x, y + y_off, context.style.getTextPaint());
        }
        // A closer is drawn at the body's right edge, matching the offset given in clearChildren.
        if (!closers.isEmpty() && closers.contains(symbol)) {
            canvas.drawText(symbol, x + body.getBounds().right, y + y_off, context.style.getTextPaint());
        }

        context.style.applyScale(1, 1); // Reset scale factor to its original
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        Rect tempBounds = body.getBounds();
        Rect interactiveBounds = new Rect();

        // Body height in text sizes; a body as tall as the text gives 1.
        float newScale = tempBounds.height() / context.style.getTextSize();

        // Width grows a fifth as fast as height and is capped at 1.2; for newScale 2 it is 1.2.
        this.widthScale = Math.min(1 + 0.20f * (newScale - 1), 1.2f);
        // #HACK Add 5%
        this.heightScale = 1.05f * newScale;
        interactiveBounds.top = (int) (tempBounds.centerY() - heightScale * context.style.getTextSize() * 0.5f);
        interactiveBounds.bottom = (int) (tempBounds.centerY() + heightScale * context.style.getTextSize() * 0.5f);
        // Scale accordingly
        interactiveBounds.right = (int) (context.style.getTextPaint().measureText(symbol) * widthScale);

        // An opener puts its glyph box first and the body after it; a closer puts the body first.
        if (!openers.isEmpty() && openers.contains(symbol)) {
            children.put(new BoundsBox(context, interactiveBounds), new Point(0, 0));
            children.put(body, new Point((int) (interactiveBounds.width()), 0));
        }
        if (!closers.isEmpty() && closers.contains(symbol)) {
            children.put(new BoundsBox(context, interactiveBounds), new Point(tempBounds.right, 0));
            children.put(body, new Point(0, 0));
        }
    }

    @Override
    public boolean isSelectable() {
        boolean removed = false;
        if (!body.isEmpty()) {
            removed = true;
            // Deleting into a non-empty opener absorbs a trailing closer; otherwise the bracket is
            // replaced by its contents.
            if (!openers.isEmpty() && openers.contains(symbol)) // We are opening a bracket
            {
                absorbCloser();
            } else {
                removeSelf(false);
            }
        } else {
            removeSelf(false);
        }

        return removed;
    }

    @Override
    public boolean acceptsInput(MathContainer attach) {
        boolean removed = false;
        if (attach == body) {
            if (!body.isEmpty()) {
                removed = true;
                // A closer with content merges with an enclosing opener; an opener is unwrapped
                // and the cursor kept at its spot.
                if (!closers.isEmpty() && closers.contains(symbol)) {
                    mergeWithOuter();
                } else {
                    removeSelf(true);
                }
            }
        }

        return removed;
    }

    @Override
    public void attachCursor(InteractiveBox box, KeySide side) {
        if (side == this.side) {
            this.side = null;
        }
    }

    @Override
    public String toString() {
        String temp = "";
        switch (symbol) {
            case "(":
                temp = temp + "\\openbracket";
                break;

            case "[":
                temp = temp + "\\opensquarebracket";
                break;

            case "{":
                temp = temp + "\\opencurlybracket";
                break;

            case ")":
                temp = temp + "\\closebracket";
                break;

            case "]":
                temp = temp + "\\closesquarebracket";
                break;

            case "}":
                temp = temp + "\\closecurlybracket";
                break;

            // An unknown symbol makes temp null, and the concatenation below then starts with
            // "null".
            default:
                temp = null;
        }

        temp = temp + "{" + body.toString() + "}";
        return temp;
    }

    @Override
    public MathContainer createCursor(KeySide side) {
        return body;
    }


    @Override
    public void setCursorIndex(MathContainer container, int offset) {
        this.side = null;
    }


}
