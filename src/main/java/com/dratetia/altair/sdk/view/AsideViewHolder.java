/*
 * Shows an aside section as a vertical list of rows, each a LinearLayout whose second child is a
 * MathMlTextView, and routes text selection, highlighting and note actions for those rows to a
 * TextSelectionListener. bindElement rebuilds the rows, and onTouch records the touch coordinates
 * that onClick and onLongClick later turn into a character offset. A long press starts a selection
 * or opens an existing highlight. The cursor callbacks carry a selection into the next row or hand
 * it to the listener, and the base-class highlight hooks add or clear spans row by row. activeView
 * and selectedColor are shared across these paths and decide what isHighlightEnabled and onUnbind
 * see.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.listener.CursorStateListener;
import com.dratetia.altair.sdk.highlight.HighlightBars;
import com.dratetia.altair.sdk.highlight2.ViewHierarchyInfo;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.SectionNode;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AsideViewHolder extends CitationViewHolder implements View.OnLongClickListener, View.OnClickListener, View.OnTouchListener, CursorStateListener {

    private LinearLayout rootViewContainer;
    private MathMlTextView pageNumberView;
    private Context context;
    private SectionNode asideItem;
    private TextSelectionListener pageActionListener;
    private RelativeLayout flashcardIconContainer;
    /**
     * Written by onTouch on every touch event: touchX and touchY are view-local and are turned
     * into text offsets, while rawTouchX and rawTouchY are screen coordinates passed to the
     * listener to position its UI.
     */
    private int touchX, touchY,rawTouchX,rawTouchY;
    private float lineSpacing;
    /**
     * Holds the tocFlag argument from bindElement and is only used as the second argument to
     * scaleViewText in onViewAttached.
     */
    private boolean lineSpacingFlag;
    private float fontSize;
    private boolean fontSizeFlag;
    private LinearLayout backgroundLayout;
    /**
     * Color of the current or last selection, set by createHighlightInfoAt, createHighlightViewAt
     * and onLongClick; onUnbind compares each row's default selection color against it.
     */
    private int selectedColor;
    /**
     * Text view that owns the current selection; set on long press, cursor touch and highlight
     * creation, cleared after a highlight is removed, and read by isHighlightEnabled.
     */
    private MathMlTextView activeView;
    /**
     * Copied from bindElement; when false, a long press outside an existing selection starts no
     * new selection.
     */
    private boolean allowSelection;
    private AsideViewHolder(View itemView, TextSelectionListener pageActionListener) {
        super(itemView);
        this.context = itemView.getContext();
        this.rootViewContainer = itemView.findViewById(R.id.root_view_container);
        this.pageNumberView = itemView.findViewById(R.id.tv_page_number);
        this.backgroundLayout = itemView.findViewById(R.id.background_layout);
        this.flashcardIconContainer = (RelativeLayout) itemView.findViewById(R.id.frameFlashcardIconContainer);
        this.pageActionListener = pageActionListener;
    }

    /**
     * inflate with a non-null root attaches the layout to baseView and returns baseView, so the
     * holder's itemView is the frame container and the constructor's findViewById calls search
     * inside it.
     */
    public static AsideViewHolder create(ViewGroup parent, TextSelectionListener pageActionListener) {
        FrameLayout baseView = createFrameContainer(parent);
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View asideView = layoutInflater.inflate(R.layout.aside_activity, baseView);

        return new AsideViewHolder(asideView, pageActionListener);
    }

    /**
     * Applies the part of a possibly multi-row highlight that falls in the row identified by
     * resourceId, using childElementIds as the ordered rows the highlight spans. It returns true
     * only when this row holds the highlight's end, and only then passes the note flag and true as
     * the last addHighlight argument. Example: for ids [a, b, c] with start 5 and end 12, row a
     * gets 5 to its text length, row b its whole text, and row c gets 0 to 12.
     */
    private boolean applyHighlightToView(CITHighlight highlight,
                                         List<String> childElementIds,
                                         MathMlTextView view,String resourceId) {
        boolean hasChanged = false;

        view.setDefaultSelectionColor(ViewUtils.getHighlightColorFor(highlight,getDesignTheme(),themeMode));
        view.setThemeMode(themeMode);
        view.setControllerVisible(false);

        // childElementIds must not be empty; get(0) throws IndexOutOfBoundsException otherwise.
        String first = childElementIds.get(0);
        String last = childElementIds.get(childElementIds.size() - 1);

        // The highlight starts and ends in this row, so the span is start to end; with start 5 and
        // end 12, addHighlight gets offset 5 and length 7.
        if (resourceId.equalsIgnoreCase(first) && resourceId.equalsIgnoreCase(last)) {
            view.removeSelection(highlight.getStartOffsetValue(),highlight.getEndOffsetValue());
            view.addHighlight(highlight.getStartOffsetValue(),
                    highlight.getEndOffsetValue() - highlight.getStartOffsetValue(), highlight.isNoteAdded(),true);
            hasChanged = true;

        } else if (resourceId.equalsIgnoreCase(first) && !resourceId.equalsIgnoreCase(last)) {
            view.removeSelection(highlight.getStartOffsetValue(),view.getText().length());
            view.addHighlight(highlight.getStartOffsetValue(),
                    view.getText().length() - highlight.getStartOffsetValue(), false,false);

        } else if (!resourceId.equalsIgnoreCase(first) && resourceId.equalsIgnoreCase(last)) {
            view.removeSelection(0,highlight.getEndOffsetValue());
            view.addHighlight(0, highlight.getEndOffsetValue(), highlight.isNoteAdded(),true);
            hasChanged = true;
        } else if (!resourceId.equalsIgnoreCase(first) && !resourceId.equalsIgnoreCase(last)) {
            view.removeSelection(0,view.getText().length());
            view.addHighlight(0, view.getText().length(), false,false);
        }
        // Stores the highlight details on the view so later lookups, such as removeHighlightDetail
        // in onHighlightSelected, can find this highlight's offsets.
        view.setTag(R.string.highlight_tag, getHighlightDetails(view, highlight, getDesignTheme()));
        return hasChanged;
    }
    /**
     * True only when a cursor selection exists and both of its ends are 0; onCursorTouched uses
     * this to decide whether the next row can take over the selection.
     */
    private boolean isCursorAtOrigin(MathMlTextView textView) {
        return textView.getCursorSelection() != null && textView.getCursorSelection().getStart() == 0 && textView.getCursorSelection().getEnd() == 0;
    }
    /**
     * Clears this highlight from every row and resets each row to the theme's default selection
     * color. textView keeps its value from an earlier row when the current row has no text view,
     * so a row with no text view is handled with the previous row's view. Rows before the first
     * text view are skipped.
     */
    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
        if (rootViewContainer != null) {
            MathMlTextView textView = null;
            for (int i = 0; i < rootViewContainer.getChildCount(); i++) {
                LinearLayout item = (LinearLayout) rootViewContainer.getChildAt(i);
                if (item != null && item.getChildCount() > 1 && item.getChildAt(1) instanceof MathMlTextView) {
                    textView = (MathMlTextView) item.getChildAt(1);
                }
                if (textView == null) {
                    continue;
                }
                // Spans are removed only when the row still carries details for this highlight;
                // the default color and theme are reset either way.
                HighlightDetail details = removeHighlightDetail(textView, highlight);
                if (details != null) {
                    textView.removeSelection(details.getStartCharacterOffset(),
                            details.getEndCharacterOffset());
                }
                textView.setDefaultSelectionColor(ViewUtils.getHighlightColor(getDesignTheme()));
                textView.setThemeMode(themeMode);
            }
        }
    }

    @Override
    public void onRecycle() {
        ViewUtils.applyLineSpacing(context,itemView, lineSpacing);
    }

    /**
     * Despite the name, returns a color: the default selection color of the first row whose color
     * equals the theme highlight color, or 0 when no row matches or the container is missing.
     */
    @Override
    protected int getLayoutResId(){
        if(rootViewContainer == null){
            return 0;
        } else {
            int color = 0;
            for (int i = 0; i < rootViewContainer.getChildCount(); i++) {
                if(rootViewContainer.getChildAt(i) instanceof LinearLayout)
                {
                    LinearLayout item = (LinearLayout) rootViewContainer.getChildAt(i);
                    if (item.getChildCount() > 1 && item.getChildAt(1) instanceof MathMlTextView) {
                        MathMlTextView textView = (MathMlTextView) item.getChildAt(1);
                        if(textView.getDefaultSelectionColor() == ViewUtils.getHighlightColor(getDesignTheme())){
                            color = textView.getDefaultSelectionColor();
                            break;
                        }
                    }
                }
            }
            return color;
        }
    }


    @Override
    protected BaseElement getContentNode() {
        return asideItem;
    }

    /**
     * Applies the color to the first row that has a text view, builds highlight info at offsets
     * 0,0, reports it with that row's element and makes the row the active view. Returns null when
     * there is no container or no such row.
     */
    @Override
    protected HighlightInfo createHighlightInfoAt(int color) {
        this.selectedColor = color;
        if (rootViewContainer != null) {
            for (int i = 0; i < rootViewContainer.getChildCount(); i++) {
                if(rootViewContainer.getChildAt(i) instanceof LinearLayout)
                {
                    LinearLayout item = (LinearLayout) rootViewContainer.getChildAt(i);
                    if (item.getChildCount() > 1 && item.getChildAt(1) instanceof MathMlTextView) {
                        MathMlTextView textView = (MathMlTextView) item.getChildAt(1);
                        textView.setDefaultSelectionColor(color);
                        textView.setThemeMode(themeMode);
                        HighlightInfo info = createHighlightInfo(0, 0, textView);
                        pageActionListener.onHighlightInfoRequested(findElementByResourceId(textView,asideItem), info);
                        activeView = textView;
                        return info;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected View createHighlightViewAt(String resourceId, int color,
                                         int startOffset, int endOffset) {
        this.selectedColor = color;
        final View highlight = createHighlightView(rootViewContainer, resourceId,
                color, startOffset, endOffset);
        // Any SelectableTextView returned here must be a MathMlTextView, or the cast throws
        // ClassCastException.
        if (highlight instanceof SelectableTextView) {
            activeView = (MathMlTextView) highlight;
        }
        return highlight;
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        // A null highlight adds no flashcard icons.
        if (highlight != null) {
            attachFlashcardIcons(context, rootViewContainer,
                    (ViewGroup) itemView, this.flashcardIconContainer,
                    highlight, pageActionListener);
        }
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {
        // For each row, it checks every resource id of the highlight and acts on the first id that
        // matches the row's resource_id tag, ignoring case; rows with no tag are skipped.
        for (int index = 0; index < rootViewContainer.getChildCount(); index++) {
            for (String resourceId: highlight.getSelectedResourceIds()) {
                LinearLayout row = (LinearLayout) rootViewContainer
                        .getChildAt(index);
                if (row == null) {
                    continue;
                }
                Object tag = row.getTag(R.string.resource_id);
                if (tag == null || !tag.toString().equalsIgnoreCase(resourceId)) {
                    continue;
                }
                if (row.getChildCount() > 1 && row.getChildAt(1) instanceof MathMlTextView) {
                    MathMlTextView textView = (MathMlTextView) row.getChildAt(1);
                    // Reapplies this row's slice of the highlight, as computed by
                    // applyHighlightToView.
                    applyHighlightToView(highlight,
                            highlight.getSelectedResourceIds(), textView, tag.toString());

                    // The extra text highlight is added only when highlight bars are enabled and
                    // the highlight has a note.
                    if (HighlightBars.getEnabled() && highlight.isNoteAdded()) {
                        AtomicInteger margin = new AtomicInteger();
                        if (index == rootViewContainer.getChildCount()
                                - 2) {
                            if (rootViewContainer.getChildAt(index + 1).getId() == R.id.background_layout) {
                                final View backgroundLayout = rootViewContainer.getChildAt(index + 1);
                                if (backgroundLayout != null) {
                                    // Post a Runnable to the view's message queue
                                    backgroundLayout.post(() -> {
                                        margin.set(42);
                                    });
                                }
                            }
                        }
                        addTextHighlight(highlight,
                                new ViewHierarchyInfo(rootViewContainer, row, textView),
                                tag.toString());
                    }
                    // Stops checking further ids for this row once one has matched.
                    break;
                }
            }
        }
        // Cleared after all rows are processed, so isHighlightEnabled returns false until a new
        // selection starts.
        activeView = null;
    }

    @Override
    protected boolean isHighlightEnabled() {
        return activeView != null && activeView.isCursorActive();
    }

    /**
     * Acts only when the cursor is at the end of the selection. It then either continues the
     * selection into the next row or asks the listener for a custom action on the selected text.
     */
    @Override
    public void onCursorTouched(SelectableTextView view, int cursorX, int cursorY, int cursorTouchX, int cursorTouchY) {
        activeView = (MathMlTextView) view;
        if (activeView.isCursorAtEnd()) {
            int start = activeView
                    .getCursorSelection().getStart();
            int end = activeView
                    .getCursorSelection().getEnd();
            // The cursor ends can be reversed, so they are ordered; start 10 and end 4 give min 4
            // and max 10, and the substring is the six characters from 4 to 10.
            int min = Math.min(start, end);
            int max = Math.max(start, end);
            String text = activeView.getText().toString();
            // When the selection reaches past the current text, an empty string is sent instead of
            // calling substring.
            if (max <= text.length()) {
                text = text.substring(min, max);
            } else {
                text = "";
            }
            int childIndex = rootViewContainer
                    .indexOfChild((LinearLayout) view.getParent());
            // A next row exists only when this row is in the container and is not the last child.
            if(childIndex != -1 && rootViewContainer
                    .getChildCount() > (childIndex + 1)) {
                LinearLayout childLayout = (LinearLayout) rootViewContainer
                        .getChildAt(childIndex + 1);
                if (childLayout.getChildCount() > 1 && childLayout.getChildAt(1) instanceof MathMlTextView) {
                    MathMlTextView selectedTv = (MathMlTextView) childLayout
                            .getChildAt(1);
                    // The selection moves into the next row when the holder is not visible or that
                    // row's cursor is still at 0,0; if neither holds, nothing happens.
                    if (!isVisible() || isCursorAtOrigin(selectedTv)) {
                        addPreviousHighlight((MathMlTextView)view, selectedTv, asideItem, pageActionListener, view.getDefaultSelectionColor());
                        activeView = selectedTv;

                    }
                } else {
                    // The next row has no text view, so the selection ends here; when the listener
                    // handles the action, the selection handles are hidden.
                    if(pageActionListener.onCustomActionRequested(getAdapterPosition(),
                            view.getCursorSelection().getEnd(), text)){
                        ((MathMlTextView) view).setControllerVisible(false);
                    }
                }
            }else{
                if(pageActionListener.onCustomActionRequested(getAdapterPosition(),
                        view.getCursorSelection().getEnd(), text)){
                    ((MathMlTextView) view).setControllerVisible(false);
                }
            }

        }
    }

    /**
     * Shows the selection controller again on every row whose default selection color equals
     * selectedColor.
     */
    @Override
    protected void onUnbind() {
    if (rootViewContainer != null) {
        for (int i = 0; i < rootViewContainer.getChildCount(); i++) {
            if(rootViewContainer.getChildAt(i) instanceof LinearLayout) {
                LinearLayout item = (LinearLayout) rootViewContainer.getChildAt(i);
                if (item.getChildCount() > 1 && item.getChildAt(1) instanceof MathMlTextView) {
                    MathMlTextView textView = (MathMlTextView) item.getChildAt(1);
                    if (textView.getDefaultSelectionColor() ==  (this.selectedColor)) {
                        textView.setControllerVisible(true);
                    }
                }
            }

        }
    }
    }

    @Override
    protected void onResourceSelected(String resourceId) {
        if (rootViewContainer != null) {
            for (int i = 0; i < rootViewContainer.getChildCount(); i++) {
                // Every child is cast to LinearLayout without a check, so any other child type
                // throws ClassCastException.
                LinearLayout item = (LinearLayout) rootViewContainer.getChildAt(i);
                if (item.getChildCount() > 1 && item.getChildAt(1) instanceof MathMlTextView) {
                    MathMlTextView textView = (MathMlTextView) item
                            .getChildAt(1);
                    highlightMatches(textView,resourceId);
                }
            }
        }
    }

    /**
     * Sends the ordered selection range, the matching highlight id, the handle position and the
     * selected text to onNoteAdded. The selection must lie within the text, or substring throws
     * StringIndexOutOfBoundsException.
     */
    @Override
    public void onCursorHandleDragged(SelectableTextView view, int cursorX,
                                      int cursorY, boolean hasSelectionChanged) {
        int start = view.getCursorSelection().getStart();
        int end = view.getCursorSelection().getEnd();
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        pageActionListener
                .onNoteAdded(
                        getHighlightIdAt(view, min, max),
                        min,
                        max,
                        cursorX,
                        cursorY,
                        false,
                        view.getText().toString().substring(min, max), hasSelectionChanged);
    }

    @Override
    protected void onElementChanged(ContentUrnReference showContent) {
        // Delegates to setTextIfMatches with the aside's title and class names, targeting the page
        // number view.
        setTextIfMatches(asideItem.getTitle(), asideItem.getClassNames(), showContent, pageNumberView);
    }

    /**
     * Relies on onTouch having stored the coordinates of the tap before the click arrives. A tap
     * inside a selection reports it to the listener; a tap outside turns the cursor off.
     */
    @Override
    public void onClick(View v) {
        MathMlTextView currentView = (MathMlTextView) v;
        int offset = currentView.offsetForCoordinates(touchX, touchY);
        SelectionInfo selectionInfo = currentView.getSelectionAt(offset);
        if (selectionInfo.offsetInSelection(offset)) {
            int start = selectionInfo.getStart();
            int end = selectionInfo.getEnd();
            int min = Math.min(start, end);
            int max = Math.max(start, end);
            // The boolean passed to onTextSelected is true when the span's color differs from the
            // theme's default highlight color, and false when they match.
            if (currentView.getSpanColor(min, max) != ViewUtils.getHighlightColor(getDesignTheme())) {
                pageActionListener.onTextSelected(
                        getHighlightIdAt(currentView, min, max),
                        rawTouchX, rawTouchY, true,
                        currentView.getText().toString().substring(min, max));
            } else {
                pageActionListener.onTextSelected(
                        getHighlightIdAt(currentView, min, max),
                        rawTouchX, rawTouchY, false,
                        currentView.getText().toString().substring(min, max));
            }
            // With highlight bars enabled, the tapped highlight is also reported as an item tap at
            // this adapter position.
            if(HighlightBars.getEnabled()) {
                String todoId = getHighlightIdAt(currentView, min, max);
                pageActionListener.onItemTapped(getAdapterPosition(), todoId);
            }
        } else {
            pageActionListener.onCursorEnabledChanged(false);
        }
    }

    /**
     * Always turns the cursor on first and always consumes the long press by returning true.
     */
    @Override
    public boolean onLongClick(View v) {
        pageActionListener.onCursorEnabledChanged(true);
        MathMlTextView currentView = (MathMlTextView) v;
        int offset = currentView.offsetForCoordinates(touchX, touchY);
        SelectionInfo selectionInfo = currentView.getSelectionAt(offset);
        boolean offsetInSelection = selectionInfo.offsetInSelection(offset);
        BaseElement selectedElement = findElementByResourceId(currentView, asideItem);
        // A long press inside an existing selection, while the holder is visible, opens content
        // for that highlight, except for instructor notes.
        if (offsetInSelection && isVisible()) {
            int start = selectionInfo.getStart();
            int end = selectionInfo.getEnd();
            int min = Math.min(start, end);
            int max = Math.max(start, end);
            HighlightDetail h = findHighlightDetail(currentView, min, max);
            if (h != null && (!h.isInstructorNote())) {
                final BaseElement showContent = getContentNode();
                pageActionListener.onContentRequested(showContent, h.getHighlightId());
            }
        } else if (selectedElement != null) {
            // Otherwise a new selection starts at the touch point in the theme's highlight color,
            // and its ordered range and text go to onRangeSelected.
            if (allowSelection) {
                selectedColor = ViewUtils.getHighlightColor(getDesignTheme());
                currentView.setDefaultSelectionColor(selectedColor);
                currentView.setThemeMode(themeMode);
                createHighlightInfo(touchX, touchY, currentView);
                int start = currentView.getCursorSelection().getStart();
                int end = currentView.getCursorSelection().getEnd();
                int min = Math.min(start, end);
                int max = Math.max(start, end);
                pageActionListener.onRangeSelected(selectedElement,
                        min, max, rawTouchX, rawTouchY,
                        currentView.getText().toString().substring(min, max));

                activeView = currentView;
            }
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
    // Returning false lets the event continue to the click and long-click handlers, which read
    // these stored coordinates.
    touchX = (int) event.getX();
    touchY = (int) event.getY();
    rawTouchX = (int) event.getRawX();
    rawTouchY = (int) event.getRawY();
    return false;
    }


    @Override
    public void bindElement(BaseElement element,boolean allowSelection,float fontSize,boolean tocFlag,boolean fontSizeFlag, float lineSpacing ) {
        // The element is cast to SectionNode before its type is checked, so any other element
        // class throws ClassCastException.
        asideItem = (SectionNode) element;

        // Only element type 1035 is bound; for other types the settings and rows stay as they
        // were.
        if (element.getElementType() == 1035) {
            this.lineSpacing = lineSpacing;
            this.fontSizeFlag = fontSizeFlag;
            this.fontSize = fontSize;
            this.lineSpacingFlag = tocFlag;
            this.allowSelection = allowSelection;

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Existing rows are removed so rebinding a recycled holder does not add the list items
            // a second time.
            if (rootViewContainer != null && rootViewContainer.getChildCount() > 0) {
                rootViewContainer.removeAllViews();
            }
            ViewUtils viewUtils = new ViewUtils();
            // Builds one row per list item into rootViewContainer, passing this holder so the rows
            // can use its listeners.
            viewUtils.addListItems(this,asideItem, layoutInflater,
                    rootViewContainer, "LI",imageResolver,themeMode, assetLookup, null);
            pageNumberView.setVisibility(View.GONE);
            // Tapping the background outside the rows turns the cursor off.
            backgroundLayout.setOnClickListener(v -> pageActionListener.onCursorEnabledChanged(false));
            // Removes flashcard icons left from a previous binding; onHighlightAdded adds them
            // back per highlight.
            flashcardIconContainer.removeAllViews();
        }
    }

    @Override
    public void onViewAttached() {
        // Any fontSize greater than -1 triggers scaling, including the initial 0f if bindElement
        // never stored a value.
        if (this.fontSize > -1f) {
            ViewUtils.scaleViewText(itemView, this.fontSize, this.lineSpacingFlag);
        }
    }

    @Override
    public void onDetach() {
        // Applies all-caps to every view under itemView according to the fontSizeFlag stored by
        // bindElement.
        ViewUtils.setAllCapsRecursive(itemView, this.fontSizeFlag);
    }


}
