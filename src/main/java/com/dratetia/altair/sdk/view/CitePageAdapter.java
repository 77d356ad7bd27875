/*
 * Feeds a RecyclerView with a page's content elements. It picks a holder for each element type
 * code and adds one trailing footer row. Callers configure it through setters (items, design,
 * highlights, widget map, progress info, search text) and then trigger a rebind; most settings are
 * read only when holders are created or bound, so a change shows only after a notify call. Each
 * bind runs the same sequence: bind the element, reapply saved and selection highlights, search
 * text and notes, run the holder's lifecycle hooks, and in compact mode style the row by its place
 * in the list and in the progress range.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.loader.ContentLookup;
import com.dratetia.altair.sdk.loader.ItemSelectionListener;
import com.dratetia.altair.sdk.loader.PageListener;
import com.dratetia.altair.sdk.loader.TextListener;
import com.dratetia.altair.sdk.loader.BookPathProvider;
import com.dratetia.altair.sdk.loader.ElementCallbacks;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.BaseItem;
import com.dratetia.altair.sdk.model.ContentListElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.ElementPair;
import com.dratetia.altair.sdk.model.FlaggedItem;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.QuickViewHighlight;
import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.cite.view.GestureState;
import com.dratetia.altair.sdk.cite.callbacks.AccountTableListener;
import com.dratetia.altair.sdk.highlight.HighlightBars;
import com.dratetia.altair.sdk.util.MathmlParser;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.altair.sdk.view.adapter.AudioViewHolder;
import com.dratetia.altair.sdk.view.adapter.CiteTextViewHolder;
import com.dratetia.altair.sdk.view.adapter.CiteHeaderViewHolder;
import com.dratetia.altair.sdk.view.adapter.TableViewHolder;
import com.dratetia.altair.sdk.view.adapter.TextRowViewHolder;
import com.dratetia.assessment.utils.ProgramType;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

/**
 * Every row is a CitationViewHolder subclass, and the adapter reaches it only through that base
 * type's hooks (bindElement, onHighlightAdded, onElementChanged and the rest). A new element type
 * therefore needs a case in onCreateViewHolder and working overrides of those hooks.
 */
class CitePageAdapter extends RecyclerView.Adapter<CitationViewHolder> {
    private TextSelectionListener viewController;
    private TextListener dataSource;
    private PageListener annotationProvider;
    private BookPathProvider highlightListener;
    private List<CITHighlight> highlights;
    private List<CITHighlight> selectionHighlights;
    private List<ContentUrnReference> noteList;
        private ProgramType fontProvider;
    private Context context;
    private ElementCallbacks styleConfig;
    private ContentLookup actionHandler;
    private ItemSelectionListener pageListener;
    private AccountTableListener styleSet;
    private LinearLayout containerLayout;
    /**
     * Holds only the visible elements passed to setItems. It is null until then, and getItemCount
     * returns 0 while it is null.
     */
    private List<BaseElement> items = null;
    private int displayMode;
    private boolean printMode;
    private boolean interactive;
    /**
     * Handed to the aside, worked-example and summary holders when they are created, not when they
     * are bound.
     */
    private String contentId = null;
    private float fontScale = 1f;
    private QuickViewHighlight progressInfo;
    private float spacingScale;
    private boolean compactMode = false;
    /**
     * Becomes true when setItems receives exactly one element of type 1048 or 1049, and it then
     * removes the footer row from the count. Only setItems writes it, and only ever to true.
     */
    private boolean singleItem = false;
    private DesignVariant designType = DesignVariant.DESIGN_1;
    /**
     * Left and right padding in pixels for non-compact rows, applied at holder creation. It stays
     * 0 until setDesignType runs.
     */
    private int horizontalMargin;
    private boolean selectable = true;
    private String sourceTitle;
    /**
     * -1 means no selection; every bind passes this value to the holder's setThemeMode.
     */
    private int selectedPosition = -1;
    private String searchQuery;
    private boolean showAnswers;
    /**
     * While true, binds do not forward searchQuery to holders. refreshSearch sets it and
     * setSearchQuery clears it.
     */
    private boolean searchActive;
    /**
     * Applied only to row 0, and only when it is positive.
     */
    private int topMargin = 0;
    /**
     * Show/hide widgets keyed by element id, read on every bind; null or empty skips widget
     * binding.
     */
    private HashMap<String, BaseItem> widgetMap;

