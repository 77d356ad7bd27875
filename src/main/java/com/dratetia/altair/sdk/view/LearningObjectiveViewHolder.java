/*
 * Renders one content block as a header text, a recycler list of item texts and, when the block
 * has a section, nested rows inflated into a linear layout, and coordinates text selection,
 * highlights and notes across those views. bindElement stores the style settings and builds a
 * fresh adapter; onTouch records touch coordinates that onClick and onLongClick then turn into
 * character offsets. activeTextView and selectionColor are shared state: the selection and
 * highlight callbacks set them, and isHighlightEnabled and onUnbind read them. When a cursor
 * reaches the end of one text, onCursorTouched hands the selection on to the next item or section
 * row so that a highlight can span several views.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.listener.CursorStateListener;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentBlock;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.SectionNode;
import com.dratetia.altair.sdk.highlight.HighlightBars;
import com.dratetia.altair.sdk.highlight2.ViewHierarchyInfo;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.altair.sdk.util.ColorPalette;

import java.util.List;

public class LearningObjectiveViewHolder extends CitationViewHolder
        implements View.OnLongClickListener, View.OnClickListener, View.OnTouchListener, CursorStateListener {

    private Context context;
    private SelectableTextView headerText;
    private RecyclerView recyclerView;
    private LinearLayout nestedLayout;
    private SelectableTextAdapter adapter;
    private TextSelectionListener listener;
    private MathMlTextView pageNumberText;
    private View parentView;
    /**
     * The bound block; stays null until bindElement accepts an element, so most callbacks check it
     * first.
     */
    private ContentBlock objective;
    private RelativeLayout flashcardIconContainer;
    /**
     * The text view whose selection cursor is currently in use; the selection callbacks set it and
     * isHighlightEnabled reads it.
     */
    private SelectableTextView activeTextView;
    private float lineSpacing;
    private boolean isRtl, isTextBold, canHighlight;
    private float fontSize;
    /**
     * Colour of the current selection; onUnbind compares each view's default selection colour
     * against it to decide which views get their selection controller shown again.
     */
    private int selectionColor = ColorPalette.LIGHT_BLUE;
    /**
     * View-local coordinates (touchX, touchY) are converted to character offsets, while raw screen
     * coordinates (rawTouchX, rawTouchY) go to the listener for positioning.
     */
    private int touchX, touchY, rawTouchX, rawTouchY;

    /**
     * Private because instances come from create, which first wraps the inflated layout in a frame
     * container.
     */
    private LearningObjectiveViewHolder(View itemView, TextSelectionListener listener) {
        super(itemView);
        context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.learningObjectiveRecyler);
        nestedLayout = itemView.findViewById(R.id.learningObjectiveNestedview);
        headerText = itemView.findViewById(R.id.headerText);
        parentView = itemView.findViewById(R.id.learningObjectiveParent);
        flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        this.listener = listener;
        pageNumberText = itemView.findViewById(R.id.tvPageNumber);
    }

    /**
     * Builds the holder; overrideStyle only repaints the background layout white.
     */
    public static LearningObjectiveViewHolder create(ViewGroup parent, TextSelectionListener listener,
            boolean overrideStyle) {
        FrameLayout container = CitationViewHolder.createFrameContainer(parent);
        // Because a root is passed, the layout is attached to the container and inflate returns
        // the container, so itemView is the frame container and all lookups below search inside
        // it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.learning_objective_element, container);
        if (overrideStyle) {
            View backgroundLayout = itemView.findViewById(R.id.background_layout);
            backgroundLayout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
        }
        return new LearningObjectiveViewHolder(itemView, listener);
    }

    /**
     * Finds the section row's math view that follows the given text, so that a selection can
     * continue there. For the header this is child 1 of the first nested row; for any other view
     * it is child 1 of the row after the one holding the view. Returns null when no such row
     * exists or child 1 is not a MathMlTextView.
     */
    private MathMlTextView findPageNumberView(SelectableTextView selectableTextView) {
        if (selectableTextView.getId() == R.id.headerText) {
            LinearLayout mathMlText = (LinearLayout) nestedLayout.getChildAt(0);
            if (mathMlText.getChildCount() > 1 && mathMlText.getChildAt(1) instanceof MathMlTextView) {
                return (MathMlTextView) mathMlText.getChildAt(1);
            }
        } else {
            // indexOfChild returns -1 when the view's parent is not a direct row of nestedLayout,
            // and the check below treats that as no next row.
            int index = nestedLayout.indexOfChild((LinearLayout) selectableTextView.getParent());
            if (index != -1 && nestedLayout.getChildCount() > index + 1) {
                LinearLayout mathMlLayout = (LinearLayout) nestedLayout.getChildAt(index + 1);
                if (mathMlLayout.getChildCount() > 1 && mathMlLayout.getChildAt(1) instanceof MathMlTextView) {
                    return (MathMlTextView) mathMlLayout.getChildAt(1);
                }
            }
        }
        return null;
    }

    /**
     * Delegates row creation to ViewUtils.addListItems under the "divLearningObjectives" class
     * name, passing this holder and its resolvers so the rows are wired back to it.
     */
    private void inflateNestedObjectives(LinearLayout linearLayout, LayoutInflater inflater,
            SectionNode sectionNode) {
        ViewUtils utils = new ViewUtils();
        utils.addListItems(this, sectionNode, inflater, linearLayout, "divLearningObjectives", imageResolver,
                themeMode, assetLookup, null);
    }

    /**
     * Applies the highlight to one view, clipped according to where the view's resource id falls
     * within the highlight's ordered list of selected ids. Example: ids [a, b, c] with start
     * offset 5 and end offset 12 give a from 5 to its text end, b over its whole text, and c from
     * 0 to 12. A single id [a] gives 5 to 12, a length of 7. Returns true only for the single-view
     * and last-view cases.
     */
    private boolean applyHighlightToView(CITHighlight highlightInfo, List<String> selectedResourceIds,
            SelectableTextView view, String resourceId) {
        boolean isApplied = false;
        int color = ViewUtils.getHighlightColorFor(highlightInfo, getDesignTheme(), themeMode);
        view.setDefaultSelectionColor(color);
        view.setThemeMode(themeMode);
        view.setControllerVisible(false);
        // The first and last ids mark where the range starts and ends; an empty list would throw
        // here.
        String topResourceId = selectedResourceIds.get(0);
        String bottomResourceId = selectedResourceIds.get(selectedResourceIds.size() - 1);
        // Both the start and the end lie in this view, so the span is end minus start long and
        // keeps the note flag.
        if (resourceId.equalsIgnoreCase(topResourceId) && resourceId.equalsIgnoreCase(bottomResourceId)) {
            view.removeSelection(highlightInfo.getStartOffsetValue(),
                    highlightInfo.getEndOffsetValue());
            view.addHighlight(highlightInfo.getStartOffsetValue(),
                    highlightInfo.getEndOffsetValue() - highlightInfo.getStartOffsetValue(), highlightInfo.isNoteAdded(),
                    false);
            isApplied = true;
        } else if (!resourceId.equalsIgnoreCase(topResourceId) && resourceId.equalsIgnoreCase(bottomResourceId)) {
            view.removeSelection(0, highlightInfo.getEndOffsetValue());
            view.addHighlight(0, highlightInfo.getEndOffsetValue(), highlightInfo.isNoteAdded(), false);
            isApplied = true;
        } else if (resourceId.equalsIgnoreCase(topResourceId) && !resourceId.equalsIgnoreCase(bottomResourceId)) {
            view.removeSelection(highlightInfo.getStartOffsetValue(), view.getText().length());
            view.addHighlight(highlightInfo.getStartOffsetValue(),
                    view.getText().length() - highlightInfo.getStartOffsetValue(), false, false);
        } else if (!resourceId.equalsIgnoreCase(topResourceId) && !resourceId.equalsIgnoreCase(bottomResourceId)) {
            view.removeSelection(0, view.getText().length());
            view.addHighlight(0, view.getText().length(), false, false);
        }
        // Stores the highlight details on the view in every case, so later lookups such as
        // findHighlightDetail and removeHighlightDetail can find them.
        view.setTag(R.string.highlight_tag, getHighlightDetails(view, highlightInfo, getDesignTheme()));
        return isApplied;
    }

    /**
     * True only when a cursor selection exists and is collapsed at offset 0; a null selection
     * counts as false.
     */
    private boolean isCursorAtStart(SelectableTextView view) {
        return view.getCursorSelection() != null && view.getCursorSelection().getStart() == 0
                && view.getCursorSelection().getEnd() == 0;
    }

    /**
     * Position -1 (no position tag) is never last. With 3 items, position 2 is last because 3 <=
     * 3, while position 1 is not.
     */
    private boolean isLastSubPosition(int position) {
        return position != -1 && objective.getItems().size() <= position + 1;
    }

    /**
     * Removes the given highlight's stored details from the header, from each item view that is
     * currently laid out, or from the section rows, clears the matching selection range, and
     * resets the view's selection colour to the theme highlight colour.
     */
    @Override
    protected void onHighlightSelected(CITHighlight highlightInfo) {
        if (objective != null) {
            if (objective.getHeader() != null) {
                HighlightDetail detail = removeHighlightDetail(headerText, highlightInfo);
                if (detail != null) {
                    headerText.removeSelection(detail.getStartCharacterOffset(), detail.getEndCharacterOffset());
                }
                headerText.setDefaultSelectionColor(ViewUtils.getHighlightColor(getDesignTheme()));
                headerText.setThemeMode(themeMode);
            }
            if (objective.getItems() != null && objective.getItems().size() > 0) {
                for (int i = 0; i < objective.getItems().size(); i++) {
                    TextViewHolder viewHolder = (TextViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null) {
                        SelectableTextView view = viewHolder.getTextView();
                        HighlightDetail detail = removeHighlightDetail(view, highlightInfo);
                        if (detail != null) {
                            view.removeSelection(detail.getStartCharacterOffset(), detail.getEndCharacterOffset());
                            view.setDefaultSelectionColor(ViewUtils.getHighlightColor(getDesignTheme()));
                            view.setThemeMode(themeMode);
                        }
                    }
                }
            } else if (objective.getSection() != null && nestedLayout != null) {
                // Carries the last math view found over from one row to the next.
                MathMlTextView mathMlTextView = null;
                for (int i = 0; i < nestedLayout.getChildCount(); i++) {
                    LinearLayout nestedLayout = (LinearLayout) this.nestedLayout.getChildAt(i);
                    if (nestedLayout != null && nestedLayout.getChildCount() > 1
                            && nestedLayout.getChildAt(1) instanceof MathMlTextView) {
                        mathMlTextView = (MathMlTextView) nestedLayout.getChildAt(1);
                    }
                    HighlightDetail detail = removeHighlightDetail(mathMlTextView, highlightInfo);
                    if (detail != null) {
                        mathMlTextView.removeSelection(detail.getStartCharacterOffset(), detail.getEndCharacterOffset());
                    }
                    mathMlTextView.setDefaultSelectionColor(ViewUtils.getHighlightColor(getDesignTheme()));
                    mathMlTextView.setThemeMode(themeMode);
                }
            }
        }
    }

    /**
     * Reapplies the stored line spacing to the header and the nested rows when the holder is
     * recycled.
     */
    @Override
    public void onRecycle() {
        ViewUtils.applyLineSpacing(context, headerText, lineSpacing);
        ViewUtils.applyLineSpacing(context, nestedLayout, lineSpacing);
    }

    /**
     * Returns the header's default selection colour when it equals the theme highlight colour;
     * otherwise the colour of the first laid-out item view whose default colour matches; otherwise
     * 0.
     */
    @Override
    protected int getLayoutResId() {
        int colorId = 0;
        if (objective != null && objective.getHeader() != null
                && headerText.getDefaultSelectionColor() == ViewUtils.getHighlightColor(getDesignTheme())) {
            colorId = headerText.getDefaultSelectionColor();
        } else if (objective != null && objective.getItems() != null && objective.getItems().size() > 0) {
            for (int i = 0; i < objective.getItems().size(); i++) {
                TextViewHolder viewHolder = (TextViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null) {
                    SelectableTextView view = viewHolder.getTextView();
                    if (view.getDefaultSelectionColor() == ViewUtils.getHighlightColor(getDesignTheme())) {
                        colorId = view.getDefaultSelectionColor();
                        break;
                    }
                }
            }
        }
        return colorId;
    }

    @Override
    protected BaseElement getContentNode() {
        return objective;
    }

    /**
     * Starts a highlight with the given colour on the first available text: the header if there is
     * one, else the first item, else the first section row whose cursor sits at offset 0. The
     * listener receives the element and the new info, the chosen view becomes active, and null is
     * returned when nothing qualifies.
     */
    @Override
    protected HighlightInfo createHighlightInfoAt(int colorId) {
        selectionColor = colorId;
        if (objective != null && objective.getHeader() != null) {
            headerText.setDefaultSelectionColor(colorId);
            headerText.setThemeMode(themeMode);
            HighlightInfo highlightInfo = createHighlightInfo(0, 0, headerText);
            listener.onHighlightInfoRequested(objective.getHeader(), highlightInfo);
            activeTextView = headerText;
            return highlightInfo;
        } else if (objective.getItems() != null && objective.getItems().size() > 0) {
            // Only item 0 is used; findViewHolderForAdapterPosition returns null when that row is
            // not laid out.
            TextViewHolder viewHolder = (TextViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
            SelectableTextView view = viewHolder.getTextView();
            if (view != null) {
                view.setDefaultSelectionColor(colorId);
                view.setThemeMode(themeMode);
                HighlightInfo highlightInfo = createHighlightInfo(0, 0, view);
                listener.onHighlightInfoRequested(objective.getItems().get(0), highlightInfo);
                activeTextView = view;
                return highlightInfo;
            }
        } else if (objective.getSection() != null && nestedLayout != null) {
            // Only direct LinearLayout rows whose second child is a math view can hold section
            // text.
            int childCount = nestedLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (nestedLayout.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) nestedLayout.getChildAt(i);
                    if (linearLayout.getChildCount() > 1 && linearLayout.getChildAt(1) instanceof MathMlTextView) {
                        SelectableTextView selectableTextView = (SelectableTextView) linearLayout.getChildAt(1);
                        if (isCursorAtStart(selectableTextView)) {
                            selectableTextView.setDefaultSelectionColor(colorId);
                            selectableTextView.setThemeMode(themeMode);
                            HighlightInfo highlightInfo = createHighlightInfo(0, 0, selectableTextView);
                            listener.onHighlightInfoRequested(
                                    findElementByResourceId(selectableTextView, objective.getSection()), highlightInfo);
                            activeTextView = selectableTextView;
                            return highlightInfo;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a highlight view inside parentView and records it as active only when it is a
     * SelectableTextView.
     */
    @Override
    protected View createHighlightViewAt(String text, int colorId, int start, int end) {
        selectionColor = colorId;
        View view = createHighlightView((ViewGroup) parentView, text, colorId, start, end);
        if (view instanceof SelectableTextView) {
            activeTextView = (SelectableTextView) view;
        }
        return view;
    }

    /**
     * Attaches flashcard icons for the highlight into the icon container, using the background
     * layout for placement; a null highlight does nothing.
     */
    @Override
    protected void onHighlightAdded(CITHighlight highlightInfo) {
        if (highlightInfo != null) {
            attachFlashcardIcons(context, (ViewGroup) parentView,
                    (ViewGroup) itemView.findViewById(R.id.background_layout),
                    flashcardIconContainer, highlightInfo, listener);
        }
    }

    /**
     * For each resource id in the highlight, finds the view showing that id and applies the span
     * with applyHighlightToView. The header is matched by its description, item views by their
     * resource_id tag, and section rows by the row's tag. When highlight bars are enabled and the
     * highlight has a note, a text highlight marker is also added for that view.
     */
    @Override
    protected void onHighlightRemoved(CITHighlight highlightInfo) {
        for (String resourceId : highlightInfo.getSelectedResourceIds()) {
            if (objective != null) {
                if (objective.getHeader() != null && objective.getHeader().getDescription().equalsIgnoreCase(resourceId)) {
                    applyHighlightToView(highlightInfo, highlightInfo.getSelectedResourceIds(), headerText,
                            objective.getHeader().getDescription());
                    if (HighlightBars.getEnabled() && highlightInfo.isNoteAdded()) {
                        addTextHighlight(highlightInfo,
                                new ViewHierarchyInfo(getSuperContainer(), headerText),
                                objective.getHeader().getDescription());
                    }
                } else if (objective.getItems() != null && objective.getItems().size() > 0) {
                    // Passes the highlight to the adapter as well, so that item rows not currently
                    // laid out can still show it when they are bound.
                    adapter.addHighlight(highlightInfo);
                    for (int i = 0; i < objective.getItems().size(); i++) {
                        TextViewHolder viewHolder = (TextViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                        if (viewHolder != null) {
                            SelectableTextView view = viewHolder.getTextView();
                            // Item views are matched through the resource_id tag that the adapter
                            // sets on them; a view without a tag is skipped.
                            if (view.getTag(R.string.resource_id) != null && resourceId
                                    .equalsIgnoreCase(view.getTag(R.string.resource_id).toString())) {
                                applyHighlightToView(highlightInfo, highlightInfo.getSelectedResourceIds(), view,
                                        objective.getItems().get(i).getDescription());
                                if (HighlightBars.getEnabled() && highlightInfo.isNoteAdded()) {
                                    ViewGroup parent = (ViewGroup) view.getParent();
                                    addTextHighlight(highlightInfo,
                                            new ViewHierarchyInfo(getSuperContainer(), parent, view),
                                            objective.getItems().get(i).getDescription());
                                }
                                // Each resource id belongs to one view, so the search stops at the
                                // first match.
                                break;
                            }
                        }
                    }
                } else if (objective.getSection() != null && nestedLayout != null) {
                    // The local variable shadows the field; this.nestedLayout is the container and
                    // nestedLayout is the current row.
                    for (int i = 0; i < nestedLayout.getChildCount(); i++) {
                        LinearLayout nestedLayout = (LinearLayout) this.nestedLayout.getChildAt(i);
                        if (nestedLayout != null) {
                            Object tagId = nestedLayout.getTag(R.string.resource_id);
                            // The id tag sits on the row, not on the math view, and the math view
                            // is always child 1 of the row.
                            if (tagId != null && tagId.toString().equalsIgnoreCase(resourceId)
                                    && nestedLayout.getChildCount() > 1
                                    && nestedLayout.getChildAt(1) instanceof MathMlTextView) {
                                MathMlTextView mathMlTextView = (MathMlTextView) nestedLayout.getChildAt(1);
                                applyHighlightToView(highlightInfo, highlightInfo.getSelectedResourceIds(),
                                        mathMlTextView, tagId.toString());
                                if (HighlightBars.getEnabled() && highlightInfo.isNoteAdded()) {
                                    ViewGroup parent = (ViewGroup) mathMlTextView.getParent();
                                    addTextHighlight(highlightInfo,
                                            new ViewHierarchyInfo(getSuperContainer(), parent, mathMlTextView),
                                            resourceId);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Clears the active view so isHighlightEnabled returns false until a new selection starts.
        activeTextView = null;
    }

    /**
     * Highlighting is possible only while a view holds an active cursor.
     */
    @Override
    protected boolean isHighlightEnabled() {
        return activeTextView != null && activeTextView.isCursorActive();
    }

    /**
     * Called as the selection cursor moves. The selection bounds are put in order first because
     * the cursor's start may lie after its end.
     */
    @Override
    public void onCursorTouched(SelectableTextView view, int topCursorPos, int bottomCursorPos, int topCursorVertical,
            int bottomCursorVertical) {
        int topSelectionOffset = view.getCursorSelection().getStart();
        int bottomSelectionOffset = view.getCursorSelection().getEnd();
        // Orders the bounds so that start <= end; for example, a cursor selection of (9, 4) gives
        // start 4 and end 9.
        int start = topSelectionOffset < bottomSelectionOffset ? topSelectionOffset : bottomSelectionOffset;
        int end = bottomSelectionOffset > topSelectionOffset ? bottomSelectionOffset : topSelectionOffset;
        activeTextView = view;
        // When the cursor reaches the end of this text, the selection continues into the next item
        if (view.isCursorAtEnd() && (objective.getItems().size() > 0 || objective.getSection() != null)) {
            view.setControllerVisible(false);
            // Views without a position tag, such as the header, count as -1, so the increment
            // below moves them on to item 0.
            int position = -1;
            if (view.getTag(R.string.sub_view_position) != null) {
                position = Integer.parseInt(view.getTag(R.string.sub_view_position).toString());
            }
            // The listener is asked to act only when this is the last item. Example with 3 items:
            // at position 2 the listener is asked, and if it returns true nothing more happens; if
            // it returns false, position becomes 3, which is past the items, so the section branch
            // is tried.
            if (!isLastSubPosition(position) || !listener.onCustomActionRequested(getAdapterPosition(), end,
                    view.getText().toString().substring(start, end))) {
                // Moves on to the next item, the one that should continue the selection.
                position++;
                if (objective.getItems().size() > position) {
                    TextViewHolder holder = (TextViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                    // The next item must be laid out, or the selection is not carried on.
                    if (holder == null) {
                        return;
                    }
                    // The next item's highlight keeps the current colour and records the text
                    // already selected here, so the listener can join the two parts.
                    HighlightInfo highlightInfo = holder.createHighlightWithColor(view.getDefaultSelectionColor());
                    highlightInfo.setPreviousHighlightText(
                            view.getText().toString().substring(start, end));
                    listener.onHighlightInfoRequested(objective.getItems().get(position), highlightInfo);
                    activeTextView = holder.getTextView();
                } else if (objective.getSection() != null) {
                    MathMlTextView mathMlTextView = findPageNumberView(view);
                    // With no following math view, the listener gets a custom action at the end of
                    // the cursor selection with empty text.
                    if (mathMlTextView != null) {
                        addPreviousHighlight(view, mathMlTextView, objective.getSection(), listener,
                                activeTextView.getDefaultSelectionColor());
                        activeTextView = mathMlTextView;
                    } else if (listener.onCustomActionRequested(getAdapterPosition(),
                            view.getCursorSelection().getEnd(), "")) {
                        view.setControllerVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Shows the selection controller again on each view whose default colour still equals
     * selectionColor: the header, each laid-out item, and otherwise each section math view.
     */
    @Override
    protected void onUnbind() {
        if (objective != null && objective.getHeader() != null
                && headerText.getDefaultSelectionColor() == selectionColor) {
            headerText.setControllerVisible(true);
        }
        if (objective != null && objective.getItems() != null && objective.getItems().size() > 0) {
            for (int i = 0; i < objective.getItems().size(); i++) {
                TextViewHolder holder = (TextViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null && holder.getTextView().getDefaultSelectionColor() == selectionColor) {
                    holder.getTextView().setControllerVisible(true);
                }
            }
        } else if (objective != null && objective.getSection() != null && nestedLayout != null) {
            int childCount = nestedLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (nestedLayout.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) nestedLayout.getChildAt(i);
                    if (linearLayout.getChildCount() > 1 && linearLayout.getChildAt(1) instanceof MathMlTextView &&
                            ((MathMlTextView) linearLayout.getChildAt(1)).getDefaultSelectionColor() == selectionColor) {
                        ((MathMlTextView) linearLayout.getChildAt(1)).setControllerVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Highlights the matches for the resource id in the header and passes the id to the adapter as
     * a search query, so the item rows do the same.
     */
    @Override
    protected void onResourceSelected(String resourceId) {
        highlightMatches(headerText, resourceId);
        adapter.setSearchQuery(resourceId);
    }

    /**
     * Reports the dragged selection as a note: the ordered bounds, the id of the highlight found
     * in that range, the handle offsets and the selected substring.
     */
    @Override
    public void onCursorHandleDragged(SelectableTextView view, int cursorHorizontalOffset, int cursorVerticalOffset,
            boolean isAtTopHandle) {
        int topSelectionOffset = view.getCursorSelection().getStart();
        int bottomSelectionOffset = view.getCursorSelection().getEnd();
        int start = topSelectionOffset < bottomSelectionOffset ? topSelectionOffset : bottomSelectionOffset;
        int end = bottomSelectionOffset > topSelectionOffset ? bottomSelectionOffset : topSelectionOffset;
        listener.onNoteAdded(getHighlightIdAt(view, start, end), start, end, cursorHorizontalOffset,
                cursorVerticalOffset, false, view.getText().toString().substring(start, end), isAtTopHandle);
    }

    /**
     * Updates the page number text when the change refers to this block's description and class
     * names.
     */
    @Override
    protected void onElementChanged(ContentUrnReference contentUrnReference) {
        setTextIfMatches(objective.getDescription(), objective.getClassNames(), contentUrnReference, pageNumberText);
    }

    /**
     * Tap handler for the header and, through this holder, for the item texts. It relies on
     * onTouch having stored the coordinates of the same gesture first.
     */
    @Override
    public void onClick(View v) {
        SelectableTextView selectableTextView = (SelectableTextView) v;
        // Converts the stored view-local touch point into a character offset.
        int offset = selectableTextView.offsetForCoordinates(touchX, touchY);
        SelectionInfo info = selectableTextView.getSelectionAt(offset);
        // A tap inside an existing selection reports that selection; a tap anywhere else turns the
        // cursor off.
        if (info.offsetInSelection(offset)) {
            int start = info.getStart() < info.getEnd() ? info.getStart() : info.getEnd();
            int end = info.getEnd() > info.getStart() ? info.getEnd() : info.getStart();
            // The boolean passed to the listener is true when the span's colour differs from the
            // theme's default highlight colour, and false when it matches.
            if (selectableTextView.getSpanColor(start, end) != ViewUtils.getHighlightColor(getDesignTheme())) {
                listener.onTextSelected(getHighlightIdAt(selectableTextView, start, end), rawTouchX, rawTouchY, true,
                        selectableTextView.getText().toString().substring(start, end));
            } else {
                listener.onTextSelected(getHighlightIdAt(selectableTextView, start, end), rawTouchX, rawTouchY, false,
                        selectableTextView.getText().toString().substring(start, end));
            }
            // With highlight bars enabled, the tap is also reported as an item tap carrying the
            // highlight id.
            if (HighlightBars.getEnabled()) {
                String resourceId = getHighlightIdAt(selectableTextView, start, end);
                listener.onItemTapped(getAdapterPosition(), resourceId);
            }
        } else {
            // The tap was outside any selection, so the cursor is switched off.
            listener.onCursorEnabledChanged(false);
        }
    }

    /**
     * Enables the cursor, works out which model element the pressed view shows, and then either
     * opens the content of an existing highlight or starts a new selection at the touch point.
     * Always returns true, so the long press is consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        // The cursor is enabled before the branches below run, whichever branch then applies.
        listener.onCursorEnabledChanged(true);
        SelectableTextView selectableTextView = (SelectableTextView) v;
        BaseElement element = null;
        int offset = selectableTextView.offsetForCoordinates(touchX, touchY);
        SelectionInfo info = selectableTextView.getSelectionAt(offset);
        boolean isSelection = info.offsetInSelection(offset);
        // Resolves the element: the header view maps to the header, item views map by their
        // position tag (defaulting to 0), and section views are looked up by resource id.
        if (v.getId() == R.id.headerText) {
            element = objective.getHeader();
        } else if (objective.getItems().size() > 0) {
            int element_position = 0;
            if (selectableTextView.getTag(R.string.sub_view_position) != null) {
                element_position = Integer.parseInt(selectableTextView.getTag(R.string.sub_view_position).toString());
            }
            element = objective.getItems().get(element_position);
        } else if (objective.getSection() != null) {
            element = findElementByResourceId(selectableTextView, objective.getSection());
        }
        // A long press inside an existing selection opens its content, unless its stored detail is
        // an instructor note or no detail is found.
        if (isSelection && isVisible()) {
            int start = info.getStart() < info.getEnd() ? info.getStart() : info.getEnd();
            int end = info.getEnd() > info.getStart() ? info.getEnd() : info.getStart();
            HighlightDetail detail = findHighlightDetail(selectableTextView, start, end);
            if (detail != null && !detail.isInstructorNote()) {
                listener.onContentRequested(element, detail.getHighlightId());
            }
        } else if (element != null && canHighlight) {
            // Starting a new selection resets the colour to the theme highlight colour, which
            // onUnbind later compares against.
            selectionColor = ViewUtils.getHighlightColor(getDesignTheme());
            selectableTextView.setDefaultSelectionColor(selectionColor);
            selectableTextView.setThemeMode(themeMode);
            // Creates the selection at the touch point; the cursor selection read next reflects
            // it.
            createHighlightInfo(touchX, touchY, selectableTextView);
            int topSelectionOffset = selectableTextView.getCursorSelection().getStart();
            int bottomSelectionOffset = selectableTextView.getCursorSelection().getEnd();
            int start = topSelectionOffset < bottomSelectionOffset ? topSelectionOffset : bottomSelectionOffset;
            int end = bottomSelectionOffset > topSelectionOffset ? bottomSelectionOffset : topSelectionOffset;
            listener.onRangeSelected(element, start, end, rawTouchX, rawTouchY,
                    selectableTextView.getText().toString().substring(topSelectionOffset, bottomSelectionOffset));
            activeTextView = selectableTextView;
        }
        return true;
    }

    /**
     * Records the coordinates for the click handlers that follow. Returning false leaves the event
     * unconsumed, so click and long-click detection still run.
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
     * Binds only elements whose element type equals 1039; any other element leaves the holder
     * unchanged. The style values are kept for onViewAttached, onDetach and onRecycle.
     */
    @Override
    public void bindElement(BaseElement baseElement, boolean canHighlight, float fontSize,
            boolean isTextBold, boolean isRtl, float lineSpacing) {
        if (baseElement != null && baseElement.getElementType() == 1039) {
            this.fontSize = fontSize;
            this.isRtl = isRtl;
            this.lineSpacing = lineSpacing;
            this.isTextBold = isTextBold;
            this.canHighlight = canHighlight;
            objective = (ContentBlock) baseElement;
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            applyStyleToView(parentView, objective);
            // A recycled holder may still contain rows from its previous block, so both containers
            // are emptied before rebuilding.
            if (recyclerView != null && recyclerView.getChildCount() > 0) {
                recyclerView.removeAllViews();
            }
            if (objective != null && objective.getHeader() != null) {
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(objective.getHeader().getText());
                applyHtmlText(headerText, objective.getHeader());
                headerText.setTag(R.string.resource_id, objective.getHeader().getDescription());
            } else {
                headerText.setVisibility(View.GONE);
            }
            // A new adapter is created on each bind and given the same style settings as the
            // header.
            adapter = new SelectableTextAdapter(this, objective.getItems(), listener, canHighlight, isTextBold,
                    assetLookup, imageResolver, null);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter.setFontScale(fontSize);
            adapter.setStyleIndex(themeMode);
            adapter.setCollapsed(isRtl);
            adapter.setLineSpacing(lineSpacing);
            adapter.setDisplayMode(getDesignTheme());
            recyclerView.setAdapter(adapter);
            // This holder handles tap, long-press, touch and cursor events for the header itself.
            headerText.setOnClickListener(this);
            headerText.setOnLongClickListener(this);
            headerText.setOnTouchListener(this);
            headerText.setOnCursorStateChangedListener(this);
            headerText.setAppDesignType(getDesignTheme());
            headerText.setDefaultSelectionColor(ViewUtils.getHighlightColor(getDesignTheme()));
            headerText.setThemeMode(themeMode);
            // Links stay clickable through LinkMovementMethod but are drawn with a transparent
            // link colour.
            headerText.setLinkTextColor(Color.TRANSPARENT);
            headerText.setMovementMethod(LinkMovementMethod.getInstance());
            pageNumberText.setVisibility(View.GONE);
            // Clears old section rows so that inflateNestedObjectives does not append to a
            // previous binding.
            if (nestedLayout.getChildCount() > 0) {
                nestedLayout.removeAllViews();
            }
            // Rows are inflated only when the block has a section.
            if (objective.getSection() != null) {
                inflateNestedObjectives(nestedLayout, layoutInflater, objective.getSection());
            }
            // Removes flashcard icons left from an earlier binding; onHighlightAdded adds them
            // again.
            flashcardIconContainer.removeAllViews();
        }
    }

    /**
     * Scales the header, page number and nested rows to the stored font size and boldness.
     */
    @Override
    public void onViewAttached() {
        // Scaling is skipped when fontSize is -1 or lower.
        if (fontSize > -1) {
            ViewUtils.scaleViewText(headerText, fontSize, isTextBold);
            ViewUtils.scaleViewText(pageNumberText, fontSize, isTextBold);
            ViewUtils.scaleViewText(nestedLayout, fontSize, isTextBold);
        }
    }

    /**
     * Applies the stored isRtl value as the all-caps flag to the header, the page number and all
     * nested rows.
     */
    @Override
    public void onDetach() {
        ViewUtils.setAllCapsRecursive(headerText, isRtl);
        ViewUtils.setAllCapsRecursive(pageNumberText, isRtl);
        ViewUtils.setAllCapsRecursive(nestedLayout, isRtl);
    }
}
