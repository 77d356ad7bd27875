/*
 * Tracks the caret and selection inside a tree of MathContainer rows and InteractiveBox blocks,
 * and turns key codes and symbol descriptors into edits of that tree. Key input enters through
 * handleKey, which sends negative codes to handleControlKey and non-negative ones to
 * insertCharacter. insertSymbol does the same for parsed BlockSymbol values. Template inserts are
 * handed the shared LayoutContext rather than this cursor, while single boxes go through
 * insertNode and insertNodes, which first delete any selection so the new content replaces it.
 * Every move ends in setPosition or setSelection, which own the container, offset and selection
 * fields; setPosition also restarts the blink cycle that toggleBlink advances.
 */
package com.dratetia.aries.editor.layout;

import android.text.TextUtils;

import com.dratetia.aries.brackets.Bracket;
import com.dratetia.aries.brackets.BracketBlock;
import com.dratetia.aries.brackets.BracketMatrix;
import com.dratetia.aries.brackets.BracketPair;
import com.dratetia.aries.brackets.BlankTemplate;
import com.dratetia.aries.brackets.CorrectnessIcon;
import com.dratetia.aries.brackets.DoubleSubscriptBox;
import com.dratetia.aries.brackets.Dot;
import com.dratetia.aries.brackets.FractionTemplate;
import com.dratetia.aries.brackets.FunctionBlock;
import com.dratetia.aries.brackets.IntegralLimitsTemplate;
import com.dratetia.aries.brackets.IntegralTemplate;
import com.dratetia.aries.brackets.LabeledDivider;
import com.dratetia.aries.brackets.LongDivisionTemplate;
import com.dratetia.aries.brackets.NormBar;
import com.dratetia.aries.brackets.OverText;
import com.dratetia.aries.brackets.OverlineDecoration;
import com.dratetia.aries.brackets.PrefixFractionTemplate;
import com.dratetia.aries.brackets.PrimeMark;
import com.dratetia.aries.brackets.Skip;
import com.dratetia.aries.brackets.Sqrt;
import com.dratetia.aries.brackets.Sum;
import com.dratetia.aries.brackets.SumWithLimits;
import com.dratetia.aries.brackets.Symbol;
import com.dratetia.aries.brackets.SuperSubScript;
import com.dratetia.aries.brackets.TextEntryBlank;
import com.dratetia.aries.brackets.UnderTextBox;
import com.dratetia.aries.brackets.UnderlineBox;
import com.dratetia.aries.keyside.KeySide;
import com.dratetia.aries.editor.latex.BlockSymbol;
import com.dratetia.aries.equation.LatexConverter;
import com.dratetia.aries.mathlib.latex.exception.UnSupportedSymbolFormatException;
import com.dratetia.aries.util.FunctionNameTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Editing cursor: the container, a gap offset from 0 to size, and an optional half-open selection
 * [selectionStart, selectionEnd). -1 means there is no selection.
 */
public class Cursor {
    /**
     * Null until setPosition or setSelection is first called, and every editing method returns
     * early while it is null.
     */
    public MathContainer container;
    /**
     * Gap index between children: 0 is before the first child and children2.size() is after the
     * last one, so a row of three boxes has four valid offsets, 0 to 3.
     */
    public int offset;
    /**
     * Both are -1 when nothing is selected. setSelection stores them in ascending order and
     * setPosition resets them to -1.
     */
    public int selectionStart = -1, selectionEnd = -1;
    /**
     * Flipped by toggleBlink and forced back to true by every setPosition, so a moved cursor is
     * drawn at once.
     */
    boolean blinkOn = true;
    /**
     * Set by setPosition and consumed by the next toggleBlink call, which then leaves blinkOn
     * unchanged.
     */
    private boolean skipToggle = false;
    /**
     * Passed to every template, bracket and box that this class creates or inserts.
     */
    private LayoutContext context;
    /**
     * Read only in handleControlKey, to turn key codes of -100 or lower into a function name.
     */
    private FunctionNameTable symbols;

