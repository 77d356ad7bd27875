/*
 * Renders one aside element as a vertical stack of child views inside rootContainer, and carries
 * text highlights, searches and selections that span several children across that stack.
 * bindElement clears the container and, for each child of the bound ListElement, picks a view
 * builder by tag name or model type. It wires the header text views back to this holder as click,
 * touch, long-click and cursor listener. onTouch stores the touch coordinates that onClick and
 * onLongClick later turn into a character offset. The highlight callbacks walk rootContainer's
 * children by position and match text views through their resource_id tag. When a cursor reaches
 * the end of one view, highlightNextItem hands the selection to the next child, and activeTextView
 * and selectionColor follow it as state shared by these calls.
 */
package com.dratetia.altair.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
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
import com.dratetia.altair.sdk.loader.PageListener;
import com.dratetia.altair.sdk.loader.SelectionListener;
import com.dratetia.altair.sdk.model.AssetItem;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.CardElement;
import com.dratetia.altair.sdk.model.ConceptWidget;
import com.dratetia.altair.sdk.model.ContentBlock;
import com.dratetia.altair.sdk.model.ContentGroup;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.EmbeddedAssessmentElement;
import com.dratetia.altair.sdk.model.ImageListElement;
import com.dratetia.altair.sdk.model.ElementPair;
import com.dratetia.altair.sdk.model.ListContainerElement;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.MediaElement;
import com.dratetia.altair.sdk.model.PageElement;
import com.dratetia.altair.sdk.model.PairElement;
import com.dratetia.altair.sdk.model.RowContainer;
import com.dratetia.altair.sdk.model.SectionNode;
import com.dratetia.altair.sdk.model.SlideShowElement;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.model.TableContainer;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.model.TimelineItem;
import com.dratetia.altair.sdk.model.PairChildElement;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.MathmlParser;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.assessment.utils.ProgramType;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

/**
 * View holder for an aside element; the views found in the constructor stay fixed, while
 * rootContainer's children and the bind settings are replaced on every bindElement call.
 */
public class AsideViewHolder2 extends CitationViewHolder implements View.OnLongClickListener, View.OnClickListener, View.OnTouchListener, CursorStateListener, SelectionListener {

    /**
     * Screen-relative coordinates of the last touch, stored by onTouch and passed unchanged to the
     * controller's onTextSelected and onRangeSelected calls.
     */
    private int rawTouchY;
    /**
     * Copied from bindElement; onLongClick starts a new selection on unselected text only while
     * this is true.
     */
    private boolean selectable;
    private int rawTouchX;
    /**
     * View-local coordinates of the last touch; onClick and onLongClick turn them into a character
     * offset, so they hold the previous values if no touch event preceded the click.
     */
    private int touchX;
    private int touchY;
    /**
     * Passed to the figure and video builders, and a selection only continues into a following
     * FigureView in highlightNextItem while this is true.
     */
    private boolean interactive;
    private Context context;
    /**
     * Parent of every child view built in bindElement; all highlight, search and unbind passes
     * address its children by index.
     */
    private LinearLayout rootContainer;
    /**
     * Only handed on to each AssessmentRowView created during bind.
     */
    private String parentKey;
    /**
     * Emptied at the end of each bind and filled again by attachFlashcardIcons when a highlight is
     * added.
     */
    private RelativeLayout iconContainer;
    /**
     * Receives the selection, highlight, tap, note and custom-action events raised by this holder.
     */
    private TextSelectionListener highlightController;
    private PageListener resourceProvider;
    private ProgramType scoreHelper;
    /**
     * Hidden on every bind; onElementChanged passes it to setTextIfMatches.
     */
    private MathMlTextView pageNumberView;
    /**
     * Handed to the audio-row and blockquote-row builders along with rootContainer.
     */
    private View interactiveRoot;
    /**
     * Element accepted by the last bindElement call; null before then, and findContentNode,
     * getContentNode and onElementChanged read it.
     */
    private ListElement mPage;
    /**
     * Saved on bind; onViewAttached only scales text when it is above -1.0.
     */
    private float textScale;
    private boolean compact;
    /**
     * Saved on bind for onRecycle's line spacing and passed to each LearningObjectiveView.
     */
    private float marginScale;
    /**
     * Text view that currently holds the selection cursor; set when a selection starts or moves to
     * another view, cleared by onHighlightRemoved, and read by isHighlightEnabled.
     */
    private SelectableTextView activeTextView;
    private boolean fullWidth;
    /**
     * Horizontal padding in pixels added to table rows and to most header rows.
     */
    private int itemPadding;
    /**
     * Last selection color given by createHighlightInfoAt, createHighlightViewAt or a long press;
     * reused when the selection moves to the next view, and compared in onUnbind to find the views
     * that took part.
     */
    private int selectionColor;

