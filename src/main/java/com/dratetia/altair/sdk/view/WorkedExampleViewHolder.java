/*
 * Renders one bound content list element as a vertical stack of rows in contentLayout, and ties
 * text selection, highlights and notes in those rows to a TextSelectionListener. bindElement walks
 * the element's child lists and, going by tag, type and class name, builds border strips, figures,
 * flashcard, assessment and media rows, tables, blockquotes, sidebars and header or paragraph
 * text. The highlight and selection methods find rows again by their index in contentLayout and by
 * layout id (root_aside, list_item, parentLayout, blockQuoteParent and others), and they match
 * text views to the model through their resource_id tag. onTouch stores the last touch point,
 * which onClick and onLongClick read. activeTextView and selectionColor are state shared by the
 * selection handlers, isHighlightEnabled and onUnbind.
 */
package com.dratetia.altair.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.highlight.HighlightBars;
import com.dratetia.altair.sdk.highlight2.ViewHierarchyInfo;
import com.dratetia.altair.sdk.listener.CursorStateListener;
import com.dratetia.altair.sdk.loader.SelectionListener;
import com.dratetia.altair.sdk.loader.PageListener;
import com.dratetia.altair.sdk.model.ContentListElement;
import com.dratetia.altair.sdk.model.ElementPair;
import com.dratetia.altair.sdk.model.PairChildElement;
import com.dratetia.altair.sdk.model.PairElement;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ChildListElement;
import com.dratetia.altair.sdk.model.ListContainerElement;
import com.dratetia.altair.sdk.model.CardElement;
import com.dratetia.altair.sdk.model.AssetItem;
import com.dratetia.altair.sdk.model.SectionNode;
import com.dratetia.altair.sdk.model.ContentGroup;
import com.dratetia.altair.sdk.model.ConceptWidget;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.model.PageElement;
import com.dratetia.altair.sdk.model.TimelineItem;
import com.dratetia.altair.sdk.model.EmbeddedAssessmentElement;
import com.dratetia.altair.sdk.model.MediaElement;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.model.SlideShowElement;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.MathmlParser;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.assessment.utils.ProgramType;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

/**
 * Acts as its own long-click, click, touch, cursor-state and selection listener, so each text view
 * wired to it reports back here. The holder finds which row a callback belongs to by looking that
 * view up in contentLayout.
 */
public class WorkedExampleViewHolder extends CitationViewHolder implements View.OnLongClickListener, View.OnClickListener, View.OnTouchListener, CursorStateListener, SelectionListener {

    /**
     * Receives every row built in bindElement. A row's index in this layout is the position used
     * by positionOf, applyHighlightFrom and findInteractiveTarget.
     */
    private LinearLayout contentLayout;
    private RelativeLayout flashcardIconContainer;
    /**
     * Text view that last took part in a selection or highlight. isHighlightEnabled reads its
     * cursor state, and onHighlightRemoved sets it back to null.
     */
    private SelectableTextView activeTextView;
    /**
     * Set only by bindElement. findResourceFor, getContentNode and onElementChanged read it, so
     * they expect a bind to have happened first.
     */
    private ContentListElement element;
    private Context context;
    private View workedExampleParent;
    private TextSelectionListener textSelectionListener;
    /**
     * Stored from bindElement. onLongClick starts a new range selection only when this is true.
     */
    private boolean highlightEnabled;
    private float textScale;
    private boolean scaleText;
    private boolean allCaps;
    private float lineSpacing;
    /**
     * Last selection color handed out. findInteractiveTarget gives it to the next text view, and
     * onUnbind shows the controller again only on views whose default selection color still equals
     * it.
     */
    private int selectionColor;
    /**
     * Passed on to figure and video rows. findInteractiveTarget moves a selection into a figure
     * row only when this is true.
     */
    private boolean interactive;
    private ViewUtils viewUtils;
    /**
     * touchX and touchY are relative to the touched view and are used to find a character offset.
     * The raw pair is the screen position given to the listener so it can place its UI.
     */
    private int touchX, touchY, rawTouchX, rawTouchY;
    private String bookId;
    private PageListener pageListener;
    private ProgramType programType;

    /**
     * Hidden at the end of every bindElement; onElementChanged passes it to setTextIfMatches
     * afterwards.
     */
    private MathMlTextView pageNumberView;

    /**
     * Private; holders are built through create. All view lookups search inside the view that
     * create passes in, so the worked_example layout must contain these ids.
     */
    private WorkedExampleViewHolder(View itemView, String bookId, PageListener pageListener, ProgramType programType,
                                    TextSelectionListener textSelectionListener, boolean interactive) {
        super(itemView);
        context = itemView.getContext();
        this.bookId = bookId;
        this.interactive = interactive;
        contentLayout = itemView.findViewById(R.id.worked_example_root_layout);
        flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        pageNumberView = itemView.findViewById(R.id.tv_page_number);
        workedExampleParent = itemView.findViewById(R.id.worked_example_parent);
        LinearLayout backgroundLayout = itemView.findViewById(R.id.background_layout);
        viewUtils = new ViewUtils();
        this.pageListener = pageListener;
        this.programType = programType;

        this.textSelectionListener = textSelectionListener;
    }