    /**
     * The container is left null here, so the cursor does nothing until a caller positions it with
     * setPosition.
     */
    public Cursor(final LayoutContext context) {
        this.context = context;
        symbols = FunctionNameTable.getInstance();
    }

    /**
     * Each remove shifts the later children left, so removing at selectionStart repeatedly deletes
     * the whole range.
     */
    private void deleteSelection() {
        if (!hasSelection()) {
            return;
        } else {
            // The count is fixed before the loop. For a selection [2, 5) there are three removes
            // at index 2, which take the children that were at 2, 3 and 4.
            int size = selectionLength();
            for (int i = 0; i < size; ++i) {
                this.container.children2.remove(selectionStart);
            }
            // selectionStart is read as the argument before setPosition clears it, so the cursor
            // lands in the gap where the removed range began.
            setPosition(container, selectionStart);
        }

    }

    /**
     * Returns the end minus the start, which is 0 when the two are equal.
     */
    private int selectionLength() {
        if (hasSelection()) {
            return selectionEnd - selectionStart;
        }
        return 0;
    }

    /**
     * Negative codes select templates and structures. Unlisted codes of -100 or lower are looked
     * up as function names. Any other unlisted code only invalidates the container.
     */
    private void handleControlKey(final int key) {
        if (container == null) {
            return;
        }
        switch (key) {
            // Brackets arrive as negated character codes
            case -123:
                Bracket.insertBracket(context, "{");
                break;
            case -125:
                Bracket.insertBracket(context, "}");
                break;
            case -91:
                Bracket.insertBracket(context, "[");
                break;
            case -93:
                Bracket.insertBracket(context, "]");
                break;
            case -40:
                Bracket.insertBracket(context, "(");
                break;
            case -41:
                Bracket.insertBracket(context, ")");
                break;

            // Function templates
            case -13:
                IntegralTemplate.create(context);
                break;
            case -14:
                IntegralLimitsTemplate.create(context);
                break;
            case -1:
                FractionTemplate.create(context);
                break;
            case -15:
                Sum.insert(context);
                break;
            case -16:
                SumWithLimits.insert(context);
                break;
            case -3:
                Sqrt.insert(context, false);
                break;
            case -4:
                Sqrt.insert(context, true);
                break;
            case -25:
                LongDivisionTemplate.create(context, true);
                break;
            case -2:
                PrefixFractionTemplate.create(context);
                break;
            case -5:
                BracketMatrix.create(context, false);
                break;
            case -9:
                BracketMatrix.create(context, true);
                break;

            case -26:
                NormBar.insert(context, NormBar.NormBarMode.NORM_BAR);
                break;
            case -27:
                NormBar.insert(context, NormBar.NormBarMode.LEFT_NORM_BAR);
                break;
            case -28:
                NormBar.insert(context, NormBar.NormBarMode.RIGHT_NORM_BAR);
                break;
            case -23:
                LabeledDivider.insertLabel(context, true, "|");
                break;
            case -24:
                LabeledDivider.insertLabel(context, true, "/");
                break;
            case -22:
                BracketBlock.insert(context, "|", BracketBlock.BracketType.LEFT_RIGHT_BRACKET);
                break;
            case -21:
                BracketPair.insert(context);
                break;

            // Subscript and superscript
            case -18:
                SuperSubScript.insertScripts(context, false, true, false);
                break;
            case -17:
                SuperSubScript.insertScripts(context, true, false, false);
                break;
            // A positive code that reaches here gets the same treatment as -17.
            case 8495:
                SuperSubScript.insertScripts(context, true, false, false);
                break;
            case -20:
                SuperSubScript.insertScripts(context, true, true, false);
                break;
            case -19:
                DoubleSubscriptBox.create(context);
                break;

            // Stick decorators
            case -10:
                OverlineDecoration.insert(context, OverlineDecoration.OverlineKind.OVER_LINE, false);
                break;
            case -11:
                OverlineDecoration.insert(context, OverlineDecoration.OverlineKind.DOUBLE_OVER_LINE, false);
                break;
            case -12:
                OverlineDecoration.insert(context, OverlineDecoration.OverlineKind.UNIT_VECTOR, false);
                break;
            case -6:
                PrimeMark.insertPrime(context, 8242);
                break;
            case -7:
                PrimeMark.insertPrime(context, 8243);
                break;
            case -8:
                PrimeMark.insertPrime(context, 8244);
                break;

            case -32:
                Dot.insertDot(context, true);
                break;

            case -29:
                UnderlineBox.wrap(context, UnderlineBox.LineStyle.UNDER_LINE);
                break;
            case -30:
                UnderlineBox.wrap(context, UnderlineBox.LineStyle.DOUBLE_UNDER_LINE);
                break;
            case -31:
                UnderTextBox.create(context);
                break;
            default:
                // Keys between -99 and -1 that have no case fall through and insert nothing.
                if (key <= -100) {
                    FunctionBlock.insert(context, symbols.getName(key));
                }
                break;
        }
        // This runs after every case, including unmatched keys that inserted nothing. The
        // container field is read after the insert call, so it is whatever row the cursor holds by
        // then.
        container.invalidate();
    }