    /**
     * Only stores the collaborators. The other settings come from setters, and setItems must run
     * before any rows appear.
     */
    public CitePageAdapter(Context context, TextSelectionListener viewController,
                           TextListener dataSource,
                           PageListener annotationProvider,
                           LinearLayout containerLayout, BookPathProvider highlightListener) {
        this.context = context;
        this.viewController = viewController;
        this.dataSource = dataSource;
        this.annotationProvider = annotationProvider;
        this.highlightListener = highlightListener;
        this.containerLayout = containerLayout;
    }

    /**
     * Collects the show/hide widgets among an element's children and hands them to the holder. A
     * child qualifies if its class name equals "divWidgetShowHide" ignoring case and its id (null
     * read as "") is a key in resourceList. The looked-up value is kept only if it is a
     * FlaggedItem, and it is stored under that item's own id. The Observable comes from a plain
     * list with no scheduler, so subscribe finishes before the method returns.
     */
    private void bindShowHideWidgets(List<BaseElement> children, HashMap<String, BaseItem> resourceList, CitationViewHolder holder) {
        HashMap<String, BaseItem> showHideItems = new HashMap<>();
        Observable.fromIterable(children)
                .filter(w -> "divWidgetShowHide".equalsIgnoreCase(w.getClassName()))
                .filter(w -> resourceList.containsKey(getItemKey(w)))
                .map(w -> resourceList.get(getItemKey(w)))
                .ofType(FlaggedItem.class)
                .subscribe(new Observer<FlaggedItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(CitePageAdapter.class.getName(), "Subscribed");
                    }

                    @Override
                    public void onNext(FlaggedItem flaggedItem) {
                        // Keyed by the item's id, so two items with the same id leave only the
                        // last one.
                        showHideItems.put(flaggedItem.getId(), flaggedItem);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream after it is logged, and onComplete does not
                        // run, so the holder receives no map.
                        Log.e(CitePageAdapter.class.getName(), e.toString());
                    }

                    @Override
                    public void onComplete() {
                        // When nothing matched, the holder keeps whatever resource map it already
                        // had.
                        if (showHideItems.size() > 0) {
                            holder.setResourceMap(showHideItems);
                        }
                    }
                });
    }

    /**
     * Classifies a row for compact styling: 4 when the list has only one row, 1 for the first of
     * several rows, 3 for the last and 2 in between. The count includes the footer, so 3 elements
     * (4 rows) give 1, 2, 2, 3 for positions 0 to 3, and the footer is the "last" row.
     */
    private int getPositionType(int position) {
        int positionType = 1;
        if (position == 0) {
            if (getItemCount() == 1) {
                positionType = 4;
            }
        } else if (position == getItemCount() - 1) {
            positionType = 3;
        } else {
            positionType = 2;
        }

        return positionType;
    }

    /**
     * Turns a null id into "" so that widget-map lookups never use a null key.
     */
    private String getItemKey(BaseElement w) {
        return w.getId() != null ? w.getId() : "";
    }

    /**
     * Forwards the query only when it is non-empty and refreshSearch has not flagged search as
     * active since the last setSearchQuery.
     */
    private void applySearchQuery(CitationViewHolder holder) {
        if (!TextUtils.isEmpty(searchQuery) && !searchActive) {
            holder.onResourceSelected(searchQuery);
        }
    }

    /**
     * For each note, tests the holder's bound element and calls onElementChanged when the element
     * id, or any of its class names, contains the note's URN as a substring. Each match is
     * delivered separately, so a note matching the id and two class names reaches the holder three
     * times. The position argument is not used.
     */
    private void applyNotes(CitationViewHolder holder, int position) {

    if (noteList != null) {
        for (ContentUrnReference note : noteList) {

            BaseElement contentElement = holder.getContentNode();
            if (contentElement != null) {
                if (contentElement.getId() != null && contentElement.getId().contains(note.getElementContentUrn())) {
                    holder.onElementChanged(note);
                }

                if (contentElement.getClassNames() != null) {
                    for (String value : contentElement.getClassNames()) {

                        if (value != null && value.contains(note.getElementContentUrn())) {
                            holder.onElementChanged(note);
                        }
                    }
                }
            }
        }
    }
}



    /**
     * Picks a background mode from the holder's adapter position relative to the progress range
     * [start, end]: 1 when the range is that one row, 2 at the start, 3 at the end, 4 inside and 5
     * outside. Nothing happens when progressInfo is null or start > end. Example: with start 3 and
     * end 6, row 3 gets 2 with viewItemScrollY, row 6 gets 3 with lastViewScrollY, rows 4 and 5
     * get 4 with offset 0, and every other row gets 5. Callers pass getPositionType's value as
     * position, and it is forwarded unchanged.
     */
    private void applyPositionStyle(CitationViewHolder holder, int position) {
        if (progressInfo != null) {
            int startIndex = progressInfo.getViewItemPosition();
            int endIndex = progressInfo.getLastElementPosition();
            if (startIndex <= endIndex) {

                if (holder.getAdapterPosition() == startIndex) {
                    if (startIndex == endIndex) {
                        holder.updateHighlightBackground(1, progressInfo.getViewItemScrollY(), position, progressInfo.isContentScrollable());
                    } else {
                        holder.updateHighlightBackground(2, progressInfo.getViewItemScrollY(), position, progressInfo.isContentScrollable());
                    }
                } else if (holder.getAdapterPosition() == endIndex) {
                    holder.updateHighlightBackground(3, progressInfo.getLastViewScrollY(), position, progressInfo.isContentScrollable());
                } else if ((holder.getAdapterPosition() > startIndex) && (holder.getAdapterPosition() < endIndex)) {
                    holder.updateHighlightBackground(4, 0, position, progressInfo.isContentScrollable());
                } else {
                    holder.updateHighlightBackground(5, 0, position, progressInfo.isContentScrollable());
                }
            }
        }
    }

    /**
     * Sets the progress info of the content
     */
    public void setProgressInfo(QuickViewHighlight progressInfo) {
        // A null argument is ignored, so the previous range stays in effect.
        if (progressInfo != null)
        this.progressInfo = progressInfo;
    }

    /**
     * Sets the search text
     */
    public void setSearchQuery(String searchQuery) {
        // Clearing searchActive lets the next bind forward the new query to holders.
        searchActive = false;
        this.searchQuery = searchQuery;
    }

    /**
     * Updates the QuickView mode for page
     */
    public void setCompactMode(boolean compactMode) {
        // Holders created earlier keep the compactMode they were built with; binds read the
        // current value.
        this.compactMode = compactMode;
    }

    @Override
    public void onBindViewHolder( CitationViewHolder holder, int position) {
        // The row at index items.size() is the footer that getItemCount adds. Outside compact mode
        // it is bound with a null element; in compact mode it gets only the position styling.
        boolean itemSelected = position == items.size();
        if (itemSelected && !compactMode) {
            holder.bindElement(null, interactive, fontScale, compactMode,
                    showAnswers, spacingScale);
            return;
        }
        if (itemSelected) {
            holder.applyQuickViewStyle(compactMode, getPositionType(position));
            applyPositionStyle(holder, getPositionType(position));
            return;
        }
        MathmlParser.applyNextSiblingRule(items, items.get(position), position);
        holder.setThemeMode(selectedPosition);
        // sourceTitle is the baseUrl last passed to setItems.
        if (holder instanceof ChapterOpenerViewHolder) {
            ChapterOpenerViewHolder tempHolder = (ChapterOpenerViewHolder) holder;
            tempHolder.setBaseUrl(sourceTitle);
        }
        // Only row 0 gets the top margin, and only when it is positive; the existing layout params
        // are changed in place.
        if (position == 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            if (topMargin > 0) {
                params.topMargin = topMargin;
            }
        }
        // List-type elements search their children for widgets, ElementPair looks up its own id,
        // and any other type gets no widgets. The map is set before bindElement runs.
        if (widgetMap != null && widgetMap.size() > 0) {
            BaseElement baseElement = items.get(position);
            if (baseElement instanceof ListElement) {
                bindShowHideWidgets(((ListElement) baseElement).getChildren(), widgetMap, holder);
            } else if (baseElement instanceof ContentListElement) {
                bindShowHideWidgets(((ContentListElement) baseElement).getChildren(), widgetMap, holder);
            } else if (baseElement instanceof ElementPair) {
                String itemKey = getItemKey(baseElement);
                BaseItem baseItem = widgetMap.get(itemKey);
                if (baseItem != null) {
                    HashMap<String, BaseItem> showHideMap = new HashMap<>();
                    showHideMap.put(itemKey, baseItem);
                    holder.setResourceMap(showHideMap);
                }
            }
        }
        holder.bindElement(items.get(position), interactive, fontScale, compactMode, showAnswers, spacingScale);

        // Saved highlights are reapplied only while GestureState is enabled; selection highlights,
        // search text and notes are applied on every bind.
        if (GestureState.isEnabled()) {
            applyHighlights(holder, position);
        }
        applySelectionHighlights(holder, position);
        applySearchQuery(holder);
        applyNotes(holder, position);
        // These three hooks run one after another once the decorations are in place. For the
        // survey holder they clear the view's state, push the showAnswers flag and set the line
        // spacing.
        holder.onViewAttached();
        holder.onDetach();
        holder.onRecycle();
        // Compact rows also get first/middle/last styling and the progress-range background.
        if (compactMode) {
            holder.applyQuickViewStyle(compactMode, getPositionType(position));
            applyPositionStyle(holder, getPositionType(position));
        }
    }

    /**
     * With no payloads, RecyclerView's default delegates to the full two-argument bind. Any
     * payload skips the rebind and only resets the row's alpha to 1.
     */
    @Override
    public void onBindViewHolder( CitationViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.itemView.setAlpha(1F);
        }
    }


    /**
     * Maps element type codes from getItemViewType to holder factories; 1047 is the footer type. A
     * code without a case leaves viewHolder null, and the shared setup below is skipped. Values
     * such as compactMode, printMode, contentId and fontProvider are captured here, so later
     * setter changes reach only holders created afterwards.
     */
    @Override
    public CitationViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        CitationViewHolder viewHolder = null;
        switch (viewType) {

            case 1001:
                viewHolder = TextViewHolder.createViewHolder(parent, viewController, compactMode);
                break;

            case 1003:
                viewHolder = FigureViewHolder.create(parent, viewController, printMode, compactMode);
                break;

            case 1010:
                viewHolder = TextInputRowHolder.createTextInputRow(parent, compactMode, viewController);
                break;

            case 1005:
                viewHolder = VideoViewHolder.create(parent, viewController, printMode);
                break;

            case 1014:
                viewHolder = BlockquoteViewHolder.create(parent, viewController);
                break;

            case 1008:
                viewHolder = SlideShowViewHolder.create(parent, viewController);
                break;

            case 1017:
                viewHolder = GraphViewHolder.create(parent, viewController);
                break;

            case 1016:
                viewHolder = UcaViewHolder.create(parent, compactMode, viewController);
                break;

            case 1009:
                viewHolder = McqViewHolder.create(parent, compactMode, viewController);
                break;

            case 1011:
                viewHolder = PageImageIdentifierViewHolder.create(parent, compactMode, viewController);
                break;

            case 1012:
                viewHolder=AsideViewHolder2.create(parent, contentId, viewController, annotationProvider, fontProvider, printMode, compactMode);
                break;

            case 1013:
                viewHolder = FormulaViewHolder.create(parent);
                break;

            case 1018:
                viewHolder = ShowHideViewHolder.create(parent, viewController);
                break;

            case 1015:
                viewHolder = CiteSurveyViewHolder.create(parent, viewController);
                break;

            case 1036:
                viewHolder = PageJournalViewHolder.create(parent, compactMode, viewController);
                break;

            case 1035:
                viewHolder = AsideViewHolder.create(parent, viewController);
                break;

            case 1007:
                viewHolder = TimelineViewHolder.createViewHolder(parent, viewController);
                break;

            case 1026:
                viewHolder = TinyQuizViewHolder.create(parent);
                break;

            case 1053:
                viewHolder = GuidedExampleViewHolder.Factory.create(parent, viewController);
                break;

            case 1032:
                viewHolder = WorkedExampleViewHolder.create(parent, contentId, annotationProvider, fontProvider, viewController, printMode,
                        compactMode);
                break;

            case 1006:
                viewHolder = TextViewHolder2.create(parent, viewController);
                break;

            case 1040:
                viewHolder = SummaryViewHolder.create(parent, compactMode, viewController);
                break;

            case 1037:
                viewHolder = CiteSummaryViewHolder.create(parent, contentId, annotationProvider, fontProvider,
                        compactMode);
                break;

            case 1038:
                // Chapter openers also receive the container layout given to the constructor.
                viewHolder = ChapterOpenerViewHolder.create(parent, dataSource, viewController);
                ((ChapterOpenerViewHolder) viewHolder).setContentLayout(containerLayout);
                break;

            case 1039:
                viewHolder = LearningObjectiveViewHolder.create(parent, viewController, compactMode);
                break;

            // This case uses the AudioViewHolder in this package; 1046 uses the imported adapter
            // one of the same name.
            case 1004:
                viewHolder = com.dratetia.altair.sdk.view.AudioViewHolder.create(parent, compactMode, viewController);
                break;

            case 1042:
               viewHolder= TextRowViewHolder.Companion.create(parent, viewController);
                break;

            case 1043:
              viewHolder=CiteHeaderViewHolder.Factory.create(parent, viewController);
              break;

            case 1046:
                viewHolder=AudioViewHolder.Factory.create(parent, viewController);
                break;

            case 1045:
                viewHolder = TableViewHolder.Companion.create(parent, viewController, printMode);
                break;

            case 1044:
                viewHolder = CiteTextViewHolder.Factory.create(parent, viewController);
                break;

            case 1047:
                viewHolder = EmptySpaceViewHolder.create(parent, displayMode, viewController);
                break;

            case 1048:
                viewHolder = SummaryPlaceholderViewHolder.create(parent);
                break;

            case 1049:
                viewHolder = EmptyContentViewHolder.create(parent);
                break;

            case 1051:
                viewHolder=HtmlTableViewHolder.create(parent, viewController);
                break;

            case 1029:
                viewHolder = MatchingPageViewHolder.create(parent, viewController);
                break;

            case 1054:
                viewHolder = PoetryViewHolder.Companion.create(parent, viewController);
                break;
        }
        // Every created holder gets the shared collaborators, its selectable flag and the design
        // theme. Non-compact rows are padded horizontally by horizontalMargin, while compact
        // FrameLayout rows clip their children and padding instead.
        if (viewHolder != null) {
            viewHolder.setVisible(selectable);
            viewHolder.setAssetLookup(styleConfig);
            viewHolder.setImageResolver(actionHandler);
            viewHolder.setNavigator(pageListener);
            viewHolder.setReaderSettings(styleSet);
            viewHolder.setReaderCallback(highlightListener);
            viewHolder.setDesignTheme(designType);
            View itemView = viewHolder.itemView;
            if (!compactMode) {
                itemView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
            } else {
                if (itemView instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) itemView;
                    frameLayout.setClipChildren(true);
                    frameLayout.setClipToPadding(true);
                }
            }
        }
        return viewHolder;
    }



    /**
     * Compares the holder's getLayoutResId with the highlight color for the current design, and on
     * a match clears the holder's highlights through onUnbind. For the survey holder,
     * getLayoutResId returns the view's default selection color.
     */
    @Override
    public void onViewDetachedFromWindow( CitationViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int highlightColor = ViewUtils.getHighlightColor(designType);
       if ( holder.getLayoutResId()== highlightColor){
           holder.onUnbind();
       }
    }

    @Override
    public void onViewRecycled( CitationViewHolder holder) {
        super.onViewRecycled(holder);
        // When HighlightBars is enabled, removes the note indicator views from the recycled row,
        // so they do not appear over the next element bound into it.
        if ( holder!=null&& HighlightBars.getEnabled()) {
            FrameLayout frameLayout = holder.itemView.findViewById(R.id.note_indicator_container);
            if (frameLayout != null) {
                frameLayout.removeAllViews();
            }
        }
    }

    /**
     * Enables the active search
     */
    public void refreshSearch() {
        // Marks search as active and rebinds every row. While searchActive is true,
        // applySearchQuery forwards nothing. Nothing happens when no query was ever set.
        if (searchQuery != null) {
            searchActive = true;
            notifyDataSetChanged();
        }

    }

    public void setShowAnswers(boolean showAnswers) {
        // Passed to each holder's bindElement on the next bind.
        this.showAnswers = showAnswers;
    }

    /**
     * Sets the current app theme
     */
    public void setDesignType(DesignVariant designType) {
        // Also recomputes horizontalMargin: DESIGN_1 uses recyclerview_margin and any other
        // variant uses recyclerview_margin_design_2. getDimension returns pixels as a float, and
        // the cast truncates it. The new margin reaches only holders created afterwards.
        this.designType = designType;
        if (designType == DesignVariant.DESIGN_1)
            horizontalMargin = (int) context.getResources().getDimension(R.dimen.recyclerview_margin);
        else
            horizontalMargin = (int) context.getResources().getDimension(R.dimen.recyclerview_margin_design_2);
    }

    /**
     * Sets the content id
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Sets the display mode
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Sets if the items are selectable
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Sets the currently displayed items
     */
    public void setItems( List<BaseElement> baseElements,  String baseUrl) {
                // Keeps only visible elements; blockingGet builds the list synchronously.
                // singleItem is decided from the unfiltered list: exactly one element, of type
                // 1048 or 1049. The caller must notify the adapter afterwards.
                items = Observable.fromIterable(baseElements)
                .filter( e -> e.isVisible())
                .toList().blockingGet();
        if (baseElements != null && baseElements.size() == 1
                && (baseElements.get(0).getElementType() == 1048
                || baseElements.get(0).getElementType() == 1049)) {
            singleItem = true;
        }
        // Stored for chapter-opener rows, which receive it through setBaseUrl on each bind.
        sourceTitle = baseUrl;
    }

    /**
     * Sets the style set
     */
    public void setStyleSet( AccountTableListener styleSet) {
        this.styleSet = styleSet;
    }

    /**
     * Sets the current list of saved Highlights objects
     */
    public void setHighlights( List<CITHighlight> highlights) {
        this.highlights = highlights;
    }

    /**
     * Sets print mode
     */
    public void setPrintMode(boolean printMode) {
        this.printMode = printMode;
    }

    /**
     * Sets the style config
     */
    public void setStyleConfig( ElementCallbacks styleConfig) {
        this.styleConfig = styleConfig;
    }

    /**
     * Sets the spacing scale
     */
    public void setSpacingScale(float spacingScale) {
        this.spacingScale = spacingScale;
    }

    /**
     * Sets the action handler
     */
    public void setActionHandler(ContentLookup actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * Sets the font provider
     */
    public void setFontProvider( ProgramType fontProvider) {
        this.fontProvider = fontProvider;
    }

    /**
     * Sets the font scale
     */
    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    /**
     * Sets the page listener
     */
    public void setPageListener(ItemSelectionListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Gets the number of items, including the trailing footer row unless a single placeholder is shown
     */
    @Override
    public int getItemCount() {
        if (items == null)
            return 0;

        // Example: 3 elements give 4 rows with the footer at index 3. A single placeholder gives 1
        // row, and a null list gives 0.
        if (singleItem) {
            return items.size();
        }
        return items.size() + 1;
    }

    /**
     * Gets the item type at position in the list
     */
    @Override
    public int getItemViewType(int position) {

        // The footer index maps to 1047, so onCreateViewHolder builds an EmptySpaceViewHolder for
        // it. RecyclerView.NO_POSITION (-1) is returned unchanged.
        if (position == items.size() )
            return 1047;
        if(position!=-1)
           return items.get(position).getElementType();
        else
            return position;
    }

    /**
     * Sets the selected position and refreshes the list
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full rebind is needed so that every visible holder's setThemeMode receives the new
        // value.
        notifyDataSetChanged();
    }

    /**
     * Sets the top margin of the first item
     */
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Replaces the given element and refreshes its row
     */
    public void updateItem(BaseElement element) {
        // indexOf uses equals, so the first equal element is replaced. An element that is not in
        // the list is ignored.
        int index = items.indexOf(element);
        if (index >= 0) {
            items.set(index, element);
            notifyItemChanged(index);
        }
    }

    /**
     * Sets the map of show/hide widgets
     */
    public void setWidgetMap( HashMap<String, BaseItem> widgetMap) {
        // Read on each bind; the keys are element ids, looked up through getItemKey.
        this.widgetMap = widgetMap;
    }

    /**
     * Applies the selection highlights object to the element
     */
    public void applySelectionHighlights( CitationViewHolder holder, int position) {
        // For each selection highlight, calls onHighlightAdded once when any of its selected
        // resource ids appears among the element's class names; the break stops at the first
        // match. Highlights with null or empty ids are skipped, as are holders without a bound
        // element. position is not used.
        if (selectionHighlights != null) {
            for (CITHighlight highlight : selectionHighlights) {
                BaseElement element = holder.getContentNode();
                if (highlight.getSelectedResourceIds() != null && highlight.getSelectedResourceIds().size() > 0 && element != null) {
                    for (String spanId : highlight.getSelectedResourceIds())
                        if (element.getClassNames().contains(spanId)) {
                            holder.onHighlightAdded(highlight);
                            break;
                        }
                }
            }
        }
    }

    /**
     * Applies the highlights object to the element
     */
    public void applyHighlights( CitationViewHolder holder, int position) {
        if (highlights != null) {
            // Clears the holder's current highlights first, so the saved list is reapplied from
            // scratch on every bind.
            holder.onUnbind();
            for (CITHighlight highlight : highlights) {
                BaseElement element = holder.getContentNode();
                if (highlight.getSelectedResourceIds() != null && highlight.getSelectedResourceIds().size() > 0 && element != null) {
                    // There is no break here, so a highlight with two matching ids reaches
                    // onHighlightRemoved twice.
                    for (String spanId : highlight.getSelectedResourceIds())
                        if (element.getClassNames().contains(spanId)) {
                            holder.onHighlightRemoved(highlight);
                        }
                }
            }
        }
    }

    /**
     * Sets the items interactive property
     */
    public void setInteractive(boolean interactive) {
        // Passed to each holder's bindElement on the next bind.
        this.interactive = interactive;
    }
}