    /**
     * Because frameLayout is passed as the root, inflate attaches the worked_example layout to it
     * and returns frameLayout, so the holder's itemView is that frame. With white_background
     * false, background_layout keeps the color from its layout file.
     */
    public static WorkedExampleViewHolder create(ViewGroup parent, String bookId, PageListener pageListener, ProgramType programType,
                                                 TextSelectionListener textSelectionListener, boolean interactive, boolean white_background) {
        FrameLayout frameLayout = createFrameContainer(parent);

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.worked_example, frameLayout);
        if (white_background) {
            view.findViewById(R.id.background_layout).setBackgroundColor
                    (ContextCompat.getColor(view.getContext(), R.color.white));
        }
        return new WorkedExampleViewHolder(view, bookId, pageListener, programType, textSelectionListener, interactive);
    }

    /**
     * Maps a view to the index of the top-level row that holds it. A view tagged parent_type
     * "List" (any case) sits directly in its row, a FigureView is itself a row, and any other view
     * is two levels down. Example: a text view inside root_aside > inner LinearLayout > text view
     * resolves to root_aside's index. The result is -1 when the resolved layout is not a direct
     * child of contentLayout, because indexOfChild returns -1.
     */
    private int positionOf(View view) {
        int position = -1;
        if (view.getTag(R.string.parent_type) != null && view.getTag(R.string.parent_type).toString().equalsIgnoreCase("List")) {
            position = contentLayout.indexOfChild((LinearLayout) view.getParent());
        } else if (view instanceof FigureView) {
            position = contentLayout.indexOfChild(view);
        } else {
            position = contentLayout.indexOfChild((LinearLayout) view.getParent().getParent());
        }
        return position;
    }


    /**
     * Searches the section's groups in order for the first text element whose description equals
     * the view's resource_id tag, ignoring case. It returns null when the view has no tag or
     * nothing matches, and it skips null entries.
     */
    private BaseElement findElementInSection(View view, SectionNode sectionNode) {
        if (view.getTag(R.string.resource_id) != null) {
            String resourceId = view.getTag(R.string.resource_id).toString();
            boolean searchComplete = false;
            TextElement2 content = null;
            for (ContentGroup contentGroup : sectionNode.getGroups()) {
                for (TextElement2 textElement2 : contentGroup.getTextElements()) {
                    if (textElement2 != null && resourceId.equalsIgnoreCase(textElement2.getDescription())) {
                        // The flag carries the inner loop's break out to the outer loop, so the
                        // search stops at the first match.
                        searchComplete = true;
                        content = textElement2;
                        break;
                    }
                }
                if (searchComplete) {
                    break;
                }
            }
            return content;
        }
        return null;
    }

    /**
     * Maps a text view to its model item by comparing the view's resource_id tag, ignoring case,
     * with item descriptions. Only ChildListElement children of the bound element that have
     * children are searched. The first match in document order wins, and the result is null when
     * the tag is missing or nothing matches. It needs element to have been set by bindElement.
     */
    private ContentItem2 findResourceFor(SelectableTextView view) {
        for (BaseElement baseElement : element.getChildren()) {
            if (baseElement instanceof ChildListElement) {
                ChildListElement list = (ChildListElement) baseElement;
                if (list == null || list.getChildren().size() <= 0
                        || !(list instanceof ChildListElement)) {
                    continue;
                }
                for (BaseElement contentItem2 : list.getChildren()) {
                    ContentItem2 item2 = contentItem2;
                    // A section is swapped for its matching text element, or for null when none
                    // matches, before the description test. A section is therefore never returned
                    // itself.
                    if (item2 instanceof SectionNode) {
                        item2 = findElementInSection(view, (SectionNode) item2);
                    }
                    if (item2 != null && view.getTag(R.string.resource_id) != null
                            && view.getTag(R.string.resource_id).toString().equalsIgnoreCase(item2.getDescription())) {
                        return item2;
                    }

                    // When a list container does not match itself, its direct children are
                    // checked, one level deep only. The first child with a matching description is
                    // returned.
                    if (item2 instanceof ListContainerElement) {
                        List<BaseElement> item2Children = ((ListContainerElement) item2).getChildren();
                        boolean childFound = false;
                        if (item2Children != null && !item2Children.isEmpty()) {
                            for (BaseElement childItem2 : item2Children) {
                                if (view.getTag(R.string.resource_id) != null && view.getTag(R.string.resource_id).toString().equalsIgnoreCase(childItem2.getDescription())) {
                                    item2 = childItem2;
                                    childFound = true;
                                    break;
                                }
                            }
                        }
                        if (childFound && item2 != null && view.getTag(R.string.resource_id) != null
                                && view.getTag(R.string.resource_id).toString().equalsIgnoreCase(item2.getDescription())) {
                            return item2;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The cast holds because bindElement calls this only for SectionNode items. Building the rows
     * is left to ViewUtils.addListItems with the "SIDEBAR" label.
     */
    private void addSidebar(LinearLayout parentLayout, LayoutInflater inflater, BaseElement contentItem) {
        SectionNode sectionNode = (SectionNode) contentItem;
        viewUtils.addListItems(this, sectionNode, inflater, parentLayout, "SIDEBAR", imageResolver, themeMode, assetLookup, null);
    }

    /**
     * Inflates the header row without a parent, because it is added to contentLayout only at the
     * end. A non-TextElement2 item fails the cast; bindElement catches that ClassCastException and
     * logs it, and the rest of that child list is then skipped.
     */
    private void addHeaderText(LayoutInflater inflater, BaseElement contentItem) {
        View headerTextView = inflater.inflate(R.layout.aside_header_textview, null, false);
        MathMlTextView headerText = headerTextView.findViewById(R.id.header_text_row);
        headerText.setContent(contentItem, assetLookup);
        applyStyleToView(headerText, contentItem);
        TextElement2 headerContent = (TextElement2) contentItem;
        if (headerContent.getText() != null) {
            // Creates an empty math list when there is none, so that replaceMathWithPlaceholders
            // has a list to put the extracted math into.
            if (headerContent.getMathList() == null) {
                headerContent.setMathList(new ArrayList<>());
            }
            // The order matters. Math is swapped for placeholders and footnote sups are replaced
            // before the text is bound, and replaceMathPlaceholders then renders the math back
            // into the bound view using the same list and mathElementMap.
            headerContent.setText(ViewUtils.replaceFootnoteSups(ViewUtils.replaceMathWithPlaceholders(
                    headerContent.getText(), headerContent.getMathList()), imageResolver));
            bindListItem(null, headerText, headerContent, "TextViewHolder");
            ViewUtils.replaceMathPlaceholders(context, this, headerContent.getText(), headerContent.mathElementMap,
                    headerText, headerContent.getMathList(), themeMode, assetLookup, true, readerCallback);
        }
        headerText.setOnCursorStateChangedListener(this);
        headerText.setOnLongClickListener(this);
        headerText.setOnClickListener(this);
        headerText.setOnTouchListener(this);
        // The resource_id tag is the key that findResourceFor, applyHighlightFrom and
        // onResourceSelected compare against model descriptions.
        headerText.setTag(R.string.resource_id, contentItem.getDescription());

        headerText.setAppDesignType(getDesignTheme());
        contentLayout.addView(headerTextView);
    }

    /**
     * Draws the part of a highlight that falls in one text view, using where this view's id sits
     * in the highlight's ordered id list. The list must not be empty. For ids [a,b,c] with start 5
     * and end 12: a, first but not last, gets 5 to the end of its text; b, neither, gets its whole
     * text; c, last only, gets 0 to 12. For a single id [a], the range is 5 to 12, so length 7.
     */
    private void applyHighlightToView(CITHighlight highlight, List<String> resourceId, SelectableTextView textView, String
            elementResourceId) {
        textView.setDefaultSelectionColor(ViewUtils.getHighlightColorFor(highlight, getDesignTheme(), themeMode));
        textView.setThemeMode(themeMode);
        textView.setControllerVisible(false);
        String firstResourceId = resourceId.get(0);
        String lastResourceId = resourceId.get(resourceId.size() - 1);
        if (elementResourceId.equalsIgnoreCase(firstResourceId) && elementResourceId.equalsIgnoreCase(lastResourceId)) {
            // addHighlight takes a start and a length, not an end. The old selection span over the
            // range is removed first so the new highlight span replaces it.
            textView.removeSelection(highlight.getStartOffsetValue(), highlight.getEndOffsetValue());
            textView.addHighlight(highlight.getStartOffsetValue(),
                    highlight.getEndOffsetValue() - highlight.getStartOffsetValue(), highlight.isNoteAdded(), false);
        } else if (!elementResourceId.equalsIgnoreCase(firstResourceId) && elementResourceId.equalsIgnoreCase(lastResourceId)) {
            textView.removeSelection(0, highlight.getEndOffsetValue());
            textView.addHighlight(0, highlight.getEndOffsetValue(), highlight.isNoteAdded(), false);
        } else if (!elementResourceId.equalsIgnoreCase(firstResourceId) && !elementResourceId.equalsIgnoreCase(lastResourceId)) {
            textView.removeSelection(0, textView.getText().length());
            // Only the single-view and last-view cases pass the highlight's note flag. The middle
            // and first-view cases pass false.
            textView.addHighlight(0, textView.getText().length(), false, false);
        } else {
            textView.removeSelection(highlight.getStartOffsetValue(), textView.getText().length());
            textView.addHighlight(highlight.getStartOffsetValue(), textView.getText().length() - highlight.getStartOffsetValue(), false, false);
        }
        // Stores the detail on the view, where onHighlightSelected later reads it back through
        // removeHighlightDetail.
        textView.setTag(R.string.highlight_tag, getHighlightDetails(textView, highlight, getDesignTheme()));
    }

    /**
     * True only when a cursor selection exists and is collapsed at offset 0; createHighlightInfoAt
     * uses this to pick the aside text to start from.
     */
    private boolean hasCursorAtStart(SelectableTextView textView) {
        return textView.getCursorSelection() != null && textView.getCursorSelection().getStart() == 0
                && textView.getCursorSelection().getEnd() == 0;
    }

    /**
     * Removes one highlight from every row. In a root_aside row the text is the first child of the
     * row's first child, and in a list_item row it is the second child. The stored detail supplies
     * the offsets to clear, and nothing is cleared when the view has no detail for this highlight.
     * Every row is cast to LinearLayout before its id is tested.
     */
    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
        if (contentLayout != null) {
            for (int position = 0; position < contentLayout.getChildCount(); position++) {
                LinearLayout parentLayout = (LinearLayout) contentLayout.getChildAt(position);
                LinearLayout childOne;
                if (parentLayout.getId() == R.id.root_aside && parentLayout.getChildCount() > 0
                        && parentLayout.getChildAt(0) instanceof LinearLayout
                        && (childOne = (LinearLayout) parentLayout.getChildAt(0)).getChildCount() > 0
                        && childOne.getChildAt(0) instanceof SelectableTextView) {
                    SelectableTextView view = (SelectableTextView) childOne.getChildAt(0);
                    HighlightDetail highlightDetail = removeHighlightDetail(view, highlight);
                    if (highlightDetail != null) {
                        view.removeSelection(highlightDetail.getStartCharacterOffset(), highlightDetail.getEndCharacterOffset());
                    }
                } else if (parentLayout.getId() == R.id.list_item && parentLayout.getChildCount() > 1
                        && parentLayout.getChildAt(1) instanceof SelectableTextView) {
                    SelectableTextView view = (SelectableTextView) parentLayout.getChildAt(1);
                    HighlightDetail highlightDetail = removeHighlightDetail(view, highlight);
                    if (highlightDetail != null) {
                        view.removeSelection(highlightDetail.getStartCharacterOffset(), highlightDetail.getEndCharacterOffset());
                    }
                } else if (parentLayout instanceof FigureView) {
                    ((FigureView) parentLayout).removeHighlight(highlight);
                }
            }
        }
    }

    /**
     * Checks the row at index i+1, not i, and moves on to the next row while one follows
     * (childCount > i+2). Example: with 4 rows and i=0, rows 1, 2 and 3 are checked, and the walk
     * stops at i=2 because 4 > 4 is false. A matching root_aside or list_item row ends the walk.
     * Blockquote, parentLayout and figure rows are handled and the walk then continues.
     */
    private void applyHighlightFrom(CITHighlight highlight, String resourceId, int i, List<String> allResourceIds) {
        if (contentLayout.getChildAt(i + 1) instanceof LinearLayout) {
            LinearLayout parentLayout = (LinearLayout) contentLayout.getChildAt(i + 1);
            if (parentLayout.getId() == R.id.root_aside && parentLayout.getChildCount() > 0
                    && parentLayout.getChildAt(0) instanceof LinearLayout) {
                LinearLayout childOne = (LinearLayout) parentLayout.getChildAt(0);
                if (childOne.getChildCount() > 0) {
                    if (childOne.getChildAt(0) instanceof SelectableTextView) {
                        SelectableTextView view = (SelectableTextView) childOne.getChildAt(0);
                        // The aside text matches when its resource_id tag equals resourceId,
                        // ignoring case. With highlight bars on and a note attached, a note bar is
                        // also added, built from the super container, the text's parent and the
                        // text itself.
                        if (view.getTag(R.string.resource_id) != null && resourceId != null &&
                                resourceId.equalsIgnoreCase(view.getTag(R.string.resource_id).toString())) {
                            applyHighlightToView(highlight, allResourceIds, view, resourceId);
                            if (HighlightBars.getEnabled() && highlight.isNoteAdded()) {
                                ViewGroup containerParent;
                                if (view.getParent() != null) {
                                    containerParent = (ViewGroup) view.getParent();
                                } else {
                                    containerParent = null;
                                }
                                ViewHierarchyInfo viewHierarchyInfo = new ViewHierarchyInfo(getSuperContainer(), containerParent, view);
                                addTextHighlight(highlight, viewHierarchyInfo, resourceId);
                            }
                            return;
                        }

                        // The row's first child has this row as its parent, and the row came from
                        // contentLayout, so this test finds it, and the walk goes on when another
                        // row follows.
                        if (contentLayout.indexOfChild((LinearLayout) parentLayout.getChildAt(0).getParent()) != -1) {
                            if (contentLayout.getChildCount() > i + 2) {
                                applyHighlightFrom(highlight, resourceId, i + 1, allResourceIds);
                            }
                        }
                    }
                    // An aside row whose inner layout has children ends the walk here even when
                    // that first child is not a SelectableTextView.
                    return;
                }
            }
            // Border strips carry no text and are only stepped over.
            if (parentLayout.getId() == R.id.root_aside_border) {
                if (contentLayout.indexOfChild((LinearLayout) parentLayout.getChildAt(0).getParent()) != -1) {
                    if (contentLayout.getChildCount() > i + 2) {
                        try {
                            applyHighlightFrom(highlight, resourceId, i + 1, allResourceIds);
                        } catch (Throwable throwable) {
                            throw throwable;
                        }
                    }
                }
            } else if (parentLayout.getId() == R.id.interactive_root_layout) {
                if (contentLayout.indexOfChild((LinearLayout) parentLayout.getChildAt(0).getParent()) != -1) {
                    if (contentLayout.getChildCount() > i + 2) {
                        applyHighlightFrom(highlight, resourceId, i + 1, allResourceIds);
                    }
                }
            } else if (parentLayout.getId() == R.id.background_layout && parentLayout.getChildCount() > 0
                    && parentLayout.getChildAt(0) instanceof LinearLayout) {
                if (contentLayout.getChildCount() > i + 2) {
                    applyHighlightFrom(highlight, resourceId, i + 1, allResourceIds);
                }
            } else if (parentLayout.getId() == R.id.list_item) {
                LinearLayout parentLayoutForListItem = parentLayout;
                Object obj = parentLayoutForListItem.getTag(R.string.resource_id);
                if (obj != null) {
                    if (obj.toString().equalsIgnoreCase(resourceId)) {
                        if (parentLayoutForListItem.getChildCount() > 1 && parentLayoutForListItem.getChildAt(1) instanceof SelectableTextView) {
                            SelectableTextView view = (SelectableTextView) parentLayoutForListItem.getChildAt(1);
                            applyHighlightToView(highlight, highlight.getSelectedResourceIds(), view, obj.toString());

                            if (HighlightBars.getEnabled() && highlight.isNoteAdded()) {
                                ViewHierarchyInfo viewHierarchyInfo = new ViewHierarchyInfo(getSuperContainer(), parentLayoutForListItem, view);
                                addTextHighlight(highlight, viewHierarchyInfo, resourceId);
                            }
                        }
                    } else {
                        if (contentLayout.indexOfChild((LinearLayout) parentLayoutForListItem.getChildAt(0).getParent()) != -1) {
                            if (contentLayout.getChildCount() > i + 2) {
                                applyHighlightFrom(highlight, resourceId, i + 1, allResourceIds);
                            }
                        }
                    }
                }
            } else if (parentLayout.getId() == R.id.blockQuoteParent && parentLayout.getChildCount() > 1
                    && ((LinearLayout) parentLayout.getChildAt(1)).getId() == R.id.parentLayout) {
                LinearLayout parentLayoutForBlockQuote = parentLayout;
                LinearLayout curLayout = (LinearLayout) parentLayoutForBlockQuote.getChildAt(1);
                for (int j = 0; j < curLayout.getChildCount(); j++) {
                    for (String selectedResourceIds : highlight.getSelectedResourceIds()) {

                        // The cast takes place inside the id loop, so every child of the inner
                        // layout must be a SelectableTextView.
                        SelectableTextView textView = (SelectableTextView) curLayout.getChildAt(j);
                        if (textView != null) {
                            Object resource_id = textView.getTag(R.string.resource_id);
                            if (resource_id != null && resource_id.toString().equalsIgnoreCase(selectedResourceIds)) {
                                applyHighlightToView(highlight, highlight.getSelectedResourceIds(), textView, resource_id.toString());
                                if (HighlightBars.getEnabled() && highlight.isNoteAdded()) {
                                    ViewGroup containerParent;
                                    if (textView.getParent() != null) {
                                        containerParent = (ViewGroup) textView.getParent();
                                    } else {
                                        containerParent = null;
                                    }
                                    ViewHierarchyInfo viewHierarchyInfo = new ViewHierarchyInfo(getSuperContainer(), containerParent, textView);
                                    addTextHighlight(highlight, viewHierarchyInfo, selectedResourceIds);
                                }
                            }
                        }
                    }
                }
                if (contentLayout.indexOfChild((LinearLayout) parentLayoutForBlockQuote.getChildAt(0).getParent()) != -1) {
                    if (contentLayout.getChildCount() > i + 2) {
                        applyHighlightFrom(highlight, resourceId, i + 1, allResourceIds);
                    }
                }

            } else if (parentLayout.getId() == R.id.parentLayout) {
                LinearLayout parentLayoutForBlockQuote = parentLayout;
                for (int j = 0; j < parentLayoutForBlockQuote.getChildCount(); j++) {

                    for (String selectedResourceIds : highlight.getSelectedResourceIds()) {

                        SelectableTextView textView = (SelectableTextView) parentLayoutForBlockQuote.getChildAt(j);

                        if (textView != null) {
                            Object resource_id = textView.getTag(R.string.resource_id);

                            if (resource_id != null && resource_id.toString().equalsIgnoreCase(selectedResourceIds)) {
                                applyHighlightToView(highlight, highlight.getSelectedResourceIds(), textView, resource_id.toString());
                                if (HighlightBars.getEnabled() && highlight.isNoteAdded()) {
                                    ViewGroup containerParent;
                                    if (textView.getParent() != null) {
                                        containerParent = (ViewGroup) textView.getParent();
                                    } else {
                                        containerParent = null;
                                    }
                                    ViewHierarchyInfo viewHierarchyInfo = new ViewHierarchyInfo(getSuperContainer(), containerParent, textView);
                                    addTextHighlight(highlight, viewHierarchyInfo, selectedResourceIds);
                                }
                            }
                        }
                    }
                }
                if (contentLayout.indexOfChild((LinearLayout) parentLayoutForBlockQuote.getChildAt(0).getParent()) != -1) {
                    if (contentLayout.getChildCount() > i + 2) {
                        applyHighlightFrom(highlight, resourceId, i + 1, allResourceIds);
                    }
                }

            } else if (parentLayout instanceof FigureView) {
                FigureView view = (FigureView) parentLayout;
                view.showHighlights(highlight);
                if (contentLayout.indexOfChild((LinearLayout) parentLayout.getChildAt(0).getParent()) != -1) {
                    if (contentLayout.getChildCount() > i + 2) {
                        applyHighlightFrom(highlight, resourceId, i + 1, allResourceIds);
                    }
                }
            }
        }
    }

    /**
     * Finds where a selection that ran off the end of previousTextView continues, starting at row
     * i+1. It returns true once the row is handled: a text view is armed and reported through
     * onHighlightInfoRequested, a custom action is sent, or the selection moves into a figure. It
     * returns false when that row cannot take it. Border and interactive rows are stepped over by
     * recursion while a further row exists.
     */
    private boolean findInteractiveTarget(int i, SelectableTextView previousTextView) {
        if (contentLayout.getChildAt(i + 1) instanceof LinearLayout) {
            LinearLayout parentLayout = (LinearLayout) contentLayout.getChildAt(i + 1);
            if (parentLayout.getId() == R.id.root_aside && parentLayout.getChildCount() > 0
                    && parentLayout.getChildAt(0) instanceof LinearLayout) {
                LinearLayout childOne = (LinearLayout) parentLayout.getChildAt(0);
                if (childOne.getChildCount() > 0) {
                    if (childOne.getChildAt(0) instanceof SelectableTextView) {
                        SelectableTextView view = (SelectableTextView) childOne.getChildAt(0);
                        view.setDefaultSelectionColor(selectionColor);
                        view.setThemeMode(themeMode);
                        // The new text view starts with an empty selection at coordinates (0,0).
                        // The previous view's selected text and end offset go with it, so the
                        // listener can join the two parts.
                        HighlightInfo info = createHighlightInfo(0, 0, view);
                        if (previousTextView != null) {
                            previousTextView.setControllerVisible(false);
                            // The previous view's cursor start and end are put in order before
                            // they are used as a substring range.
                            info.setPreviousHighlightText
                                    (previousTextView.getText().toString().substring(Math.min(previousTextView.getCursorSelection().getStart(), previousTextView.getCursorSelection().getEnd()),
                                            Math.max(previousTextView.getCursorSelection().getStart(), previousTextView.getCursorSelection().getEnd())));
                            // This keeps the raw cursor end, not the larger offset. Example: a
                            // previous cursor with start 12 and end 4 gives the text
                            // substring(4,12) but previousEndOffsetValue 4.
                            info.previousEndOffsetValue = previousTextView.getCursorSelection().getEnd();
                        }
                        ContentItem2 contentItem2 = findResourceFor(view);
                        activeTextView = view;

                        if (contentItem2 != null) {
                            // The listener is told only when a model item is found. The view
                            // becomes active either way.
                            textSelectionListener.onHighlightInfoRequested(contentItem2, info);
                        }
                        return true;
                    }
                    // An aside row whose inner layout holds something other than selectable text
                    // stops the search with false.
                    return false;
                }
            }
            if (parentLayout.getId() == R.id.root_aside_border) {
                if (contentLayout.indexOfChild((LinearLayout) parentLayout.getChildAt(0).getParent()) != -1) {
                    if (contentLayout.getChildCount() > i + 2) {
                        return findInteractiveTarget(i + 1, previousTextView);
                    }
                }
            } else if (parentLayout.getId() == R.id.interactive_root_layout) {
                if (contentLayout.indexOfChild((LinearLayout) parentLayout.getChildAt(0).getParent()) != -1) {
                    if (contentLayout.getChildCount() > i + 2) {
                        return findInteractiveTarget(i + 1, previousTextView);
                    }
                }
            } else if (parentLayout.getId() == R.id.list_item) {
                if (parentLayout.getChildCount() > 1 && parentLayout.getChildAt(1) instanceof SelectableTextView) {
                    SelectableTextView view = (SelectableTextView) parentLayout.getChildAt(1);
                    view.setDefaultSelectionColor(selectionColor);
                    view.setThemeMode(themeMode);
                    HighlightInfo info = createHighlightInfo(0, 0, view);
                    if (previousTextView != null) {
                        previousTextView.setControllerVisible(false);
                        info.setPreviousHighlightText
                                (previousTextView.getText().toString().substring(Math.min(previousTextView.getCursorSelection().getStart(), previousTextView.getCursorSelection().getEnd()),
                                        Math.max(previousTextView.getCursorSelection().getStart(), previousTextView.getCursorSelection().getEnd())));
                        info.previousEndOffsetValue = previousTextView.getCursorSelection().getEnd();
                    }
                    ContentItem2 contentItem2 = findResourceFor(view);
                    if (contentItem2 != null) {
                        textSelectionListener.onHighlightInfoRequested(contentItem2, info);
                    }
                    activeTextView = view;
                    return true;
                } else {
                    // A list_item row without text cannot take the selection, so the listener is
                    // offered a custom action on the previous view's range instead. The controller
                    // is hidden only when the listener accepts, yet the row counts as handled
                    // either way.
                    if (previousTextView != null) {
                        boolean flag = textSelectionListener.onCustomActionRequested(getAdapterPosition(), previousTextView.getCursorSelection().getEnd(),
                                previousTextView.getText().toString().substring(Math.min(previousTextView.getCursorSelection().getStart(), previousTextView.getCursorSelection().getEnd()), Math.max(previousTextView.getCursorSelection().getStart(), previousTextView.getCursorSelection().getEnd())));
                        if (flag) {
                            previousTextView.setControllerVisible(false);
                        }
                    }
                    return true;
                }
            } else if (parentLayout.getId() == R.id.parentLayout) {
                // A parentLayout row is armed like a list_item row when it holds selectable text
                // at index 1. Otherwise it falls back to the same custom-action request.
                if (parentLayout.getChildCount() > 1 && parentLayout.getChildAt(1) instanceof SelectableTextView) {
                    SelectableTextView view = (SelectableTextView) parentLayout.getChildAt(0);
                    view.setDefaultSelectionColor(selectionColor);
                    view.setThemeMode(themeMode);
                    HighlightInfo info = createHighlightInfo(0, 0, view);
                    if (previousTextView != null) {
                        previousTextView.setControllerVisible(false);
                        info.setPreviousHighlightText
                                (previousTextView.getText().toString().substring(Math.min(previousTextView.getCursorSelection().getStart(), previousTextView.getCursorSelection().getEnd()),
                                        Math.max(previousTextView.getCursorSelection().getStart(), previousTextView.getCursorSelection().getEnd())));
                        info.previousEndOffsetValue = previousTextView.getCursorSelection().getEnd();
                    }
                    ContentItem2 contentItem2 = findResourceFor(view);
                    if (contentItem2 != null) {
                        textSelectionListener.onHighlightInfoRequested(contentItem2, info);
                    }
                    activeTextView = view;
                    return true;
                } else {
                    if (previousTextView != null) {
                        boolean flag = textSelectionListener.onCustomActionRequested(getAdapterPosition(), previousTextView.getCursorSelection().getEnd(),
                                previousTextView.getText().toString().substring(Math.min(previousTextView.getCursorSelection().getStart(), previousTextView.getCursorSelection().getEnd()), Math.max(previousTextView.getCursorSelection().getStart(), previousTextView.getCursorSelection().getEnd())));
                        if (flag) {
                            previousTextView.setControllerVisible(false);
                        }
                    }
                    return true;
                }
            } else if (parentLayout instanceof FigureView && interactive) {
                if (previousTextView != null) {
                    previousTextView.setControllerVisible(false);
                }
                ((FigureView) parentLayout).navigateHighlight(previousTextView, selectionColor);
                return true;
            }
        }
        return false;
    }

    /**
     * Reapplies the line spacing saved at the last bind; before any bind the field holds 0.
     */
    @Override
    public void onRecycle() {
        ViewUtils.applyLineSpacing(context, itemView, lineSpacing);
    }

    /**
     * Returns a color value, not a layout id. It scans rows in order and returns the default
     * selection color of the first root_aside, list_item or parentLayout text whose color equals
     * the theme's highlight color. A FigureView row yields the theme highlight color directly. The
     * result is 0 when no row matches.
     */
    @Override
    protected int getLayoutResId() {
        int resId = 0;
        if (contentLayout != null) {
            int childCount = contentLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (contentLayout.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) contentLayout.getChildAt(i);
                    if (linearLayout.getId() == R.id.root_aside) {
                        if (linearLayout.getChildCount() > 0 && linearLayout.getChildAt(0) instanceof LinearLayout) {
                            LinearLayout childOne = (LinearLayout) linearLayout.getChildAt(0);
                            if (childOne.getChildCount() > 0 && childOne.getChildAt(0) instanceof SelectableTextView) {
                                SelectableTextView view = (SelectableTextView) childOne.getChildAt(0);
                                if (view.getDefaultSelectionColor() == ViewUtils.getHighlightColor(getDesignTheme())) {
                                    resId = view.getDefaultSelectionColor();
                                    break;
                                }
                            }
                        }
                    }

                    // The same row is cast again and tested as a list_item, which a root_aside row
                    // cannot also match.
                    LinearLayout borderLayout = (LinearLayout) contentLayout.getChildAt(i);
                    if (borderLayout.getId() == R.id.list_item && borderLayout.getChildCount() > 1
                            && borderLayout.getChildAt(1) instanceof SelectableTextView) {
                        SelectableTextView view = (SelectableTextView) borderLayout.getChildAt(1);
                        if (view.getDefaultSelectionColor() == ViewUtils.getHighlightColor(getDesignTheme())) {
                            resId = view.getDefaultSelectionColor();
                            break;
                        }
                    }

                    if (borderLayout.getId() == R.id.parentLayout && borderLayout.getChildCount() > 1) {
                        if (borderLayout.getChildAt(0) != null) {
                            SelectableTextView view = (SelectableTextView) borderLayout.getChildAt(0);
                            if (view.getDefaultSelectionColor() == ViewUtils.getHighlightColor(getDesignTheme())) {
                                resId = view.getDefaultSelectionColor();
                                break;
                            }
                        }
                    } else if (borderLayout instanceof FigureView) {
                        resId = ViewUtils.getHighlightColor(getDesignTheme());
                        break;
                    }
                }
            }
        }
        return resId;
    }

    /**
     * Returns the element stored by bindElement, which is null before the first bind.
     */
    @Override
    protected BaseElement getContentNode() {
        return element;
    }

    /**
     * i is a selection color, stored in selectionColor. The first row that qualifies decides the
     * result. A FigureView gets navigateHighlight and the result is null. A root_aside text with
     * its cursor collapsed at 0 is armed and reported, and its info is returned. Example: rows
     * [list_item, root_aside with cursor at (0,0), figure] return row 1's info, while [figure,
     * root_aside] return null.
     */
    @Override
    protected HighlightInfo createHighlightInfoAt(int i) {
        selectionColor = i;
        if (contentLayout != null) {
            int childCount = contentLayout.getChildCount();
            for (int index = 0; index < childCount; index++) {
                if (contentLayout.getChildAt(index) instanceof FigureView) {
                    FigureView figureView = (FigureView) contentLayout.getChildAt(index);
                    figureView.navigateHighlight(null, i);
                    return null;
                } else if (contentLayout.getChildAt(index) instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) contentLayout.getChildAt(index);
                    if (linearLayout.getId() == R.id.root_aside) {
                        if (linearLayout.getChildCount() > 0 && linearLayout.getChildAt(0) instanceof LinearLayout) {
                            LinearLayout childOne = (LinearLayout) linearLayout.getChildAt(0);
                            if (childOne.getChildCount() > 0 && childOne.getChildAt(0) instanceof SelectableTextView) {
                                SelectableTextView view = (SelectableTextView) childOne.getChildAt(0);
                                if (hasCursorAtStart(view)) {
                                    view.setDefaultSelectionColor(i);
                                    view.setThemeMode(themeMode);
                                    HighlightInfo info = createHighlightInfo(0, 0, view);
                                    activeTextView = view;
                                    ContentItem2 contentItem2 = findResourceFor(view);
                                    // The lookup may give null here, and the listener is called
                                    // even then, unlike the guarded calls in
                                    // findInteractiveTarget.
                                    textSelectionListener.onHighlightInfoRequested(contentItem2, info);
                                    return info;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected View createHighlightViewAt(String resourceId, int startCharacterOffset, int endCharacterOffset, int color) {
        selectionColor = startCharacterOffset;
        // Builds the highlight view under workedExampleParent. A returned SelectableTextView
        // becomes the active view so isHighlightEnabled follows its cursor.
        View selectionView = createHighlightView((ViewGroup) workedExampleParent, resourceId, startCharacterOffset, endCharacterOffset, color);
        if (selectionView instanceof SelectableTextView) {
            activeTextView = (SelectableTextView) selectionView;
        }
        return selectionView;
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        if (highlight != null) {
            ViewGroup itemContainer = itemView.findViewById(R.id.background_layout);
            attachFlashcardIcons(context, contentLayout, itemContainer, flashcardIconContainer, highlight, textSelectionListener);
        }
    }

    /**
     * With highlight bars on and a note attached, every view in the note indicator container is
     * removed first. Then applyHighlightFrom runs once per selected id from index 0 with the full
     * id list, and the active view is cleared.
     */
    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {
        if (HighlightBars.getEnabled() && highlight.isNoteAdded()) {
            if (getNoteIndicatorContainer() != null) {
                getNoteIndicatorContainer().removeAllViews();
            }
        }
        for (String resourceId : highlight.getSelectedResourceIds()) {
            applyHighlightFrom(highlight, resourceId, 0, highlight.getSelectedResourceIds());
        }
        activeTextView = null;
    }

    @Override
    protected boolean isHighlightEnabled() {
        // With no active text view there is no cursor, so the answer is false.
        if (activeTextView != null) {
            return activeTextView.isCursorActive();
        }
        return false;
    }

    /**
     * Casts the clicked view to SelectableTextView; addHeaderText registers this holder as the
     * click listener of header text views. The character offset comes from the point stored by the
     * last onTouch, which fires before the click because onTouch returns false. A tap outside any
     * selection disables the cursor through the listener.
     */
    @Override
    public void onClick(View view) {
        SelectableTextView selectableTextView = (SelectableTextView) view;
        int touchPosition = selectableTextView.offsetForCoordinates(touchX, touchY);

        SelectionInfo info = selectableTextView.getSelectionAt(touchPosition);
        if (info.offsetInSelection(touchPosition)) {
            // Puts the selection ends in order. Example: start 20 and end 8 give offsets 8 and 20,
            // and the selected text is the 12 characters substring(8,20).
            int startCharacterOffset = info.getStart() < info.getEnd() ? info.getStart() : info.getEnd();
            int endCharacterOffset = info.getEnd() > info.getStart() ? info.getEnd() : info.getStart();

            int spanColor = selectableTextView.getSpanColor(startCharacterOffset, endCharacterOffset);
            // A span color other than the default highlight color goes to the listener as true,
            // and the default color goes as false. The selected text is taken with the ordered
            // start and end.
            if (spanColor != ViewUtils.getHighlightColor(getDesignTheme())) {
                textSelectionListener.onTextSelected(getHighlightIdAt(selectableTextView, startCharacterOffset, endCharacterOffset)
                        , rawTouchX, rawTouchY, true, selectableTextView.getText().toString().substring(startCharacterOffset, endCharacterOffset));
            } else {
                textSelectionListener.onTextSelected(getHighlightIdAt(selectableTextView, startCharacterOffset, endCharacterOffset)
                        , rawTouchX, rawTouchY, false, selectableTextView.getText().toString().substring(startCharacterOffset, endCharacterOffset));
            }
            // With highlight bars on, the tap is also reported with the adapter position and the
            // highlight id over the same range.
            if (HighlightBars.getEnabled()) {
                String highlightID = getHighlightIdAt(selectableTextView, startCharacterOffset, endCharacterOffset);
                textSelectionListener.onItemTapped(getAdapterPosition(), highlightID);
            }


        } else {
            textSelectionListener.onCursorEnabledChanged(false);
        }

    }

    @Override
    public boolean onLongClick(View view) {
        // Cursor mode is switched on before anything else, whichever branch runs.
        textSelectionListener.onCursorEnabledChanged(true);
        SelectableTextView selectableTextView = (SelectableTextView) view;
        int touchPosition = selectableTextView.offsetForCoordinates(touchX, touchY);

        SelectionInfo info = selectableTextView.getSelectionAt(touchPosition);
        boolean offsetInSelection = info.offsetInSelection(touchPosition);
        ContentItem2 contentItem2 = findResourceFor(selectableTextView);
        // A long press inside an existing selection, while the holder is visible, opens that
        // highlight's content unless it is an instructor note. Inside a selection while not
        // visible, control falls to the second branch.
        if (offsetInSelection && isVisible()) {
            int start = info.getStart(), end = info.getEnd();
            int startCharacterOffset = start < end ? start : end;
            int endCharacterOffset = end > start ? end : start;
            HighlightDetail highlightDetail = findHighlightDetail(selectableTextView, startCharacterOffset, endCharacterOffset);
            if (highlightDetail != null && !highlightDetail.isInstructorNote()) {
                textSelectionListener.onContentRequested(getContentNode(), highlightDetail.getHighlightId());
            }
        } else if (contentItem2 != null) {
            // Starts a new range at the touch point only when the view maps to a model item and
            // highlighting is on. The theme highlight color is used and also stored in
            // selectionColor, and the range read back from the cursor is reported with the screen
            // touch point.
            if (highlightEnabled) {
                int color = ViewUtils.getHighlightColor(getDesignTheme());
                selectableTextView.setDefaultSelectionColor(selectionColor = color);
                selectableTextView.setThemeMode(themeMode);
                createHighlightInfo(touchX, touchY, selectableTextView);
                int start = selectableTextView.getCursorSelection().getStart();
                int end = selectableTextView.getCursorSelection().getEnd();
                int startCharacterOffset = start < end ? start : end;
                int endCharacterOffset = end > start ? end : start;
                String selectedText = selectableTextView.getText().toString().substring(startCharacterOffset, endCharacterOffset);
                textSelectionListener.onRangeSelected(contentItem2, startCharacterOffset, endCharacterOffset, rawTouchX, rawTouchY, selectedText);
                activeTextView = selectableTextView;
            }
        }
        // The long click is consumed on every path, so the platform does not also deliver a click
        // for the same press.
        return true;
    }



    /**
     * Float coordinates are truncated to int. Returning false leaves the event to the view, so its
     * own selection handling, click and long click still run.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        rawTouchX = (int) event.getRawX();
        rawTouchY = (int) event.getRawY();
        return false;
    }

    /**
     * Does nothing for null, and binds only elements whose type code is 1032. Settings are stored
     * first because the builders below and later callbacks read them. Each top-level child must be
     * a ChildListElement; any other child fails the cast, the ClassCastException is logged, and
     * the loop moves to the next child.
     */
    @Override
    @SuppressLint("InflateParams")
    public void bindElement(BaseElement contentItem, boolean highlightEnabled, float textScale, boolean scaleText, boolean allCaps, float lineSpacing) {
        if (contentItem == null) {
            return;
        }
        if (contentItem.getElementType() == 1032) {
            this.textScale = textScale;
            this.allCaps = allCaps;
            this.lineSpacing = lineSpacing;
            this.scaleText = scaleText;
            this.highlightEnabled = highlightEnabled;
            this.element = (ContentListElement) contentItem;
            LayoutInflater inflater = LayoutInflater.from(context);
            applyStyleToView(workedExampleParent, element);
            // Clears the rows of a recycled holder so that rebinding does not append a second copy
            // of the content.
            if (contentLayout != null && contentLayout.getChildCount() > 0) {
                contentLayout.removeAllViews();
            }
            int pos = 0;
            for (BaseElement contentItem2 : element.getChildren()) {
                try {
                    // pos is the child's index in element.getChildren(). It is raised before the
                    // cast, so a child that fails the cast still uses its index.
                    MathmlParser.applyNextSiblingRule(element.getChildren(), contentItem2, pos);
                    pos = pos + 1;
                    ChildListElement childListElement = (ChildListElement) contentItem2;
                    if (childListElement != null && childListElement.getChildren().size() > 0) {
                        // This loop variable hides the field, so the bound parent is reached as
                        // this.element below and the current child as element.
                        for (BaseElement element : childListElement.getChildren()) {
                            if (!TextUtils.isEmpty(element.getTagName()) && element.getTagName().equalsIgnoreCase("DIV")) {
                                if (element instanceof ChildListElement) {
                                    View borderLayout;
                                    ChildListElement element2 = (ChildListElement) element;
                                    // A DIV list becomes a top border, a transparent-background
                                    // border or a bottom border according to its exact class name,
                                    // ignoring case. A DIV list with any other class name adds no
                                    // row.
                                    if ("asideWorkedExample1BorderTop".equalsIgnoreCase(element2.getClassName()) ||
                                            "asideWorkedExample2BorderTop".equalsIgnoreCase(element2.getClassName()) ||
                                            "asideTacticBoxBorderTop".equalsIgnoreCase(element2.getClassName()) ||
                                            "asideSidebar01BorderTop".equalsIgnoreCase(element2.getClassName()) ||
                                            "asideSidebar02BorderTop".equalsIgnoreCase(element2.getClassName()) ||
                                            "asideSidebar03BorderTop".equalsIgnoreCase(element2.getClassName())) {
                                        borderLayout = inflater.inflate(R.layout.worked_example_top_border, null, false);
                                    } else if ("divWorkedExample1TransBGborderTop".equalsIgnoreCase(element2.getClassName()) ||
                                            "divWorkedExample2TransBGborderTop".equalsIgnoreCase(element2.getClassName()) ||
                                            "divTacticBoxTransBGborderTop".equalsIgnoreCase(element2.getClassName())) {
                                        borderLayout = inflater.inflate(R.layout.worked_example_transbg_border, null, false);
                                    } else if ("asideWorkedExample1BorderBottom".equalsIgnoreCase(element2.getClassName()) ||
                                            "asideWorkedExample2BorderBottom".equalsIgnoreCase(element2.getClassName()) ||
                                            "asideSidebar01BorderBottom".equalsIgnoreCase(element2.getClassName()) ||
                                            "asideSidebar02BorderBottom".equalsIgnoreCase(element2.getClassName()) ||
                                            "asideSidebar03BorderBottom".equalsIgnoreCase(element2.getClassName()) ||
                                            "asideTacticBoxBorderBottom".equalsIgnoreCase(element2.getClassName())) {
                                        borderLayout = inflater.inflate(R.layout.worked_example_border_bottom, null, false);
                                    } else {
                                        continue;
                                    }
                                    View innerView = borderLayout.findViewById(R.id.border_view);
                                    LinearLayout rootBorderLayout = borderLayout.findViewById(R.id.root_aside_border);
                                    // Style keys are built from the upper-cased tag and the class
                                    // name as given. Example: tag "div" with class
                                    // "asideTacticBoxBorderTop" gives
                                    // "Parent.DIV.asideTacticBoxBorderTop" for the border root and
                                    // "DIV.asideTacticBoxBorderTop" for the inner strip.
                                    applyLinearStyle(element, rootBorderLayout, "Parent." + element2.getTagName().toUpperCase() + "." + element2.getClassName());
                                    applyStyleFor(innerView, element2.getTagName().toUpperCase() + "." + element2.getClassName());
                                    contentLayout.addView(borderLayout);
                                } else if (element instanceof PageElement) {
                                    PageElement figure = (PageElement) element;
                                    View figureView = ViewUtils.createFigureView(context, this, figure, interactive,
                                            imageResolver, textSelectionListener, this, this.textScale);
                                    contentLayout.addView(figureView);
                                } else if (element instanceof ConceptWidget) {
                                    // The flashcard row is styled after it is added to
                                    // contentLayout.
                                    FlashcardRowView rowView = new FlashcardRowView(context, this);
                                    rowView.bind(element, highlightEnabled, textScale, scaleText);
                                    contentLayout.addView(rowView);
                                    applyStyleToView(rowView, element);
                                } else if (element instanceof TimelineItem) {
                                    ViewUtils.addTimelineView(context, this, highlightEnabled, this.scaleText, element, imageResolver, assetLookup, themeMode, contentLayout);
                                } else if (element instanceof ElementPair) {
                                    ViewUtils.addShowHideView(context, this, scaleText, element,
                                            assetLookup, themeMode, contentLayout);
                                } else if (element instanceof EmbeddedAssessmentElement) {
                                    // The theme is set before the bind, and the row is bound with
                                    // this holder's current adapter position.
                                    AssessmentRowView rowView = new AssessmentRowView(context, bookId, this, pageListener, programType);
                                    rowView.setTheme(themeMode);
                                    rowView.bindElement(element, getAdapterPosition());
                                    contentLayout.addView(rowView);
                                } else if (element instanceof PairChildElement) {
                                    ViewUtils.addAudioRow(context, inflater, element, this, contentLayout, workedExampleParent, assetLookup);
                                } else if (element instanceof MediaElement) {
                                    ViewUtils.addVideoView(context, this, highlightEnabled, scaleText, element,
                                            imageResolver, assetLookup, themeMode, contentLayout, this, interactive);
                                } else if (element instanceof AssetItem) {
                                    ViewUtils.addTableView(context, this, (AssetItem) element, contentLayout, scaleText);
                                } else if (element instanceof SurveyElement) {
                                    ViewUtils.addSurveyView(context, this, (SurveyElement) element, contentLayout, textSelectionListener);
                                } else if (element instanceof PairElement) {
                                    ViewUtils.addUcaView(context, this, (PairElement) element, contentLayout, textSelectionListener);
                                } else if (element instanceof SlideShowElement) {
                                    ViewUtils.addSlideShowView(context, this, (SlideShowElement) element, contentLayout,
                                            textSelectionListener, textScale, scaleText, allCaps);
                                } else if (element instanceof CardElement) {
                                    ViewUtils.addGraphView(context, this, (CardElement) element, contentLayout, textSelectionListener);
                                }
                            } else if (element instanceof ListContainerElement) {
                                ViewUtils.addBlockquoteRow(context, inflater, element, this, contentLayout, workedExampleParent,
                                        textSelectionListener, highlightEnabled, BaseElement.ElementKind.OTHER);
                            } else if (element instanceof PairElement) {
                                ViewUtils.addAudioRow(context, inflater, element, this, contentLayout, workedExampleParent, assetLookup);
                            } else if (element instanceof SectionNode) {
                                addSidebar(contentLayout, inflater, element);
                            } else if ((element.getTagName() != null &&
                                    (element.getTagName().startsWith("H") && element.getTagName().length() == 2)) ||
                                    "P".equalsIgnoreCase(element.getTagName())) {
                                // Prefixes the item's class name with the parent aside's family
                                // before addHeaderText runs, so the header is built with the
                                // prefixed name. Example: heading4NummerEins inside
                                // asideWorkedExample2 becomes
                                // "WORKED_EXAMPLE2.heading4NummerEins". The renamed item no longer
                                // equals the plain class name, so a later bind of the same model
                                // does not prefix it twice.
                                if ("H4".equalsIgnoreCase(element.getTagName()) && "heading4NummerEins".equalsIgnoreCase(element.getClassName())) {
                                    if (this.element.getClassName().equalsIgnoreCase("asideWorkedExample1")) {
                                        element.setClassName("WORKED_EXAMPLE1." + element.getClassName());
                                    } else if (this.element.getClassName().equalsIgnoreCase("asideWorkedExample2")) {
                                        element.setClassName("WORKED_EXAMPLE2." + element.getClassName());
                                    } else if (this.element.getClassName().equalsIgnoreCase("asideTacticBox")) {
                                        element.setClassName("TACTIC." + element.getClassName());
                                    }
                                } else if (element.getClassName().equalsIgnoreCase("heading1NummerEins")) {
                                    if (this.element.getClassName().equalsIgnoreCase("asideSidebar01") ||
                                            this.element.getClassName().equalsIgnoreCase("asideSidebar02") ||
                                            this.element.getClassName().equalsIgnoreCase("asideSidebar03")) {
                                        element.setClassName("SIDEBAR." + element.getClassName());
                                    } else if (this.element.getClassName().equalsIgnoreCase("asideTacticBox")) {
                                        element.setClassName("TACTIC." + element.getClassName());
                                    }
                                    if (this.element.getClassName().equalsIgnoreCase("asideWorkedExample1")) {
                                        element.setClassName("WORKED_EXAMPLE1." + element.getClassName());
                                    } else if (this.element.getClassName().equalsIgnoreCase("asideWorkedExample2")) {
                                        element.setClassName("WORKED_EXAMPLE2." + element.getClassName());
                                    }
                                } else if (element.getClassName().equalsIgnoreCase("heading2NummerEins")) {
                                    if (this.element.getClassName().equalsIgnoreCase("asideSidebar01") ||
                                            this.element.getClassName().equalsIgnoreCase("asideSidebar02") ||
                                            this.element.getClassName().equalsIgnoreCase("asideSidebar03")) {
                                        element.setClassName("SIDEBAR." + element.getClassName());
                                    }
                                } else if (element.getClassName().equalsIgnoreCase("paragraphNummerEins")) {
                                    if (this.element.getClassName().equalsIgnoreCase("asideSidebar01") ||
                                            this.element.getClassName().equalsIgnoreCase("asideSidebar02") ||
                                            this.element.getClassName().equalsIgnoreCase("asideSidebar03")) {
                                        element.setClassName("SIDEBAR." + element.getClassName());
                                    } else if (this.element.getClassName().equalsIgnoreCase("asideTacticBox")) {
                                        element.setClassName("TACTIC." + element.getClassName());
                                    } else if (this.element.getClassName().equalsIgnoreCase("asideWorkedExample1") ||
                                            this.element.getClassName().equalsIgnoreCase("asideWorkedExample2")) {
                                        element.setClassName("WORKED_EXAMPLE." + element.getClassName());
                                    }
                                } else if (element.getClassName().equalsIgnoreCase("paragraphImageTextWidthTableImageCredit")) {
                                    if (this.element.getClassName().equalsIgnoreCase("asideSidebar01") ||
                                            this.element.getClassName().equalsIgnoreCase("asideSidebar02") ||
                                            this.element.getClassName().equalsIgnoreCase("asideSidebar03")) {
                                        element.setClassName("SIDEBAR." + element.getClassName());
                                    } else if (this.element.getClassName().equalsIgnoreCase("asideTacticBox")) {
                                        element.setClassName("TACTIC." + element.getClassName());
                                    } else if (this.element.getClassName().equalsIgnoreCase("asideWorkedExample1") ||
                                            this.element.getClassName().equalsIgnoreCase("asideWorkedExample2")) {
                                        element.setClassName("WORKED_EXAMPLE." + element.getClassName());
                                    }
                                } else if (element.getClassName().equalsIgnoreCase("heading3NummerEins")) {
                                    if (this.element.getClassName().equalsIgnoreCase("asideSidebar01") ||
                                            this.element.getClassName().equalsIgnoreCase("asideSidebar02") ||
                                            this.element.getClassName().equalsIgnoreCase("asideSidebar03")) {
                                        element.setClassName("SIDEBAR." + element.getClassName());
                                    }
                                } else if (element.getClassName().equalsIgnoreCase("heading5NummerEins")) {
                                    if (this.element.getClassName().equalsIgnoreCase("asideTacticBox")) {
                                        element.setClassName("TACTIC." + element.getClassName());
                                    } else if (this.element.getClassName().equalsIgnoreCase("asideWorkedExample1") ||
                                            this.element.getClassName().equalsIgnoreCase("asideWorkedExample2")) {
                                        element.setClassName("WORKED_EXAMPLE." + element.getClassName());
                                    }
                                }
                                addHeaderText(inflater, element);
                            }
                        }
                    }
                } catch (ClassCastException ex) {
                    Timber.e(ex.getMessage(), ex);
                }
            }
            // Every successful bind hides the page number and clears old flashcard icons.
            // onElementChanged and onHighlightAdded may fill them again.
            pageNumberView.setVisibility(View.GONE);
            flashcardIconContainer.removeAllViews();
        }
    }

    /**
     * Passes the bound element's description and class names to setTextIfMatches for the page
     * number view, so it needs a prior bind.
     */
    @Override
    protected void onElementChanged(ContentUrnReference contentUrnReference) {
        String id = element.getDescription();
        List<String> classList = element.getClassNames();
        setTextIfMatches(id, classList, contentUrnReference, pageNumberView);
    }

    @Override
    public void onViewAttached() {
        // Text is scaled only when the stored scale is above -1. The field starts at 0, so a
        // holder attached before any bind passes this test too.
        if (textScale > -1) {
            ViewUtils.scaleViewText(itemView, textScale, scaleText);
        }
    }

    /**
     * Reapplies the stored all-caps setting to the whole item tree.
     */
    @Override
    public void onDetach() {
        ViewUtils.setAllCapsRecursive(itemView, allCaps);
    }

    /**
     * When a selection in one row ends and another row follows, findInteractiveTarget tries to
     * carry it on. If that row cannot take it, the listener gets an empty custom action with
     * offset 0. Nothing happens when the view is in the last row or in no row.
     */
    @Override
    public void onTextSelected(View view, SelectableTextView previousTextView) {
        int position = positionOf(view);
        if (position != -1 && contentLayout.getChildCount() > position + 1 && !findInteractiveTarget(position, previousTextView)) {
            textSelectionListener.onCustomActionRequested(getAdapterPosition(), 0, "");
        }
    }

    @Override
    public void onCursorTouched(SelectableTextView textView, int x1, int y1, int x2, int y2) {
        // Acts only when the cursor has reached the end of the text. Example: cursor start 30 and
        // end 10 give offsets 10 and 30, and any custom action sends offset 30 with
        // substring(10,30).
        if (textView.isCursorAtEnd()) {
            int start = textView.getCursorSelection().getStart(), end = textView.getCursorSelection().getEnd();
            int startCharacterOffset = start < end ? start : end;
            int endCharacterOffset = end > start ? end : start;
            activeTextView = textView;
            int position = positionOf(textView);
            boolean customActionRequested = true;
            // With a following row, the selection first tries to move on. A custom action for this
            // view's own range is sent only when no row took it, and in the last row it is sent
            // directly. The controller is hidden only when the listener accepts.
            if (position != -1 && contentLayout.getChildCount() > position + 1) {
                customActionRequested = findInteractiveTarget(position, textView);
                if (!customActionRequested) {
                    customActionRequested = textSelectionListener.onCustomActionRequested(getAdapterPosition(), endCharacterOffset, textView.getText().toString().substring(startCharacterOffset, endCharacterOffset));
                    if (customActionRequested) {
                        textView.setControllerVisible(false);
                    }
                }
            } else {
                customActionRequested = textSelectionListener.onCustomActionRequested(getAdapterPosition(), endCharacterOffset, textView.getText().toString().substring(startCharacterOffset, endCharacterOffset));
                if (customActionRequested) {
                    textView.setControllerVisible(false);
                }
            }
        }
    }

    /**
     * Shows the selection controller again on each text view whose default selection color still
     * equals selectionColor. A matching root_aside row moves straight to the next row. In
     * list_item rows the text is read as a MathMlTextView at index 1, parentLayout rows check
     * every child, and figure rows have their highlights cleared.
     */
    @Override
    protected void onUnbind() {
        if (contentLayout != null) {
            int childCount = contentLayout.getChildCount();
            for (int index = 0; index < childCount; index++) {
                if (contentLayout.getChildAt(index) instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) contentLayout.getChildAt(index);
                    if (linearLayout.getId() == R.id.root_aside && linearLayout.getChildCount() > 0
                            && linearLayout.getChildAt(0) instanceof LinearLayout) {
                        LinearLayout childOne = (LinearLayout) linearLayout.getChildAt(0);
                        if (childOne.getChildCount() > 0 && childOne.getChildAt(0) instanceof SelectableTextView
                                && ((SelectableTextView) childOne.getChildAt(0)).getDefaultSelectionColor() == selectionColor) {
                            ((SelectableTextView) childOne.getChildAt(0)).setControllerVisible(true);
                            continue;
                        }
                    }
                    // Reached for aside rows that did not match as well. Their id fails the
                    // list_item and parentLayout tests, so the figure branch is the only one that
                    // can still act.
                    LinearLayout listItem = (LinearLayout) contentLayout.getChildAt(index);
                    if (listItem.getId() == R.id.list_item) {
                        if (listItem.getChildCount() > 1 && listItem.getChildAt(1) instanceof MathMlTextView
                                && ((MathMlTextView) listItem.getChildAt(1)).getDefaultSelectionColor() == selectionColor) {
                            ((MathMlTextView) listItem.getChildAt(1)).setControllerVisible(true);
                        }
                    } else if (listItem.getId() == R.id.parentLayout && listItem.getChildCount() > 1) {
                        for (int childIndex = 0; childIndex < listItem.getChildCount(); childIndex++) {
                            if (listItem.getChildAt(childIndex) instanceof SelectableTextView
                                    && ((SelectableTextView) listItem.getChildAt(childIndex)).getDefaultSelectionColor() == selectionColor) {
                                ((SelectableTextView) listItem.getChildAt(childIndex)).setControllerVisible(true);
                            }
                        }
                    } else if (listItem instanceof FigureView) {
                        ((FigureView) listItem).clearHighlights();
                    }
                }
            }
        }
    }

    /**
     * Reports a dragged handle as a note update. The range is put in order, the highlight id and
     * text are taken over it, and the drag offset, end position and crop flag are passed through
     * with false as the fixed sixth argument.
     */
    @Override
    public void onCursorHandleDragged(SelectableTextView textView, int offset, int endPos, boolean isCrop) {
        int start = textView.getCursorSelection().getStart(), endoffset = textView.getCursorSelection().getEnd();
        int startCharacterOffset = start < endoffset ? start : endoffset;
        int endCharacterOffset = endoffset > start ? endoffset : start;
        String id = getHighlightIdAt(textView, startCharacterOffset, endCharacterOffset);
        String selectionText = textView.getText().toString().substring(startCharacterOffset, endCharacterOffset);
        textSelectionListener.onNoteAdded(id, startCharacterOffset, endCharacterOffset, offset, endPos, false, selectionText, isCrop);
    }

    @Override
    public void onSelectionCleared(SelectableTextView textView) {
        // Keeps the view as active so isHighlightEnabled follows its cursor after the selection is
        // cleared.
        activeTextView = textView;
    }

    /**
     * Gives each aside text and each list_item text (index 1) to highlightMatches with the chosen
     * resource id. Rows of any other shape are left alone.
     */
    @Override
    protected void onResourceSelected(String resourceId) {
        if (contentLayout != null) {
            int childCount = contentLayout.getChildCount();

            for (int index = 0; index < childCount; index++) {

                if (contentLayout.getChildAt(index) instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) contentLayout.getChildAt(index);
                    if (linearLayout.getId() == R.id.root_aside) {
                        if (linearLayout.getChildCount() > 0 && linearLayout.getChildAt(0) instanceof LinearLayout) {
                            LinearLayout childOne = (LinearLayout) linearLayout.getChildAt(0);
                            if (childOne.getChildCount() > 0 && childOne.getChildAt(0) instanceof SelectableTextView) {
                                SelectableTextView selectableTextView = (SelectableTextView) childOne.getChildAt(0);
                                highlightMatches(selectableTextView, resourceId);
                            }
                        }
                    }

                    LinearLayout listItem = (LinearLayout) contentLayout.getChildAt(index);
                    if (listItem.getId() == R.id.list_item) {
                        if (listItem.getChildCount() > 1) {
                            if (listItem.getChildAt(1) instanceof SelectableTextView) {
                                SelectableTextView selectableTextView = (SelectableTextView) listItem.getChildAt(1);
                                highlightMatches(selectableTextView, resourceId);
                            }

                        }
                    }
                }

            }
        }
    }
}