    /**
     * Private; instances come from create(), which inflates the layout these ids are looked up in.
     */
    private AsideViewHolder2(View itemView, String parentKey, TextSelectionListener highlightController, PageListener resourceProvider, ProgramType scoreHelper, boolean isInteractive) {
        super(itemView);

        context = itemView.getContext();
        this.parentKey = parentKey;
        this.highlightController = highlightController;
        this.resourceProvider = resourceProvider;
        this.scoreHelper = scoreHelper;
        this.interactive = isInteractive;

        // The ids are searched once here; bindElement only replaces rootContainer's children and
        // never these views.
        iconContainer = (RelativeLayout) itemView.findViewById(R.id.frameFlashcardIconContainer);
        rootContainer = (LinearLayout) itemView.findViewById(R.id.root_view_container);

        pageNumberView = (MathMlTextView) itemView.findViewById(R.id.tv_page_number);

        interactiveRoot = itemView.findViewById(R.id.interactive_root_layout);

        // Read once, since it only depends on resources and is reused for every table and header
        // row.
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.cite_aside_item_padding);
    }

    // Walks the aside's children from position i and applies the highlight to the view with the matching resource id.
    private void applyHighlightToChildren(CITHighlight highlight, String resourceId, int i, List<String> list) {
        // Every branch below sits inside this check, so a child that is not a LinearLayout ends
        // the walk with no change.
        if (rootContainer.getChildAt(i) instanceof LinearLayout) {
            LinearLayout root = (LinearLayout) rootContainer.getChildAt(i);
            // A root_aside wrapper holds its text as the first child of its first child;
            // onHighlightSelected, getLayoutResId, createHighlightInfoAt and onResourceSelected
            // follow the same path.
            if (root.getId() == R.id.root_aside && root.getChildCount() > 0 && root.getChildAt(0) instanceof LinearLayout) {
                LinearLayout rootChild = (LinearLayout) root.getChildAt(0);
                if (rootChild.getChildCount() > 0) {
                    if (rootChild.getChildAt(0) instanceof SelectableTextView) {
                        SelectableTextView temp = (SelectableTextView) rootChild.getChildAt(0);
                        // Tags are compared ignoring case; a text view with no resource_id tag
                        // never matches, so the walk moves on to the next child.
                        if (temp.getTag(R.string.resource_id) != null && resourceId.equalsIgnoreCase(temp.getTag(R.string.resource_id).toString())) {
                            styleHighlightedView(highlight, list, temp, resourceId);
                            // A note bar is only drawn when HighlightBars is enabled and this
                            // highlight carries a note.
                            if (HighlightBars.getEnabled() && highlight.isNoteAdded()) {
                                ViewGroup superContainer = (temp.getParent() != null) ? (ViewGroup) temp.getParent() : null;
                                addTextHighlight(highlight, new ViewHierarchyInfo(getSuperContainer(), superContainer, temp), resourceId);
                            }
                            return;
                        }
                        // root.getChildAt(0).getParent() is root itself, which sits at index i, so
                        // the recursion is bounded by the child-count test and stops at the last
                        // child.
                        if (rootContainer.indexOfChild((LinearLayout) root.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > i + 1) {
                            applyHighlightToChildren(highlight, resourceId, i + 1, list);
                            return;
                        }
                    }
                    // Reached when the first inner child is not a SelectableTextView, or when no
                    // child follows to continue the walk: the walk ends. An empty inner layout
                    // instead falls through to the checks below.
                    return;
                }
            }
            // Border and interactive wrappers hold nothing to highlight, so the walk only steps
            // past them while a further child exists.
            if (root.getId() == R.id.root_aside_border || root.getId() == R.id.interactive_root_layout) {
                if (rootContainer.indexOfChild((LinearLayout) root.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > i + 1) {
                    try {
                        applyHighlightToChildren(highlight, resourceId, i + 1, list);
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                return;
            }
            // getChildAt returns null past the last index, so this also covers i being the last
            // child; a background_layout sibling only continues the walk when one more child lies
            // after it.
            LinearLayout nextSibiling = ((LinearLayout) rootContainer.getChildAt(i + 1));
            if (nextSibiling != null && nextSibiling.getId() == R.id.background_layout && nextSibiling.getChildCount() > 0 && nextSibiling.getChildAt(0) instanceof LinearLayout) {
                if (rootContainer.getChildCount() > i + 1 + 1) {
                    applyHighlightToChildren(highlight, resourceId, i + 1, list);
                }
                return;
            }
            LinearLayout itemContainer = (LinearLayout) rootContainer.getChildAt(i);
            // List rows carry the resource_id tag on the row itself and their text in the second
            // child; a row with one child or a non-text second child is left unstyled but still
            // ends the walk.
            if (itemContainer.getId() == R.id.list_item) {
                Object tag = itemContainer.getTag(R.string.resource_id);
                if (tag != null) {
                    if (tag.toString().equalsIgnoreCase(resourceId)) {
                        if (itemContainer.getChildCount() > 1 && itemContainer.getChildAt(1) instanceof SelectableTextView) {
                            SelectableTextView textView = (SelectableTextView) itemContainer.getChildAt(1);
                            // The first/last range comes from the highlight's own selected ids
                            // here, not from the list argument.
                            styleHighlightedView(highlight, highlight.getSelectedResourceIds(), textView, tag.toString());

                            if (HighlightBars.getEnabled() && highlight.isNoteAdded()) {
                                addTextHighlight(highlight, new ViewHierarchyInfo(getSuperContainer(), itemContainer, textView), resourceId);
                            }
                        }
                        return;
                    }
                    // The walk only continues past a list row whose tag does not match; a row
                    // without a tag ends it.
                    if (rootContainer.indexOfChild((LinearLayout) itemContainer.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > i + 1) {
                        applyHighlightToChildren(highlight, resourceId, i + 1, list);
                    }
                }
                return;
            }
            LinearLayout nextSibiling11 = ((LinearLayout) rootContainer.getChildAt(i + 1));
            // A blockQuoteParent keeps its quoted lines under its second child; each line is
            // checked against every selected id, not only resourceId, so one pass can style
            // several quoted lines of the same highlight.
            if (nextSibiling11 != null && nextSibiling11.getId() == R.id.blockQuoteParent && nextSibiling11.getChildCount() > 1) {
                LinearLayout qouteChild = (LinearLayout) nextSibiling11.getChildAt(1);
                if (qouteChild.getId() == R.id.parentLayout) {
                    for (int j = 0; j < qouteChild.getChildCount(); j++) {
                        for (String selectedResource : highlight.getSelectedResourceIds()) {
                            SelectableTextView childTextItem = (SelectableTextView) qouteChild.getChildAt(j);
                            if (childTextItem != null) {
                                Object tag = childTextItem.getTag(R.string.resource_id);
                                if (tag != null && tag.toString().equalsIgnoreCase(selectedResource)) {
                                    styleHighlightedView(highlight, highlight.getSelectedResourceIds(), childTextItem, tag.toString());
                                    if (HighlightBars.getEnabled() && highlight.isNoteAdded()) {
                                        ViewGroup superContainer = (childTextItem.getParent() != null) ? (ViewGroup) childTextItem.getParent() : null;
                                        addTextHighlight(highlight, new ViewHierarchyInfo(getSuperContainer(), superContainer, childTextItem), selectedResource);
                                    }
                                }
                            }
                        }
                    }
                    // This step goes to the blockquote sibling itself and needs one more child
                    // after it to do so.
                    if (rootContainer.indexOfChild((LinearLayout) nextSibiling11.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > i + 1 + 1) {
                        applyHighlightToChildren(highlight, resourceId, i + 1, list);
                    }
                    return;
                }
            }
            // Figures and learning-objective views style their own content from the highlight; the
            // walk continues only when a next child exists, since nextSibiling11 is null
            // otherwise.
            if (rootContainer.getChildAt(i) instanceof FigureView) {
                ((FigureView) rootContainer.getChildAt(i)).showHighlights(highlight);
                if (nextSibiling11 != null && rootContainer.indexOfChild((LinearLayout) nextSibiling11.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > i + 1) {
                    applyHighlightToChildren(highlight, resourceId, i + 1, list);
                }
                return;
            }
            if (rootContainer.getChildAt(i) instanceof LearningObjectiveView) {
                ((LearningObjectiveView) rootContainer.getChildAt(i)).highlightSelectedResources(highlight);
                if (nextSibiling11 != null && rootContainer.indexOfChild((LinearLayout) nextSibiling11.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > i + 1) {
                    applyHighlightToChildren(highlight, resourceId, i + 1, list);
                }
            }
        }
    }

    /**
     * Uses the left figure margin on both sides. It runs after addView in bindElement, by which
     * point the figure has the layout params it casts and edits.
     */
    private void setFigureMargins(FigureView figureView) {

        Resources r = context.getResources();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) figureView.getLayoutParams();
        int leftMargin = r.getDimensionPixelSize(R.dimen.cite_margin_left_figure);
        params.leftMargin = leftMargin;
        params.rightMargin = leftMargin;
    }


    /**
     * inflate with a non-null root attaches the layout and returns that root, so itemView is the
     * frame from createFrameContainer and the constructor's lookups search the layout inside it.
     * fullWidth only picks the white background here; bindElement stores its own value.
     */
    public static AsideViewHolder2 create(ViewGroup parent, String parentKey, TextSelectionListener highlightController, PageListener resourceProvider, ProgramType scoreHelper, boolean isInteractive, boolean fullWidth) {
        FrameLayout container = createFrameContainer(parent);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.aside_activity, container);
        if (fullWidth)
            itemView.findViewById(R.id.background_layout).setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
        return new AsideViewHolder2(itemView, parentKey, highlightController, resourceProvider, scoreHelper, isInteractive);
    }


    /**
     * Maps a text view to the index of the rootContainer child that holds it. A view tagged
     * parent_type "List" sits in a row that is a direct child, a FigureView is itself a direct
     * child, and any other view is taken to be two levels down, as in the root_aside wrapper.
     * Returns -1 when that ancestor is not a direct child.
     */
    private int indexOfItem(View v) {
        Object tag = v.getTag(R.string.parent_type);
        return tag != null && tag.toString().equalsIgnoreCase("List") ? rootContainer.indexOfChild((LinearLayout) v.getParent()) : v instanceof FigureView ? rootContainer.indexOfChild(v) : rootContainer.indexOfChild((LinearLayout) v.getParent().getParent());
    }

    /**
     * Linear search over each group's text elements for the first one whose description equals the
     * view's resource_id tag, ignoring case. Returns null when the view has no tag or nothing
     * matches; the found flag carries the inner break out to the group loop.
     */
    private BaseElement findTextNodeByTag(View v, SectionNode pageContent) {
        BaseElement match = null;
        boolean found = false;

        Object tag = v.getTag(R.string.resource_id);
        if (tag != null) {
            String itemResourceId = tag.toString();
            List<ContentGroup> groups = pageContent.getGroups();
            for (ContentGroup group : groups) {
                for (TextElement2 text : group.getTextElements()) {
                    if (text != null && itemResourceId.equalsIgnoreCase(text.getDescription())) {
                        match = text;
                        found = true;
                        break;
                    }
                }

                if (found) {
                    break;
                }
            }
        }

        return match;
    }

    /**
     * Resolves the model item behind a text view by scanning only the ImageListElement children of
     * the bound page, in order, and returns the first hit. Needs mPage set by a prior bind.
     * Returns null when no container produces a result.
     */
    private ContentItem2 findContentNode(SelectableTextView selectableTextView) {
        List<BaseElement> contentItems = mPage.getChildren();
        for (BaseElement element : contentItems) {
            if (!(element instanceof ImageListElement)) {
                continue;
            }
            ImageListElement container = (ImageListElement) element;
            if (container.getChildren().size() > 0) {
                // In a DIV container, a ContentBlock returns its header for a headerText view,
                // else the item at the view's position, else the result of searching its content,
                // even when that result is null. A block with neither items nor content is
                // skipped.
                if (!TextUtils.isEmpty(container.getTagName()) && container.getTagName().equalsIgnoreCase("DIV")) {
                    for (ContentItem2 item : container.getChildren()) {
                        if (item instanceof ContentBlock) {
                            ContentBlock block = (ContentBlock) item;
                            if (selectableTextView.getId() == R.id.headerText) {
                                return block.getHeader();
                            }
                            if (block.getItems().size() > 0) {
                                int pos = 0;
                                // The position defaults to 0 when the view has no
                                // sub_view_position tag; for example, a tag of "2" returns the
                                // block's third item.
                                if (selectableTextView.getTag(R.string.sub_view_position) != null) {
                                    pos = Integer.parseInt(selectableTextView.getTag(R.string.sub_view_position).toString());
                                }
                                return (ContentItem2) block.getItems().get(pos);
                            }
                            if (block.getContent() != null) {
                                return findElementByResourceId(selectableTextView, block.getContent());
                            }
                        } else if (selectableTextView.getTag(R.string.resource_id) != null && selectableTextView.getTag(R.string.resource_id).toString().equalsIgnoreCase(item.getDescription())) {
                            return item;
                        }
                    }
                } else if (container.getChildren() != null && container.getChildren().size() > 0 && container.getChildren().get(0) instanceof SectionNode) {
                    return (ContentItem2) findTextNodeByTag(selectableTextView, (SectionNode) container.getChildren().get(0));
                }
            }
        }
        return null;
    }

    /**
     * The caller only passes SectionNode children, which the cast relies on; the rows are built by
     * ViewUtils with this holder as owner and the SIDEBAR label.
     */
    private void bindSidebar(LinearLayout mSidebarLayout, LayoutInflater inflater, BaseElement item) {
        ViewUtils viewUtils = new ViewUtils();
        viewUtils.addListItems(this, (SectionNode) item, inflater, mSidebarLayout, "SIDEBAR", imageResolver, themeMode, assetLookup, null);
    }


    /**
     * Styles the part of one view that a highlight covers. The list gives the highlight's resource
     * ids in order, and its first and last ids mark where the highlight starts and ends. The
     * second argument to addHighlight is a length, not an end offset.
     */
    private void styleHighlightedView(CITHighlight highlight, List<String> list, SelectableTextView view, String resourceId) {

        // The color depends on the highlight, the design theme and the theme mode together, and
        // the cursor controller is hidden so only the stored highlight shows.
        view.setDefaultSelectionColor(ViewUtils.getHighlightColorFor(highlight, getDesignTheme(), themeMode));
        view.setThemeMode(themeMode);
        view.setControllerVisible(false);

        // list must not be empty, or get(0) throws.
        String firstResourceId = list.get(0);
        String endResourceId = list.get(list.size() - 1);
        // Example with start 5 and end 12: if this is the only view, chars 5..12 get a span of
        // length 7. A first view of several gets 5 to its text end, a last view gets 0..12, and a
        // middle view gets its whole text. Only the single view and the last view pass
        // isNoteAdded; the others pass false.
        if (resourceId.equalsIgnoreCase(firstResourceId) && resourceId.equalsIgnoreCase(endResourceId)) {
            view.removeSelection(highlight.getStartOffsetValue(), highlight.getEndOffsetValue());
            view.addHighlight(highlight.getStartOffsetValue(), highlight.getEndOffsetValue() - highlight.getStartOffsetValue(), highlight.isNoteAdded(), false);

        } else if (!resourceId.equalsIgnoreCase(firstResourceId) && resourceId.equalsIgnoreCase(endResourceId)) {
            view.removeSelection(0, highlight.getEndOffsetValue());
            view.addHighlight(0, highlight.getEndOffsetValue(), highlight.isNoteAdded(), false);
        } else if (resourceId.equalsIgnoreCase(firstResourceId) && !resourceId.equalsIgnoreCase(endResourceId)) {
            view.removeSelection(highlight.getStartOffsetValue(), view.getText().length());
            view.addHighlight(highlight.getStartOffsetValue(), view.getText().length() - highlight.getStartOffsetValue(), false, false);

        } else if (!resourceId.equalsIgnoreCase(firstResourceId) && !resourceId.equalsIgnoreCase(endResourceId)) {
            view.removeSelection(0, view.getText().length());
            view.addHighlight(0, view.getText().length(), false, false);
        }
        // Runs after the spans are in place and stores the computed details under the
        // highlight_tag key of the view.
        view.setTag(R.string.highlight_tag, getHighlightDetails(view, highlight, getDesignTheme()));
    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
        if (rootContainer != null) {
            for (int i = 0; i < rootContainer.getChildCount(); i++) {
                LinearLayout root;
                LinearLayout rootChild;
                if (rootContainer.getChildAt(i) instanceof LinearLayout
                        && (root = (LinearLayout) rootContainer.getChildAt(i)).getId() == R.id.root_aside
                        && root.getChildCount() > 0 && root.getChildAt(0) instanceof LinearLayout
                        && (rootChild = (LinearLayout) root.getChildAt(0)).getChildCount() > 0
                        && rootChild.getChildAt(0) instanceof SelectableTextView) {
                    SelectableTextView temp = (SelectableTextView) rootChild.getChildAt(0);
                    HighlightDetail highlightDetail = removeHighlightDetail(temp, highlight);
                    if (highlightDetail != null) {
                        temp.removeSelection(highlightDetail.getStartCharacterOffset(), highlightDetail.getEndCharacterOffset());
                    }
                } else if (rootContainer.getChildAt(i) instanceof FigureView) {
                    ((FigureView) rootContainer.getChildAt(i)).removeHighlight(highlight);
                } else if (rootContainer.getChildAt(i) instanceof LearningObjectiveView) {
                    ((LearningObjectiveView) rootContainer.getChildAt(i)).showHighlight(highlight);
                }
            }
        }
    }

    @Override
    public void onRecycle() {
        ViewUtils.applyLineSpacing(context, itemView, marginScale);
    }


    @Override
    protected int getLayoutResId() {
        int selectedTextColor = 0;
        if (rootContainer != null) {
            for (int i = 0; i < rootContainer.getChildCount(); i++) {
                if (rootContainer.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout root = (LinearLayout) rootContainer.getChildAt(i);
                    if (root.getId() == R.id.root_aside && root.getChildCount() > 0) {
                        if (root.getChildAt(0) instanceof LinearLayout) {
                            LinearLayout rootChild = (LinearLayout) root.getChildAt(0);
                            if (rootChild.getChildCount() > 0) {
                                if (rootChild.getChildAt(0) instanceof SelectableTextView) {
                                    SelectableTextView temp = (SelectableTextView) rootChild.getChildAt(0);
                                    if (temp.getDefaultSelectionColor() == ViewUtils.getHighlightColor(getDesignTheme())) {
                                        return temp.getDefaultSelectionColor();
                                    }
                                }
                            }
                        }
                    }
                }

                if (((LinearLayout) rootContainer.getChildAt(i)).getId() == R.id.list_item) {
                    LinearLayout itemContainer = (LinearLayout) rootContainer.getChildAt(i);
                    if (itemContainer.getChildCount() > 1) {
                        if (itemContainer.getChildAt(1) instanceof SelectableTextView) {
                            SelectableTextView textView = (SelectableTextView) itemContainer.getChildAt(1);
                            if (textView.getDefaultSelectionColor() == ViewUtils.getHighlightColor(getDesignTheme())) {
                                return textView.getDefaultSelectionColor();
                            }
                        }
                    }
                }

                if (rootContainer.getChildAt(i) instanceof FigureView) {
                    return ViewUtils.getHighlightColor(getDesignTheme());
                } else if (rootContainer.getChildAt(i) instanceof LearningObjectiveView) {
                    return ((LearningObjectiveView) rootContainer.getChildAt(i)).getDefaultSelectionColor();
                }
            }
        }
        return selectedTextColor;
    }

    @Override
    protected BaseElement getContentNode() {
        return mPage;
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int selectionColor) {
        this.selectionColor = selectionColor;
        if (rootContainer != null) {
            for (int i = 0; i < rootContainer.getChildCount(); i++) {

                if (rootContainer.getChildAt(i) instanceof FigureView) {
                    ((FigureView) rootContainer.getChildAt(i)).navigateHighlight(null, selectionColor);
                    return null;
                }

                if (rootContainer.getChildAt(i) instanceof LearningObjectiveView) {
                    ((LearningObjectiveView) rootContainer.getChildAt(i)).setSelectionColor(selectionColor);
                    return null;
                }

                if (rootContainer.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout root = (LinearLayout) rootContainer.getChildAt(i);
                    if (root.getId() == R.id.root_aside && root.getChildCount() > 0) {
                        if (root.getChildAt(0) instanceof LinearLayout) {
                            LinearLayout rootChild = (LinearLayout) root.getChildAt(0);
                            if (rootChild.getChildCount() > 0) {
                                if (rootChild.getChildAt(0) instanceof SelectableTextView) {
                                    SelectableTextView temp = (SelectableTextView) rootChild.getChildAt(0);
                                    if (hasEmptySelection(temp)) {
                                        temp.setDefaultSelectionColor(selectionColor);

                                        temp.setThemeMode(themeMode);
                                        HighlightInfo highlightInfo = createHighlightInfo(0, 0, temp);
                                        activeTextView = temp;
                                        highlightController.onHighlightInfoRequested(findContentNode(temp), highlightInfo);
                                        return highlightInfo;
                                    }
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
    protected View createHighlightViewAt(String resourceId, int selectionColor, int startOffset, int endOffset) {
        this.selectionColor = selectionColor;
        View tag = createHighlightView(rootContainer, resourceId, selectionColor, startOffset, endOffset);

        if (tag instanceof SelectableTextView) {
            activeTextView = (SelectableTextView) tag;
        }
        return tag;
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        if (highlight != null) {
            ViewGroup backgroundLayout = itemView.findViewById(R.id.background_layout);
            attachFlashcardIcons(context, rootContainer, backgroundLayout, iconContainer, highlight, highlightController);
        }
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {

        if (HighlightBars.getEnabled() && highlight.isNoteAdded())
            if (getNoteIndicatorContainer() != null)
                getNoteIndicatorContainer().removeAllViews();


        for (String selectedResource : highlight.getSelectedResourceIds()) {
            applyHighlightToChildren(highlight, selectedResource, 0, highlight.getSelectedResourceIds());
        }

        // No view holds a cursor afterwards, so isHighlightEnabled reports false until another
        // view becomes active.
        activeTextView = null;
    }

    @Override
    protected boolean isHighlightEnabled() {

        if (activeTextView != null)
            return activeTextView.isCursorActive();
        else
            return false;
    }


    @Override
    public void onTextSelected(View view, SelectableTextView textView) {
        int index = indexOfItem(view);
        if (index != -1) {
            if (rootContainer.getChildCount() > index + 1) {
                if (!highlightNextItem(index, textView)) {
                    highlightController.onCustomActionRequested(getAdapterPosition(), 0, "");
                }
            }
        }
    }

    /**
     * A missing cursor selection counts as not empty; only a selection spanning exactly 0..0 is
     * empty.
     */
    private boolean hasEmptySelection(SelectableTextView textView) {
        return textView.getCursorSelection() != null &&
                textView.getCursorSelection().getStart() == 0 &&
                textView.getCursorSelection().getEnd() == 0;
    }

    /**
     * Moves a running selection to the child after index and returns whether it was handled. A
     * root_aside or list_item text view receives the saved color and a fresh HighlightInfo from
     * 0..0 that carries the text already selected in view, and it becomes active. Border and
     * interactive wrappers are skipped by recursion; figures, only while interactive, and
     * learning-objective views take the selection themselves. false tells the caller to end the
     * selection there.
     */
    private boolean highlightNextItem(int index, SelectableTextView view) {


        if (rootContainer.getChildAt(index + 1) instanceof LinearLayout) {
            LinearLayout root = (LinearLayout) rootContainer.getChildAt(index + 1);
            if (root.getId() == R.id.root_aside && root.getChildCount() > 0) {
                if (root.getChildAt(0) instanceof LinearLayout) {
                    LinearLayout rootChild = (LinearLayout) root.getChildAt(0);
                    if (rootChild.getChildCount() > 0) {
                        if (rootChild.getChildAt(0) instanceof SelectableTextView) {
                            SelectableTextView temp = (SelectableTextView) rootChild.getChildAt(0);
                            // The next view takes the color the selection started with, so one
                            // highlight shows a single color across views.
                            temp.setDefaultSelectionColor(selectionColor);

                            temp.setThemeMode(themeMode);


                            HighlightInfo highlightInfo = createHighlightInfo(0, 0, temp);



                            if (view != null) {
                                // The source view's cursor controller is hidden before its
                                // selected text is copied into the new info.
                                view.setControllerVisible(false);
                                // substring needs start <= end, so the offsets are put in order
                                // because the cursor selection can be inverted here.
                                highlightInfo.setPreviousHighlightText(view.getText().toString().substring(Math.min(view.getCursorSelection().getStart(), view.getCursorSelection().getEnd()), Math.max(view.getCursorSelection().getStart(), view.getCursorSelection().getEnd())));
                                // The raw end is kept even when the selection is inverted; for
                                // start 10 and end 4 the text covers 4..10 while
                                // previousEndOffsetValue is 4.
                                highlightInfo.previousEndOffsetValue = view.getCursorSelection().getEnd();
                            }

                            ContentItem2 contentNode = findContentNode(temp);

                            activeTextView = temp;
                            // Without a content node the view still becomes active and true is
                            // returned, but the controller is not told.
                            if (contentNode != null)
                                highlightController.onHighlightInfoRequested(contentNode, highlightInfo);
                            return true;
                        } else {
                            // A root_aside whose inner first child is not a SelectableTextView is
                            // unhandled; an empty or non-layout inner child falls through to the
                            // false at the end.
                            return false;
                        }
                    }
                }


            } else if (root.getId() == R.id.root_aside_border) {
                // A wrapper is only skipped when another child lies two past index; otherwise the
                // method falls through to false.
                if (rootContainer.indexOfChild((LinearLayout) root.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > index + 1 + 1) {
                    return highlightNextItem(index + 1, view);
                }
            } else if (root.getId() == R.id.interactive_root_layout) {
                if (rootContainer.indexOfChild((LinearLayout) root.getChildAt(0).getParent()) != -1 && rootContainer.getChildCount() > index + 1 + 1) {
                    return highlightNextItem(index + 1, view);
                }
            } else {
                LinearLayout itemContainer = (LinearLayout) rootContainer.getChildAt(index + 1);
                if (itemContainer.getId() == R.id.list_item) {
                    if (itemContainer.getChildCount() > 1 && itemContainer.getChildAt(1) instanceof SelectableTextView) {
                        SelectableTextView temp = (SelectableTextView) itemContainer.getChildAt(1);
                        temp.setDefaultSelectionColor(selectionColor);
                        temp.setThemeMode(themeMode);
                        HighlightInfo highlightInfo = createHighlightInfo(0, 0, temp);
                        if (view != null) {
                            view.setControllerVisible(false);
                            highlightInfo.setPreviousHighlightText(view.getText().toString().substring(Math.min(view.getCursorSelection().getStart(), view.getCursorSelection().getEnd()), Math.max(view.getCursorSelection().getStart(), view.getCursorSelection().getEnd())));
                            highlightInfo.previousEndOffsetValue = view.getCursorSelection().getEnd();
                        }


                        ContentItem2 contentNode = findContentNode(temp);

                        if (contentNode != null)
                            highlightController.onHighlightInfoRequested(contentNode, highlightInfo);
                        activeTextView = temp;
                        return true;
                    } else {
                        if (view != null) {
                            // A list row without a text view ends the selection here and still
                            // reports it as handled; the controller's answer decides whether the
                            // handle is hidden.
                            if (highlightController.onCustomActionRequested(getAdapterPosition(), view.getCursorSelection().getEnd(), view.getText().toString().substring(Math.min(view.getCursorSelection().getStart(), view.getCursorSelection().getEnd()), Math.max(view.getCursorSelection().getStart(), view.getCursorSelection().getEnd())))) {
                                view.setControllerVisible(false);
                            }
                        }
                        return true;
                    }
                } else if (rootContainer.getChildAt(index + 1) instanceof FigureView && interactive) {
                    // A figure takes over only while the holder is interactive; a non-interactive
                    // figure falls through to false.
                    activeTextView.setControllerVisible(false);
                    ((FigureView) rootContainer.getChildAt(index + 1)).navigateHighlight(view, selectionColor);
                    return true;
                } else if (rootContainer.getChildAt(index + 1) instanceof LearningObjectiveView) {
                    activeTextView.setControllerVisible(false);
                    ((LearningObjectiveView) rootContainer.getChildAt(index + 1)).setSelectionColor(selectionColor);
                    return true;
                }
            }
        }



        return false;
    }

    @Override
    public void onCursorTouched(SelectableTextView view, int selectionColor, int startOffset, int endOffset, int adapterPosition) {
        if (view.isCursorAtEnd()) {
            int start = view.getCursorSelection().getStart();
            int end = view.getCursorSelection().getEnd();
            if (start > end) {
                int tempStart = start;
                start = end;
                end = tempStart;
            }
            activeTextView = view;
            int index = indexOfItem(view);
            if (index != -1 && rootContainer.getChildCount() > index + 1) {
                if (!highlightNextItem(index, view)) {
                    if (highlightController.onCustomActionRequested(getAdapterPosition(), end, view.getText().toString().substring(start, end))) {
                        view.setControllerVisible(false);
                    }
                }
            } else {
                if (highlightController.onCustomActionRequested(getAdapterPosition(), end, view.getText().toString().substring(start, end))) {
                    view.setControllerVisible(false);
                }
            }
        }
    }

    @Override
    protected void onUnbind() {

        if (rootContainer != null) {
            for (int i = 0; i < rootContainer.getChildCount(); i++) {
                LinearLayout root;
                LinearLayout rootChild;
                if (rootContainer.getChildAt(i) instanceof LinearLayout
                        && (root = (LinearLayout) rootContainer.getChildAt(i)).getId() == R.id.root_aside
                        && root.getChildCount() > 0 && root.getChildAt(0) instanceof LinearLayout
                        && (rootChild = (LinearLayout) root.getChildAt(0)).getChildCount() > 0
                        && rootChild.getChildAt(0) instanceof SelectableTextView
                        && ((SelectableTextView) rootChild.getChildAt(0)).getDefaultSelectionColor() == selectionColor) {
                    ((SelectableTextView) rootChild.getChildAt(0)).setControllerVisible(true);
                } else {
                    LinearLayout itemContainer = (LinearLayout) rootContainer.getChildAt(i);
                    if (itemContainer.getId() == R.id.list_item
                            && itemContainer.getChildCount() > 1
                            && itemContainer.getChildAt(1) instanceof SelectableTextView
                            && ((SelectableTextView) itemContainer.getChildAt(1)).getDefaultSelectionColor() == selectionColor) {
                        ((SelectableTextView) itemContainer.getChildAt(1)).setControllerVisible(true);
                    } else if (rootContainer.getChildAt(i) instanceof FigureView) {
                        ((FigureView) rootContainer.getChildAt(i)).clearHighlights();
                    } else if (rootContainer.getChildAt(i) instanceof LearningObjectiveView) {
                        ((LearningObjectiveView) rootContainer.getChildAt(i)).refreshSelection();
                    }
                }
            }
        }
    }

    @Override
    protected void onResourceSelected(String query) {
        for (int i = 0; i < rootContainer.getChildCount(); i++) {
            LinearLayout root;
            LinearLayout rootChild;
            if (rootContainer.getChildAt(i) instanceof LinearLayout
                    && (root = (LinearLayout) rootContainer.getChildAt(i)).getId() == R.id.root_aside
                    && root.getChildCount() > 0 && root.getChildAt(0) instanceof LinearLayout
                    && (rootChild = (LinearLayout) root.getChildAt(0)).getChildCount() > 0
                    && rootChild.getChildAt(0) instanceof SelectableTextView) {
                highlightMatches((SelectableTextView) rootChild.getChildAt(0), query);
            } else if (rootContainer.getChildAt(i) instanceof LearningObjectiveView) {
                ((LearningObjectiveView) rootContainer.getChildAt(i)).highlightSearchText(query);
            }
        }
    }


    @Override
    protected void onElementChanged(ContentUrnReference element) {
        setTextIfMatches(mPage.getDescription(), mPage.getClassNames(), element, pageNumberView);
    }


    @Override
    public void onClick(View v) {
        SelectableTextView tv = (SelectableTextView) v;
        int textOffset = tv.offsetForCoordinates(touchX, touchY);

        SelectionInfo selectionInfo = tv.getSelectionAt(textOffset);
        if (selectionInfo.offsetInSelection(textOffset)) {
            int start = selectionInfo.getStart();
            int end = selectionInfo.getEnd();
            // Inverted selections are put in order before substring, so a stored 9..3 is read as
            // 3..9.
            if (start > end) {
                int tempStart = start;
                start = end;
                end = tempStart;

            }
            // The flag passed to onTextSelected is true when the span color differs from the
            // theme's highlight color and false when it equals it.
            if (tv.getSpanColor(start, end) != ViewUtils.getHighlightColor(getDesignTheme()))
                highlightController.onTextSelected(getHighlightIdAt(tv, start, end), rawTouchX, rawTouchY, true, tv.getText().toString().substring(start, end));
            else {
                highlightController.onTextSelected(getHighlightIdAt(tv, start, end), rawTouchX, rawTouchY, false, tv.getText().toString().substring(start, end));
            }
            // With highlight bars enabled, the tap is also reported as onItemTapped with the same
            // highlight id.
            if (HighlightBars.getEnabled()) {
                String id = getHighlightIdAt(tv, start, end);
                highlightController.onItemTapped(getAdapterPosition(), id);
            }
        } else {
            highlightController.onCursorEnabledChanged(false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        highlightController.onCursorEnabledChanged(true);
        SelectableTextView tv = (SelectableTextView) v;
        int textOffset = tv.offsetForCoordinates(touchX, touchY);
        SelectionInfo selectionInfo = tv.getSelectionAt(textOffset);
        boolean isClicked = selectionInfo.offsetInSelection(textOffset);

        ContentItem2 contentItem2 = findContentNode(tv);

        if (isClicked && isVisible()) {
            int start = selectionInfo.getStart();
            int end = selectionInfo.getEnd();
            if (start > end) {
                int tempStart = start;
                start = end;
                end = tempStart;
            }

            HighlightDetail highlightDetail = findHighlightDetail(tv, start, end);

            if (highlightDetail != null && !highlightDetail.isInstructorNote()) {
                highlightController.onContentRequested(getContentNode(), highlightDetail.getHighlightId());
            }
        } else if (contentItem2 != null) {
            if (selectable) {
                // The theme highlight color is also stored as selectionColor, so a selection that
                // continues into later views keeps it.
                tv.setDefaultSelectionColor(selectionColor = ViewUtils.getHighlightColor(getDesignTheme()));

                tv.setThemeMode(themeMode);
                // The returned info is not kept; the range is read back from the view's cursor
                // selection right after.
                createHighlightInfo(touchX, touchY, tv);


                int start = tv.getCursorSelection().getStart();
                int end = tv.getCursorSelection().getEnd();
                int adsStart = start;
                int adsEnd = end;
                if (start > end) {
                    adsStart = end;
                    adsEnd = start;
                }

                // The ordered offsets are reported and the text is cut with them.
                highlightController.onRangeSelected(contentItem2, adsStart, adsEnd, rawTouchX, rawTouchY, tv.getText().toString().substring(adsStart, adsEnd));
                // The view becomes active only after the range has been reported.
                activeTextView = tv;
            }
        }


        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        rawTouchX = (int) event.getRawX();
        rawTouchY = (int) event.getRawY();
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public void bindElement(BaseElement element, boolean selectable, float textScale, boolean fullWidth, boolean compact, float marginScale) {
        if (element == null || element.getElementType() != 1012) {
            return;
        }
        // Saved because onRecycle, onViewAttached, onDetach and the long-press handler read them
        // after bind.
        this.textScale = textScale;
        this.compact = compact;
        this.marginScale = marginScale;
        this.fullWidth = fullWidth;
        this.selectable = selectable;
        mPage = (ListElement) element;

        LayoutInflater inflater = LayoutInflater.from(context);
        applyStyleToView(rootContainer, mPage);


        // Old children are removed so a rebind does not stack a second copy of the content.
        if (rootContainer != null && rootContainer.getChildCount() > 0)
            rootContainer.removeAllViews();


        List<BaseElement> elements = mPage.getChildren();
        int index = 0;
        for (BaseElement item : elements) {
            try {
                // The item's index is passed before the increment, so the first item gets 0.
                MathmlParser.applyNextSiblingRule(mPage.getChildren(), item, index);
                index++;
                // Each top-level item is cast to ImageListElement. Any ClassCastException in this
                // body, including the later TableContainer and TextElement2 casts, is logged by
                // the catch below, so it drops only the rest of that item's views. A null item
                // casts to null and is skipped.
                ImageListElement container = (ImageListElement) item;
                if (container != null && container.getChildren().size() > 0) {
                    for (BaseElement child : container.getChildren()) {
                        BaseElement.ElementKind type;

                        // type depends only on the page's class name and is only used by
                        // addBlockquoteRow.
                        if ("asideSidebar05".equalsIgnoreCase(mPage.getClassName())) {
                            type = BaseElement.ElementKind.ASIDE5;
                        } else if ("asideSidebarFeature".equalsIgnoreCase(mPage.getClassName())) {
                            type = BaseElement.ElementKind.FEATURE;
                        } else {
                            type = BaseElement.ElementKind.OTHER;
                        }

                        // DIV children are dispatched by model type; a DIV child that matches none
                        // of the listed types, or an ImageListElement without a border class, adds
                        // nothing.
                        if (!TextUtils.isEmpty(child.getTagName()) && child.getTagName().equalsIgnoreCase("DIV")) {
                            if (child instanceof ImageListElement) {
                                if ("asideSidebar04BorderBottom".equalsIgnoreCase(((ImageListElement) child).getClassName()) ||
                                        "asideActivityBorderBottom".equalsIgnoreCase(((ImageListElement) child).getClassName())) {
                                    View view = inflater.inflate(R.layout.worked_example_border_bottom, null, false);
                                    View sidebarBorderView = view.findViewById(R.id.border_view);
                                    LinearLayout root = view.findViewById(R.id.root_aside_border);
                                    // The style key joins the upper-cased tag and the class, e.g.
                                    // tag div with class asideActivityBorderBottom gives
                                    // Parent.DIV.asideActivityBorderBottom; the border line itself
                                    // uses the key without the Parent. prefix.
                                    applyLinearStyle(element, root, "Parent."
                                            + ((ImageListElement) child).getTagName().toUpperCase()
                                            + "." + ((ImageListElement) child).getClassName());
                                    applyStyleFor(sidebarBorderView, ((ImageListElement) child).getTagName().toUpperCase() + "." + ((ImageListElement) child).getClassName());
                                    rootContainer.addView(view);
                                }
                            } else if (child instanceof PageElement) {
                                FigureView figureView = ViewUtils.createFigureView(context, this, (PageElement) child, interactive, imageResolver, highlightController, this, textScale);
                                rootContainer.addView(figureView);
                                // Margins are set after addView, once the figure has layout
                                // params.
                                setFigureMargins(figureView);
                            } else if (child instanceof ConceptWidget) {
                                // The contains check keeps a rebind from adding a second prefix,
                                // e.g. cardA becomes ASIDEBAR.cardA once and then stays that way.
                                if (child.getClassName() == null || !child.getClassName().contains("ASIDEBAR"))
                                    child.setClassName("ASIDEBAR." + child.getClassName());
                                FlashcardRowView view = new FlashcardRowView(context, this);
                                view.setAppDesignType(getDesignTheme());
                                view.bind(child, selectable, textScale, fullWidth);
                                rootContainer.addView(view);
                                applyStyleToView(view, child);
                            } else if (child instanceof TimelineItem) {
                                if (child.getClassName() == null || !child.getClassName().contains("ASIDEBAR"))
                                    child.setClassName("ASIDEBAR." + child.getClassName());
                                ViewUtils.addTimelineView(context, this, selectable, fullWidth, child, imageResolver, assetLookup, themeMode, rootContainer);
                            } else if (child instanceof ElementPair) {
                                if (child.getClassName() == null || !child.getClassName().contains("ASIDEBAR"))
                                    child.setClassName("ASIDEBAR." + child.getClassName());
                                ViewUtils.addShowHideView(context, this, fullWidth, child, assetLookup, themeMode, rootContainer);
                            } else if (child instanceof EmbeddedAssessmentElement) {
                                // Only the first matching page class applies, and the suffix is
                                // appended without a separator, e.g. a class quiz under an
                                // asideSidebarFeature page becomes quizFeature.
                                if ("asideSidebarFeature".equalsIgnoreCase(mPage.getClassName()) && !child.getClassName().contains("Feature")) {
                                    child.setClassName(child.getClassName() + "Feature");
                                } else if ("asideSidebar05".equalsIgnoreCase(mPage.getClassName()) && !child.getClassName().contains("asideSidebar05")) {
                                    child.setClassName(child.getClassName() + "asideSidebar05");
                                } else if ("asideSidebar04".equalsIgnoreCase(mPage.getClassName()) && !child.getClassName().contains("asideSidebar04")) {
                                    child.setClassName(child.getClassName() + "asideSidebar04");
                                }
                                // Each assessment row is bound with this holder's adapter position
                                // at bind time.
                                AssessmentRowView assessmentView = new AssessmentRowView(context, parentKey, this, resourceProvider, scoreHelper);
                                assessmentView.setTheme(themeMode);
                                assessmentView.bindElement(child, getAdapterPosition());
                                rootContainer.addView(assessmentView);
                            } else if (child instanceof PairChildElement) {
                                if (child.getClassName() == null || !child.getClassName().contains("ASIDEBAR"))
                                    child.setClassName("ASIDEBAR." + child.getClassName());
                                ViewUtils.addAudioRow(context, inflater, child, this, rootContainer, interactiveRoot, assetLookup);
                            } else if (child instanceof MediaElement) {
                                if (child.getClassName() == null || !child.getClassName().contains("ASIDEBAR"))
                                    child.setClassName("ASIDEBAR." + child.getClassName());
                                ViewUtils.addVideoView(context, this, selectable, fullWidth, child, imageResolver, assetLookup, themeMode, rootContainer, this, interactive);
                            } else if (child instanceof AssetItem) {
                                if (child.getClassName() == null || !child.getClassName().contains("ASIDEBAR"))
                                    child.setClassName("ASIDEBAR." + child.getClassName());
                                ViewUtils.addTableView(context, this, (AssetItem) child, rootContainer, fullWidth);
                            } else if (child instanceof SurveyElement) {
                                if (child.getClassName() == null || !child.getClassName().contains("ASIDEBAR"))
                                    child.setClassName("ASIDEBAR." + child.getClassName());
                                ViewUtils.addSurveyView(context, this, (SurveyElement) child, rootContainer, highlightController);
                            } else if (child instanceof PairElement) {
                                if (child.getClassName() == null || !child.getClassName().contains("ASIDEBAR"))
                                    child.setClassName("ASIDEBAR." + child.getClassName());
                                ViewUtils.addUcaView(context, this, (PairElement) child, rootContainer, highlightController);
                            } else if (child instanceof SlideShowElement) {
                                if (child.getClassName() == null || !child.getClassName().contains("ASIDEBAR"))
                                    child.setClassName("ASIDEBAR." + child.getClassName());
                                ViewUtils.addSlideShowView(context, this, (SlideShowElement) child, rootContainer, highlightController, textScale, fullWidth, compact);
                            } else if (child instanceof CardElement) {
                                if (child.getClassName() == null || !child.getClassName().contains("ASIDEBAR"))
                                    child.setClassName("ASIDEBAR." + child.getClassName());
                                ViewUtils.addGraphView(context, this, (CardElement) child, rootContainer, highlightController);
                            }
                        } else if (child instanceof ListContainerElement) {
                            // Blockquote rows are the only builder that receives the page kind
                            // computed above.
                            ViewUtils.addBlockquoteRow(context, inflater, child, this, rootContainer, interactiveRoot, highlightController, selectable, type);
                        } else if (child instanceof SectionNode) {
                            bindSidebar(rootContainer, inflater, child);
                        } else if (!TextUtils.isEmpty(child.getTagName()) && child.getTagName().equalsIgnoreCase("TABLE")) {
                            // Every row styles the same two cell views: cell 0 styles the left one
                            // and any later cell the right one, so the last row's styles remain.
                            View view = inflater.inflate(R.layout.tabletag_view, null, false);
                            LinearLayout tableRoot = view.findViewById(R.id.tableCellsRoot);
                            View leftCell = view.findViewById(R.id.aside_table_left_cell);
                            View rightCell = view.findViewById(R.id.aside_table_right_cell);
                            // A TABLE child of another type throws here and is caught below.
                            TableContainer table = (TableContainer) child;
                            applyLinearStyle(element, tableRoot, table.getTagName().toUpperCase() + "." + table.getClassName());
                            if (table.getRows().size() > 0) {
                                for (RowContainer row : table.getRows()) {
                                    for (int cell = 0; cell < row.getCells().size(); cell++) {
                                        if (cell == 0) {
                                            applyStyleToView(leftCell, (BaseElement) row.getCells().get(cell));
                                        } else {
                                            applyStyleToView(rightCell, (BaseElement) row.getCells().get(cell));
                                        }
                                    }
                                }
                            }
                            view.setPadding(itemPadding, 0, itemPadding, 0);
                            rootContainer.addView(view);
                        } else if (!TextUtils.isEmpty(child.getTagName())
                                && ((child.getTagName().startsWith("H") && child.getTagName().length() == 2)
                                || child.getTagName().startsWith("P"))) {
                            // Only these class names get the ASIDEBAR. prefix; other headers and
                            // paragraphs keep their class.
                            if ("H3".equalsIgnoreCase(child.getTagName()) && "heading3NummerEins".equalsIgnoreCase(child.getClassName())) {
                                child.setClassName("ASIDEBAR." + child.getClassName());
                            } else if ("H2".equalsIgnoreCase(child.getTagName()) && "heading2NummerEins".equalsIgnoreCase(child.getClassName())) {
                                child.setClassName("ASIDEBAR." + child.getClassName());
                            } else if ("paragraphNumeroUno".equalsIgnoreCase(child.getClassName())) {
                                child.setClassName("ASIDEBAR." + child.getClassName());
                            }
                            View view = inflater.inflate(R.layout.aside_header_textview, null, false);
                            LinearLayout headerRoot = view.findViewById(R.id.aside_header_root_layout);
                            // The header root is styled with the parent item's tag and class, not
                            // the child's, e.g. an item with tag div and class boxA gives
                            // DIV.boxA.
                            applyLinearStyle(element, headerRoot, item.getTagName().toUpperCase() + "." + item.getClassName());
                            MathMlTextView headerText = view.findViewById(R.id.header_text_row);
                            headerText.setContent(child, assetLookup);
                            // All four listeners point back to this holder, and the resource_id
                            // tag set here is what findContentNode and the highlight walks match
                            // against.
                            headerText.setOnCursorStateChangedListener(this);
                            headerText.setTag(R.string.resource_id, child.getDescription());
                            headerText.setOnClickListener(this);
                            headerText.setOnTouchListener(this);
                            headerText.setOnLongClickListener(this);
                            headerText.setAppDesignType(getDesignTheme());
                            applyStyleToView(headerText, child);
                            // A header or paragraph child that is not a TextElement2 throws here
                            // and is caught below.
                            TextElement2 textElement = (TextElement2) child;
                            if (textElement.getText() != null) {
                                // replaceMathWithPlaceholders is given a list that is never null.
                                if (textElement.getSpans() == null) {
                                    textElement.setSpans(new ArrayList<>());
                                }
                                // Math is swapped for placeholders and footnote sups replaced
                                // before bindListItem binds the text; the placeholders are then
                                // handled by replaceMathPlaceholders using the spans collected on
                                // the way.
                                textElement.setText(ViewUtils.replaceFootnoteSups(ViewUtils.replaceMathWithPlaceholders(textElement.getText(), textElement.getSpans()), imageResolver));
                                bindListItem(null, headerText, textElement, "TextViewHolder");
                                ViewUtils.replaceMathPlaceholders(context, this, textElement.getText(), textElement.mathElementMap, headerText, textElement.getSpans(), themeMode, assetLookup, true, readerCallback);
                            }
                            // Two header classes skip the side padding and keep the root's own
                            // layout edges.
                            if (!"heading5NummerEinsSidebar04".equalsIgnoreCase(child.getClassName())
                                    && !"heading3ActivityLabel".equalsIgnoreCase(child.getClassName())) {
                                headerRoot.setPadding(itemPadding, 0, itemPadding, 0);
                            }
                            rootContainer.addView(view);
                        } else if (child instanceof ContentBlock) {
                            // Content blocks become learning-objective views that report
                            // highlights both to this holder and to the controller.
                            LearningObjectiveView objectiveView = new LearningObjectiveView(context);
                            objectiveView.setCustomViewHighlightListener(this);
                            objectiveView.setTextSelectionListner(highlightController);
                            objectiveView.setAppDesignType(getDesignTheme());
                            objectiveView.bind(child, selectable, textScale, fullWidth, this, compact, marginScale);
                            rootContainer.addView(objectiveView);
                        }
                    }
                }

            } catch (ClassCastException ex) {
                Timber.e(ex.getMessage(), ex);
            }
        }

        // Icons from earlier highlights are cleared; onHighlightAdded draws them again.
        pageNumberView.setVisibility(View.GONE);
        iconContainer.removeAllViews();

    }

    @Override
    public void onCursorHandleDragged(SelectableTextView tv, int rawX, int rawY, boolean isInverted) {
        int startOffset, endOffset;
        {
            int start = tv.getCursorSelection().getStart();
            int end = tv.getCursorSelection().getEnd();
            startOffset = start;
            endOffset = end;
            if (start > end) {
                startOffset = end;
                endOffset = start;
            }

            highlightController.onNoteAdded(getHighlightIdAt(tv, startOffset, endOffset), startOffset, endOffset, rawX, rawY, false, tv.getText().toString().substring(startOffset, endOffset), isInverted);
        }
    }

    @Override
    public void onViewAttached() {
        if (textScale > -1.0f) {
            ViewUtils.scaleViewText(itemView, textScale, fullWidth);
        }
    }

    @Override
    public void onDetach() {
        ViewUtils.setAllCapsRecursive(itemView, compact);
    }

    @Override
    public void onSelectionCleared(SelectableTextView selectableTextView) {
        this.activeTextView = selectableTextView;
    }

}
