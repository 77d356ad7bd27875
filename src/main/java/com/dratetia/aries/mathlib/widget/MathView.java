package com.dratetia.aries.mathlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.dratetia.aries.common.widget.HorizontalScroller;
import com.dratetia.aries.brackets.BlankTemplate;
import com.dratetia.aries.brackets.Bracket;
import com.dratetia.aries.brackets.Symbol;
import com.dratetia.aries.keyside.Bounds;
import com.dratetia.aries.keyside.KeySide;
import com.dratetia.aries.editor.latex.BlockSymbol;
import com.dratetia.aries.editor.latex.LatexParser;
import com.dratetia.aries.equation.LatexConverter;
import com.dratetia.aries.editor.layout.Cursor;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;
import com.dratetia.aries.mathlib.latex.exception.UnSupportedSymbolFormatException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * Functionality wrapper for a View that displays math expressions.
 */
public class MathView extends View implements MathEditor, View.OnTouchListener {

  /**
   * Callback to return magnifier events.
   */
  public interface MagnifierListener {
    /**
     * Handle the touch.
     *
     * @param showMagnifier flag indicating if showing or hiding a magnifier
     * @param x x-coord
     * @param rawX absolute x-coord
     * @param y y-coord
     */
    void showMagnifier(boolean showMagnifier, float x, float rawX, float y);

    /**
     * Called when the cursor could not move any further at the top level.
     *
     * @param keySide the direction of the move
     */
    void onCursorMoved(KeySide keySide);

    /**
     * Called when the content became empty after text had been set.
     */
    void onEmptyText();
  }

  /**
   * MathView creator.
   *
   * @param context context
   */
  public MathView(Context context) {
    this(context, null);
  }

  /**
   * MathView creator.
   *
   * @param context context
   * @param attrs attributes
   */
  public MathView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * MathView creator.
   *
   * @param context context
   * @param attrs attributes
   * @param defStyle defStyle
   */
  public MathView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    if (attrs != null) {
      gestureDetector = new GestureDetectorCompat(getContext(), new GestureHandler2());
      TypedArray mathViewAttrs =
          context.getTheme().obtainStyledAttributes(attrs, com.dratetia.aries.R.styleable.MathView,
              0, 0);
      viewOnly = mathViewAttrs.getBoolean(com.dratetia.aries.R.styleable.MathView_view_only, false);
      useSmallerFont =
          mathViewAttrs.getBoolean(com.dratetia.aries.R.styleable.MathView_use_smaller_font, false);
      initialLatex = mathViewAttrs.getString(com.dratetia.aries.R.styleable.MathView_latex);
    }