    /**
     * Returns null, not an empty list, when there is no selection. The list holds the same box
     * objects, not copies.
     */
    public List<InteractiveBox> getSelection() {
        if (!hasSelection()) {
            return null;
        }
        // For a selection [1, 3) the list holds children 1 and 2 in row order.
        List<InteractiveBox> out = new ArrayList<>();
        for (int i = selectionStart; i < selectionEnd; ++i) {
            out.add(container.children2.get(i));
        }
        return out;
    }

    public List<InteractiveBox> cutSelection() {
        // The selection is read before deleteSelection clears it and moves the cursor.
        List<InteractiveBox> out = getSelection();
        // With no selection this call does nothing and the method returns null.
        deleteSelection();
        return out;
    }

    public void deleteBack() {
        if (container == null) {
            return;
        }
        // A selection always takes priority, so backspace removes the selected range and leaves
        // the box before it alone.
        if (hasSelection()) {
            deleteSelection();
        } else if (offset > 0) {
            // The box just left of the gap is the one backspace acts on.
            InteractiveBox box = container.children2.get(offset - 1);

            // A bracket is not deleted in one press. The first backspace selects it, provided it
            // is not selectable, and the next backspace removes the selection.
            if (box instanceof Bracket) {
                // Select bracket for another Delete to get rid off.
                if (!box.isSelectable()) {
                    // Selects exactly the one box to the left: [offset - 1, offset).
                    selectionStart = (selectionEnd = offset) - 1;
                }
            } else {
                // The cursor moves left first, so this.offset now points at the box being removed.
                setPosition(container, offset - 1);
                this.container.children2.remove(offset);
            }
            // The row is invalidated in both branches, even when the bracket case changed nothing
            // because the bracket was already selectable.
            container.invalidate();
        } else { // cursor at the start of the current container
            // Dissolve the enclosing block, keeping its contents in place

            // finding the current parent mathContainer
            MathContainer lastContainer = container;
            // A top-level row has a null parent, which fails the instanceof check below, so
            // backspace at the very start of the equation does nothing.
            LayoutBox parentBox = lastContainer.parent;
            if (parentBox instanceof InteractiveBox) {
                InteractiveBox parentBlock = (InteractiveBox) parentBox;
                // Only a block that does not accept input from this container is dissolved. Its
                // inner containers' children are then spliced into the grandparent.
                if (!parentBlock.acceptsInput(lastContainer)) {
                    // Contents are gathered in getSortedChildren order and, within each inner row,
                    // in row order. For a block whose rows hold [a] and [b, c], the list becomes
                    // [a, b, c].
                    List<InteractiveBox> childsToKeep = new ArrayList<>();
                    // now appending all child mathConatiner to a tempList. These childs to be inserted back after deleting the parentBox
                    for (LayoutBox childBox : parentBlock.getSortedChildren()) {
                        if (childBox instanceof MathContainer) {
                            childsToKeep.addAll(((MathContainer) childBox).children2);
                        }
                    }
                    LayoutBox grandParentBox = parentBlock.parent;
                    // If the block does not sit in a MathContainer, the contents are collected but
                    // the tree is left unchanged.
                    if (grandParentBox instanceof MathContainer) {
                        // now writing back to parent MathContainer
                        MathContainer parentMathContainer = (MathContainer) grandParentBox;
                        int indexOfParentBlock = parentMathContainer.children2.indexOf(parentBlock);
                        // Selecting the block itself makes insertNodes delete it before inserting
                        // the saved children at its slot.
                        setSelection(parentMathContainer, indexOfParentBlock, indexOfParentBlock + 1);

                        // setSelection switched container but left offset from the inner row. The
                        // deleteSelection at the start of insertNodes resets offset to
                        // indexOfParentBlock before any insert uses it. Example: a block at index
                        // 2 holding [a] and [b, c] is removed, and a, b, c end up at 2, 3 and 4.
                        insertNodes(childsToKeep);
                        // Puts the cursor where the block began, before the moved children, not
                        // after them.
                        setPosition(parentMathContainer, indexOfParentBlock);
                    }
                }
                // This is invalidated whether or not the block was dissolved.
                parentBlock.invalidate();
            }
        }
    }

