/*
 * Renders a blockquote element (type 1014) as up to two selectable text views, the quote body and
 * an optional attribution line, and routes touches, clicks, long presses and cursor events from
 * them to a TextSelectionListener. onTouch records the last local and raw touch coordinates, which
 * onClick and onLongClick then turn into a character offset, so a touch must reach this holder
 * before either click callback. The highlight callbacks walk the children of parentLayout and
 * match each one to a model child through the resource_id tag that bindElement sets from that
 * child's description. selectedView and selectionColor are shared state: the highlight-creation
 * and cursor callbacks write them, and isHighlightEnabled and onUnbind read them.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import altair.client.AltairClient;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.listener.CursorStateListener;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ListContainerElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.highlight.HighlightBars;
import com.dratetia.altair.sdk.highlight2.ViewHierarchyInfo;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.altair.sdk.util.ColorPalette;

import java.util.ArrayList;
import java.util.List;

public class BlockquoteViewHolder extends CitationViewHolder implements View.OnLongClickListener, View.OnClickListener, View.OnTouchListener, CursorStateListener {

    /**
     * Shows the blockquote's first child element; blockquoteAttribute below shows the second child
     * and is hidden when there is none.
     */
    private MathMlTextView blockquoteText;
    private MathMlTextView blockquoteAttribute;
    /**
     * The view that the latest highlight or cursor action targeted; onHighlightRemoved resets it
     * to null, and isHighlightEnabled then reports false.
     */
    private SelectableTextView selectedView;
    private TextSelectionListener textSelectionListener;
    private LinearLayout blockquoteParent;
    /**
     * Holds the fontScale argument of bindElement. While no bind has set it, it keeps Java's
     * default of 0, which still passes the check in onViewAttached.
     */
    private float pageScale;
    private boolean isReversed;
    private boolean isEditable;
    private MathMlTextView pageNumberView;
    /**
     * Holds the lineSpace argument of bindElement, not the font scale; onRecycle passes it on as
     * line spacing.
     */
    private float fontScale;
    private LinearLayout parentLayout;
    private boolean isAligned;
    private Context context;

    /**
     * Local view coordinates from the most recent onTouch; onClick and onLongClick map them to a
     * text offset.
     */
    private int touchX;
    private int touchY;
    private ListContainerElement element;
    private RelativeLayout iconContainer;
    /**
     * onCursorTouched adds 1 when a body selection is handed to the attribution line, and clears
     * the list when the listener accepts a custom action.
     */
    private List<Integer> highlightMarkers = new ArrayList<>();
    /**
     * Screen coordinates from the most recent onTouch, passed to the listener so it can position
     * UI near the finger.
     */
    private int rawTouchX;
    private int rawTouchY;
    /**
     * Last highlight colour applied through this holder; onUnbind shows selection handles again
     * only on views whose default colour still equals it.
     */
    private int selectionColor  = ColorPalette.LIGHT_BLUE;

    private BlockquoteViewHolder(View itemView, TextSelectionListener textSelectionListener) {
        super(itemView);
        context = itemView.getContext();
        blockquoteParent = (LinearLayout) itemView.findViewById(R.id.blockQuoteParent);
        parentLayout = (LinearLayout) itemView.findViewById(R.id.parentLayout);
        blockquoteText = (MathMlTextView) itemView.findViewById(R.id.blockquote_text);
        blockquoteText.setLinkTextColor(Color.TRANSPARENT);
        // LinkMovementMethod makes link spans in the text respond to taps.
        blockquoteText.setMovementMethod(LinkMovementMethod.getInstance());
        blockquoteAttribute = (MathMlTextView) itemView.findViewById(R.id.blockquote_attribute);
        blockquoteAttribute.setLinkTextColor(Color.TRANSPARENT);
        blockquoteAttribute.setMovementMethod(LinkMovementMethod.getInstance());
        pageNumberView = (MathMlTextView) itemView.findViewById(R.id.tv_page_number);
        iconContainer = (RelativeLayout) itemView.findViewById(R.id.frameFlashcardIconContainer);
        this.textSelectionListener = textSelectionListener;
    }

    /**
     * With a non-null root, inflate attaches the layout to the frame container and returns that
     * container, so itemView is the container and the lookups in the constructor search inside it.
     */
    public static BlockquoteViewHolder create(ViewGroup parent, TextSelectionListener textSelectionListener) {
        FrameLayout container = createFrameContainer(parent);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_row_blockquote, container);
        return new BlockquoteViewHolder(itemView,textSelectionListener);
    }

    /**
     * Linear scan of the bound element's children for the first one whose description equals the
     * view's resource_id tag, ignoring case. Returns null when the view has no tag, there are no
     * children or nothing matches. The element must already be bound.
     */
    private ContentItem2 findElementForView(SelectableTextView view) {
        List<BaseElement> children = element.getChildren();
        ContentItem2 elem = null;
        if(children != null && !children.isEmpty()) {
            for(BaseElement child : children) {
                Object tag = view.getTag(R.string.resource_id);
                if(tag != null && tag.toString().equalsIgnoreCase(child.getDescription())) {
                    elem = child;
                    break;
                }
            }
        }

        return elem;
    }

    /**
     * For every child, removes the stored detail for this highlight and clears its character
     * range, then resets the child to the theme's default highlight colour whether or not a detail
     * was found. Each child is cast to SelectableTextView.
     */
    @Override
    protected void onHighlightSelected(CITHighlight citHighlight) {
        if(parentLayout != null) {
            for (int i = 0; i < parentLayout.getChildCount(); i++) {
                SelectableTextView view = (SelectableTextView) parentLayout.getChildAt(i);
                if (view != null) {
                    final HighlightDetail highlightDetail = removeHighlightDetail(view, citHighlight);
                    if (highlightDetail != null) {
                        view.removeSelection(highlightDetail.getStartCharacterOffset(), highlightDetail.getEndCharacterOffset());
                    }

                    view.setDefaultSelectionColor(ViewUtils.getHighlightColor(getDesignTheme()));
                    view.setThemeMode(themeMode);
                }
            }
        }
    }

    @Override
    public void onRecycle() {
        ViewUtils.applyLineSpacing(context, itemView, fontScale);//Font scale is used for line spacing

    }

    /**
     * Returns the body view's default selection colour when it equals the theme highlight colour,
     * and 0 otherwise; after createHighlightInfoAt applies a different colour, this returns 0.
     */
    @Override
    protected int getLayoutResId() {
        return blockquoteText.getDefaultSelectionColor() == ViewUtils.getHighlightColor(getDesignTheme()) ? blockquoteText.getDefaultSelectionColor() : 0;
    }

    @Override
    protected BaseElement getContentNode() {
        return element;
    }

    /**
     * Applies the colour to the first child with non-blank text, builds highlight info for it at
     * (0, 0), makes it selectedView and sends the info to the listener with its model element,
     * which may be null. Later children are not visited, and null comes back when no child has
     * text.
     */
    @Override
    protected HighlightInfo createHighlightInfoAt(int currentHighlight) {
      selectionColor= currentHighlight;
        if (parentLayout != null) {
            final int childCount = parentLayout.getChildCount();
            for(int i = 0; i < childCount; i++) {
                if(parentLayout.getChildAt(i) != null) {
                    SelectableTextView sView = (SelectableTextView) (parentLayout.getChildAt(i));
                    if(sView != null && sView.getText().toString().trim().length() > 0) {
                        sView.setDefaultSelectionColor(currentHighlight);
                        sView.setThemeMode(themeMode);

                        final HighlightInfo info = createHighlightInfo(0, 0, sView);
                        selectedView = sView;
                        textSelectionListener.onHighlightInfoRequested(findElementForView(sView), info);

                        return info;
                    }
                }
            }
        }
        return null;
    }


    /**
     * selectedView changes only when the created view is a SelectableTextView; otherwise the
     * previous one is kept.
     */
    @Override
    protected View createHighlightViewAt(String resourceId, int textOffset, int start, int end) {
        selectionColor = textOffset;
        View view = createHighlightView(parentLayout, resourceId, textOffset, start, end);
        if (view instanceof SelectableTextView) {
            selectedView = (SelectableTextView) view;
        }
        return view;
    }

    /**
     * A null highlight adds no flashcard icons.
     */
    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        if (highlight != null) {
            attachFlashcardIcons(context, parentLayout, (ViewGroup) itemView, iconContainer, highlight, textSelectionListener);
        }
    }


    /**
     * For each child, finds the first of the highlight's resource ids that matches the child's
     * tag, repaints the child through applyHighlight and, when highlight bars are enabled and a
     * note is attached, also adds a bar. The break stops each child after its first matching id.
     */
    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {
        for(int i = 0; i < parentLayout.getChildCount(); i++) {
            for(String sID : highlight.getSelectedResourceIds()) {
                SelectableTextView view = (SelectableTextView) (parentLayout.getChildAt(i));
                if (view == null)
                    continue;
                Object tag = view.getTag(R.string.resource_id);
                if (tag != null && tag.toString().equalsIgnoreCase(sID)) {
                    applyHighlight(highlight, highlight.getSelectedResourceIds(), view, tag.toString());

                    if (HighlightBars.getEnabled() && highlight.isNoteAdded()) {
                        final ViewHierarchyInfo hierarchyInfo = new ViewHierarchyInfo(blockquoteParent, parentLayout, view);
                        addTextHighlight(highlight, hierarchyInfo, tag.toString());
                    }
                    break;
                }
            }
        }
        // Cleared last so isHighlightEnabled reports false once the removal has been repainted.
        selectedView = null;
    }

    @Override
    protected boolean isHighlightEnabled() {
        return selectedView == null ? false : selectedView.isCursorActive();
    }

    /**
     * The painted range depends on where this view sits in the highlight's ordered resource ids.
     * With ids [a, b, c], offsets 5 to 12 and view a holding 40 characters, view a gets 5 to 40,
     * view b all of its text and view c 0 to 12; with ids [a] alone, a gets 5 to 12. Returns true,
     * and passes the note flag, only for the view that holds the highlight's end. selectedIds must
     * not be empty.
     */
    private boolean applyHighlight(CITHighlight highlight, List<String> selectedIds, SelectableTextView tv, String id) {
        boolean highlighted = false;

        tv.setDefaultSelectionColor(ViewUtils.getHighlightColorFor(highlight, getDesignTheme(), themeMode));
        tv.setThemeMode(themeMode);
        tv.setControllerVisible(false);

        String firstID = selectedIds.get(0);
        String lastID = selectedIds.get(selectedIds.size() - 1);

        // A single-view highlight: addHighlight takes a length, so 5 to 12 becomes offset 5 with
        // length 7.
        if(id.equalsIgnoreCase(firstID) && id.equalsIgnoreCase(lastID)) {
            tv.removeSelection(highlight.getStartOffsetValue(), highlight.getEndOffsetValue());
            tv.addHighlight(highlight.getStartOffsetValue(), highlight.getEndOffsetValue() - highlight.getStartOffsetValue(), highlight.isNoteAdded(), false);
            highlighted = true;
        }
        else if(id.equalsIgnoreCase(firstID) && !id.equalsIgnoreCase(lastID)) {
            tv.removeSelection(highlight.getStartOffsetValue(), tv.getText().length());
            tv.addHighlight(highlight.getStartOffsetValue(), tv.getText().length() - highlight.getStartOffsetValue(), false, false);
        }
        else if(!id.equalsIgnoreCase(firstID) && id.equalsIgnoreCase(lastID)) {
            tv.removeSelection(0, highlight.getEndOffsetValue());
            tv.addHighlight(0, highlight.getEndOffsetValue(), highlight.isNoteAdded(), false);
            highlighted = true;
        }
        else if(!id.equalsIgnoreCase(firstID) && !id.equalsIgnoreCase(lastID)) {
            tv.removeSelection(0, tv.getText().length());
            tv.addHighlight(0, tv.getText().length(), false, false);
        }

        // The recomputed details are stored on the view under highlight_tag.
        List<HighlightDetail> highlightDetail = getHighlightDetails(tv, highlight, getDesignTheme());
        tv.setTag(R.string.highlight_tag, highlightDetail);

        return highlighted;
    }


    @Override
    protected void onUnbind() {
        if (parentLayout != null) {
            final int childCount = parentLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (parentLayout.getChildAt(i) instanceof SelectableTextView && ((SelectableTextView) parentLayout.getChildAt(i)).getDefaultSelectionColor() == selectionColor) {
                    ((SelectableTextView) parentLayout.getChildAt(i)).setControllerVisible(true);
                }
            }
        }
    }

    /**
     * Both text views are checked, because the resource may sit in either the body or the
     * attribution.
     */
    @Override
    protected void onResourceSelected(String resourceId) {
        highlightMatches(blockquoteText, resourceId);
        highlightMatches(blockquoteAttribute, resourceId);
    }

    /**
     * The cursor ends are sorted so that a backwards drag still gives a valid substring; start 20
     * and end 8 become 8 to 20.
     */
    @Override
    public void onCursorHandleDragged(SelectableTextView selectableTextView, int left, int right, boolean isDragging) {
       int start = selectableTextView.getCursorSelection().getStart();
        int end = selectableTextView.getCursorSelection().getEnd();
        int beginIndex = start < end ? start : end;
        int endIndex = end > start ? end : start;

        final String highlightId = getHighlightIdAt(selectableTextView, beginIndex, endIndex);
        final String selectedText = selectableTextView.getText().toString().substring(beginIndex, endIndex);
        textSelectionListener.onNoteAdded(highlightId, beginIndex, endIndex, left, right, false, selectedText, isDragging);
    }

    /**
     * Acts only when the cursor is at its end position. selectedText stays empty if the sorted end
     * lies beyond the current text.
     */
    @Override
    public void onCursorTouched(SelectableTextView tv, int left, int top, int right, int bottom) {
        selectedView = tv;
        if (tv.isCursorAtEnd()) {
            int start = selectedView.getCursorSelection().getStart();
            int end = selectedView.getCursorSelection().getEnd();

            int starIndex = start < end ? start : end;
            int endIndex = end > start ? end : start;

            String selectedText = "";
            String currentText = selectedView.getText().toString();
            if(endIndex <= currentText.length()) {
                selectedText = currentText.substring(starIndex, endIndex);
            }

            // For the attribution line, the listener gets the attribution cursor's end offset; if
            // it accepts the action, the markers are cleared and the handles hidden.
            if(tv.getId() == R.id.blockquote_attribute &&  textSelectionListener.onCustomActionRequested(getAdapterPosition(), blockquoteAttribute.getCursorSelection().getEnd(), selectedText)) {
                highlightMarkers.clear();
                tv.setControllerVisible(false);
            }
            else if(tv.getId() == R.id.blockquote_text) {
                //Blockquote text control
                if (blockquoteAttribute.getVisibility() == View.VISIBLE) {
                    highlightMarkers.add(1);
                    tv.setControllerVisible(false);

                    blockquoteAttribute.setDefaultSelectionColor(selectionColor);
                    tv.setThemeMode(themeMode);
                    final HighlightInfo info = createHighlightInfo(0, 0, blockquoteAttribute);
                    selectedView = blockquoteAttribute;
                    // Uses the sorted cursor start and end, so a backwards selection still gives
                    // begin <= end.
                    info.setPreviousHighlightText(tv.getText().toString().substring(starIndex, endIndex));
                    textSelectionListener.onHighlightInfoRequested(findElementForView(blockquoteAttribute), info);
                }
                else if(textSelectionListener.onCustomActionRequested(getAdapterPosition(), 0, selectedText)) {
                    highlightMarkers.clear();
                    tv.setControllerVisible(false);
                }
            }
        }
    }

    @Override
    protected void onElementChanged(ContentUrnReference page) {
        setTextIfMatches(element.getDescription(), element.getClassNames(), page, pageNumberView);
    }

    /**
     * Maps the last touch to a text offset. Inside a selection, the flag sent to onTextSelected is
     * true when the span's colour differs from the theme's default highlight colour and false when
     * it matches; with highlight bars on, the tap is also reported by highlight id. A tap outside
     * any selection turns the cursor off.
     */
    @Override
    public void onClick(View v) {
        SelectableTextView tv = (SelectableTextView) v;
        final int offset = tv.offsetForCoordinates(touchX, touchY);
        final SelectionInfo selectionInfo = tv.getSelectionAt(offset);
        if (selectionInfo.offsetInSelection(offset)) {
            int startIndex = selectionInfo.getStart();
            int endIndex = selectionInfo.getEnd();

            int starIndex = startIndex < endIndex ? startIndex : endIndex;
            int endIndex2 = endIndex > startIndex ? endIndex : startIndex;

            if (tv.getSpanColor(starIndex, endIndex2) != ViewUtils.getHighlightColor(getDesignTheme())) {
                textSelectionListener.onTextSelected(getHighlightIdAt(tv, starIndex, endIndex2), rawTouchX, rawTouchY, true, tv.getText().toString().substring(startIndex, endIndex));
            } else {
                textSelectionListener.onTextSelected(getHighlightIdAt(tv, starIndex, endIndex2), rawTouchX, rawTouchY, false, tv.getText().toString().substring(startIndex, endIndex));
            }

            if (HighlightBars.getEnabled()) {
                final String highlightId = getHighlightIdAt(tv, starIndex, endIndex2);
                textSelectionListener.onItemTapped(getAdapterPosition(), highlightId);
            }
        }
        else {
            textSelectionListener.onCursorEnabledChanged(false);
        }
    }

    /**
     * The cursor is enabled first on every long press. A long press on an existing highlight that
     * is not an instructor note asks for its content. Otherwise, on an editable element with a
     * matching model child, a new selection starts at the touch point in the theme colour and the
     * range is reported. Returns true in every path, so the long press is marked as consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        textSelectionListener.onCursorEnabledChanged(true);

        SelectableTextView tv = (SelectableTextView) v;
        final int offset = tv.offsetForCoordinates(touchX, touchY);
        final SelectionInfo selectionInfo = tv.getSelectionAt(offset);
        boolean isOffsetInSelectionInfo = selectionInfo.offsetInSelection(offset);

        ContentItem2 elem = findElementForView(tv);
        if(isOffsetInSelectionInfo && isVisible()) {
            int startIndex = selectionInfo.getStart();
            int endIndex = selectionInfo.getEnd();

            int starIndex = startIndex < endIndex ? startIndex : endIndex;
            int endIndex2 = endIndex > startIndex ? endIndex : startIndex;

            HighlightDetail highlightDetail = findHighlightDetail(tv, starIndex, endIndex2);
            if (highlightDetail != null && !highlightDetail.isInstructorNote()) {
                textSelectionListener.onContentRequested(getContentNode(), highlightDetail.getHighlightId());
            }
        }
        else if(elem != null && isEditable) {

            selectionColor = ViewUtils.getHighlightColor(getDesignTheme());
            tv.setDefaultSelectionColor(selectionColor);
            tv.setThemeMode(themeMode);

            createHighlightInfo(touchX, touchY, tv);

            int s = tv.getCursorSelection().getStart();
            int e = tv.getCursorSelection().getEnd();
            int starIndex = s < e ? s : e;
            int endIndex = e > s ? e : s;

            String selectedText = tv.getText().toString().substring(s, e);
            textSelectionListener.onRangeSelected(elem, starIndex, endIndex, rawTouchX, rawTouchY, selectedText);
            selectedView = tv;
        }

        return  true;
    }

    /**
     * Returns false so the view still handles the event itself and its click and long-click
     * listeners fire with these coordinates already stored.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        rawTouchX = (int) event.getRawX();
        rawTouchY = (int) event.getRawY();
        return false;
    }

    /**
     * Only type 1014 is bound to the model; other elements skip straight to listener wiring. Note
     * the parameter mapping: fontScale goes to pageScale and lineSpace to the fontScale field.
     */
    @Override
    public void bindElement(BaseElement element, boolean isEditable, float fontScale, boolean isReversed, boolean isAligned, float lineSpace) {
        AltairClient altairClient = AltairClient.getInstance();
        Context mActivity = altairClient.getContext();

        if (element.getElementType() == 1014) {
            this.pageScale = fontScale;
            this.isAligned=isAligned;
            this.fontScale = lineSpace;
            this.isReversed = isReversed;
            this.isEditable = isEditable;
            this.element = (ListContainerElement) element;
            if (element.getTagName().equalsIgnoreCase("blockquote")) {
                // The marginalia style is written back into the first child's model content, not
                // just applied to the view. The cast assumes that child is a TextElement2.
                if (element.getClassName().equalsIgnoreCase("marginalia")) {
                    ((TextElement2) this.element.getChildren().get(0)).setContent(ViewUtils.applyMarginaliaStyle(((TextElement2) this.element.getChildren().get(0)).getContent()));
                }
                // This class expects a second child, a TextElement2, and makes the attribution
                // line visible before the size check below.
                if (element.getClassName().equalsIgnoreCase("blockquoteMarginaliaAttr")) {
                    blockquoteAttribute.setVisibility(View.VISIBLE);

                    ((TextElement2) this.element.getChildren().get(1)).setContent(ViewUtils.applyMarginaliaStyle(((TextElement2) this.element.getChildren().get(1)).getContent()));
                }

                if (this.element.getChildren().size() > 0) {
                    bindBlockQuote(mActivity, element, (TextElement2) this.element.getChildren().get(0), blockquoteText, parentLayout);
                    // The tag set here is what findElementForView and onHighlightRemoved match
                    // against.
                    blockquoteText.setTag(R.string.resource_id, ((TextElement2) this.element.getChildren().get(0)).getDescription());
                    blockquoteText.setVisibility(View.VISIBLE);
                } else {
                    blockquoteText.setVisibility(View.GONE);
                }
                if (this.element.getChildren().size() > 1) {
                    TextElement2 attribute = (TextElement2) this.element.getChildren().get(1);
                    applyHtmlText(blockquoteAttribute, attribute);
                    applyStyleToView(parentLayout, element);
                    blockquoteAttribute.setTag(R.string.resource_id, ((TextElement2) this.element.getChildren().get(1)).getDescription());
                    blockquoteAttribute.setVisibility(View.VISIBLE);
                } else {
                    blockquoteAttribute.setVisibility(View.GONE);
                }
            }
            // The page number view is hidden on every type 1014 bind.
            pageNumberView.setVisibility(View.GONE);
        }

        // Without a listener, neither text view gets click, touch or cursor listeners, so the
        // quote stays display-only.
        if(textSelectionListener == null)
            return;

        blockquoteText.setDefaultSelectionColor(ViewUtils.getHighlightColor(getDesignTheme()));
        blockquoteText.setThemeMode(themeMode);

        blockquoteAttribute.setDefaultSelectionColor(ViewUtils.getHighlightColor(getDesignTheme()));
        blockquoteAttribute.setThemeMode(themeMode);

        blockquoteText.setOnLongClickListener(this);
        blockquoteText.setOnClickListener(this);
        blockquoteText.setOnTouchListener(this);
        blockquoteText.setOnCursorStateChangedListener(this);
        blockquoteText.setAppDesignType(getDesignTheme());

        blockquoteAttribute.setOnLongClickListener(this);
        blockquoteAttribute.setOnClickListener(this);
        blockquoteAttribute.setOnTouchListener(this);
        blockquoteAttribute.setOnCursorStateChangedListener(this);
        // Clears flashcard icons left from the element this recycled holder showed before.
        iconContainer.removeAllViews();
        blockquoteAttribute.setAppDesignType(getDesignTheme());
    }

    @Override
    public void onViewAttached() {
        // Runs unless a negative fontScale was bound, since the unset default of 0 passes too.
        if (pageScale > -1) {
            ViewUtils.scaleViewText(itemView, pageScale, isReversed);
        }
    }

    @Override
    public void onDetach() {
        // Applies the all-caps setting recursively from the isAligned flag stored at bind time.
        ViewUtils.setAllCapsRecursive(itemView, isAligned);
    }
}