    setupView();
    initEditor();
  }

  private void setupView() {
    setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
    setFocusable(true);
    setFocusableInTouchMode(true);
    setOnTouchListener(this);
  }

  private void initEditor() {

    closingSymbols = new ArrayList<String>(Arrays.asList(CLOSING_BRACKETS));
    layoutEngine = new LayoutContext(getContext(), viewOnly, useSmallerFont);
    controller = layoutEngine.layoutHelper;
    masterBlock = new MathContainer(layoutEngine);
    controller.setPosition(masterBlock, 0);

    touchState = new Bounds();

    // The runnable reposts itself every 500 ms through postDelayed, so after the first run it
    // executes on the UI thread and never ends; it is created only once per view, and in view-only
    // mode it is never started.
    if (blinkThread == null) {
      blinkThread = new Thread(new Runnable() {
        @Override
        public void run() {
          layoutEngine.layoutHelper.toggleBlink();
          postInvalidate();
          postDelayed(this, 500); // blink interval
        }
      });

      if (!viewOnly) {
        blinkThread.start();
      }
    }

    // Latex from the layout attribute is applied only after the editor objects exist, since
    // setText writes into masterBlock.
    if (!TextUtils.isEmpty(initialLatex)) {
      setText(initialLatex);
    }

  }

  private boolean isNearEdge(float x) {
    // Returns true within 80 px of either scroller edge; scroller must be attached before this is
    // called.
    return x > scroller.getMeasuredWidth() - 80 || x < 80;
  }

  private void handleTouchEvent(MotionEvent event) {
    int action = event.getAction();

    // Bounds is reused as a plain holder: left keeps the view x, top keeps the raw screen x and
    // right keeps the view y, in the order showMagnifier takes them.
    touchState.setLeft$etext_reader(event.getX());
    touchState.setTop$etext_reader(event.getRawX());
    touchState.setRight$etext_reader(event.getY());

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        moveCursorToTouch(event);
        break;
      case MotionEvent.ACTION_MOVE:
        moveCursorToTouch(event);
        break;
      case MotionEvent.ACTION_UP:
        hideMagnifier();
        break;
      case MotionEvent.ACTION_CANCEL:
        hideMagnifier();
        break;
      default:
        break;
    }

    // Only fires once text has been set through updateText with insertAtCursor; magnifierListener
    // must be set by then, as it is not null-checked here.
    if (masterBlock != null && masterBlock.children2.isEmpty() && !TextUtils.isEmpty(text)) {
      magnifierListener.onEmptyText();
    }
  }

  private void hideMagnifier() {
    invalidate();
    pendingRefresh = false;
    magnifierListener.showMagnifier(false, touchState.getLeft(), touchState.getTop(),
        touchState.getRight());
  }

  private void moveCursorToTouch(MotionEvent event) {
    if (!viewOnly && !isLeadingSpecial()) {

      Rect bounds = masterBlock.getBounds();
      // Converts the touch point into the master block's own coordinates, undoing the offset
      // onDraw applies. With padding 8 and bounds.left 3, a touch at x = 50 maps to 50 - (8 - 3) =
      // 45.
      int x = (int) (event.getX() - (getPaddingLeft() - bounds.left));
      int y = (int) (event.getY() - (getPaddingTop() - bounds.top));

      MathContainer block = masterBlock.findAt(x, y, MathContainer.class);
      if (block != null) {
        // indexAt expects an x relative to the found block, so its offset is taken off; y is not
        // needed for the index.
        x -= block.getOffset().x;
        layoutEngine.layoutHelper.setPosition(block, block.indexAt(x));
      } else {
        // A touch outside every container snaps the cursor to the start, the end or the nearest
        // index of the top level.
        if (x < 0) {
          layoutEngine.layoutHelper.setPosition(masterBlock, 0);
        } else if (x > bounds.width()) {
          layoutEngine.layoutHelper.setPosition(masterBlock, masterBlock.children2.size());
        } else {
          layoutEngine.layoutHelper.setPosition(masterBlock, masterBlock.indexAt(x));
        }
      }

      // Any tap or drag drops the selection; -1 marks no selection.
      layoutEngine.layoutHelper.selectionStart = -1;
      layoutEngine.layoutHelper.selectionEnd = -1;

      invalidate();

      // Marks that a magnifier may be showing so the next key or text insertion hides it first.
      pendingRefresh = true;
      if (magnifying) {
        magnifierListener.showMagnifier(true, touchState.getLeft(), touchState.getTop(),
            touchState.getRight());
      }
    }
  }

  /**
   * Set latex string and callback for the result.
   *
   * @param latex latex string
   * @param callback latex callback
   */
  public void setLatexWithCallback(String latex, Symbol.FontStyle callback) {
    setLatex(latex, callback);
  }

  /**
   * Update the text.
   *
   * @param text The text to insert
   * @param insertAtCursor Whether to insert at the current cursor position or replace all
   */
  public void updateText(String text, boolean insertAtCursor) {
    if (!TextUtils.isEmpty(text)) {

      if (insertAtCursor) {
        this.text = text;
        getCursor().insertText(this.text);
      } else {
        // Replacing rather than inserting clears all content and parses the text as latex. Only
        // the insert path stores the text that later triggers onEmptyText.
        masterBlock.children2.clear();
        appendTokens(text, null);
      }
    }
  }

  /**
   * Set latex string and optional callback for the result.
   *
   * @param latex latex string
   * @param callback latex callback
   */
  public void setLatex(String latex, Symbol.FontStyle callback) {
    if (!TextUtils.isEmpty(latex)) {
      masterBlock.children2.clear();
      appendTokens(latex, callback);
    }
  }

  /**
   * Snapshot to bitmap. The view is drawn in view-only mode and switched back afterwards.
   *
   * @param color color passed to the layout context while capturing
   * @return bitmap
   */
  public Bitmap captureBitmap(int color) {
    // Rendering depends on the layout context's editable state, so it is switched for the snapshot
    // and then restored. The restore runs only when the switch was made, so a view that started
    // view-only stays view-only.
    boolean wasViewOnly = viewOnly;
    if (!viewOnly) {
      viewOnly = true;
      layoutEngine.setEditable(true, color);
      invalidate();
      requestLayout();
    }
    Bitmap bitmap = getBitmapFromView();

    if (!wasViewOnly) {
      viewOnly = false;
      layoutEngine.setEditable(false, -1);
      invalidate();
      requestLayout();
    }

    return bitmap;
  }

  /**
   * @return the latex label
   */
  public String getLatex() {
    String label = "";

    if (masterBlock != null) {
      String raw = toRawString();
      // The converter is a shared instance: the raw string is appended and the label is then taken
      // from it, so these two calls must stay paired.
      LatexConverter latexConverter = LatexConverter.Companion.getInstance();
      latexConverter.appendEquation(raw);
      label = latexConverter.takeLabel();
    }

    return label;
  }

  /**
   * @return the raw string of the master block, or null if there is none
   */
  public String toRawString() {
    if (masterBlock != null) {
      return masterBlock.toString();
    }
    return null;
  }

  @Override
  public boolean isLeadingSpecial() {
    return !masterBlock.children2.isEmpty()
        && (masterBlock.children2.get(0) instanceof BlankTemplate);
  }

  @Override
  public void reset() {
    singleTapped = false;
    magnifying = false;
  }

  @Override
  public void insertCode(int code) {
    if (pendingRefresh) {
      hideMagnifier();
    }
    if (!viewOnly) {
      controller.handleKey(code, null);
      invalidate();
      requestLayout();
    }
  }

  @Override
  public void moveCursor(KeySide keySide) {
    // The offset is recorded before moving so a move that left the cursor in place can be detected
    // below.
    int oldOffset = getCursor().offset;
    if (!viewOnly) {
      controller.moveCursor(keySide);

      // When the cursor lands next to a closing bracket that ends its container, a second move in
      // the same direction steps over that bracket.
      if (isCursorAtClosingSymbol()) {
        // Step over the trailing closing bracket as well
        controller.moveCursor(keySide);
      }

      invalidate();
      requestLayout();
    }

    // Cursor at top level that did not move: let the listener handle the move
    if (getCursor().container.parent == null && oldOffset == getCursor().offset
        && !masterBlock.children2.isEmpty()) {
      if (magnifierListener != null) {
        magnifierListener.onCursorMoved(keySide);
      }
    }
  }

  @Override
  public void deleteBackward() {
    if (!viewOnly) {
      controller.deleteBack();
      invalidate();
      requestLayout();
    }
    // Same empty-content report as in handleTouchEvent, and it has the same need for a set
    // listener.
    if (masterBlock != null && masterBlock.children2.isEmpty() && !TextUtils.isEmpty(text)) {
      magnifierListener.onEmptyText();
    }
  }

  /**
   * @return cursor
   */
  public Cursor getCursor() {
    return layoutEngine.layoutHelper;
  }

  /** @return the master block */
  public MathContainer getMasterBlock() {
    return masterBlock;
  }

  /**
   * Add one element (symbol).
   *
   * @param code the element to add
   * @param clear whether to clear first or not
   */
  public void addSymbol(InteractiveBox code, boolean clear) {
    if (clear) {
      masterBlock.children2.clear();
    }
    masterBlock.children2.add(code);
  }

  /**
   * Add list of elements.
   *
   * @param codes the list of elements to add
   * @param clear whether to clear first or not
   */
  public void addSymbols(List<InteractiveBox> codes, boolean clear) {
    if (clear) {
      masterBlock.children2.clear();
    }
    masterBlock.children2.addAll(codes);

  }

  /**
   * Attach scroller.
   *
   * @param scroller scroller
   */
  public void setScroller(HorizontalScroller scroller) {
    this.scroller = scroller;
    // The scroller's scroll bar is hidden, and the scroller must not be null.
    this.scroller.setScrollBarSize(0);
  }

  /**
   * Set the font metrics.
   *
   * @param backgroundColor background color
   * @param foregroundColor foreground color
   * @param cursorWidth cursor width
   */
  public void setFontMetrics(int backgroundColor, int foregroundColor, float cursorWidth) {
    layoutEngine.setColorsScaled(backgroundColor, foregroundColor, cursorWidth);

    invalidate();
    requestLayout();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    canvas.drawColor(Color.TRANSPARENT);

    // Compensate for background layout for left and top margin
    Rect bounds = masterBlock.getBounds();
    // Offsets the drawing by the padding, less any negative origin of the layout bounds, so
    // content whose bounds start left of or above zero still lands inside the padding.
    masterBlock.draw(canvas, getPaddingLeft() - bounds.left, getPaddingTop() - bounds.top);

    if (scroller != null) {
      float newX = getCursor().getCursorX();
      if (magnifying) {
        // While magnifying, the view scrolls to the cursor only if the finger is near an edge.
        // Otherwise it follows the cursor unless the last placement came from a single tap, and a
        // negative cursor x never scrolls.
        if (isNearEdge(touchState.getTop())) {
          scroller.scrollTo((int) newX, 0);
        }
      } else if (!singleTapped && newX >= 0) {
        scroller.scrollTo((int) newX, 0);
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Rect bounds = masterBlock.getBounds();

    int neededWidth = bounds.width() + getPaddingLeft() + getPaddingRight();
    int neededHeight = bounds.height() + getPaddingTop() + getPaddingBottom();

    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);

    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    int width;
    int height;

    // Standard measure handling: EXACTLY takes the given size, AT_MOST clamps the content size to
    // it, and UNSPECIFIED uses the content size plus padding.
    if (widthMode == MeasureSpec.EXACTLY) {
      width = widthSize;
    } else if (widthMode == MeasureSpec.AT_MOST) {
      width = Math.min(neededWidth, widthSize);
    } else {
      width = neededWidth;
    }

    if (heightMode == MeasureSpec.EXACTLY) {
      height = heightSize;
    } else if (heightMode == MeasureSpec.AT_MOST) {
      height = Math.min(neededHeight, heightSize);
    } else {
      height = neededHeight;
    }

    setMeasuredDimension(width, height);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  /**
   * Draws the view into a new bitmap.
   *
   * @return bitmap
   */
  private Bitmap getBitmapFromView() {
    // Uses the current laid-out size; a view not yet laid out has width or height 0 and
    // Bitmap.createBitmap throws for zero sizes.
    Bitmap snapshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(snapshot);

    draw(canvas);

    return snapshot;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    boolean ret = false;

    // Drags feed the magnifier only after a long press, away from the outer 10 px of the scroller
    // and in short views under 400 px. Returning false lets the event continue to onTouchEvent and
    // the gesture detector.
    if (scroller != null && magnifying && event.getRawX() > 10
        && event.getRawX() < scroller.getWidth() - 10 && getMeasuredHeight() < 400
        && !isLeadingSpecial()) {
      handleTouchEvent(event);
    }

    return ret;
  }

  /**
   * Pass to the gesture detector.
   *
   * @param event motion event
   * @return handled or not
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The detector is created only when attributes were supplied, so a view built in code ignores
    // gestures.
    if (gestureDetector != null) {
      return gestureDetector.onTouchEvent(event);
    }
    return false;
  }

  private class GestureHandler2 extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
      // Every new press ends magnifying; it starts again only after a long press.
      hideMagnifier();

      magnifying = false;
      return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
      super.onLongPress(event);

      magnifying = true;

      if (getMeasuredHeight() < 400 && !isLeadingSpecial()) {
        handleTouchEvent(event);
      }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
      // Marks that the cursor was placed by a tap, so onDraw stops auto-scrolling until reset is
      // called.
      singleTapped = true;
      moveCursorToTouch(event);
      return true;
    }
  }

  /**
   * Pass the color options to the layout context.
   *
   * @param textColor text color
   * @param background background color
   * @param bold bold flag
   */
  public void setOptions(int textColor, int background, boolean bold) {
    layoutEngine.setColorsBold(textColor, background, bold);

    invalidate();
    requestLayout();
  }

  /**
   * Remove all elements from the master block.
   */
  public void clearBlock() {
    masterBlock.children2.clear();
  }

  private boolean isCursorAtClosingSymbol() {
    if (masterBlock.children2.isEmpty()) {
      return false;
    }

    MathContainer parent = getCursor().container;
    if (parent == null || parent.children2.isEmpty()) {
      return false;
    }

    // Check the last element of the cursor's container, when the cursor is next to it.
    List<InteractiveBox> children = parent.children2;
    InteractiveBox interactiveBox = children.get(children.size() - 1);

    return getCursor().offset >= children.size() - 1
        && interactiveBox instanceof Bracket && closingSymbols != null
        && !closingSymbols.isEmpty()
        && -1 != closingSymbols.indexOf(((Bracket) interactiveBox).getSymbol());
  }

  private void appendTokens(String text, Symbol.FontStyle callback) {
    if (pendingRefresh) {
      hideMagnifier();
    }

    // Parsed tokens are inserted at the current cursor position one by one, so callers clear the
    // master block first to replace content. Strings that still contain markup are parsed again
    // recursively.
    List<Object> tokens = LatexParser.getInstance().parse(text);
    for (Object object : tokens) {
      if (object instanceof String) {
        String inlineText = object.toString();
        if (!TextUtils.isEmpty(inlineText)) {
          if (LatexConverter.Companion.getInstance().containsLatexMarkup(inlineText)) {
            appendTokens(inlineText, null);
          } else {
            controller.insertCharacter(inlineText, callback);
          }
        }
      } else if (object instanceof BlockSymbol) {
        BlockSymbol blockSymbol = (BlockSymbol) object;
        switch (blockSymbol.type) {
          case BASIC:
            // The parsed symbol name is replaced in place by its code point and then sent as a
            // key, as if it had been typed.
            blockSymbol.symbol =
                LatexConverter.Companion.getInstance().getBasicCodePoint(String.valueOf(
                    blockSymbol.symbol));
            controller.handleKey((Integer) blockSymbol.symbol, null);
            break;
          case GREEK:
            blockSymbol.symbol =
                LatexConverter.Companion.getInstance().getGreekCodePoint(String.valueOf(
                    blockSymbol.symbol));
            controller.handleKey((Integer) blockSymbol.symbol, null);
            break;
          case ADVANCED:
            blockSymbol.symbol =
                LatexConverter.Companion.getInstance().getAdvancedCodePoint(String.valueOf(
                    blockSymbol.symbol));
            controller.handleKey((Integer) blockSymbol.symbol, null);
            break;
          case TRIGONOMETRY:
            // The function is inserted first, its inputs are filled into its argument slot, and
            // then the cursor moves right to leave the function.
            controller.insertSymbol(blockSymbol);
            for (String string : blockSymbol.getInputs()) {
              appendTokens(string, null);
            }

            // Avoid the cursor being placed in the next container
            controller.moveCursor(KeySide.RIGHT);

            break;
          case COMPLEX:
            // Closing brackets are inserted after their inputs, but other complex symbols are
            // inserted before them. After each input the cursor moves right into the next slot,
            // except for brackets, whose content stays inline.
            if (!blockSymbol.symbol.equals(LatexConverter.SymbolKind.CLOSE_BRACKET)
                && !blockSymbol.symbol.equals(LatexConverter.SymbolKind.CLOSE_SQUARE_BRACKET)
                && !blockSymbol.symbol.equals(LatexConverter.SymbolKind.CLOSE_CURLY_BRACKET)) {
              controller.insertSymbol(blockSymbol);
            }

            for (String string : blockSymbol.getInputs()) {
              appendTokens(string, null);
              // Avoid the cursor being placed in the next container
              if (!blockSymbol.symbol.equals(LatexConverter.SymbolKind.CLOSE_BRACKET)
                  && !blockSymbol.symbol.equals(LatexConverter.SymbolKind.CLOSE_SQUARE_BRACKET)
                  && !blockSymbol.symbol.equals(LatexConverter.SymbolKind.CLOSE_CURLY_BRACKET)
                  && !blockSymbol.symbol.equals(LatexConverter.SymbolKind.OPEN_BRACKET)
                  && !blockSymbol.symbol.equals(LatexConverter.SymbolKind.OPEN_SQUARE_BRACKET)
                  && !blockSymbol.symbol.equals(LatexConverter.SymbolKind.OPEN_CURLY_BRACKET)) {
                controller.moveCursor(KeySide.RIGHT);
              }
            }

            if (blockSymbol.symbol.equals(LatexConverter.SymbolKind.CLOSE_BRACKET)
                || blockSymbol.symbol.equals(LatexConverter.SymbolKind.CLOSE_SQUARE_BRACKET)
                || blockSymbol.symbol.equals(LatexConverter.SymbolKind.CLOSE_CURLY_BRACKET)) {
              controller.insertSymbol(blockSymbol);
            }

            // A complex symbol with no inputs still gets one right move so typing continues after
            // it.
            if (blockSymbol.getInputs().isEmpty()) {
              controller.moveCursor(KeySide.RIGHT);
            }
            break;
          case CURRENCY:
            blockSymbol.symbol =
                LatexConverter.Companion.getInstance().getCurrencyCodePoint(String.valueOf(
                    blockSymbol.symbol));
            controller.handleKey((Integer) blockSymbol.symbol, null);
            break;
          case TYPE_FACE:
            // Type face symbols are skipped.
            break;
          default:
            // Unknown symbol types and token classes abort the whole parse, and any tokens already
            // inserted stay in the block.
            throw new UnSupportedSymbolFormatException();
        }
      } else {
        throw new UnSupportedSymbolFormatException();
      }
    }
  }

  /**
   * Delegate magnifier events to listener.
   *
   * @param magnifierListener listener
   */
  public void setOnMagnifierListener(MagnifierListener magnifierListener) {
    this.magnifierListener = magnifierListener;
  }

  /**
   * Set the Text.
   *
   * @param text The current text
   */
  public void setText(String text) {
    updateText(text, false);
  }

  /**
   * Wait for the blink thread, clear the content and set up the editor again.
   */
  public void release() {
    if (blinkThread != null) {
      try {
        // join waits for the thread to finish; the runnable returns right after posting its next
        // run, so that wait is short.
        blinkThread.join();
      } catch (Exception e) {
        Logger.getLogger(TAG).warning(e.getMessage());
      }
    }
    masterBlock.children2.clear();
    // A fresh master block and cursor are built by initEditor; any reference from an earlier
    // getMasterBlock or getCursor call no longer points at the displayed content.
    masterBlock = null;
    invalidate();
    initEditor();
  }

  /**
   * @return whether the master block has no elements
   */
  public boolean isEmpty2() {
    return masterBlock.children2.isEmpty();
  }

  private static final String[] CLOSING_BRACKETS = {")", "]", "}"};

  public static final String TAG = MathView.class.getSimpleName();
  private boolean pendingRefresh = false;
  private boolean viewOnly;
  private boolean singleTapped;
  private Bounds touchState;
  private boolean magnifying;
  private HorizontalScroller scroller;
  private LayoutContext layoutEngine;
  private Cursor controller;
  private MagnifierListener magnifierListener;
  private Thread blinkThread;
  private MathContainer masterBlock;
  private List<String> closingSymbols;
  private GestureDetectorCompat gestureDetector;
  private String text;
  private String initialLatex;
  private boolean useSmallerFont;
}