    /**
     * After setPosition the next toggle is skipped, so the cursor stays visible for one full blink
     * period after it moves.
     */
    public void toggleBlink() {
        // A single skip absorbs one toggle. After that, blinking resumes its normal alternation.
        if (skipToggle) {
            skipToggle = false;
        } else {
            blinkOn = !blinkOn;
        }
    }

    /**
     * Scans from the cursor in direction (-1 or 1) to the nearest binary operator. It returns the
     * index one step back toward the cursor, or -1 for any other direction or no container.
     */
    public int findOperator(int direction) {
        if (direction == -1 || direction == 1) {
            if (container == null) {
                return -1;
            }
            // A local copy is scanned, so the cursor's own offset never moves during the search.
            int offset = this.offset;
            if (direction == -1) {
                // A left scan starts at the box before the gap and a right scan at the box after
                // it.
                --offset;
            }
            // Example with children [x, +, y, z, *, w] and the cursor at 3. A right scan checks
            // index 3, then stops on the * at 4 and returns 3. A left scan checks index 2, then
            // stops on the + at 1 and returns 2.
            while (offset >= 0 && offset < container.children2.size()) {
                LayoutBox box = container.children2.get(offset);
                if (!(box instanceof Symbol)) {
                    offset += direction;
                    continue;
                }
                Symbol block = (Symbol) box;
                if (block.getKind() != Symbol.SymbolKind.BINARY_OPERATOR) {
                    offset += direction;
                    continue;
                }
                break;
            }
            // When no operator is found, the loop stops at -1 or size. Subtracting direction then
            // gives 0 or size - 1.
            return offset - direction;
        } else {
            return -1;
        }
    }

    public float getCursorX() {
        // Returns -1 when no single caret position exists.
        if (container == null || offset < 0 || hasSelection()) {
            return -1;
        }
        // At the end of the row the x is the container's right edge, because there is no child to
        // take the left edge from.
        if (offset >= container.children2.size()) {
            // Row x position plus the right edge of its bounds gives the end of the row.
            return (float) container.getOffset().x + container.getBounds().right;
        } else {
            // The caret sits at the left edge of the box just after the gap.
            return container.children2.get(offset).getOffset().x;
        }
    }

    public boolean hasSelection() {
        // A range with equal start and end still counts as a selection, with length 0.
        return container != null && selectionStart >= 0 && selectionEnd >= 0 && selectionEnd >= selectionStart;
    }

    public void insertNode(InteractiveBox attachedBlock) {
        insertNode(attachedBlock, false);
    }

