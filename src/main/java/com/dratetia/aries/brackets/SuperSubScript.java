/*
 * Builds a node holding a base expression with an optional superscript and subscript, and inserts
 * it at the cursor. insertScripts first tries to add a missing script to a script node just left
 * of the cursor or to the node whose base box holds the cursor. Failing that, it creates a new
 * node, selects a base from the nodes left of the cursor, copies that selection into the base box,
 * inserts the node and places the cursor. When the token just left of the cursor is one of the
 * closer strings, findInsertIndex walks back to its balancing opener so a whole bracketed group
 * becomes the base. clearChildren places the scripts at the base's right edge, and the cursor
 * methods step base, superscript, subscript in that order.
 */
package com.dratetia.aries.brackets;

import android.graphics.Point;
import android.graphics.Rect;

import com.dratetia.aries.keyside.KeySide;
import com.dratetia.aries.editor.layout.Cursor;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SuperSubScript extends InteractiveBox {
    private MathContainer baseBox;
    private MathContainer subscriptBox;
    private MathContainer superscriptBox;
    private boolean hasSuperscript;
    private boolean hasSubscript;
    /**
     * Copies of Symbol.openers and Symbol.closers; findInsertIndex treats an opener and a closer
     * as a pair when they sit at the same index in these lists.
     */
    private List<String> openingTokens;
    private List<String> closingTokens;


    private SuperSubScript(LayoutContext context, boolean hasSuperscript, boolean hasSubscript) {
        super(context);
        baseBox = new MathContainer(context);
        superscriptBox = new MathContainer(context);
        subscriptBox = new MathContainer(context);

        baseBox.parent = this;
        superscriptBox.parent = this;
        subscriptBox.parent = this;

        // Both script boxes get a reduced scale at construction, whether or not they are shown.
        subscriptBox.setScale(0.8f,0.5f);
        superscriptBox.setScale(0.8f,0.5f);

        this.hasSuperscript = hasSuperscript;
        this.hasSubscript = hasSubscript;

        openingTokens = new ArrayList<String>(Arrays.asList(Symbol.openers));
        closingTokens = new ArrayList<String>(Arrays.asList(Symbol.closers));
    }

    public static void insertScripts(LayoutContext context, boolean hasSuperscript, boolean hasSubscript, boolean openSuperScript) {
        Cursor cursor = context.layoutHelper;
        InteractiveBox precedingNode = null;
        // The node just left of the cursor, or null when the cursor is at the start of its
        // container.
        if (cursor.offset > 0) {
            precedingNode = cursor.container.children2.get(cursor.offset - 1);
        }

        MathContainer container = context.layoutHelper.container;
        LayoutBox parent = container.parent;
        if (parent instanceof SuperSubScript) {
            SuperSubScript scripts = (SuperSubScript) parent;

            // If subscripting the base container, apply to the script container
            if (container == scripts.baseBox) {
                precedingNode = scripts;
            }
        }

        // At most one script is added per call, the superscript taking precedence; when the
        // requested scripts are already present, control falls through and a new node is built.
        if (precedingNode instanceof  SuperSubScript) {
            SuperSubScript scripts = (SuperSubScript) precedingNode;

            if (!scripts.hasSuperscript && hasSuperscript) {
                // If a superscript/subscript is already here, just add one
                scripts.hasSuperscript = true;
                context.layoutHelper.setPosition(scripts.superscriptBox, 0);
                return;
            } else if (!scripts.hasSubscript && hasSubscript) {
                // If a superscript/subscript is already here, just add one
                scripts.hasSubscript = true;
                context.layoutHelper.setPosition(scripts.subscriptBox, 0);
                return;
            }
        }

        // Created with one or no scripts attached
        SuperSubScript scripts = new SuperSubScript(context, hasSuperscript, hasSubscript);


        // cursor2 is the same cursor as before; tokenText becomes the text of the node left of the
        // cursor, or stays empty at offset 0.
        Cursor cursor2 = context.layoutHelper;
        String tokenText = "";
        if (cursor2.offset > 0) {
            InteractiveBox newText = cursor2.container.children2.get(cursor2.offset - 1);
            if (newText != null) tokenText = newText.toString();
        }

        // With no selection and no closer to the left, the base is the single preceding node: at
        // offset 3 the selection becomes indices 2 to 3. findOperator(-1) supplies the start only
        // when the offset is 0.
        if (!context.layoutHelper.hasSelection() && !scripts.closingTokens.isEmpty() && !scripts.closingTokens.contains(tokenText)) {
            int insertIndex = context.layoutHelper.findOperator(-1);
            int currentPosition =  context.layoutHelper.offset;
            if (currentPosition > 0)
                insertIndex = currentPosition - 1;

            context.layoutHelper.setSelection(context.layoutHelper.container, insertIndex, context.layoutHelper.offset);
        } else if (!context.layoutHelper.hasSelection()) {
            // A closer to the left makes the base reach back to its matching opener, e.g. "(",
            // "a", ")" with offset 3 selects 0 to 3; if no opener is found (-1), the base falls
            // back to the single preceding node.
            int closerTokenIndex = scripts.closingTokens.indexOf(tokenText);
            int findInsertIndex = findInsertIndex(context, scripts, closerTokenIndex);
            if (-1 == findInsertIndex) findInsertIndex = context.layoutHelper.offset - 1;

            context.layoutHelper.setSelection(context.layoutHelper.container, findInsertIndex, context.layoutHelper.offset);
        }

        if (context.layoutHelper.hasSelection()) {
            // Copy selected range into argument
            scripts.baseBox.children2.addAll(0, context.layoutHelper.getSelection());

            // Insert after
            context.layoutHelper.insertNode(scripts);
        }

        // The cursor stays in the base only when it is empty and openSuperScript is false;
        // otherwise it goes to the start of the superscript if requested, else the subscript.
        if (scripts.baseBox.isEmpty() && !openSuperScript) {
            // Nothing to copy, leave cursor in base
            context.layoutHelper.setPosition(scripts.baseBox, scripts.baseBox.children2.size());
        } else {
            // Begins editing the new script
            if (hasSuperscript) {
                context.layoutHelper.setPosition(scripts.superscriptBox, 0);
            } else if (hasSubscript) {
                context.layoutHelper.setPosition(scripts.subscriptBox, 0);
            }
        }
    }

    /**
     * Walks left from the node before the cursor, counting only tokens of the pair at
     * closerTokenIndex: each closer adds one level and each opener removes one, stopping when an
     * opener brings the level to 0. For "(", "(", "x", ")", ")" at offset 5 the levels go 1, 2, 2,
     * 1, 0 and index 0 is returned; with no balancing opener the loop ends at -1.
     */
    private static int findInsertIndex(LayoutContext context, SuperSubScript scripts, int closerTokenIndex) {
        String tokenText = "";
        int insertIndex = context.layoutHelper.offset - 1;
        int nestingLevel = 0;

        while (insertIndex >= 0) {
            InteractiveBox newText = context.layoutHelper.container.children2.get(insertIndex);

            // A null child leaves tokenText holding the previous node's text.
            if (newText != null) tokenText = newText.toString();

            if (!scripts.closingTokens.isEmpty() && scripts.closingTokens.contains(tokenText)) {
                int openerTokenIndex = scripts.closingTokens.indexOf(tokenText);
                if (closerTokenIndex == openerTokenIndex) nestingLevel++;
            }

            if (!scripts.openingTokens.isEmpty() && scripts.openingTokens.contains(tokenText)) {
                int openerTokenIndex = scripts.openingTokens.indexOf(tokenText);
                if (closerTokenIndex == openerTokenIndex) nestingLevel--;

                if ((closerTokenIndex == openerTokenIndex) && (nestingLevel == 0)) {
                    break;
                }
            }

            insertIndex--;
        }
        return insertIndex;
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        Rect baseRect = baseBox.getBounds();
        children.put(baseBox, new Point(0, 0));

        if (hasSuperscript) {
            Rect superRect = superscriptBox.getBounds();
            // smallScript is true when the script is taller than a third of the base: with a base
            // 90 high and a superscript 40 high, 120 > 90 holds, so the superscript's bottom is
            // placed 40 / 3 below the base top. Otherwise its top is aligned with the base top.
            boolean smallScript = superRect.height() * 3 > baseRect.height();

            if (smallScript) {
                float superscriptY = baseRect.top + superRect.height() / 3f;

                children.put(superscriptBox, new Point(baseRect.right, (int) superscriptY - superRect.bottom));
            } else {
                children.put(superscriptBox, new Point(baseRect.right, baseRect.top - superRect.top));
            }
        }
        if (hasSubscript) {
            Rect subRect = subscriptBox.getBounds();
            boolean smallScript = subRect.height() * 3 > baseRect.height();

            // Mirrors the superscript rule: when true, the subscript's top is placed a third of
            // its height above the base bottom; otherwise its bottom is aligned with the base
            // bottom.
            if (smallScript) {
                float subscriptY = baseRect.bottom - subRect.height() / 3f;
                children.put(subscriptBox, new Point(baseRect.right, (int) subscriptY - subRect.top));
            } else {
                children.put(subscriptBox, new Point(baseRect.right, baseRect.bottom - subRect.bottom));
            }
        }
    }

    @Override
    public boolean isSelectable() {
        boolean consumed = false;

        // Moves the cursor left and reports true when the base or any enabled script has content.
        if (hasUnfilledBox()) {
            context.layoutHelper.moveCursor(KeySide.LEFT);
            consumed = true;
        }

        return consumed;
    }

    @Override
    public boolean acceptsInput(MathContainer mathContainer) {
        boolean consumed = false;

        // From the base, the cursor moves left only when some shown box has content; from the
        // superscript it goes to the end of the base, and from the subscript to the end of the
        // superscript when present, else the base. Input from either script box is always
        // consumed.
        if (mathContainer == baseBox) {
            // Left key on empty cursor
            if (!baseBox.isEmpty() || (hasSuperscript && !superscriptBox.isEmpty())
                    || (hasSubscript && !subscriptBox.isEmpty()) ) {
                consumed = true;

                context.layoutHelper.moveCursor(KeySide.LEFT);
            }
        } else if (mathContainer == superscriptBox) {
            context.layoutHelper.setPosition(baseBox, baseBox.children2.size());
            consumed = true;

        } else if (mathContainer == subscriptBox) {
            if (hasSuperscript) {
                context.layoutHelper.setPosition(superscriptBox, superscriptBox.children2.size());
            } else {
                context.layoutHelper.setPosition(baseBox, baseBox.children2.size());
            }

            consumed = true;
        }

        return consumed;
    }

    @Override
    public String toString() {
        // The base is always braced and the scripts follow as ^{} then _{}, e.g. base x with
        // superscript 2 gives "{x}^{2}".
        String contents = "{" + baseBox.toString() + "}";

        if (hasSuperscript) {
            contents += "^{" + superscriptBox.toString() + "}";
        }
        if (hasSubscript) {
            contents += "_{" + subscriptBox.toString() + "}";
        }

        return contents;
    }

    @Override
    public MathContainer createCursor(KeySide keySide) {
        // Entering from the left lands in the base; from the right it lands in the subscript if
        // present, otherwise the superscript.
        return (keySide == KeySide.LEFT) ? baseBox : (hasSubscript) ? subscriptBox : superscriptBox;
    }

    @Override
    public MathContainer moveCursor(MathContainer mathContainer, KeySide keySide) {
        MathContainer container = null;

        // Right from the base goes to the superscript when present, otherwise the subscript; left
        // steps back the other way, and null means the move leaves this node.
        if ((mathContainer == baseBox) && (keySide == KeySide.RIGHT)) {
            container = (hasSuperscript) ? superscriptBox : subscriptBox;
        } else if (hasSuperscript && (mathContainer == superscriptBox)) {
            if (keySide == KeySide.LEFT) {
                container = baseBox;
            } else if (hasSubscript && (keySide == KeySide.RIGHT)) {
                container = subscriptBox;
            }
        } else if (hasSubscript && (mathContainer == subscriptBox) && (keySide == KeySide.LEFT)) {
            container = (hasSuperscript) ? superscriptBox : baseBox;
        }

        return container;
    }

    /**
     * True when the base or any enabled script has content; disabled script boxes are ignored.
     */
    public boolean hasUnfilledBox() {
        return !baseBox.isEmpty() || (hasSuperscript && !superscriptBox.isEmpty())
                || (hasSubscript && !subscriptBox.isEmpty());
    }
}