    /**
     * With keepPosition the cursor stays in front of the new box instead of moving past it.
     */
    public void insertNode(InteractiveBox attachedBlock, boolean keepPosition) {
        if (container == null) {
            return;
        }
        // This leaves offset at the old selectionStart, so the new box takes the place of the
        // selected range.
        deleteSelection();
        // Children at offset and beyond shift one place right.
        this.container.children2.add(offset, attachedBlock);
        if (!keepPosition) {
            // Without keepPosition the cursor lands just after the new box. For example, inserting
            // at offset 2 leaves the cursor at 3.
            setPosition(container, offset + 1);
        }
    }

    public void moveCursor(KeySide side) {
        if (container == null) {
            return;
        }
        // With no selection the key moves the caret; with a selection the key only collapses it,
        // as in the branch below.
        if (!hasSelection()) {
            if (side == KeySide.LEFT || side == KeySide.RIGHT) {
                // LEFT looks at the box before the cursor and RIGHT at the box after it. A block
                // that returns a container is entered from the far side.
                int contactOffset = (side == KeySide.LEFT) ? contactOffset = offset - 1 : offset;
                if (contactOffset >= 0 && contactOffset < container.children2.size()) {
                    // A null result means the neighbouring box has no row to enter, so the cursor
                    // just steps over it.
                    MathContainer targetContainer = container.children2.get(contactOffset).createCursor(side.opposite());
                    if (targetContainer == null) {
                        // The step is by one gap. From offset 4, LEFT goes to 3 and RIGHT goes to
                        // 5.
                        setPosition(container, offset + ((side == KeySide.LEFT) ? -1 : +1));
                    } else {

                        if (side == KeySide.LEFT) {
                            // Entering from the right side lands at the end of the inner row, and
                            // entering from the left side lands at its start.
                            setPosition(targetContainer, targetContainer.children2.size());
                        } else {
                            setPosition(targetContainer, 0);
                        }
                    }
                    return;
                }
            }
            // At a container edge or with a non-horizontal key, walks up the tree. It asks each
            // enclosing block for a sibling container, or steps out beside the block in its parent
            // row.
            LayoutBox node = container;
            // Example of LEFT at offset 0 of a row inside a block. The first pass asks the block
            // for a sibling row. If it returns null, the walk climbs to the block itself, and the
            // next pass places the cursor at the block's index in its parent row.
            while (true) {
                LayoutBox parent = node.parent;
                // Reaching the top of the tree without a move leaves the cursor where it was.
                if (parent == null) {
                    return;
                }
                // Only horizontal keys can step out beside a block. UP and DOWN rely only on the
                // sibling rows that enclosing blocks return.
                if (parent instanceof MathContainer && node instanceof InteractiveBox
                        && (side == KeySide.LEFT || side == KeySide.RIGHT)) {
                    MathContainer parentContainer = (MathContainer) node.parent;
                    // The cursor goes just before the block for LEFT, or just after it (index + 1)
                    // for RIGHT.
                    int index = parentContainer.children2.indexOf(node);
                    if (side == KeySide.LEFT) {
                        setPosition(parentContainer, index);
                    } else {
                        setPosition(parentContainer, index + 1);
                    }
                    return;
                }
                if (node instanceof MathContainer && node.parent instanceof InteractiveBox) {
                    InteractiveBox parentBlock = (InteractiveBox) node.parent;
                    // A null result means the block has no row in that direction from this one, so
                    // the walk climbs another level.
                    MathContainer targetContainer = parentBlock.moveCursor((MathContainer) node, side);
                    if (targetContainer != null) {
                        if (side == KeySide.LEFT) {
                            setPosition(targetContainer, targetContainer.children2.size());
                        } else {
                            setPosition(targetContainer, 0);
                        }
                        return;
                    }
                }
                // The walk alternates between row and block, so each enclosing block is asked
                // once.
                node = node.parent;
            }
        } else {
            if (side == KeySide.LEFT) {
                // LEFT collapses the selection to its start; any other side collapses it to its
                // end.
                setPosition(container, selectionStart);
            } else {
                // Lands at the selection end, which is already exclusive.
                setPosition(container, selectionEnd);
            }
        }
    }

    public void insertNodes(List<InteractiveBox> boxes) {

        if (container == null) {
            return;
        }
        // The boxes go in at selectionStart, so they replace the selected range.
        deleteSelection();
        // Each box goes at offset + i so the original order is kept. The cursor ends after the
        // last inserted box.
        for (int i = 0; i < boxes.size(); ++i) {
            // Example: inserting [a, b] at offset 1 puts a at 1 and b at 2, and the cursor ends at
            // 3.
            this.container.children2.add(offset + i, boxes.get(i));
        }
        // An empty list still removes any selection and leaves the cursor where the range began.
        setPosition(container, offset + boxes.size());
    }

    public void insertText(String text) {
        if (container != null) {
            // The text is wrapped as one BlankTemplate box rather than one Symbol per character.
            BlankTemplate box = new BlankTemplate(context, text);
            // Inserted text keeps the cursor in front of it. Any later key clears the whole row
            // when the first child is a BlankTemplate.
            insertNode(box, true);
            // Only the current row is invalidated.
            container.invalidate();
        }
    }

    public void handleKey(int key, Symbol.FontStyle style) {

        // The clearing runs before any key is dispatched, including -50 and -51, so the hint is
        // gone before the new box goes in.
        if (container != null && !container.children2.isEmpty()) {
            // Only the first child is checked: text inserted via insertText is treated as a hint
            // that typing replaces.
            if (container.children2.get(0) instanceof BlankTemplate) {
                container.children2.clear();
                // The offset must go back to 0. Otherwise the index-based add in insertNode would
                // get an offset past the end of the emptied list.
                setPosition(container, 0);
                container.invalidate();
            }
        }

        // -50 and -51 are handled here, so they never reach handleControlKey.
        if (key < 0) {
            if (key == -50) {
                if (container != null) {
                    CorrectnessIcon box = new CorrectnessIcon(context, true);
                    insertNode(box);
                    container.invalidate();
                }
            } else if (key == -51) {
                if (container != null) {
                    CorrectnessIcon box = new CorrectnessIcon(context, false);
                    insertNode(box);
                    container.invalidate();
                }
            } else {
                handleControlKey(key);
            }
        } else {
            // Non-negative keys are treated as one UTF-16 char, so values above 0xFFFF are
            // truncated by the cast.
            char ch = (char) key;
            // Each key becomes a one-character string for a single Symbol box.
            String value = String.valueOf(ch);
            insertCharacter(value, style);
        }
    }

    public void insertSymbol(BlockSymbol blockSymbol) throws UnSupportedSymbolFormatException {
        if (container == null) {
            return;
        }

        // COMPLEX symbols without a supported kind throw. TRIGONOMETRY symbols need a non-empty
        // name. Any other type only invalidates the container.
        if (blockSymbol.type == LatexConverter.SymbolType.COMPLEX) {
            if (blockSymbol.symbol == null) {
                throw new UnSupportedSymbolFormatException();
            } else {
                // The descriptor must hold a LatexConverter.SymbolKind here, or the cast throws
                // ClassCastException instead of the checked exception.
                switch ((LatexConverter.SymbolKind) blockSymbol.symbol) {
                    case FRACTION:
                    case FRACTION_SMALL_FONT:
                        FractionTemplate.create(context);
                        break;
                    case INTEGRAL_WITH_LIMITS:
                        IntegralLimitsTemplate.create(context);
                        break;
                    case INTEGRAL:
                        IntegralTemplate.create(context);
                        break;
                    case SUMMATION_WITH_LIMITS:
                        SumWithLimits.insert(context);
                        break;
                    case SUMMATION:
                        Sum.insert(context);
                        break;
                    case SQUARE_ROOT:
                        Sqrt.insert(context, false);
                        break;
                    case NTH_ROOT:
                        Sqrt.insert(context, true);
                        break;

                    case SUPER_SCRIPT: {
                        // The flag is true when the symbol has inputs.
                        SuperSubScript.insertScripts(context, true, false, !blockSymbol.getInputs().isEmpty());
                        break;
                    }

                    case SUB_SCRIPT: {
                        SuperSubScript.insertScripts(context, false, true, !blockSymbol.getInputs().isEmpty());
                        break;
                    }

                    case DETERMINANT: {
                        // DETERMINANT passes false and MATRIX passes true, the same flags that key
                        // codes -5 and -9 use.
                        BracketMatrix.create(context, false);
                        break;
                    }

                    case MATRIX: {
                        BracketMatrix.create(context, true);
                        break;
                    }

                    case OVER_LINE: {
                        // The overline cases pass true here, while the matching key codes -10 to
                        // -12 pass false.
                        OverlineDecoration.insert(context, OverlineDecoration.OverlineKind.OVER_LINE, true);
                        break;
                    }

                    case DOUBLE_OVER_LINE: {
                        OverlineDecoration.insert(context, OverlineDecoration.OverlineKind.DOUBLE_OVER_LINE, true);
                        break;
                    }
                    case UNIT_VECTOR: {
                        OverlineDecoration.insert(context, OverlineDecoration.OverlineKind.UNIT_VECTOR, true);
                        break;
                    }
                    case PRIME: {
                        PrimeMark.insertPrime(context, 8242);
                        break;
                    }
                    case DOUBLE_PRIME: {
                        PrimeMark.insertPrime(context, 8243);
                        break;
                    }
                    case TRIPLE_PRIME: {
                        PrimeMark.insertPrime(context, 8244);
                        break;
                    }
                    case ABSOLUTE: {
                        BracketBlock.insert(context, "|", BracketBlock.BracketType.LEFT_RIGHT_BRACKET);
                        break;
                    }
                    case DOUBLE_SUB_SCRIPT: {
                        DoubleSubscriptBox.create(context);
                        break;
                    }
                    case SYNTHETIC_DIVISION: {
                        LabeledDivider.insertLabel(context, true, "|");
                        break;
                    }

                    case COS_I_SIN: {
                        LabeledDivider.insertLabel(context, true, "/");
                        break;
                    }


                    case LONG_DIVISION: {
                        LongDivisionTemplate.create(context, true);
                        break;
                    }

                    case NORM_BAR: {
                        NormBar.insert(context, NormBar.NormBarMode.NORM_BAR);
                        break;
                    }

                    case LEFT_NORM_BAR: {
                        NormBar.insert(context, NormBar.NormBarMode.LEFT_NORM_BAR);
                        break;
                    }

                    case RIGHT_NORM_BAR: {
                        NormBar.insert(context, NormBar.NormBarMode.RIGHT_NORM_BAR);
                        break;
                    }

                    case SKIP_FORMAT: {
                        Skip.insert(context, false);
                        break;
                    }


                    case UNDER_LINE:
                        UnderlineBox.wrap(context, UnderlineBox.LineStyle.UNDER_LINE);
                        break;

                    case DOUBLE_UNDER_LINE:
                        UnderlineBox.wrap(context, UnderlineBox.LineStyle.DOUBLE_UNDER_LINE);
                        break;

                    case OPEN_BRACKET:
                        Bracket.insertBracket(context, "(");
                        break;

                    case CLOSE_BRACKET:
                        Bracket.insertBracket(context, ")");
                        break;

                    case OPEN_SQUARE_BRACKET:
                        Bracket.insertBracket(context, "[");
                        break;

                    case CLOSE_SQUARE_BRACKET:
                        Bracket.insertBracket(context, "]");
                        break;

                    case OPEN_CURLY_BRACKET:
                        Bracket.insertBracket(context, "{");
                        break;

                    case CLOSE_CURLY_BRACKET:
                        Bracket.insertBracket(context, "}");
                        break;

                    case LEFT_ABSOLUTE:
                        BracketBlock.insert(context, "|", BracketBlock.BracketType.LEFT_BRACKET);
                        break;

                    case RIGHT_ABSOLUTE:
                        BracketBlock.insert(context, "|", BracketBlock.BracketType.RIGHT_BRACKET);
                        break;


                    case TEXT_ENTRY_INTERACTION: {
                        TextEntryBlank.insertTextEntry(context, false, false, false);
                        break;
                    }

                    case CURRENT_TEXT_ENTRY_INTERACTION: {
                        TextEntryBlank.insertTextEntry(context, false, true, false);
                        break;
                    }

                    case OUTPUT_TEXT_ENTRY_INTERACTION: {
                        TextEntryBlank.insertTextEntry(context, false, false, false);
                        break;
                    }

                    case CORRECT_TEXT_ENTRY_INTERACTION: {
                        TextEntryBlank.insertTextEntry(context, true, false, true);
                        break;
                    }

                    case INCORRECT_TEXT_ENTRY_INTERACTION: {
                        TextEntryBlank.insertTextEntry(context, true, false, false
                        );
                        break;
                    }

                    case CORRECT_ICON: {
                        CorrectnessIcon.insertIcon(context, true);
                        break;
                    }

                    case INCORRECT_ICON: {
                        CorrectnessIcon.insertIcon(context, false);
                        break;
                    }

                    case UNDER_TEXT:
                        UnderTextBox.create(context);
                        break;

                    case OVER_TEXT:
                        OverText.insert(context);
                        break;

                    case SIDOT:
                        Dot.insertDot(context, true);
                        break;

                    default:
                        // Throwing here skips the invalidate at the end of the method, so nothing
                        // was inserted and nothing is redrawn.
                        throw new UnSupportedSymbolFormatException();
                }
            }

        } else if (blockSymbol.type == LatexConverter.SymbolType.TRIGONOMETRY) {
            // For this type the descriptor must hold a String, and that string is used as the
            // function name.
            String symbol = (String) blockSymbol.symbol;
            // isEmpty rejects both null and "", so FunctionBlock.insert always gets a name with at
            // least one character.
            if (TextUtils.isEmpty(symbol)) {
                throw new UnSupportedSymbolFormatException();
            }
            FunctionBlock.insert(context, symbol);
        }

        // Types other than COMPLEX and TRIGONOMETRY reach this line without inserting anything.
        container.invalidate();
    }

    public void insertCharacter(String value, Symbol.FontStyle style) {
        if (container == null) {
            return;
        }
        // The value may hold more than one character, but it still becomes a single Symbol box.
        Symbol box = new Symbol(context, value, style);
        insertNode(box);

        container.invalidate();
    }

    /**
     * start and end may be given in either order. The offset is left as it is.
     */
    public void setSelection(MathContainer container, int start, int end) {
        this.container = container;
        // Ordering here lets a drag in either direction give the same range: (5, 2) and (2, 5)
        // both give [2, 5).
        this.selectionStart = Math.min(start, end);
        this.selectionEnd = Math.max(start, end);
    }

    /**
     * Clears any selection and shows the cursor at once. The offset is clamped to [0, size], or
     * kept as it is when container is null.
     */
    public void setPosition(MathContainer container, int offset) {
        this.container = container;
        // Any selection is dropped on every move, even a move to the same place.
        this.selectionStart = this.selectionEnd = -1;
        this.blinkOn = true;
        // The next toggleBlink is skipped, so the cursor stays visible for a full blink period
        // after it moves.
        this.skipToggle = true;
        if (container != null) {
            // Example: in a row of four children, 7 is clamped to 4 and -2 to 0.
            this.offset = Math.min(container.children2.size(),
                    Math.max(0, offset));
        } else {
            // With no container there is no size to clamp to, so the offset is kept as given.
            this.offset = offset;
        }
    }
}
